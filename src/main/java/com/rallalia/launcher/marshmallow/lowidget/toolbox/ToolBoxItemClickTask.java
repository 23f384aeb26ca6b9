/*
 * Carries out a click on one toolbox item once its task is run, picking the action from the
 * clicked view's id. Two items open system settings screens and ignore any failure to start them.
 * The other two dismiss a promotion and cancel the launcher's active dialog; these two require the
 * widget's context to be the Launcher activity. Unknown ids do nothing.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.Launcher;
import com.rallalia.launcher.marshmallow.launcher.LauncherSetting;

final class ToolBoxItemClickTask implements Runnable {
	
	final ToolBoxWidgetView widget;
	private final View clickedView;

	ToolBoxItemClickTask(ToolBoxWidgetView widget, View clickedView) {
		this.widget = widget;
		this.clickedView = clickedView;
	}
	
	@Override
	public final void run() {
		switch (this.clickedView.getId()) {
		case R.id.toolbox_front_data_usage_icon:
			Intent data_usage = new Intent();
			// The explicit settings component may not exist on a device; startActivity then
			// throws, and the catch leaves the click without effect.
			data_usage.setComponent(new ComponentName("com.android.settings","com.android.settings.Settings$DataUsageSummaryActivity"));
			try{
				this.widget.getContext().startActivity(data_usage);
			}catch(Exception e) {
				
			}
			break;
		case R.id.toolbox_front_application_manager_icon:
			String action = "android.settings.MANAGE_APPLICATIONS_SETTINGS";
			// From Gingerbread on, the action for the all-applications list is used in place of
			// the older manage-applications action.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
				action = "android.settings.MANAGE_ALL_APPLICATIONS_SETTINGS";
			Intent appManager = new Intent(action);
			try {
				this.widget.getContext().startActivity(appManager);
			} catch (Exception ex) {
			}
			break;
		case R.id.toolbox_front_demotion_remove:
			// The removed flag is stored before the promotion is dismissed and the dialog is
			// cancelled.
			LauncherSetting.setDemotionRemoved(this.widget.getContext(), true);
			LauncherSetting.dismissDemotion();
			if(((Launcher) this.widget.getContext()).activeDialog != null)
				((Launcher) this.widget.getContext()).activeDialog.cancel();
			break;
		case R.id.toolbox_front_demotion_tip:
			// Asks any receiver for this action to show the teaching view, then dismisses the
			// promotion just like the remove case.
			this.widget.getContext().sendBroadcast(new Intent("com.rallalia.launcher.marshmallow.ACTION_SHOW_TEACHING_VIEW"));
			LauncherSetting.dismissDemotion();
			if(((Launcher) this.widget.getContext()).activeDialog != null)
				((Launcher) this.widget.getContext()).activeDialog.cancel();
			break;

		default:
			break;
		}
	}

}
