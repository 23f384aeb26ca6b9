package com.rallalia.launcher.marshmallow.lowidget.freestyle.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.lowidget.freestyle.FreeStyleSettingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Style 0 (code 101): the apps in rows of four, 4 to 16 slots in three steps. Its cells are
 * ImageViews whose id is their slot and whose tag is the app's component (null for an empty slot).
 * In the settings preview (type 0) a tap picks the slot's app; on the desktop (type 1) it opens the
 * app, or picks one for an empty slot. The FreeStyleGrid methods are used as: setRowCount the
 * widget id, getCurrentPage the style code, getColumnCount/getRowCount the smallest/largest size,
 * getPageCount the steps between them, getItemCount/setColumnCount the size shown.
 */
public class FreeStyleWidget implements FreeStyleGrid {
    final int type;
    final Context context;
    int widgetId;
    List items = new ArrayList();
    /**
     * The size shown: the slots, and the most apps the picker places.
     */
    int folderId;
    private boolean editable;
    private final int styleCode, minSize, maxSize, steps, columns;
    private final ArrayList<ImageView> cells = new ArrayList<ImageView>();
    private final View.OnClickListener clickListener = new FreeStyleClickListener(this);

    public FreeStyleWidget(Context context) {
        this(context, 101, 4, 16, 3, 4);
    }

    FreeStyleWidget(Context context, int styleCode, int minSize, int maxSize, int steps, int columns) {
        this.context = context;
        this.type = context instanceof FreeStyleSettingActivity ? 0 : 1;
        this.styleCode = styleCode;
        this.minSize = minSize;
        this.maxSize = maxSize;
        this.steps = steps;
        this.columns = columns;
        this.folderId = minSize;
    }

    @Override
    public int getItemCount() {
        return folderId;
    }

    /**
     * The cell of the slot, showing its app's icon, or an add mark when the slot is empty and the
     * widget is enabled.
     */
    @Override
    public View getChildAt(int index) {
        while (cells.size() <= index) {
            ImageView cell = new ImageView(context);
            cell.setId(cells.size());
            cell.setScaleType(ImageView.ScaleType.FIT_CENTER);
            cells.add(cell);
        }
        ImageView cell = cells.get(index);
        ComponentName component = null;
        for (Object item : items) {
            if (((FreeStyleAppInfo) item).getPosition() == index) {
                component = ((FreeStyleAppInfo) item).getComponentName();
            }
        }
        cell.setContentDescription(null);
        cell.setImageDrawable(null);
        if (component != null) {
            PackageManager pm = context.getPackageManager();
            try {
                cell.setImageDrawable(pm.getActivityIcon(component));
                cell.setContentDescription(pm.getActivityInfo(component, 0).loadLabel(pm));
            } catch (PackageManager.NameNotFoundException e) {
                // An app removed since leaves its slot empty.
                component = null;
            }
        }
        if (component == null && editable) {
            cell.setImageResource(R.drawable.freestyle_add);
        }
        cell.setTag(component);
        cell.setOnClickListener(component != null || editable ? clickListener : null);
        return cell;
    }

    @Override
    public int getColumnCount() {
        return minSize;
    }

    @Override
    public void setColumnCount(int size) {
        folderId = size;
    }

    @Override
    public int getRowCount() {
        return maxSize;
    }

    @Override
    public void setRowCount(int widgetId) {
        this.widgetId = widgetId;
    }

    @Override
    public GridPoint getCellAt(int index) {
        return new GridPoint(index % columns, index / columns);
    }

    @Override
    public int getPageCount() {
        return steps;
    }

    @Override
    public int getCurrentPage() {
        return styleCode;
    }

    @Override
    public void clear() {
        items = new ArrayList();
        cells.clear();
    }

    @Override
    public void setEditable(boolean isEdit) {
        editable = isEdit;
    }

    @Override
    public void setItems(List items) {
        this.items = items != null ? items : new ArrayList();
    }
}
