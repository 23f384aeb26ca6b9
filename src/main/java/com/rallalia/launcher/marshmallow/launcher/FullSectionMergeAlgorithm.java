package com.rallalia.launcher.marshmallow.launcher;

import com.rallalia.launcher.marshmallow.launcher.allapps.AppSection;
import com.rallalia.launcher.marshmallow.launcher.allapps.SectionMergeAlgorithm;

/**
 * Every section joins the one before it: the apps run on without breaks.
 */
final class FullSectionMergeAlgorithm implements SectionMergeAlgorithm {
    @Override
    public boolean continueMerging(AppSection section, AppSection next, int sectionAppCount, int appsPerRow, int mergeCount) {
        return true;
    }
}
