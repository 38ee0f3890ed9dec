/*
 * Builds a label-sorted list of installed apps and shows each as a row with a tick box and a mark.
 * The mark shows when the app's APK has no copy yet under its own per-package folder in the app's
 * external files directory. Loading runs on HandlerSetupThread and bulk backup on
 * ArchiveCheckThread, while a progress dialog and the title-bar spinner are shown. The full list
 * sits in apps and is read by the adapter's filter, so searching only swaps which of the same
 * AppInfo objects are shown. Their selected and needsBackup flags therefore survive filtering.
 */
package com.midavo.nurav.apkshare;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the installed apps; a tapped app's APK is shared or backed up, ticked ones are backed up
 * together from the menu, and the search bar filters the list by label.
 */
public class PackageBrowser extends ListActivity implements TextWatcher {
    /**
     * Full label-sorted list set by the adapter's constructor; filter always reads from it rather
     * than from the shown subset, so widening a query brings rows back.
     */
    List apps;
    AppListAdapter adapter;
    BrowserHandler handler;
    View searchView;

    /**
     * Row state for one app. The copy inside backupDir keeps the APK's own file name, so a
     * sourceDir ending in alpha.apk is checked as backupDir/alpha.apk.
     */
    static class AppInfo {
        String label;
        String apkPath;
        String backupDir;
        boolean selected;
        boolean backupOk;
        boolean needsBackup;
    }

    class AppListAdapter extends ItemListAdapter {
        final PackageBrowser browser;
        final SelectToggleListener toggleListener = new SelectToggleListener(this);

        AppListAdapter(PackageBrowser packageBrowser) {
            super(packageBrowser, R.layout.row);
            this.browser = packageBrowser;
            PackageManager packageManager = packageBrowser.getPackageManager();
            List list = new ArrayList();
            for (ApplicationInfo applicationInfo : packageManager.getInstalledApplications(0)) {
                AppInfo appInfo = new AppInfo();
                appInfo.label = applicationInfo.loadLabel(packageManager).toString();
                appInfo.apkPath = applicationInfo.sourceDir;
                // One subfolder per package name keeps copies of different apps apart even when
                // their APK files share a name.
                appInfo.backupDir = new File(packageBrowser.getExternalFilesDir(null), applicationInfo.packageName).getPath();
                // Worked out once at load and only checks that a file of that name exists, not
                // what it contains.
                appInfo.needsBackup = !new File(appInfo.backupDir, new File(appInfo.apkPath).getName()).exists();
                list.add(appInfo);
            }
            Collections.sort(list, new AppLabelComparator());
            // Stored on the activity before setItems, because filter later reads browser.apps.
            this.browser.apps = list;
            setItems(list);
        }

        public void bindView(View view, Object obj) {
            AppInfo appInfo = (AppInfo) obj;
            ((TextView) view.findViewById(R.id.label)).setText(appInfo.label);
            CheckBox checkBox = view.findViewById(R.id.check);
            checkBox.setChecked(appInfo.selected);
            // A single listener instance serves the tick box of every bound row.
            checkBox.setOnClickListener(this.toggleListener);
            // View.INVISIBLE keeps the rows aligned.
            view.findViewById(R.id.mark).setVisibility(appInfo.needsBackup ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Case-insensitive substring match on the label; an empty query matches every app and
         * restores the full list. Example: query ET becomes et, which keeps beta and drops alpha.
         */
        void filter(String text) {
            String query = text.toLowerCase();
            List list = new ArrayList();
            for (AppInfo appInfo : (List<AppInfo>) this.browser.apps) {
                if (appInfo.label.toLowerCase().contains(query)) {
                    list.add(appInfo);
                }
            }
            setItems(list);
            // Makes the ListView rebind its rows against the new subset.
            notifyDataSetChanged();
        }
    }

    /**
     * Copies the APK into backupDir under its own file name; false when it can't be copied whole.
     */
    static boolean backupApk(String apkPath, String backupDir) {
        File apk = new File(apkPath);
        File dir = new File(backupDir);
        // The mkdirs result is ignored; if the folder can't be made, opening the output stream
        // throws and the method returns false.
        dir.mkdirs();
        try (InputStream in = new FileInputStream(apk); OutputStream out = new FileOutputStream(new File(dir, apk.getName()))) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of stream, so the loop ends there and true is returned only
            // after the whole file has been written.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Requested before the layout is set.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.main);
        this.searchView = findViewById(R.id.searchView);
        ((EditText) findViewById(R.id.search)).addTextChangedListener(this);
        findViewById(R.id.clear).setOnClickListener(new SearchClearListener(this));
        this.handler = new BrowserHandler(this);
        // The handler is assigned before the loading thread starts, so it is already set when that
        // thread runs.
        showDialog(0);
        setProgressBarIndeterminateVisibility(true);
        new HandlerSetupThread(this).start();
    }

    protected Dialog onCreateDialog(int id) {
        // Dialog 0 shows while the list loads, dialog 1 while the selected apps are backed up.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(id == 0 ? R.string.loading : R.string.backing_up));
        return progressDialog;
    }

    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // position indexes the adapter's current, possibly filtered items, not apps.
        AppInfo appInfo = (AppInfo) this.adapter.getItemAt(position);
        // The order of the two items fixes the index handed to ShareDialogListener: 0 shares the
        // APK, 1 backs it up.
        new AlertDialog.Builder(this).setTitle(appInfo.label)
                .setItems(new CharSequence[]{getString(R.string.share_apk), getString(R.string.backup)}, new ShareDialogListener(this, appInfo))
                .setNegativeButton(android.R.string.cancel, new NoOpDialogListener(this)).show();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 0 and 1 are what onOptionsItemSelected branches on.
        menu.add(0, 0, 0, R.string.backup_selected);
        menu.add(0, 1, 0, R.string.search);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Any id other than 0 is handled as search.
        if (menuItem.getItemId() == 0) {
            showDialog(1);
            setProgressBarIndeterminateVisibility(true);
            // Dialog and spinner go up before the thread starts, so they cover the whole
            // background run.
            new ArchiveCheckThread(this).start();
        } else {
            this.searchView.setVisibility(View.VISIBLE);
        }
        return true;
    }

    public void afterTextChanged(Editable editable) {
        // Runs after every edit, so each keystroke filters the full list again.
        this.adapter.filter(editable.toString());
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
