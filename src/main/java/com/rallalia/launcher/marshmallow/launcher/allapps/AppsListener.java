/*
 * An interface with no methods; implementing it adds no behaviour.
 */
package com.rallalia.launcher.marshmallow.launcher.allapps;

public interface AppsListener {
}
