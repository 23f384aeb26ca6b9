/*
 * An Activity subclass that declares no members and adds no behaviour.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.app.Activity;

public class ToggleWeightWatcher extends Activity{
    
}
