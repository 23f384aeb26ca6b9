package com.rallalia.launcher.marshmallow.slidingmenu;

import android.widget.Toast;

import com.rallalia.launcher.marshmallow.R;

final class ProgressAnimator implements Runnable {

    final MemoryCleanupTask owner;

    ProgressAnimator(MemoryCleanupTask memorycleanuptask) {
        super();
        owner = memorycleanuptask;
    }

    // Counts the progress down to zero, then up to the new value, and finally reports the released memory in MB.
    @Override
    public final void run() {
        // Each step moves the bar by one and reposts after 15 ms; once the countdown ends while
        // currentProgress is still -1, nothing reposts until onPostExecute does.
        if (owner.progressMax > 0) {
            owner.progressMax--;
            owner.owner.progressBar.setProgress(owner.progressMax);
            owner.owner.progressBar.postDelayed(this, 15L);
            
        } else
        if (owner.owner.currentProgress != -1F)
            if (owner.progress < Math.round(owner.owner.currentProgress * 100F)) {
                owner.progress++;
                owner.owner.progressBar.setProgress(owner.progress);
                owner.owner.progressBar.postDelayed(this, 15L);
            } else {
            	// Freed MB: the free amount now less the free amount before (startTime). Shifting
            	// by 20 divides by 1,048,576: before 900 MB, now 1000 MB gives 100; zero or less
            	// shows the fixed message.
            	float freeMb = owner.freeMemory >> 20;
                int freedMb = (int)(freeMb - (owner.startTime >> 20));
                if (freedMb <= 0)
                    Toast.makeText(owner.owner.context, R.string.lo_clean_toast_negative, Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(owner.owner.context, owner.owner.context.getString(R.string.lo_clean_toast_positive, new Object[] {
                        Integer.valueOf(freedMb)
                    }), Toast.LENGTH_SHORT).show();
                owner.owner.progressBar.removeCallbacks(this);
            }
      }
}
