/*
 * Wakes every thread waiting on this task's monitor, then calls the model's onWaitersNotified,
 * both while holding that monitor.
 */
package com.rallalia.launcher.marshmallow.launcher;

final class NotifyWaitersTask implements Runnable {
   
   final LauncherModel model;
   
   NotifyWaitersTask(LauncherModel model) {
      this.model = model;
   }

   @Override
   public final void run() {
	      synchronized(this) {
	         this.notifyAll();
	         this.model.onWaitersNotified();
	      }
	   }
}
