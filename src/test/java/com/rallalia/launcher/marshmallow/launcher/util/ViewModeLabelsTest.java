/*
 * Checks that ViewModeLabels maps a mode key to its label from the app's strings, falls back to
 * the horizontal-grid label for an unknown key while still recording that key as the current mode,
 * and gives the spin label for a null transition.
 */
package com.rallalia.launcher.marshmallow.launcher.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewModeLabelsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void modeLabelComesFromTheAppsStringsAndUnknownModesShowTheGrid() {
        assertEquals("Vertical with categories", ViewModeLabels.getModeLabel(context, "Vertical with category"));
        assertEquals("Horizontal grid", ViewModeLabels.getModeLabel(context, "Sideways"));
        assertEquals("Sideways", ViewModeLabels.getCurrentMode());
        assertEquals("Spin", ViewModeLabels.getTransitionLabel(context, null));
    }
}
