/*
 * Flips the selected flag of the app whose row contains the clicked control, then redraws the list
 * so the change shows.
 */
package com.midavo.nurav.apkshare;

import android.view.View;

class SelectToggleListener implements View.OnClickListener {
    final PackageBrowser.AppListAdapter adapter;

    SelectToggleListener(PackageBrowser.AppListAdapter appListAdapter) {
        this.adapter = appListAdapter;
    }

    public void onClick(View view) {
        // The row two levels up carries its position as tag
        PackageBrowser.AppInfo appInfo = (PackageBrowser.AppInfo) this.adapter.browser.adapter.getItemAt(((Integer) ((View) ((View) view.getParent()).getParent()).getTag()).intValue());
        // Selected entries are the ones ArchiveCheckThread backs up.
        appInfo.selected = !appInfo.selected;
        this.adapter.notifyDataSetChanged();
    }
}
