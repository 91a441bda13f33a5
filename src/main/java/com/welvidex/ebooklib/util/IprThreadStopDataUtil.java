package com.welvidex.ebooklib.util;

/**
 * A stop flag shared between a task and the thread that may cancel it. start/init/reset clear
 * the flag, stop/requestStop raise it, and the check methods throw IprThreadStopException once it
 * is raised, so a long loop ends at its next check.
 */
public class IprThreadStopDataUtil {
    private volatile boolean stopRequested = false;

    public static class IprThreadStopException extends RuntimeException {
        public IprThreadStopException() {
            super("thread stop requested");
        }
    }

    public void start() {
        stopRequested = false;
    }

    public void init() {
        start();
    }

    public void reset() {
        start();
    }

    public void stop() {
        stopRequested = true;
    }

    public void requestStop() {
        stop();
    }

    public void checkStop() {
        if (stopRequested) {
            throw new IprThreadStopException();
        }
    }

    public void checkStopped() {
        checkStop();
    }

    public void checkThreadStop() {
        checkStop();
    }
}
