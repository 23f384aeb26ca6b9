/*
 * Static ad tables: placementKeys, nameResIds, iconResIds and layoutConfigs each hold four
 * entries, so index i stays meaningful across them only while their lengths are kept equal; every
 * layoutConfigs row holds three numbers.
 */
package com.rallalia.launcher.marshmallow.ad;

import com.rallalia.launcher.marshmallow.R;

/**
 * 广告配置类
 */
public final class AdConfig {
    // 广告位key
    public static final String[] placementKeys = {
            "kkm_facebook_ad",
            "kkm_ad_second",
            "kkm_ad_third",
            "lo_shuffle"
    };

    // 广告标题资源id
    public static final int[] nameResIds = {
            R.string.desktop_ad_hot_apps,
            2131624922,
            2131624939,
            2131624860
    };

    // 广告图标资源id
    public static final int[] iconResIds = {
            2130838049,
            2130837997,
            2130837996,
            2130837764
    };

    // 广告布局配置
    public static final int[][] layoutConfigs = new int[][]{
            {1, 1, 4},
            {2, 2, 4},
            {3, 0, 4},
            {1, 2, 4}
    };

    /**
     * Holds a single entry, so only index 0 is valid.
     */
    public static final int[] defaultIds = {
            8082
    };
}
