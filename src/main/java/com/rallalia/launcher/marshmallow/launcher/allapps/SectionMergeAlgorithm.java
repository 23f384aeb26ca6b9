package com.rallalia.launcher.marshmallow.launcher.allapps;

/**
 * Decides whether the next section joins the one before it, so short sections share rows.
 */
public interface SectionMergeAlgorithm {
    boolean continueMerging(AppSection section, AppSection next, int sectionAppCount, int appsPerRow, int mergeCount);
}
