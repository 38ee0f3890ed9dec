/*
 * Closes the search box: it hides the search view, passes an empty query to the adapter's filter
 * and hides the soft keyboard.
 */
package com.midavo.nurav.apkshare;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchClearListener implements View.OnClickListener {
    final PackageBrowser browser;

    SearchClearListener(PackageBrowser packageBrowser) {
        this.browser = packageBrowser;
    }

    public void onClick(View view) {
        // The keyboard is then hidden using the clicked view's window token.
        this.browser.searchView.setVisibility(View.GONE);
        // The adapter must be non-null here; HandlerSetupThread sets it when it runs.
        this.browser.adapter.filter("");
        ((InputMethodManager) this.browser.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
