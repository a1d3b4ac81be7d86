/*
 * Result listener that turns each reply into a QuarantineItemInfo and appends it to a list. The
 * four strings and the int are read in a fixed order, which must match the order in which the
 * reply was written.
 */
package app.core;

import com.norsavia.antivirus.QuarantineItemInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class QuarantineCollector implements ResultListener3 {

        private final ArrayList<QuarantineItemInfo> quarantineItems = new ArrayList<>();

        public List<QuarantineItemInfo> getQuarantineItems() {
            // Returns the live list rather than a copy, and later replies keep appending to it.
            return quarantineItems;
        }

        @Override
        public void onReply(RemoteReply result, ResponseHandle responseHandle) {
            QuarantineItemInfo itemInfo = new QuarantineItemInfo();
            itemInfo.mFileName = result.readString();
            itemInfo.mFilePath = result.readString();
            itemInfo.mVirusName = result.readString();
            itemInfo.mQuarantineName = result.readString();
            itemInfo.mCatchDate = result.readInt();
            // The catch date arrives in seconds. Multiplying by 1000L does the math in long, so a
            // value such as 1,700,000,000 does not overflow int.
            Date date = new Date(itemInfo.mCatchDate * 1000L);
            // toLocaleString formats with the default locale and time zone.
            itemInfo.mCatchDateStr = date.toLocaleString();
            quarantineItems.add(itemInfo);
            responseHandle.complete(true);
        }
    }
