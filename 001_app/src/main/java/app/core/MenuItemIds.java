/*
 * Holds the ordered list of menu ids that maps a menu position to an id and back. Which ids appear
 * depends on compactFeatures and on telephony support. buildIds must run first, since ids stays
 * null until then, and each call replaces the list.
 */
package app.core;

import java.util.ArrayList;

public class MenuItemIds {

    private static ArrayList<Integer> ids;

    public static void buildIds(boolean compactFeatures, int count) {
        ids = new ArrayList<>();

        ids.add(0);

        if (!compactFeatures && DeviceFeatures.hasTelephony()) {
            ids.add(1);
        }

        ids.add(2);

        if (DeviceFeatures.hasTelephony()) {
            ids.add(3);
        }

        if (!compactFeatures) {
            ids.add(4);

            if (DeviceFeatures.hasTelephony()) {
                ids.add(5);
            }
        }

        ids.add(6);
        ids.add(1001);

        if (!compactFeatures) {
            ids.add(7);
        }

        ids.add(8);

        if (!compactFeatures) {
            ids.add(9);
        }

        ids.add(10);

        if (!compactFeatures && DeviceFeatures.hasTelephony()) {
            ids.add(11);
        }

        ids.add(12);
        ids.add(13);
        ids.add(14);
        ids.add(15);
        ids.add(20);
        ids.add(16);
        ids.add(17);
        ids.add(18);
        ids.add(19);

        // Extra ids run in sequence from 21, then one more id closes the list: count 2 adds 21 and
        // 22 and ends with 23, which getLastId returns.
        int idValue = 21;
        for (int i = 0; i < count; ++i)
            ids.add(idValue++);

        // Always add something as last id.
        ids.add(idValue);
    }

    public static int getLastId() {
        return ids.get(ids.size() - 1);
    }
    
    public static int getIdAt(int i) {
        if (i == -1) return -1;
        return ids.get(i);
    }
    
    public static int getPositionOf(int id) {
        if (id == -1) return -1;
        // Returns -1 both for the -1 sentinel and for any id not in the list.
        return ids.indexOf(id);
    }
}
