package com.gmail.surfrider2.andUtil.color;

/**
 * Measures elapsed time in nanoseconds.
 */
public class StopWatch {
    private long startTime;

    public void start() {
        startTime = System.nanoTime();
    }

    /**
     * Returns the nanoseconds since start.
     */
    public long stop() {
        return System.nanoTime() - startTime;
    }
}
