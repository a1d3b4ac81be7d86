package app.core;

/**
 * Five argument-free hooks plus onResult, which carries an AdEvent.
 */
public interface ContentCallbacks {

    void onTaskA();

    void onTaskB();

    void onTaskC();


    void onTaskD();

    void onTaskE();

    void onResult(AdEvent event);
}
