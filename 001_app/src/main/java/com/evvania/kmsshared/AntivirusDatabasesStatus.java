package com.evvania.kmsshared;

/** How old the antivirus bases are: up to date, old (over 3 days) or very old (over 7 days). */
public enum AntivirusDatabasesStatus {
    Actual,
    Old,
    VeryOld;

    public boolean isActual() {
        return this == Actual;
    }
}
