/*
 * Draws over the all-apps grid: one divider line under the last type 2 cell before other cells,
 * and section letters beside each row of type 1 apps. It reads the items and drawing settings from
 * the adapter's shared fields, and caches each title's measured size. Only attached children are
 * walked, so drawing covers the visible part of the list.
 */
package com.rallalia.launcher.marshmallow.launcher.allapps;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.List;

public final class SectionItemDecoration extends RecyclerView.ItemDecoration {
    final AllAppsAdapter adapter;
    /**
     * Maps a title to PointF(width, height) in pixels, measured with textPaint once per title and
     * then reused.
     */
    private HashMap labelSizes;
    private Rect textBounds;

    public SectionItemDecoration(AllAppsAdapter adapter) {
        this.adapter = adapter;
        this.labelSizes = new HashMap();
        this.textBounds = new Rect();
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Skipped for an empty model and while columnCount is 0, because the modulo below divides
        // by it.
        if (!adapter.appsModel.isEmpty() && adapter.columnCount != 0) {
            List items = adapter.appsModel.getItems();
            boolean foundDivider = false;
            boolean hasColumnWidth = adapter.columnWidth > 0;
            int childCount = parent.getChildCount();
            int lastY = 0;
            int labelHeight = 0;
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                AppViewHolder vh = (AppViewHolder) parent.getChildViewHolder(child);
                boolean valid;
                // Children that are being removed, have no holder, or sit outside the list are
                // skipped.
                if (((GridLayoutManager.LayoutParams) child.getLayoutParams()).isItemRemoved()) {
                    valid = false;
                } else if (vh == null) {
                    valid = false;
                } else {
                    int pos = vh.getLayoutPosition();
                    valid = pos >= 0 && pos < items.size();
                }
                if (valid) {
                    // foundDivider allows one divider per pass, under the first type 2 child whose
                    // next child is another type.
                    if (SectionItemDecoration.isSectionHeader(vh, items) && !foundDivider) {
                        // Draw a divider once, below the last row of these items
                        View vhNext = parent.getChildAt(i + 1);
                        if (vhNext != null && !SectionItemDecoration.isSectionHeader((AppViewHolder) parent.getChildViewHolder(vhNext), items)) {
                            int bottom = child.getTop() + child.getHeight() + adapter.dividerOffset;
                            // The line ends at the child's right edge and runs one parent width to
                            // the left of it.
                            c.drawLine((float) (child.getRight() - parent.getWidth()), (float) bottom, (float) child.getRight(), (float) bottom, adapter.dividerPaint);
                            foundDivider = true;
                        }
                    } else if (hasColumnWidth) {
                        int pos = vh.getLayoutPosition();
                        boolean linebreakBefore;
                        if (((AdapterItem) items.get(pos)).viewType == 1) {
                            // A type 1 item starts a letter run when it is the first attached
                            // child or follows a type 0 spacer; i == 0 is tested first, so pos - 1
                            // is not read then.
                            linebreakBefore = i == 0 || ((AdapterItem) items.get(pos - 1)).viewType == 0;
                        } else {
                            linebreakBefore = false;
                        }
                        if (linebreakBefore) {
                            int textTop = child.getPaddingTop() * 2;
                            int itemPos = vh.getLayoutPosition();
                            AdapterItem sampleItem = (AdapterItem) items.get(itemPos);
                            AppSection section = sampleItem.section;
                            String currentLabel = sampleItem.title;
                            int controlIndex = sampleItem.indexInSection;
                            while (controlIndex < section.size) {
                                AdapterItem item = (AdapterItem) items.get(itemPos);
                                String sectionTitle = item.title;
                                if (item.section != section) {
                                    break;
                                }
                                int y;
                                // A repeat of the previous title is not drawn again and keeps the
                                // previous y.
                                if (controlIndex > sampleItem.indexInSection && sectionTitle.equals(currentLabel)) {
                                    sectionTitle = currentLabel;
                                    y = lastY;
                                } else {
                                    // draw the section label centered
                                    PointF sizef = (PointF) this.labelSizes.get(sectionTitle);
                                    if (sizef == null) {
                                        adapter.textPaint.getTextBounds(sectionTitle, 0, sectionTitle.length(), this.textBounds);
                                        sizef = new PointF(adapter.textPaint.measureText(sectionTitle), (float) this.textBounds.height());
                                        this.labelSizes.put(sectionTitle, sizef);
                                    }

                                    // For example, a top padding of 6 and a text height of 20 give
                                    // 12 + 20 = 32.
                                    int baseline = (int) ((float) textTop + sizef.y);
                                    // The letter is centred in a column of columnWidth placed at
                                    // the left padding, or at the right in RTL. For example, a
                                    // width of 60 and text 20 wide start 20 pixels in.
                                    int left = (adapter.isRtl ? parent.getWidth() - adapter.padding.left - adapter.columnWidth : adapter.padding.left) + (int) (((float) adapter.columnWidth - sizef.x) / 2.0f);
                                    y = child.getTop() + baseline;
                                    int symItemIndex = ((AdapterItem) items.get(itemPos)).indexInSection;
                                    // This is the first item of the next row, capped at the last
                                    // item. For example, 4 columns, itemPos 10 and indexInSection
                                    // 2 give 4 + 10 - 2 = 12.
                                    int pos2 = Math.min(items.size() - 1, adapter.columnCount + itemPos - symItemIndex % adapter.columnCount);
                                    String sectionSymLabel = ((AdapterItem) items.get(pos2)).title;
                                    // If the next row has the same title, the letter stays at
                                    // least at baseline. For example, a child at top -30 with
                                    // baseline 40 draws at 40 instead of 10.
                                    if (sectionTitle.equals(sectionSymLabel)) {
                                        y = Math.max(baseline, y);
                                    }

                                    // An overlapping letter moves to lastY + labelHeight. For
                                    // example, lastY 40, height 30 and y 50 give 70.
                                    if (labelHeight > 0 && y <= lastY + labelHeight) {
                                        y += labelHeight + (lastY - y);
                                    }
                                    c.drawText(sectionTitle, (float) left, (float) y, adapter.textPaint);
                                    labelHeight = (int) (sizef.y + (float) adapter.labelGap);
                                }
                                controlIndex++;
                                itemPos++;
                                lastY = y;
                                currentLabel = sectionTitle;
                            }
                            // Advances i by the items left in the section. For example, size 10,
                            // index 0 and i 3 give 13, before the loop's own increment.
                            i = section.size - sampleItem.indexInSection + i;
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds no spacing around any item.
     */
    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    }

    private static boolean isSectionHeader(AppViewHolder vh, List items) {
        // True when the item at the holder's layout position is type 2.
        return ((AdapterItem) items.get(vh.getLayoutPosition())).viewType == 2;
    }
}
