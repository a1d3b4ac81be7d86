package app.core;

import com.dorrarex.kts.antitheft.find.FindState;

/**
 * Keeps the locate command's FindState across searches.
 */
public interface FindStateStore {
    FindState getState();

    void setState(FindState state);
}
