package com.rallalia.launcher.marshmallow.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.rallalia.launcher.marshmallow.launcher.widget.OnItemActionListener;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;
import com.rallalia.launcher.marshmallow.vote.VoteActivity;
import com.rallalia.launcher.marshmallow.lowidget.clock.ClockSettingActivity;
import com.rallalia.launcher.marshmallow.lowidget.freestyle.FreeStyleSettingActivity;

import java.util.List;

/**
 * Handles an action code from 101 to 109 chosen for one workspace item and its anchor view.
 * onActionSelected first takes the package name from app, shortcut or pending-add items. For any
 * other item, or if any exception is thrown, the package is null. It then switches on the code:
 * app details, uninstall, removal from the workspace and database, icon editing, widget resize,
 * sharing, item settings behind a premium check, and two built-in widget settings screens. The
 * third argument is cast to DropEvent, and several branches read its dragInfo.
 */
final class WorkspaceItemActionHandler implements OnItemActionListener {

    /**
     * The view the actions act on: the icon editor is anchored to it, and the folder preview and
     * custom-item icon are read from it.
     */
    private final View anchorView;
    /**
     * The item the actions act on; removal falls back to the drop event's dragInfo only when this
     * is null.
     */
    private final ItemInfo item;
    final Workspace workspace;

    WorkspaceItemActionHandler(Workspace workspace, ItemInfo iteminfo, View view)
    {
        this.workspace = workspace;
        item = iteminfo;
        anchorView = view;
    }

