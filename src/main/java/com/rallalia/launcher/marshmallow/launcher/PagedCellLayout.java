/*
 * A CellLayout page of a PagedView that also serves as a CellContainer: its item count is its
 * child count, and removing all items drops every child and resets the layer type. Its own measure
 * and layout stretch every child except the children layout to the padded size, and place all
 * children at the padded top-left corner. The page hooks are empty and getContentType returns 0
 * for subclasses to change. The AppSource callbacks are only stored and returned.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.os.Build;
import android.view.View;

public class PagedCellLayout extends CellLayout implements
		CellContainer {

    protected PagedView pagedView;
    protected String tag;
    protected AppSource callbacks;

	public PagedCellLayout(final Context context, final PagedView view, final String tag) {
		super(context);
        this.pagedView = view;
        this.tag = tag;
	}

	@Override
	public void removeAllItems() {
		removeAllViews();

		// The layer reset runs only on API level 16 and above.
		if (Build.VERSION.SDK_INT >= 16) {
			setLayerType(LAYER_TYPE_NONE, null);
		}
	}

	@Override
	public int getItemCount() {
		return getChildCount();
	}

	public void clearChildKeyListeners() {
		// The key listeners cleared are those of the children layout's children, not of this
		// view's direct children.
		ShortcutContainer layout = getChildrenLayout();
		int childCount = layout.getChildCount();
		for (int j = 0; j < childCount; j++) {
			layout.getChildAt(j).setOnKeyListener(null);
		}
	}

	/**
	 * The size of a cell until the next measure.
	 */
	public void layoutSize(int width, int height) {
		cellWidth = width;
		cellHeight = height;
	}

	public void clearLayers() {
		setLayerType(LAYER_TYPE_NONE, null);
	}

	/**
	 * 0 for a page of app cells; list pages give 1.
	 */
	public int getContentType() {
		return 0;
	}

	/**
	 * A list page puts its list in place of the cells: every view of the page fills it.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			// The children layout keeps the size set by super.onMeasure; every other child gets
			// exactly the padded width and height.
			if (getChildAt(i) != getChildrenLayout()) {
				getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child, the children layout included, starts at the padded top-left corner and
			// keeps its measured size.
			child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
					getPaddingTop() + child.getMeasuredHeight());
		}
	}

	public void onPageReset() {
	}

	public void onPageSelected(final int page) {
	}

	public void onPageScrolled(final int offset) {
	}

	public final void setCallbacks(final AppSource callbacks) {
        this.callbacks = callbacks;
	}

	public final AppSource getCallbacks() {
        return this.callbacks;
	}

}
