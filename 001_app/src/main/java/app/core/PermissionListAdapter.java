/*
 * Renders PermissionItem rows, each with a description text and an icon. The local folder_normal
 * drawable is the default PermissionListFragment uses when no group icon is found, and it is shown
 * from this app's resources. Any other id is looked up in the Resources of the package named by
 * decode(0, 0, 0) and tinted with the primary colour, falling back to local resources if that
 * package is missing. PermissionItem equality uses only the description.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvania.R;

import java.util.List;

/**
 * Context.getColor(int), used in getView, needs API 23.
 */
@TargetApi(23)
public class PermissionListAdapter extends ArrayAdapter<PermissionListAdapter.PermissionItem> {
    private static final byte[] encodedBytes = {82, -34, -54, 54, 11, -12, 12, -5, -8, -7};
    private static int seed = 194;
    private final LayoutInflater inflater;
    public PermissionListAdapter(Context context, List<PermissionItem> items) {
        super(context, R.layout.permission_item, items);
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A view is inflated only when none is given to recycle. PermissionListFragment always
        // passes null, so each of its rows is new.
        if (view == null) {
            view = this.inflater.inflate(R.layout.permission_item, parent, false);
        }
        PermissionItem item = (PermissionItem)this.getItem(position);
        TextView description = (TextView)view.findViewById(R.id.description_text);
        description.setText(item.descriptionRes);
        ImageView icon = (ImageView)view.findViewById(R.id.permission_image);
        // The default id belongs to this app, so it skips the lookup in the decode(0, 0, 0)
        // package.
        if (item.iconRes == R.drawable.folder_normal) {
            icon.setImageResource(item.iconRes);
        } else {
            Drawable ic = this.loadIcon(item.iconRes);
            // A null drawable means the package was not found. The id is then tried against this
            // app's own resources, without a tint.
            if (ic == null) {
                icon.setImageResource(item.iconRes);
            } else {
                icon.setImageDrawable(ic);
                icon.setColorFilter(this.getContext().getColor(R.color.kis_primary_color));
            }
        }

        return view;
    }

    private Drawable loadIcon(int res) {
        Resources resources = null;

        try {
            PackageManager packageManager = this.getContext().getPackageManager();
            // getResourcesForApplication throws NameNotFoundException when no installed package
            // has that name.
            resources = packageManager.getResourcesForApplication(decode(0, 0, 0).intern());
            return resources.getDrawable(res);
        } catch (NameNotFoundException e) {
            Log.e(PermissionListFragment.TAG, "", e);
            return null;
        }
    }
    /**
     * Produces 7 - 3 * length bytes, the first being 97 + 2 * key. Each step adds
     * encodedBytes[byteIndex] plus 2, with byteIndex starting at 4 + 4 * offset.
     */
    private static String decode(int key, int offset, int length)
    {
        int stringLength = 7 - length * 3;
        byte[] buffer = encodedBytes;
        int output = key * 2 + 97;
        int index = 0;
        byte[] result = new byte[stringLength];
        int byteIndex = offset * 4 + 4;
        if (buffer == null) {
            output = byteIndex + stringLength + 2;
            byteIndex++;
        }
        while (true)
        {
            result[index++] = (byte)output;
            if (index == stringLength) {
                break;
            }
            output += buffer[byteIndex] + 2;
            ++byteIndex;
        }
        return new String(result, 0);
    }
    public static class PermissionItem {
        public int iconRes;
        public int descriptionRes;
        public PermissionItem(int descriptionRes, int iconRes) {
            this.iconRes = iconRes;
            this.descriptionRes = descriptionRes;
        }
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            } else if (!(object instanceof PermissionItem)) {
                return false;
            } else {
                PermissionItem that = (PermissionItem)object;
                // Only descriptionRes decides equality, and hashCode returns it too, so two items
                // with the same text but different icons are equal.
                return this.descriptionRes == that.descriptionRes;
            }
        }

        @Override
        public int hashCode() {
            return this.descriptionRes;
        }
    }
}
