// Stand-in for the com.b.a crash/analytics logger: records nothing, sends nothing.
package com.b.a;

import android.content.Context;

/** Session and error logger; every call is a no-op. */
public final class b_2 {
    private b_2() {
    }

    public static void a() {
    }

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }

    public static void a(Context context, Throwable error) {
    }
}
