package app.coroutines2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Subclasses receive each failure through handleException; the type is also a Function1 taking a
 * Throwable.
 */
public abstract class ExceptionHandler implements Function1<Throwable, Unit> {
    public abstract void handleException(Throwable exception);
}
