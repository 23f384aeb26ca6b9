/*
 * Sidebar panel for the memory optimizer. Building it inflates the layout, applies the launcher
 * font to the value and unit text, widens the progress bar margins to fit the screen and wires the
 * cleanup button to a CleanupClickListener. Each onShow starts a fresh MemoryScanTask, onHide
 * cancels it, and startCleanup runs a MemoryCleanupTask.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.DimensionUtil;
import com.rallalia.launcher.marshmallow.launcher.font.FontEntryLoader;
import com.rallalia.launcher.marshmallow.launcher.Launcher;

public class CleanupToolView extends BaseContainer {
    private MemoryScanTask loadTask;
    boolean running;
    float displayProgress;
    float currentProgress;
    Context context;
    Runnable animationTask;
    TextView valueView;
    TextView unitView;
    long startTime;
    ProgressBar progressBar;

    public CleanupToolView(Context context) {
        super(context);
        initViews(context);
    }

    public CleanupToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context ctx) {
        context = ctx;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        // Any exception here is swallowed, so fields assigned after the failing step, such as
        // progressBar, stay null.
        try {
            inflater.inflate(R.layout.memory_optimizer_layout, this);
            View cleanupButton = findViewById(R.id.btn_cleanup);
            valueView = (TextView) findViewById(R.id.progress_value);
            unitView = (TextView) findViewById(R.id.progress_value_unit);
            Typeface typeface = FontEntryLoader.getTypeface(context);
            if (typeface != null) {
                int style = FontEntryLoader.getTypefaceStyle(context);
                valueView.setTypeface(typeface, style);
                unitView.setTypeface(typeface, style);
            }
            // Skipped while the launcher's screen size is unknown, which leaves the margins from
            // the layout.
            if (Launcher.screenSize != null) {
                Resources arsc = getResources();
                DisplayMetrics metrics = arsc.getDisplayMetrics();
                LinearLayout progressContainer = (LinearLayout) findViewById(R.id.progress_bar_container);
                LayoutParams params = (LayoutParams) progressContainer.getLayoutParams();
                // Each side gets a tenth of the width left after five bar heights and 21dp. For
                // example, a 1080px screen, 150px bars and 21dp = 63px give (1080 - 813) / 10 =
                // 26px, which is added to the existing left and right margins.
                int sideMargin = (int) ((float) (Launcher.screenSize.x - (arsc.getDimensionPixelSize(R.dimen.cpu_monitor_progress_bar_height) * 5 + DimensionUtil.dpToPx(21.0F, metrics))) / 10.0F);
                params.setMargins(params.leftMargin + sideMargin, params.topMargin, params.rightMargin + sideMargin, params.bottomMargin);
                progressContainer.setLayoutParams(params);
            }
            progressBar = (ProgressBar) findViewById(R.id.progress_bar_all);
            cleanupButton.setOnClickListener(new CleanupClickListener(this));
        } catch (Exception e) {
        }
    }

    public final void onShow() {
        super.onShow();
        // An AsyncTask may execute only once, so each show needs a new one.
        loadTask = new MemoryScanTask(this);
        loadTask.execute(new Integer[0]);
    }

    public final void onHide() {
        super.onHide();
        if (loadTask != null) {
            // cancel(true) also interrupts the running background work; nulling the field makes a
            // repeated onHide do nothing.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    protected final void startCleanup() {
        // The task is not kept in a field, so onHide does not cancel a cleanup in progress.
        MemoryCleanupTask task =  new MemoryCleanupTask(this);
        task.execute(new Integer[0]);
    }

    public final void onPrepare() {
        super.onPrepare();
    }
}
