/*
 * Shows the apps-drawer groups: a fixed all-apps entry first, then the custom groups parsed from a
 * settings string of id;name;state;keepApps; records. Tapping an editable entry opens
 * AppsDrawerGroupSelectAppsActivity for result. A RESULT_OK answer re-parses the string and
 * refreshes the adapter. showGroupDialog asks before switching a group's state through
 * GroupToggleCallback, and saveGroups writes the editable groups back in the same record format.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.analytics.agent.ActivityTracker;
import com.rallalia.launcher.marshmallow.launcher.setting.prefs.SettingsPrefs;

import java.util.ArrayList;

/**
 * 应用分组列表
 * 
 */
public class AppsDrawerGroupsActivity extends Activity implements
		AdapterView.OnItemClickListener {

	/**
	 * 请求编号
	 */
	public static final int REQUESTCODE_GROUP_SELECTAPPS = 1001;

	protected LayoutInflater layoutInflater;

	/**
	 * After each loadGroups, index 0 is the built-in all-apps group. onItemClick reads entries by
	 * list position.
	 */
	ArrayList groups;

	/**
	 * 分组适配器
	 */
	private GroupsAdapter groupsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LayoutInflater mInflater = LayoutInflater.from(this);
		// This inflater comes from the system service; the root view below is inflated with
		// mInflater instead.
		layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = mInflater.inflate(
				R.layout.marshmallow_activity_apps_drawer_groups, null);
		ListView groupsList = (ListView) root
				.findViewById(R.id.list_groups_groups);
		// Parsed before the adapter is made, so its first bind already sees the groups.
		loadGroups();
		groupsAdapter = new GroupsAdapter(this, this);
		groupsList.setAdapter(groupsAdapter);
		groupsList.setOnItemClickListener(this);
		setContentView(root);
		setTitle(R.string.apps_drawer_groups_title);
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
	 * 读取全部应用的分组设置
	 */
	private void loadGroups() {
		// Clearing rather than replacing keeps the same list object across the reloads done in
		// onActivityResult.
		if (groups == null) {
			groups = new ArrayList();
		} else {
			groups.clear();
		}
		// 添加全部应用分组
		GroupInfo all = new GroupInfo("APPS",getString(R.string.apps_drawer_group_all),1, 1, false);
		groups.add(all);
		String groupsStr = SettingsPrefs.getAppsDrawerGroups(this);
		if (groupsStr != null && !groupsStr.isEmpty()) {
			// Id;Name;use;keepApps;
			String[] groupItems = groupsStr.split(";");
			// A field count that is not a multiple of four drops every custom group. For example
			// "g1;Work;1;" splits into three fields, and only the all-apps entry remains.
			if (groupItems.length % 4 == 0) {
				for (int i = 0; i < groupItems.length; i += 4) {
					// A record with any empty field is skipped on its own: "g1;;1;1;" splits into
					// g1, an empty name, 1 and 1.
					if (((groupItems[i] == null) || groupItems[i].isEmpty())
							|| ((groupItems[i + 1] == null) || groupItems[i + 1]
									.isEmpty())
							|| ((groupItems[i + 2] == null) || groupItems[i + 2]
									.isEmpty())
							|| ((groupItems[i + 3] == null) || groupItems[i + 3]
									.isEmpty())) {
						continue;
					}

					GroupInfo group = null;
					// A non-numeric state or keepApps field drops just that record.
					try {
						group = new GroupInfo(groupItems[i],
								groupItems[i + 1],
								Integer.parseInt(groupItems[i + 2]),
								Integer.parseInt(groupItems[i + 3]),
								true);
						groups.add(group);
					} catch (NumberFormatException ex) {

					}
				}
			} else {
				return;
			}
		} else {
			return;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 显示启用或停用分组的确认框
	 * 
	 * @param context
	 *            上下文
	 * @param group
	 *            分组信息
	 * @param target
	 *            控件
	 */
	public final void showGroupDialog(Context context, final GroupInfo group,
			ImageView target) {
		int title;
		int message;
		// State 1 is an enabled group, so the dialog offers to disable it; any other state offers
		// to enable it.
		if (group.state == 1) {
			title = R.string.apps_drawer_group_sure_nouse;
			message = R.string.apps_drawer_group_sure_nouse_message;
		} else {
			title = R.string.apps_drawer_group_sure_use;
			message = R.string.apps_drawer_group_sure_use_message;
		}
		new com.afollestad.materialdialogs.j(context)
				.a(title)
				.b(message)
				.c(R.string.apps_drawer_group_sure_confirm)
				.d(R.string.apps_drawer_group_sure_cancel)
				.a(new GroupToggleCallback(this, target,
								group, context)).f();
	}

	/**
	 * 保存分组
	 * 
	 * @param context
	 *            上下文
	 */
	protected final void saveGroups(Context context) {
		// With no groups nothing is written. A list holding only the built-in group writes an
		// empty string.
		if (groups == null || groups.size() == 0) {
			return;
		}
		StringBuffer groupsStr = new StringBuffer();
		for (Object objGroup : groups) {
			GroupInfo tempGroup = (GroupInfo) objGroup;
			if (tempGroup.editable) {
				groupsStr.append(tempGroup.id).append(";");// 编号
				groupsStr.append(tempGroup.name).append(";");// 名称
				groupsStr.append(tempGroup.state).append(";");// 是否启用
				groupsStr.append(tempGroup.keepApps).append(";");// 是否保留应用
			}
		}
		SettingsPrefs.setAppsDrawerGroups(context, groupsStr
				.toString());
	}

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        GroupInfo groupInfo = (GroupInfo) groups.get(position);
        if (groupInfo.editable) {
            AppsDrawerGroupSelectAppsActivity.start(this, groupInfo);
        } else {
            Toast.makeText(this, R.string.apps_drawer_group_clickerror, Toast.LENGTH_SHORT).show();
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only this request with RESULT_OK reloads; a cancelled edit leaves the list as it is
		// shown.
		case REQUESTCODE_GROUP_SELECTAPPS: {
			// 从分组中选择应用
			if (resultCode == RESULT_OK) {
				if (groupsAdapter != null) {
					loadGroups();
					groupsAdapter.notifyDataSetChanged();
				}
			}
		}
			break;
		default:
			break;
		}
	}

	/**
	 * 启动
	 * 
	 * @param context
	 */
	public static void launch(Context context) {
		Intent i = new Intent(context, AppsDrawerGroupsActivity.class);
		// If starting throws, the launch is retried with FLAG_ACTIVITY_NEW_TASK, which Android
		// requires when the context is not an activity.
		try {
			context.startActivity(i);
		} catch (Exception ex) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
	}
}
