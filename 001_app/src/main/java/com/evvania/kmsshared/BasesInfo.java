package com.evvania.kmsshared;

import com.dorrarex.components.ucp.MobileStatus;
import com.norsavia.antivirus.Antivirus;
import com.norsavia.antivirus.VirusDbInfo;

import common.DatabaseDate;

/** The antivirus bases: whether they are loaded and their release date. */
public class BasesInfo {
    private final Antivirus antivirus;

    public BasesInfo(Antivirus antivirus) {
        this.antivirus = antivirus;
    }

    public boolean isLoaded() {
        return antivirus.isInitialized();
    }

    /** The release date; a date with no timestamp while the bases are not loaded. */
    public DatabaseDate getReleaseDate() {
        DatabaseDate date = new DatabaseDate();
        if (!isLoaded()) {
            return date;
        }
        VirusDbInfo info = antivirus.getVirusDbInfo();
        if (info != null) {
            date.year = info.mYear;
            date.month = info.mMonth;
            date.day = info.mDay;
            date.hour = info.mHour;
            date.minute = info.mMinute;
            date.second = info.mSecond;
            date.timestamp = new java.util.GregorianCalendar(date.year, date.month, date.day,
                    date.hour, date.minute, date.second).getTimeInMillis();
        }
        return date;
    }

    /**
     * The bases' age as the portal takes it: Actual is up to date, Old outdated, VeryOld (and
     * bases not loaded) obsolete.
     */
    public MobileStatus.AvBasesStatus getUcpStatus() {
        return MobileStatus.AvBasesStatus.values()[Utils.getDatabasesStatus().ordinal()];
    }
}
