package app.coroutines2;

/**
 * Subclasses receive each failure through handleException; the type is also a k6.l_2 taking a
 * Throwable.
 */
public abstract class ExceptionHandler implements k6.l_2<Throwable, c6.k> {
    public abstract void handleException(Throwable exception);
}
