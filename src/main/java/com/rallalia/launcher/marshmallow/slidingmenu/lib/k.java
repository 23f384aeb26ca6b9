package com.rallalia.launcher.marshmallow.slidingmenu.lib;

/**
 * Told when the menu has slid fully open.
 */
public interface k {
    void a();
}
