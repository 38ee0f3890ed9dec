/*
 * Backs up one app's APK off the UI thread and records the outcome on the dialog listener's
 * AppInfo. It then posts message 1 carrying that AppInfo, so the handler can report the result.
 */
package com.midavo.nurav.apkshare;

class BackupThread extends Thread {
    final String path;
    final ShareDialogListener listener;

    BackupThread(ShareDialogListener shareDialogListener, String apkPath) {
        this.listener = shareDialogListener;
        this.path = apkPath;
    }

    public void run() {
        boolean backupApk = PackageBrowser.backupApk(this.path, this.listener.appInfo.backupDir);
        this.listener.appInfo.backupOk = backupApk;
        // needsBackup is cleared only on success.
        if (backupApk) {
            this.listener.appInfo.needsBackup = false;
        }
        if (this.listener.browser.handler != null) {
            this.listener.browser.handler.sendMessage(this.listener.browser.handler.obtainMessage(1, this.listener.appInfo));
        }
    }
}
