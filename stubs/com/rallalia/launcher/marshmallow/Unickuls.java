// Stand-in for an outside SDK's bootstrap: decodes nothing, records nothing, sends nothing.
package com.rallalia.launcher.marshmallow;

import android.content.Context;

/** SDK start-up by key; a no-op. */
public final class Unickuls {
    private Unickuls() {
    }

    public static void service(Context context, String key) {
    }
}
