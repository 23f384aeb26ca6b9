/*
 * Shows a desktop folder as a label plus a preview image and owns the Folder panel bound to the
 * same FolderInfo. Each factory inflates a layout and sizes the preview from the grid profile. It
 * then binds a new Folder to the info and registers the icon as that info's listener, so content
 * changes lead to a redraw. As a drop target, a drag over the icon asks canAcceptItem and shows an
 * accept ring through its FolderDropHandler in the parent CellLayout. A drop turns an app into a
 * shortcut and adds it with a fly-in animation. Drawing shrinks the preview to fit and refreshes
 * the per-item preview slots, while touches drive a LongPressHelper.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.ResourceUtils;

import java.util.ArrayList;

/**
 * Implements DropTarget so the desktop can route drags here, and FolderListener so FolderInfo
 * changes reach refreshPreview, onItemChanged, onItemUpdated and setTitle.
 */
public class FolderIcon extends LinearLayout implements DropTarget, FolderInfo.FolderListener {
    /**
     * Static, so it is one flag shared by every FolderIcon in the process rather than one per
     * icon; it starts true.
     */
    static boolean sRestoring = true;
    public static boolean sUseScaledPreview = false;
    Folder folder;
    private FolderInfo info;
    private Launcher launcher;
    /**
     * Set by create, createForDrag, createWithPreviewViews and bind, but left null by createEmpty
     * until bind is called with a real FolderInfo.
     */
    FolderDropHandler dropHandler = null;
    ImageView previewView;
    BubbleTextView titleView;
    private int lastPosition = -1;
    /**
     * Lets dispatchDraw refill the preview slots even when the folder holds zero items.
     */
    boolean forceUpdate = false;

    private LongPressHelper touchTracker;
    private PreviewAnimator scaleUpAnimator, scaleDownAnimator;
    /**
     * Holds items that were added while the folder's state was 0 and whose fly-in animation has
     * not yet finished.
     */
    ArrayList pendingItems;
    /**
     * Starts true in both constructors. When false, lifting or cancelling a touch plays a bounce
     * animation; allowAnimation sets it back to true.
     */
    boolean canAnimate;
    /**
     * Room kept between the icon's height and the preview's side when dispatchDraw shrinks the
     * preview.
     */
    private int previewPadding;
    /**
     * Read once in init from settings and passed to IconUtils.draw for the count badge, so a later
     * setting change only reaches icons built afterwards.
     */
    private float iconScale;
    /**
     * Built lazily by getPreviewProvider, rebuilt when the preview style changes, and dropped by
     * clearPreviewProvider.
     */
    private PreviewStyleProvider previewProvider;