    // Returns true when the item still holds entries, so the edit panel is shown instead of deleting it.
    private boolean handleEmptyPage(ItemInfo itemInfo)
    {
        boolean flag = false;
        // Only a FolderInfo with itemType -4 is checked; any other item returns false, and the
        // caller goes on to remove it.
        if (itemInfo instanceof FolderInfo && itemInfo.itemType == -4)
        {
            Launcher launcher = workspace.launcher;
            List list = PackageUtils.toList(SettingsPrefs.getCustomItemsPref(workspace.launcher));
            boolean empty = true;
            // The custom-items setting counts as empty when the list is null, has no entries, or
            // holds only null entries.
            if (list != null && !list.isEmpty())
            {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i) != null) {
                        empty = false;
                        break;
                    }
                }
            }
            // With at least one non-null entry, the edit panel opens and true makes case 102 skip
            // the whole removal.
            if (!empty)
            {
                EditModePagedView.show(workspace.launcher);
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public final void onActionSelected(int i, final View deleteView, final Object o)
    {
        final DropEvent dropEvent;
        dropEvent = (DropEvent)o;
        Object obj;
        String pkg;
        // Any exception while reading the package, for example from a null componentName, leaves
        // pkg null, which makes cases 101, 103 and 106 do nothing.
        try {
            if (item instanceof AppInfo)
            {
                pkg = ((AppInfo)item).componentName.getPackageName();
                obj = null;
            }
            else
            if (item instanceof ShortcutInfo)
            {
                pkg = ((ShortcutInfo)item).getPackageName();
                obj = null;
            } else
            if (item instanceof PendingAddItemInfo)
            {
                pkg = ((PendingAddItemInfo)item).componentName.getPackageName();
                obj = null;
            } else {
                obj = null;
                pkg = null;
            }
        } catch (Exception ex) {
            obj = null;
            pkg = null;
        }

        // Codes outside 101 to 109 match no case and do nothing.
        switch (i)
        {

        case 101:
            if (pkg != null)
            {
                Launcher launcher = workspace.launcher;
                Intent intent = new Intent();
                // SDK 9 and later use the APPLICATION_DETAILS_SETTINGS action with a package URI.
                // Older releases target the Settings app's InstalledAppDetails component and pass
                // the package in two extras.
                if (android.os.Build.VERSION.SDK_INT >= 9)
                {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.fromParts("package", pkg, null);
                    intent.setData(uri);
                } else
                {
                    String s = "com.android.settings.InstalledAppDetails";
                    intent.setAction("android.intent.action.VIEW");
                    intent.setComponent(new ComponentName("com.android.settings", s));
                    intent.putExtra("com.android.settings.ApplicationPkgName", pkg);
                    intent.putExtra("pkg", pkg);
                }
                // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK, so the settings screen opens in a
                // task of its own.
                intent.addFlags(0x10000000);
                SafeActivityStarter.start(launcher, intent);
            }
            break;

        case 103:
            if (pkg != null)
            {
                Launcher launcher = workspace.launcher;
                Uri packageUri = Uri.parse((new StringBuilder("package:")).append(pkg).toString());
                // ACTION_DELETE with a package URI asks the system to uninstall that package.
                SafeActivityStarter.start(launcher, new Intent("android.intent.action.DELETE", packageUri));
                // For this launcher's own package or the other one listed, the vote screen is
                // started right after the uninstall request.
                if ("com.rallalia.launcher.marshmallow".equals(pkg) || pkg.equals("com.s.launcher"))
                {
                    VoteActivity.start(workspace.launcher);
                }
            }
            break;

        case 102:
            // Removal: unless handleEmptyPage returned true, the view leaves its CellLayout and
            // the drag controller, and its data is then deleted according to its kind.
            if (!handleEmptyPage(item))
            {
                CellLayout celllayout = workspace.getContainerForView(deleteView);
                Launcher launcher;
                if (celllayout != null)
                    celllayout.removeView(deleteView);
                // A removed view that is also a drop target is unregistered from the drag
                // controller.
                if ((deleteView instanceof DropTarget))
                    workspace.dragController.removeDropTarget((DropTarget)deleteView);
                launcher = workspace.launcher;
                ItemInfo iteminfo;
                if (item != null) {
                    iteminfo = item;
                } else {
                    iteminfo = (ItemInfo)dropEvent.dragInfo;
                }
                // The kind is decided from the drop event, not from iteminfo. An app or folder
                // application is deleted as one row, and a folder is removed from the launcher
                // along with its stored contents. A widget is removed from the launcher and its
                // row deleted. An AppWidgetDeleteThread is then started with its appWidgetId, but
                // only when the launcher has a widget host.
                if (DeleteDropTarget.isWorkspaceOrFolderApplication(dropEvent))
                {
                    LauncherModel.deleteItemFromDatabase(launcher, iteminfo);
                } else
                if (DeleteDropTarget.isWorkspaceFolder(dropEvent))
                {
                    FolderInfo folderInfo = (FolderInfo)iteminfo;
                    Launcher.removeFolder(folderInfo);
                    LauncherModel.deleteFolderContentsFromDatabase(launcher, folderInfo);
                } else
                if (DeleteDropTarget.isWorkspaceOrFolderWidget(dropEvent))
                {
                    launcher.removeAppWidget((AppWidgetItem)iteminfo);
                    LauncherModel.deleteItemFromDatabase(launcher, iteminfo);
                    final AppWidgetItem widget = (AppWidgetItem)iteminfo;
                    final WidgetHost host = launcher.getAppWidgetHost();
                    if (host != null) {
                        new AppWidgetDeleteThread(launcher, "deleteAppWidgetId", widget.appWidgetId).start();
                    }
                }
            }
            break;

        case 105:
            Bitmap bitmap = null;
            // Icon editing: any itemType other than 2 and -4 opens the plain editor. Those two
            // types are treated as FolderInfo and open the editor with a starting bitmap.
            if (item.itemType != 2 && item.itemType != -4)
            {
                workspace.launcher.createIconEditor(anchorView, IconEditSource.WORKSPACE).show(item);
                break;
            }
            // The first match supplies the bitmap: a custom icon first. Type 2 then uses a style
            // icon chosen by the folder preview style setting (1 to 5, anything else gives the
            // sixth), or the anchor FolderIcon's preview. Type -4 uses the drawable of the
            // custom_item_icon view.
            if (((FolderInfo)item).hasCustomIcon) {
                bitmap = ((FolderInfo)item).customIcon;
                obj = bitmap;
            } else if (item.itemType == 2) {
                if (((FolderInfo)item).useStyleIcon)
                {
                    Drawable drawable;
                    switch (SettingsPrefs.getFolderPreviewStyle(workspace.launcher))
                    {
                    case 1:
                        drawable = workspace.launcher.getResources().getDrawable(R.drawable.folder_style_icon_1);
                        break;

                    case 2:
                        drawable = workspace.launcher.getResources().getDrawable(R.drawable.folder_style_icon_2);
                        break;

                    case 3:
                        drawable = workspace.launcher.getResources().getDrawable(R.drawable.folder_style_icon_3);
                        break;

                    case 4:
                        drawable = workspace.launcher.getResources().getDrawable(R.drawable.folder_style_icon_4);
                        break;

                    case 5:
                        drawable = workspace.launcher.getResources().getDrawable(R.drawable.folder_style_icon_5);
                        break;

                    default:
                        drawable = workspace.launcher.getResources().getDrawable(R.drawable.folder_style_icon_6);
                        break;
                    }
                    // A null drawable leaves both the bitmap and obj null.
                    bitmap = drawable != null ? ((BitmapDrawable)drawable).getBitmap() : null;
                    obj = bitmap;
                } else
                if (anchorView instanceof FolderIcon)
                {
                    Drawable previewDrawable = ((FolderIcon)anchorView).getPreviewDrawable(workspace.launcher);
                    if (previewDrawable != null)
                    {
                        // The preview is the folder's background shape (a resource bitmap), or
                        // its first icon when it has none.
                        bitmap = previewDrawable instanceof FastBitmapDrawable ? ((FastBitmapDrawable)previewDrawable).getBitmap() : ((BitmapDrawable)previewDrawable).getBitmap();
                        obj = bitmap;
                    }
                }
            } else
            if (item.itemType == -4)
            {
                Drawable iconDrawable = ((ImageView)anchorView.findViewById(R.id.custom_item_icon)).getDrawable();
                if (iconDrawable != null)
                {
                    bitmap = ((BitmapDrawable)iconDrawable).getBitmap();
                    obj = bitmap;
                }
            }
            // obj is set exactly when bitmap is, so this check guards the isRecycled call; when no
            // bitmap was found, or it is recycled, no editor opens.
            if (obj != null && !bitmap.isRecycled())
            {
                workspace.launcher.createIconEditor(anchorView, IconEditSource.WORKSPACE).showWithIcon(item, bitmap);
            }
            break;

        case 104:
            // Resize: WidgetTextHostView is checked first and gets addResizeFrame, while any other
            // BaseWidgetView gets addWidgetResizeFrame. Both are tied to the current drop layout,
            // and any other view is ignored.
            if ((deleteView instanceof WidgetTextHostView))
            {
                DragLayer draglayer = workspace.launcher.getDragLayer();
                ItemInfo itemInfo = item;
                WidgetTextHostView hostView = (WidgetTextHostView)deleteView;
                draglayer.addResizeFrame(hostView, workspace.getCurrentDropLayout());
            } else
            if ((deleteView instanceof BaseWidgetView))
            {
                DragLayer dragLayer = workspace.launcher.getDragLayer();
                ItemInfo itemInfo = item;
                BaseWidgetView widgetView = (BaseWidgetView)deleteView;
                dragLayer.addWidgetResizeFrame(widgetView, workspace.getCurrentDropLayout());
            }
            break;

        case 106:
            Object title = null;
            // Share needs a package name; for a pending-add item the title stays null, and the
            // text is built from the app_share_content format with the title, then the package.
            if (pkg != null)
            {
                if (item instanceof AppInfo)
                {
                    title = ((AppInfo)item).title;
                } else
                if (item instanceof ShortcutInfo)
                {
                    title = ((ShortcutInfo)item).title;
                }
                Launcher launcher = workspace.launcher;
                // A plain-text ACTION_SEND with a subject and body, offered through a chooser.
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("text/plain");
                shareIntent.putExtra("android.intent.extra.SUBJECT", launcher.getString(R.string.app_share));
                shareIntent.putExtra("android.intent.extra.TEXT", String.format(launcher.getString(R.string.app_share_content), title, pkg));
                // in a task of its own, not the home screen's, which Home clears (with a half-written message)
                SafeActivityStarter.start(launcher, Intent.createChooser(shareIntent, launcher.getString(R.string.app_share_to))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            break;

        case 107:
            // Item settings open only when hasPremiumKey passes; otherwise the premium prompt is
            // shown. LauncherSetting.init runs before the dialog is created.
            if (!PackageUtils.hasPremiumKey(workspace.launcher, "com.rallalia.launcher.marshmallow.prime", "com.rallalia.launcher.marshmallow.PREMIUN_KEY"))
            {
                LauncherSetting.showPremiumPrompt(workspace.launcher);
            } else
            {
                LauncherSetting.init();
                workspace.launcher.createItemSettingDialog(item).show();
            }
            break;

        case 108:
            AppWidgetItem freeStyleInfo = (AppWidgetItem)dropEvent.dragInfo;
            // Opens the free-style settings only for the widget whose appWidgetId is 8091, passing
            // its item id cast to int.
            if (freeStyleInfo != null && freeStyleInfo.appWidgetId == 8091)
            {
                FreeStyleSettingActivity.launchSettings(workspace.launcher, (int)freeStyleInfo.id);
            }
            break;

        case 109:
            AppWidgetItem clockInfo = (AppWidgetItem)dropEvent.dragInfo;
            // Only the widget whose appWidgetId is 8090 opens the clock settings, with the
            // arguments 102 and false.
            if (clockInfo != null && clockInfo.appWidgetId == 8090)
            {
                ClockSettingActivity.start(workspace.launcher, 102, false);
            }
            break;
        }
    }
}
