/*
 * Callback that receives one string result together with a list of strings.
 */
package app.core;

import java.util.ArrayList;

public interface StringListCallback {
    void onResult(String str, ArrayList<String> arrayList);
}
