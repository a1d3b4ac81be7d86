/*
 * Shows a list of CacheKey entries inside a wrapper that switches between progress and content,
 * with an optional action button and a license-expired banner. Subclasses supply rows through
 * getItems and react through onItemClick, onItemLongClick and onButtonClick. reloadItems and
 * removeItem change the items vector that ItemAdapter reads, then refresh the empty-state views
 * and the adapter. Each row stores its position as its view tag, which onClick and
 * ItemLongClickListener2 read back. isItemEnabled, combining the license and lock hooks, decides
 * row focusability, row icons and the button state.
 */
package app.core;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvania.R;

import java.util.Vector;

public abstract class BaseListFragment extends BaseFragment implements View.OnFocusChangeListener, AdapterView.OnItemSelectedListener, View.OnClickListener {

    private View progressView;
    private FrameLayout container;
    private ListView listView;

    /**
     * Backing list read by ItemAdapter. It starts empty, so the adapter reports zero rows until
     * reloadItems replaces it.
     */
    private Vector<CacheKey> items = new Vector<CacheKey>();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The wrapper holds both the progress view and the container, and showProgress and
        // showContent toggle between them.
        View containerView = layoutInflater.inflate(R.layout.fragment_progress, viewGroup, false);
        progressView = containerView.findViewById(R.id.progress_view);

        container = (FrameLayout) containerView.findViewById(R.id.container_view);
        // Subclass content is inflated into the container, so its list must use android.R.id.list
        // to be found next.
        layoutInflater.inflate(getContentLayout(), container);
        (listView = (ListView) containerView.findViewById(android.R.id.list)).setItemsCanFocus(isItemEnabled());
        listView.setOnItemSelectedListener(this);
        listView.setAdapter(new ItemAdapter());

        // The button is optional: it is set up only if the layout has one and the subclass returns
        // a ButtonSpec. Its icon and enabled state follow isItemEnabled.
        Button button = (Button) containerView.findViewById(R.id.activity_button);
        ButtonSpec spec = getButtonSpec();
        if (button != null && spec != null) {
            boolean enabled = isItemEnabled();
            if (enabled) {
                button.setCompoundDrawablesWithIntrinsicBounds(spec.enabledIconRes, 0, 0, 0);
            } else {
                button.setCompoundDrawablesWithIntrinsicBounds(spec.disabledIconRes, 0, 0, 0);
            }
            button.setEnabled(enabled);
            button.setText(spec.textRes);
            button.setOnClickListener(this);
        }

