/*
 * Sorts app entries by label with a Collator for the default locale, so ordering follows that
 * language's rules rather than raw character codes.
 */
package com.midavo.nurav.apkshare;

import java.text.Collator;
import java.util.Comparator;

final class AppLabelComparator implements Comparator {
    private final Collator collator = Collator.getInstance();

    public final int compareByLabel(PackageBrowser.AppInfo appInfo, PackageBrowser.AppInfo appInfo2) {
        return this.collator.compare(appInfo.label, appInfo2.label);
    }

    public int compare(Object obj, Object obj2) {
        return compareByLabel((PackageBrowser.AppInfo) obj, (PackageBrowser.AppInfo) obj2);
    }
}
