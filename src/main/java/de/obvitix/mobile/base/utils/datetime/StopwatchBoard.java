package de.obvitix.mobile.base.utils.datetime;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A set of named stopwatches, e.g. one per REST call. Thread safe.
 */
public class StopwatchBoard {

    private final Map<String, Stopwatch> stopwatches = new LinkedHashMap<>();

    public synchronized void start(String name) {
        Stopwatch stopwatch = stopwatches.get(name);
        if (stopwatch == null) {
            stopwatch = new Stopwatch();
            stopwatches.put(name, stopwatch);
        }
        stopwatch.Start();
    }

    public synchronized void stop(String name) {
        Stopwatch stopwatch = stopwatches.get(name);
        if (stopwatch != null) {
            stopwatch.Stop();
        }
    }

    public synchronized void resetAll() {
        stopwatches.clear();
    }

    /**
     * One line per stopwatch in start order: "name: last ms (avg ms)".
     */
    public synchronized String getResults() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Stopwatch> entry : stopwatches.entrySet()) {
            sb.append(entry.getKey()).append(": ").append(entry.getValue().getElapsedMilliseconds())
                    .append(" ms (avg ").append(entry.getValue().getAverageElapsedMilliseconds()).append(" ms)\n");
        }
        return sb.toString();
    }
}
