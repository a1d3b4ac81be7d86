/*
 * Starts the web registration thread's task with the flag true; SignInTask does the same with
 * false.
 */
package app.core;

import com.dorrarex.kts.antitheft.WebRegistrationThread;

public class RegisterTask implements Runnable {

    final WebRegistrationThread thread;

    public RegisterTask(WebRegistrationThread webRegistrationThread) {
        this.thread = webRegistrationThread;
    }

    @Override
    public void run() {
        thread.startTask(true);
    }
}
