package com.rallalia.launcher.marshmallow.launcher;

import android.util.Log;
import android.view.Choreographer;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * Moves the wallpaper's horizontal offset with the workspace scroll, one Choreographer frame at a
 * time. updateTargetOffset maps the scroll position to a target between 0 and 1, then forces an
 * update. updateOffset moves currentOffset toward the target: it eases over 250 ms after the page
 * count changes, and otherwise jumps. Each change is pushed to the WallpaperManager. A new frame
 * is posted while the offset is still short of the target, and the scheduled flag decides whether
 * a posted frame does any work.
 */
final class WallpaperOffsetAnimator implements Choreographer.FrameCallback {

    /**
     * True only during the 250 ms ease started by a page-count change; it is cleared once the
     * elapsed time reaches the duration.
     */
    boolean animating;
    float currentOffset;
    long startTime;
    float startOffset;
    float targetOffset;
    /**
     * Set when a frame callback is posted and cleared by the next update, forced or not.
     */
    boolean scheduled;
    /**
     * Page count seen at the last target update; a change from a nonzero count starts the ease.
     */
    int lastChildCount;
    private final int duration = 250;
    Choreographer choreographer;
    Interpolator interpolator;
    private final int stepCount = 3;
    final Workspace workspace;

    public WallpaperOffsetAnimator(Workspace workspace)
    {
        this.workspace = workspace;
        targetOffset = 0.0F;
        currentOffset = 0.5F;
        choreographer = Choreographer.getInstance();
        interpolator = new DecelerateInterpolator(1.5F);
    }

    @Override
    public final void doFrame(long l)
    {
        updateOffset(false);
    }

    public final float getCurrentOffset()
    {
        return currentOffset;
    }

    final void applyWallpaperOffsetSteps()
    {
        // The vertical step is 1.0, so that axis has a single position.
        workspace.wallpaperManager.setWallpaperOffsetSteps(workspace.getWallpaperOffsetStep(), 1.0F);
    }

    private void scheduleFrame()
    {
        if (!scheduled)
        {
            scheduled = true;
            choreographer.postFrameCallback(this);
        }
    }

    public final void snapToTarget()
    {
        currentOffset = targetOffset;
    }

    private void updateOffset(boolean force)
    {
        // A posted frame does nothing if a forced update cleared the flag after the frame was
        // posted.
        if (scheduled || force)
        {
            scheduled = false;
            float previousOffset = currentOffset;
            boolean changed;
            if (animating)
            {
                long elapsed = System.currentTimeMillis() - startTime;
                // Time progress is capped at 1, then eased: 125 ms of 250 is 0.5, which
                // DecelerateInterpolator(1.5) maps to 1 - 0.5^3 = 0.875.
                float progress = interpolator.getInterpolation(Math.min(1.0F, elapsed / (float)duration));
                float from = startOffset;
                // Moves linearly from start to target by that progress: from 0.2 to 0.6 at 0.875
                // gives 0.55.
                currentOffset = progress * (targetOffset - startOffset) + from;
                if (elapsed < (long)duration)
                    changed = true;
                else
                    changed = false;
                animating = changed;
            } else
            {
                currentOffset = targetOffset;
            }
            // A gap of 1e-7 or less counts as arrived; a larger gap requests another frame.
            if (Math.abs(currentOffset - targetOffset) > 1E-007F)
                scheduleFrame();
            if (Math.abs(previousOffset - currentOffset) > 1E-007F)
                changed = true;
            else
                changed = false;
            // An offset is sent only if it really changed, the workspace has a window token and
            // wallpaper scrolling is on; the vertical offset stays at 0.5.
            if (((changed ? 1 : 0) != 0) && workspace.windowToken != null && (workspace.wallpaperScrollEnabled))
                try
                {
                    workspace.wallpaperManager.setWallpaperOffsets(workspace.windowToken, workspace.wallpaperOffset.currentOffset, 0.5F);
                    workspace.wallpaperOffset.applyWallpaperOffsetSteps();
                }
                catch (IllegalArgumentException illegalargumentexception)
                {
                    // The exception is logged and not rethrown, so later frames still run.
                    Log.e("Launcher.Workspace", (new StringBuilder("Error updating wallpaper offset: ")).append(illegalargumentexception).toString());
                }
        }
    }

