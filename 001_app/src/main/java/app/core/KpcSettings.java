package app.core;

/**
 * The device's settings as the portal keeps them. update() (AntiThiefManager.executeCommand, after
 * a portal command) marks nothing: nothing in the program keeps the portal's copy (the portal job
 * it schedules next, KMSApplication.scheduler 21, runs nothing), and the licence store's entry 14
 * (AppSettings.getRevision) is the licence request count Sessions.checkActivation caps at three.
 */
public final class KpcSettings {
    public void update() {
    }
}
