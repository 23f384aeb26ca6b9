package com.rallalia.launcher.marshmallow.slidingmenu.lib;

/**
 * Told when the menu has slid fully closed.
 */
public interface j {
    void a();
}
