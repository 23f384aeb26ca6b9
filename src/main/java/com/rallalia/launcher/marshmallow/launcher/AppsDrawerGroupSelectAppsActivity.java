/*
 * Edits one custom apps-drawer group: its name, its keep-apps flag and which apps belong to it.
 * onCreate fills the views from the extras that start writes, hooks confirm, cancel and the name
 * container to their listeners, and starts LoadAppsTask. Row clicks add or remove ComponentNames
 * in selectedApps, and ItemClick does nothing while that list is null. saveGroup writes the chosen
 * apps to AppGroupDatabase and the group's four-field record to the settings string. It then sets
 * RESULT_OK, so AppsDrawerGroupsActivity re-reads its list.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.analytics.agent.ActivityTracker;
import com.rallalia.launcher.marshmallow.launcher.appgroup.AppGroupDatabase;
import com.rallalia.launcher.marshmallow.launcher.appgroup.AppGroupItem;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import java.util.ArrayList;

/**
 * 为自定义应用抽屉分组选择分组中的应用
 * 
 */
public class AppsDrawerGroupSelectAppsActivity extends Activity {
	private LinearLayout bottomBar;
	/**
	 * Its text becomes the group's name in saveGroup; a blank entry falls back to the name passed
	 * in the intent.
	 */
	private EditText groupNameInput;

	/**
	 * 分组中的应用
	 */
	ArrayList groupApps;

	/**
	 * 待选择的应用列表
	 */
	SelectAppsAdapter appsAdapter;

	/**
	 * 分组的保留应用选项
	 */
	CheckBox keepAppsCheck;

	/**
	 * 主应用列表
	 */
	ListView appsList;

	/**
	 * Taken from the icon cache in onCreate and dropped in onDestroy.
	 */
	Drawable defaultIcon;

	/**
	 * 应用分组Id
	 */
	String groupId;

	/**
	 * 选中的应用
	 */
	ArrayList selectedApps;

	/**
	 * 应用分组数据库访问对象
	 */
	AppGroupDatabase groupDatabase;