        // May be null when the layout has no banner, in which case onResume skips the license
        // check.
        licenseLayout = containerView.findViewById(R.id.LicenseExpiredLayout);
        return containerView;
    }

    protected int getContentLayout() {
        return R.layout.contacts;
    }

    protected boolean isLockable() {
        return true;
    }

    class ItemAdapter extends BaseAdapter {
        // outer fragment, used by ItemLongClickListener2
        final BaseListFragment fragment = BaseListFragment.this;
        private LayoutInflater inflater;

        public ItemAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public boolean isEnabled(int i) {
            return true;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return getItemAt(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View itemView;
            // Reuses the row view handed back by the list and inflates a new one only when none is
            // given.
            if (view == null) {
                itemView = inflater.inflate(getItemLayout(), null);
            } else {
                itemView = view;
            }
            boolean enabled = isItemEnabled();
            itemView.setEnabled(enabled);
            TextView name = (TextView) itemView.findViewById(R.id.TextView01);
            TextView info = (TextView) itemView.findViewById(R.id.TextView02);
            ImageView icon = (ImageView) itemView.findViewById(R.id.ImageView01);

            // Enabled rows use the CacheKey's second icon, and disabled rows use its third.
            if (enabled) {
                icon.setImageResource(items.get(i).second);
                name.setSingleLine();
            } else {
                icon.setImageResource(items.get(i).third);
            }

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) name.getLayoutParams();
            String tag = items.get(i).tag;
            // Rows whose first field is 1 or whose tag is blank show only a vertically centred
            // name, while others show the tag below it. Padding converts dp to pixels with
            // rounding: for example, 2dp at density 2.0 gives (int)(4.0+0.5) = 4 px, and 4dp at
            // density 1.5 gives (int)(6.0+0.5) = 6 px.
            if (items.get(i).first == 1 || StringUtils2.isBlank(tag)) {
                lp.gravity = Gravity.CENTER_VERTICAL;
                name.setPadding(0, 0, 0, (int) (2 * getResources().getDisplayMetrics().density + 0.5f));
                info.setVisibility(View.GONE);
            } else {
                lp.gravity = Gravity.TOP;
                info.setVisibility(View.VISIBLE);
                info.setSingleLine();
                info.setText(tag);
                info.setPadding(0, 0, 0, (int) (4 * getResources().getDisplayMetrics().density + 0.5f));
            }
            name.setText(items.get(i).name);
            name.setLayoutParams(lp);

            // Listeners are reattached on every bind. The position stored as the tag is what
            // onClick and ItemLongClickListener2 cast back to Integer.
            itemView.setOnClickListener(BaseListFragment.this);
            itemView.setOnLongClickListener(new ItemLongClickListener2(this));
            itemView.setTag(i);
            itemView.setOnFocusChangeListener(BaseListFragment.this);
            // Hook for subclasses to adjust the row after the default binding.
            onItemBound(itemView, i);
            return itemView;
        }

        public CacheKey getItemAt(int i) {
            return items.get(i);
        }
    }

    protected abstract Vector<CacheKey> getItems();

    protected boolean isButtonLongPressEnabled() {
        return false;
    }

    protected boolean onItemLongClick(int i) {
        return false;
    }

    /**
     * Replaces the whole backing vector with the subclass's fresh list. It must run only while the
     * fragment's view exists, since refreshViews throws otherwise.
     */
    protected void reloadItems() {
        items = getItems();
        refreshViews();
    }

    /**
     * Removes by position: the long is narrowed to an int index, so id must be a current row
     * position, such as the one taken from a row's view tag.
     */
    protected void removeItem(long id) {
        items.remove((int) id);
        refreshViews();
    }

    /**
     * Needs a created view; a null getView raises NullPointerException.
     */
    private void refreshViews() {
        View activityView = getView();
        if (activityView == null) {
            // fatal error
            throw new NullPointerException();
        }

        View noDataInfoLayout = activityView.findViewById(R.id.noDataInfoLayout);
        if (noDataInfoLayout != null) {
            // The no-data hint appears only for an empty list. The lock view is hidden when the
            // list is empty and the fragment is lockable, and shown in every other case.
            noDataInfoLayout.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
        View lockUserView = activityView.findViewById(R.id.lock);
        if (lockUserView != null) {
            lockUserView.setVisibility(items.isEmpty() && isLockable() ? View.GONE : View.VISIBLE);
        }
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    protected int getItemLayout() {
        return R.layout.import_sms_item;
    }

    protected void onItemBound(View itemBound, int i) {
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Marks the selected row's info line as selected while it is visible, and onFocusChange
        // clears it when the row loses focus.
        TextView infoView = (TextView) view.findViewById(R.id.TextView02);
        if (infoView != null && infoView.getVisibility() == View.VISIBLE) {
            infoView.setSelected(true);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        if (!b) {
            TextView infoView = (TextView) view.findViewById(R.id.TextView02);
            if (infoView != null && infoView.getVisibility() == View.VISIBLE) {
                infoView.setSelected(false);
            }
        }
    }

    protected void onButtonClick() {
    }

    protected abstract void onItemClick(int i);

    /**
     * Rows and button are enabled only when both hooks return true, and both default to true.
     */
    protected boolean isItemEnabled() {
        return isLicenseValid() && isLockable();
    }

    @Override
    public void onClick(View view) {
        // Only the action button is a Button here; any other clicked view is a row whose tag holds
        // its position.
        if (view instanceof Button) {
            onButtonClick();
        } else {
            onItemClick((Integer) view.getTag());
        }
    }

    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        container.setVisibility(View.GONE);
    }

    public void showContent() {
        progressView.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Resource ids for the optional action button's label and for its icons in the enabled and
     * disabled states.
     */
    public static class ButtonSpec {
        public final int textRes;
        public final int enabledIconRes;
        public final int disabledIconRes;

        public ButtonSpec(int textRes, int enabledIconRes, int disabledIconRes) {
            this.textRes = textRes;
            this.enabledIconRes = enabledIconRes;
            this.disabledIconRes = disabledIconRes;
        }
    }

    protected ButtonSpec getButtonSpec() {
        return null;
    }

    private View licenseLayout;

    @Override
    public void onResume() {
        super.onResume();
        if (licenseLayout == null) {
            return;
        }
        // Rechecked on every resume, so the banner follows changes in isLicenseValid.
        if (!isLicenseValid()) {
            licenseLayout.setVisibility(View.VISIBLE);
        } else {
            licenseLayout.setVisibility(View.GONE);
        }
    }

    protected boolean isLicenseValid() {
        return true;
    }

}