    /**
     * Both constructors build the two animators and the pending list before init, so every
     * instance has them whatever inflation path is used.
     */
    public FolderIcon(Context context) {
        super(context);
        scaleUpAnimator = new PreviewAnimator(this);
        scaleDownAnimator = new PreviewAnimator(this);
        this.pendingItems = new ArrayList();
        this.canAnimate = true;
        init();
    }

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleUpAnimator = new PreviewAnimator(this);
        scaleDownAnimator = new PreviewAnimator(this);
        this.pendingItems = new ArrayList();
        this.canAnimate = true;
        init();
    }

    /**
     * Runs after super(), because getContext() is only valid once the view is constructed; the
     * touch tracker must exist before the first onTouchEvent.
     */
    private void init() {
        this.touchTracker = new LongPressHelper(this);
        iconScale = SettingsPrefs.getIconScale(getContext());
    }

    /**
     * Builds a fully bound icon. info, launcher, the style flags and folder are all set before
     * updateIcon. This order matters because the preview drawable reads this.info.hasBackground
     * and getPreviewProvider reads launcher. Without a background it also reads the first item
     * view of the bound folder.
     */
    public static FolderIcon create(final Launcher launcher, final ViewGroup group, final FolderInfo folderInfo) {
        final FolderIcon folderIcon = (FolderIcon) LayoutInflater.from(launcher).inflate(R.layout.folder_icon, group, false);
        folderIcon.setClipToPadding(false);
        folderIcon.titleView = (BubbleTextView) folderIcon.findViewById(R.id.tv_title);
        folderIcon.titleView.setText(folderInfo.title);

        final LauncherGridProfile gridProfile = LauncherApp.getInstance().getGridProvider().getProfile();
        // A dragScale of 0 hides the label; any other value is used as the text size in sp, so 12
        // gives a 12sp label.
        if (gridProfile.dragScale == 0f) {
            folderIcon.titleView.setVisible(false);
        } else {
            folderIcon.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gridProfile.dragScale);
            folderIcon.titleView.setLabelColor(Launcher.LABEL_COLOR);
            if (gridProfile.labelTypeface != null) {
                folderIcon.titleView.setTypeface(gridProfile.labelTypeface, gridProfile.labelColor);
            }
        }

        folderIcon.previewView = (ImageView) folderIcon.findViewById(R.id.imv_preview);
        final LayoutParams layoutParams = (LayoutParams) folderIcon.previewView.getLayoutParams();
        layoutParams.topMargin = gridProfile.cellOffsetPx;
        // The preview is a square whose side is drawerTopPx times the scale, truncated to int. For
        // example, 96 px at scale 0.9 gives 86.4, stored as 86.
        final float n = 1.0f;
        float scaleForInfo = n;
        if (launcher.scaleIcons) {
            scaleForInfo = getScaleForInfo(launcher, folderInfo);
        }
        layoutParams.width = (int) (gridProfile.drawerTopPx * scaleForInfo);
        layoutParams.height = (int) (gridProfile.drawerTopPx * scaleForInfo);
        new StringBuilder().append(gridProfile.drawerTopPx).toString();
        new StringBuilder().append(layoutParams.height).toString();

        // These flags are resolved per folder id before updateIcon, because hasBackground picks
        // both the shape drawable and the padding there.
        folderInfo.hasBackground = FolderInfo.resolveStyle(launcher, folderInfo.id);
        folderInfo.hasShadow = FolderInfo.resolveShape(launcher, folderInfo.id);
        folderInfo.hasBorder = FolderInfo.resolveBorder(launcher, folderInfo.id);
        folderInfo.hasLabel = FolderInfo.resolveLabel(launcher, folderInfo.id);

        folderIcon.setTag(folderInfo);
        folderIcon.setOnClickListener(launcher);
        folderIcon.info = folderInfo;
        folderIcon.launcher = launcher;

        // If the format string cannot be loaded or formatted, the exception is swallowed and the
        // content description is left unchanged.
        try {
            folderIcon.setContentDescription(String.format(launcher.getString(R.string.ga_folder_content_desc), folderInfo.title));
        } catch (Exception e) {
        }

        final Folder folder = Folder.create(launcher);
        final int folderColor = SettingsPrefs.getFolderColor(launcher);
        // A stored color of -1 keeps the Folder's own background color.
        if (folderColor != -1) {
            folder.setFolderBackgroundColor(folderColor);
        }
        folder.setDragController(launcher.getDragController());
        folder.setFolderIcon(folderIcon);
        // prepare() runs before folder.bind so the Folder is bound to an info that has already
        // been prepared.
        folderInfo.prepare();
        folder.bind(folderInfo);
        folderIcon.folder = folder;
        folderIcon.updateIcon(folderInfo, false);
        folderIcon.dropHandler = new FolderDropHandler(launcher, folderIcon);
        // Registered last, so listener callbacks only reach an icon whose folder, views and drop
        // handler are all in place.
        folderInfo.addListener(folderIcon);
        return folderIcon;
    }

    /**
     * Builds a placeholder with a blank FolderInfo and a bound-less Folder. It skips preview
     * sizing, style flags, the click listener, the drop handler and listener registration. The
     * label color comes from the text color setting. A later bind with a real info fills in the
     * rest, because that info differs from the placeholder.
     */
    public static FolderIcon createEmpty(Launcher launcher, ViewGroup group) {
        final FolderIcon icon = (FolderIcon) LayoutInflater.from(launcher).inflate(R.layout.folder_icon, group, false);
        icon.setClipToPadding(false);
        icon.titleView = (BubbleTextView) icon.findViewById(R.id.tv_title);
        final int textColor = SettingsPrefs.getTextColor(launcher);
        icon.titleView.setTextColor(textColor);

        final LauncherGridProfile gridProfile = LauncherApp.getInstance().getGridProvider().getProfile();
        if (gridProfile.dragScale == 0f) {
            icon.titleView.setVisible(false);
        } else {
            icon.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, gridProfile.dragScale);
            icon.titleView.setLabelColor(Launcher.LABEL_COLOR);
            if (gridProfile.labelTypeface != null) {
                icon.titleView.setTypeface(gridProfile.labelTypeface, gridProfile.labelColor);
            }
        }

        icon.previewView = (ImageView) icon.findViewById(R.id.imv_preview);

        final Folder folder = Folder.create(launcher);
        final int folderColor = SettingsPrefs.getFolderColor(launcher);
        if (folderColor != -1) {
            folder.setFolderBackgroundColor(folderColor);
        }
        folder.setDragController(launcher.getDragController());
        folder.setFolderIcon(icon);
        icon.folder = folder;
        icon.info = new FolderInfo();
        icon.launcher = launcher;

        return icon;
    }

    /**
     * Rebinding only happens when the new info is a different object; passing the same info only
     * invalidates. The existing Folder is reused and rebound instead of creating a new one. Steps
     * run in the same order as in create, for the same reasons.
     */
    public final void bind(final FolderInfo info, final Launcher launcher) {
        if (this.info != info) {
            this.titleView.setText(info.title);
            final LauncherGridProfile gridProfile = LauncherApp.getInstance().getGridProvider().getProfile();
            final LayoutParams layoutParams = (LayoutParams) this.previewView.getLayoutParams();
            layoutParams.topMargin = gridProfile.cellOffsetPx;
            final float n = 1.0f;
            float scaleForInfo = n;
            if (launcher.scaleIcons) {
                scaleForInfo = getScaleForInfo(launcher, info);
            }
            layoutParams.width = (int) (gridProfile.drawerTopPx * scaleForInfo);
            layoutParams.height = (int) (gridProfile.drawerTopPx * scaleForInfo);
            new StringBuilder().append(gridProfile.drawerTopPx).toString();
            new StringBuilder().append(layoutParams.height).toString();
            info.hasBackground = FolderInfo.resolveStyle(launcher, info.id);
            info.hasShadow = FolderInfo.resolveShape(launcher, info.id);
            info.hasBorder = FolderInfo.resolveBorder(launcher, info.id);
            info.hasLabel = FolderInfo.resolveLabel(launcher, info.id);
            this.setTag(info);
            this.setOnClickListener(launcher);
            this.info = info;
            this.launcher = launcher;
            try {
                this.setContentDescription(String.format(launcher.getString(R.string.ga_folder_content_desc), info.title));
            } catch (Exception ex2) {
            }

            final int folderColor = SettingsPrefs.getFolderColor(launcher);
            if (folderColor != -1) {
                folder.setFolderBackgroundColor(folderColor);
            }

            this.folder.setDragController(launcher.getDragController());
            this.folder.setFolderIcon(this);
            info.prepare();
            this.folder.bind(info);
            this.updateIcon(info, false);
            this.dropHandler = new FolderDropHandler(launcher, this);
            info.addListener(this);
        }
        this.invalidate();
    }

    /**
     * Like create, but the label gets no grid-profile styling and the style flags are not
     * resolved. updateIcon runs with customIcon true before any Folder exists. Unless the info has
     * its own bitmap, the icon then shows the default app icon and never needs the Folder's item
     * views.
     */
    static FolderIcon createForDrag(final Launcher launcher, final ViewGroup group, final FolderInfo folderInfo) {
        final FolderIcon folderIcon = (FolderIcon) LayoutInflater.from(launcher).inflate(R.layout.folder_icon, group, false);
        folderIcon.setClipToPadding(false);
        folderIcon.titleView = (BubbleTextView) folderIcon.findViewById(R.id.tv_title);
        folderIcon.titleView.setText(folderInfo.title);

        folderIcon.previewView = (ImageView) folderIcon.findViewById(R.id.imv_preview);
        final LauncherGridProfile gridProfile = LauncherApp.getInstance().getGridProvider().getProfile();
        final LayoutParams layoutParams = (LayoutParams) folderIcon.previewView.getLayoutParams();
        layoutParams.topMargin = gridProfile.cellOffsetPx;
        final float n = 1.0f;
        float scaleForInfo = n;
        if (launcher.scaleIcons) {
            scaleForInfo = getScaleForInfo(launcher, folderInfo);
        }
        layoutParams.width = (int) (gridProfile.drawerTopPx * scaleForInfo);
        layoutParams.height = (int) (gridProfile.drawerTopPx * scaleForInfo);
        folderIcon.setTag(folderInfo);
        folderIcon.setOnClickListener(launcher);
        folderIcon.info = folderInfo;
        folderIcon.launcher = launcher;
        try {
            folderIcon.setContentDescription(String.format(launcher.getString(R.string.ga_folder_content_desc), folderInfo.title));
        } catch (Exception ex2) {
        }
        folderIcon.updateIcon(folderInfo, true);
        final Folder folder = Folder.create(launcher);
        final int folderColor = SettingsPrefs.getFolderColor(launcher);
        if (folderColor != -1) {
            folder.setFolderBackgroundColor(folderColor);
        }

        folder.setDragController(launcher.getDragController());
        folder.setFolderIcon(folderIcon);
        folderInfo.prepare();
        folder.bind(folderInfo);
        folderIcon.folder = folder;
        folderIcon.dropHandler = new FolderDropHandler(launcher, folderIcon);
        folderInfo.addListener(folderIcon);
        return folderIcon;
    }

    /**
     * Inflates a layout with up to four per-item image slots instead of one preview. No
     * previewView is looked up here and updateIcon is not called. The slots are filled last,
     * because they read the item views of the Folder bound just before.
     */
    static FolderIcon createWithPreviewViews(final Launcher launcher, final ViewGroup group, final FolderInfo folderInfo) {
        final FolderIcon folderIcon = (FolderIcon) LayoutInflater.from(launcher).inflate(R.layout.folder_preview_icon, group, false);
        folderIcon.setClipToPadding(false);
        folderIcon.titleView = (BubbleTextView) folderIcon.findViewById(R.id.tv_title);
        folderIcon.setTag(folderInfo);
        folderIcon.info = folderInfo;
        folderIcon.launcher = launcher;
        try {
            folderIcon.setContentDescription(String.format(launcher.getString(R.string.ga_folder_content_desc), folderInfo.title));
        } catch (Exception ex) {
        }
        final Folder folder = Folder.create(launcher);
        final int folderColor = SettingsPrefs.getFolderColor(launcher);
        if (folderColor != -1) {
            folder.setFolderBackgroundColor(folderColor);
        }
        folder.setDragController(launcher.getDragController());
        folder.setFolderIcon(folderIcon);
        folderInfo.prepare();
        folder.bind(folderInfo);
        folderIcon.folder = folder;
        folderIcon.dropHandler = new FolderDropHandler(launcher, folderIcon);
        folderInfo.addListener(folderIcon);
        updatePreviewViews(launcher, folderIcon);
        return folderIcon;
    }

    /**
     * Fills the slots in order from the folder's item views and clears the rest. For example, 2
     * items and 4 slots fill slots 0 and 1 and clear 2 and 3. Slot ids missing from the layout are
     * skipped. Each filled slot takes the item's tag, the launcher's click listener and a new
     * IconTouchListener, so tapping a slot acts on that item directly.
     */
    private static void updatePreviewViews(final Launcher launcher, final FolderIcon folderIcon) {
        final ImageView imageView = (ImageView) folderIcon.findViewById(R.id.imv_preview1);
        final ImageView imageView2 = (ImageView) folderIcon.findViewById(R.id.imv_preview2);
        final ImageView imageView3 = (ImageView) folderIcon.findViewById(R.id.imv_preview3);
        final ImageView imageView4 = (ImageView) folderIcon.findViewById(R.id.imv_preview4);
        final ArrayList<TextView> itemViews = folderIcon.folder.getItemViews();
        final ArrayList<ImageView> list = new ArrayList<>();
        if (imageView != null) {
            list.add(imageView);
        }
        if (imageView2 != null) {
            list.add(imageView2);
        }
        if (imageView3 != null) {
            list.add(imageView3);
        }
        if (imageView4 != null) {
            list.add(imageView4);
        }
        final int min = Math.min(itemViews.size(), list.size());
        for (int i = 0; i < min; ++i) {
            final ImageView imageView5 = list.get(i);
            final TextView textView = itemViews.get(i);
            // getCompoundDrawables() returns left, top, right and bottom in that order, so index 1
            // is the icon drawn above the label.
            Drawable drawable = textView.getCompoundDrawables()[1];
            imageView5.setImageDrawable(drawable);
            imageView5.setTag(textView.getTag());
            imageView5.setOnClickListener(launcher);
            imageView5.setOnTouchListener(new IconTouchListener(launcher));
        }
        if (min < list.size()) {
            for (int j = min; j < list.size(); ++j) {
                final ImageView imageView6 = list.get(j);
                imageView6.setImageDrawable(null);
                imageView6.setTag(null);
                imageView6.setOnClickListener(null);
                imageView6.setOnTouchListener(null);
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Saving state sets sRestoring to true; clearRestoring sets it back to false.
        sRestoring = true;
        return super.onSaveInstanceState();
    }

    final Folder getFolder() {
        return this.folder;
    }

    final FolderInfo getInfo() {
        return this.info;
    }

    /**
     * Accepts only item types 0 and 1. It refuses when the folder is full, when the item is this
     * folder's own info, when the folder is locked, or when the folder's own type is -4.
     */
    private boolean canAcceptItem(final ItemInfo itemInfo) {
        final int itemType = itemInfo.itemType;
        return (itemType == 0 || itemType == 1) && !this.folder.isFull() && itemInfo != this.info && !this.info.locked && this.info.itemType != -4;
    }

    /**
     * Also refuses while the folder is running a drag of its own, such as while an item is being
     * dragged out of it.
     */
    public final boolean acceptDrop(final Object o) {
        final ItemInfo itemInfo = (ItemInfo) o;
        return !this.folder.isDragInProgress() && this.canAcceptItem(itemInfo);
    }

    /**
     * Adds to the FolderInfo model only; addItemWithAnimation also calls folder.addItem where the
     * panel must change at once.
     */
    public final void addItem(final ShortcutInfo shortcutInfo) {
        this.info.add(shortcutInfo);
    }

    /**
     * For a folder of type -2, only the pressed state is shown. Otherwise the layout params must
     * be CellLayout.LayoutParams and the grandparent must be a CellLayout, or the casts throw. The
     * handler gets the icon's cell before the ring is shown there.
     */
    public final void handleDragOver(final Object o) {
        if (!this.folder.isDragInProgress() && this.canAcceptItem((ItemInfo) o)) {
            if (this.info.itemType == -2) {
                this.setPressed(true);
            } else {
                final CellLayout.LayoutParams cellLayoutParams = (CellLayout.LayoutParams) this.getLayoutParams();
                final CellLayout cellLayout = (CellLayout) this.getParent().getParent();
                this.dropHandler.setCell(cellLayoutParams.cellX, cellLayoutParams.cellY);
                this.dropHandler.setCellLayout(cellLayout);
                // The ring grows before it is handed to the cell layout that draws it.
                this.dropHandler.animateToAcceptState();
                cellLayout.showFolderAccept(this.dropHandler);
            }
        }
    }

    /**
     * Sizes the preview from the target view's icon width and measured width, then fades that
     * view's icon in over 350 ms. The first shortcut is added directly. The second flies in with
     * preview index 1.
     */
    public final void animateItemIntoFolder(final ShortcutInfo shortcutInfo, final View view, final ShortcutInfo shortcutInfo2, final DragView dragView, final Rect rect, final float n, final Runnable runnable) {
        final Drawable drawable = ((TextView) view).getCompoundDrawables()[1];
        this.layoutPreview(drawable.getIntrinsicWidth(), view.getMeasuredWidth());
        this.fadePreview(drawable, 350, null);
        this.addItem(shortcutInfo);
        this.addItemWithAnimation(shortcutInfo2, dragView, rect, n, 1, runnable);
    }

    /**
     * Uses the same preview layout as animateItemIntoFolder but fades over 200 ms and adds
     * nothing; the runnable runs through the fade listener.
     */
    public final void animateReturnToFolder(final View view, final Runnable runnable) {
        final Drawable drawable = ((TextView) view).getCompoundDrawables()[1];
        this.layoutPreview(drawable.getIntrinsicWidth(), view.getMeasuredWidth());
        this.fadePreview(drawable, 200, runnable);
    }

    /**
     * Takes drops through the desktop, which hands them to onDrop(DropEvent).
     */
    @Override
    public final boolean isDropEnabled() {
        return true;
    }

    @Override
    public final void onDrop(View dragSource, DropEvent dropEvent, boolean acceptInHomeScreenOnly, boolean inHotseat) {
        onDrop(dropEvent);
    }

    /**
     * Undoes handleDragOver: the ring shrinks back and a type -2 folder loses its pressed state.
     */
    public final void onDragExit() {
        this.dropHandler.animateToNaturalState();
        if (this.info.itemType == -2) {
            this.setPressed(false);
        }
    }

    /**
     * Setting cellX and cellY to -1 clears the item's old cell position. Without a drag view the
     * item is only added, with no animation. With a null target rect, the rect and scale come from
     * getDescendantScale of this view and the passed scale is ignored; otherwise the given rect
     * and scale are used.
     */
    private void addItemWithAnimation(final ShortcutInfo shortcutInfo, final DragView dragView, final Rect rect, final float n, final int n2, final Runnable runnable) {
        shortcutInfo.cellX = -1;
        shortcutInfo.cellY = -1;
        if (dragView != null) {
            final DragLayer dragLayer = this.launcher.getDragLayer();
            final Rect rect2 = new Rect();
            dragLayer.getViewRect(dragView, rect2);
            Rect rect3;
            float descendantScale;
            if (rect == null) {
                final Rect rect4 = new Rect();
                rect3 = rect4;
                descendantScale = dragLayer.getDescendantScale(this, rect4);
            } else {
                rect3 = rect;
                descendantScale = n;
            }
            // The item is added to the folder immediately and queued in pendingItems only when
            // folder.state is 0. AddItemRunnable then runs as the fly-in ends (at once with the
            // phone's animations off). In any other state the item is added at once and the
            // animation is started here.
            Runnable onComplete = runnable;
            if (this.folder.state == 0) {
                this.addItem(shortcutInfo);
                this.pendingItems.add(shortcutInfo);
                this.folder.addItem(shortcutInfo);
                onComplete = new AddItemRunnable(this, shortcutInfo, runnable);
            } else {
                this.addItem(shortcutInfo);
            }
            this.getPreviewProvider().animateItemIntoFolder(dragLayer, dragView, rect2, rect3, descendantScale, n2, onComplete);
        } else {
            this.addItem(shortcutInfo);
        }
    }

    /**
     * An AppInfo becomes a new shortcut; any other drag info is cast to ShortcutInfo. The preview
     * index is the content count before the add, so a folder with 3 items gives the new item index
     * 3, which is its future position.
     */
    public final void onDrop(final DropEvent dropEvent) {
        ShortcutInfo toShortcutInfo;
        if (dropEvent.dragInfo instanceof AppInfo) {
            toShortcutInfo = ((AppInfo) dropEvent.dragInfo).makeShortcut();
        } else {
            toShortcutInfo = (ShortcutInfo) dropEvent.dragInfo;
        }
        this.folder.prepareForDrop();
        this.addItemWithAnimation(toShortcutInfo, dropEvent.dragView, null, 1.0f, this.info.contents.size(), dropEvent.onComplete);
    }

    private void layoutPreview(final int n, final int n2) {
        this.getPreviewProvider().layoutPreview(n, n2);
    }

    @Override
    protected void dispatchDraw(final Canvas canvas) {
        if (this.previewView != null) {
            final int n = this.previewView.getMeasuredHeight();
            if (!(this.getParent() instanceof GridView) && this.getMeasuredHeight() < n + this.previewPadding) {
                final LayoutParams layoutParams = (LayoutParams) this.previewView.getLayoutParams();
                layoutParams.width = this.getMeasuredHeight() - this.previewPadding;
                layoutParams.height = layoutParams.width;
                this.previewView.setLayoutParams(layoutParams);
            }
        }
        super.dispatchDraw(canvas);
        // Type 2 folders draw the provider's preview and a count badge 10 px inside the preview's
        // right edge. The count is the sum of item spans, so spans 1, 1 and 2 show 4. Other
        // folders refill the slots when they have items or forceUpdate is set.
        if (this.info.itemType == 2) {
            this.getPreviewProvider().draw(canvas);
            final Launcher launcher = this.launcher;
            final int n2 = this.previewView.getRight() - 10;
            final int top = this.previewView.getTop();
            final FolderInfo info = this.info;
            int n3 = 0;
            for (ShortcutInfo shortcutInfo : info.contents) {
                n3 += shortcutInfo.getSpan();
            }
            IconUtils.draw(launcher, canvas, n2, top, n3, this.iconScale);
        } else if (this.folder != null) {
            if (this.folder.getItemCount() != 0 || this.forceUpdate) {
                updatePreviewViews(this.launcher, this);
            }
        }
    }

    /**
     * Wraps the runnable in a PreviewAnimationListener tied to this icon, so it runs when the
     * provider's fade animation ends.
     */
    private void fadePreview(final Drawable drawable, final int n, final Runnable runnable) {
        final PreviewAnimationListener previewAnimationListener = new PreviewAnimationListener(this, runnable);
        this.getPreviewProvider().fadePreview(drawable, n, previewAnimationListener);
    }

    /**
     * A type -2 folder never shows its label. INVISIBLE keeps the label's space in the layout, so
     * hiding it does not shift the preview.
     */
    public final void setTitleVisible(boolean b) {
        if (b && this.info.itemType != -2) {
            this.titleView.setVisibility(View.VISIBLE);
            return;
        }
        this.titleView.setVisibility(View.INVISIBLE);
    }

    public final boolean isTitleVisible() {
        return this.titleView.getVisibility() == View.VISIBLE;
    }

    /**
     * Only type -2 folders refill the preview slots here; every call redraws and relayouts the
     * icon.
     */
    @Override
    public final void refreshPreview() {
        if (this.info.itemType == -2) {
            updatePreviewViews(this.launcher, this);
        }
        this.invalidate();
        this.requestLayout();
    }

    @Override
    public final void onItemChanged(final ShortcutInfo shortcutInfo) {
        this.invalidate();
        this.requestLayout();
    }

    @Override
    public final void onItemUpdated(final ShortcutInfo shortcutInfo, final boolean b) {
        this.invalidate();
        this.requestLayout();
    }

    @Override
    public final void setTitle(final CharSequence title) {
        this.titleView.setText(title.toString());
        try {
            this.setContentDescription(String.format(this.getContext().getString(R.string.ga_folder_content_desc), title));
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        final boolean onTouchEvent = super.onTouchEvent(motionEvent);
        // The action codes are 0 for down, 1 for up, 2 for move and 3 for cancel. Down starts
        // long-press tracking, and up, cancel or a move off the icon stop it.
        switch (motionEvent.getAction()) {
            default: {
                return onTouchEvent;
            }
            case 0: {
                this.touchTracker.postCheckForLongPress();
                return onTouchEvent;
            }
            case 2: {
                // a finger slid off the icon (in the dock, where no page scroll calls the press off)
                // lifts nothing, as Android's own long press
                int slop = android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!new Rect(-slop, -slop, getWidth() + slop, getHeight() + slop).contains((int) motionEvent.getX(), (int) motionEvent.getY())) {
                    this.touchTracker.cancelLongPress();
                }
                return onTouchEvent;
            }
            case 3:
            case 1: {
                // The bounce stays at its end state because of setFillAfter. Any earlier reset is
                // removed before a new one is posted 100 ms later on the window's handler. The
                // context must be an Activity or the cast throws.
                if (!this.canAnimate) {
                    final Animation loadAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.overscroll_bounce_effect);
                    loadAnimation.setFillAfter(true);
                    final ResetPressedRunnable resetPressedRunnable = new ResetPressedRunnable(this);
                    this.startAnimation(loadAnimation);
                    ((Activity) this.getContext()).getWindow().getDecorView().getHandler().removeCallbacks(resetPressedRunnable);
                    ((Activity) this.getContext()).getWindow().getDecorView().getHandler().postDelayed(resetPressedRunnable, 100L);
                }
                this.touchTracker.cancelLongPress();
                return onTouchEvent;
            }
        }
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        this.touchTracker.cancelLongPress();
    }

    /**
     * Redraws the preview from the given info's custom-icon flag without changing this.info or the
     * label.
     */
    public final void bindInfo(final FolderInfo folderInfo) {
        updateIcon(folderInfo, false);
    }

    /**
     * Padding depends on the drawable's source. A custom bitmap or the default app icon gets 10. A
     * preview with a background gets 0 for shapes 1 to 4 and 5 for other shapes, and one without a
     * background gets 10. Only hasCustomIcon is read from the argument; the background choice
     * reads this.info, which must already be set.
     */
    private void updateIcon(FolderInfo folderInfo, boolean customIcon) {
        int shrinkAmount = 10;
        int shrinkAmount2 = 5;
        Drawable drawable;
        if (folderInfo.hasCustomIcon) {
            drawable = new BitmapDrawable(folderInfo.customIcon);
        } else if (!customIcon) {
            drawable = this.getPreviewDrawable(this.launcher);
            if (this.info.hasBackground) {
                switch (SettingsPrefs.getPreviewShape(this.launcher)) {
                    case 1:
                        shrinkAmount2 = 0;
                        break;
                    case 2:
                        shrinkAmount2 = 0;
                        break;
                    case 3:
                        shrinkAmount2 = 0;
                        break;
                    case 4:
                        shrinkAmount2 = 0;
                        break;
                    default:
                        break;
                }
            } else {
                shrinkAmount2 = 10;
            }
            shrinkAmount = shrinkAmount2;
        } else {
            drawable = getResources().getDrawable(R.drawable.app_icon_default);
        }
        // If setting the padding or image throws, the exception is swallowed and the previous
        // image stays.
        try {
            previewView.setPadding(shrinkAmount, shrinkAmount, shrinkAmount, shrinkAmount);
            this.previewView.setImageDrawable(drawable);
        } catch (Exception e) {
        }
    }

    /**
     * With a background, shapes 1 to 6 each pick a drawable and any other value returns null.
     * Without a background, the first item's top icon is used, so the folder must have at least
     * one item view or get(0) throws.
     */
    public final Drawable getPreviewDrawable(final Context context) {
        Drawable background = null;
        if (this.info.hasBackground) {
            switch (SettingsPrefs.getPreviewShape(context)) {
                case 1: {
                    final Resources resources = this.getResources();
                    // makes sure the preview style provider exists
                    this.getPreviewProvider();
                    background = resources.getDrawable(R.drawable.folder_preview_square);
                    break;
                }
                case 2:
                    background = this.getResources().getDrawable(R.drawable.folder_preview_rounded_square);
                    break;
                case 3:
                    background = this.getResources().getDrawable(R.drawable.folder_preview_circle);
                    break;
                case 4:
                    background = this.getResources().getDrawable(R.drawable.folder_preview_squircle);
                    break;
                case 5:
                    background = ResourceUtils.getDrawable(this.getResources());
                    break;
                case 6:
                    background = this.getResources().getDrawable(R.drawable.folder_preview_teardrop);
                    break;
                default:
                    break;
            }
        } else {
            background = this.folder.getItemViews().get(0).getCompoundDrawables()[1];
        }
        return background;
    }

    private PreviewStyleProvider getPreviewProvider() {
        // Because && binds tighter than ||, the provider is rebuilt when it is null, or when the
        // style changed and the folder has a background. A style change on a folder without a
        // background keeps the old provider. If create still returns null, this throws instead of
        // returning null.
        int previewStyle = SettingsPrefs.getFolderPreviewStyle(launcher);
        if (previewProvider == null || previewProvider.getStyle() != previewStyle && info.hasBackground) {
            previewProvider = PreviewStyleProvider.create(previewStyle, this, info.hasBackground);
        }
        if (previewProvider == null) {
            throw new RuntimeException("FolderPreviewStyleProvider is null");
        }
        return previewProvider;
    }

    /**
     * Forces the next getPreviewProvider call to build a new provider from the current style and
     * background flag.
     */
    public final void clearPreviewProvider() {
        previewProvider = null;
    }

    public static float getScaleForInfo(final Context context, final FolderInfo folderInfo) {
        // scaleMode is cast to int before the lookup, dropping any fraction.
        return getScaleForSize(context, (int) folderInfo.scaleMode);
    }

    public static float getScaleForSize(final Context context, final int n) {
        // -200 uses the hotseat scale and -100 the icon scale from settings; any other value gives
        // 1.0, the unscaled preview.
        float previewScale = 1.0f;
        switch (n) {
            case -200: {
                previewScale = 1.0f * SettingsPrefs.getHotseatScale(context);
                break;
            }
            case -100: {
                previewScale = 1.0f * SettingsPrefs.getIconScale(context);
                break;
            }
            default:
                break;
        }
        return previewScale;
    }

    public final void setTitleColor(final int n) {
        // Guards against calls before a factory has looked up the label view.
        if (this.titleView != null) {
            this.titleView.setTextColor(n);
        }
    }

    public static void noop() {
    }

    static void clearRestoring() {
        // Sets the flag shared by all icons back to false.
        sRestoring = false;
    }

    static void allowAnimation(final FolderIcon folderIcon) {
        // Static helper that re-enables the touch-up path with no bounce on the given icon.
        folderIcon.canAnimate = true;
    }
}
