/*
 * Marker interface with no methods, so nothing needs implementing.
 */
package com.rallalia.launcher.marshmallow.photoview;

public interface PhotoViewListener {
}
