package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import java.util.ArrayList;

/**
 * An open folder: its icons in a grid over the desktop, under the folder's name. A tap starts an
 * icon's app; a long press closes the folder and drags the icon out; the name can be edited. The
 * icons' ranks are saved as they change, and a folder left with one icon gives way to that icon.
 */
public class Folder extends LinearLayout implements DropTarget, FolderInfo.FolderListener, View.OnClickListener,
        View.OnLongClickListener, TextView.OnEditorActionListener {
    static final int STATE_CLOSED = 0;
    static final int STATE_OPEN = 2;
    final Launcher launcher;
    FolderInfo info;
    FolderIcon folderIcon;
    DragController dragController;
    int state = STATE_CLOSED;
    private CellLayout content;
    private EditText nameView;
    private boolean dragInProgress;

    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher = (Launcher) context;
    }

    /**
     * A touch on the open folder that none of its views takes stays with it, away from the
     * desktop behind (its gestures and long press).
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    static Folder create(Launcher launcher) {
        return (Folder) LayoutInflater.from(launcher).inflate(R.layout.user_folder, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = (CellLayout) findViewById(R.id.folder_content);
        nameView = (EditText) findViewById(R.id.folder_name);
        nameView.setOnEditorActionListener(this);
    }

    final void setDragController(DragController controller) {
        dragController = controller;
    }

    final void setFolderIcon(FolderIcon icon) {
        folderIcon = icon;
    }

    final void setFolderBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    final void bind(FolderInfo info) {
        this.info = info;
        info.addListener(this);
        nameView.setText(info.title);
        rebuild();
    }

    private int getColumns() {
        return SettingsPrefs.getFolderColumns(launcher);
    }

    final void refreshContents() {
        rebuild();
    }

    /**
     * One icon view per item, in rank order, row by row.
     */
    private void rebuild() {
        content.removeAllItems();
        int columns = getColumns();
        content.setGridSize(columns, Math.max(1, (info.contents.size() + columns - 1) / columns));
        for (int i = 0; i < info.contents.size(); i++) {
            View view = launcher.createShortcut(info.contents.get(i), content);
            // white as its name on the folder's dark panel, where the desktop's colour may be dark
            // (hidden labels keep their alpha 0)
            ((TextView) view).setTextColor(((TextView) view).getCurrentTextColor() | 0x00FFFFFF);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            content.addViewToCellLayout(view, -1, -1, new CellLayout.LayoutParams(i % columns, i / columns, 1, 1), true);
        }
    }

    /**
     * The size the folder takes over the desktop: its grid in the desktop's cells, and the name;
     * rows that would not fit the screen share its height, and columns its width.
     */
    final ViewGroup.LayoutParams getOpenLayoutParams(CellLayout page) {
        int rows = Math.max(1, (info.contents.size() + getColumns() - 1) / getColumns());
        nameView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int frame = nameView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        int room = launcher.dragLayer.getHeight() - launcher.dragLayer.getPaddingTop() - launcher.dragLayer.getPaddingBottom() - frame;
        int cellHeight = room > 0 ? Math.min(page.cellHeight, room / rows) : page.cellHeight;
        int side = launcher.dragLayer.getWidth() - launcher.dragLayer.getPaddingLeft() - launcher.dragLayer.getPaddingRight() - getPaddingLeft() - getPaddingRight();
        int cellWidth = side > 0 ? Math.min(page.cellWidth, side / getColumns()) : page.cellWidth;
        int width = getColumns() * cellWidth + getPaddingLeft() + getPaddingRight();
        DragLayer.LayoutParams lp = new DragLayer.LayoutParams(width, rows * cellHeight + frame);
        lp.gravity = android.view.Gravity.CENTER;
        content.getLayoutParams().height = rows * cellHeight;
        return lp;
    }

    final ArrayList<TextView> getItemViews() {
        ArrayList<TextView> views = new ArrayList<TextView>();
        ViewGroup children = content.getChildrenLayout();
        for (int i = 0; i < children.getChildCount(); i++) {
            views.add((TextView) children.getChildAt(i));
        }
        return views;
    }

    final int getItemCount() {
        return info.contents.size();
    }

    final boolean isFull() {
        return getItemCount() >= getColumns() * SettingsPrefs.getFolderRows(launcher);
    }

    final boolean isDragInProgress() {
        return dragInProgress;
    }

    /**
     * An icon is about to be dropped in: the grid gets room for it.
     */
    final void prepareForDrop() {
        int columns = getColumns();
        content.setGridSize(columns, Math.max(1, (info.contents.size() + columns) / columns));
    }

    /**
     * Shows the item's icon, when it has none yet.
     */
    final void addItem(ShortcutInfo item) {
        for (TextView view : getItemViews()) {
            if (view.getTag() == item) {
                return;
            }
        }
        rebuild();
    }

    /**
     * The icons leave the folder; one left over takes the folder's place.
     */
    final void removeItem(ShortcutInfo item) {
        removeItems(java.util.Collections.singletonList(item));
    }

    final void removeItems(java.util.List<ShortcutInfo> items) {
        for (ShortcutInfo item : items) {
            info.remove(item);
        }
        if (info.contents.size() <= 1 && folderIcon.getParent() != null) {
            replaceFolderWithFinalItem();
        }
    }

    /**
     * The last icon goes where the folder is, and the folder fades away (RemoveFolderAnimListener
     * takes it off the screen and out of the database).
     */
    private void replaceFolderWithFinalItem() {
        // open (an app of it uninstalled from its menu or App info): it closes while its icon is there,
        // with no picture growing back into the icon, which fades away below
        if (launcher.getOpenFolder() == this) {
            launcher.closeFolder();
            if (launcher.folderCloneView != null) {
                launcher.folderCloneView.animate().cancel();
            }
        }
        CellLayout layout = launcher.workspace.getContainerForView(folderIcon);
        if (info.contents.size() == 1 && layout != null) {
            ShortcutInfo last = info.contents.get(0);
            info.remove(last);
            LauncherModel.addOrMoveItemInDatabase(launcher, last, info.container, info.screenId, info.cellX, info.cellY);
            View view = launcher.createShortcut(last, layout);
            layout.addViewToCellLayout(view, 0, -1,
                    new CellLayout.LayoutParams(((CellLayout.LayoutParams) folderIcon.getLayoutParams()).cellX,
                            ((CellLayout.LayoutParams) folderIcon.getLayoutParams()).cellY, 1, 1), true);
        }
        folderIcon.animate().alpha(0f).setDuration(200).setListener(new RemoveFolderAnimListener(launcher, folderIcon, info)).start();
    }

    /**
     * The folder closes: a changed name is kept.
     */
    final void onClose() {
        state = STATE_CLOSED;
        doneEditingName();
    }

    final void doneEditingName() {
        String name = nameView.getText().toString();
        if (!name.equals(String.valueOf(info.title))) {
            info.setTitle(name);
            LauncherModel.updateItemInDatabase(launcher, info);
        }
        nameView.clearFocus();
        ((InputMethodManager) launcher.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(nameView.getWindowToken(), 0);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            doneEditingName();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        launcher.onClick(v);
        launcher.closeFolder();
    }

    /**
     * The icon is dragged out of the folder, which closes.
     */
    @Override
    public boolean onLongClick(View v) {
        if (dragController.isDragging()) {
            return false;
        }
        Rect rect = new Rect();
        launcher.dragLayer.getViewRect(v, rect);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.setPressed(false);
        v.draw(new Canvas(bitmap));
        dragInProgress = true;
        launcher.closeFolder();
        dragController.startDrag(v, bitmap, rect.left, rect.top, this, v.getTag());
        return true;
    }

    /**
     * The drag of one of its icons has ended.
     */
    final void onDragEnd() {
        dragInProgress = false;
    }

    @Override
    public final void refreshPreview() {
        rebuild();
    }

    /**
     * The icons are shown again and their ranks saved.
     */
    @Override
    public final void onItemChanged(ShortcutInfo item) {
        rebuild();
        if (getParent() != null) {
            // open: its height follows the rows it holds now
            setLayoutParams(getOpenLayoutParams((CellLayout) launcher.workspace.getPageAt(launcher.workspace.getCurrentPage())));
        }
        ArrayList<ShortcutInfo> moved = new ArrayList<ShortcutInfo>();
        for (int i = 0; i < info.contents.size(); i++) {
            ShortcutInfo child = info.contents.get(i);
            if (child.id == -1) {
                LauncherModel.addOrMoveItemInDatabase(launcher, child, info.id, 0, i, 0);
            } else if (child.container != info.id || child.cellX != i) {
                child.cellX = i;
                child.cellY = 0;
                moved.add(child);
            }
        }
        LauncherModel.moveItemsInDatabase(launcher, moved, info.id, 0);
    }

    @Override
    public final void onItemUpdated(ShortcutInfo item, boolean iconChanged) {
        rebuild();
    }

    @Override
    public final void setTitle(CharSequence title) {
        if (!String.valueOf(title).equals(nameView.getText().toString())) {
            nameView.setText(title);
        }
    }

    /**
     * A folder takes no drops of its own: icons go in through its icon.
     */
    @Override
    public final boolean isDropEnabled() {
        return false;
    }

    @Override
    public final void onDragExit() {
    }

    @Override
    public final void onDrop(View dragSource, DropEvent dropEvent, boolean acceptInHomeScreenOnly, boolean inHotseat) {
        dropEvent.cancelled = true;
    }
}
