package app.coroutines2;

import app.coroutines2.o0_2;

public final class ThreadEventLoop extends o0_2 {
    private final Thread thread;

    /**
     * Fixed to one thread for its whole life; J() always returns it.
     */
    public ThreadEventLoop(Thread thread) {
        this.thread = thread;
    }

    @Override
    protected final Thread J() {
        return this.thread;
    }
}
