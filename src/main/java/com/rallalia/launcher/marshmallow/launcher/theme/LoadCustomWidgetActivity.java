/*
 * Activity subclass with no members of its own, so it behaves exactly like Activity.
 */
package com.rallalia.launcher.marshmallow.launcher.theme;

import android.app.Activity;

public class LoadCustomWidgetActivity extends Activity {
}
