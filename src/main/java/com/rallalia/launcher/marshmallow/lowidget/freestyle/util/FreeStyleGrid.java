/*
 * Contract for a paged grid of child views: child access by index, settable column and row counts,
 * paging state, clearing, an edit mode and the data list it shows.
 */
package com.rallalia.launcher.marshmallow.lowidget.freestyle.util;

import android.view.View;

import java.util.List;

public interface FreeStyleGrid {

    /**
     * 子ビューのサイズを取得します。
     */
    int getItemCount();

    /**
     * 特定indexの子ビューを取得します。
     * @param index 子ビューのindex
     */
    View getChildAt(int index);

    /**
     * グリッド幅を取得します。
     */
    int getColumnCount();

    void setColumnCount(int columnCount);

    /**
     * グリッド高さを取得します。
     */
    int getRowCount();

    void setRowCount(int rowCount);

    /**
     * Grid cell of the child at index, as a GridPoint.
     */
    GridPoint getCellAt(int index);

    int getPageCount();

    int getCurrentPage();

    void clear();

    /**
     * 編集状態かどうかのセット。
     * @param isEdit 編集状態
     */
    void setEditable(boolean isEdit);

    /**
     * フリースタイルに対するデータ設定
     */
    @SuppressWarnings("rawtypes")
    void setItems(List items);

}
