/*
 * Shows in-app messages either as a list or as one message, both inside a single container, and
 * chooses which from the intent extras. The static factories put a message id (-1 for none) and an
 * open source into the intent. onCreate and onResume read these back with the same decoded keys
 * and look the id up among the issues that IssueLoader gathers. Picking a list entry pushes a
 * message fragment onto the back stack. Up, back or a newly notified message first marks the shown
 * message through closeCurrentIssue, and activity results go to any billing helper handed in
 * through setHelper.
 */
package com.evvania.ipm.gui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

import java.util.ArrayList;
import java.util.List;

import app.core.ActivationDialogs;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import app.core.IabHelperHolder;
import app.core.InAppMessage;
import app.core.ActionMessage;
import app.core.IpmMessageFragment;
import app.core.IpmNewsListFragment;
import app.core.IpmNotifier;
import app.core.NewsFragment;
import app.core.TaskManagerImpl;
import app.core.TrackedActivity2;

import org.onepf.oms.OpenIabHelper;

public class ShowIpmMessageActivity extends TrackedActivity2 implements IabHelperHolder, IpmNewsListFragment.OnNewsSelectedListener, NewsFragment.NewsFragmentListener, FragmentManager.OnBackStackChangedListener {
	/**
	 * decodeSeed is odd, so decodeSeed & 1 is 1 wherever it is used, which selects the message-id
	 * key. decodeString then builds 27 characters starting at table position 15 (1*15+12 and
	 * 1*11+4).
	 */
	private static int decodeSeed = 167;

	private OpenIabHelper openIabHelper;
	private IpmNewsListFragment issueListFragment;

	/**
	 * Snapshot of IssueLoader.loadIssues() taken in onCreate and replaced by each onResume that
	 * finds messages; findIssueById and showIssueList read it.
	 */
	private ArrayList<InAppMessage> issues;
	/**
	 * The message on screen, or null while the list is shown. closeCurrentIssue marks it and then
	 * clears it, so a message is marked only once even if Up and back both run.
	 */
	private InAppMessage currentIssue;
	private GA.IpmNewsOpenSource openSource;

	private static final byte[] ENCODED_STRINGS = new byte[]{125, 112, 25, -103, 19, -4, -2, -17, -2, 20, -4, 6, -3, -15, 2, 12, -2, -63, 61, 2, 6, -69, 59, 7, -3, -63, 69, -11, 7, 8, -24, 14, -8, 14, 0, -18, 6, -2, -6, 10, -5};

	public static Intent createIntent(Context context, GA.IpmNewsOpenSource openSource) {
		// -1 asks for no particular message. findIssueById then opens the only issue if exactly
		// one exists; otherwise the list is shown.
		Intent intent = createIntentForId(context, -1L);
		byte b = ENCODED_STRINGS[34];
		// The key comes from the same decodeString call that onCreate and onResume use to read it,
		// so writer and reader always agree.
		intent.putExtra(decodeString(b, b, b).intern(), openSource);
		return intent;
	}

	private static Intent createIntentForId(Context context, long messageId) {
		Intent intent = new Intent(context, ShowIpmMessageActivity.class);
		int seed = decodeSeed & 1;
		intent.putExtra(decodeString(seed, seed, seed).intern(), messageId);
		return intent;
	}

