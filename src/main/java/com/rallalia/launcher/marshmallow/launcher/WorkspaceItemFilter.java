package com.rallalia.launcher.marshmallow.launcher;

import android.content.ComponentName;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Item matcher that gathers workspace items whose component is in a given set into collections
 * owned by the caller. A match inside a folder adds the child, cast to ShortcutInfo, to that
 * folder's list in the folder map, creating the list on first use. A match outside a folder adds
 * the child's view, looked up in the view map, to the view list. The return value tells whether
 * the component was in the set.
 */
final class WorkspaceItemFilter implements ItemMatcher {

    private final HashSet componentNames;
    private final HashMap folderContents;
    private final HashMap viewsByItem;
    private final ArrayList views;
    final Workspace workspace;

    WorkspaceItemFilter(Workspace workspace, HashSet componentNameSet, HashMap folderMap, ArrayList viewList, HashMap viewMap)
    {
        this.workspace = workspace;
        componentNames = componentNameSet;
        folderContents = folderMap;
        views = viewList;
        viewsByItem = viewMap;
    }

    @Override
    public final boolean matches(ItemInfo itemInfo, ItemInfo childInfo, ComponentName componentname)
    {
        boolean matched;
        if (itemInfo instanceof FolderInfo)
        {
            if (componentNames.contains(componentname))
            {
                itemInfo = (FolderInfo)itemInfo;
                Object contents;
                // Lists are keyed by the FolderInfo itself, so repeated matches in one folder add
                // to the same list.
                if (folderContents.containsKey(itemInfo))
                {
                    contents = (ArrayList)folderContents.get(itemInfo);
                } else
                {
                    contents = new ArrayList();
                    folderContents.put(itemInfo, contents);
                }
                ((ArrayList) (contents)).add((ShortcutInfo)childInfo);
                matched = true;
            } else
            {
                matched = false;
            }
        } else
        if (componentNames.contains(componentname))
        {
            // A child missing from the view map adds null to the list, since HashMap.get returns
            // null.
            views.add((View)viewsByItem.get(childInfo));
            matched = true;
        } else
        {
            matched = false;
        }
        return matched;
    }
}
