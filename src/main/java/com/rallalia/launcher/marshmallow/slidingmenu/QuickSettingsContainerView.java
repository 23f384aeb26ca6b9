/*
 * Quick settings panel with five toggles: airplane mode, ringer, mobile data, a three-step level
 * and a four-step brightness mode. The constructor inflates the layout and reads each current
 * value in its own try block. It then wires the click listeners and registers the broadcast
 * receivers and a brightness content observer, which unregisterReceivers must later remove. Clicks
 * either change a setting directly or open a system settings screen and post message 4097 to the
 * handler. Brightness moves through broadcasts: setBrightness maps a value to one of four modes
 * and announces it, and a click on the mode toggle broadcasts that mode's preset.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.kidzone.ConnectionToggles;
import com.rallalia.launcher.marshmallow.launcher.font.FontEntryLoader;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;
import com.rallalia.launcher.marshmallow.launcher.util.Slog;

public final class QuickSettingsContainerView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
    
    LinearLayout ringerToggle;
    LinearLayout dataToggle;
    private TextView ringerLabel;
    private TextView dataLabel;
    private ContentObserver brightnessObserver;
    Context context;
    private Handler handler;
    /**
     * Index 0 to 3 into modeIcons and modeBrightness: low, mid, high, automatic.
     */
    int modeIndex = 0;
    /**
     * Index 0 to 2 into levelIcons and levelLabels.
     */
    int levelIndex = 0;
    /**
     * Brightness broadcast for each mode on a click, on the 0 to 255 scale that
     * applyScreenBrightness divides by 255; -1 stands for automatic.
     */
    private int[] modeBrightness = { 64 , 128 , 192 , -1 };
    private int[] modeIcons = { R.drawable.ic_qs_low_brightness , R.drawable.ic_qs_mid_brightness , R.drawable.ic_qs_high_brightness , R.drawable.ic_qs_auto_brightness};

    private TextView modeLabel;
    private TextView levelText;
    private LinearLayout levelToggle;
    private ImageView levelIcon;
    private ImageView modeIcon;
    private int[] levelIcons = { R.drawable.ic_qs_level_low, R.drawable.ic_qs_level_medium, R.drawable.ic_qs_level_high};
    private int[] levelLabels = { R.string.quick_settings_level_low_checked, R.string.quick_settings_level_medium_checked, R.string.quick_settings_level_high_checked};
    
    /**
     * The three receivers and brightnessObserver are registered on context in the constructor and
     * removed together in unregisterReceivers.
     */
    private BroadcastReceiver airplaneReceiver = new FlagStateReceiver(this);
    private BroadcastReceiver connectivityReceiver = new NetworkStateReceiver(this);
    private BroadcastReceiver ringerReceiver = new SystemSettingsReceiver(this);
    private View rootView;
    LinearLayout airplaneToggle;
    private TextView airplaneLabel;
        
