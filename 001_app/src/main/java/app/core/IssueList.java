/*
 * Builds and holds the list of status issues shown to the user, computing it lazily from license,
 * antivirus, anti-theft, sync and other settings on first access. Every read goes through
 * loadIssues, which is synchronized and builds the list once. reload drops the list, rebuilds it
 * and posts an UpdatedAll event. replaceIssue leaves the receiver unchanged: it copies the list,
 * swaps the issue in the copy, posts an Added, Changed or Removed event, and returns the copy. It
 * returns the same list when nothing changed.
 */
package app.core;

import com.evvania.antivirus.AntivirusDisabledIssue;
import com.evvania.antivirus.AntivirusLastScanIssue;
import com.evvania.antivirus.AntivirusScanningInfoIssue;
import com.evvania.antivirus.AntivirusNewObjectsToScanIssue;
import com.evvania.issues.AntiPhishingDisabledIssue;
import com.evvania.issues.AntiThiefAccountExpiredIssue;
import com.evvania.issues.AntiThiefAccountNotValidatedIssue;
import com.evvania.issues.AntiThiefInvalidRegistrationDataIssue;
import com.evvania.issues.AntiThiefNotConfiguredIssue;
import com.evvania.issues.DeviceAdminInactiveIssue;
import com.evvania.issues.GpsDisabledIssue;
import com.evvania.issues.IssueEventType;
import com.evvania.issues.KsnSkippedIssue;
import com.evvania.issues.LicenseInfoExpiredIssue;
import com.evvania.issues.LicenseInfoIssue;
import com.evvania.issues.LicenseNotActiveIssue;
import com.evvania.issues.PrivacyProtectionStatusIssue;
import com.evvania.issues.UcpDisconnectedIssue;
import com.evvania.issues.UcpRegisterPurchaseErrorIssue;
import com.evvania.issues.UcpSkippedIssue;
import com.evvania.issues.WatchIssue;
import com.evvania.kmsshared.Utils;
import com.evvania.ucp.UcpRegisterPurchaseErrorType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class IssueList {
    /**
     * Null means not yet built. The field is volatile so that a reset by reload is seen by other
     * threads. Once built, entries change only in copies made by replaceIssue.
     */
    private volatile List<Issue> issues = null;

    public List<Issue> getIssues() {
        // Callers get a read-only view; the list is built here on the first call.
        return Collections.unmodifiableList(loadIssues());
    }

    private synchronized List<Issue> loadIssues() {
        if (this.issues == null) {
            this.issues = buildIssues();
        }
        return this.issues;
    }

    public IssueList copy() {
        IssueList result = new IssueList();
        // The copy gets its own ArrayList, so edits to it leave this instance's list untouched.
        // Calling getIssues also forces this list to be built first.
        result.issues = new ArrayList<>(getIssues());
        return result;
    }

    /**
     * Entries appear in the order of the checks below. The first is always one of the three
     * license info variants and the second is always a last-scan entry, so the result never has
     * fewer than two items.
     */
    private static List<Issue> buildIssues() {
        List<Issue> result = new ArrayList<>();
        FeatureFlags fi = AppRoot.getLicenseSource().getInfo();
        if (fi.isActive()) {
            result.add(LicenseInfoIssue.create());
        } else if (fi.isEnabled()) {
            result.add(LicenseInfoIssue.createForEnabled());
        } else {
            result.add(LicenseInfoIssue.createFallback());
        }
        AntivirusLastScanIssue scanIssue = AntivirusLastScanIssue.createFromLastScan();
        if (scanIssue != null) {
            result.add(scanIssue);
        } else {
            result.add(AntivirusLastScanIssue.createDefault());
        }
        // A running scan shows its progress as its own entry.
        AntivirusScanningInfoIssue scanningIssue = AntivirusScanningInfoIssue.create(AppRoot.getAntivirusController().getState());
        if (scanningIssue != null) {
            result.add(scanningIssue);
        }
        LicenseNotActiveIssue notActiveIssue = LicenseNotActiveIssue.create();
        if (notActiveIssue != null) {
            result.add(notActiveIssue);
        }
        LicenseInfoExpiredIssue expiredIssue = LicenseInfoExpiredIssue.create();
        if (expiredIssue != null) {
            result.add(expiredIssue);
        }
        GpsDisabledIssue gpsDisabledIssue = GpsDisabledIssue.create();
        if (gpsDisabledIssue != null) {
            result.add(gpsDisabledIssue);
        }
        AntiThiefSettings st = AppRoot.getAntiThiefSettings();
        // The device admin entry appears only when anti-theft is active but not locked.
        if (st.isActive() && !st.isLocked()) {
            result.add(DeviceAdminInactiveIssue.create());
        }
        AntiThiefAccountNotValidatedIssue validatedIssue = AntiThiefAccountNotValidatedIssue.create();
        if (validatedIssue != null) {
            result.add(validatedIssue);
        }
        if (st.hasPendingCommands()) {
            result.add(AntiThiefAccountExpiredIssue.create());
        }
        if (st.isSmsBlocked()) {
            result.add(AntiThiefInvalidRegistrationDataIssue.create());
        }
        AntiPhishingDisabledIssue antiPhishingIssue = AntiPhishingDisabledIssue.create(AppRoot.getAntiPhishingSettings().isActive());
        if (antiPhishingIssue != null) {
            result.add(antiPhishingIssue);
        }
        if (OptionRegistry.getSyncOptions().isDemoMode()) {
            result.add(UcpDisconnectedIssue.create());
        }
        if (OptionRegistry.getSyncOptions().isNotified()) {
            result.add(new UcpSkippedIssue());
        }
        int numNewFiles = OptionRegistry.getBaseOptions().getNewObjectsCount();
        // A count of zero or less adds nothing; a count of 3 adds one entry that carries 3.
        if (numNewFiles > 0) {
            result.add(new AntivirusNewObjectsToScanIssue(numNewFiles));
        }
        Issue disabledIssue = AntivirusDisabledIssue.createIfDisabled();
        if (disabledIssue != null) {
            result.add(disabledIssue);
        }
        // Only this one purchase error type produces an entry; any other value adds nothing.
        if (OptionRegistry.getSyncOptions().getPurchaseError() == UcpRegisterPurchaseErrorType.OrderAlreadyRegisteredError) {
            result.add(UcpRegisterPurchaseErrorIssue.create());
        }
        if (Utils.isKsnSkipped()) {
            result.add(KsnSkippedIssue.create());
        }
        if (!StatusFileStore.shouldShowWarning()) {
            result.add(new AntiThiefNotConfiguredIssue());
        }
        if (AppRoot.getPrivacyProtectionController().isEnabled()) {
            result.add(new PrivacyProtectionStatusIssue());
        }
        if (OptionRegistry.getRecordOptions().isWatchIssueActive()) {
            result.add(WatchIssue.create());
        }
        return result;
    }

    /**
     * Example: if the list holds one entry with summary S and a new issue is given, the copy gets
     * the new issue, a Changed event is posted and the copy is returned. With no S entry and a
     * null issue, no event is posted and this same list comes back.
     */
    public IssueList replaceIssue(String summary, Issue issue) {
        IssueList nextList = copy();
        IssueChange change = nextList.updateIssue(summary, issue);
        if (change != null) {
            AppRoot.getSettings().post(change.getType().getIssueEventType().newEvent(change.getIssue()));
            return nextList;
        }
        return this;
    }

    private void addIssue(Issue issue) {
        loadIssues().add(issue);
    }

    // Removes every issue with the given summary and adds the new one, if any.
    private IssueChange updateIssue(String summary, Issue issue) {
        Issue removed = null;
        Iterator<Issue> iterator = loadIssues().iterator();
        while (iterator.hasNext()) {
            Issue i = iterator.next();
            // summary must not be null because equals is called on it. Every match is removed, and
            // the last match found is the one kept in removed.
            if (summary.equals(i.getSummary())) {
                removed = i;
                iterator.remove();
            }
        }
        // Outcomes: removed and replaced gives Changed with the new issue; removed only gives
        // Removed with the last matched old issue; added only gives Added; neither gives null.
        if (removed != null) {
            if (issue != null) {
                // The new issue goes to the end of the list, not to the removed entry's position.
                addIssue(issue);
                return IssueChange.changed(issue);
            }
            return IssueChange.removed(removed);
        } else if (issue != null) {
            addIssue(issue);
            return IssueChange.added(issue);
        } else {
            return null;
        }
    }

    public synchronized void reload() {
        // Clearing first makes loadIssues rebuild from current settings. loadIssues takes the same
        // lock, which Java allows because monitors are reentrant.
        this.issues = null;
        loadIssues();
        // The rebuilt list always holds at least the license and last-scan entries, so get(0) has
        // an element to key the event with.
        AppRoot.getSettings().post(IssueEventType.UpdatedAll.newEvent(this.issues.get(0)));
    }
}
