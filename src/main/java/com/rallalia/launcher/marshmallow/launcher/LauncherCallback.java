package com.rallalia.launcher.marshmallow.launcher;

/**
 * What the launcher calls back on its holder of pending work (LauncherCallbackHolder).
 */
interface LauncherCallback {
}
