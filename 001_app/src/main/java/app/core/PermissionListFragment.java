/*
 * Lists icons and descriptions for a set of permission names in a plain LinearLayout. newInstance
 * stores a non-empty name array in the arguments under a key built from encodedBytes. onCreateView
 * reads it back with the same decode arguments and turns each name into a PermissionItem with its
 * description resource and group icon. It drops duplicates and adds one view per item through
 * PermissionListAdapter.getView, so the adapter only builds rows and is never attached to a list
 * widget.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evvania.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

@TargetApi(23)
public class PermissionListFragment extends Fragment {
    private static final byte[] encodedBytes = {107, 73, 8, 64, 2, 10, -4, -3, 0, -19, 22, 14, -4, -3, 11, 1, -9, 7, 0, 6, 52, -7, -10, -1, 18, -10, 6, -6, -70, 81, -10, 14, -4, -3, 11, 1, -9, 7, 0, 6, -81};
    private static int seed = 225;
    public static final String TAG = PermissionListFragment.class.getSimpleName();
    private PermissionListAdapter adapter;
    public static PermissionListFragment newInstance(String[] permissions) {
        // Null and empty arrays are both rejected with IllegalStateException.
        if (permissions != null && permissions.length != 0) {
            PermissionListFragment fragment = new PermissionListFragment();
            Bundle bundle = new Bundle();
            byte b;
            bundle.putStringArray(decode(b = encodedBytes[8],  b, encodedBytes[23]).intern(), permissions);
            fragment.setArguments(bundle);
            return fragment;
        } else {
            byte b;
            throw new IllegalStateException(decode(b = encodedBytes[15],  b, b|0xe).intern());
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permission_list, container, false);
        Bundle args = this.getArguments();
        if (args != null) {
            byte b;
            // The array is read without a null check, so the arguments must come from newInstance.
            String[] permissions = args.getStringArray(decode(b = encodedBytes[8],  b, encodedBytes[23]).intern());
            PermissionListAdapter.PermissionItem[] items = this.buildPermissionItems(permissions);
            LinearLayout container2 = (LinearLayout)view.findViewById(R.id.permissions_container);
            this.adapter = new PermissionListAdapter(this.getActivity(), new ArrayList<>());
            this.adapter.addAll(items);
            int count = this.adapter.getCount();

            // Every row is built at once. With a null parent, each row is inflated without a root,
            // and addView applies the LinearLayout's default layout params.
            for(int i = 0; i < count; ++i) {
                container2.addView(this.adapter.getView(i, null, null));
            }
        }

        return view;
    }

    private PermissionListAdapter.PermissionItem[] buildPermissionItems(String[] permissions) {
        // LinkedHashSet keeps the first item per description, in input order. For example, three
        // permissions where the first two share a description resource yield two rows, the first
        // carrying the first permission's icon.
        Set<PermissionListAdapter.PermissionItem> permissionItems = new LinkedHashSet();
        String[] permissionList = permissions;
        int count = permissions.length;

        for(int i = 0; i < count; ++i) {
            String permission = permissionList[i];
            permissionItems.add(new PermissionListAdapter.PermissionItem(PermissionHelper.getDescriptionRes(permission), this.getPermissionIcon(permission)));
        }

        return (PermissionListAdapter.PermissionItem[])permissionItems.toArray(new PermissionListAdapter.PermissionItem[permissionItems.size()]);
    }

    private int getPermissionIcon(String permission) {
        int icon = R.drawable.folder_normal;

        try {
            PackageManager packageManager = this.getActivity().getPackageManager();
            // 128 is PackageManager.GET_META_DATA.
            PermissionInfo permissionInfo = packageManager.getPermissionInfo(permission, 128);
            PermissionGroupInfo groupInfo = packageManager.getPermissionGroupInfo(permissionInfo.group, 128);
            // The group icon is a resource id of the package that declares the group, not of this
            // app.
            icon = groupInfo.icon;
        } catch (NameNotFoundException e) {
            // An unknown permission or group leaves folder_normal, which PermissionListAdapter
            // shows from local resources.
            Log.e(TAG, "", e);
        }

        return icon;
    }
    /**
     * Produces 17 + 5 * offset bytes, the first being 100 - 31 * key. value is the read position,
     * starting at length + 5. Each step adds the byte there minus 1 to byteIndex, which holds the
     * running byte.
     */
    private static String decode(int key, int offset, int length)
    {
        int value = 4 + length;
        int stringLength = 17 + offset * 5;
        int index = -1;
        int byteIndex = 100 - key * 31;
        byte[] buffer = encodedBytes;
        byte[] result = new byte[stringLength];
        int last = stringLength - 1;
        if (buffer == null) {
            byteIndex = last + value - 1;
        }
        while (true) {
            {
                ++value;
                ++index;
                result[index] = (byte)byteIndex;
                if (index == last) {
                    break;
                }
                byteIndex += buffer[value] - 1;
            }
        }

        return new String(result, 0);
    }
}
