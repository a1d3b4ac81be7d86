package com.evvania.kmsshared;

import android.content.Context;

import com.evvania.kmsdaemon.DaemonController;

/** Counts the program's runs while the daemon it is attached to runs. */
public class StatsCollector {
    private final Context context;
    private volatile DaemonController controller;

    public StatsCollector(Context context) {
        this.context = context;
    }

    public void attach(DaemonController controller) {
        this.controller = controller;
        KMSApplication.incrementRunCount();
    }
}
