/*
 * Decides whether an incoming call or SMS event is blocked, reading its settings from
 * OptionRegistry's view options on every call. accept returns early when the mode in option 2 is
 * 0, when permissions are missing or when the event is exempt. Otherwise it rebuilds the filters
 * through updateFilters and runs the checks for mode 1, 2 or 3, marking events blocked and adding
 * reports. A blocked event newly added to recentEvents triggers one analytics call, and a
 * BlockListCleaner posted to the main-looper handler later drops it. accept locks the instance,
 * while recentEvents has its own lock, which it shares with the cleaner.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import com.google.android.apps.analytics.easytracking.GA;
import com.google.android.apps.analytics.easytracking.GA.AsActions;
import com.google.android.apps.analytics.easytracking.GA.BlockingRules;
import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.cellmon.CellPhoneEvent;
import com.evvania.kmsshared.cellmon.SMSEvent;
import com.evvania.kmsshared.cellmon.VoiceEvent;
import com.evvania.kmsshared.reports.Reports;

import java.util.HashSet;
import java.util.Set;

public class CallBlocker implements CellPhoneEventFilter {
    /**
     * Receives events in mode 3 when no list rule decides them; setting it also refreshes the
     * filters.
     */
    private CellPhoneEventListener listener;
    private ListFilter listFilter;

    /**
     * Present only while option 1 is true; it is created once and reused until the option turns
     * off.
     */
    private NumericFilter numericFilter;

    /**
     * Created only when option 0 is true and the mode has bit 2 set, so only in modes 2 and 3; it
     * is kept if the mode later changes while option 0 stays true.
     */
    private WhiteListFilter whiteListFilter;

    // Blocked events already sent to analytics; BlockListCleaner drops entries older than four seconds.
    final Set<CellPhoneEvent> recentEvents = new HashSet();

    /**
     * Runs the cleanup on the main looper's thread, whichever thread calls accept.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One shared instance is posted for each newly recorded event, so several runs can be queued;
     * each run sweeps the whole set.
     */
    private Runnable cleanupTask = new BlockListCleaner(this);

    public void setListener(CellPhoneEventListener cellPhoneEventListener) {
        this.listener = cellPhoneEventListener;
        updateFilters();
    }

    @Override // app.core.CellPhoneEventFilter
    public boolean accept(CellPhoneEvent cellPhoneEvent) {
        synchronized (this) {
            boolean added = false;
            ReportSettings viewOptions = OptionRegistry.getViewOptions();
            // Option 2 is the blocking mode: 0 turns blocking off, and 1, 2 and 3 select the cases
            // of the switch below.
            int intValue = ((Integer) viewOptions.getValue(2)).intValue();
            if (intValue == 0) {
                return false;
            }
            // Without all required permissions nothing is filtered and the event is reported as
            // not handled.
            if (!PermissionChecker.hasPermissions(KMSApplication.appContext, PermissionHelper.allPermissions)) {
                return false;
            }
            // The analytics action defaults to the call variant and is switched to the SMS variant
            // below; blockingRules stays null when no rule blocks.
            AsActions asActions = AsActions.CallFromBlackListBlocked;
            BlockingRules blockingRules = null;
            if (cellPhoneEvent instanceof SMSEvent) {
                asActions = AsActions.SmsFromBlackListBlocked;
                SMSEvent sMSEvent = (SMSEvent) cellPhoneEvent;
                long longValue = ((Long) viewOptions.getValue(3)).longValue();
                // SMS events of type 2 and those dated before the timestamp in option 3 are left
                // alone; for example, a stored value of 1000 skips a message with mDate 999 but
                // filters one with mDate 1000.
                if (sMSEvent.mEventType == 2 || longValue > sMSEvent.mDate) {
                    return false;
                }
            }
            // Voice events with call-log type 2 skip filtering entirely and fall through to return
            // false.
            if (!(cellPhoneEvent instanceof VoiceEvent) || ((VoiceEvent) cellPhoneEvent).mCallLogType != 2) {
                // Filters are refreshed for each event so option changes apply at once; the list
                // filter is rebuilt with the current mode each time.
                updateFilters();
                switch (intValue) {
                    case 1:
                        // Mode 1: the numeric filter's bit 1 blocks first. Otherwise list-filter
                        // bits are tried in the order 4 (phone and text), 1 (phone), 2 (text), and
                        // no match lets the event through.
                        NumericFilter numericFilter = this.numericFilter;
                        if (numericFilter != null && (numericFilter.checkEvent(cellPhoneEvent) & 1) != 0) {
                            blockingRules = BlockingRules.NonNumericPhone;
                            cellPhoneEvent.block(true);
                            addReport(cellPhoneEvent);
                            break;
                        }
                        ListFilter listFilter = this.listFilter;
                        if (listFilter != null) {
                            int checkEvent = listFilter.checkEvent(cellPhoneEvent);
                            if ((checkEvent & 4) != 0) {
                                blockingRules = BlockingRules.PhoneAndTextInBlackList;
                                cellPhoneEvent.block(true);
                                addReport(cellPhoneEvent);
                            } else if ((checkEvent & 1) != 0) {
                                blockingRules = BlockingRules.PhoneInBlackList;
                                cellPhoneEvent.block(true);
                                addReport(cellPhoneEvent);
                            } else if ((checkEvent & 2) != 0) {
                                blockingRules = BlockingRules.TextInBlackList;
                                cellPhoneEvent.block(true);
                                addReport(cellPhoneEvent);
                            }
                            break;
                        }
                        break;
                    case 2:
                        // Mode 2: white-list bit 8, or list-filter bit 32, 8 or 16, lets the event
                        // through; anything else is blocked.
                        WhiteListFilter whiteListFilter = this.whiteListFilter;
                        if (whiteListFilter != null && (whiteListFilter.checkEvent(cellPhoneEvent) & 8) != 0) {
                            break;
                        }
                        ListFilter listFilter2 = this.listFilter;
                        if (listFilter2 != null) {
                            int checkEvent2 = listFilter2.checkEvent(cellPhoneEvent);
                            if ((checkEvent2 & 32) != 0 || (checkEvent2 & 8) != 0 || (checkEvent2 & 16) != 0) {
                                break;
                            }
                        }
                        if (this.listFilter == null && this.whiteListFilter == null) {
                            break;
                        }
                        blockingRules = BlockingRules.NotInWhiteList;
                        cellPhoneEvent.block(true);
                        addReport(cellPhoneEvent);
                        break;
                    case 3:
                        // Mode 3 order: list bit 4 blocks, bit 32 marks the event handled without
                        // blocking, bit 1 blocks and bit 8 allows. Only after those are the
                        // numeric filter, the white list, list bit 2 (block) and bit 16 (allow)
                        // checked.
                        ListFilter listFilter4 = this.listFilter;
                        if (listFilter4 != null) {
                            int checkEvent3 = listFilter4.checkEvent(cellPhoneEvent);
                            if ((checkEvent3 & 4) != 0) {
                                blockingRules = BlockingRules.PhoneAndTextInBlackList;
                                cellPhoneEvent.block(true);
                                addReport(cellPhoneEvent);
                                break;
                            } else if ((checkEvent3 & 32) != 0) {
                                // Handled but not blocked, so the recentEvents step below skips
                                // this event.
                                cellPhoneEvent.setHandled();
                                break;
                            } else if ((checkEvent3 & 1) != 0) {
                                blockingRules = BlockingRules.PhoneInBlackList;
                                cellPhoneEvent.block(true);
                                addReport(cellPhoneEvent);
                                break;
                            } else if ((checkEvent3 & 8) != 0) {
                                break;
                            } else {
                                NumericFilter numericFilter2 = this.numericFilter;
                                if (numericFilter2 == null || (numericFilter2.checkEvent(cellPhoneEvent) & 1) == 0) {
                                    WhiteListFilter whiteListFilter2 = this.whiteListFilter;
                                    if (whiteListFilter2 == null || (whiteListFilter2.checkEvent(cellPhoneEvent) & 8) == 0) {
                                        if ((checkEvent3 & 2) != 0) {
                                            blockingRules = BlockingRules.TextInBlackList;
                                            cellPhoneEvent.block(true);
                                            addReport(cellPhoneEvent);
                                            break;
                                        } else if ((checkEvent3 & 16) != 0) {
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                } else {
                                    blockingRules = BlockingRules.NonNumericPhone;
                                    cellPhoneEvent.block(true);
                                    addReport(cellPhoneEvent);
                                    break;
                                }
                            }
                        }
                        // Reached in mode 3 only when there is no list filter, or when none of its
                        // bits, the numeric filter or the white list decided the event.
                        CellPhoneEventListener cellPhoneEventListener = this.listener;
                        if (cellPhoneEventListener != null) {
                            cellPhoneEventListener.onEvent(cellPhoneEvent);
                            break;
                        }
                        break;
                }
                // Only blocked SMS events and blocked voice events of type 0 are recorded and sent
                // to analytics.
                if (cellPhoneEvent.isBlocked() && (!(cellPhoneEvent instanceof VoiceEvent) || ((VoiceEvent) cellPhoneEvent).mEventType == 0)) {
                    synchronized (this.recentEvents) {
                        // add returns false for an event already present by equals, so a repeat
                        // within the window posts no new cleanup and sends no second analytics
                        // call.
                        if (this.recentEvents.add(cellPhoneEvent)) {
                            this.handler.postDelayed(this.cleanupTask, 4000L);
                            added = true;
                        }
                    }
                    if (added) {
                        // Called outside the recentEvents lock but still inside the instance lock.
                        GA.難經本義(asActions, blockingRules);
                    }
                }
                // The result is the event's handled flag, not its blocked flag.
                return cellPhoneEvent.isHandled();
            }
            return false;
        }
    }

    private void addReport(CellPhoneEvent cellPhoneEvent) {
        String str;
        // Reports are written only for voice events of type 3 (code 62) and SMS events of type 0
        // (code 61); other blocked events get no report.
        if (cellPhoneEvent instanceof VoiceEvent) {
            if (((VoiceEvent) cellPhoneEvent).mEventType != 3) {
                return;
            }
            // Private numbers are reported under a localized label instead of the raw number.
            if (Utils.isPrivateNumber(cellPhoneEvent.mPhoneNumber)) {
                str = KMSApplication.getInstance().getString(R.string.str_reports_as_private_number);
            } else {
                str = cellPhoneEvent.mPhoneNumber;
            }
            Reports.add(62, str);
        } else if ((cellPhoneEvent instanceof SMSEvent) && ((SMSEvent) cellPhoneEvent).mEventType == 0) {
            Reports.add(61, cellPhoneEvent.mPhoneNumber);
        }
    }

    private void updateFilters() {
        ReportSettings viewOptions = OptionRegistry.getViewOptions();
        // Option 1 switches the numeric filter on or off; option 0 gates the white list.
        if (((Boolean) viewOptions.getValue(1)).booleanValue()) {
            if (this.numericFilter == null) {
                this.numericFilter = new NumericFilter();
            }
        } else {
            this.numericFilter = null;
        }
        if (((Boolean) viewOptions.getValue(0)).booleanValue()) {
            // Bit 2 of the mode is set for modes 2 and 3 (binary 10 and 11) and clear for mode 1,
            // so mode 1 never creates a white list.
            if ((((Integer) viewOptions.getValue(2)).intValue() & 2) != 0 && this.whiteListFilter == null) {
                this.whiteListFilter = new WhiteListFilter();
            }
        } else {
            this.whiteListFilter = null;
        }
        // Unlike the other two filters, the list filter is replaced with a new instance on every
        // call while the mode is non-zero.
        int intValue = ((Integer) viewOptions.getValue(2)).intValue();
        if (intValue != 0) {
            this.listFilter = new ListFilter(intValue);
        } else {
            this.listFilter = null;
        }
    }

    @Override // app.core.CellPhoneEventFilter
    public int getCode() {
        return 1;
    }

    public ContactStore getEventFilter() {
        // Builds the filters on first use; the result is still null while the mode option is 0.
        if (this.listFilter == null) {
            updateFilters();
        }
        return this.listFilter;
    }
}
