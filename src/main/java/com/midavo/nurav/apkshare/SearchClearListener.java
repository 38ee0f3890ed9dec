package com.midavo.nurav.apkshare;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchClearListener implements View.OnClickListener {
    final PackageBrowser browser;

    SearchClearListener(PackageBrowser packageBrowser) {
        this.browser = packageBrowser;
    }

    public void onClick(View view) {
        // 8 is View.GONE; the keyboard is then hidden using the clicked view's window token.
        this.browser.searchView.setVisibility(8);
        this.browser.adapter.filter("");
        ((InputMethodManager) this.browser.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
