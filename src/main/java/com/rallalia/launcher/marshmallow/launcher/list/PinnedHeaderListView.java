package com.rallalia.launcher.marshmallow.launcher.list;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list of sectioned rows whose top row's section name stays pinned at the top left while the
 * section's rows scroll under it; the next section's first row pushes it up.
 */
public class PinnedHeaderListView extends ListView {
    private TextView header;
    private boolean headerVisible;
    private int headerTop;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public final void setPinnedHeaderView(TextView header) {
        this.header = header;
        requestLayout();
    }

    /**
     * Measures the header again and puts the top row's section name on it.
     */
    public final void refreshHeader() {
        if (header == null) {
            return;
        }
        // The page gives the header a fixed width and height (TextView.setWidth/setHeight).
        header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        configureHeader();
        invalidate();
    }

    private void configureHeader() {
        headerVisible = false;
        ListAdapter adapter = getAdapter();
        if (header == null || !(adapter instanceof ArrayAdapterBase) || getChildCount() == 0) {
            return;
        }
        ArrayAdapterBase sections = (ArrayAdapterBase) adapter;
        int first = getFirstVisiblePosition();
        int section = sections.getSectionForPosition(first);
        // A section's first row shows its own name; the header takes over once that row is gone.
        if (section < 0 || sections.getPositionForSection(section) == first && getChildAt(0).getTop() >= getListPaddingTop()) {
            return;
        }
        String name = sections.getSectionNameAt(first);
        if (name == null || name.trim().length() == 0) {
            return;
        }
        header.setText(name);
        headerTop = getListPaddingTop();
        int next = sections.getPositionForSection(section + 1);
        if (section + 1 < sections.getSections().length && next > first && next - first < getChildCount()) {
            View nextRow = getChildAt(next - first);
            headerTop = Math.min(headerTop, nextRow.getTop() - header.getMeasuredHeight());
        }
        headerVisible = true;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        configureHeader();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        configureHeader();
        if (headerVisible) {
            canvas.save();
            canvas.translate(getListPaddingLeft(), headerTop);
            header.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * The header is drawn over the list where the list now stands.
     */
    public final boolean isHeaderPinned() {
        configureHeader();
        return headerVisible;
    }

    public final CharSequence getPinnedHeaderText() {
        configureHeader();
        return headerVisible ? header.getText() : null;
    }
}
