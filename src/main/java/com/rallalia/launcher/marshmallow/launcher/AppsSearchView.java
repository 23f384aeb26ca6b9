package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.batmobi.BatNativeAd;
import com.rallalia.launcher.marshmallow.ad.AdManager;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppsSearchView extends LinearLayout {
	EditText searchInput;
	
	ListView searchList;
	Context context;
	
	private View clearView;// 清除按钮

	SearchResultsAdapter listAdapter;

	ArrayList results;

	ArrayList filteredApps = new ArrayList();

	GridView suggestionGrid;

	final Object lock = new Object();

	LayoutInflater inflater;


	public AppsSearchView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public AppsSearchView(Context context) {
		this(context, null);
	}


	private GridView recentGrid;
	TextView headerLabel;
	@Override
	protected void onFinishInflate() {
		searchInput = (EditText) findViewById(R.id.edit_marshmallow_apps_search);

		searchList = (ListView) findViewById(R.id.list_search_results);
		// a row's name opens its app and its icon locates it: from a key, the focus goes to them
		searchList.setItemsCanFocus(true);
        recentGrid = (GridView) findViewById(R.id.recents);
		headerLabel=(TextView) findViewById(R.id.label_suggestions);
		clearView = findViewById(R.id.btn_clear_search);
		suggestionGrid = (GridView) findViewById(R.id.grd_search_sugestions);
		// When the premium package is installed and its key is valid, the suggestion header and
		// grid stay hidden.
		boolean premium = PackageUtils.isPackageInstalled(context,"com.rallalia.launcher.marshmallow.prime")&&PackageUtils.isKeyValid(context,"com.rallalia.launcher.marshmallow.PREMIUN_KEY");
		if(premium){
			headerLabel.setVisibility(GONE);
			suggestionGrid.setVisibility(GONE);
		}

		// A cached search ad is used when present. Otherwise a load is requested through
		// SearchAdListener, and the grid is built from whatever is available now. The header is
		// shown only when there are ad items. With the premium key none is fetched, so a cleared
		// text brings no suggestions back.
		nativeAd =premium?null:AdManager.getInstance(context).getSearchAd();
		if(!premium&&(nativeAd==null||nativeAd.getAds()==null||nativeAd.getAds().size()==0)){
			AdManager.getInstance(context).loadSearchAd(new SearchAdListener(this));
		}
		adItems = AdManager.convertAds(nativeAd,adItems);
		gridAdapter = new AdPreviewAdapter(this, context, adItems);
		suggestionGrid.setAdapter(gridAdapter);
		// a key's Center reaches the grid, not the card's own listener a tap reaches
		suggestionGrid.setOnItemClickListener((parent, card, position, id) -> card.performClick());
		if(adItems.size()>0){
			headerLabel.setVisibility(VISIBLE);
		}
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		clearView.setOnClickListener(new SearchButtonClickListener(this));
		super.onFinishInflate();
	}

	AdPreviewAdapter gridAdapter;
	ArrayList adItems;
	BatNativeAd nativeAd;

	// 用 VIEW Intent 打开拼接后的地址
	public final void openUri(String packageName, String url) {
		// No separator is inserted, so packageName must carry the start of the URI, including its
		// scheme.
		Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse(packageName
				+ Uri.encode(url)));
		// Checking resolveActivity first means a URI that no app handles shows a toast instead of
		// throwing ActivityNotFoundException.
		if (target.resolveActivity(this.context.getPackageManager()) != null) {
			// in a task of its own, not the home screen's, which Home clears
			target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(target);
		} else {
			Toast.makeText(context, R.string.search_cannot_start, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The apps searched: each call replaces the previous results rather than appending. They are
	 * then sorted by app name.
	 */
	final void setResults(List list) {
		if (results == null) {
			results = new ArrayList();
		} else {
			results.clear();
		}
		results.addAll(list);
		Collections.sort(results, LauncherModel.getAppNameComparator());
	}

	/**
	 * 显示搜索结果
	 */
	public final void setApps(List list) {
		setResults(list);
		if (this.searchList != null) {
			if (this.listAdapter == null) {
				this.listAdapter = new SearchResultsAdapter(this);
			}
			// The same adapter goes to the result list when it is visible, otherwise to the
			// recents grid.
			if (searchList.getVisibility() == VISIBLE) {
				this.searchList.setAdapter(listAdapter);
			} else {
				this.recentGrid.setAdapter(listAdapter);
			}
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			searchInput.requestFocus();
			imm.showSoftInput(searchInput, 0);
		}
	}

	/**
	 * 清空搜索结果并通知 Launcher 关闭搜索
	 */
	static void exitSearch(AppsSearchView view) {
		// Only a Launcher host can close the search. With any other context this does nothing.
		if (view.context instanceof Launcher) {
			view.results.clear();
			view.filteredApps.clear();
			view.hideKeyboard();
			((Launcher) view.context).closeAppsSearch();
		}
	}

	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden through the search field's window token, so the field is focused
		// first.
		searchInput.requestFocus();
		imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
	}
}
