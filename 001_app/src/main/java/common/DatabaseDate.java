package common;

/** The release date of the antivirus bases; month as GregorianCalendar counts it (0 = January). */
public class DatabaseDate {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    /** Milliseconds; 0 while the bases carry no date. */
    public long timestamp;
}
