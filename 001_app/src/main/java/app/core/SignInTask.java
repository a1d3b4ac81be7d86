/*
 * Starts the web registration thread's task with the flag false, the counterpart of RegisterTask,
 * which passes true.
 */
package app.core;

import com.dorrarex.kts.antitheft.WebRegistrationThread;

public class SignInTask implements Runnable {

    final WebRegistrationThread thread;

    public SignInTask(WebRegistrationThread webRegistrationThread) {
        this.thread = webRegistrationThread;
    }

    @Override
    public void run() {
        thread.startTask(false);
    }
}
