/*
 * A quick-settings strip with Bluetooth and auto-rotation toggles. The constructor inflates the
 * layout, applies fonts and sets each toggle from the current system value. It then registers a
 * Bluetooth state receiver and a rotation-setting observer, which keep the toggles in step with
 * outside changes. A tap flips both the setting and its toggle. release() unregisters both
 * listeners; without it they stay registered with the context.
 */
package com.rallalia.launcher.marshmallow.slidingmenu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.launcher.font.FontEntryLoader;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

public final class QuickSettingsPanel extends LinearLayout implements android.view.View.OnClickListener {
    Context context;
    /**
     * These are package-visible so that BluetoothStateReceiver and RotationObserver can update
     * them.
     */
    LinearLayout rotationLayout;
    LinearLayout toggleLayout;
    private Handler handler;
    private View root;
    private ImageView icon;
    private TextView titleText;
    private TextView subtitleText;
    private BroadcastReceiver bluetoothReceiver;
    private LocationManager locationManager;
    private ContentObserver settingsObserver;

    public QuickSettingsPanel(Context context1, Handler handler1) {
        super(context1);
        bluetoothReceiver = new BluetoothStateReceiver(this);
        settingsObserver = new RotationObserver(this, new Handler());
        context = context1;
        handler = handler1;
        // Inflating with this as the root attaches the layout as this LinearLayout's children, so
        // root is this view itself.
        root = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.sidebar_quick_settings_panel, this);
        toggleLayout = (LinearLayout)root.findViewById(R.id.toggle_bluetooth);
        rotationLayout = (LinearLayout)root.findViewById(R.id.toggle_rotation);
        icon = (ImageView)root.findViewById(R.id.toggle_rotation_icon);
        titleText = (TextView)root.findViewById(R.id.toggle_bluetooth_txt);
        subtitleText = (TextView)root.findViewById(R.id.toggle_rotation_txt);
        locationManager = (LocationManager)context.getSystemService("location");
        Typeface typeface = FontEntryLoader.getTypeface(context);
        // Without a custom typeface, the labels keep the layout's font.
        if (typeface != null) {
            int i = FontEntryLoader.getTypefaceStyle(context);
            titleText.setTypeface(typeface, i);
            subtitleText.setTypeface(typeface, i);
        }
        // Reading either state may throw; the toggle then stays unselected and setup goes on.
        try {
            toggleLayout.setSelected(com.rallalia.launcher.marshmallow.launcher.util.PackageUtils.isBluetoothEnabled());
        } catch (Exception exception) { }
        try {
            rotationLayout.setSelected(com.rallalia.launcher.marshmallow.launcher.util.PackageUtils.getAutoRotation(context));
        } catch(Exception ex1) { }
        toggleLayout.setOnClickListener(this);
        rotationLayout.setOnClickListener(this);
        context.registerReceiver(bluetoothReceiver, new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
        // Passing true also reports changes on URIs below the rotation setting.
        context.getContentResolver().registerContentObserver(android.provider.Settings.System.getUriFor("accelerometer_rotation"), true, settingsObserver);
    }

    public final void release() {
        if (bluetoothReceiver != null)
            context.unregisterReceiver(bluetoothReceiver);
        // The observer is nulled after unregistering so that a repeated call skips it.
        if (settingsObserver != null) {
            context.getContentResolver().unregisterContentObserver(settingsObserver);
            settingsObserver = null;
        }
    }

	@Override
	public final void onClick(View  currentView) {
		if(currentView == this.toggleLayout) {
			// The toggle flips from its own selected state without asking the adapter; for
			// example, a selected toggle turns Bluetooth off and becomes unselected.
			boolean selected = this.toggleLayout.isSelected();
			Context ctx = this.context;
			PackageUtils.setBluetoothEnabled(selected ^ true);
			this.toggleLayout.setSelected(selected ^ true);
		}

		if(currentView == this.rotationLayout) {
			// The view shows the setting after the change, which a phone may refuse.
			PackageUtils.toggleAutoRotation(this.context, PackageUtils.getAutoRotation(this.context));
			this.rotationLayout.setSelected(PackageUtils.getAutoRotation(this.context));
		}

	
	}
}
