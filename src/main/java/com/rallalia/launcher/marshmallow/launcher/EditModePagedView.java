package com.rallalia.launcher.marshmallow.launcher;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Process;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rallalia.launcher.marshmallow.launcher.sort.AppLabelComparator;
import com.rallalia.launcher.marshmallow.launcher.theme.store.LOStoreTabHostActivity;
import com.rallalia.launcher.marshmallow.launcher.util.LauncherActions;
import com.rallalia.launcher.marshmallow.launcher.widget.WidgetCell;
import com.rallalia.launcher.marshmallow.launcher.widget.WidgetItemInfo;
import com.rallalia.launcher.marshmallow.lowidget.locontact.ContactWidget;
import com.rallalia.launcher.marshmallow.lowidget.rahmen.RahmenWidget;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The pages of edit mode's panel, for the section its tab shows: the widgets section offers the
 * built-in widgets and the installed app widgets, each with its preview; the wallpaper and setting
 * sections the screens they open. A page's previews load once it is laid out, the pages away from
 * the one in view a little later. A long press on a widget drags it onto the desktop; while it is
 * dragged an app widget is bound and its view made, so it shows at once where it is dropped.
 */
public class EditModePagedView extends PagedView implements DropTarget, View.OnClickListener, View.OnLongClickListener {
    /**
     * The built-in widgets offered: those WidgetFactory makes views for.
     */
    static final int[] BUILT_IN_WIDGETS = {8080, 8081, 8082, 8083, 8086, 8087, 8088, 8089, 8090, 8091, 8092, 8093};
    private static final int CELLS_PER_PAGE = 3;
    Launcher launcher;
    final PreviewLoader previewLoader;
    /**
     * The first page: its cells give the previews their size.
     */
    CellContainer2 previewLayout;
    final ArrayList<IconLoadTask> runningTasks = new ArrayList<IconLoadTask>();
    private final ArrayList<BitmapLoadCanceller> previewLoads = new ArrayList<BitmapLoadCanceller>();
    /**
     * While the panel slides in, the pages' loads wait in deferredTasks.
     */
    boolean deferTasks;
    final ArrayList<Runnable> deferredTasks = new ArrayList<Runnable>();
    /**
     * The app widget id bound for the widget being dragged; bindState is 1 once it is bound and 2
     * once its view is made.
     */
    int pendingWidgetId = -1;
    int bindState;
    private WidgetBindRunnable bindRunnable;
    private WidgetViewAddRunnable viewAddRunnable;
    EditModeSection section;
    /**
     * Adds the dropped built-in widget once its settings screen says it is set up.
     */
    private final PagedViewReceiver receiver = new PagedViewReceiver(this);

    public EditModePagedView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        previewLoader = new PreviewLoader(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter(RahmenWidget.actionSelectPhoto);
        filter.addAction(ContactWidget.actionSelectContact);
        filter.addAction("com.rallalia.launcher.marshmallow.lowidget.ACTION_FREE_STYLE_WIDGET_CREATE");
        filter.addAction("action_clock_view_update");
        getContext().registerReceiver(receiver, filter);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(receiver);
    }

    /**
     * The dropped built-in widget that waited for its settings screen goes in, in the cell given
     * (where it was dropped) or else its own, under the id its settings were saved under (the one
     * LauncherApp.nextRequestCode reserved, when one was). False when its page is gone or the cells
     * were taken meanwhile.
     */
    static boolean addPendingItem(EditModePagedView pagedView, long container, PendingAddCustomWidget item, int[] cell) {
        Launcher launcher = pagedView.launcher;
        int[] target = cell != null ? cell : new int[]{item.cellX, item.cellY};
        CellLayout page = launcher.workspace.getScreenWithId(item.screenId);
        if (page == null || page.isOccupied(target[0], target[1], item.spanX, item.spanY, null)) {
            return false;
        }
        AppWidgetItem widget = new AppWidgetItem(item.widgetInfo.id, 5);
        widget.spanX = item.spanX;
        widget.spanY = item.spanY;
        long id = LauncherApp.getLauncherProvider().getMaxId();
        synchronized (LauncherModel.lock) {
            if (LauncherModel.itemsById.containsKey(id)) {
                // none was reserved (the clock's settings screen keeps its settings without one)
                id = LauncherApp.getLauncherProvider().generateNewItemId();
            }
        }
        LauncherModel.addItemToDatabase(launcher, widget, id, container, item.screenId, target[0], target[1]);
        launcher.bindAppWidget(widget);
        return true;
    }

    /**
     * Opens edit mode on the home screen.
     */
    static void show(Launcher launcher) {
        launcher.workspace.setEditing(true);
    }

