/*
 * Maps the numeric ids of the launcher's built-in widgets to their view classes, cell spans,
 * preview drawables and title strings, and builds default widget items. Item type 5 marks a
 * built-in widget: both item builders create that type, and the preview and title lookups answer
 * only for it. createWidgetView is the only instance method and the only reader of the launcher
 * field; the rest is static. Each lookup is its own switch, so ids -1004 to -1000 have previews
 * and titles but no view and only the fallback 1x1 span.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.rallalia.launcher.marshmallow.lowidget.AdRecommendWidgetView;
import com.rallalia.launcher.marshmallow.lowidget.BoostWidgetView;
import com.rallalia.launcher.marshmallow.lowidget.MemoryCleanupView;
import com.rallalia.launcher.marshmallow.lowidget.SearchWidgetView;
import com.rallalia.launcher.marshmallow.lowidget.SuperWidgetItemView;
import com.rallalia.launcher.marshmallow.lowidget.clock.ClockWidgetView;
import com.rallalia.launcher.marshmallow.lowidget.freestyle.FreeStyleWidgetView;
import com.rallalia.launcher.marshmallow.lowidget.locontact.ContactWidget;
import com.rallalia.launcher.marshmallow.lowidget.rahmen.RahmenWidget;
import com.rallalia.launcher.marshmallow.lowidget.weather.WeatherWidget;
import com.rallalia.launcher.marshmallow.switchwidget.SwitchWidgetView;




import java.util.ArrayList;

public final class WidgetFactory {
    /**
     * Private span constants; the public LARGE, MEDIUM and SMALL points below hold the values 3x1,
     * 2x1 and 1x1 as separate objects.
     */
    private static final Point SIZE_1X1 = new Point(1, 1);
    private static final Point SIZE_2X1 = new Point(2, 1);
    private static final Point SIZE_3X1 = new Point(3, 1);
    private static final Point SIZE_4X1 = new Point(4, 1);
    public static final Point LARGE_SIZE = new Point(3, 1);
    public static final Point MEDIUM_SIZE = new Point(2, 1);
    public static final Point SMALL_SIZE = new Point(1, 1);

    /**
     * Read only when creating the weather widget, which is registered with it as a weather
     * listener.
     */
    Launcher launcher;

    public WidgetFactory(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * Builds the view for a built-in widget id; ids with no case, among them 8084, 8085 and the
     * negative ids, give null, so callers must check. cellX is narrowed to int, which drops its
     * high bits, and reaches only the 8087, 8088, 8089 and 8091 views.
     */
    protected final View createWidgetView(Context context, int id,
                                          long cellX) {
        BaseWidgetView baseWidgetView;

        switch (id) {
            case 8080:
                baseWidgetView = new MemoryCleanupView(context);
                break;

            case 8081:
                baseWidgetView = new SearchWidgetView(context);
                break;

            case 8082:
                baseWidgetView = new AdRecommendWidgetView(context);
                break;

            case 8083:
                baseWidgetView = new WeatherWidget(context);
                // The only case with an effect beyond the new view: the launcher keeps it as a
                // weather listener.
                this.launcher.addWeatherListener((WeatherListener) baseWidgetView);
                break;

            case 8086:
                // The only constructor here that receives the widget id itself.
                baseWidgetView = new SuperWidgetItemView(context, id);
                break;

            case 8087:
                baseWidgetView = new RahmenWidget(context, (int) cellX);
                break;

            case 8088:
                baseWidgetView = new ContactWidget(context, (int) cellX);
                break;
            case 8089:
                baseWidgetView = new SwitchWidgetView(context, (int) cellX);
                break;
            case 8090:
                baseWidgetView = new ClockWidgetView(context);
                break;
            case 8091:
                baseWidgetView = new FreeStyleWidgetView(context, (int) cellX);
                break;
            case 8092:
                baseWidgetView = new BoostWidgetView(context);
                break;
            case 8093:
                // A different ClockWidgetView class from the one used for 8090, taken from the
                // lowidget package rather than lowidget.clock.
                baseWidgetView = new com.rallalia.launcher.marshmallow.lowidget.ClockWidgetView(
                        context);
                break;
            default:
                baseWidgetView = null;
                break;
        }
        return baseWidgetView;
    }

    /**
     * Returns the cell span for an id: 8080 gives 1x1, 8081 2x1, 8082 3x1, 8083 4x1, 8089 3x1,
     * 8093 2x1, and 8086 to 8088 and 8090 to 8092 give 1x1. Known ids return one of the shared
     * static points; any other id returns the fresh 1x1 point made at the start.
     */
    public static Point getSpanSize(int id) {
        Point point = new Point(1, 1);

        switch (id) {
            case 8080:
                point = SIZE_1X1;
                break;

            case 8081:
                point = SIZE_2X1;
                break;

            case 8082:
                point = SIZE_3X1;
                break;

            case 8083:
                point = SIZE_4X1;
                break;

            case 8086:
            case 8087:
            case 8088:
            case 8090:
            case 8091:
            case 8092:
                point = SMALL_SIZE;
                break;

            case 8089:
                point = LARGE_SIZE;
                break;

            case 8093:
                point = MEDIUM_SIZE;
                break;

            default:
                break;
        }

        return point;
    }

    /**
     * Builds the four default widgets, in the order 8081, 8080, 8082, 8083, all of type 5. The
     * spans set here are the cells each item takes, while sizeX and sizeY copy the constant
     * getSpanSize returns for the same id; for example 8081 takes 4x1 cells but its size is 2x1.
     */
    public static ArrayList createDefaultWidgets() {
        ArrayList arrayList = new ArrayList();

        AppWidgetItem appWidgetItem2 = new AppWidgetItem(8081, 5);
        appWidgetItem2.spanX = 4;
        appWidgetItem2.spanY = 1;
        appWidgetItem2.sizeX = SIZE_2X1.x;
        appWidgetItem2.sizeY = SIZE_2X1.y;
        arrayList.add(appWidgetItem2);

        AppWidgetItem appWidgetItem3 = new AppWidgetItem(8080, 5);
        appWidgetItem3.spanX = 4;
        appWidgetItem3.spanY = 1;
        appWidgetItem3.sizeX = SIZE_1X1.x;
        appWidgetItem3.sizeY = SIZE_1X1.y;
        arrayList.add(appWidgetItem3);

        AppWidgetItem appWidgetItem4 = new AppWidgetItem(8082, 5);
        appWidgetItem4.spanX = 4;
        appWidgetItem4.spanY = 1;
        appWidgetItem4.sizeX = SIZE_3X1.x;
        appWidgetItem4.sizeY = SIZE_3X1.y;
        arrayList.add(appWidgetItem4);

        AppWidgetItem appWidgetItem5 = new AppWidgetItem(8083, 5);
        // The 8083 item takes 3x1 cells, one fewer than the others, yet its size is 4x1, wider
        // than its span.
        appWidgetItem5.spanX = 3;
        appWidgetItem5.spanY = 1;
        appWidgetItem5.sizeX = SIZE_4X1.x;
        appWidgetItem5.sizeY = SIZE_4X1.y;
        arrayList.add(appWidgetItem5);

        return arrayList;
    }

    /**
     * Builds a type 5 item for any id with a fixed 2x2 span and size without consulting
     * getSpanSize, so 8080 still gets 2x2 rather than 1x1.
     */
    public static AppWidgetItem createDefaultItem(int id) {
        AppWidgetItem appWidgetItem = new AppWidgetItem(id, 5);
        appWidgetItem.spanX = 2;
        appWidgetItem.spanY = 2;
        appWidgetItem.sizeX = 2;
        appWidgetItem.sizeY = 2;
        return appWidgetItem;
    }

    /**
     * Returns the preview drawable for a type 5 item; every other type, and any id without a case,
     * including 8084 and 8085, gives 0.
     */
    public static int getPreviewResId(AppWidgetItem appWidgetItem) {
        int id = 0;
        if (appWidgetItem.itemType == 5) {
            switch (appWidgetItem.appWidgetId) {
                case -1004:
                    id = R.drawable.widget_search;
                    break;
                case -1003:
                    id = R.drawable.widget_switch;
                    break;
                case -1002:
                    id = R.drawable.widget_freestyle;
                    break;
                case -1001:
                    id = R.drawable.widget_rahmen;
                    break;
                case -1000:
                    id = R.drawable.widget_contact;
                    break;
                case 8080:
                    id = R.drawable.widget_preview_memcleanup;
                    break;

                case 8081:
                    id = R.drawable.widget_preview_search;
                    break;

                case 8082:
                    id = R.drawable.ad_recommend_widget;
                    break;

                case 8083:
                    id = R.drawable.prev_weather;
                    break;
                case 8086:
                    id = R.drawable.widget_superwidget_4x1;
                    break;
                case 8087:
                    id = R.drawable.widget_shared_rahmen;
                    break;
                case 8088:
                    id = R.drawable.icon_contact;
                    break;
                case 8089:
                    id = R.drawable.widget_preview_switch;
                    break;
                case 8090:
                    id = R.drawable.widget_preview_clock;
                    break;
                case 8091:
                    id = R.drawable.freestyle_shortcut;
                    break;
                case 8092:
                    id = R.drawable.widget_preview_boost;
                    break;
                case 8093:
                    id = R.drawable.widget_preview_clock_4x2;
                    break;
                default:
                    id = 0;
                    break;
            }
        }
        return id;
    }

    /**
     * Same id coverage as getPreviewResId; returns 0 for other types and unmapped ids.
     */
    public static int getTitleResId(AppWidgetItem appWidgetItem) {
        int id;
        if (appWidgetItem.itemType == 5) {
            // This switch is kept apart from the preview switch, so an id added to only one of
            // them gets 0 from the other.
            switch (appWidgetItem.appWidgetId) {
                case -1004:
                    id = R.string.widget_title_search;
                    break;
                case -1003:
                    id = R.string.widget_title_switch_bar;
                    break;
                case -1002:
                    id = R.string.widget_freestyle_settings;
                    break;
                case -1001:
                    id = R.string.widget_rahmen;
                    break;
                case -1000:
                    id = R.string.widget_title_contact;
                    break;
                case 8080:
                    id = R.string.cleanup_memory_process;
                    break;

                case 8081:
                    id = R.string.desk_search;
                    break;

                case 8082:
                    id = R.string.recommend;
                    break;

                case 8083:
                    id = R.string.widget_4_1_name;
                    break;
                case 8086:
                    id = R.string.widget_title_super_widget;
                    break;
                case 8087:
                    id = R.string.widget_rahmen2;
                    break;
                case 8088:
                    id = R.string.widget_contact_2;
                    break;
                case 8089:
                    id = R.string.widget_switch_5x2;
                    break;
                case 8090:
                    id = R.string.widget_clock_4x2;
                    break;
                case 8091:
                    id = R.string.customfont_transparency;
                    break;
                case 8092:
                    id = R.string.cleanup;
                    break;
                case 8093:
                    id = R.string.widget_clock_5x2;
                    break;
                default:
                    id = 0;
                    break;
            }
        } else {
            id = 0;
        }
        return id;
    }
}
