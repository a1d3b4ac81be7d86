package com.dorrarex.components.ucp;

/**
 * A device position reported to the portal for its locate command.
 */
public class PositionInfo {
    public final double latitude;
    public final double longitude;
    public final float accuracy;
    public final long time;

    public PositionInfo(double latitude, double longitude, float accuracy, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.accuracy = accuracy;
        this.time = time;
    }
}