    /**
     * Shows the section's entries, a row of them a page.
     */
    final void setSection(EditModeSection newSection) {
        section = newSection;
        cancelLoads();
        removeAllViews();
        ArrayList items = getItems(newSection);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int start = 0; start < items.size(); start += CELLS_PER_PAGE) {
            ArrayList pageItems = new ArrayList(items.subList(start, Math.min(items.size(), start + CELLS_PER_PAGE)));
            CellContainer2 page = new CellContainer2(getContext());
            page.setWeightSum(CELLS_PER_PAGE);
            for (Object item : pageItems) {
                WidgetCell cell = (WidgetCell) inflater.inflate(R.layout.edit_mode_cell, page, false);
                cell.applyFromInfo(item, getLabel(item));
                cell.setOnClickListener(this);
                cell.setOnLongClickListener(this);
                if (item instanceof Intent) {
                    cell.getPreview().setImageResource(((Intent) item).getIntExtra("edit_mode_icon", 0));
                }
                page.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
            }
            if (newSection == EditModeSection.WIDGET) {
                page.setLayoutListener(new PageLayoutRunnable(this, 0, 0, page, false, getChildCount(), pageItems));
            }
            addView(page);
        }
        previewLayout = getChildCount() > 0 ? (CellContainer2) getChildAt(0) : null;
        setCurrentPage(0);
    }

    /**
     * Widgets: LauncherAppWidgetProviderInfo for an app's, by label (AppLabelComparator), then
     * ProviderInfoSource for a built-in one.
     * Other sections: the intents of the screens they open.
     */
    private ArrayList getItems(EditModeSection s) {
        ArrayList items = new ArrayList();
        Context context = getContext();
        if (s == EditModeSection.WIDGET) {
            for (AppWidgetProviderInfo info : launcher.appWidgetManager.getInstalledProviders()) {
                items.add(LauncherAppWidgetProviderInfo.copyOf(info));
            }
            Collections.sort(items, new AppLabelComparator(context));
            for (int id : BUILT_IN_WIDGETS) {
                items.add(new ProviderInfoSource(context, id));
            }
        } else if (s == EditModeSection.WALLPAPER) {
            items.add(entry(new Intent(context, LOStoreTabHostActivity.class).putExtra("EXTRA_TAB_STRING", "WALLPAPER"),
                    R.string.edit_mode_wallpaper_store, R.drawable.edit_mode_wallpaper_store));
            // another app's picker: in a task of its own, not the home screen's, which Home clears
            items.add(entry(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER), context.getString(R.string.edit_mode_wallpaper_system))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), R.string.edit_mode_wallpaper_system, R.drawable.edit_mode_wallpaper_system));
        } else if (s == EditModeSection.SETTING) {
            items.add(entry(new Intent(context, LOStoreTabHostActivity.class).putExtra("EXTRA_TAB_STRING", "THEME"),
                    R.string.edit_mode_themes, R.drawable.edit_mode_themes));
            items.add(entry(new Intent(context, LauncherSetting.class), R.string.edit_mode_settings, R.drawable.edit_mode_settings));
            items.add(entry(new Intent(context, ShortcutActivity.class), R.string.edit_mode_shortcut, R.drawable.edit_mode_shortcut));
        }
        return items;
    }

    private Intent entry(Intent intent, int label, int icon) {
        return intent.putExtra("edit_mode_label", getContext().getString(label)).putExtra("edit_mode_icon", icon);
    }

    private CharSequence getLabel(Object item) {
        if (item instanceof ProviderInfoSource) {
            return ((ProviderInfoSource) item).getLabel();
        } else if (item instanceof LauncherAppWidgetProviderInfo) {
            return ((LauncherAppWidgetProviderInfo) item).resolveLabel(getContext().getPackageManager());
        }
        return ((Intent) item).getStringExtra("edit_mode_label");
    }

    /**
     * The page's loads are done in the background, the nearer the page in view the sooner; the
     * previews are made as they finish (onLoadComplete).
     */
    static void prepareLoadTask(EditModePagedView pagedView, int page, ArrayList items, int width, int height) {
        int distance = Math.abs(page - pagedView.getCurrentPage());
        IconRequest request = new IconRequest(page, items, width, height, new DelayedCompletionListener(pagedView, distance * 200),
                new TaskCompletionListener(pagedView), pagedView.previewLoader);
        IconLoadTask task = new IconLoadTask(page, IconCallback.LoadWidgetPreviewData);
        task.setPriority(distance == 0 ? Process.THREAD_PRIORITY_DEFAULT : Process.THREAD_PRIORITY_LOWEST);
        pagedView.runningTasks.add(task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
    }

    /**
     * On the load's thread: it runs at the page's priority, unless it was cancelled.
     */
    static void loadInBackground(EditModePagedView pagedView, IconLoadTask task, IconRequest request) {
        if (task != null && !task.isCancelled()) {
            task.applyPriority();
        }
    }

    /**
     * The previews of the page's widgets are made.
     */
    static void onLoadComplete(EditModePagedView pagedView, IconRequest request) {
        View page = pagedView.getPageAt(request.id);
        if (!(page instanceof CellContainer2)) {
            return;
        }
        for (int i = 0; i < ((CellContainer2) page).getChildCount(); i++) {
            WidgetCell cell = (WidgetCell) ((CellContainer2) page).getChildAt(i);
            pagedView.previewLoads.add(pagedView.previewLoader.getPreview(cell.getTag(), cell));
        }
        request.complete(false);
    }

    /**
     * The panel has slid in: the loads that waited start.
     */
    final void runDeferredTasks() {
        deferTasks = false;
        ArrayList<Runnable> tasks = new ArrayList<Runnable>(deferredTasks);
        deferredTasks.clear();
        for (Runnable task : tasks) {
            task.run();
        }
    }

    final void cancelLoads() {
        for (IconLoadTask task : runningTasks) {
            task.cancel(false);
        }
        runningTasks.clear();
        for (BitmapLoadCanceller load : previewLoads) {
            load.cancel();
        }
        previewLoads.clear();
        deferredTasks.clear();
    }

    /**
     * A tap on a screen's entry opens it; the shortcut entry asks for the page in view (request 1).
     */
    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof Intent && new ComponentName(launcher, ShortcutActivity.class).equals(((Intent) v.getTag()).getComponent())) {
            LauncherActions.addShortcut(launcher, launcher.workspace);
        } else if (v.getTag() instanceof Intent) {
            try {
                // in the launcher's own task, which Home clears: in a task of their own (Android 9 on)
                // a later tap brought back the screen left there, not the one tapped
                launcher.startActivity((Intent) v.getTag());
            } catch (ActivityNotFoundException e) {
                Toast.makeText(launcher, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A long press on a widget drags it, as its preview, onto the desktop.
     */
    @Override
    public boolean onLongClick(View v) {
        Object info = v.getTag();
        if (info instanceof Intent || launcher.dragController.isDragging()) {
            return false;
        }
        PendingAddItemInfo item;
        if (info instanceof ProviderInfoSource) {
            item = new PendingAddCustomWidget((ProviderInfoSource) info);
        } else {
            WidgetItemInfo widget = new WidgetItemInfo((LauncherAppWidgetProviderInfo) info, launcher);
            preloadWidget(widget);
            item = widget;
        }
        ImageView preview = ((WidgetCell) v).getPreview();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, preview.getWidth()), Math.max(1, preview.getHeight()), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(bitmap));
        Rect rect = new Rect();
        launcher.dragLayer.getViewRect(preview, rect);
        launcher.dragController.startDrag(null, bitmap, rect.left, rect.top, this, item);
        return true;
    }

    /**
     * The dragged app widget is bound and its view made, hidden in the drag layer.
     */
    private void preloadWidget(WidgetItemInfo widget) {
        bindState = 0;
        pendingWidgetId = -1;
        bindRunnable = new WidgetBindRunnable(this, null, widget);
        viewAddRunnable = new WidgetViewAddRunnable(this, widget.info, widget);
        post(bindRunnable);
        post(viewAddRunnable);
    }

    /**
     * The drag is over: an app widget bound for it that the desktop did not take is let go.
     */
    final void onDragEnd(DropEvent event) {
        removeCallbacks(bindRunnable);
        removeCallbacks(viewAddRunnable);
        if (event.dragInfo instanceof WidgetItemInfo) {
            WidgetItemInfo widget = (WidgetItemInfo) event.dragInfo;
            if (event.cancelled || widget.hostView == null) {
                if (widget.hostView != null) {
                    launcher.dragLayer.removeView(widget.hostView);
                    widget.hostView = null;
                }
                if (pendingWidgetId != -1) {
                    new AppWidgetDeleteThread(launcher, "deleteAppWidgetId", pendingWidgetId).start();
                }
            }
        }
        pendingWidgetId = -1;
        bindState = 0;
    }

    @Override
    public void onDrop(View dragSource, DropEvent dropEvent, boolean acceptInHomeScreenOnly, boolean inHotseat) {
    }

    @Override
    public void onDragExit() {
    }

    @Override
    public boolean isDropEnabled() {
        return false;
    }
}
