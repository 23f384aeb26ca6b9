/*
 * Base layout for the all-apps panel. It turns the insets it receives through onRectChanged into
 * content bounds for the subclass's layoutContent. The last bounds and the applied padding are
 * kept, so layoutContent runs only when either one changes. insets holds the distance from each
 * edge of the view to those bounds.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 全部应用窗口的布局
 * 
 */

public abstract class BaseContainerView extends LinearLayout implements
		RectChangeListener {
	/**
	 * When true, the content top is 0 instead of the inset top plus margin.
	 */
	private boolean hideTop;

	/**
	 * 顶部、左侧、右侧、底部Window Insets
	 */
	private Rect contentRect = new Rect();

	/**
	 * 应用窗口已经布局的Insets
	 */
	private Rect paddingRect = new Rect();

	/**
	 * 内容相对于本控件的内边距
	 */
	protected Rect insets = new Rect();

	/**
	 * 上次布局后的边界
	 */
	protected Rect lastBounds = new Rect();

	/**
	 * 默认外边距
	 */
	private int margin = getResources().getDimensionPixelSize(
			R.dimen.apps_outer_margin);

	/**
	 * 抽象方法，供子类实现具体布局
	 * 
	 * @param newBounds
	 */
	protected abstract void layoutContent(Rect newBounds);

    public BaseContainerView(Context context) {
        this(context, null);
    }

    public BaseContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final void onRectChanged(Rect rect) {
		contentRect.set(rect);
		Rect oldAppsPadding = paddingRect;
        Rect newAppsPadding = new Rect(oldAppsPadding);
        Rect oldBounds = paddingRect;
        Rect newBounds;
        int i;
        // Both old locals refer to paddingRect itself. Reuse needs paddingRect to be non-empty
        // (Rect.isEmpty is true when left ≥ right or top ≥ bottom) and inside the measured size.
        // Otherwise both rects are rebuilt from the insets plus margin.
        if (!oldBounds.isEmpty() && oldBounds.right <= getMeasuredWidth() && oldBounds.bottom <= getMeasuredHeight()) {
            i = 1;
        } else {
            i = 0;
        }
        if (i == 0) {
            newBounds = new Rect(contentRect.left + margin, hideTop ? 0 : contentRect.top + margin, contentRect.right + margin, contentRect.bottom + margin);
            newAppsPadding.set(contentRect.left + margin, contentRect.top + margin, getMeasuredWidth() - (contentRect.right + margin), 0);
        } else {
            newBounds = new Rect(paddingRect.left, !hideTop ? contentRect.top + margin : 0, getMeasuredWidth() - paddingRect.right, contentRect.bottom + margin);
        }
        // When neither rect changed, nothing is updated or laid out again.
        if (!newBounds.equals(lastBounds) || !newAppsPadding.equals(paddingRect)) {
            lastBounds.set(newBounds);
            insets.set(newBounds.left, newBounds.top, getMeasuredWidth() - newBounds.right, getMeasuredHeight() - newBounds.bottom);
            paddingRect.set(newAppsPadding);
            layoutContent(newBounds);
        }
	}
}
