/*
 * Interface for any object that exposes a CoroutineContext through getCoroutineContext.
 */
package app.coroutines2;

import kotlin.coroutines.CoroutineContext;

public interface CoroutineScopeOwner {
    CoroutineContext getCoroutineContext();
}
