/*
 * Shows a pattern prompt whose icon and title depend on the request code in the launching intent,
 * then checks drawings against the lock pattern read from settings. start() builds that intent,
 * and onCreate fills the header and attaches UnlockPatternListener to the grid. On a match the
 * listener calls resetPattern, calls launchComponent for request 1103, and then finishes. On a
 * miss it posts clearPatternRunnable with a delay, and the next drawing removes it.
 */
package com.rallalia.launcher.marshmallow.launcher.locker;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Process;
import android.widget.ImageView;
import android.widget.TextView;

import com.analytics.agent.ActivityTracker;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

public class UnlockPatternActivity  extends Activity {
   /**
    * Set in onCreate and nulled in onDestroy; the listener and the clear runnable reach the grid
    * through this field.
    */
   protected LockPatternView patternView;
   /**
    * Filled only for request 1103; launchComponent does nothing while it is null.
    */
   private ComponentName componentName;
   /**
    * Read once in onCreate; if no pattern is stored it stays null and no drawing's string can
    * equal it.
    */
   String savedPattern;
   Runnable clearPatternRunnable = new UnlockPatternClearRunnable(this);
   int requestCode;


   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.unlock_pattern_activity);
      ImageView iconView = (ImageView)this.findViewById(R.id.unlock_icon);
      TextView titleView = (TextView)this.findViewById(R.id.unlock_title);
      TextView hintView = (TextView)this.findViewById(R.id.unlock_hint);
      // Without the extra the code is 1100, which no case handles, so the icon, title and hint
      // keep what the layout sets.
      this.requestCode = this.getIntent().getIntExtra("extra_requestcode_tag", 1100);
      switch(this.requestCode) {
      case 1101:
         iconView.setImageResource(R.drawable.lock_pattern_icon);
         titleView.setText(R.string.unlock_manage_hidden_apps_title);
         hintView.setText(R.string.lockpattern_unlock_hint);
         break;
      case 1102:
         iconView.setImageResource(R.drawable.lock_pattern_icon);
         titleView.setText(R.string.unlock_lock_settings_title);
         hintView.setText(R.string.lockpattern_unlock_hint);
         break;
      case 1103:
         // The extra is a flattened component name; start() adds it only when the string is
         // non-empty.
         this.componentName = ComponentName.unflattenFromString(this.getIntent().getStringExtra("extra_componentname"));
         PackageManager packageManager = this.getPackageManager();

         try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.componentName.getPackageName(), 0);
            Drawable icon = packageManager.getApplicationIcon(applicationInfo);
            String label = packageManager.getApplicationLabel(applicationInfo).toString();
            iconView.setImageDrawable(icon);
            titleView.setText(label);
            hintView.setText(R.string.lockpattern_unlock_hint);
         } catch (Exception e) {
            e.printStackTrace();
         }
         break;
      case 1104:
         // start() always adds this bundle, but the bitmap inside it may be null.
         iconView.setImageBitmap((Bitmap)this.getIntent().getBundleExtra("extra_bundle").getParcelable("extra_icon_bitmap"));
         titleView.setText(R.string.unlock_hidden_apps_title);
         hintView.setText(R.string.lockpattern_unlock_hint);
         break;
      case 1105:
         iconView.setImageResource(R.drawable.guest_mode_exit_icon);
         titleView.setText(R.string.exit_guest_mode_title);
         titleView.setTextColor(this.getResources().getColor(android.R.color.holo_green_dark));
         hintView.setText(R.string.lockpattern_unlock_hint);
         break;
      case 1106:
         iconView.setImageResource(R.drawable.kid_mode_exit_icon);
         titleView.setText(R.string.exit_kid_zone_title);
         titleView.setTextColor(this.getResources().getColor(android.R.color.holo_red_dark));
         hintView.setText(R.string.lockpattern_unlock_hint);
      }

      this.patternView = (LockPatternView)this.findViewById(R.id.lock_patter_view);
      // Turning off state saving keeps a half-drawn pattern from being restored when the activity
      // is recreated.
      this.patternView.setSaveEnabled(false);
      this.patternView.setFocusable(false);
      this.patternView.setOnPatternListener(new UnlockPatternListener(this, (byte)0));
      this.savedPattern = SettingsPrefs.getLockPattern(this);
   }

   @Override
   public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      // Kept through a turn, the grid takes the new orientation's size: a portrait one would run past a turned screen's bottom.
      this.patternView.getLayoutParams().width = this.patternView.getLayoutParams().height = this.getResources().getDimensionPixelSize(R.dimen.lock_pattern_size);
      this.patternView.requestLayout();
   }

   @Override
   protected void onResume() {
      super.onResume();
      ActivityTracker.onResume(this);
   }

   @Override
   protected void onPause() {
      super.onPause();
      ActivityTracker.onPause(this);
   }

   /**
    * Called by the listener on a match, before the request-specific step and finish().
    */
   public final void resetPattern() {
      this.patternView.enableInput();
      this.patternView.setEnabled(true);
      this.patternView.clearPattern();
   }

   public final void launchComponent() {
      if(this.componentName != null) {
         PackageUtils.launchActivity(this, this.componentName.getPackageName(), this.componentName.getClassName(), false);
      }

   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      this.patternView.clearPattern();
      this.patternView = null;
      // Ends the whole process once the lock screen is gone
      Process.killProcess(Process.myPid());
   }

   /**
    * The icon bundle is added even when the icon is null; requestCode chooses both the header and,
    * on a match, the outcome.
    */
   public static void start(Context context, int requestCode, String componentName, Bitmap icon) {
      Intent intent = new Intent(context, UnlockPatternActivity.class);
      intent.putExtra("extra_requestcode_tag", requestCode);
      Bundle bundle = new Bundle();
      bundle.putParcelable("extra_icon_bitmap", icon);
      intent.putExtra("extra_bundle", bundle);
      if(componentName != null && !componentName.isEmpty()) {
         intent.putExtra("extra_componentname", componentName);
      }

      // Unlocking an app launches it directly; every other request reports a result
      if(requestCode == 1103) {
         try {
            context.startActivity(intent);
         } catch (Exception e) {
            // After a failed start the same intent is tried once more with an added flag; a second
            // failure reaches the caller.
            intent.addFlags(268435456);
            context.startActivity(intent);
         }
      } else {
         // A context that is not an Activity fails the cast in both attempts, so the second
         // ClassCastException reaches the caller.
         try {
            ((Activity)context).startActivityForResult(intent, requestCode);
         } catch (Exception e) {
            intent.addFlags(268435456);
            ((Activity)context).startActivityForResult(intent, requestCode);
         }
      }

   }
}
