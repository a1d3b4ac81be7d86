/*
 * Drives the menu button that starts or cancels a bases update. A click posts a cancel event while
 * the menu reports an update running. Otherwise it shows a no-network message or posts an update
 * request. The icon tint comes from applyState, and refreshState derives it from two stored
 * issues. cancelUpdate and startUpdate only change the button title through the menu, and
 * decodeTitle builds the exception text for states applyState rejects.
 */
package app.core;

import com.google.android.apps.analytics.easytracking.GA;
import com.evvania.R;
import com.evvania.UiEventType;
import com.evvania.antivirus.AntivirusDatabasesInfoIssue;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.menu.KisMenuButton;
import com.evvania.menu.MenuButtonState;

final class UpdateBasesMenuButton extends KisMenuButton {
    private static int titleIndex = 149;
    private static final byte[] encodedTitle = new byte[]{114, -104, 119, 7, -23, 5, -1, 1, -6, 11, 80, -81, 1, 21, -17, 17, 45, 28};

    public UpdateBasesMenuButton(final MainMenuFragment menu) {
        super(menu, R.string.kis_menu_update, R.drawable.ic_menu_update, KisMenuButton.ButtonId.UPDATE_MENU_BUTTON);
    }

    @Override
    public void onClick() {
        GA.難經本義(GA.MainWindowActions.BasesUpdateButtonPressed);
        // A running update turns the click into a cancel request, with no network check.
        if (UpdateBasesMenuButton.this.getMenu().isUpdateRunning()) {
            AppRoot.getSettings().post(UiEventType.BasesUpdateCancelRequested.newEvent());
        } else {
            // Without a network nothing is posted, and the str_dbupdate_internet_connection
            // message is dispatched instead.
            if(!KMSApplication.isNetworkAvailable()) {
                ResponseParser.dispatchStringResource(UpdateBasesMenuButton.this.getMenu().getFragmentManager(), R.string.str_dbupdate_internet_connection);
            } else {
                // The icon goes back to Normal before the request is posted, clearing any warning
                // tint.
                UpdateBasesMenuButton.this.applyState(MenuButtonState.Normal);
                AppRoot.getSettings().post(UiEventType.BasesUpdateRequested.newEvent());
            }
        }
    }

    public void cancelUpdate() {
        UpdateBasesMenuButton.this.getMenu().setButtonTitle(this, R.string.kis_menu_update_cancel);
    }

    public void startUpdate() {
        UpdateBasesMenuButton.this.getMenu().resetButtonTitle(this);
    }

    /**
     * Only Normal and Warning are accepted; any other MenuButtonState throws
     * IllegalArgumentException whose message ends with that state.
     */
    private void applyState(MenuButtonState state) {
        if(MenuButtonState.Normal == state) {
            this.icon.clearColorFilter();
        }
        else if(MenuButtonState.Warning != state) {
            byte b;
            int next;
            throw new IllegalArgumentException(decodeTitle(b = encodedTitle[6], next = b + 1, next).intern() + state);
        }
        else {
            this.icon.setColorFilter(this.getMenu().getResources().getColor(R.color.kis_warning));
        }
    }

    public void refreshState() {
        IssueStore store = AppRoot.getIssueManager();
        AntivirusDatabasesInfoIssue dbIssue = ((AntivirusDatabasesInfoIssue) store.findIssue(AntivirusDatabasesInfoIssue.DB_ISSUE_ID));
        AntivirusDatabasesInfoIssue updateIssue = (AntivirusDatabasesInfoIssue) store.findIssue(AntivirusDatabasesInfoIssue.UPDATE_ISSUE_ID);
        // Either issue being present and unresolved gives Warning, and a missing issue counts as
        // resolved. For example, a resolved database issue and no update issue give Normal.
        boolean dbWarning = dbIssue != null && !dbIssue.isResolved();
        MenuButtonState state = (updateIssue != null && !updateIssue.isResolved()) || dbWarning ? MenuButtonState.Warning : MenuButtonState.Normal;
        this.applyState(state);
    }

    /**
     * Builds 15 - currentLetter * 2 bytes. The first is 85 - offset * 3, and each next one is the
     * previous minus the next table byte plus 2. The index is advanced before each read, so
     * reading starts at startIndex + 5.
     */
    private static String decodeTitle(int startIndex, int currentLetter, int offset) {
        int totalLength = 15 - currentLetter * 2;
        int iterationsLeft = startIndex + 4;
        int prevLetterAscii = 85 - offset * 3;
        byte[] letters = encodedTitle;
        int position = 0;
        byte[] result = new byte[totalLength];
        int lastLetter = totalLength - 1;
        if(letters == null) {
            prevLetterAscii = prevLetterAscii - iterationsLeft + 2;
        }
        while(true) {
            result[position] = ((byte)prevLetterAscii);
            if(position == lastLetter) {
                break;
            }
            iterationsLeft++;
            prevLetterAscii = prevLetterAscii + -letters[iterationsLeft] + 2;
            position++;
        }
        // Each byte becomes the low half of a char with a zero high byte.
        return new String(result, 0);
    }

}
