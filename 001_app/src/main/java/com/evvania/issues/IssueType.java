package com.evvania.issues;

/** The kinds of issue the issue list shows, from the least to the most severe. */
public enum IssueType {
    News,
    Info,
    Warning,
    Critical
}
