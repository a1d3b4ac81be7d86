/*
 * Routes the alarm sound's outcome back to its AlarmCommand. Failure sends a result, success
 * reports status 3, and cancellation closes the session and clears the shared running flag.
 */
package app.core;

class AlarmCallbacks implements ResultCallback {

    final AlarmCommand alarm;

    AlarmCallbacks(AlarmCommand alarmCommand) {
        super();
        this.alarm = alarmCommand;
    }

    @Override
    public void onFailure() {
        alarm.sendResult();
    }

    @Override
    public void onSuccess() {
        alarm.sendStatus(3);
    }

    @Override
    public void onCancelled() {
        alarm.closeSession();
        AlarmCommand.isRunning.set(false);
    }
}
