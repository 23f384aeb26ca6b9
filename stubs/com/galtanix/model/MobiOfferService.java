// Stand-in for the charging library's offer service (an outside ad/offer SDK): it fetches and shows no offers.
package com.galtanix.model;

import android.content.Context;

/** The offer service is never due here, so nothing is started. */
public final class MobiOfferService {
    private MobiOfferService() {
    }

    public static boolean shouldStart(Context context) {
        return false;
    }

    public static void start(Context context) {
    }
}
