package com.dorrarex.components.urlchecker;

/** Sends the statistics of a dangerous URL the checker found; false when nothing was sent. */
public interface StatisticsSender {
    boolean reportPhishing(String url);

    boolean reportMalware(String url);
}
