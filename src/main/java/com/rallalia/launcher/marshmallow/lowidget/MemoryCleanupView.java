/*
 * Shows free and used memory as text and on a progress bar, and runs a MemoryCleanupTask when its
 * panel is tapped. showMemory measures memory when the view is attached, and again each time its
 * window becomes visible unless a clean is running. It saves the free bytes and fraction to
 * cleanup_widget_pref, where the task reads them as its starting point. The cleaning flag, which
 * the task sets and clears, stops a second tap from starting another clean and stops a refresh
 * from overwriting one in progress.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.cleanupwidget.MemoryUtil;
import com.rallalia.launcher.marshmallow.cleanupwidget.SizeFormatter;
import com.rallalia.launcher.marshmallow.launcher.BaseWidgetView;
import com.rallalia.launcher.marshmallow.launcher.font.FontEntryLoader;

public final class MemoryCleanupView  extends BaseWidgetView {
    boolean cleaning;
    Context context;
    TextView freeText;
    ProgressBar memoryProgress;
    TextView usedText;

    public MemoryCleanupView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Any failure while inflating or wiring is swallowed, and the fields not yet reached stay
        // null; showMemory and MemoryCleanupTask check them for null before use.
        try {
            inflater.inflate(R.layout.lo_widget_memory_cleanup, this);
            View panel = findViewById(R.id.cleanup_panel);
            this.usedText = (TextView) findViewById(R.id.used_text);
            this.freeText = (TextView) findViewById(R.id.free_text);
            Typeface typeface = FontEntryLoader.getTypeface(this.context);
            // The custom font is applied only when the loader returns one; otherwise the layout's
            // font stays.
            if (typeface != null) {
                int style = FontEntryLoader.getTypefaceStyle(this.context);
                this.usedText.setTypeface(typeface, style);
                this.freeText.setTypeface(typeface, style);
            }
            this.memoryProgress = (ProgressBar) findViewById(R.id.is_apk_market_available_api);
            panel.setOnClickListener(new CleanupClickListener(this));
        } catch (Exception e) {
        }
    }

    protected final void onAttachedToWindow() {
        showMemory();
        super.onAttachedToWindow();
    }

    /** Measured again each time the home screen shows it: other apps use memory meanwhile. */
    protected final void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE && !cleaning) {
            showMemory();
        }
    }

    /**
     * Total 4 GB and used 3 GB put 1 GB into usedText with the lo_cleanup_free string, 3 GB into
     * freeText with lo_cleanup_used, and 25 on the bar.
     */
    private void showMemory() {
        long total = MemoryUtil.getTotalMemory();
        long free = total - MemoryUtil.getUsedMemory(this.context);
        String usedMemory= SizeFormatter.format(free);
        String freeMemory = SizeFormatter.format(MemoryUtil.getUsedMemory(this.context));
        if (this.usedText != null) {
            this.usedText.setText(this.context.getString(R.string.lo_cleanup_free, new Object[]{usedMemory}));
        }
        if (this.freeText != null) {
            this.freeText.setText(this.context.getString(R.string.lo_cleanup_used, new Object[]{freeMemory}));
        }
        float progress;
        if (this.memoryProgress != null) {
            progress = ((float) free) / ((float) total);
            this.memoryProgress.setProgress(Math.round(100.0f * progress));
            // Saved only when the bar exists, so a failed inflation writes nothing.
            SharedPreferences sp = this.context.getSharedPreferences("cleanup_widget_pref", 0);
            sp.edit().putLong("RemainMemorySize", free).commit();
            sp.edit().putFloat("progress", progress).commit();
        }
    }

    protected final void startCleanup() {
        new MemoryCleanupTask(this).execute(new Integer[0]);
    }
}
