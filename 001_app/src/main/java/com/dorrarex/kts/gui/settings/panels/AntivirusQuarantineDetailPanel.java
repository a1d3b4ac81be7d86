package com.dorrarex.kts.gui.settings.panels;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.norsavia.antivirus.QuarantineItemInfo;
import com.evvania.R;
import com.evvania.antivirus.gui.QuarantineOperation;

import app.core.AlertDialog2;
import app.core.QuarantineAdapter;
import app.core.QuarantineListener;
import app.core.SettingsDetailBase;

/**
 * The quarantine (the antivirus panel's item 10): the quarantined files, page by page as the
 * adapter loads them while the panel is shown. A file's row offers restore or delete; the button
 * under the list clears the quarantine.
 */
public class AntivirusQuarantineDetailPanel extends SettingsDetailBase
        implements QuarantineListener, View.OnClickListener, AbsListView.OnScrollListener {

    private ListView list;
    private QuarantineAdapter quarantine;

    public AntivirusQuarantineDetailPanel(LayoutInflater inflater, Fragment fragment) {
        super(inflater, fragment);
    }

    @Override
    protected View createContentView(ViewGroup root) {
        View view = layoutInflater.inflate(R.layout.kts_settings_detail_quarantine, null);
        list = (ListView) view.findViewById(R.id.quarantine_list);
        quarantine = new QuarantineAdapter(fragment.getActivity(), layoutInflater, this, null, this);
        list.setAdapter(quarantine);
        list.setOnScrollListener(this);
        view.findViewById(R.id.quarantine_clear).setOnClickListener(this);
        quarantine.start();
        return view;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.quarantine_clear) {
            quarantine.clearAll();
            return;
        }
        final QuarantineItemInfo item = quarantine.getQuarantineItem(list.getPositionForView(view));
        if (item == null) {
            return;
        }
        new AlertDialog2.Builder(fragment.getActivity())
                .setTitle(item.mFileName)
                .setItems(new CharSequence[] {context.getString(R.string.str_av_quarantine_restore),
                        context.getString(R.string.str_av_quarantine_delete)}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            quarantine.restoreItem(item.mQuarantineName);
                        } else if (which == 1) {
                            quarantine.removeItem(item.mQuarantineName);
                        }
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.str_av_quarantine_cancel, null).create().show();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (quarantine != null) {
            quarantine.onScrollChanged(firstVisibleItem + visibleItemCount, visibleItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onOperationFinished(QuarantineOperation operation, final boolean ok) {
        final Activity activity = fragment.getActivity();
        if (activity != null && !ok) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, R.string.str_av_quarantine_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onDataChanged() {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    quarantine.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onPause() {
        if (quarantine != null) {
            quarantine.stop();
        }
    }

    /** The settings fragment pauses the panel once it is created and hands it each resume here. */
    @Override
    public void onSettingsUpdated() {
        if (quarantine != null) {
            quarantine.start();
        }
    }

    /** The panel has no dialogs of its own (the row's choice is shown at once). */
    public Dialog createDialog(int id) {
        return null;
    }

    @Override
    protected void refreshItem(int position) {
    }

    @Override
    protected String getTitle() {
        return context.getString(R.string.str_av_quarantine_title);
    }

    @Override
    public int getSettingsId() {
        return 5;
    }
}