/**
 * Quick settings toggles: ringer, data, level, brightness mode and airplane mode.
 **/
    public QuickSettingsContainerView(Context paramContext, Handler paramHandler) {
        super(paramContext);
        this.context = paramContext;
        this.handler = paramHandler;
        // Inflating with this view as root attaches the layout's children directly to the panel.
        this.rootView = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sidebar_container_quick_settings, this);
        this.ringerToggle = ((LinearLayout)this.rootView.findViewById(R.id.toggle_ringer));
        this.dataToggle = ((LinearLayout)this.rootView.findViewById(R.id.toggle_data));
        this.levelToggle = ((LinearLayout)this.rootView.findViewById(R.id.toggle_level));
        this.modeToggle = ((LinearLayout)this.rootView.findViewById(R.id.toggle_mode));
        this.airplaneToggle = ((LinearLayout)this.rootView.findViewById(R.id.toggle_airplane));
        this.levelIcon = ((ImageView)this.rootView.findViewById(R.id.toggle_level_icon));
        this.modeIcon = ((ImageView)this.rootView.findViewById(R.id.toggle_mode_icon));
        this.ringerLabel = ((TextView)this.rootView.findViewById(R.id.toggle_ringer_txt));
        this.dataLabel = ((TextView)this.rootView.findViewById(R.id.toggle_data_txt));
        this.levelText = ((TextView)this.rootView.findViewById(R.id.toggle_level_txt));
        this.modeLabel = ((TextView)this.rootView.findViewById(R.id.toggle_mode_txt));
        this.airplaneLabel = ((TextView)this.rootView.findViewById(R.id.toggle_airplane_txt));
        
        //设置字体
        Typeface customTypeface = FontEntryLoader.getTypeface(this.context);//获取自己存储的字体
        if (customTypeface != null) {
          int f = FontEntryLoader.getTypefaceStyle(this.context);
          this.ringerLabel.setTypeface(customTypeface, f);
          this.dataLabel.setTypeface(customTypeface, f);
          this.levelText.setTypeface(customTypeface, f);
          this.modeLabel.setTypeface(customTypeface, f);
          this.airplaneLabel.setTypeface(customTypeface, f);
        }
        //设置默认值获取
        try{
           // Each initial read has its own try block, so a read that throws leaves its toggle in
           // the default state without stopping the reads after it.
           this.dataToggle.setSelected(ConnectionToggles.isMobileDataEnabled(this.context));
        } catch(Exception e){
        }
        
        try{
           this.ringerToggle.setSelected(PackageUtils.isRingerEnabled(this.context));
        } catch(Exception e){
        }
        
       try {//获取当前
           this.levelIndex = PackageUtils.getLevelIndex(context);
           // Passing false only displays the level and does not write it back.
           updateLevel(this.levelIndex, false);
        } catch(Exception e){
        }
        
