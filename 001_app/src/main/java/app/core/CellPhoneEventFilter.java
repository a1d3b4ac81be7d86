/*
 * Pairs an int code with a test that accepts or rejects a CellPhoneEvent.
 */
package app.core;

import com.evvania.kmsshared.cellmon.CellPhoneEvent;

public interface CellPhoneEventFilter {

    int getCode();

    boolean accept(CellPhoneEvent event);
}
