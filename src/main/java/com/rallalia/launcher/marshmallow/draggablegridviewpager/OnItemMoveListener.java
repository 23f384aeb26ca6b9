/*
 * Callback for a drag that moves a grid item from one index to another.
 */
package com.rallalia.launcher.marshmallow.draggablegridviewpager;

public interface OnItemMoveListener
{

	public void onItemMoved(int fromPosition, int toPosition);

}
