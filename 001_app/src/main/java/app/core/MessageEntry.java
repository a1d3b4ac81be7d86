/*
 * Immutable record pairing a start and end value with a SimpleMessageInfo. The constructor does
 * not check that start comes before end.
 */
package app.core;

public class MessageEntry {
    private int start;
    private int end;
    private SimpleMessageInfo info;

    public MessageEntry(int start, int end, SimpleMessageInfo info) {
        this.start = start;
        this.end = end;
        this.info = info;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public SimpleMessageInfo getInfo() {
        return info;
    }
}
