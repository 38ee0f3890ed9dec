/*
 * Dialog click listener that ignores every click; it keeps the browser reference but never uses
 * it.
 */
package com.midavo.nurav.apkshare;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final PackageBrowser browser;

    NoOpDialogListener(PackageBrowser packageBrowser) {
        this.browser = packageBrowser;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
