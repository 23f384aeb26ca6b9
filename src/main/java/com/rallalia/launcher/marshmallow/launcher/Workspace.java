package com.rallalia.launcher.marshmallow.launcher;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.rallalia.launcher.marshmallow.launcher.gesture.RotationDetector;
import com.rallalia.launcher.marshmallow.launcher.gesture.ShoveDetector;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.LauncherActions;
import com.rallalia.launcher.marshmallow.lowidget.weather.MainView;
import com.rallalia.launcher.marshmallow.lowidget.weather.WeatherWidget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The desktop: one CellLayout page per screen, in the order of the screen ids. The wallpaper
 * follows the scroll. It is the drop target of items dragged over the pages and the hotseat: an
 * item lands in the nearest cell (items in the way move aside), on an icon it makes a folder, on a
 * folder it goes in; every change is saved in the database. In the overview each page shows
 * buttons to add a screen, delete an empty one and turn back a page; a long-pressed page can be
 * dragged to another place. Gestures on the empty desktop (swipe up or down, double tap, pinch,
 * two fingers up or down, two fingers turning) run the actions set for them. A long press on an empty spot opens edit mode, from which widgets
 * are dropped into free cells.
 */
public class Workspace extends SmoothPagedView implements ViewGroup.OnHierarchyChangeListener, DropTarget,
        View.OnLongClickListener {
    static final int DRAG_MODE_NONE = 0;
    static final int DRAG_MODE_CREATE_FOLDER = 1;
    static final int DRAG_MODE_ADD_TO_FOLDER = 2;
    static final int DRAG_MODE_REORDER = 3;
    private static final int REORDER_DELAY = 350;
    private static final int FOLDER_CREATION_DELAY = 0;
    private static final int EDGE_SCROLL_DELAY = 500;
    /**
     * The touch state while two fingers make a gesture: the pages do not scroll.
     */
    static final int TOUCH_STATE_GESTURE = 6;
    /**
     * Which gestures are followed; readGestureSettings sets them from the actions set, the gesture
     * chooser when it sets one.
     */
    public static boolean swipeGestureEnabled;
    public static boolean pinchGestureEnabled;
    public static boolean doubleTapGestureEnabled;
    public static boolean twoFingerSwipeGestureEnabled;
    public static boolean rotateGestureEnabled;
    static boolean swipeDownEnabled;
    /**
     * A double tap with no action of its own runs the default (screen off when set); else it opens
     * the gesture settings.
     */
    static boolean useDefaultGestures = true;
    /**
     * Gestures run only on the normal desktop, not in the overview or edit mode.
     */
    boolean gesturesEnabled = true;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private final RotationDetector rotationDetector;
    private final ShoveDetector shoveDetector;
    private boolean touchOnItem;
    private boolean multiTouch;
    private boolean gestureTouch;
    float swipeStartX;
    float swipeStartY;
    Launcher launcher;
    WorkspaceState state = WorkspaceState.NORMAL;
    final ArrayList<Long> screenOrder = new ArrayList<Long>();
    final HashMap<Long, CellLayout> workspaceScreens = new HashMap<Long, CellLayout>();
    final WallpaperManager wallpaperManager;
    final WallpaperOffsetAnimator wallpaperOffset;
    final WallpaperOffsetController wallpaperOffsetController;
    boolean wallpaperScrollEnabled = true;
    boolean circularScrollEnabled;
    IBinder windowToken;
    DragController dragController;
    CellInfo dragInfo;
    Bitmap dragOutline;
    CellLayout dragTargetLayout;
    final float[] dragViewVisualCenter = new float[2];
    int[] targetCell = new int[2];
    int lastReorderX = -1;
    int lastReorderY = -1;
    FolderDropHandler folderDropHandler;
    private FolderIcon dragOverFolderIcon;
    private int dragMode = DRAG_MODE_NONE;
    private CellLayout dropToLayout;
    private boolean createUserFolderOnDrop;
    private boolean addToExistingFolderOnDrop;
    private final TaskAlarm reorderAlarm = new TaskAlarm();
    private final TaskAlarm folderCreationAlarm = new TaskAlarm();
    private int edgeScrollDirection;
    private final Runnable edgeScroll = new Runnable() {
        public void run() {
            snapToPage(getPageInView() + edgeScrollDirection);
            edgeScrollDirection = 0;
        }
    };
    HotseatPageIndicator pageIndicator;
    /**
     * A state change (setState) is running; deferredRunnable runs once it is over.
     */
    boolean transitionRunning;
    Runnable deferredRunnable;
    private AnimatorSet stateAnimation;
    /**
     * Each page's backdrop alpha at the start and at the end of the state change.
     */
    float[] startBackgroundAlphas = new float[0];
    float[] finalBackgroundAlphas = new float[0];
    private float backgroundAlpha;
    /**
     * Views faded out are GONE rather than INVISIBLE while accessibility is on.
     */
    static boolean useGoneForHidden;

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        wallpaperManager = WallpaperManager.getInstance(context);
        wallpaperOffset = new WallpaperOffsetAnimator(this);
        wallpaperOffsetController = new WallpaperOffsetController(this);
        setOnHierarchyChangeListener(this);
        gestureDetector = new GestureDetector(context, new WorkspaceGestureListener(this));
        scaleDetector = new ScaleGestureDetector(context, new WorkspaceScaleListener(this, (byte) 0));
        // A double tap and drag is not a pinch here (quick scale is from API 19).
        if (Build.VERSION.SDK_INT >= 19) {
            scaleDetector.setQuickScaleEnabled(false);
        }
        rotationDetector = new RotationDetector(new WorkspaceRotateListener(this, (byte) 0));
        shoveDetector = new ShoveDetector(new WorkspaceShoveListener(this, (byte) 0));
    }

    final void setup(DragController controller) {
        dragController = controller;
        pageIndicator = (HotseatPageIndicator) launcher.findViewById(R.id.fa_btn);
        readGestureSettings(launcher);
    }

    /**
     * A gesture is followed when an action is set for it (for a double tap also screen off).
     */
    static void readGestureSettings(Context context) {
        swipeDownEnabled = SettingsPrefs.getSwipeDownAction(context) != 0;
        swipeGestureEnabled = swipeDownEnabled || SettingsPrefs.getSwipeUpAction(context) != 0;
        pinchGestureEnabled = SettingsPrefs.getPinchInAction(context) != 0 || SettingsPrefs.getPinchOutAction(context) != 0;
        doubleTapGestureEnabled = SettingsPrefs.isDoubleTapActionSet(context) || SettingsPrefs.isDoubleTapToLock(context);
        twoFingerSwipeGestureEnabled = SettingsPrefs.getTwoFingersUpAction(context) != 0
                || SettingsPrefs.getTwoFingersDownAction(context) != 0;
        rotateGestureEnabled = SettingsPrefs.getTwoFingersRotateCcwAction(context) != 0
                || SettingsPrefs.getTwoFingersRotateCwAction(context) != 0;
    }

    /**
     * Every touch goes by the gesture detectors first; a touch that starts on an icon or folder is
     * that item's.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchOnItem = isOverItem(ev.getX(), ev.getY());
            multiTouch = false;
            gestureTouch = false;
            swipeStartX = ev.getX();
            swipeStartY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            multiTouch = true;
        }
        if (!touchOnItem) {
            if (doubleTapGestureEnabled) {
                gestureDetector.onTouchEvent(ev);
            }
            if (pinchGestureEnabled) {
                scaleDetector.onTouchEvent(ev);
            }
            if (rotateGestureEnabled) {
                rotationDetector.onTouchEvent(ev);
            }
            if (twoFingerSwipeGestureEnabled) {
                shoveDetector.onTouchEvent(ev);
            }
            if (swipeGestureEnabled && ev.getActionMasked() == MotionEvent.ACTION_UP && !multiTouch) {
                detectSwipe(ev.getX() - swipeStartX, ev.getY() - swipeStartY);
            }
            gestureTouch |= touchState == TOUCH_STATE_GESTURE;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * One finger moved up or down by a sixth of the desktop, more than twice as far as sideways.
     */
    private void detectSwipe(float dx, float dy) {
        if (Math.abs(dy) < getHeight() / 6f || Math.abs(dy) < 2 * Math.abs(dx)) {
            return;
        }
        if (dy < 0) {
            performGesture(3);
        } else if (swipeDownEnabled) {
            performGesture(4);
        }
    }

    private boolean isOverItem(float x, float y) {
        // a page still sliding in is the one touched
        View page = getPageAt(getPageInView());
        if (!(page instanceof CellLayout)) {
            return false;
        }
        ViewGroup items = ((CellLayout) page).getChildrenLayout();
        float px = x + getScrollX() - page.getLeft() - items.getLeft();
        float py = y - page.getTop() - items.getTop();
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            if (px >= item.getLeft() && px < item.getRight() && py >= item.getTop() && py < item.getBottom()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // once two fingers made a gesture, the pages wait for the lift (Android ends a pinch at 27 mm)
        return touchState == TOUCH_STATE_GESTURE || gestureTouch && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                || super.onTouchEvent(ev);
    }

    /**
     * Runs the action set for the gesture (LauncherActions.runGesture codes).
     */
    final void performGesture(int gesture) {
        if (gesturesEnabled) {
            LauncherActions.runGesture(gesture, launcher);
        }
    }

    final void performDoubleTap() {
        LauncherActions.runGesture(7, launcher);
    }

    /**
     * Adds an empty page for the screen at the end; an existing screen is returned as it is.
     */
    final CellLayout insertNewScreen(long screenId) {
        CellLayout page = workspaceScreens.get(screenId);
        if (page == null) {
            page = new CellLayout(getContext());
            page.setGridSize(SettingsPrefs.getWorkspaceColumns(getContext()), SettingsPrefs.getWorkspaceRows(getContext()));
            View panel = LayoutInflater.from(getContext()).inflate(R.layout.workspace_screen_panel, page, false);
            panel.findViewById(R.id.screen_add).setOnClickListener(new AddScreenClickListener(this));
            panel.findViewById(R.id.screen_delete).setOnClickListener(new DeleteScreenClickListener(this));
            panel.findViewById(R.id.screen_previous).setOnClickListener(new PreviousPageClickListener(this));
            page.addView(panel);
            page.getChildrenLayout().setOnHierarchyChangeListener(this);
            page.setOnLongClickListener(this);
            workspaceScreens.put(screenId, page);
            screenOrder.add(screenId);
            // shrunk pages show their backdrop; the others may be deleted now that there are two
            page.setBackgroundAlpha(state != WorkspaceState.NORMAL ? 1f : 0f);
            addView(page);
            updateScreenPanels();
        }
        return page;
    }

    /**
     * A new empty screen at the end, saved in the screen order; the desktop turns to it.
     */
    final void addNewScreen() {
        insertNewScreen(LauncherApp.getLauncherProvider().generateNewScreenId());
        launcher.getModel().updateWorkspaceScreenOrder(launcher, screenOrder);
        snapToPage(getChildCount() - 1);
    }

    final long getScreenIdForPageIndex(int index) {
        return index >= 0 && index < screenOrder.size() ? screenOrder.get(index) : -1;
    }

    /**
     * The page's buttons show in the overview; only an empty page can be deleted (a widget too big
     * for a smaller grid is kept on its page without a view).
     */
    private void updateScreenPanel(CellLayout page) {
        View panel = page.findViewById(R.id.screen_panel);
        panel.setVisibility(state == WorkspaceState.OVERVIEW && !transitionRunning ? View.VISIBLE : View.GONE);
        panel.findViewById(R.id.screen_delete).setVisibility(page.getChildrenLayout().getChildCount() == 0
                && getChildCount() > 1 && !hasItems(getIdForScreen(page)) ? View.VISIBLE : View.GONE);
    }

    private static boolean hasItems(long screenId) {
        synchronized (LauncherModel.lock) {
            for (ItemInfo info : LauncherModel.itemsById.values()) {
                if (info.container == ItemInfo.CONTAINER_DESKTOP && info.screenId == screenId) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void removeView(View view) {
        int index = indexOfChild(view);
        super.removeView(view);
        updateScreenPanels();
        // A page taken out before the one in view moves that one a place left.
        setCurrentPage(index >= 0 && index < currentPage ? currentPage - 1 : Math.min(currentPage, getChildCount() - 1));
    }

    @Override
    void notifyPageSwitched() {
        if (pageIndicator != null) {
            pageIndicator.setCurrentPage(currentPage);
        }
    }

    /**
     * The page a running snap goes to, else the current one.
     */
    final int getPageInView() {
        return getNextPage() != -1 ? getNextPage() : getCurrentPage();
    }

    final CellLayout getScreenWithId(long screenId) {
        return workspaceScreens.get(screenId);
    }

    public final long getIdForScreen(CellLayout page) {
        for (Long id : workspaceScreens.keySet()) {
            if (workspaceScreens.get(id) == page) {
                return id;
            }
        }
        return -1;
    }

    /**
     * The icon on a desktop page of the item with this id, or null.
     */
    final BubbleTextView findShortcutViewById(int id) {
        for (CellLayout page : workspaceScreens.values()) {
            ViewGroup children = page.getChildrenLayout();
            for (int i = 0; i < children.getChildCount(); i++) {
                View child = children.getChildAt(i);
                if (child instanceof BubbleTextView && child.getTag() instanceof ItemInfo
                        && ((ItemInfo) child.getTag()).id == id) {
                    return (BubbleTextView) child;
                }
            }
        }
        return null;
    }

    /**
     * Takes the icons of the packages off the desktop and the hotseat, and out of their folders.
     */
    final void removeItemsByPackageName(ArrayList packageNames) {
        HashSet<String> packages = new HashSet<String>(packageNames);
        HashSet<ComponentName> components = new HashSet<ComponentName>();
        ArrayList<ItemInfo> infos = new ArrayList<ItemInfo>();
        for (View view : launcher.getItemViews()) {
            infos.add((ItemInfo) view.getTag());
        }
        filterItemInfos(infos, new WorkspaceSelectionFilter(this, packages, components));
        removeItemsByComponentName(components);
    }

    /**
     * Takes the icons of the components off the pages and the hotseat; in a folder they leave the
     * folder.
     */
    final void removeItemsByComponentName(HashSet<ComponentName> components) {
        for (CellLayout layout : getWorkspaceAndHotseatCellLayouts()) {
            ViewGroup children = layout.getChildrenLayout();
            HashMap<ItemInfo, View> views = new HashMap<ItemInfo, View>();
            for (int i = 0; i < children.getChildCount(); i++) {
                if (children.getChildAt(i).getTag() instanceof ItemInfo) {
                    views.put((ItemInfo) children.getChildAt(i).getTag(), children.getChildAt(i));
                }
            }
            HashMap<FolderInfo, ArrayList<ShortcutInfo>> folderItems = new HashMap<FolderInfo, ArrayList<ShortcutInfo>>();
            ArrayList<View> removed = new ArrayList<View>();
            filterItemInfos(views.keySet(), new WorkspaceItemFilter(this, components, folderItems, removed, views));
            for (FolderInfo folder : folderItems.keySet()) {
                ((FolderIcon) views.get(folder)).getFolder().removeItems(folderItems.get(folder));
            }
            for (View view : removed) {
                children.removeView(view);
            }
        }
    }

    ArrayList<CellLayout> getWorkspaceAndHotseatCellLayouts() {
        ArrayList<CellLayout> layouts = new ArrayList<CellLayout>(workspaceScreens.values());
        layouts.add(launcher.hotseat.getLayout());
        return layouts;
    }

    /**
     * Hands the matcher every icon with a component (or a package alone) and every app widget
     * with its provider, a folder's icons with their folder.
     */
    private static void filterItemInfos(Collection<ItemInfo> infos, ItemMatcher matcher) {
        for (ItemInfo info : infos) {
            if (info instanceof ShortcutInfo && ((ShortcutInfo) info).getTargetComponent() != null) {
                matcher.matches(null, info, ((ShortcutInfo) info).getTargetComponent());
            } else if (info instanceof AppWidgetItem && ((AppWidgetItem) info).provider != null) {
                matcher.matches(null, info, ((AppWidgetItem) info).provider);
            } else if (info instanceof FolderInfo) {
                for (ShortcutInfo item : ((FolderInfo) info).contents) {
                    if (item.getTargetComponent() != null) {
                        matcher.matches(info, item, item.getTargetComponent());
                    }
                }
            }
        }
    }

    /**
     * The screen went off: a page left between two stops at the nearest one, one sliding in where
     * it goes.
     */
    final void onScreenOff() {
        snapToPage(getPageInView());
    }

    /**
     * The icon of the folder on the desktop pages, or null.
     */
    final View getViewForFolder(FolderInfo info) {
        for (CellLayout page : workspaceScreens.values()) {
            ViewGroup children = page.getChildrenLayout();
            for (int i = 0; i < children.getChildCount(); i++) {
                if (children.getChildAt(i).getTag() == info) {
                    return children.getChildAt(i);
                }
            }
        }
        return null;
    }

    /**
     * The page holding the item view, or null.
     */
    final CellLayout getParentCellLayoutForView(View view) {
        for (CellLayout page : workspaceScreens.values()) {
            if (page.getChildrenLayout().indexOfChild(view) >= 0) {
                return page;
            }
        }
        return null;
    }

    /**
     * The page or the hotseat holding the item view, or null.
     */
    final CellLayout getContainerForView(View view) {
        CellLayout hotseat = launcher.hotseat.getLayout();
        return hotseat.getChildrenLayout().indexOfChild(view) >= 0 ? hotseat : getParentCellLayoutForView(view);
    }

    static int[] findNearestArea(int pixelX, int pixelY, int spanX, int spanY, CellLayout layout, int[] recycle) {
        return layout.findNearestArea(pixelX, pixelY, spanX, spanY, recycle);
    }

    /**
     * Starts dragging the item view the cell info names; it stays hidden until it is dropped.
     */
    final void startDrag(CellInfo cellInfo) {
        View child = cellInfo.view;
        dragInfo = cellInfo;
        createUserFolderOnDrop = false;
        addToExistingFolderOnDrop = false;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, child.getWidth()), Math.max(1, child.getHeight()), Bitmap.Config.ARGB_8888);
        boolean pressed = child.isPressed();
        child.setPressed(false);
        child.draw(new Canvas(bitmap));
        child.setPressed(pressed);
        Rect rect = new Rect();
        launcher.dragLayer.getViewRect(child, rect);
        // A page is dragged as itself, an item as its info.
        dragController.startDrag(child, bitmap, rect.left, rect.top, this, child instanceof CellLayout ? child : child.getTag());
    }

    /**
     * A long press on a page in the overview drags the page; on the normal desktop it opens edit
     * mode.
     */
    @Override
    public boolean onLongClick(View v) {
        if (launcher.workspaceLocked) {
            return false;
        }
        if (state == WorkspaceState.NORMAL && !dragController.isDragging()) {
            setEditing(true);
            return true;
        }
        if (state != WorkspaceState.OVERVIEW || dragController.isDragging()) {
            return false;
        }
        CellInfo info = new CellInfo();
        info.view = v;
        startDrag(info);
        return true;
    }

    /**
     * Where the middle of the drag view is, lifted as it is drawn, in the layout's coordinates (a
     * page's as if it were in view, at its own size while the pages are shrunk).
     */
    private void mapToLayout(DropEvent d, CellLayout layout, float[] center) {
        Rect rect = new Rect();
        float scale = 1f;
        if (layout == launcher.hotseat.getLayout()) {
            launcher.dragLayer.getViewRect(layout, rect);
        } else {
            launcher.dragLayer.getViewRect(this, rect);
            scale = getScaleX();
            rect.offset((int) (getPaddingLeft() * scale), (int) (getPaddingTop() * scale));
        }
        center[0] = (d.x - d.xOffset + d.dragView.offsetX + d.dragView.getMeasuredWidth() / 2f - rect.left) / scale;
        center[1] = (d.y - d.yOffset + d.dragView.offsetY + d.dragView.getMeasuredHeight() / 2f - rect.top) / scale;
    }

    private CellLayout getDropLayout(int x, int y) {
        Hotseat hotseat = launcher.hotseat;
        if (hotseat.isShown()) {
            Rect rect = new Rect();
            launcher.dragLayer.getViewRect(hotseat, rect);
            if (rect.contains(x, y)) {
                return hotseat.getLayout();
            }
        }
        return (CellLayout) getPageAt(getPageInView());
    }

    /**
     * Resting near the left or right edge of the pages turns to the page that way.
     */
    private void updateEdgeScroll(int x, boolean overHotseat) {
        Rect rect = new Rect();
        launcher.dragLayer.getViewRect(this, rect);
        // a tenth of the width, short of the middle of the first and last columns (seven or eight reach into it)
        CellLayout page = (CellLayout) getPageAt(getPageInView());
        int edge = Math.min(rect.width() / 10, (int) ((getPaddingLeft() + page.getCellWidth() / 2) * getScaleX()));
        // a finger not yet moved (an app held still from the drawer's edge column) turns no page
        int direction = overHotseat || !launcher.dragController.moved ? 0 : x < rect.left + edge ? -1 : x > rect.right - edge ? 1 : 0;
        if (direction != edgeScrollDirection) {
            removeCallbacks(edgeScroll);
            edgeScrollDirection = direction;
            if (direction != 0) {
                postDelayed(edgeScroll, EDGE_SCROLL_DELAY);
            }
        }
    }

    private void setCurrentDropLayout(CellLayout layout) {
        if (dragTargetLayout != null) {
            dragTargetLayout.revertTempState();
            dragTargetLayout.clearDragOutlines();
            dragTargetLayout.post(dragTargetLayout.fadeOut);
        }
        dragTargetLayout = layout;
        if (layout != null) {
            // back before its fade ended: the fade stops
            layout.removeCallbacks(layout.fadeOut);
            layout.fadeAmount = 1f;
            layout.invalidate();
        }
        cleanupReorder(true);
        cleanupFolderCreation();
        setDragMode(DRAG_MODE_NONE);
    }

    final void onDragOver(DropEvent d) {
        if (!(d.dragInfo instanceof ItemInfo)) {
            updateEdgeScroll(d.x, false);
            return;
        }
        ItemInfo item = (ItemInfo) d.dragInfo;
        CellLayout layout = getDropLayout(d.x, d.y);
        updateEdgeScroll(d.x, layout == launcher.hotseat.getLayout());
        if (layout != dragTargetLayout) {
            setCurrentDropLayout(layout);
        }
        View child = dragInfo == null ? null : dragInfo.view;
        mapToLayout(d, layout, dragViewVisualCenter);
        targetCell = findNearestArea((int) dragViewVisualCenter[0], (int) dragViewVisualCenter[1], item.spanX, item.spanY, layout, targetCell);
        float distance = layout.getDistanceFromCell(dragViewVisualCenter[0], dragViewVisualCenter[1], targetCell);
        // room made at another cell keeps no icon or folder here from taking the item
        if (dragMode == DRAG_MODE_REORDER && (targetCell[0] != lastReorderX || targetCell[1] != lastReorderY)) {
            setDragMode(DRAG_MODE_NONE);
        }
        manageFolderFeedback(item, layout, targetCell, distance, layout.getChildAt(targetCell[0], targetCell[1]));
        boolean occupied = layout.isOccupied(targetCell[0], targetCell[1], item.spanX, item.spanY, child);
        if (!occupied) {
            layout.visualizeDropLocation(child, dragOutline, targetCell[0], targetCell[1], item.spanX, item.spanY, false,
                    d.dragView.getOffset(), d.dragView.getRect());
        } else if ((dragMode == DRAG_MODE_NONE || dragMode == DRAG_MODE_REORDER) && !reorderAlarm.isPending()
                && (lastReorderX != targetCell[0] || lastReorderY != targetCell[1])) {
            reorderAlarm.set(new ReorderPreviewTask(this, dragViewVisualCenter, item.spanX, item.spanY, item.spanX, item.spanY,
                    d.dragView, child), REORDER_DELAY);
        }
        if (dragMode == DRAG_MODE_CREATE_FOLDER || dragMode == DRAG_MODE_ADD_TO_FOLDER || !occupied) {
            layout.revertTempState();
        }
    }

    private boolean isCloseEnough(CellLayout layout, float distance) {
        return distance < Math.min(layout.cellWidth, layout.cellHeight) * 0.4f;
    }

    /** An item a reorder moved aside: it is not shown in the cell it is found at. */
    private static boolean isMovedAside(View view) {
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
        return lp.useTmpCoords && (lp.tmpCellX != lp.cellX || lp.tmpCellY != lp.cellY);
    }

    /**
     * True when the item dropped here would make a folder with the icon under it.
     */
    private boolean willCreateUserFolder(ItemInfo info, CellLayout layout, int[] cell, float distance) {
        View over = layout.getChildAt(cell[0], cell[1]);
        if (over == null || !isCloseEnough(layout, distance) || (dragInfo != null && over == dragInfo.view)) {
            return false;
        }
        if (isMovedAside(over)) {
            return false;
        }
        return over.getTag() instanceof ShortcutInfo && (info.itemType == 0 || info.itemType == 1);
    }

    /**
     * True when the folder under the item would take it.
     */
    private boolean willAddToExistingUserFolder(ItemInfo info, CellLayout layout, int[] cell, float distance) {
        View over = layout.getChildAt(cell[0], cell[1]);
        return over instanceof FolderIcon && !isMovedAside(over) && isCloseEnough(layout, distance) && ((FolderIcon) over).acceptDrop(info);
    }

    private void manageFolderFeedback(ItemInfo info, CellLayout layout, int[] cell, float distance, View over) {
        boolean folderPending = willCreateUserFolder(info, layout, cell, distance);
        // the ring of an icon or folder goes once the item is over another one
        if ((dragMode == DRAG_MODE_ADD_TO_FOLDER && over != dragOverFolderIcon)
                || (dragMode == DRAG_MODE_CREATE_FOLDER && !folderDropHandler.isAt(cell))) {
            setDragMode(DRAG_MODE_NONE);
        }
        if (dragMode == DRAG_MODE_NONE && folderPending && !folderCreationAlarm.isPending()) {
            folderCreationAlarm.set(new AddFolderTask(this, layout, cell[0], cell[1]), FOLDER_CREATION_DELAY);
            return;
        }
        boolean willAddToFolder = willAddToExistingUserFolder(info, layout, cell, distance);
        if (willAddToFolder && dragMode == DRAG_MODE_NONE) {
            dragOverFolderIcon = (FolderIcon) over;
            dragOverFolderIcon.handleDragOver(info);
            layout.clearDragOutlines();
            setDragMode(DRAG_MODE_ADD_TO_FOLDER);
            return;
        }
        if (dragMode == DRAG_MODE_ADD_TO_FOLDER && !willAddToFolder) {
            setDragMode(DRAG_MODE_NONE);
        }
        if (dragMode == DRAG_MODE_CREATE_FOLDER && !folderPending) {
            setDragMode(DRAG_MODE_NONE);
        }
        if (!folderPending) {
            folderCreationAlarm.cancel();
        }
    }

    final void setDragMode(int mode) {
        if (mode != dragMode) {
            if (mode == DRAG_MODE_NONE) {
                cleanupAddToFolder();
                cleanupReorder(false);
                cleanupFolderCreation();
            } else if (mode == DRAG_MODE_ADD_TO_FOLDER) {
                cleanupReorder(true);
                cleanupFolderCreation();
            } else if (mode == DRAG_MODE_CREATE_FOLDER) {
                cleanupAddToFolder();
                cleanupReorder(true);
            } else if (mode == DRAG_MODE_REORDER) {
                cleanupAddToFolder();
                cleanupFolderCreation();
            }
            dragMode = mode;
        }
    }

    private void cleanupFolderCreation() {
        if (folderDropHandler != null) {
            folderDropHandler.animateToNaturalState();
            folderDropHandler = null;
        }
        folderCreationAlarm.cancel();
    }

    private void cleanupAddToFolder() {
        if (dragOverFolderIcon != null) {
            dragOverFolderIcon.onDragExit();
            dragOverFolderIcon = null;
        }
    }

    private void cleanupReorder(boolean cancelAlarm) {
        if (cancelAlarm) {
            reorderAlarm.cancel();
        }
        lastReorderX = -1;
        lastReorderY = -1;
    }

    @Override
    public final boolean isDropEnabled() {
        return true;
    }

    /**
     * The drag left the desktop, or is about to drop on it: what the drop needs is kept.
     */
    @Override
    public final void onDragExit() {
        dropToLayout = dragTargetLayout;
        createUserFolderOnDrop = dragMode == DRAG_MODE_CREATE_FOLDER;
        addToExistingFolderOnDrop = dragMode == DRAG_MODE_ADD_TO_FOLDER;
        removeCallbacks(edgeScroll);
        edgeScrollDirection = 0;
        setCurrentDropLayout(null);
    }

    /**
     * A dragged page takes the place of the page in view; a dragged item lands as onDragOver
     * showed, and is refused (goes back) when its layout is full.
     */
    @Override
    public final void onDrop(View dragSource, DropEvent d, boolean acceptInHomeScreenOnly, boolean inHotseat) {
        if (d.dragInfo instanceof CellLayout) {
            moveScreen((CellLayout) d.dragInfo, getPageInView());
            dragSource.setVisibility(View.VISIBLE);
            return;
        }
        if (d.dragInfo instanceof PendingAddItemInfo) {
            onDropExternal(d, (PendingAddItemInfo) d.dragInfo);
            return;
        }
        CellLayout layout = dropToLayout != null ? dropToLayout : getDropLayout(d.x, d.y);
        if (inHotseat) {
            layout = launcher.hotseat.getLayout();
        }
        if (layout == launcher.hotseat.getLayout() && d.dragInfo instanceof AppWidgetItem) {
            // the dock holds icons and folders: a widget goes back
            d.cancelled = true;
            return;
        }
        ItemInfo info = (ItemInfo) d.dragInfo;
        boolean fromWorkspace = d.dragSource == this;
        mapToLayout(d, layout, dragViewVisualCenter);
        int x = (int) dragViewVisualCenter[0];
        int y = (int) dragViewVisualCenter[1];
        targetCell = findNearestArea(x, y, info.spanX, info.spanY, layout, targetCell);
        float distance = layout.getDistanceFromCell(dragViewVisualCenter[0], dragViewVisualCenter[1], targetCell);
        if (!acceptInHomeScreenOnly) {
            if (createUserFolderIfNecessary(dragSource, info, layout, targetCell, distance, d)) {
                return;
            }
            if (addToExistingFolderIfNecessary(dragSource, info, layout, targetCell, distance, d)) {
                return;
            }
        }
        int[] resultSpan = new int[2];
        targetCell = layout.performReorder(x, y, info.spanX, info.spanY, info.spanX, info.spanY, fromWorkspace ? dragSource : null,
                targetCell, resultSpan, CellLayout.MODE_ON_DROP);
        if (targetCell[0] < 0) {
            d.cancelled = true;
            return;
        }
        View view = dragSource;
        if (!fromWorkspace) {
            // From the drawer a new icon of the app; from a folder the icon leaves it.
            if (info instanceof AppInfo) {
                info = ((AppInfo) info).makeShortcut();
            } else {
                ((Folder) d.dragSource).removeItem((ShortcutInfo) info);
            }
            view = launcher.createShortcut((ShortcutInfo) info, layout);
            view.setVisibility(View.INVISIBLE);
        } else if (dragSource.getParent() != null) {
            // a weather card keeps its icons through the move (MainView clears them on a detach)
            MainView.skipIconClear = dragSource instanceof WeatherWidget;
            ((ViewGroup) dragSource.getParent()).removeView(dragSource);
        }
        layout.addViewToCellLayout(view, -1, -1, new CellLayout.LayoutParams(targetCell[0], targetCell[1], info.spanX, info.spanY), true);
        layout.visualizeDropLocation(view, dragOutline, targetCell[0], targetCell[1], info.spanX, info.spanY, false, null, null);
        d.deferDragViewCleanup = true;
        dropToLayout = layout;
        post(new WorkspaceLayerDropRunnable(this, info, d.dragView, layout));
        post(new WorkspaceDropCompleteRunnable(this, view, d, true, true));
    }

    /**
     * A widget or shortcut maker dropped from edit mode lands as the drag showed it (the items it
     * moved aside keep their new cells), else on the free cells of the page nearest the drop; the
     * launcher adds it once the drop is over. A full page refuses it.
     */
    private void onDropExternal(DropEvent d, PendingAddItemInfo info) {
        CellLayout layout = (CellLayout) getPageAt(getPageInView());
        mapToLayout(d, layout, dragViewVisualCenter);
        targetCell = layout.performReorder((int) dragViewVisualCenter[0], (int) dragViewVisualCenter[1], info.spanX, info.spanY,
                info.spanX, info.spanY, null, targetCell, new int[2], CellLayout.MODE_ON_DROP);
        if (targetCell[0] < 0) {
            d.cancelled = true;
            return;
        }
        saveItemPositions(layout);
        info.cellX = targetCell[0];
        info.cellY = targetCell[1];
        long screenId = getIdForScreen(layout);
        // A built-in widget that opens its settings screen first is added later, where it was
        // dropped (EditModePagedView.addPendingItem).
        info.container = ItemInfo.CONTAINER_DESKTOP;
        info.screenId = screenId;
        launcher.pendingAddInfo.dropPos = targetCell.clone();
        if (info.itemType == 5) {
            post(new WorkspaceItemAddRunnable(this, (PendingAddCustomWidget) info, info, ItemInfo.CONTAINER_DESKTOP, screenId));
        } else {
            post(new WorkspaceItemLoadRunnable(this, info, info, ItemInfo.CONTAINER_DESKTOP, screenId));
        }
    }

    /**
     * The size, in pixels, of an item of the span on a page (shrunk as the pages are, when asked).
     */
    final int[] estimateItemSize(int hSpan, int vSpan, boolean springLoaded) {
        View page = getPageAt(getCurrentPage());
        int cellWidth = page instanceof CellLayout && ((CellLayout) page).cellWidth > 0 ? ((CellLayout) page).cellWidth
                : getWidth() / SettingsPrefs.getWorkspaceColumns(getContext());
        int cellHeight = page instanceof CellLayout && ((CellLayout) page).cellHeight > 0 ? ((CellLayout) page).cellHeight
                : getHeight() / SettingsPrefs.getWorkspaceRows(getContext());
        float scale = springLoaded ? getScaleX() : 1f;
        return new int[]{(int) (hSpan * cellWidth * scale), (int) (vSpan * cellHeight * scale)};
    }

    /**
     * The page in view.
     */
    final CellLayout getCurrentDropLayout() {
        return (CellLayout) getPageAt(getCurrentPage());
    }

    /**
     * The dropped view shows; the items of its layout are saved where they now are (with reorder,
     * also the ones moved aside).
     */
    final void completeDrop(View view, DropEvent d, boolean animated, boolean reorder) {
        view.setVisibility(View.VISIBLE);
        CellLayout layout = getContainerForView(view);
        if (layout == null) {
            return;
        }
        if (reorder) {
            saveItemPositions(layout);
        } else {
            saveItemPosition(layout, view);
        }
        updateScreenPanels();
    }

    /**
     * Saves each item of the layout where it now is.
     */
    private void saveItemPositions(CellLayout layout) {
        ViewGroup children = layout.getChildrenLayout();
        for (int i = 0; i < children.getChildCount(); i++) {
            saveItemPosition(layout, children.getChildAt(i));
        }
    }

    private void saveItemPosition(CellLayout layout, View view) {
        if (!(view.getTag() instanceof ItemInfo)) {
            // the hotseat's all-apps button
            return;
        }
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) view.getLayoutParams();
        ItemInfo info = (ItemInfo) view.getTag();
        boolean hotseat = layout == launcher.hotseat.getLayout();
        long container = hotseat ? ItemInfo.CONTAINER_HOTSEAT : ItemInfo.CONTAINER_DESKTOP;
        long screenId = hotseat ? lp.cellX : getIdForScreen(layout);
        if (info.id == -1 || info.container != container || info.screenId != screenId || info.cellX != lp.cellX
                || info.cellY != lp.cellY) {
            LauncherModel.addOrMoveItemInDatabase(launcher, info, container, screenId, lp.cellX, lp.cellY);
        }
    }

    /**
     * The drop has finished: the drag's state is cleared.
     */
    final void resetDragState() {
        if (dropToLayout != null) {
            dropToLayout.clearDragOutlines();
        }
        dropToLayout = null;
        dragInfo = null;
        setDragMode(DRAG_MODE_NONE);
    }

    /**
     * Dropped close over an icon after its folder ring showed: both icons go into a new folder in
     * that cell.
     */
    private boolean createUserFolderIfNecessary(View dragSource, ItemInfo info, CellLayout layout, int[] cell, float distance,
                                                DropEvent d) {
        if (!createUserFolderOnDrop || !willCreateUserFolder(info, layout, cell, distance)) {
            return false;
        }
        createUserFolderOnDrop = false;
        View over = layout.getChildAt(cell[0], cell[1]);
        ShortcutInfo target = (ShortcutInfo) over.getTag();
        ShortcutInfo dropped = info instanceof AppInfo ? ((AppInfo) info).makeShortcut() : (ShortcutInfo) info;
        removeDragSource(dragSource, d, dropped);
        layout.removeView(over);
        boolean hotseat = layout == launcher.hotseat.getLayout();
        FolderIcon folder = launcher.addFolder(layout, hotseat ? ItemInfo.CONTAINER_HOTSEAT : ItemInfo.CONTAINER_DESKTOP,
                hotseat ? cell[0] : getIdForScreen(layout), cell[0], cell[1]);
        folder.animateItemIntoFolder(target, over, dropped, d.dragView, null, 1f, null);
        d.deferDragViewCleanup = true;
        post(new WorkspaceDropCompleteRunnable(this, folder, d, false, false));
        return true;
    }

    /**
     * Dropped close over a folder that takes it: the item goes in.
     */
    private boolean addToExistingFolderIfNecessary(View dragSource, ItemInfo info, CellLayout layout, int[] cell, float distance,
                                                   DropEvent d) {
        if (!addToExistingFolderOnDrop || !willAddToExistingUserFolder(info, layout, cell, distance)) {
            return false;
        }
        addToExistingFolderOnDrop = false;
        FolderIcon folder = (FolderIcon) layout.getChildAt(cell[0], cell[1]);
        if (info instanceof ShortcutInfo) {
            removeDragSource(dragSource, d, (ShortcutInfo) info);
        }
        d.deferDragViewCleanup = true;
        folder.onDrop(d);
        post(new WorkspaceDropCompleteRunnable(this, folder, d, false, false));
        return true;
    }

    /**
     * The dragged item leaves the place it came from.
     */
    private void removeDragSource(View dragSource, DropEvent d, ShortcutInfo item) {
        if (d.dragSource instanceof Folder) {
            ((Folder) d.dragSource).removeItem(item);
        } else if (dragSource != null && dragSource.getParent() != null) {
            ((ViewGroup) dragSource.getParent()).removeView(dragSource);
        }
    }

    /**
     * Moves the page to the index; the new screen order is saved.
     */
    final void moveScreen(CellLayout page, int index) {
        int from = indexOfChild(page);
        if (from < 0 || index < 0 || index >= getChildCount() || from == index) {
            return;
        }
        long screenId = screenOrder.remove(from);
        screenOrder.add(index, screenId);
        // moved without leaving the window: its widgets keep what they show (a weather card its icons)
        detachViewFromParent(page);
        attachViewToParent(page, index, page.getLayoutParams());
        requestLayout();
        launcher.getModel().updateWorkspaceScreenOrder(launcher, screenOrder);
        setCurrentPage(index);
    }

    final void updateScreenPanels() {
        for (int i = 0; i < getChildCount(); i++) {
            updateScreenPanel((CellLayout) getChildAt(i));
        }
    }

    /**
     * Runs a DelayedTask once the drag has rested for the delay; setting another replaces it.
     */
    private final class TaskAlarm implements Runnable {
        private DelayedTask task;

        void set(DelayedTask newTask, long delay) {
            cancel();
            task = newTask;
            postDelayed(this, delay);
        }

        void cancel() {
            removeCallbacks(this);
            task = null;
        }

        boolean isPending() {
            return task != null;
        }

        public void run() {
            DelayedTask pending = task;
            task = null;
            if (pending != null) {
                pending.execute();
            }
        }
    }

    /**
     * Shows all pages shrunk; back returns to the normal desktop.
     */
    public final void showOverview() {
        setState(WorkspaceState.OVERVIEW, 0.7f, 0f);
    }

    /**
     * Edit mode shrinks the desktop a little; leaving it restores the normal desktop.
     */
    public final void setEditing(boolean editing) {
        // the shrunk pages end above the edit panel, which else covered their last row (turned,
        // or on a short screen) so that no drop reached it
        int above = getHeight() - launcher.editModeTabHost.getLayoutParams().height;
        float scale = Math.min(0.8f, (float) above / Math.max(1, getHeight() - getPaddingTop() - getPaddingBottom()));
        float pageBottom = getHeight() / 2f + (getHeight() / 2f - getPaddingBottom()) * scale;
        setState(editing ? WorkspaceState.SMALL : WorkspaceState.NORMAL, editing ? scale : 1.0f,
                editing ? Math.min(0f, above - pageBottom) : 0f);
        if (editing) {
            launcher.editModeTabHost.show();
        } else {
            launcher.editModeTabHost.hide();
        }
    }

    /**
     * The pages shrink or grow back; shrunk, each shows a pale backdrop over a dimmed wallpaper and,
     * in edit mode, the hotseat fades away. Until the change is over the launcher is locked; the
     * overview's buttons show when it is.
     */
    private void setState(WorkspaceState newState, float scale, float translationY) {
        state = newState;
        gesturesEnabled = newState == WorkspaceState.NORMAL;
        boolean shrunk = newState != WorkspaceState.NORMAL;
        if (stateAnimation != null) {
            // its end would finish this change's transition before it has begun
            stateAnimation.removeAllListeners();
            stateAnimation.cancel();
        }
        launcher.workspaceLocked = true;
        transitionRunning = true;
        useGoneForHidden = ((AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled();
        AnimatorSet anim = new AnimatorSet();
        anim.play(ObjectAnimator.ofFloat(this, "scaleX", scale)).with(ObjectAnimator.ofFloat(this, "scaleY", scale))
                .with(ObjectAnimator.ofFloat(this, "translationY", translationY));
        startBackgroundAlphas = new float[getChildCount()];
        finalBackgroundAlphas = new float[getChildCount()];
        Runnable showPanels = null;
        for (int i = 0; i < getChildCount(); i++) {
            CellLayout page = (CellLayout) getChildAt(i);
            startBackgroundAlphas[i] = page.backgroundAlpha;
            finalBackgroundAlphas[i] = shrunk ? 1f : 0f;
            ValueAnimator fade = ValueAnimator.ofFloat(0f, 1f);
            fade.addUpdateListener(shrunk ? new ScreenFadeAlphaListener(this, i, page) : new ScreenFadeAlphaUpdater(this, i, page));
            anim.play(fade);
            showPanels = new ViewShowRunnable(this, page.findViewById(R.id.screen_panel), showPanels);
        }
        ValueAnimator dim = ValueAnimator.ofFloat(backgroundAlpha, shrunk ? 1f : 0f);
        dim.addUpdateListener(new WallpaperAlphaUpdateListener(this));
        anim.play(dim);
        // A dock hidden in the settings stays hidden.
        if (SettingsPrefs.isHotseatEnabled(launcher)) {
            ObjectAnimator hotseatFade = ObjectAnimator.ofFloat(launcher.hotseat, "alpha", newState == WorkspaceState.SMALL ? 0f : 1f);
            VisibilityAnimatorListener hotseatVisibility = new VisibilityAnimatorListener(launcher.hotseat);
            hotseatFade.addListener(hotseatVisibility);
            hotseatFade.addUpdateListener(hotseatVisibility);
            anim.play(hotseatFade);
        }
        anim.addListener(new WorkspaceAnimatorListener(this));
        stateAnimation = anim;
        updateScreenPanels();
        // Started on the next frame; the overview's buttons wait for its end.
        post(new WorkspaceCallRunnable(this));
        if (newState == WorkspaceState.OVERVIEW) {
            post(new WorkspaceDeferredRunnable(this, showPanels));
        }
    }

    final void startStateAnimation() {
        if (stateAnimation != null && !stateAnimation.isStarted()) {
            stateAnimation.start();
        }
    }

    final boolean isInTransition() {
        return transitionRunning;
    }

    /**
     * The state animation ended (or was cancelled): what waited for it runs on the next frame.
     */
    final void onTransitionEnd() {
        stateAnimation = null;
        launcher.state = state;
        // the overview's buttons only for the overview (Back may have ended it before they came)
        Runnable waiting = state == WorkspaceState.OVERVIEW ? deferredRunnable : null;
        deferredRunnable = null;
        post(new WorkspaceFinishRunnable(this, waiting));
    }

    /**
     * The launcher's lock goes on the frame after the transition.
     */
    final void releaseLauncherLock() {
        post(new ClearLauncherFlagTask(this));
    }

    /**
     * Dims the wallpaper behind the pages (0 none, 1 fully dimmed).
     */
    final void setBackgroundAlpha(float alpha) {
        backgroundAlpha = alpha;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (backgroundAlpha > 0) {
            canvas.drawColor((int) (backgroundAlpha * 0x80) << 24);
        }
        super.dispatchDraw(canvas);
    }

    int getCustomPageCount() {
        return 0;
    }

    boolean hasExtraEmptyPage() {
        return false;
    }

    float getWallpaperOffsetStep() {
        // one step per gap of the offsets, which spread the pages over at least 3 gaps
        // (WallpaperOffsetAnimator)
        return 1.0f / Math.max(3, getChildCount() - 1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        windowToken = getWindowToken();
        if (!wallpaperScrollEnabled) {
            // a fixed wallpaper sits centred, not where a scrolling home screen left it
            wallpaperManager.setWallpaperOffsets(windowToken, 0.5f, 0.5f);
        }
        computeScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        windowToken = null;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (wallpaperScrollEnabled) {
            wallpaperOffset.updateTargetOffset();
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        if (parent != this) {
            // an icon or widget joined a page in the overview: it may no longer be deleted
            if (state == WorkspaceState.OVERVIEW) {
                updateScreenPanel((CellLayout) parent.getParent());
            }
            return;
        }
        wallpaperOffsetController.updateWallpaperOffset();
        updatePageIndicator();
    }

    private void updatePageIndicator() {
        if (pageIndicator != null) {
            // one batch for all pages: a marker is the screen's width shared by the batch
            pageIndicator.removeAllMarkers(false);
            ArrayList<IconResourceIds> marker = new ArrayList<IconResourceIds>();
            for (int i = 0; i < getChildCount(); i++) {
                marker.add(new IconResourceIds());
            }
            pageIndicator.addMarkers(marker, true);
            pageIndicator.setCurrentPage(currentPage);
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (parent != this) {
            if (state == WorkspaceState.OVERVIEW) {
                updateScreenPanel((CellLayout) parent.getParent());
            }
            return;
        }
        wallpaperOffsetController.updateWallpaperOffset();
        updatePageIndicator();
    }
}