try{
    // setBrightness also broadcasts the current value and picks the mode icon.
    setBrightness(PackageUtils.getBrightness(this.context));//设置当前的模式
    this.modeLabel.setSelected(true);
} catch(Exception e){
}
        try {
            this.airplaneToggle.setSelected(PackageUtils.isAirplaneModeOn(this.context));
        } catch(Exception e){
        }
        
        this.ringerToggle.setOnClickListener(this);
        this.levelToggle.setOnClickListener(this);
        this.modeToggle.setOnClickListener(this);
        this.airplaneToggle.setOnClickListener(this);
        this.dataToggle.setOnClickListener(this);
        // Only the ringer has a long press, and it opens the sound settings.
        this.ringerToggle.setOnLongClickListener(this);
       
        IntentFilter ringerToggleIntentFilter = new IntentFilter("android.media.RINGER_MODE_CHANGED");
        // a volume changed elsewhere (AudioManager.VOLUME_CHANGED_ACTION, hidden); the level is the ring's
        ringerToggleIntentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
        this.context.registerReceiver(this.ringerReceiver, ringerToggleIntentFilter);
        IntentFilter airplaneToggleItentFilter = new IntentFilter("android.intent.action.AIRPLANE_MODE");
        this.context.registerReceiver(this.airplaneReceiver, airplaneToggleItentFilter);
        
        // A Handler made here is bound to the constructing thread's looper, so brightness change
        // callbacks arrive on that thread.
        this.brightnessObserver = new BrightnessObserver(this, new Handler());
        
        Uri brightURI = Settings.System.getUriFor("screen_brightness");
        // Passing true also reports changes to descendant URIs; the same observer watches both the
        // brightness value and the brightness mode.
        this.context.getContentResolver().registerContentObserver(brightURI, true, this.brightnessObserver);
        Uri brightModeURI = Settings.System.getUriFor("screen_brightness_mode");
        this.context.getContentResolver().registerContentObserver(brightModeURI, true, this.brightnessObserver);
        
        IntentFilter dataToggleIntentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        this.context.registerReceiver(this.connectivityReceiver, dataToggleIntentFilter);
    }
    
    /**
     * 移除广播
     */
    public final void unregisterReceivers() {
      // Receivers registered in the constructor stay active until this runs;
      // ShortcutContainerView.onPrepare calls it.
      if (this.ringerReceiver != null)
        this.context.unregisterReceiver(this.ringerReceiver);
      if (this.airplaneReceiver != null)
        this.context.unregisterReceiver(this.airplaneReceiver);
      if (this.brightnessObserver != null) {
        this.context.getContentResolver().unregisterContentObserver(this.brightnessObserver);
        this.brightnessObserver = null;
      }
      if (this.connectivityReceiver != null)
        this.context.unregisterReceiver(this.connectivityReceiver);
    }
    
    @Override
    public final void onClick(View paramView) {
        boolean selected;
        //点击 飞行模式
      if (paramView == this.airplaneToggle) {
          // Below API 17 the app writes airplane mode itself and flips the toggle at once. From
          // API 17 ordinary apps cannot write that setting, so the system screen is opened and the
          // host notified.
          if(Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN_MR1) {//api<17
              selected = this.airplaneToggle.isSelected();
              ConnectionToggles.setAirplaneMode(this.context, !selected);
              this.airplaneToggle.setSelected(!selected);
          } else {
              PackageUtils.openAirplaneSettings(this.context);
              notifyChanged();
          }
      }
      
      // The toggle is flipped only if setRingerEnabled did not throw.
      if (paramView == this.ringerToggle) {
        try{
            selected = this.ringerToggle.isSelected();
            PackageUtils.setRingerEnabled(this.context, !selected);
            this.ringerToggle.setSelected(!selected);
        } catch(Exception e){
        }
      }
      
      if (paramView == this.levelToggle) {
        // Cycles 0, 1, 2, 0: at the last index the value is set to -1 so the increment wraps it to
        // 0.
        if (this.levelIndex >= this.levelIcons.length - 1)
          this.levelIndex = -1;
        this.levelIndex++;
        updateLevel(this.levelIndex, true);
      }
      
      if (paramView == this.modeToggle) {//亮度模式切换
        // Cycles the four modes the same way; from 3 (automatic) it wraps to 0, and applyMode with
        // true broadcasts modeBrightness[0], which is 64.
        if (this.modeIndex >= this.modeIcons.length - 1)
          this.modeIndex = -1;
        this.modeIndex++;
        applyMode(this.modeIndex, true);
      }
      
      if (paramView == this.dataToggle) {
          TelephonyManager tm=(TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
          String operatorName=tm.getNetworkOperatorName();
          
          if(operatorName==null||operatorName.length()==0) {//没有运营商时不切换
              return;
          }
          // The new state is shown right after the request instead of waiting for a connectivity
          // broadcast.
          selected = this.dataToggle.isSelected();
          ConnectionToggles.setMobileDataEnabled(this.context, !selected);
          this.dataToggle.setSelected(selected ? false : true);
      }
    }

    private void notifyChanged() {
        // Sends message 4097 to the host handler; nothing is sent when the handler is null.
        if (handler != null) {
          handler.obtainMessage(4097).sendToTarget();
        }
    }
    private LinearLayout modeToggle;
    
    final void setBrightness(int paramInt) {
        Slog.log("brightness","brightness2_1: "+paramInt);
        // The raw value is broadcast to listeners of this action before the mode icon is chosen.
        Intent localIntent = new Intent("com.rallalia.launcher.marshmallow.ACTION_TOUCHER_BY_UPDATA_BRIGHTNESS");
        localIntent.putExtra("extra_change_brightness_progress", paramInt);
        this.context.sendBroadcast(localIntent);
        
        // Example: 128 is above 96 and at most 160, so modeIndex becomes 1 and the mid icon shows;
        // 200 gives 2, and any negative value gives 3 (automatic).
        if (paramInt < 0) {//自动亮度
          this.modeIndex = 3;
        } else if (paramInt<=96) {
          this.modeIndex = 0;//小
        } else if (paramInt<=160) {
          this.modeIndex = 1;//中
        } else if (paramInt > 160)  {
            this.modeIndex=2;//大
        }
        Slog.log("brightness","brightness2_3: "+this.modeIndex);
        // Passing false shows the icon without broadcasting the mode's preset.
        applyMode(this.modeIndex, false);
    }
    /**
     * Shows the icon of a brightness mode; when clicked, also broadcasts the mode's brightness.
     */
    private void applyMode(int paramInt, boolean paramBoolean) {
        Slog.log("brightness","brightness3_1: "+paramInt+ "brightness3_2: "+paramBoolean);
      // paramInt must be 0 to 3; any other value throws ArrayIndexOutOfBoundsException.
      this.modeIcon.setImageResource(this.modeIcons[paramInt]);
      if (paramBoolean) {//点击事件
          Slog.log("brightness","brightness3_2");
          Intent intent = new Intent("com.rallalia.launcher.marshmallow.ACTION_TOUCHER_CHANGE_BRIGHTNESS");
          // Example: mode 2 sends 192, and mode 3 sends -1 for automatic.
          intent.putExtra("extra_change_brightness_progress", this.modeBrightness[paramInt]);
          this.context.sendBroadcast(intent);
      }
    }
 /**    
 * Applies the backlight brightness.
 * @param paramInt the brightness value
 * @param paramContext the context
 */
  public static void applyScreenBrightness(int paramInt, Context paramContext) {
      Slog.log("brightness","brightness4_1: "+paramInt);
    // Any value other than -1, including other negatives, takes the manual branch.
    if (paramInt != -1) {
      if (!PackageUtils.shouldSkipWindowBrightness()) {
        // paramContext must be an Activity for this cast. Example: 128 gives a window brightness
        // of 128 / 255, about 0.50.
        WindowManager.LayoutParams layoutParams = ((Activity)paramContext).getWindow().getAttributes();
        layoutParams.screenBrightness = (float)(paramInt / 255.0D);
        ((Activity)paramContext).getWindow().setAttributes(layoutParams);
      }
      try {
        Slog.log("brightness","brightness4_2");
        // The window is set first, so the visible brightness changes even if the system write
        // throws and is only logged.
        PackageUtils.setSystemBrightness(paramContext.getContentResolver(), paramInt, false);
      } catch (Exception ex){
          Slog.log("brightness","brightness4_3");
      }
    } else {
      // the window follows the system's brightness again (-1 / 255 is below 0), also where
      // Android refuses the app the system write
      applyWindowBrightness(paramInt, paramContext);
      try {
        Slog.log("brightness","brightness4_4");
        PackageUtils.setSystemBrightness(paramContext.getContentResolver(), paramInt, true);
      } catch (Exception ex) {
          Slog.log("brightness","brightness4_5");
      }
    }
  }
    /**
 * Sets the brightness to an activity window.
 * @param paramInt the brightness value
 * @param paramContext the activity context
 */
  public static void applyWindowBrightness(int paramInt, Context paramContext) {
    // Nothing happens when PackageUtils.shouldSkipWindowBrightness is true; otherwise paramContext
    // must be an Activity. Example: 64 becomes 64 / 255F, about 0.25.
    if (!PackageUtils.shouldSkipWindowBrightness()) {
      Window window = ((Activity)paramContext).getWindow();
      WindowManager.LayoutParams localLayoutParams = window.getAttributes();
      localLayoutParams.screenBrightness = (paramInt / 255.0F);
      Slog.log("brightness", "brightness2_2: " + localLayoutParams.screenBrightness);
      window.setAttributes(localLayoutParams);
    }
  }

    @Override
    public final boolean onLongClick(View paramView) {
      if (paramView == this.ringerToggle) {
        PackageUtils.openSoundSettings(this.context);
        notifyChanged();
        // consumed, so the finger lifted does not also turn the ringer
        return true;
      }
      return false;
    }
    
void updateLevel(int paramInt, boolean paramBoolean) {
  // A negative index changes nothing; 0 to 2 select the icon and the label.
  if (paramInt >= 0) {
    this.levelIcon.setImageResource(this.levelIcons[paramInt]);
    this.levelText.setText(this.levelLabels[paramInt]);
    // The label is selected for every level except the lowest.
    if (paramInt == 0)
      this.levelText.setSelected(false);
    else
      this.levelText.setSelected(true);
    if (paramBoolean) {
      // Only a click writes the level: the index is converted by levelToValue and then applied.
      int i = PackageUtils.levelToValue(paramInt);//获取当前值
      PackageUtils.applyLevel(this.context, i);//点击时设置值
    }
  }
}
}
