package app.core;

public interface IntCallback {

    /**
     * Both calls carry a plain int unit count; no range is enforced here.
     */
    void onStarted(int units);
    void onFinished(int units);

}
