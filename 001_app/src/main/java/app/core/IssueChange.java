/*
 * Pairs an issue with a change kind and cannot be changed after creation. The private constructor
 * means instances come only from the added, removed and changed factories, each of which fixes the
 * IssueChangeType.
 */
package app.core;

import com.evvania.issues.IssueChangeType;

final class IssueChange {
	private final IssueChangeType type;
	private final Issue issue;

	private IssueChange(IssueChangeType type, Issue issue){
		this.type = type;
		this.issue = issue;
	}

	public static IssueChange added(Issue issue){
		return new IssueChange(IssueChangeType.Added, issue);
	}

	public static IssueChange removed(Issue issue){
		return new IssueChange(IssueChangeType.Removed, issue);
	}

	public static IssueChange changed(Issue issue){
		return new IssueChange(IssueChangeType.Changed, issue);
	}

	public IssueChangeType getType(){
		return type;
	}

	public Issue getIssue(){
		return issue;
	}
}
