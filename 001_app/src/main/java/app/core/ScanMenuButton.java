/*
 * Main menu scan button whose click either cancels a running scan or requests a new one.
 * refreshScanWarning reads scan issues, tints the icon and sets quickScanPending, and the next
 * onClick consumes that flag to ask for a quick scan instead of the default. cancelScan and
 * resetScanFlag also clear the flag, so it is only used once.
 */
package app.core;

import android.view.View;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;
import com.evvania.UiEventType;
import com.evvania.antivirus.AntivirusLastScanIssue;
import com.evvania.antivirus.AntivirusNewObjectsToScanIssue;
import com.evvania.antivirus.AntivirusScanType;
import com.evvania.menu.KisMenuButton;
import com.evvania.menu.MenuButtonState;

final class ScanMenuButton extends KisMenuButton {
    /**
     * Delta table for decode; its 18 entries are exactly enough for the one call in
     * applyButtonState.
     */
    private static final byte[] ENCODED = new byte[]{(byte) 34, (byte) -58, (byte) -38, (byte) 5, (byte) 23, (byte) -5, (byte) 1, (byte) -1, (byte) 6, (byte) -11, (byte) -80, (byte) 81, (byte) -1, (byte) -21, (byte) 17, (byte) -17, (byte) -45, (byte) -28};
    /**
     * Subtracting 4 yields 0, which applyButtonState uses as both seeds.
     */
    private static int decodeSeed = 4;
    private boolean quickScanPending = false;

    public ScanMenuButton(MainMenuFragment menu) {
        super(menu, R.string.kis_menu_scan, R.drawable.ic_menu_scan, ButtonId.SCAN_MENU_BUTTON);
    }

    @Override
    public void onClick() {
        GA.難經本義(GA.MainWindowActions.ScanButtonPressed);
        View buttonView = getMenu().getButtonView(this);
        if (buttonView != null) {
            // The tint is reset to normal on every click, before the expanded check.
            applyButtonState(buttonView, MenuButtonState.Normal);
        }
        // While the menu is expanded, the click asks to cancel and leaves quickScanPending
        // unchanged.
        if (getMenu().isExpanded()) {
            AppRoot.getSettings().post(UiEventType.ScanCancelRequested.newEvent());
            return;
        }
        GA.難經本義(GA.AvStartScanFrom.ScanFromMain);
        UiEventWithResult request;
        if (this.quickScanPending) {
            // The flag is cleared as it is used, so only one click after a warning asks for a
            // quick scan.
            this.quickScanPending = false;
            request = UiEventType.TypedScanRequested.newEvent(AntivirusScanType.Quick);
        } else {
            request = UiEventType.ScanRequested.newEvent();
        }
        AppRoot.getSettings().post(request);
    }

    public void cancelScan() {
        // Puts the button into scanning mode with the cancel label and drops any pending quick
        // scan request.
        setScanning(true);
        this.quickScanPending = false;
        getMenu().startScanAnimation(this, R.string.kis_menu_scan_cancel);
    }

    public void resetScanFlag() {
        this.quickScanPending = false;
        getMenu().resetButton(this);
    }

    /**
     * The tint goes onto this.icon; any state other than Normal or Warning throws.
     */
    private void applyButtonState(View icon, MenuButtonState state) {
        if (MenuButtonState.Normal == state) {
            this.icon.clearColorFilter();
        } else if (MenuButtonState.Warning == state) {
            this.icon.setColorFilter(getMenu().getResources().getColor(R.color.kis_warning));
        } else {
            int seed = decodeSeed - 4;
            // With seeds 0 and ENCODED[7] equal to -1, decode starts at index 3 with length 15 and
            // first byte 85.
            throw new IllegalArgumentException(decode(seed, seed, ENCODED[7]).intern() + state);
        }
    }

    public void refreshScanWarning() {
        View buttonView = getMenu().getButtonView(this);
        if (buttonView != null) {
            boolean warning = false;
            ScanIssueStore issueStore = AppRoot.getScanIssueStore();
            AntivirusNewObjectsToScanIssue newObjectsIssue = (AntivirusNewObjectsToScanIssue) issueStore.getIssue(AntivirusNewObjectsToScanIssue.ID);
            // An unresolved new-objects issue wins: warning and quick scan pending.
            if (!(newObjectsIssue == null || newObjectsIssue.isResolved())) {
                this.quickScanPending = true;
                warning = true;
            }
            if (!warning) {
                AntivirusLastScanIssue lastScanIssue = (AntivirusLastScanIssue) issueStore.getIssue(AntivirusLastScanIssue.ID);
                // An unresolved last-scan issue sets the flag from its recommendation; a resolved
                // one clears it; a missing issue leaves the flag as it was.
                if (!(lastScanIssue == null || lastScanIssue.isResolved())) {
                    warning = true;
                    this.quickScanPending = lastScanIssue.isQuickScanRecommended();
                } else if (lastScanIssue != null) {
                    this.quickScanPending = false;
                }
            }
            applyButtonState(buttonView, warning ? MenuButtonState.Warning : MenuButtonState.Normal);
        }
    }

    // Rebuilds a string from the encoded table, each byte offset from the previous one.
    private static String decode(int lengthSeed, int valueSeed, int indexSeed) {
        // Index is pre-incremented before each write, so the first table read is indexSeed+5; for
        // indexSeed -1 and length 15 the reads are ENCODED[4] through ENCODED[17], the last entry.
        int index = indexSeed + 4;
        int value = 85 - valueSeed * 2;
        byte[] table = ENCODED;
        int pos = 0;
        int length = lengthSeed * 2 + 15;
        byte[] result = new byte[length];
        if (table == null) {
            value = length + index + 2;
        }
        while (true) {
            index++;
            result[pos] = (byte) value;
            if (++pos == length) {
                return new String(result, 0);
            }
            // Each next byte is the previous one plus table[index] plus 2.
            value = value + table[index] + 2;
        }
    }
}
