/*
 * Steps the boost widget's level animation for a CleanupTask, one step every 20 ms on the level
 * image's handler. It first drains remainingTicks down to zero, then waits for the task's
 * targetProgress to move off -1, then fills shownTicks up to that share. At the end it shows the
 * result dialog and broadcasts the clear update action. Tick counts are percentages of the level.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.content.Intent;
import android.graphics.drawable.ClipDrawable;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.Launcher;
import com.rallalia.launcher.marshmallow.slidingmenu.ClearAdDialogActivity;

final class ProgressTicker implements Runnable {

    ProgressTicker(CleanupTask task1) {
        task = task1;
    }

    public final void run() {
        // Once draining is done, a targetProgress still at -1 means the result has not arrived,
        // and returning without a repost parks the ticker until onPostExecute posts it again.
        if(task.remainingTicks <= 0) {
            if(task.targetProgress != -1F) {
                // The fill target is in ticks, so a share of 0.63 fills to 63 steps, about 1.26 s
                // at 20 ms each.
                if (task.shownTicks < Math.round(task.targetProgress * 100F)) {
                    task.shownTicks++;
                    task.progress = task.shownTicks;

                    //change draw
                    if (task.shownTicks == 50) {
                        task.widget.levelImage.setImageDrawable(task.widget.getResources().getDrawable(R.drawable.widget_boost_progress_2));
                        task.widget.levelDrawable = (ClipDrawable) task.widget.levelImage.getDrawable();
                    }
                    if (task.shownTicks == 85) {
                        task.widget.levelImage.setImageDrawable(task.widget.getResources().getDrawable(R.drawable.widget_boost_progress_1));
                        task.widget.levelDrawable = (ClipDrawable) task.widget.levelImage.getDrawable();
                    }
                    // ClipDrawable levels run from 0 to 10000, so 100 ticks times 100 fills it
                    // fully.
                    task.widget.levelDrawable.setLevel(task.shownTicks * 100);
                    task.widget.progressText.setProgress(task.shownTicks);
                    task.widget.levelImage.postDelayed(this, 20L);
                } else {
                    // memory freed since the previous run, in MB
                    float freeMb = (task.totalMemory - task.usedMemory) >> 20;
                    // For example, 900 MB free before and 1200 MB now gives 300. Zero or less shows
                    // the not-saved message.
                    int savedMemory = (int)(freeMb - (task.remainMemorySize >> 20));
                    task.widget.playFadeAnimation();
                    Intent intent = new Intent(task.widget.context, ClearAdDialogActivity.class);
                    // The free share as degrees, so 0.75 gives 270.
                    intent.putExtra("sweepAngle", task.targetProgress * 360f);
                    String message = "";
                    if(savedMemory <= 0) {
                        message = task.widget.context.getString(R.string.str_clear_not_saved);
                    } else {
                        message = task.widget.context.getString(R.string.str_clear_saved, savedMemory);
                    }

                    intent.putExtra("message", message);

                    try {
                        // A failure to start the dialog is ignored so that the update broadcast
                        // still goes out. Not over an app opened meanwhile: the start would bring
                        // the home screen back over it.
                        if (!((Launcher) task.widget.context).isPaused()) {
                            task.widget.context.startActivity(intent);
                        }
                    } catch (Exception e) {}

                    final Intent i = new Intent("com.rallalia.launcher.marshmallow.ACTION_LO_BOOST_CLEAR_UPDATA");
                    task.widget.context.sendBroadcast(i);
                    task.widget.levelImage.removeCallbacks(this);
                }
            }
        } else {

            // Draining swaps to widget_boost_progress_2 at 85 and to widget_boost_progress_3 at
            // 50, checked before the decrement, so a saved count of 85 switches on its first step.
            if(task.remainingTicks == 50) {
                task.widget.levelImage.setImageDrawable(task.widget.getResources().getDrawable(R.drawable.widget_boost_progress_3));
                task.widget.levelDrawable = (ClipDrawable) task.widget.levelImage.getDrawable();
            }
            if(task.remainingTicks == 85) {
                task.widget.levelImage.setImageDrawable(task.widget.getResources().getDrawable(R.drawable.widget_boost_progress_2));
                task.widget.levelDrawable = (ClipDrawable) task.widget.levelImage.getDrawable();
            }

            task.remainingTicks--;
            task.progress = task.remainingTicks;
            task.widget.levelDrawable.setLevel(task.remainingTicks * 100);
            task.widget.progressText.setProgress(task.remainingTicks);
            task.widget.levelImage.postDelayed(this, 20L);
        }
    }

    private final CleanupTask task;
}
