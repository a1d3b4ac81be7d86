/*
 * Handles an action on an issue row: it reads the issue from the owning view's current value,
 * reports it through GA when the issue is tracked, then refreshes it.
 */
package app.core;

import android.content.Context;

import com.google.android.apps.analytics.easytracking.GA;

class IssueActionHandler implements ListItem.ItemHandler {
    final IssueItemView owner;

    IssueActionHandler(IssueItemView owner) {
        this.owner = owner;
    }

    @Override
    public void handle(Context context, ItemListAdapter<?> pListAdapter) {
        final Issue issue = ((IssueItemView.IssueItem) owner.getValue()).issue;
        if (issue.isTracked()) {
            GA.僅輸入原文(issue);
        }
        issue.refresh();
    }
}