    public final void updateTargetOffset()
    {
        float f;
        // With zero or one page the target is 0.
        if (workspace.getChildCount() <= 1)
        {
            f = 0.0F;
        } else
        {
            int i = workspace.getCustomPageCount();
            boolean hasEmptyPage;
            int last;
            int rtlPages;
            // The extra empty page is left out of the scroll range only when there are at least
            // three non-custom pages; with fewer it counts like any other page.
            if (workspace.getChildCount() - i >= 3 && workspace.hasExtraEmptyPage())
                hasEmptyPage = true;
            else
                hasEmptyPage = false;
            i = workspace.getCustomPageCount();
            int j = workspace.getChildCount() - 1;
            rtlPages = 0;
            if (hasEmptyPage)
                last = 1;
            else
                last = 0;
            last = j - last;
            // j becomes the page the scroll range starts at, last the page it ends at
            if (!workspace.isRtl())
            {
                j = i;
            } else
            {
                j = last;
                last = i;
            }
            // j becomes the scroll of the range's first page and i the distance to its last; pages
            // at scroll 0 and 3240 give i = 3240.
            j = workspace.getScrollForPage(j);
            i = workspace.getScrollForPage(last) - j;
            // Two ends at the same scroll would make the division below divide by zero, so the
            // target is 0.
            if (i == 0)
            {
                f = 0.0F;
            } else
            {
                int layoutOffset;
                // In RTL, the gap between the last page's left edge and the first child's left
                // edge is also subtracted from the scroll.
                if (workspace.isRtl())
                    layoutOffset = workspace.getPageAt(workspace.getChildCount() - 1).getLeft() - workspace.getFirstChildLeft();
                else
                    layoutOffset = 0;
                int l = workspace.getScrollX();
                int k = workspace.getChildCount();
                // With circular scroll, outside overview, overscroll past either end is folded
                // back into range and scaled by the page count. With i = 3240 and k = 4, a scroll
                // of -100 becomes 400, and 3300 becomes 3240 - 60 * 4 = 3000.
                if (workspace.circularScrollEnabled && workspace.state != WorkspaceState.OVERVIEW)
                {
                    if (l > i)
                        l = i - (l - i) * k;
                    else
                    if (l < 0)
                        l = -l * k;
                }
                // Fraction of the range scrolled, clamped to [0, 1]: a scroll of 1620 of 3240
                // gives 0.5.
                f = Math.max(0.0F, Math.min(1.0F, (float)(l - j - layoutOffset) / (float)i));
                // In LTR the fraction is scaled by (k - 1) / max(3, k - 1). With 2 pages, 0.5
                // becomes 0.5 * 1 / 3 = 1/6, and the target never passes 1/3. In RTL, rtlPages
                // makes pages equal i, so the fraction is unchanged.
                i = Math.max(3, k - 1);
                if (workspace.isRtl())
                    rtlPages = i - k + 1;
                int pages = (rtlPages + k) - 1;
                f *= pages;
                f /= i;
            }
        }
        // A frame is posted before the new target is stored; the forced update below clears the
        // flag, so that frame does no work unless the offset is still short of the target.
        workspace.wallpaperOffset.scheduleFrame();
        workspace.wallpaperOffset.targetOffset = Math.max(0.0F, Math.min(f, 1.0F));
        // The first count seen only records it, because lastChildCount starts at 0, so the first
        // target is reached by a jump.
        if (workspace.wallpaperOffset.workspace.getChildCount() != workspace.wallpaperOffset.lastChildCount)
        {
            if (workspace.wallpaperOffset.lastChildCount > 0)
            {
                workspace.wallpaperOffset.startOffset = workspace.wallpaperOffset.currentOffset;
                workspace.wallpaperOffset.startTime = System.currentTimeMillis();
                workspace.wallpaperOffset.animating = true;
            }
            workspace.wallpaperOffset.lastChildCount = workspace.wallpaperOffset.workspace.getChildCount();
        }
        // Forced, so the new target takes effect now instead of waiting for a frame.
        workspace.wallpaperOffset.updateOffset(true);
    }
}
