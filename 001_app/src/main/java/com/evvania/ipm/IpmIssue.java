package com.evvania.ipm;

import com.evvania.issues.AbstractIssue;
import com.evvania.issues.IssueType;

/**
 * An issue made from an in-app message (a news item): a click on it in the issue list hides it in
 * place (IssueClickListener).
 */
public abstract class IpmIssue extends AbstractIssue {
    protected IpmIssue(String key) {
        super(key, IssueType.News);
    }
}
