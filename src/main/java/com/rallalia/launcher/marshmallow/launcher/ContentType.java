/*
 * The three kinds of content the drawer's tab host can be switched to.
 */
package com.rallalia.launcher.marshmallow.launcher;

public enum ContentType
{
    Applications, 
    Widgets,
    NewWidgets
}
