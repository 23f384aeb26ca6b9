package com.rallalia.launcher.marshmallow.launcher.compat;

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

    public static AppUser myUser() {
        return new AppUser(Process.myUserHandle());
    }

    public static AppUser fromUser(UserHandle user) {
        return user == null ? null : new AppUser(user);
    }

    public final UserHandle getUser() {
        return user;
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof AppUser && user.equals(((AppUser) o).user);
    }

    @Override
    public final int hashCode() {
        return user.hashCode();
    }

    @Override
    public final String toString() {
        return user.toString();
    }
}
