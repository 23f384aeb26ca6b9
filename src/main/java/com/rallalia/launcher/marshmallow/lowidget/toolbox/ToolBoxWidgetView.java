package com.rallalia.launcher.marshmallow.lowidget.toolbox;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.BaseWidgetView;
import com.rallalia.launcher.marshmallow.launcher.Launcher;
import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

/**
 * The toolbox widget: the battery icon, the recommended app, data usage and app manager, and a
 * demotion strip until it is removed. A tap on an item runs its task after Launcher.clickDelay.
 */
public final class ToolBoxWidgetView extends BaseWidgetView implements View.OnClickListener {

	public ToolBoxWidgetView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.toolbox_front, this);
		findViewById(R.id.toolbox_front_data_usage_icon).setOnClickListener(this);
		findViewById(R.id.toolbox_front_application_manager_icon).setOnClickListener(this);
		findViewById(R.id.toolbox_front_demotion_remove).setOnClickListener(this);
		findViewById(R.id.toolbox_front_demotion_tip).setOnClickListener(this);
		View demotion = findViewById(R.id.toolbox_front_demotion);
		if (SettingsPrefs.isDemotionRemoved(context)) {
			demotion.setVisibility(GONE);
		} else {
			LauncherSetting.demotionView = demotion;
		}
	}

	@Override
	public void onClick(View v) {
		postDelayed(new ToolBoxItemClickTask(this, v), Launcher.clickDelay);
	}
}
