package com.dorrarex.kts.antitheft.find;

import java.io.Serializable;

/**
 * How many location searches of the current locate command have ended without a position.
 */
public class FindState implements Serializable {
    private static final long serialVersionUID = 1L;

    private int attempts;

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void increaseAttempts() {
        attempts++;
    }
}
