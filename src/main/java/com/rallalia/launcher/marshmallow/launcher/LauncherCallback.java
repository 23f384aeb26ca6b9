package com.rallalia.launcher.marshmallow.launcher;

/**
 * What the launcher tells its callbacks holder.
 */
interface LauncherCallback {
}
