/*
 * Wipes the web filter exclusion list when the dialog button it is attached to is pressed: it
 * clears the shared ExclusionList, saves it, then refreshes the pane's list.
 */
package app.core;

import android.content.DialogInterface;

import com.dorrarex.components.urlfilter.ExclusionList;
import com.evvania.kmsshared.KMSApplication;

class WebFilterClearListener implements android.content.DialogInterface.OnClickListener {
    final ExclusionListPane pane;

    WebFilterClearListener(ExclusionListPane exclusionlistpane) {
        super();
        pane = exclusionlistpane;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        ExclusionList.getInstance(KMSApplication.appContext).clear();
        ExclusionList.getInstance(KMSApplication.appContext).save();
        // Refreshing after the save makes the pane's list show the now-empty contents.
        pane.adapter.notifyDataSetChanged();
    }
}
