/*
 * Picks apps in one of two modes, chosen by INTENT_START_TYPE. Normal mode takes preselected
 * components, a selection type and a folder id from the intent. returnSelection sends the ticked
 * components back to the caller as a result. Widget mode is opened by startWidgetSelect: it
 * reloads a FreeStyle widget's saved arrangement and sets aside the items placed beyond the height
 * limit. commitWidget then merges the kept items with newly ticked ones placed from the clicked
 * slot onward, saves them and broadcasts the change. The ticks survive recreation through the
 * "apps" bundle entry.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;

import com.analytics.agent.ActivityTracker;
import com.rallalia.launcher.marshmallow.lowidget.freestyle.util.FreeStyleAppInfo;
import com.rallalia.launcher.marshmallow.lowidget.freestyle.util.FreeStyleWidgetUtils;

import java.util.ArrayList;
import java.util.Collections;

public class AppsSelectActivity extends Activity {
    private SimpleAllAppsView appsView;
    private Button confirmButton;
    private Button cancelButton;
    /**
     * 启动模式
     */
    public static final String INTENT_START_TYPE = "intent_start_type";
    /**
     * 默认的普通应用选择列表模式
     */
    public static final int INTENT_START_NORMAL = 201;
    /**
     * FW窗口中的选择应用列表模式
     */
    public static final int INTENT_START_WIDGET = 202;
    /**
     * 选择模式
     */
    private int selectionType = -100;
    /**
     * Read once in onCreate; a missing extra means normal mode.
     */
    int startType;
    private String broadcastAction;
    /**
     * 在更改FW排列的widgetId
     */
    private int widgetId;
    /**
     * 用户点击的widget位置
     */
    private int clickPosition;
    /**
     * 创建的Widget最大高度限制
     */
    private int heightLimit;
    /**
     * 应用抽屉文件夹Id
     */
    private long folderId = -1;
    /**
     * FreeStyle Widget中现有的应用
     */
    private ArrayList freeStyleApps = null;
    /**
     * 选中项超过FreeStyleWidget限制的部分
     */
    private ArrayList overLimitApps = new ArrayList();

    /**
     * 启动入口，需要传入参数 {@link #INTENT_START_TYPE} 指定启动模式
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.marshmallow_activity_apps_select);

        appsView = (SimpleAllAppsView) this
                .findViewById(R.id.apps_select_list);
        Intent intent = this.getIntent();
        startType = intent.getIntExtra(INTENT_START_TYPE, INTENT_START_NORMAL);
        switch (this.startType) {
            case INTENT_START_NORMAL:// 普通应用启动模式
                // 从原始Intent中获得所有应用信息
                ArrayList apps = intent.getParcelableArrayListExtra("apps");
                // 选择模式
                selectionType = intent.getIntExtra("appSelType", -100);
                // 接收文件夹Id
                folderId = intent.getLongExtra("appDrawerFolderId", -1);
                if (apps != null) {
                    // Preselects the components passed in the intent.
                    appsView.setSelectedComponents(apps);
                }
                appsView.setSelectType(selectionType);
                break;
            case INTENT_START_WIDGET:// FreeStyle Widget启动模式
                // The widget id defaults to -1 and the clicked position to 0. The arrangement
                // itself is read from FreeStyleWidgetUtils, where startWidgetSelect saved it.
                widgetId = intent.getIntExtra(
                        AppsSelectActivity.INTENT_WIDGET_ID, -1);
                clickPosition = intent.getIntExtra(
                        AppsSelectActivity.INTENT_WIDGET_ONCLICK_POSITION, 0);
                broadcastAction = intent
                        .getStringExtra(AppsSelectActivity.INTENT_WIDGET_BROADCAST_RECEIVER_ACTION);
                freeStyleApps = FreeStyleWidgetUtils.getItems(this,
                        widgetId, true);
                if (freeStyleApps != null) {
                    // The limit defaults to 1000 and is also given to appsView as enabledCount.
                    heightLimit = intent
                            .getIntExtra(
                                    AppsSelectActivity.INTENT_WIDGET_SELECT_HIGHT_LIMIT,
                                    1000);
                    appsView.enabledCount = heightLimit;
                    // 检查是否有超过限制的项目
                    overLimitApps.clear();
                    for (Object objInfo : freeStyleApps) {
                        FreeStyleAppInfo temp = (FreeStyleAppInfo) objInfo;
                        // Positions count from 0. With a limit of 4, items at 4 or 5 are set aside
                        // and items at 0 to 3 stay.
                        if (temp.getPosition() > heightLimit - 1) {
                            overLimitApps.add(temp);
                        }
                    }
                    // Removal runs in a second loop because removing from freeStyleApps while
                    // iterating over it would throw ConcurrentModificationException.
                    for (Object objInfo : overLimitApps) {
                        FreeStyleAppInfo temp = (FreeStyleAppInfo) objInfo;
                        freeStyleApps.remove(temp);
                    }
                    appsView.setFreeStyleApps(freeStyleApps);
                }
                // This branch reads no selection type, so the default -100 is passed.
                appsView.setSelectType(selectionType);
                break;
        }

        confirmButton = (Button) this
                .findViewById(R.id.apps_select_confirm);
        // Confirm uses SelectModeClickListener and cancel uses CancelClickListener, each holding
        // this activity.
        confirmButton.setOnClickListener(new SelectModeClickListener(this));
        cancelButton = (Button) this.findViewById(R.id.apps_select_cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));
    }

    /** A rebuilt list ticks by app, not by row: an app installed or removed while away moves the rows. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("apps", appsView.getSelectedComponents());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate, so after a recreation the saved ticks replace those taken from the
        // intent.
        appsView.setSelectedComponents(savedInstanceState.getParcelableArrayList("apps"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.onPause(this);
    }

    /**
     * 保存FreeStyle Widget
     */
    protected final void commitWidget() {
        // 用户选中并未执行顺序的应用
        ArrayList selHide = appsView.getSelectedComponents();
        // Builds the widget's new arrangement in apps. Widget items that are still ticked keep
        // their positions. Their components are then taken out of selHide, so only the new picks
        // remain there.
        ArrayList removed = new ArrayList();
        /*************** 移除原来的 ******************/
        // 保留之前Widget的排列
        ArrayList apps = new ArrayList();
        // 避免重复添加
        for (Object objFreeStyle : freeStyleApps) {
            FreeStyleAppInfo freeStyleApp = (FreeStyleAppInfo) objFreeStyle;
            for (Object objComponent : selHide) {
                ComponentName component = (ComponentName) objComponent;
                if (freeStyleApp.getComponentName().equals(component)) {
                    apps.add(freeStyleApp);
                    removed.add(component);
                    break;
                }
            }
        }
        // 从选中列表中去掉已在Widget中的应用
        for (Object objComponent : removed) {
            ComponentName tempRemoved = (ComponentName) objComponent;
            selHide.remove(tempRemoved);
        }

        /*************** 添加新的 ******************/
        // 找出其余选中应用的信息，并按名称排序
        ArrayList allApps = (ArrayList) appsView.model.appsList.racks
                .clone();
        // Holds the AppInfo for each remaining pick, taken from the model's app list and then
        // sorted by name.
        ArrayList equality = new ArrayList();
        for (Object objInfo : allApps) {
            AppInfo tempInfo = (AppInfo) objInfo;
            for (Object objComponent : selHide) {
                ComponentName component = (ComponentName) objComponent;
                if (tempInfo.componentName.equals(component)) {
                    equality.add(tempInfo);
                    break;
                }
            }
        }
        Collections.sort(equality, LauncherModel.getAppNameComparator());
        // 点击位置的应用要显示在用户点击的地方，因此用这种方式遍历，并判断位置有效性
        int i = 0;
        // Each new app takes the first free slot from clickPosition onward, wrapping from
        // heightLimit - 1 to 0. z counts probes and i carries that count over between apps, so all
        // apps together get heightLimit probes. An app that finds no slot in the probes left is
        // not placed. Example: limit 4, kept items at 0 and 2, click at 1, picks A then B. A
        // probes slot 1, finds it free and goes there. B probes 2, which is taken, then 3, which
        // is free, so the slots end as 0, A, 2, B.
        for (Object objInfo : equality) {
            AppInfo tempInfo = (AppInfo) objInfo;
            for (int z = i; z < heightLimit; z++) {
                // 有效性
                boolean enable = true;
                for (Object objApp : apps) {
                    FreeStyleAppInfo tempApp = (FreeStyleAppInfo) objApp;
                    if (tempApp.getPosition() == clickPosition) {
                        enable = false;
                        break;
                    }
                }
                if (enable) {
                    // 找到一个有效位置即结束遍历
                    FreeStyleAppInfo freeStyleApp = new FreeStyleAppInfo(
                            clickPosition, tempInfo.componentName);
                    apps.add(freeStyleApp);
                    clickPosition++;
                    if (clickPosition > heightLimit - 1) {
                        clickPosition = 0;
                    }
                    i = z + 1;
                    break;
                }
                clickPosition++;
                if (clickPosition > heightLimit - 1) {
                    clickPosition = 0;
                }
            }
        }
        // 添加超出限制的
        addOverLimitApps(apps);
        // 重新安排后保存到启动器中，发送广播通知启动器刷新Widget，Id通过INTENT传递过去的
        Intent intentBrocast = new Intent();
        // The broadcast action chooses the last saveItems flag: false for a change made on the
        // desktop, true for a change from the widget settings.
        if (TextUtils.equals(this.broadcastAction,
                "com.rallalia.launcher.marshmallow.lowidget.ACTION_FREE_STYLE_WIDGET_CHANGE")) {
            // 在桌面更改排列，直接保存
            FreeStyleWidgetUtils.saveItems(this,
                    widgetId, apps, false);
            intentBrocast
                    .setAction("com.rallalia.launcher.marshmallow.lowidget.ACTION_FREE_STYLE_WIDGET_CHANGE");
        } else if (TextUtils
                .equals(this.broadcastAction,
                        "com.rallalia.launcher.marshmallow.lowidget.ACTION_FREE_STYLE_SETTING_CHANGE")) {
            // FreeStyle Widget设置，设置后更改
            FreeStyleWidgetUtils.saveItems(this,
                    widgetId, apps, true);
            intentBrocast
                    .setAction("com.rallalia.launcher.marshmallow.lowidget.ACTION_FREE_STYLE_SETTING_CHANGE");
        }
        // With any other broadcastAction nothing is saved, and the broadcast carries only the
        // widget id, without an action.
        intentBrocast.putExtra(
                AppsSelectActivity.INTENT_WIDGET_ID,
                widgetId);
        this.sendBroadcast(intentBrocast);
        // The result goes out as the broadcast above rather than through setResult.
        this.finish();
    }

    /**
     * 把超出限制的项目添加进入排序好的应用列表中，使得这部分应用不会因为超出限制而丢失
     * 
     */
    private void addOverLimitApps(ArrayList apps) {
        // Each set-aside item keeps its old position. It is appended unless its component,
        // compared as a flattened string, is already in apps because it was ticked and placed
        // again.
        if (overLimitApps.size() > 0) {
            for (Object objInfo : overLimitApps) {
                FreeStyleAppInfo overLimitApp = (FreeStyleAppInfo) objInfo;
                boolean addFree = true;
                for (Object objInfo1 : apps) {
                    FreeStyleAppInfo temp = (FreeStyleAppInfo) objInfo1;
                    if (TextUtils.equals(overLimitApp.getComponentName().flattenToString(),
                            temp.getComponentName().flattenToString())) {
                        addFree = false;
                        break;
                    }
                }
                if (addFree) {
                    apps.add(overLimitApp);
                }
            }
        }
    }

    /**
     * 返回用户选择结果
     */
    protected final void returnSelection() {
        // 用户选中的项目
        ArrayList selHide = appsView.getSelectedComponents();
        // The selection type and folder id are sent back unchanged alongside the ticked
        // components.
        Intent result = new Intent();
        result.putParcelableArrayListExtra("apps", selHide);
        result.putExtra("appSelType", selectionType);
        result.putExtra("appDrawerFolderId", folderId);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

    /**
     * Intent中传递的Widget Id
     */
    public static final String INTENT_WIDGET_ID = "intent_widget_id";
    /**
     * 用户点击的widget位置
     */
    public static final String INTENT_WIDGET_ONCLICK_POSITION = "intent_widget_onclick_position";
    /**
     * FreeStyle Widget更改排列后，通过此广播发布更改的Action
     */
    public static final String INTENT_WIDGET_BROADCAST_RECEIVER_ACTION = "intent_widget_broadcast_receiver_action";
    /**
     * 被修改的FW Widget高度限制，用以判断选择应用的排序算法
     */
    public static final String INTENT_WIDGET_SELECT_HIGHT_LIMIT = "intent_widget_select_hight_limit";

    /**
     * 启动FreeStyle窗体中的应用选择窗口，背后有一套超出转移的逻辑
     */
    public static void startWidgetSelect(Context context, int widgetId,
                                         int position, String broadcastAction,
                                         final ArrayList freeStyleApps, int heightLimit) {
        // onCreate reads the arrangement back with FreeStyleWidgetUtils.getItems rather than from
        // the intent, so the current apps must be saved before the activity starts.
        Intent i = new Intent(context, AppsSelectActivity.class);
        i.putExtra(INTENT_START_TYPE, INTENT_START_WIDGET);
        i.putExtra(INTENT_WIDGET_ID, widgetId);
        i.putExtra(AppsSelectActivity.INTENT_WIDGET_BROADCAST_RECEIVER_ACTION,
                broadcastAction);
        i.putExtra(AppsSelectActivity.INTENT_WIDGET_ONCLICK_POSITION, position);
        i.putExtra(AppsSelectActivity.INTENT_WIDGET_SELECT_HIGHT_LIMIT,
                heightLimit);
        // 先保存当前的应用排列
        FreeStyleWidgetUtils.saveItems(context,
                widgetId, freeStyleApps, true);
        // Started with startActivity, not for result, so the outcome reaches the widget through
        // the broadcast sent by commitWidget.
        context.startActivity(i);
    }
}
