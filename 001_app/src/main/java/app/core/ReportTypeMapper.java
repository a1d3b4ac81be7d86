/*
 * Maps state 1 to report type 1 and every other state to 2.
 */
package app.core;

public final class ReportTypeMapper {
    public static int toReportType(int state) {
        switch(state) {
            case 1:
                return 1;
            default:
                return 2;
        }
    }

}