	LauncherModel launcherModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.marshmallow_activity_apps_drawer_groups_select_apps);

		// 获得传入参数
		Intent intent = getIntent();
		groupId = intent.getStringExtra(EXTRA_GROUP_ID);
		String groupName = intent.getStringExtra(EXTRA_GROUP_NAME);
		// A missing extra counts as 1, so the keep-apps box starts checked; any value other than 1
		// leaves it unchecked.
		int groupisKeepApps = intent.getIntExtra(EXTRA_GROUP_IS_KEEPAPPS, 1);
		groupNameInput = (EditText) this
				.findViewById(R.id.text_apps_drawer_group_name);
		View nameContainer = this
				.findViewById(R.id.text_apps_drawer_group_name_container);
		keepAppsCheck = (CheckBox) this
				.findViewById(R.id.chk_apps_drawer_keep_apps);
		appsList = (ListView) this.findViewById(R.id.list_apps_select);

		LauncherApp app = LauncherApp.getInstance();
		launcherModel = app.getModel();
		defaultIcon = app.getIconCache().getDefaultIcon();

		this.setTitle(groupName);
		groupNameInput.setText(groupName);
		keepAppsCheck.setChecked(groupisKeepApps == 1 ? true : false);
		bottomBar = (LinearLayout) this
				.findViewById(R.id.layout_apps_select_bottom_bar);
		bottomBar.setVisibility(View.VISIBLE);

		Button confirmButton = (Button) this
				.findViewById(R.id.btn_select_apps_confirm);
		// Confirm goes through SaveAndFinishListener and cancel through FinishActivityListener,
		// each holding this activity.
		confirmButton.setOnClickListener(new SaveAndFinishListener(this));
		Button cancelButton = (Button) this
				.findViewById(R.id.btn_select_apps_cancel);
		cancelButton.setOnClickListener(new FinishActivityListener(this));
		nameContainer.setOnClickListener(new CheckToggleListener(this));
		appsAdapter = new SelectAppsAdapter(this);
		appsList.setAdapter(appsAdapter);
		// a key's Center reaches the list, not the row's own ItemClick a tap reaches
		appsList.setOnItemClickListener((parent, row, position, id) -> ItemClick(row));

		// Started only after the adapter is attached to the list.
		LoadAppsTask task = new LoadAppsTask(this);
		task.execute();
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
	 * Rewrites the group in two stores. The database comes first: the group id's rows are deleted
	 * and one row is inserted per selected ComponentName, as its short flattened string. Then the
	 * settings string, a run of id;name;use;keep; records, is rebuilt. The record whose id matches
	 * groupId is replaced and every other record is copied field by field; an id that is not found
	 * adds nothing. For example "g1;Work;1;1;g2;Games;0;1;" with groupId g2, name "Play", three
	 * apps ticked and keep unchecked becomes "g1;Work;1;1;g2;Play;1;0;". Any exception is printed
	 * and skips setResult.
	 */
	protected final void saveGroup() {
		try {
			if (groupDatabase == null) {
				groupDatabase = AppGroupDatabase
						.getInstance(this);
			}
			// OK before the load has read the group's apps keeps them as stored
			if (selectedApps == null) {
				selectedApps = groupDatabase.loadGroupApps(groupId);
			}
			groupDatabase.deleteGroup(groupId);
			for (Object objName : this.selectedApps) {
				ComponentName name = (ComponentName) objName;
				groupDatabase.insert(new AppGroupItem(groupId, name.flattenToShortString()));
			}

			// 保存到Setting里面
			StringBuffer groupItem = new StringBuffer();
			groupItem.append(groupId).append(";");
			String name = groupNameInput.getText().toString();
			// a blank name would drop the group from the groups list: it keeps the one it had
			if (TextUtils.isEmpty(name.trim())) {
				name = getIntent().getStringExtra(EXTRA_GROUP_NAME);
			}
			// a ';' in the name would split the record, and the readers would drop every group
			groupItem.append(name.replace(';', ',')).append(";");
			// The use field is 0 for a group with no apps and 1 otherwise.
			groupItem.append(this.selectedApps.size() == 0 ? 0 : 1).append(";");
			groupItem.append(this.keepAppsCheck.isChecked() ? 1 : 0).append(";");

			StringBuffer result = new StringBuffer();
			String groupStr = SettingsPrefs.getAppsDrawerGroups(this);
			String[] groupItems = groupStr.split(";");
			// Records are four fields wide, so i always lands on an id field.
			for (int i = 0; i < groupItems.length; i += 4) {
				if (TextUtils.equals(groupItems[i], groupId)) {
					result.append(groupItem.toString());
				} else {
					result.append(groupItems[i]).append(";");
					result.append(groupItems[i + 1]).append(";");
					result.append(groupItems[i + 2]).append(";");
					result.append(groupItems[i + 3]).append(";");
				}
			}
			SettingsPrefs.setAppsDrawerGroups(this,
					result.toString());
			setResult(RESULT_OK);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		defaultIcon = null;
		// saveGroup fetches the database instance again whenever this is null.
		groupDatabase = null;
	}

	/**
	 * 应用Item的点击事件
	 * 
	 * @param clickView
	 */
	public void ItemClick(View clickView) {
		// The row's tag must hold its AppInfo. The click flips that app's membership in
		// selectedApps and keeps the row's check box in step with it.
		AppInfo app = (AppInfo) clickView.getTag();
		CheckBox selectApp = (CheckBox) clickView
				.findViewById(R.id.app_select_check);
		if (selectedApps != null) {
			if (selectedApps.contains(app.componentName)) {
				selectedApps.remove(app.componentName);
				selectApp.setChecked(false);
			} else {
				selectedApps.add(app.componentName);
				selectApp.setChecked(true);
			}
		}
	}

	/**
	 * 通知Launcher发生变化
	 */
	public final void notifyLauncher() {
		// The same groupApps list is passed to three Launcher calls in turn, and the last one is
		// also given groupId.
		Launcher.refreshGroupApps(groupApps);
		Launcher.saveGroupApps(this, groupApps);
		Launcher.updateAppsDrawerGroup(this, groupApps, groupId);
	}

	/**
	 * Extra keys written by start and read by onCreate and saveGroup.
	 */
	private static final String EXTRA_GROUP_ID = "extra_group_id";

	private static final String EXTRA_GROUP_NAME = "extra_group_name";

	private static final String EXTRA_GROUP_IS_KEEPAPPS = "extra_group_is_keepapps";

	public static void start(Activity context, GroupInfo group) {
		Intent i = new Intent(context, AppsDrawerGroupSelectAppsActivity.class);
		i.putExtra(EXTRA_GROUP_ID, group.id);
		i.putExtra(EXTRA_GROUP_NAME, group.name);
		i.putExtra(EXTRA_GROUP_IS_KEEPAPPS, group.keepApps);
		try {
			// Opened for result under REQUESTCODE_GROUP_SELECTAPPS, which the groups list checks
			// in onActivityResult. If the launch throws, it is retried with
			// FLAG_ACTIVITY_NEW_TASK.
			context.startActivityForResult(i,
					AppsDrawerGroupsActivity.REQUESTCODE_GROUP_SELECTAPPS);
		} catch (Exception e) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivityForResult(i,
					AppsDrawerGroupsActivity.REQUESTCODE_GROUP_SELECTAPPS);
		}
	}

	/**
	 * Appends to groupApps each AppInfo from infos whose component is selected and not already
	 * there, comparing components by their string form. Nothing happens while selectedApps is null
	 * or empty. Example: infos A, B, C with A and C selected and groupApps holding C leaves
	 * groupApps as C, A.
	 */
	public final void addSelectedApps(ArrayList infos) {
		// 将新选中的添加到列表中
		if (selectedApps != null && selectedApps.size() > 0) {
			for (Object objApp : infos) {
				AppInfo tempApp = (AppInfo) objApp;
				if (selectedApps.contains(tempApp.componentName)) {
					boolean isExists = false;
					for (Object objTemp : groupApps) {
						AppInfo tempTemp = (AppInfo) objTemp;
						if (TextUtils.equals("" + tempTemp.componentName, "" + tempApp.componentName)) {
							isExists = true;
							break;
						}
					}
					if (!isExists) {
						groupApps.add(tempApp);
					}
				}
			}
		}
	}
}
