/*
 * Shows a list of recommended apps with ad items placed at its head. Picks are parsed from the
 * stored config or a bundled default, and any pick whose package already has a launchable activity
 * is removed; onRestart rebuilds the list the same way and puts the ad items back at the top. Ads
 * arrive through the IAdListener callbacks and are converted into list items. The static openAd
 * and openAdLink methods map an ad URL, open it in the Play Store app or another activity, and
 * pass on its tracking link.
 */
package com.rallalia.launcher.marshmallow.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ListView;

import com.batmobi.AdError;
import com.batmobi.BatNativeAd;
import com.batmobi.IAdListener;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.adtracking.AsyncHttpRequest;
import com.rallalia.launcher.marshmallow.adtracking.EventLogger;
import com.rallalia.launcher.marshmallow.launcher.LauncherApplication;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.AppPicksConfigService;
import com.rallalia.launcher.marshmallow.launcher.util.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示推荐应用与广告列表的activity.
 */
public class AdAppRecommendActivity extends Activity implements IAdListener {
	
	/** inflater. */
	protected LayoutInflater inflater;
	
	/**
	 * Holds parsed picks plus, once an ad loads, the ad items at its front; each loadAppPicks call
	 * replaces it with a new list.
	 */
	ArrayList appPicks;
	BatNativeAd	nativeAd;
	/**
	 * Null until the first ad load; onRestart reinserts it after appPicks is rebuilt.
	 */
	private ArrayList adItems;
	AppPickAdapter adapter;
	/**
	 * Filled from AdUtils.getUserAgent and passed to the config update in onCreate.
	 */
	String channelId = "";
	String configJson = "";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_app_recommend);
        
        getIntent();
        
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        
        ListView listView = (ListView) findViewById(R.id.appPickList);
        
		// Both actions are delivered to the same receiver instance.
		super.registerReceiver(updateReceiver, new IntentFilter("com.rallalia.launcher.marshmallow.ACTION_UPDATE_APP_PICKS"));
        super.registerReceiver(updateReceiver, new IntentFilter("com.ljh.YEAH_UPDATE_ACTION"));
              
        channelId = AdUtils.getUserAgent(this);
        // The update is requested before loadAppPicks, which reads whatever config is stored at
        // that moment and otherwise uses the bundled default.
        AppPicksConfigService.startUpdateWithUserAgent(this, channelId);
        loadAppPicks();
        
        adapter = new AppPickAdapter(this, this);        
		listView.setAdapter(adapter);
		// a key's Center reaches the list, not the row's own listener a tap reaches
		listView.setOnItemClickListener((parent, row, position, id) -> adapter.onClick(row));
				
		// A null note from the application starts AppPicksLoader on a background thread.
		configJson = ((LauncherApplication)LauncherApplication.getAppContext()).getStartupNote();
		if (configJson == null)
			new Thread(new AppPicksLoader(this)).start();
        
        //Ad
        AdManager.loadAd(getApplicationContext(), "YOUR_AD_PLACEMENT_ID", this);      
        
        getApplicationContext();
        com.b.a.b_2.a();  	
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// a pick installed from its store page meanwhile leaves the list
		loadAppPicks();
		// The ads must be added again because loadAppPicks made a fresh list without them.
		if (adItems != null) {
			appPicks.addAll(0, adItems);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.b.a.b_2.b(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		com.b.a.b_2.a(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the field after unregistering keeps a later call from unregistering the same
		// receiver again.
		if (updateReceiver != null) {
			unregisterReceiver(updateReceiver);
			updateReceiver = null;
		}
	}
	

	BroadcastReceiver updateReceiver = new AppPicksUpdateReceiver(this);
	
	
	final void loadAppPicks() {
        // The old list is emptied before it is replaced, so anything still holding it sees no
        // items.
        if (appPicks != null) {
            appPicks.clear();
            appPicks = null;
        }
        appPicks = new ArrayList();
        try {
            // A JSONException stops parsing; picks added before the bad entry stay in the list.
            loadPicksInto(this, appPicks);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		final PackageManager pm = getPackageManager();
		List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
		// Example: picks for packages A, B and C with B installed and launchable leave A and C.
		// Through the break, each launcher activity removes at most the first pick with its
		// package.
		for (ResolveInfo app : apps) {
			String pkg = app.activityInfo.packageName;
			if (pkg != null) {
				for (int j = 0; j < appPicks.size(); j++) {
					if (pkg.equals(((AppPick)appPicks.get(j)).offerKey)) {					
						appPicks.remove(j);
						break;
					}				
				}
			}
		}		
	}

    /**
     * Prefers the stored config; an exception or null from readConfig falls back to the bundled
     * raw resource, and if that also yields null the list is left untouched. Malformed JSON throws
     * JSONException to the caller.
     */
    public static void loadPicksInto(Context pContext, ArrayList appPicks) throws JSONException {
        String json = null;
        try {
            json = AppPicksConfigService.readConfig();
        } catch (Exception e) {
        }
        if (json == null) {
            json = readDefaultConfig(pContext);
        }
        if (json != null) {
            JSONObject jsonObject = new JSONObject(json);
            parsePicks(pContext, appPicks, jsonObject);
        }
    }

    private static void parsePicks(Context pContext, ArrayList appPicks, JSONObject jsonObject) throws JSONException {
        // getJSONArray throws when picks is missing; optString and optInt give an empty string and
        // 0 for absent keys, so a missing is_icon_changed makes isSponsored false.
        JSONArray picks = jsonObject.getJSONArray("picks");
        for (int i = 0; i < picks.length(); i++) {
            JSONObject pick = picks.getJSONObject(i);
            AppPick appPickBean = new AppPick();
            // offerKey, not packageName, carries pkg_name: it is what the exclusion check and the
            // installed-app filter in loadAppPicks compare, while packageName receives the icon
            // path from iconPath.
            appPickBean.offerKey = pick.optString("pkg_name");
            if (!AppUtils.isPackageExcluded(pContext, appPickBean.offerKey)) {
                appPickBean.title = pick.optString("title");
                appPickBean.description = pick.optString("summary");
                appPickBean.packageName = AppPicksConfigService.iconPath(appPickBean.offerKey);
                appPickBean.iconUrl = pick.optString("icon");
                appPickBean.trackLink = pick.optString("icon_default");
                appPickBean.option1 = pick.optString("market_url");
                appPickBean.isSponsored = pick.optInt("is_icon_changed") == 1;
                appPicks.add(appPickBean);
            }
        }
    }

    private static String readDefaultConfig(Context pContext) {
        InputStream is = pContext.getResources().openRawResource(R.raw.default_picks);
        String json = null;
        try {
            // The buffer size comes from available() and a single read fills it; a count of 0 or
            // -1 leaves json null, so loadPicksInto then adds nothing.
            byte[] buffer = new byte[is.available()];
            int count = is.read(buffer);
            if (count > 0) {
                json = (new String(buffer, 0, count)).trim();
            }
        } catch (IOException ignored) {
        } finally {
            // The stream is closed in the finally block whether or not the read failed.
            try {
                is.close();
            } catch (IOException ignored2) {
            }
        }
        return json;
    }
    
	@Override
	public void onAdClicked() {
	}

	@Override
	public void onAdClosed() {
		
	}

	@Override
	public void onAdError(AdError arg0) {
		String s = "onAdError " + arg0.getMsg();
	}

	@Override
	public void onAdLoadFinish(Object arg0) {
		// Results of any other type are ignored.
		if (arg0 instanceof BatNativeAd) {
			nativeAd = (BatNativeAd) arg0;
			getApplicationContext();
			adItems = AdManager.convertAds(nativeAd, adItems);
			// Removing before inserting at index 0 keeps items already in the list, such as ads
			// re-added by onRestart, from appearing twice.
			appPicks.removeAll(adItems);
			appPicks.addAll(0, adItems);
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onAdShowed() {
		
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	
	/**
	 * Starts in a task of its own, not the home screen's, which Home clears, and retries after any
	 * failure. Returns false only when the retry finds no activity; other errors from the retry
	 * propagate.
	 */
	private static boolean startActivitySafely(Context pContext, Intent intent) {
		try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                pContext.startActivity(intent);
            } catch (Exception e) {
                pContext.startActivity(intent);
            }
			return true;
		} catch (ActivityNotFoundException e) {
		}
		return false;
	}
	   
    public static void openAdLink(Context pContext, String url, String trackLink) {

    	String adUrl = url;
        
        // Entries from getParseUrls have the form original;;resolved: u1;;u2 maps u1 to u2, while
        // an entry that splits into anything but two parts is skipped.
        HashMap mOfferUrlMap = new HashMap();
        Set<String> offerUrlArray = BatMobiAdService.getParseUrls(pContext);
        if (offerUrlArray != null) {
            for (String s : offerUrlArray) {
            	String[] ds = s.split(";;");
            	if (ds.length == 2)
            		mOfferUrlMap.put(ds[0], ds[1]);
            }
        }
        
        // Only an exact match of the whole URL is replaced.
        if (mOfferUrlMap.containsKey(adUrl))
        	adUrl = (String)mOfferUrlMap.get(adUrl);
        
        if (adUrl.contains("play.google.com") ||  adUrl.startsWith("market://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(adUrl));
            // The Play Store app is targeted when it has a launch intent; otherwise any app that
            // handles the URL may open it.
            if (null != pContext.getPackageManager().getLaunchIntentForPackage("com.android.vending")) {
                intent.setPackage("com.android.vending");
            } else {
                intent.setPackage(null);
            }

            AdAppRecommendActivity.startActivitySafely(pContext, intent);
                    	
        } else {
        	Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl));
            final List<ResolveInfo> list = pContext.getPackageManager()
                    .queryIntentActivities(i, 0);
            // The intent is pinned to the first resolving activity, which skips the chooser; with
            // no match it is sent unchanged, both start attempts throw ActivityNotFoundException,
            // and startActivitySafely returns false.
            if (list.size() > 0) {
                final ResolveInfo info = list.get(0);
                i.setClassName(info.activityInfo.packageName,
                        info.activityInfo.name);
            }
            
            AdAppRecommendActivity.startActivitySafely(pContext, i);
        }
        
        // The tracking post goes out whether or not an activity was started; an IOException is
        // only printed.
        if (trackLink != null && !"".equals(trackLink)) {
            try {
            	AsyncHttpRequest.post(pContext, trackLink, null);
            } catch (IOException e) {
                e.printStackTrace(); 
            }
        }
    }
    
	/**
     * 唤起对应的app打开这个链接
     *
     * @param pContext
     * @param offerId
     * @param url
     * @param trackLink  监测Link
     * @param network  为1时先查找解析后的链接
     */
    public static void openAd(Context pContext, String offerId, String url, String trackLink, int network) {      
        String adUrl = url;
        
        	       
        // The parsed-URL table is used only for non-store URLs and only when network is 1, e.g.
        // network 0 keeps the URL as given.
        if (!adUrl.contains("play.google.com") &&  !adUrl.startsWith("market://") && network == 1) {

        	HashMap mOfferUrlMap = new HashMap();
            Set offerUrlArray = BatMobiAdService.getParseUrls(pContext);
            if (offerUrlArray != null) {
                for (Object anOfferUrlArray : offerUrlArray) {
                    String s = (String) anOfferUrlArray;                    
                    String[] ds = s.split(";;");
                    if (ds.length == 2)
                        mOfferUrlMap.put(ds[0], ds[1]);
                }
            }
            if (mOfferUrlMap.containsKey(adUrl)) {
            	adUrl = (String)mOfferUrlMap.get(adUrl);                
            } 
        }     
        // A store URL, given or mapped, opens at once with no dialog or background work.
        if (adUrl.contains("play.google.com") ||  adUrl.startsWith("market://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(adUrl));
            if (null != pContext.getPackageManager().getLaunchIntentForPackage("com.android.vending")) {
                intent.setPackage("com.android.vending");
            } else {
                intent.setPackage(null);
            }
                        
            AdAppRecommendActivity.startActivitySafely(pContext, intent);
            
            EventLogger.logEvent(pContext, "click_ad_opening_please_wait".equals("") ? "" : "click_ad_open_with_playstore");
        } else {
        	// Other URLs are handled in the background behind a progress dialog; the task gets the
        	// URL and tracking link, and shares the dialog and timer with the timeout task and
        	// cancel listener.
        	EventLogger.logEvent(pContext, "click_ad_opening_please_wait");
        	com.afollestad.materialdialogs.f progressDialog = new com.afollestad.materialdialogs.j(pContext)
				.a(com.afollestad.materialdialogs.r.LIGHT)
				.b()
				.c()
				.b(R.string.opening_please_wait)
				.f();
        	Timer timer = new Timer();
        	final AdUrlResolveTask task = new AdUrlResolveTask(progressDialog, pContext, timer, offerId);
        	task.execute(adUrl, trackLink);	
        	
        	// AdTimeoutTask runs once, 5000 ms after this call, on the Timer's own thread, holding
        	// the same task, dialog, URL and tracking link.
        	timer.schedule(new AdTimeoutTask(task, progressDialog, pContext, adUrl, trackLink), 5000);   
        	// Cancelling the dialog goes to AdCancelListener, which holds the task already started
        	// above.
        	progressDialog.setOnCancelListener(new AdCancelListener(task));
        }
    }	

}
