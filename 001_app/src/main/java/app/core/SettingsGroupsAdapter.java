/*
 * Supplies the rows of the settings group list. Titles come from one of four string arrays, picked
 * by whether the license type is 8 and whether the device has telephony. Each row's icon and
 * content description are picked by the group id that MenuItemIds gives for that position, and the
 * attached ListView's checked state decides the icon variant, background and text color. The
 * constructor builds the MenuItemIds ids with the same license test, so ids and titles are meant
 * to line up position by position.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.R;
import com.evvania.kmsshared.KMSApplication;

public class SettingsGroupsAdapter extends BaseAdapter {
    /**
     * Signed steps that decode adds to a running value, one per output character.
     */
    private static final byte[] ENCODED = {103, 96, 66, 74, 13, 6, -11, 13, -13, 9, 3, -2, 12, -12, -14, 15, 0, -11, 5,
            -7, 12, 12, -11, -19, 1, -11, 24, -10, 6, -1, -21, 10, 5, -8, 6, -11, 19, -15, 13, 13, 6, -11, 10, -3, -15,
            12, 18, -12, -14, 15, 0, -11, 5, -7, 12, 12, -11, -19, 1, -3, 7, 4, 15, -12, -14, 15, 0, -11, 5, -7, 12, 12,
            -11, -19, 1, 3, 0, 5, 11, -11, 6, -1, -13, 11, 19, -12, -14, 15, 0, -11, 5, -7, 12, 12, -11, -19, 1, 13, 6,
            -11, 11, -12, -3, 1, 14, 11, -12, -14, 15, 0, -11, 5, -7, 12, 12, -11, -19, 1, -18, -3, 29, -15, 2, -3, 5,
            -15, -2, 17, -11, 6, -1, 17, -12, -14, 15, 0, -11, 5, -7, 12, 12, -11, -19, 1, -6, 6, 12, -30, 13, 6, -11,
            7, -8, 1, 10, -11, 1, 5, -7, 24, -12, -14, 15, 0, -11, 5, -7, 12, 12, -11, -19, 1, 2, -9, 13, -21, 2, 22, 6,
            -15, 2, -3, 5, -15, -2, 17, -11, 6, -1, 17, -12, -14, 15, 0, -11, 5, -7, 12, 12, -11, -19, 1};

    /**
     * Used only in its masked form, keyOffset & 0x3f5, as the offset for group 3's description.
     */
    private static int keyOffset = 143;

    /**
     * Its checked positions drive the selected look of each row.
     */
    private ListView listView;
    private String[] groupTitles;
    private LayoutInflater inflater;

    public SettingsGroupsAdapter(Context context, ListView listView) {
        this.listView = listView;
        byte b = ENCODED[16];
        // The system-service name is decoded here with length 43 first, since this decode takes
        // length, offset and seed in that order.
        this.inflater = (LayoutInflater) context.getSystemService(decode(b, b | 0x93, 43));
        // License type 8 picks the free arrays and missing telephony picks the no-radio arrays;
        // for example, type 8 without telephony gives free_settings_groups_no_radio.
        int resourceForGroupsList = LicenseUtils.getLicenseType() == 8 ? (DeviceFeatures.hasTelephony() ? R.array.free_settings_groups : R.array.free_settings_groups_no_radio) : (DeviceFeatures.hasTelephony() ? R.array.settings_groups : R.array.settings_groups_no_radio);
        // The group ids follow the same choice; 21 to 23 are FragmentFactory's three panes.
        MenuItemIds.buildIds(LicenseUtils.getLicenseType() == 8, 2);
        Resources resources = context.getResources();
        // getCount is the length of this array, so the row count follows the chosen resource.
        this.groupTitles = resources.getStringArray(resourceForGroupsList);
    }

    @Override
    public int getCount() {
        return this.groupTitles.length;
    }

    @Override
    public Object getItem(int position) {
        return this.getTitle(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they do not stay stable if the titles change.
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    public String getTitle(int position) {
        return this.groupTitles[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;
        if (convertView != null && convertView.getBackground() == null) {
            itemView = convertView;
        } else {
            // A recycled view with a background was the selected item, so inflate a fresh one
            itemView = this.inflater.inflate(R.layout.kts_settings_group_item, null);
        }
        TextView text = (TextView) itemView.findViewById(R.id.settingItemText);
        text.setText(this.groupTitles[position]);
        int drawableId = this.getIconResource(position);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.icon);
        if (drawableId == 0) {
            // A zero resource clears the image, so a reused row does not keep the previous icon.
            imageView.setImageBitmap(null);
        } else {
            imageView.setImageResource(drawableId);
        }
        // Reused views never carry a background, so only the selected row needs one set.
        if (this.listView.isItemChecked(position)) {
            itemView.setBackgroundResource(R.drawable.settings_group_list_view_selected);
            // -1 is opaque white; -13290187 below is 0xFF353535, an opaque dark gray.
            text.setTextColor(-1);
        } else {
            text.setTextColor(-13290187);
        }
        // Ids not listed in getDescription give a null description.
        itemView.setContentDescription(this.getDescription(position));
        return itemView;
    }

    private String getDescription(int position) {
        // Positions are mapped to group ids by MenuItemIds; 1001 is handled alongside 0 to 6.
        int groupId = MenuItemIds.getIdAt(position);
        switch (groupId) {
            case 0: {
                return decode(ENCODED[60], 168, ENCODED[16]);
            }
            case 1: {
                return decode(ENCODED[127] - 1, ENCODED[16], ENCODED[15]);
            }
            case 2: {
                return decode(ENCODED[60], ENCODED[3] + 1, ENCODED[16]);
            }
            case 3: {
                return decode(ENCODED[5], keyOffset & 0x3f5, ENCODED[16]);
            }
            case 4: {
                return decode(ENCODED[12], 54, ENCODED[177]);
            }
            case 5: {
                byte b = ENCODED[104];
                return decode(b, b << 1, ENCODED[46]);
            }
            case 6: {
                return decode(-ENCODED[33], ENCODED[1] + 1, ENCODED[16]);
            }
            case 1001: {
                return decode(ENCODED[122], 113, ENCODED[60]);
            }
        }
        // Any other id has no description.
        return null;
    }

    private int getIconResource(int position) {
        boolean isItemChecked = this.listView.isItemChecked(position);
        int groupId = MenuItemIds.getIdAt(position);
        switch (groupId) {
            case 0: {
                return isItemChecked ? R.drawable.settings_group_shield_active : R.drawable.settings_group_shield_green;
            }
            case 1: {
                return isItemChecked ? R.drawable.settings_group_user_active : R.drawable.settings_group_user_green;
            }
            case 2: {
                return isItemChecked ? R.drawable.settings_group_lock_active : R.drawable.settings_group_lock_green;
            }
            case 3: {
                return isItemChecked ? R.drawable.settings_group_call_active : R.drawable.settings_group_call_green;
            }
            case 4: {
                return isItemChecked ? R.drawable.settings_group_web_active : R.drawable.settings_group_web_green;
            }
            case 5: {
                return isItemChecked ? R.drawable.settings_group_antiphishing_active : R.drawable.settings_group_antiphishing_green;
            }
            case 6: {
                return isItemChecked ? R.drawable.settings_group_additional_active : R.drawable.settings_group_additional_green;
            }
            case 1001: {
                return isItemChecked ? R.drawable.settings_group_additional_help_active : R.drawable.settings_group_additional_help_green;
            }
        }
        // Zero makes getView clear the icon.
        return 0;
    }

    // Builds an obfuscated string from the ENCODED table.
    private static String decode(int length, int offset, int seed) {
        // The result holds length + 15 bytes, and the first byte is seed + 65.
        int size = length + 15;
        int value = seed + 65;
        int index = -1;
        // Position starts at 171 - offset and advances before each read, so the first step comes
        // from ENCODED[172 - offset].
        int position = 171 - offset;
        byte[] data = ENCODED;
        byte[] result = new byte[size];
        int last = size - 1;
        if (data == null) {
            value = position + value;
        }
        while (true) {
            index++;
            position++;
            result[index] = (byte) value;
            if (index == last) {
                return new String(result, 0).intern();
            }
            // Each next character adds the next table byte, and the byte cast keeps the low 8
            // bits.
            value += data[position];
        }
    }
}
