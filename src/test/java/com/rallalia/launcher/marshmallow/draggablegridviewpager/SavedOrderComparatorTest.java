package com.rallalia.launcher.marshmallow.draggablegridviewpager;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;

import com.rallalia.launcher.marshmallow.launcher.AppInfo;
import com.rallalia.launcher.marshmallow.launcher.db.AppOrderDatabase;
import com.rallalia.launcher.marshmallow.launcher.db.AppOrderEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedOrderComparatorTest {
    @After
    public void closeDatabase() {
        AppOrderDatabase.reset();
    }

    private static AppInfo app(String name) {
        AppInfo app = new AppInfo();
        app.title = name;
        app.componentName = new ComponentName("com.example." + name, "Main");
        return app;
    }

    private static void save(String name, int position) {
        AppOrderEntry entry = new AppOrderEntry();
        entry.title = name;
        entry.componentKey = new ComponentName("com.example." + name, "Main").flattenToString();
        entry.position = position;
        AppOrderDatabase.getInstance(RuntimeEnvironment.getApplication()).addEntry(entry);
    }

    @Test
    public void savedPositionsComeFirstInTheirOrderAndTheComparisonIsSymmetric() {
        save("b", 5);
        save("a", 2);
        AppInfo a = app("a");
        AppInfo b = app("b");
        AppInfo c = app("c");
        AppInfo d = app("d");
        SavedOrderComparator order = new SavedOrderComparator(RuntimeEnvironment.getApplication());
        List<AppInfo> apps = new ArrayList<AppInfo>(Arrays.asList(c, b, d, a));
        Collections.sort(apps, order);

        assertEquals(Arrays.asList(a, b, c, d), apps);
        assertEquals(-order.compare(a, b), order.compare(b, a));
        assertEquals(-order.compare(a, c), order.compare(c, a));
        assertEquals(0, order.compare(c, d));
    }
}
