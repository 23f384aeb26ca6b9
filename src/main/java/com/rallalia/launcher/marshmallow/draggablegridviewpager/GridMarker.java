/*
 * Empty interface with no methods; PagerCallbackAdapter implements it.
 */
package com.rallalia.launcher.marshmallow.draggablegridviewpager;

public interface GridMarker
{
}
