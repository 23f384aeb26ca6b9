/*
 * Robolectric test of the super widget tile. A fake app widget provider is registered with the
 * shadow AppWidgetManager, and binding is allowed, before the launcher starts. A tap on the tile
 * must then add that provider's app widget to the desktop below the tile.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.AppWidgetProviderInfoBuilder.newBuilder;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.view.View;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.HomeScreenFixture;
import com.rallalia.launcher.marshmallow.launcher.Launcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The super widget tile (8086) as the launcher places it.
 */
@RunWith(RobolectricTestRunner.class)
public class SuperWidgetItemViewTest {
    @Rule
    public final HomeScreenFixture phone = new HomeScreenFixture();

    @Test
    public void aTapAddsTheAppWidgetTheTileNamesOnItsScreen() {
        ComponentName provider = new ComponentName("com.kk.superwidget", "com.kk.superwidget.receiver.AppWidget_4X1");
        phone.installApp("com.kk.superwidget", "Super widget");
        ActivityInfo receiver = new ActivityInfo();
        receiver.packageName = provider.getPackageName();
        receiver.name = provider.getClassName();
        receiver.applicationInfo = new ApplicationInfo();
        receiver.applicationInfo.packageName = provider.getPackageName();
        // The provider info wraps an ActivityInfo for the receiver; its provider and minimum size
        // are then set by hand.
        AppWidgetProviderInfo info = newBuilder().setProviderInfo(receiver).build();
        info.provider = provider;
        info.minWidth = 200;
        info.minHeight = 40;
        AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        shadowOf(manager).addInstalledProvider(info);
        // With binding allowed, no bind-permission prompt stands between the tap and the new
        // widget.
        shadowOf(manager).setAllowedToBindAppWidgets(true);
        phone.placeBuiltInWidget(8086, 0, 0, 4, 1);
        Launcher launcher = phone.startLauncher();
        View tile = HomeScreenFixture.desktopView(launcher, 0, 0);

        tile.findViewById(R.id.layout_superwidget_item_root).performClick();
        // idle runs the adding of the widget before the desktop is read.
        phone.idle();

        // the tile's row is taken: the widget goes in the first free row, as wide as the tile
        View widget = HomeScreenFixture.desktopView(launcher, 0, 1);
        assertEquals(provider, ((AppWidgetHostView) widget).getAppWidgetInfo().provider);
        // The same view at the first and the fourth cell of row 1 means one widget four cells
        // wide.
        assertTrue(widget == HomeScreenFixture.desktopView(launcher, 3, 1));
    }
}
