/*
 * Shows a grid of two built-in frame choices for one widget, started through launch with the
 * widget id and drop flag as extras. RahmenAdapter reads rahmenList and density from this activity
 * to build rows, and RahmenItemClickListener calls saveSelection, broadcasts, then finishes it.
 * Analytics tracking is tied to resume and pause.
 */
package com.rallalia.launcher.marshmallow.lowidget.rahmen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.GridView;

import com.analytics.tracking.ActivityTracker;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.lowidget.rahmen.util.RahmenData;
import com.rallalia.launcher.marshmallow.lowidget.rahmen.util.RahmenStore;

import java.util.ArrayList;
import java.util.List;

public class SelectRahmenActivity extends Activity {

	private GridView rahmenGrid;
	private RahmenAdapter adapter;
	private AdapterView.OnItemClickListener itemClickListener = new RahmenItemClickListener(this);
	/**
	 * Screen density read once in onCreate; RahmenAdapter scales row height by it.
	 */
	float density;

	/**
	 * Raw list of RahmenItem; RahmenAdapter and RahmenItemClickListener cast elements back, and
	 * list order is the grid position.
	 */
	List rahmenList = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_rahmen);

		// creating list of rahmen
		RahmenItem item = new RahmenItem(this);
		// These names must match the strings getRahmenResIds compares against exactly.
		item.setName("Love");
		item.setPreviewResId(R.drawable.rahmen_amore_prewiew);
		item.setDescription("4X3");
		rahmenList.add(item);
		item = new RahmenItem(this);
		item.setName("Frame");
		item.setPreviewResId(R.drawable.rahmen_dobbeln_prewiew);
		item.setDescription("4X3");
		rahmenList.add(item);

		// initialize all the widgets
		rahmenGrid = (GridView) findViewById(R.id.rahmenGrid);
		// Set before the adapter is attached, since getView multiplies the row height by it.
		density = getResources().getDisplayMetrics().density;

		adapter = new RahmenAdapter(this);
		rahmenGrid.setAdapter(adapter);
		rahmenGrid.setOnItemClickListener(itemClickListener);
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
	 * Builds a fresh record holding only the widget id and name rather than editing a loaded one,
	 * then saves it through a new store.
	 */
	public final void saveSelection(String rahmenName, int widgetId) {
		// updating the data stored in rahmen store
		RahmenStore store = new RahmenStore(this);
		RahmenData rahmenData = new RahmenData();
		rahmenData.setWidgetId(widgetId);
		rahmenData.setName(rahmenName);
		store.save(rahmenData);
	}

	/**
	 * The extras put here are read back from getIntent() by RahmenItemClickListener on a tap.
	 */
	public static void launch(Activity activity, int widgetId, boolean isDropWidget) {
		// preparing the intent
		Intent intent = new Intent(activity, SelectRahmenActivity.class);
		intent.putExtra(RahmenWidget.extraWidgetId, widgetId);
		intent.putExtra(RahmenWidget.extraIsDropWidget, isDropWidget);
		activity.startActivity(intent);
	}
}
