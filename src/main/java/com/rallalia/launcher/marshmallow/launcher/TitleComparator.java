/*
 * Orders FolderInfo items by trimmed title, using the default locale's Collator. For example, "
 * Music" and "Music" compare equal, and elements of any other type throw ClassCastException.
 */
package com.rallalia.launcher.marshmallow.launcher;

import java.text.Collator;
import java.util.Comparator;

final class TitleComparator implements Comparator {
    final AllAppsPage page;

    TitleComparator(AllAppsPage page) {
        this.page = page;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        FolderInfo folderInfo = (FolderInfo) obj;
        FolderInfo folderInfo2 = (FolderInfo) obj2;
        return Collator.getInstance().compare(folderInfo.title.toString().trim(), folderInfo2.title.toString().trim());
    }
}
