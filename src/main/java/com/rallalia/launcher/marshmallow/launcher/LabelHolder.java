/*
 * Holds an item's class name, package name and label strings; the three extra texts start empty
 * rather than null.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class LabelHolder {
	String className;
	String packageName;
	String title;
	String subtitle = "";
	String summary = "";
	String extra = "";
}
