/*
 * Shows a dialog with an item's icon beside an editable label and, on OK, saves the trimmed label
 * on the item and in the database. showWithIcon must run before the OK callback a, because a reads
 * the item and label fields that showWithIcon sets.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.j;
import com.afollestad.materialdialogs.k;

/**
 * The dialog that edits an item's label next to its icon; the new label shows on the item's view
 * and is saved.
 */
final class IconEditor extends k {
    private final Launcher launcher;
    private final View anchor;
    final IconEditSource source;
    private ItemInfo item;
    private EditText label;

    IconEditor(Launcher launcher, View anchor, IconEditSource source) {
        this.launcher = launcher;
        this.anchor = anchor;
        this.source = source;
    }

    final void show(ItemInfo info) {
        // Only a ShortcutInfo gets an icon from the launcher's icon cache; any other item opens
        // the editor with an empty icon.
        showWithIcon(info, info instanceof ShortcutInfo ? ((ShortcutInfo) info).getIcon(launcher.iconCache) : null);
    }

    final void showWithIcon(ItemInfo info, Bitmap icon) {
        item = info;
        View view = LayoutInflater.from(launcher).inflate(R.layout.icon_editor, null);
        ((ImageView) view.findViewById(R.id.icon_editor_icon)).setImageDrawable(icon != null ? new BitmapDrawable(launcher.getResources(), icon) : null);
        label = (EditText) view.findViewById(R.id.icon_editor_label);
        label.setText(info.title);
        new j(launcher).a(R.string.icon_editor_title).a(view).c(android.R.string.ok).d(R.string.md_cancel_label).a(this).f();
    }

    /**
     * OK: the label is saved and shown.
     */
    @Override
    public final void a(f dialog) {
        // Trimmed, so a label of only spaces is saved as an empty one.
        String title = label.getText().toString().trim();
        if (item instanceof FolderInfo) {
            ((FolderInfo) item).setTitle(title);
        } else {
            item.title = title;
            // Only a BubbleTextView anchor holding a shortcut is redrawn here; other anchors are
            // not redrawn here.
            if (anchor instanceof BubbleTextView && item instanceof ShortcutInfo) {
                ((BubbleTextView) anchor).applyFromShortcutInfo((ShortcutInfo) item, launcher.iconCache);
            }
        }
        // Both branches reach this, so a folder's new title is saved too.
        LauncherModel.updateItemInDatabase(launcher, item);
    }
}
