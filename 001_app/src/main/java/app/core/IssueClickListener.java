package app.core;

import android.view.View;

import com.evvania.ipm.IpmIssue;

class IssueClickListener implements View.OnClickListener {
    final Issue issue;
    final IssueItemView parent;

    IssueClickListener(IssueItemView issueItemView, Issue issue) {
        this.parent = issueItemView;
        this.issue = issue;
    }

    @Override
    public void onClick(View v) {
        // IpmIssue instances are hidden in place. All other issues go to the handler returned by
        // AppRoot.getScanIssueStore().
        if (issue instanceof IpmIssue) {
            issue.hide();
        } else {
            AppRoot.getScanIssueStore().handle(issue);
        }
    }
}
