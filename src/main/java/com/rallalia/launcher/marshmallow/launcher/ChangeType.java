/*
 * Names three kinds of change: an addition, an update and a removal.
 */
package com.rallalia.launcher.marshmallow.launcher;

public enum ChangeType
{
    Add,
    Update,
    Remove
}
