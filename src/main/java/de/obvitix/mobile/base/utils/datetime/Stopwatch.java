package de.obvitix.mobile.base.utils.datetime;

/**
 * Measures elapsed time. Start/Stop may be repeated; the elapsed time is the one of the last run
 * (or the running one), the average covers every finished run since the last Reset.
 */
public class Stopwatch {

    private long startTime;
    private long stopTime;
    private boolean running;
    private long finishedRuns;
    private long finishedRunsTotalMillis;

    public void Start() {
        startTime = System.currentTimeMillis();
        running = true;
    }

    public void Stop() {
        if (running) {
            stopTime = System.currentTimeMillis();
            running = false;
            finishedRuns++;
            finishedRunsTotalMillis += stopTime - startTime;
        }
    }

    public void Reset() {
        startTime = 0;
        stopTime = 0;
        running = false;
        finishedRuns = 0;
        finishedRunsTotalMillis = 0;
    }

    public long getElapsedMilliseconds() {
        if (running) {
            return System.currentTimeMillis() - startTime;
        }
        return stopTime - startTime;
    }

    /**
     * 0 while no run has finished.
     */
    public long getAverageElapsedMilliseconds() {
        return finishedRuns == 0 ? 0 : finishedRunsTotalMillis / finishedRuns;
    }
}
