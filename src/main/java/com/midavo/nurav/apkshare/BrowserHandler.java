/*
 * Applies on the UI side the results that worker threads post. Message 0 attaches the newly built
 * adapter and closes the loading dialog. Message 1 reports one app's backup in a toast. Message 2
 * refreshes the list after a batch backup and closes its dialog.
 */
package com.midavo.nurav.apkshare;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class BrowserHandler extends Handler {
    final PackageBrowser browser;

    BrowserHandler(PackageBrowser packageBrowser) {
        this.browser = packageBrowser;
    }

    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 0:
                // App list loaded
                this.browser.setListAdapter(this.browser.adapter);
                this.browser.setProgressBarIndeterminateVisibility(false);
                this.browser.dismissDialog(0);
                break;
            case 1:
                // Single backup finished
                boolean backupOk = ((PackageBrowser.AppInfo) message.obj).backupOk;
                // The list is redrawn only on success; a failure only shows the failure toast.
                if (backupOk) {
                    this.browser.adapter.notifyDataSetChanged();
                }
                // On success the text is the saved_to string, then a space, then the AppInfo's
                // backup directory.
                Toast.makeText(this.browser, backupOk ? this.browser.getString(R.string.saved_to) + " " + ((PackageBrowser.AppInfo) message.obj).backupDir : this.browser.getString(R.string.backup_fail), Toast.LENGTH_LONG).show();
                break;
            case 2:
                // Backup of selected apps finished
                this.browser.adapter.notifyDataSetChanged();
                this.browser.setProgressBarIndeterminateVisibility(false);
                // Dialog 1 must have been shown through showDialog before this message arrives, or
                // dismissDialog throws.
                this.browser.dismissDialog(1);
                break;
            default:
                break;
        }
    }
}
