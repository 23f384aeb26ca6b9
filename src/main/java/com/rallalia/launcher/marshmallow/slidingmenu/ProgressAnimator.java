package com.rallalia.launcher.marshmallow.slidingmenu;

import android.widget.Toast;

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
            	// Shifting by 20 divides by 1,048,576: startTime 1,048,576,000 gives 1000,
            	// freeMemory 943,718,400 gives 900, so flag1 is 100; zero or less shows the fixed
            	// message.
            	float flag = owner.freeMemory >> 20;
                int flag1 = (int)((owner.owner.startTime >> 20) - flag);
                if (flag1 <= 0)
                    Toast.makeText(owner.owner.context, 0x7f0e0169, 0).show();
                else
                    Toast.makeText(owner.owner.context, owner.owner.context.getString(0x7f0e016a, new Object[] {
                        Integer.valueOf(flag1)
                    }), 0).show();
                owner.owner.progressBar.removeCallbacks(this);
            }
      }
}
