/*
 * Screen for adjusting how launcher icons and labels look, with a live preview of four installed
 * apps laid out in a one-row grid over the wallpaper. The mode extra, "isDesktop" or "isDrawer",
 * decides which SettingsPrefs values onCreate loads into the controls and which ones the listeners
 * write. onCreate binds the preview icons from loadApps first, since every later step reads or
 * changes them, and then sets each control from stored values. The checkbox, seek-bar, click and
 * colour callbacks each update all four previews at once and store the new value straight away.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.colorpicker.d;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import java.util.ArrayList;
import java.util.List;

public class IconAndLabelSet extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, d {

	private Intent intent;
	/**
	 * Filled by loadApps. Entries 0 to 3 back firstIcon through fourthIcon, and onProgressChanged
	 * rebuilds their drawables from these bitmaps.
	 */
	private ArrayList apps ;
	private IconCache iconCache;
	/**
	 * Either "isDesktop" or "isDrawer". Any other value skips every mode-specific step.
	 */
	private String mode;
	private BubbleTextView firstIcon;
	private BubbleTextView secondIcon;
	private BubbleTextView thirdIcon;
	private BubbleTextView fourthIcon;
	private LauncherApp launcherModel;
	private LauncherGridProfile deviceProfile;
	
	private RelativeLayout wallpaperRow;
	private RelativeLayout colorRow;
	private RelativeLayout visibilityRow;
	private RelativeLayout singleLineRow;
	private CheckBox visibilityCheck;
    private SeekBar iconSizeSeek;
    private SeekBar textSizeSeek;
    private TextView iconSizeValue;
    private TextView textSizeValue;
    private TextView iconSizeTitle;
    private TextView visibilityTitle;
    private TextView colorTitle;
    private TextView labelTitle;
    private TextView singleLineTitle;
    private ImageView colorPreview;
    private com.android.colorpicker.b_2 colorDialog;
    private CheckBox labelCheck;
    private CheckBox singleLineCheck;
    
    private Context appContext;
    
    private String tag = "IconAndLabelSet";

    /**
     * Label padding read from the first bound icon; the base of the padding formula in onCreate
     * and onProgressChanged.
     */
    private int defaultPadding = 0;
    //是否是平板的标记 
    //isTablet is a mark which show current Launcher for tablets or Phones
    private boolean isTablet = false;
    private CellLayout iconRow;
    
    public final int maxIcons = 20;
        public int iconResIds []= {
                                    2130837714,
                                    2130837717,
                                    2130837713,
                                    2130837718,
                                    
                                    2130837721,
                                    2130837722,
                                    2130837707,
                                    2130837708,
                                    
                                    2130837716,
                                    2130837720,
                                    2130837719,
                                    2130837706,
                                    
                                    2130837705,
                                    2130837709,
                                    2130837710,
                                    2130837712,
                                    
                                    }; 
        
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iconandlableset);
		intent = getIntent();
		mode = intent.getStringExtra("isDesktopOrDrawer");
		appContext = getApplicationContext();
		// Copied from Launcher's static flag. It picks the preview height share and the larger
		// seek-bar ranges.
		isTablet = Launcher.isTablet;
		
		apps = new ArrayList();
        // For Icons catche
        iconCache = new IconCache(appContext);
        launcherModel = LauncherApp.getInstance();
        
        // Supplies iconTextSize, the base that the text-scale percentage multiplies.
        deviceProfile = launcherModel.getGridProvider().getProfile();
        // the next home screen reads this grid again, as after the click that opens this screen
        // (one built again alone, its process ended, had no click)
        LauncherSetting.setSettingsChanged(true);

	     // loadApps adds to the list created above and returns that same list.
	     apps = loadApps();

	     iconRow = (CellLayout) findViewById(R.id.bottom_icon);
	     // Four columns and one row, matching the four preview icons placed in columns 0 to 3.
	     iconRow.setGridSize(4, 1);
	     	     
	     if (null != intent && null != intent.getExtras()) {
	         // A missing height extra reads as 0, so the layout's own size is kept. With a height
	         // of 1200, the row gets 300 on a phone and 400 on a tablet.
	         int height = intent.getExtras().getInt("extra_workspace_height");
	         if (height > 0) {
	             ViewGroup.LayoutParams lp = iconRow
	                     .getLayoutParams();
	                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
	                if (isTablet) {
	                    lp.height = height / 3;
	                } else {
	                    lp.height = height / 4;
	                }
	                iconRow.setLayoutParams(lp);
	         }
         }
	     
	     
	     LayoutInflater inflaterCell = LayoutInflater.from(appContext);
	     firstIcon = (BubbleTextView) inflaterCell.inflate(R.layout.application,null);
	     firstIcon.applyFromAppInfo((AppInfo)apps.get(0), mode);
         // The first argument runs from 0 to 3 across the four icons, one per column.
         CellLayout.LayoutParams lp = new CellLayout.LayoutParams(0, 0, 1, 1);   
         
         // Each icon is given its own consecutive value, 0x7D1 to 0x7D4. The OR with 0 leaves the
         // value unchanged.
         iconRow.addViewToCellLayout(firstIcon, 0, 0|0x000007D1, lp, true);
         
         
         secondIcon = (BubbleTextView) inflaterCell.inflate(R.layout.application,null);  
         secondIcon.applyFromAppInfo((AppInfo)apps.get(1), mode);
         lp = new CellLayout.LayoutParams(1, 0, 1, 1);   
  
         iconRow.addViewToCellLayout(secondIcon, 0, 0|0x000007D2, lp, true);
         
         
         thirdIcon = (BubbleTextView) inflaterCell.inflate(R.layout.application,null);
         thirdIcon.applyFromAppInfo((AppInfo)apps.get(2), mode);
         lp = new CellLayout.LayoutParams(2, 0, 1, 1);   
  
         iconRow.addViewToCellLayout(thirdIcon, 0, 0|0x000007D3, lp, true);

         
         fourthIcon = (BubbleTextView) inflaterCell.inflate(R.layout.application,null);
         fourthIcon.applyFromAppInfo((AppInfo)apps.get(3), mode);
         lp = new CellLayout.LayoutParams(3, 0, 1, 1);
         
         iconRow.addViewToCellLayout(fourthIcon, 0, 0|0x000007D4, lp, true);
         
         // Desktop labels follow the stored hidden flag. Drawer previews keep their labels
         // visible.
         if (mode.equals("isDesktop")) {
             if(SettingsPrefs.isDesktopLabelHidden(appContext)) {
                 firstIcon.setTextVisible(false);
                 secondIcon.setTextVisible(false);
                 thirdIcon.setTextVisible(false);
                 fourthIcon.setTextVisible(false);
             } else {
                 firstIcon.setTextVisible(true);
                 secondIcon.setTextVisible(true);
                 thirdIcon.setTextVisible(true);
                 fourthIcon.setTextVisible(true);
             }
             
         }
         // Read after binding and before any padding change, so the later formulas start from the
         // bound padding.
         defaultPadding = firstIcon.getCompoundDrawablePadding();
         
         wallpaperRow = (RelativeLayout) findViewById(R.id.wallpaper_relative);
         // The wallpaper, or a translucent fallback, sits behind the preview so labels look as
         // they do on the home screen.
         wallpaperRow.setBackgroundDrawable(loadWallpaper());
         
         visibilityCheck = (CheckBox) findViewById(R.id.visibility_checked);
         visibilityTitle = (TextView) findViewById(R.id.text_label_show);
         visibilityRow = (RelativeLayout) findViewById(R.id.relative_label_show);
         // The checkbox means visible, the inverse of the stored hidden flag.
         if (mode.equals("isDesktop")) {
             if(SettingsPrefs.isDesktopLabelHidden(appContext))
                 visibilityCheck.setChecked(false);
             else 
                 visibilityCheck.setChecked(true);
         }else if(mode.equals("isDrawer")){
                 // Drawer labels can't be hidden here, so this row is forced on, disabled and
                 // removed from view.
                 visibilityCheck.setChecked(true);
                 visibilityCheck.setEnabled(false);
                 visibilityTitle.setTextColor(getResources().getColor(R.color.drop_target_button_text));
                 visibilityTitle.setVisibility(View.GONE);
                 visibilityCheck.setVisibility(View.GONE);
                 visibilityRow.setVisibility(View.GONE);
         }
         // Registered after setChecked, so loading the stored state doesn't write it back.
         visibilityCheck.setOnCheckedChangeListener(this);
         
         iconSizeSeek = (SeekBar) findViewById(R.id.seek_icon_scale_size);
         textSizeSeek = (SeekBar) findViewById(R.id.seek_text_scale_size);
         if (isTablet) {
             // Tablet ranges allow an icon scale of up to 110% (90 plus the 20 offset) and text up
             // to 110%.
             iconSizeSeek.setMax(90);
             textSizeSeek.setMax(110);
         }
         if (mode.equals("isDesktop")) {
             // Icon progress is the percentage minus 20, so progress 0 means 20%, and a stored
             // scale of 1.0 gives progress 80. Text progress is the plain percentage.
             iconSizeSeek.setProgress(Math.round(SettingsPrefs.getDesktopIconScale(appContext)*100-20));
             textSizeSeek.setProgress(Math.round(SettingsPrefs.getTextScale(appContext)*100));
             // Text size can't be changed while desktop labels are hidden.
             textSizeSeek.setEnabled(!SettingsPrefs.isDesktopLabelHidden(appContext));
         }else if(mode.equals("isDrawer")){
             iconSizeSeek.setProgress(Math.round(SettingsPrefs.getDrawerIconScale(appContext)*100-20));
             textSizeSeek.setProgress(Math.round(SettingsPrefs.getDrawerTextScale(appContext)*100));
         }
         // Listeners are added after the initial setProgress calls, so loading doesn't store the
         // values again.
         iconSizeSeek.setOnSeekBarChangeListener(this);
         textSizeSeek.setOnSeekBarChangeListener(this);
         
         iconSizeValue = (TextView) findViewById(R.id.text_icon_scale_size);
         iconSizeTitle = (TextView) findViewById(R.id.text_iconsize_icon_size);
         
         textSizeValue = (TextView) findViewById(R.id.text_text_scale_size);
         if (mode.equals("isDesktop")) {
             // The shown percentages come straight from the stored scales; for example, 1.05 shows
             // 105%.
             iconSizeValue.setText(new StringBuilder(String.valueOf(Math.round(SettingsPrefs.getDesktopIconScale(appContext)*100))).append("%").toString());
             textSizeValue.setText(new StringBuilder(String.valueOf(Math.round(SettingsPrefs.getTextScale(appContext)*100))).append("%").toString());
             if (SettingsPrefs.isDesktopLabelHidden(appContext)) {
                 // While desktop labels are hidden, the titles of controls that depend on them
                 // take the drop_target_button_text colour.
                 iconSizeTitle.setTextColor(getResources().getColor(R.color.drop_target_button_text));
             }
         }else if(mode.equals("isDrawer")){
             iconSizeValue.setText(new StringBuilder(String.valueOf(Math.round(SettingsPrefs.getDrawerIconScale(appContext)*100))).append("%").toString());
             textSizeValue.setText(new StringBuilder(String.valueOf(Math.round(SettingsPrefs.getDrawerTextScale(appContext)*100))).append("%").toString());
         }
      // For Colors
         colorRow = (RelativeLayout) findViewById(R.id.text_color);
         colorPreview = (ImageView) findViewById(R.id.color_preview);
         // a grey edge over the colour, so black (the drawer's labels') shows on the dark screen
         android.graphics.drawable.GradientDrawable edge = new android.graphics.drawable.GradientDrawable();
         // The stroke is 2 dp converted to pixels, for example 6 px at density 3.
         edge.setStroke((int) (2 * getResources().getDisplayMetrics().density), 0xFF9E9E9E);
         // The edge is the image and the colour is the view's background, so setBackgroundColor
         // can change the colour later without losing the edge.
         colorPreview.setImageDrawable(edge);
         colorTitle = (TextView) findViewById(R.id.text_label_textcolor);
         colorRow.setOnClickListener(this);
         if (mode.equals("isDesktop")) {
             colorPreview.setBackgroundColor(SettingsPrefs.getDesktopLabelColor(appContext));
             // A colour can't be picked while desktop labels are hidden.
             colorRow.setEnabled(!SettingsPrefs.isDesktopLabelHidden(appContext));
             if (SettingsPrefs.isDesktopLabelHidden(appContext)) {
                 colorTitle.setTextColor(getResources().getColor(R.color.drop_target_button_text));
             }
         }else if(mode.equals("isDrawer")){
             colorPreview.setBackgroundColor(SettingsPrefs.getDrawerLabelColor(appContext));
         }
         // For Label
         boolean isLabelShow = SettingsPrefs.isLabelShown(appContext);
         labelCheck = (CheckBox) findViewById(R.id.label_show_checked);
         labelTitle = (TextView) findViewById(R.id.text_label_label_show);
         // The label-shown flag is shared by both modes. The listener is registered before
         // setChecked, so if the stored value differs from the box's current state,
         // onCheckedChanged runs and stores the same value again.
         labelCheck.setOnCheckedChangeListener(this);
         labelCheck.setChecked(isLabelShow);
         
         firstIcon.setLabelShown(isLabelShow);
         secondIcon.setLabelShown(isLabelShow);
         thirdIcon.setLabelShown(isLabelShow);
         fourthIcon.setLabelShown(isLabelShow);
         if (mode.equals("isDesktop")) {
             labelCheck.setEnabled(!SettingsPrefs.isDesktopLabelHidden(appContext));
             if (SettingsPrefs.isDesktopLabelHidden(appContext)) {
                 labelTitle.setTextColor(getResources().getColor(R.color.drop_target_button_text));
             }
         }
         
         //For Single line
         singleLineRow = (RelativeLayout) findViewById(R.id.statement_relative);
         singleLineTitle = (TextView) findViewById(R.id.text_label_statement);
         singleLineCheck = (CheckBox) findViewById(R.id.statement_show_single);
         singleLineCheck.setOnCheckedChangeListener(this);
         if (mode.equals("isDesktop")) {
             // Single-line labels are a drawer-only option.
             singleLineRow.setVisibility(View.GONE);
         }else if(mode.equals("isDrawer")){
             // The listener is already set, so a change here runs onCheckedChanged, which applies
             // single-line or two-line labels to the previews.
             singleLineCheck.setChecked(SettingsPrefs.isDrawerMultiLineLabel(appContext));
         }
         
         
         //set size and color
         int set = textSizeSeek.getProgress();
         float old_1_5 = (float) (set / 100.0);
         float size = (deviceProfile.iconTextSize) * old_1_5;
         if (mode.equals("isDesktop")) {
        // Padding shrinks as text or icon scale passes 100%. k is the largest of 1, the text
        // fraction and the desktop icon scale, and padding = default - (k - 1) * default * 5. With
        // a default of 10 and k of 1.1, the padding is 5. At k 1.2 it reaches 0, and above that it
        // goes negative.
        double k = Math.max(1.0, 0.01 * set);
        k = Math.max(k, SettingsPrefs.getDesktopIconScale(appContext));
        int new_paddings = (int) (defaultPadding - (k - 1.0) * (defaultPadding/0.2)); 
        firstIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        secondIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        thirdIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        fourthIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        firstIcon.setCompoundDrawablePadding(new_paddings);
        secondIcon.setCompoundDrawablePadding(new_paddings);
        thirdIcon.setCompoundDrawablePadding(new_paddings);
        fourthIcon.setCompoundDrawablePadding(new_paddings);
         }else if(mode.equals("isDrawer")){
             
        // Drawer previews take the stored drawer label color; desktop previews keep the desktop
        // label color their binding gave them.
        int color = SettingsPrefs.getDrawerLabelColor(appContext);
        
        // Unlike desktop mode, the padding is left as bound when the screen opens.
        firstIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        secondIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        thirdIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        fourthIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
        
        firstIcon.setTextColor(color);
        secondIcon.setTextColor(color);
        thirdIcon.setTextColor(color);
        fourthIcon.setTextColor(color);
        }
         
         if (mode.equals("isDrawer")) {
             // A Zoom drawer style leaves the preview row's background unchanged.
             if (TextUtils.equals(SettingsPrefs.getDrawerStyle(appContext), "Zoom")) {
                 //zoom  
             } else {
                 // the drawer's own colour, on which its labels are drawn (white ones with the dark theme)
                 iconRow.setBackgroundColor(SettingsPrefs.getDrawerBackgroundColor(appContext));
             }
         }

	}
	
	/**
	 * Queries activities with MAIN and LAUNCHER and wraps the first four as AppInfo objects built
	 * with iconCache. They are taken in the order the package manager returns them, so the
	 * previews show whichever apps come first in that list.
	 */
	private ArrayList loadApps() {
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null); 
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);        
        final List<ResolveInfo> apps =getPackageManager().queryIntentActivities(mainIntent, 0); 
        for (int i = 0; i < 4; i++) {
			// loop throught the list of apps to get app.
        	  ResolveInfo info = apps.get(i);
              if (info != null) {
                  AppInfo shortcutInfo = new AppInfo(getPackageManager(),info,iconCache,null);
                  this.apps.add(shortcutInfo);
              }
        	
        }
        return this.apps;
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	    // Checked shows the labels again and re-enables the label controls; unchecked disables them
	    // and grays their titles. Only desktop mode stores the flag, inverted as hidden.
	    if (buttonView.getId() == R.id.visibility_checked){
	        firstIcon.setTextVisible(isChecked);
            secondIcon.setTextVisible(isChecked);
            thirdIcon.setTextVisible(isChecked);
            fourthIcon.setTextVisible(isChecked);
            if(isChecked){
                textSizeSeek.setEnabled(true);
                colorRow.setEnabled(true);
                labelCheck.setEnabled(true);
                // in the theme's colour they open in, which the label row's title keeps
                iconSizeTitle.setTextColor(visibilityTitle.getTextColors());
                colorTitle.setTextColor(visibilityTitle.getTextColors());
                labelTitle.setTextColor(visibilityTitle.getTextColors());
            } else {
                textSizeSeek.setEnabled(false);
                colorRow.setEnabled(false);
                labelCheck.setEnabled(false);
                iconSizeTitle.setTextColor(Color.GRAY);
                colorTitle.setTextColor(Color.GRAY);
                labelTitle.setTextColor(Color.GRAY);
            }
            if (mode.equals("isDesktop")) {

                SettingsPrefs.setDesktopLabelHidden(appContext, !isChecked);
            }
	    } else if (buttonView.getId() == R.id.label_show_checked ){
	        // This branch can also run from onCreate's setChecked call, after the four icons are
	        // bound.
	        if (firstIcon != null && secondIcon != null && thirdIcon != null && fourthIcon != null) {
	            firstIcon.setLabelShown(isChecked);
	            secondIcon.setLabelShown(isChecked);
	            thirdIcon.setLabelShown(isChecked);
	            fourthIcon.setLabelShown(isChecked);
	        }
	        SettingsPrefs.setLabelShown(appContext, isChecked);
	    } else if (buttonView.getId() == R.id.statement_show_single ){
	        // Checked means multi-line: single-line mode is turned off and labels may take two
	        // lines. Unchecked returns them to a single line.
	        firstIcon.setSingleLine(!isChecked);
	        secondIcon.setSingleLine(!isChecked);
	        thirdIcon.setSingleLine(!isChecked);
	        fourthIcon.setSingleLine(!isChecked);
	        if (isChecked) {
                firstIcon.setMaxLines(2);
                secondIcon.setMaxLines(2);
                thirdIcon.setMaxLines(2);
                fourthIcon.setMaxLines(2);
            }
	        SettingsPrefs.setDrawerMultiLineLabel(appContext, isChecked);
	    }
	}
	/**
	 * Runs for every progress change, from the user or not, and stores each new value at once
	 * rather than waiting for onStopTrackingTouch.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (seekBar.getId() == R.id.seek_icon_scale_size) {
		    // The icon bar adds back the 20 offset: progress 80 shows 100% and stores a scale of
		    // 1.0.
		    iconSizeValue.setText(new StringBuilder(String.valueOf(progress+20)).append("%").toString());
		    int mode_type = 0;
		    if (mode.equals("isDesktop")) {


                SettingsPrefs.setDesktopIconScale(appContext, (float)((seekBar.getProgress()+20) / 100.0));
                // mode_type is 1 for desktop, 2 for drawer and 0 otherwise, and it is passed to
                // IconUtils.createIconDrawable.
                mode_type = 1;
            }else if(mode.equals("isDrawer")){

                SettingsPrefs.setDrawerIconScale(appContext, (float)((seekBar.getProgress()+20) / 100.0));
                mode_type = 2;
            }
		    
		    // Each preview's top drawable is rebuilt from its app's bitmap after the new scale has
		    // been stored.
		    firstIcon.setCompoundDrawables(null, IconUtils.createIconDrawable(appContext,((AppInfo)apps.get(0)).iconBitmap,mode_type), null, null) ;
		    secondIcon.setCompoundDrawables(null,IconUtils.createIconDrawable(appContext,((AppInfo)apps.get(1)).iconBitmap,mode_type), null, null) ;
		    thirdIcon.setCompoundDrawables(null,IconUtils.createIconDrawable(appContext,((AppInfo)apps.get(2)).iconBitmap,mode_type), null, null) ;
		    fourthIcon.setCompoundDrawables(null, IconUtils.createIconDrawable(appContext,((AppInfo)apps.get(3)).iconBitmap,mode_type), null, null) ;
		}else if (seekBar.getId() == R.id.seek_text_scale_size) {
		    // Text progress is the plain percentage: 120 shows 120% and stores 1.2.
		    textSizeValue.setText(new StringBuilder(String.valueOf(progress)).append("%").toString());

		    if (mode.equals("isDesktop")) {

                SettingsPrefs.setTextScale(appContext, (float)(seekBar.getProgress() / 100.0));
            }else if(mode.equals("isDrawer")){

                SettingsPrefs.setDrawerTextScale(appContext, (float)(seekBar.getProgress() / 100.0));
            }
		    //Set up size and paddings.
		        float old_1_5 = (float) (seekBar.getProgress() / 100.0);
		        float size = (deviceProfile.iconTextSize) * old_1_5;
		        firstIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
		        // Same padding formula as in onCreate. Here k takes the text progress and the
		        // stored desktop icon scale in either mode, so drawer previews also get their
		        // padding changed.
		        double k = Math.max(1.0, 0.01 * progress);
                k = Math.max(k, SettingsPrefs.getDesktopIconScale(appContext));
                int new_paddings = (int) (defaultPadding - (k - 1.0) * (defaultPadding/0.2));
		        firstIcon.setCompoundDrawablePadding(new_paddings);
		       

		        secondIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
		        thirdIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
		        fourthIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
		        secondIcon.setCompoundDrawablePadding(new_paddings);
		        thirdIcon.setCompoundDrawablePadding(new_paddings);
		        fourthIcon.setCompoundDrawablePadding(new_paddings);
		}

	}

	/**
	 * Only onProgressChanged acts; the start and end of touch tracking need nothing.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
	

	/**
	 * Only colorRow has this listener. The picker starts from the stored label colour for the
	 * mode, and mode_color stays 0 if mode matches neither value.
	 */
	@Override
	public void onClick(View v) {
	    int mode_color = 0;
	    if (mode.equals("isDesktop")) {


            mode_color = SettingsPrefs.getDesktopLabelColor(appContext);
        }else if(mode.equals("isDrawer")){


            mode_color = SettingsPrefs.getDrawerLabelColor(appContext);
        }
	    
		colorDialog = new  com.android.colorpicker.b_2(IconAndLabelSet.this, mode_color, false,mode_color);
		colorDialog.a(this);
		colorDialog.show();			
		        
	}

	/**
	 * Applies colour i to the four preview labels and the preview swatch, then stores it as the
	 * desktop or drawer label colour, depending on mode.
	 */
	@Override
	public final void a(int i) {

		firstIcon.setTextColor(i);
		secondIcon.setTextColor(i);
		thirdIcon.setTextColor(i);
		fourthIcon.setTextColor(i);
		colorPreview.setBackgroundColor(i);
		if (mode.equals("isDesktop")) {

            SettingsPrefs.setDesktopLabelColor(appContext, i);
        }else if(mode.equals("isDrawer")){
            
            SettingsPrefs.setDrawerLabelColor(appContext, i);
        }
	}
	
	/**
	 * Loads the current wallpaper, falling back to a translucent color
	 * @return the Wallpaper Drawable
	 */
	private Drawable loadWallpaper() {
		final WallpaperManager wpm = WallpaperManager.getInstance(appContext);
        Drawable drawable;
        try {
            drawable = wpm.getDrawable();
        } catch (Exception e) {
            // Any failure to read the wallpaper drawable falls back to this fixed colour.
            drawable = new ColorDrawable(0x60000000);
        }
        return drawable;
	}

}
