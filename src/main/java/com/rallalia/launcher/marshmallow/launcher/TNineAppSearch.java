/*
 * Provides keypad search over apps. Keypad buttons inject key events into the search box, an
 * AppSearchTextWatcher watches its text, and matching apps appear in a grid. Results come from an
 * AppSearchLoader registered as loader 0 through the Launcher's support LoaderManager and built
 * with the current query, which starts as "#". onLoadFinished passes each result list to the
 * adapter, and grid item clicks go to AppSearchItemClickListener.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class TNineAppSearch extends RelativeLayout implements LoaderManager.LoaderCallbacks<ArrayList<AppInfo>>, View.OnClickListener {
    private GridView appGrid;
    private AppSearchAdapter adapter;
	private EditText searchBox;
	Context launcher;
	/**
	 * Passed to the loader when it is created or reset.
	 */
	String query;

    private ImageButton key0Button;
    private ImageButton key1Button;
    private ImageButton key2Button;
    private ImageButton key3Button;
    private ImageButton key4Button;
    private ImageButton key5Button;
    private ImageButton key6Button;
    private ImageButton key7Button;
    private ImageButton key8Button;
    private ImageButton key9Button;
    private ImageButton deleteButton;
    private ImageButton clearButton;

	public void onLoadFinished(Loader<ArrayList<AppInfo>> loader, ArrayList<AppInfo> apps) {
		if(adapter != null){
			adapter.setApps( apps );
			adapter.notifyDataSetChanged();
		}
	}

	public TNineAppSearch(Context context, AttributeSet attrs) {
		super(context, attrs);
		launcher = context;
		query = "#";

		((Launcher)launcher).getSupportLoaderManager().initLoader(0, null, this);

	}

    AdapterView.OnItemClickListener itemClickListener = new AppSearchItemClickListener(this);

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		appGrid = (GridView)findViewById(R.id.app_grid);
		searchBox = (EditText)findViewById( R.id.search_box );
		key0Button = (ImageButton)findViewById( R.id.key_0 );
        key1Button = (ImageButton)findViewById( R.id.key_1 );
        key2Button = (ImageButton)findViewById( R.id.key_2 );
        key3Button = (ImageButton)findViewById( R.id.key_3 );
        key4Button = (ImageButton)findViewById( R.id.key_4 );
        key5Button = (ImageButton)findViewById( R.id.key_5 );
        key6Button = (ImageButton)findViewById( R.id.key_6 );
        key7Button = (ImageButton)findViewById( R.id.key_7 );
        key8Button = (ImageButton)findViewById( R.id.key_8 );
        // The ninth button field is bound to the key_a_z view.
        key9Button = (ImageButton)findViewById( R.id.key_a_z );
        deleteButton = (ImageButton)findViewById( R.id.key_delete );
        clearButton = (ImageButton)findViewById( R.id.key_clear );

		key0Button.setOnClickListener( this );
        key1Button.setOnClickListener( this );
        key2Button.setOnClickListener( this );
        key3Button.setOnClickListener( this );
        key4Button.setOnClickListener( this );
        key5Button.setOnClickListener( this );
        key6Button.setOnClickListener( this );
        key7Button.setOnClickListener( this );
        key8Button.setOnClickListener( this );
        key9Button.setOnClickListener( this );
        deleteButton.setOnClickListener( this );
        clearButton.setOnClickListener( this );

		// Column width is in pixels: 100 dp, scaled by density as the results' cells are.
		appGrid.setColumnWidth(DimensionUtil.dpToPx(100, getResources().getDisplayMetrics()));
		// The adapter starts empty and is filled when the loader delivers results.
		adapter = new AppSearchAdapter( this, new ArrayList<AppInfo>(), launcher );
		appGrid.setAdapter( adapter );
		appGrid.setOnItemClickListener(itemClickListener);

		searchBox.addTextChangedListener(new AppSearchTextWatcher(this));
	}

	public void onClick(View view){
		switch(view.getId()){
		case R.id.key_clear:
			// Clearing goes through setText, so the text watcher sees the empty text as well.
			searchBox.setText("");
			return;
		case R.id.key_delete:
			// These are Android key codes: 67 is KEYCODE_DEL and 7 to 16 are KEYCODE_0 to
			// KEYCODE_9, so key_0 to key_8 type their own digits and key_a_z types 9.
			sendKeyCode(67);
			return;
		case R.id.key_0:
			sendKeyCode(7);
			return;
		case R.id.key_1:
			sendKeyCode(8);
			return;
		case R.id.key_2:
			sendKeyCode(9);
			return;
		case R.id.key_3:
			sendKeyCode(10);
			return;
		case R.id.key_4:
			sendKeyCode(11);
			return;
		case R.id.key_5:
			sendKeyCode(12);
			return;
		case R.id.key_6:
			sendKeyCode(13);
			return;
		case R.id.key_7:
			sendKeyCode(14);
			return;
		case R.id.key_8:
			sendKeyCode(15);
			return;
		case R.id.key_a_z:
			sendKeyCode(16);
		}
	}

	// feeds a key press into the search box as if typed
	private void sendKeyCode(int keyCode)
	{
		// Only a down event is sent, with no matching up event.
		KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		searchBox.onKeyDown(keyCode, event);
	}

	@Override
	public Loader<ArrayList<AppInfo>> onCreateLoader(int id, Bundle bundle) {
		return new AppSearchLoader(launcher, query);
	}

	@Override
	public void onLoaderReset(android.support.v4.content.Loader<ArrayList<AppInfo>> loader) {
		// Hands the current query to the loader being reset.
		if(loader instanceof AppSearchLoader){
			((AppSearchLoader)loader).setQuery(query);
		}
	}
}