	public static Intent createIntentWithId(Context context, long messageId, GA.IpmNewsOpenSource openSource) {
		Intent intent = createIntentForId(context, messageId);
		byte b = ENCODED_STRINGS[34];
		intent.putExtra(decodeString(b, b, b).intern(), openSource);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();

		List<InAppMessage> unreadIssues = IssueLoader.loadIssues();
		// When nothing can be shown, the activity closes before any layout is set.
		if (unreadIssues.isEmpty()) {
			finish();
			return;
		}

		issues = new ArrayList<>(unreadIssues);
		byte b = ENCODED_STRINGS[34];
		// Null when the intent carries no open source.
		openSource = (GA.IpmNewsOpenSource) intent.getSerializableExtra(decodeString(b, b, b).intern());

		setContentView(R.layout.activity_show_ipm_message);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		getSupportActionBar().setTitle(R.string.title_news);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Only a fresh start picks the first fragment. After recreation the fragment manager
		// restores fragments, so the list (by its tag) and the shown message are looked up again.
		if (savedInstanceState == null) {
			int seed = decodeSeed & 1;
			long openIssueId = intent.getLongExtra(decodeString(seed, seed, seed).intern(), -1L);
			// Example: launched with -1 and three issues, this is null and the list is added; with
			// one issue, that issue opens directly.
			currentIssue = findIssueById(openIssueId);

			if (currentIssue == null) {
				issueListFragment = IpmNewsListFragment.newInstance(issues, GA.IpmNewsListOpenSource.FromMainScreen);
				getSupportFragmentManager().beginTransaction().add(R.id.container, issueListFragment, IpmNewsListFragment.TAG).commit();
			} else {
				getSupportFragmentManager().beginTransaction().add(R.id.container, NewsFragment.newInstance(currentIssue, openSource)).commit();
			}
		} else {
			this.issueListFragment = (IpmNewsListFragment) getSupportFragmentManager().findFragmentByTag(IpmNewsListFragment.TAG);
			Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
			currentIssue = shown instanceof NewsFragment ? ((NewsFragment) shown).getNewsItem() : null;
		}

		// Registered on both the fresh and the restored path.
		getSupportFragmentManager().addOnBackStackChangedListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The intent is stored before super runs so that onResume reads the new extras, not
		// the ones that launched the activity.
		setIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();

		List<InAppMessage> activeIssues = IssueLoader.loadIssues();
		// Unlike onCreate, an empty result keeps the activity open with whatever it already shows.
		if (activeIssues.isEmpty()) {
			return;
		}
		issues = new ArrayList<>(activeIssues);
		// The field is replaced with a new instance built from the fresh issues, and this is the
		// instance showIssueList places.
		issueListFragment = IpmNewsListFragment.newInstance(issues, GA.IpmNewsListOpenSource.FromIPM);

		byte b = ENCODED_STRINGS[34];
		GA.IpmNewsOpenSource newOpenSource = (GA.IpmNewsOpenSource) intent.getSerializableExtra(decodeString(b, b, b).intern());

		// Only an intent from a notification switches the shown message. Other sources leave the
		// screen as it is, and an id matching the current message changes nothing.
		if (newOpenSource == GA.IpmNewsOpenSource.FromNotif) {
			openSource = newOpenSource;
			int seed = decodeSeed & 1;
			long id = intent.getLongExtra(decodeString(seed, seed, seed).intern(), -1L);
			InAppMessage selected = findIssueById(id);

			if (selected != null && !selected.equals(currentIssue)) {
				closeCurrentIssue();
				currentIssue = selected;
				// The back stack entry of a message opened from the list goes first, so Up on the
				// notified message shows the list alone, not the list over it.
				getSupportFragmentManager().popBackStack();
				getSupportFragmentManager().beginTransaction().replace(R.id.container, IpmMessageFragment.newInstance(currentIssue, openSource)).commit();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// Up marks the shown message first, then the default handling runs.
			closeCurrentIssue();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// The message is marked before the default back handling pops the back stack or finishes
		// the activity.
		closeCurrentIssue();
		super.onBackPressed();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return ActivationDialogs.createDialogForCode(this, id);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// openIabHelper stays null until something passes one in through setHelper; until then
		// only super sees the result.
		if (openIabHelper != null) {
			openIabHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackStackChanged() {
		// Runs on every back stack change, so returning to a visible list reports NewsListOpened.
		if (issueListFragment != null && issueListFragment.isVisible()) {
			GA.難經本義(GA.IpmActions.NewsListOpened, GA.IpmNewsListOpenSource.FromIPM);
		}
	}

	@Override
	public void onBackRequested() {
		// One back stack entry means onNewsSelected pushed a message over the list, so popping it
		// brings the list back. With no entry and several issues, the list replaces the message.
		// With a single issue there is nothing to return to, so the activity finishes.
		if (hasSingleIssue()) {
			getSupportFragmentManager().popBackStack();
			GA.難經本義(GA.IpmActions.NewsListOpened, GA.IpmNewsListOpenSource.FromIPM);
		} else if (issues.size() > 1) {
			showIssueList();
			GA.難經本義(GA.IpmActions.NewsListOpened, GA.IpmNewsListOpenSource.FromIPM);
		} else {
			finish();
		}
	}

	@Override
	public void onNewsSelected(InAppMessage issue) {
		currentIssue = issue;

		FragmentTransaction fragment = getSupportFragmentManager().beginTransaction();
		fragment.replace(R.id.container, IpmMessageFragment.newInstance(issue, GA.IpmNewsOpenSource.FromList));
		// This entry is what makes hasSingleIssue true and lets back return to the list.
		fragment.addToBackStack((String) null);
		fragment.commit();
	}

	@Override
	public void setHelper(OpenIabHelper helper) {
		openIabHelper = helper;
	}

	@Override
	public OpenIabHelper getHelper() {
		return openIabHelper;
	}

	private InAppMessage findIssueById(long id) {
		InAppMessage result = null;

		// -1 skips the search; the first issue whose messageId matches wins.
		if (id != -1L) {
			for (InAppMessage issue : issues) {
				if (issue.messageId == id) {
					result = issue;
					break;
				}
			}
		}

		// The sole-issue fallback also applies when an id is given but not found.
		if (result == null && issues.size() == 1) {
			result = issues.get(0);
		}

		return result;
	}

	private void closeCurrentIssue() {
		if (currentIssue != null) {
			// The shown message's id is passed to the event store's markUploaded before the field
			// is cleared.
			KMSApplication.getInstance().getEventStore().markUploaded(currentIssue.messageId);
			currentIssue = null;
		}
	}

	private void showIssueList() {
		if (issueListFragment == null) {
			issueListFragment = IpmNewsListFragment.newInstance(issues, GA.IpmNewsListOpenSource.FromIPM);
		}
		// No back stack entry is added, so back from this list follows the default handling.
		getSupportFragmentManager().beginTransaction().replace(R.id.container, issueListFragment, IpmNewsListFragment.TAG).commit();
	}

	private boolean hasSingleIssue() {
		return getSupportFragmentManager().getBackStackEntryCount() == 1;
	}

	// Decodes an obfuscated string from the encoded table.
	private static String decodeString(int lengthKey, int valueKey, int offsetKey) {
		// Reading starts at offsetKey*11+4 and the output has lengthKey*15+12 bytes. The first
		// byte is 101-valueKey*2, and each later byte adds the next table byte to the previous
		// one.
		int pos = offsetKey * 11 + 4;
		int index = 0;
		int length = lengthKey * 15 + 12;
		byte[] table = ENCODED_STRINGS;
		int value = 101 - valueKey * 2;
		byte[] out = new byte[length];
		int last = length - 1;
		if (table == null) {
			value = last + value;
			pos++;
		}
		while (true) {
			out[index] = (byte) value;
			if (index++ == last) {
				// new String(bytes, 0) turns each byte into a char whose high eight bits are zero.
				return new String(out, 0);
			}
			value += table[pos];
			pos++;
		}
	}

	public static class IssueLoader {
		public static List<InAppMessage> loadIssues() {
			ArrayList<InAppMessage> unreadIssues = new ArrayList<>();

			// When a latest summary exists, issues whose payload is missing are also left out.
			ActionMessage activeFilter = KMSApplication.getInstance().getEventStore().getLatestSummary();

			// Pending task items come before event store records, and the two are concatenated
			// without removing duplicates.
			addMatchingIssues(unreadIssues, TaskManagerImpl.getInstance().getPendingItems(), activeFilter);
			addMatchingIssues(unreadIssues, KMSApplication.getInstance().getEventStore().getRecords(), activeFilter);

			return unreadIssues;
		}

		private static void addMatchingIssues(List<InAppMessage> accumulator, List<InAppMessage> addedIssues, ActionMessage filter) {
			// A null source adds nothing, so loadIssues returns an empty list when both sources
			// are null.
			if (addedIssues != null) {
				for (InAppMessage issue : addedIssues) {
					if (IpmNotifier.canShowNotification(issue) && (filter == null || !issue.isPayloadMissing())) {
						accumulator.add(issue);
					}
				}
			}
		}
	}
}
