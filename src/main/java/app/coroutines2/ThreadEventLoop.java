package app.coroutines2;

import kotlinx.coroutines.EventLoopImplBase;

public final class ThreadEventLoop extends EventLoopImplBase {
    private final Thread thread;

    /**
     * Fixed to one thread for its whole life; getThread() always returns it.
     */
    public ThreadEventLoop(Thread thread) {
        this.thread = thread;
    }

    @Override
    protected final Thread getThread() {
        return this.thread;
    }
}
