package com.rallalia.launcher.marshmallow.launcher;

import com.rallalia.launcher.marshmallow.launcher.allapps.AppSection;
import com.rallalia.launcher.marshmallow.launcher.allapps.SectionMergeAlgorithm;

/**
 * The next section joins while the last row holds fewer than minAppsPerRow apps, the merged
 * section is under three rows and fewer than two sections were merged into it.
 */
final class PartialSectionMergeAlgorithm implements SectionMergeAlgorithm {
    private final int minAppsPerRow;

    PartialSectionMergeAlgorithm(int minAppsPerRow) {
        this.minAppsPerRow = minAppsPerRow;
    }

    @Override
    public boolean continueMerging(AppSection section, AppSection next, int sectionAppCount, int appsPerRow, int mergeCount) {
        int rows = sectionAppCount / appsPerRow;
        int lastRow = sectionAppCount % appsPerRow;
        return lastRow > 0 && lastRow < minAppsPerRow && rows < 3 && mergeCount < 2;
    }
}
