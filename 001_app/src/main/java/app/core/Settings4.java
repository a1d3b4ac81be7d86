/*
 * Declares the contract for a settings object: numeric, flag, text and byte-array values read
 * through get and is methods, values written through set methods, and reset. The interface fixes
 * only signatures, so ranges, defaults, validation and what reset restores belong to the
 * implementing classes. Nothing here ties a setter to a getter with a similar name.
 */
package app.core;

public interface Settings4 {
    long getAnomalyScore();
    long getBalance();
    long getCapacity();
    long getDepth();
    long getPolarity();
    long getRate();
    long getSize();
    boolean isFlat();
    boolean isDetailed();
    boolean isHeavy();
    boolean isReady();
    /**
     * Whether the returned array is a copy or shared depends on the implementation, so callers
     * that change it should assume neither.
     */
    byte[] getLevelData();
    int getCount();
    int getHeight();
    int getWidth();
    String getLabel();
    String getTitle();
    String getSummary();
    short getPriority();
    void reset();
    void setActive(boolean enabled);
    void setCapacityEnabled(boolean enabled);
    void setCapacityLimit(long value);
    void setCapacityName(String name);
    void setDetail(long value);
    void setIndex(int value);
    void setLevel(int value);
    void setLevelEnabled(boolean enabled);
    void setLevelValue(long value);
    void setOffset(long value);
    void setRate(int value);
    void setRateData(byte[] data);
    void setRateName(String name);
    void setSize(long value);
    void setSummaryCode(long value);
    void setTimestamp(long value);

    /**
     * The value is a short, so callers must narrow anything outside -32768 to 32767 before passing
     * it.
     */
    void setPriority(short value);

    void setRateValue(long value);
    void setCapacity(int value);
    void setRateEnabled(boolean enabled);
}
