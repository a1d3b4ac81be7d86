/*
 * Holds a snapshot of a bases update: its state type, progress percent and reason. withProgress
 * and withStopped change a shallow copy made by clone, so an instance already stored by
 * AntivirusServiceImpl and posted to listeners is not changed. startedState begins Running at 0
 * percent with a reason, while stoppedState and the default begin Stopped at 100 percent.
 */
package app.core;

import com.evvania.antivirus.AntivirusUpdateBasesStateType;
import com.evvania.antivirus.AntivirusUpdateReason;

public final class BasesUpdateState implements Cloneable {
    private AntivirusUpdateReason reason;
    private int progressPercent;
    private AntivirusUpdateBasesStateType stateType;

    @Override
    protected Object clone() {
        return copy();
    }

    private BasesUpdateState() {
        this.progressPercent = 100;
        this.stateType = AntivirusUpdateBasesStateType.Stopped;
    }

    /**
     * The field initialisers run first, so progress stays 100 unless a factory overrides it.
     */
    private BasesUpdateState(AntivirusUpdateBasesStateType antivirusUpdateBasesStateType) {
        this.progressPercent = 100;
        this.stateType = AntivirusUpdateBasesStateType.Stopped;
        this.stateType = antivirusUpdateBasesStateType;
    }

    public static BasesUpdateState stoppedState() {
        return new BasesUpdateState(AntivirusUpdateBasesStateType.Stopped);
    }

    public BasesUpdateState withProgress(int i) {
        BasesUpdateState copy = copy();
        copy.progressPercent = i;
        return copy;
    }

    public static BasesUpdateState startedState(AntivirusUpdateReason antivirusUpdateReason) {
        BasesUpdateState basesUpdateState = new BasesUpdateState(AntivirusUpdateBasesStateType.Running);
        basesUpdateState.progressPercent = 0;
        basesUpdateState.reason = antivirusUpdateReason;
        return basesUpdateState;
    }

    /**
     * Progress is kept as last reported, so an update stopped at 40 percent still reports 40; only
     * the state and reason change.
     */
    public BasesUpdateState withStopped() {
        BasesUpdateState copy = copy();
        copy.stateType = AntivirusUpdateBasesStateType.Stopped;
        copy.reason = null;
        return copy;
    }

    public AntivirusUpdateBasesStateType getStateType() {
        return this.stateType;
    }

    public int getProgress() {
        return this.progressPercent;
    }

    protected BasesUpdateState copy() {
        try {
            return (BasesUpdateState) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
