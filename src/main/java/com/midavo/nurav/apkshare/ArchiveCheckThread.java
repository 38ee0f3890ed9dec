/*
 * Backs up each selected app in the browser's list on a worker thread, one after another. When all
 * are done it posts message 2, so the handler can refresh the list and close dialog 1.
 */
package com.midavo.nurav.apkshare;

import java.util.List;

class ArchiveCheckThread extends Thread {
    final PackageBrowser browser;

    ArchiveCheckThread(PackageBrowser packageBrowser) {
        this.browser = packageBrowser;
    }

    public void run() {
        for (PackageBrowser.AppInfo appInfo : (List<PackageBrowser.AppInfo>) this.browser.apps) {
            if (appInfo.selected) {
                try {
                    // An exception leaves backupOk and needsBackup unchanged. A false return sets
                    // backupOk to false but keeps needsBackup as it was.
                    appInfo.backupOk = PackageBrowser.backupApk(appInfo.apkPath, appInfo.backupDir);
                    if (appInfo.backupOk) {
                        appInfo.needsBackup = false;
                    }
                } catch (Exception e) {
                    // A failed backup keeps the previous result
                }
            }
        }
        if (this.browser.handler != null) {
            this.browser.handler.sendEmptyMessage(2);
        }
    }
}
