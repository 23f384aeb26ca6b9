package com.rallalia.launcher.marshmallow.launcher.compat;

import android.os.Build;
import android.os.Process;
import android.os.UserHandle;

/**
 * The user profile an app or item belongs to. Two instances are equal when they wrap the same
 * UserHandle.
 */
public final class AppUser {
    final UserHandle user;

    private AppUser(UserHandle user) {
        this.user = user;
    }

    /** Below API 17 there is no UserHandle: the one user is null. */
    public static AppUser myUser() {
        return new AppUser(Build.VERSION.SDK_INT >= 17 ? Process.myUserHandle() : null);
    }

    public static AppUser fromUser(UserHandle user) {
        return user == null ? null : new AppUser(user);
    }

    public final UserHandle getUser() {
        return user;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof AppUser && (user == null ? ((AppUser) o).user == null : user.equals(((AppUser) o).user));
    }

    @Override
    public final int hashCode() {
        return user == null ? 0 : user.hashCode();
    }

    @Override
    public final String toString() {
        return String.valueOf(user);
    }
}
