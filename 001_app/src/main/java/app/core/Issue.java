/*
 * Read and act on one issue: its date, type, texts, original, presenter, and flags for hiding,
 * tracking, silence, premium and dismissal.
 */
package app.core;

import com.evvania.issues.IssueType;

import java.util.Date;

public interface Issue {
	Date getDate();
	IssueType getType();
	CharSequence getTitle();
	CharSequence getDescription();
	String getSummary();
	Issue getOriginal();
	IssueListItem getPresenter();
	boolean isHideable();
	Issue hide();
	boolean isTracked();
	void refresh();
	boolean isSilent();
	boolean isPremium();
	boolean isDismissable();
}
