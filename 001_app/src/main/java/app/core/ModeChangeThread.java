/*
 * Runs one mode change on its own thread by calling setMode2 on the given manager, using the mode
 * captured when the thread was built.
 */
package app.core;

import com.evvania.antiphishing.AntiPhishingMode;

/**
 * <p>
 * mode change thread
 * </p>
 */
class ModeChangeThread extends Thread {
    final WebFilterManager manager;
    
    final AntiPhishingMode mode;
    
    ModeChangeThread(WebFilterManager manager, AntiPhishingMode mode) {
        this.manager = manager;
        this.mode = mode;
    }
    
    @Override
    public void run() {
        manager.setMode2(mode);
    }
}
