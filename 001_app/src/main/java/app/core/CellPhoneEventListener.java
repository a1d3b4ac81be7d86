/*
 * Callback contract that receives each cell phone event as it is delivered.
 */
package app.core;

import com.evvania.kmsshared.cellmon.CellPhoneEvent;

public interface CellPhoneEventListener {
    void onEvent(CellPhoneEvent event);
}
