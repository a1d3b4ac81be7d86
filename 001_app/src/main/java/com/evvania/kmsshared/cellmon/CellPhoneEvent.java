package com.evvania.kmsshared.cellmon;

/**
 * A call or SMS seen by the call and SMS filter (CallSmsGuard, CallBlocker). A handler that decides
 * on the event marks it handled; block also marks it blocked. Two events are equal when the same
 * kind of event came from the same number at the same time.
 */
public abstract class CellPhoneEvent {
    public String mPhoneNumber;
    public int mEventType;
    public long mDate;
    public int mAction;
    public boolean mMissedEvent;
    protected boolean mBlocked;
    private boolean mHandled;

    /**
     * Blocks the event: ends the call or removes the message. parameterFlag chooses how the stored
     * row is found (see the subclasses).
     */
    public abstract void block(boolean parameterFlag);

    public void setHandled() {
        mHandled = true;
    }

    public boolean isHandled() {
        return mHandled;
    }

    public boolean isBlocked() {
        return mBlocked;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CellPhoneEvent)) {
            return false;
        }
        CellPhoneEvent o = (CellPhoneEvent) other;
        boolean sameNumber = mPhoneNumber == null ? o.mPhoneNumber == null : mPhoneNumber.equals(o.mPhoneNumber);
        return sameNumber && mEventType == o.mEventType && mDate == o.mDate;
    }

    @Override
    public int hashCode() {
        int result = mPhoneNumber == null ? 0 : mPhoneNumber.hashCode();
        result = 31 * result + mEventType;
        result = 31 * result + (int) (mDate ^ (mDate >>> 32));
        return result;
    }
}
