/*
 * Builds the app list adapter on a worker thread, then posts message 0 so the handler attaches it
 * and closes the loading dialog.
 */
package com.midavo.nurav.apkshare;

class HandlerSetupThread extends Thread {
    final PackageBrowser browser;

    HandlerSetupThread(PackageBrowser packageBrowser) {
        this.browser = packageBrowser;
    }

    public void run() {
        this.browser.adapter = this.browser.new AppListAdapter(this.browser);
        if (this.browser.handler != null) {
            this.browser.handler.sendEmptyMessage(0);
        }
    }
}
