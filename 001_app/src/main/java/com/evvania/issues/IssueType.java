package com.evvania.issues;

/** The kinds of issue the issue list shows, from the least to the most severe. */
public enum IssueType {
    News(0, true),
    Info(1, true),
    Warning(2, true),
    Critical(3, false);

    private final int severity;
    private final boolean ignorable;

    IssueType(int severity, boolean ignorable) {
        this.severity = severity;
        this.ignorable = ignorable;
    }

    /** Higher is more severe; the list shows the most severe first. */
    public int getSeverity() {
        return severity;
    }

    /** Whether the user may hide an issue of this kind; a critical one stays. */
    public boolean canBeIgnored() {
        return ignorable;
    }
}
