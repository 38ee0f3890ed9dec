/*
 * Drives PackageBrowser under Robolectric with fake installed packages whose APKs are small temp
 * files. It checks list order, sharing, single and bulk backup, and search through the real views
 * and dialogs. start installs the packages through the shadow package manager, builds the
 * activity, then waits for the background load to finish. Loading and backups complete off the
 * main thread, so idleUntil alternates short sleeps with draining the main looper until a
 * condition holds. The test app's own package is also listed, under the label APK Share.
 */
package com.midavo.nurav.apkshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PackageBrowserTest {
    /**
     * A fresh folder per test, so APK files and their copies never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    PackageBrowser browser;

    void start(String... labels) throws Exception {
        for (String label : labels) {
            File apk = this.tmp.newFile(label + ".apk");
            // Content differs per label, so assertCopied can tell one app's copy from another's.
            Files.write(apk.toPath(), ("apk of " + label).getBytes());
            PackageInfo info = new PackageInfo();
            info.packageName = "test." + label;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = info.packageName;
            info.applicationInfo.sourceDir = apk.getPath();
            // nonLocalizedLabel is what loadLabel returns for these packages, making the label the
            // row text.
            info.applicationInfo.nonLocalizedLabel = label;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // Packages must be installed before this point, because the adapter reads them only when
        // it is built.
        this.browser = Robolectric.buildActivity(PackageBrowser.class).setup().get();
        idleUntil(() -> this.browser.getListAdapter() != null);
    }

    void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about 5 seconds; sleeping lets worker threads progress and
        // idle runs whatever they posted to the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition never held within the rounds.
        assertTrue(done.getAsBoolean());
    }

    View row(int position) {
        // Child index equals list position only while every row is on screen, which holds for
        // these few apps.
        return this.browser.getListView().getChildAt(position);
    }

    List<String> rowLabels() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < this.browser.getListView().getChildCount(); i++) {
            labels.add(((TextView) row(i).findViewById(R.id.label)).getText().toString());
        }
        return labels;
    }

    PackageBrowser.AppInfo app(int position) {
        return (PackageBrowser.AppInfo) this.browser.adapter.getItemAt(position);
    }

    File copyOf(PackageBrowser.AppInfo appInfo) {
        return new File(appInfo.backupDir, new File(appInfo.apkPath).getName());
    }

    void assertCopied(PackageBrowser.AppInfo appInfo) throws Exception {
        assertArrayEquals(Files.readAllBytes(new File(appInfo.apkPath).toPath()), Files.readAllBytes(copyOf(appInfo).toPath()));
    }

    void choose(int position, int choice) {
        // Position is also passed as the id; the click opens the choice dialog, whose item 0
        // shares and item 1 backs up.
        this.browser.getListView().performItemClick(row(position), position, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
    }

    @Test
    public void listsInstalledAppsByLabelAndClosesLoadingDialog() throws Exception {
        start("gamma", "Beta", "alpha");
        // The latest dialog is the loading one, and it must already be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The test app sorts in among the fake ones, giving alpha, APK Share, Beta, gamma.
        assertEquals(List.of("alpha", "APK Share", "Beta", "gamma"), rowLabels());
        // A fresh temp APK has no copy yet, so its mark is visible.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.mark).getVisibility());
    }

    @Test
    public void sharesTappedAppsApk() throws Exception {
        start("alpha");
        choose(0, 0);
        // The started activity carries the send intent as EXTRA_INTENT, as a chooser intent does.
        Intent send = shadowOf(this.browser).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(app(0).apkPath)), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backsUpTappedAppAndToastsWhere() throws Exception {
        start("alpha");
        choose(0, 1);
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Saved to " + app(0).backupDir, ShadowToast.getTextOfLatestToast());
        assertCopied(app(0));
        assertFalse(app(0).needsBackup);
        assertEquals(View.INVISIBLE, row(0).findViewById(R.id.mark).getVisibility());
    }

    @Test
    public void failedBackupToastsFailureAndStillNeedsBackup() throws Exception {
        start("alpha");
        // Deleting the source makes opening it fail, which drives backupApk down its false path.
        new File(app(0).apkPath).delete();
        choose(0, 1);
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Backup failed", ShadowToast.getTextOfLatestToast());
        assertTrue(app(0).needsBackup);
    }

    @Test
    public void backsUpTickedAppsOnly() throws Exception {
        start("alpha", "beta");
        // Rows 0 and 2 are alpha and beta; row 1 is APK Share and stays unticked.
        row(0).findViewById(R.id.check).performClick();
        row(2).findViewById(R.id.check).performClick();
        shadowOf(this.browser).clickMenuItem(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is fetched before waiting, so the wait watches the backup dialog itself.
        idleUntil(() -> !dialog.isShowing());
        assertCopied(app(0));
        assertCopied(app(2));
        assertFalse(app(2).needsBackup);
        // The unticked app gets no copy.
        assertFalse(copyOf(app(1)).exists());
    }

    @Test
    public void backupWithNothingTickedCopiesNothingAndCloses() throws Exception {
        start("alpha");
        shadowOf(this.browser).clickMenuItem(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        idleUntil(() -> !dialog.isShowing());
        assertFalse(copyOf(app(0)).exists());
    }

    @Test
    public void searchFiltersByLabelIgnoringCaseAndClearShowsAll() throws Exception {
        start("alpha", "beta");
        shadowOf(this.browser).clickMenuItem(1);
        assertEquals(View.VISIBLE, this.browser.searchView.getVisibility());
        ((EditText) this.browser.findViewById(R.id.search)).setText("ET");
        idleUntil(() -> this.browser.getListView().getChildCount() == 1);
        assertEquals(List.of("beta"), rowLabels());
        row(0).findViewById(R.id.check).performClick();
        // Index 2 of the full list is beta, showing the tick set the flag on the AppInfo shared
        // with the filtered view.
        assertTrue(((PackageBrowser.AppInfo) this.browser.apps.get(2)).selected);
        this.browser.findViewById(R.id.clear).performClick();
        // Three rows again: alpha, APK Share and beta.
        idleUntil(() -> this.browser.getListView().getChildCount() == 3);
        assertEquals(View.GONE, this.browser.searchView.getVisibility());
    }
}
