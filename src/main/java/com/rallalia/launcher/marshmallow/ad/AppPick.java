package com.rallalia.launcher.marshmallow.ad;

import com.batmobi.Ad;

/**
 * One recommended app shown as an ad: what AdManager.convertAds takes from a Batmobi ad.
 */
public class AppPick {
    /** Where the pick comes from; 1 for a Batmobi ad. */
    public int sourceType;
    public String title;
    /** The ad's campaign id. */
    public int position;
    /** Package name of the offered app. */
    public String offerKey;
    public String iconUrl;
    public String description;
    /** For a config pick: the path of its downloaded icon. */
    public String packageName;
    /** Link posted when the pick is opened. */
    public String trackLink;
    /** For a config pick: the store link it opens. */
    public String option1;
    /** A pick the config marks as paid for. */
    public boolean isSponsored;
    /** The Batmobi ad behind the pick, used to report shows and clicks. */
    public Ad batAd;
}
