/*
 * Handles a choice in an app's action dialog. Item 0 sends the APK file through a share chooser,
 * and item 1 starts a BackupThread for it. The dialog is dismissed after any choice, including
 * other indexes.
 */
package com.midavo.nurav.apkshare;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

class ShareDialogListener implements DialogInterface.OnClickListener {
    final PackageBrowser.AppInfo appInfo;
    final PackageBrowser browser;

    ShareDialogListener(PackageBrowser packageBrowser, PackageBrowser.AppInfo appInfo) {
        this.browser = packageBrowser;
        this.appInfo = appInfo;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            case 0:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(this.appInfo.apkPath)));
                this.browser.startActivity(Intent.createChooser(intent, this.browser.getString(R.string.share_apk)));
                break;
            case 1:
                new BackupThread(this, this.appInfo.apkPath).start();
                break;
            default:
                break;
        }
        dialogInterface.dismiss();
    }
}
