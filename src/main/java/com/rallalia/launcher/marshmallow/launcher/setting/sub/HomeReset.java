/*
 * Empty Activity subclass that behaves exactly like a plain Activity.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.app.Activity;

public class HomeReset extends Activity {
}
