package com.evvania.model;

import com.evvania.issues.IssueType;

/** The protection status a paired watch shows: the shield's text and the worst issue's type. */
public class StatusData extends Data {
    private static final long serialVersionUID = 1L;

    public final String statusText;
    public final IssueType issueType;

    public StatusData(String statusText, IssueType issueType) {
        this.statusText = statusText;
        this.issueType = issueType;
    }
}
