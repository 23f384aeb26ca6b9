/*
 * Computes the wallpaper's horizontal offset from the workspace scroll and sends it to the
 * WallpaperManager. updateWallpaperOffset maps the scroll between the first and last scrollable
 * page to a progress from 0 to 1, and turns that into a target offset. It then moves the current
 * offset to the target, easing over 250 ms when the count of scrollable pages changes. The state
 * it updates is reached through workspace.wallpaperOffsetController. The offset is sent only when
 * it changed, a window token exists and wallpaper scrolling is on.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.os.Build;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

final class WallpaperOffsetController
{
    private final int animationDuration;
    /**
     * Scrollable page count seen at the last update. It is 0 before the first update, so the first
     * count is only recorded and starts no easing.
     */
    int lastPageCount;
    /**
     * Offset the current easing starts from.
     */
    float animationStartOffset;
    /**
     * Offset last sent toward the wallpaper, from 0 to 1.
     */
    float currentWallpaperOffset;
    /**
     * Offset the scroll position asks for, clamped to 0..1.
     */
    float targetWallpaperOffset;
    Interpolator wallpaperOffsetInterpolator;
    /**
     * Start of the easing, in System.currentTimeMillis milliseconds.
     */
    long wallpaperOffsetAnimationStart;
    boolean wallpaperOffsetAnimationInProgress;
    /**
     * Non-custom pages needed before a trailing empty page is hidden; set to 3.
     */
    private final int minPagesForShift;
    boolean offsetDirty;
    final Workspace workspace;
    
    // A trailing empty page is left out of the parallax once there are enough pages.
    private int getHiddenPageCount() {
        // Example: 4 pages with 1 custom page and an extra empty page give 3 >= 3, so 1 page is
        // hidden.
        return workspace.getPageCount() - workspace.getCustomPageCount() >= minPagesForShift && workspace.hasExtraEmptyPage() ? 1 : 0;
    }
    
    private int getScrollablePageCount() {
        // Example: 5 pages with 1 custom and 1 hidden page give 3.
        return workspace.getPageCount() - getHiddenPageCount() - workspace.getCustomPageCount();
    }
    
    private void markDirty() {
        if (!offsetDirty) {
            offsetDirty = true;
        }
    }
    
    public final void updateWallpaperOffset() {
        float offset = 0.0F;
        // With one page or none, the offset is 0.
        if (workspace.getChildCount() <= 1) {
            offset = 0.0F;
        }
        else {
            int hiddenPages = getHiddenPageCount();
            int customPages = workspace.getCustomPageCount();
            // Last page the wallpaper spans, before any hidden empty page.
            final int lastIndex = workspace.getChildCount() - 1 - hiddenPages;
            int endIndex;
            int startIndex;
            // In RTL the scroll runs from the last page back to the first non-custom one, so start
            // and end swap.
            if (workspace.isRtl()) {
                startIndex = lastIndex;
                endIndex = customPages;
            }
            else {
                endIndex = lastIndex;
                startIndex = customPages;
            }

            int startScroll = workspace.getScrollForPage(startIndex);
            final int scrollRange = workspace.getScrollForPage(endIndex) - startScroll;
            // When start and end scroll are equal, the offset is 0 rather than a division by zero.
            if (scrollRange == 0) {
                offset = 0.0F;
            }
            else {
                int rtlOffset;

                if (workspace.isRtl()) {
                    rtlOffset = workspace.getPageAt(workspace.getChildCount() - 1).getLeft() - workspace.getFirstChildLeft();
                }
                else {
                    rtlOffset = 0;
                }
                int scrollX = workspace.getScrollX();
                int pageCount = getScrollablePageCount();
                // With circular scrolling, scroll beyond either end is folded back into the range.
                if (workspace.circularScrollEnabled && workspace.state != WorkspaceState.OVERVIEW) {
                    // Example: range 2000 with 3 pages turns scrollX 2100 into 2000 - 100 * 3 =
                    // 1700, and turns -100 into 300.
                    if (scrollX > scrollRange) {
                        scrollX = scrollRange - (scrollX - scrollRange) * pageCount;
                    }
                    else if (scrollX < 0) {
                        scrollX = -scrollX * pageCount;
                    }
                }
                // Example: with startScroll 0 and range 2000, scrollX 1000 gives progress 0.5.
                float progress = Math.max(0, Math.min(1, (scrollX - startScroll - rtlOffset) / (float)scrollRange));
                // From here pageCount counts the gaps between pages.
                pageCount -= 1;
                // Spans at least 3 gaps, so few pages move the wallpaper over only part of its
                // width. With 2 pages in LTR, progress 1 gives 1 / 3.
                int parallaxSpan = Math.max(3, pageCount);
                int rtlShift;
                if (workspace.isRtl()) {
                    // In RTL the padding moves the range to the right end. With 2 pages: (1 *
                    // progress + 2) / 3, from about 0.67 to 1.
                    rtlShift = parallaxSpan - pageCount;
                }
                else {
                    rtlShift = 0;
                }
                // Example: 5 scrollable pages give 4 gaps and a span of 4, so progress 0.5 gives
                // 0.5.
                offset = (pageCount * progress + rtlShift) / parallaxSpan;
            }
        }
        final WallpaperOffsetController controller = workspace.wallpaperOffsetController;
        controller.markDirty();
        controller.targetWallpaperOffset = Math.max(0.0F, Math.min(offset, 1.0F));

        // A change in page count starts an easing from the current offset instead of a jump,
        // unless nothing was recorded yet.
        if (controller.getScrollablePageCount() != controller.lastPageCount) {
            if (controller.lastPageCount > 0) {
                controller.animationStartOffset = controller.currentWallpaperOffset;
                controller.wallpaperOffsetAnimationStart = System.currentTimeMillis();
                controller.wallpaperOffsetAnimationInProgress = true;
            }
            controller.lastPageCount = controller.getScrollablePageCount();
        }

        final WallpaperOffsetController offsetController = workspace.wallpaperOffsetController;
        final boolean dirty = offsetController.offsetDirty;
        // Cleared here; markDirty below sets it again while the offset still trails the target.
        offsetController.offsetDirty = false;
        final float previousOffset = offsetController.currentWallpaperOffset;

        if (offsetController.wallpaperOffsetAnimationInProgress) {

            final long elapsed = System.currentTimeMillis() - offsetController.wallpaperOffsetAnimationStart;

            // Example: after 125 of 250 ms the input is 0.5, and DecelerateInterpolator(1.5) gives
            // 1 - 0.5^3 = 0.875 of the way.
            final float interpolation = offsetController.wallpaperOffsetInterpolator.getInterpolation(elapsed / (float)offsetController.animationDuration);
            final float startOffset = offsetController.animationStartOffset;

            offsetController.currentWallpaperOffset = (offsetController.targetWallpaperOffset - offsetController.animationStartOffset) * interpolation + startOffset;

            // The easing moves only when this method is called, and it stops at the first call at
            // or past the duration.
            offsetController.wallpaperOffsetAnimationInProgress = (elapsed < offsetController.animationDuration);
        }
        else {
            offsetController.currentWallpaperOffset = offsetController.targetWallpaperOffset;
        }
        if (Math.abs(offsetController.currentWallpaperOffset - offsetController.targetWallpaperOffset) > 1.0E-7f) {

            offsetController.markDirty();
        }
        // Differences of 1e-7 or less count as no change and are not sent.
        final boolean changed = Math.abs(previousOffset - offsetController.currentWallpaperOffset) > 1.0E-7f;
        if (changed && offsetController.workspace.windowToken != null && offsetController.workspace.wallpaperScrollEnabled) {
            try {
                // From API 16 on, both the offset sent and the steps come from
                // workspace.wallpaperOffset, not from currentWallpaperOffset.
                if (Build.VERSION.SDK_INT >= 16) {
                    offsetController.workspace.wallpaperManager.setWallpaperOffsets(offsetController.workspace.windowToken, offsetController.workspace.wallpaperOffset.getCurrentOffset(), 0.5f);
                    offsetController.workspace.wallpaperOffset.applyWallpaperOffsetSteps();
                }
                else {

                    offsetController.workspace.wallpaperManager.setWallpaperOffsets(offsetController.workspace.windowToken, offsetController.workspace.wallpaperOffsetController.currentWallpaperOffset, 0.5f);
                    final WallpaperOffsetController stepController = offsetController.workspace.wallpaperOffsetController;
                    // Below API 16 the steps are set here: the workspace's x step and a y step of
                    // 1.
                    stepController.workspace.wallpaperManager.setWallpaperOffsetSteps(stepController.workspace.getWallpaperOffsetStep(), 1.0f);
                }
            }
            catch (IllegalArgumentException ex) {
                // An IllegalArgumentException from the WallpaperManager is logged, and this update
                // is not sent.
                Log.e("Launcher.Workspace", "Error updating wallpaper offset: " + ex);
            }
        }
    }
    
    public WallpaperOffsetController(Workspace workspace) {

        this.workspace = workspace;
        minPagesForShift = 3;
        animationDuration = 250;
        // Starts centred, but the first update sets the current offset straight to the target,
        // since lastPageCount is 0 and no easing starts.
        currentWallpaperOffset = 0.5f;
        targetWallpaperOffset = 0.0f;
        wallpaperOffsetInterpolator = new DecelerateInterpolator(1.5f);
    }
}
