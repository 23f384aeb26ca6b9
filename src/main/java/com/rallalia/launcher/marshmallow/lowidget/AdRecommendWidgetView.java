/*
 * A four-slot launcher widget that rotates app recommendations drawn from a static pool shared by
 * every instance. The pool is filled with the stored picks and, once the native ad load reports
 * back, its converted ads; installed apps are then removed from it. rotateAds fills the slots,
 * each through an AdImageLoadTask. The handler runs rotateAds through AdRotateTask, which reposts
 * 20 seconds after each redraw, and through AdRefreshTask. Attach, detach, window focus and the
 * AdRecommendReceiver broadcasts post or cancel those tasks.
 */
package com.rallalia.launcher.marshmallow.lowidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.batmobi.AdError;
import com.batmobi.BatNativeAd;
import com.batmobi.IAdListener;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.ad.AdAppRecommendActivity;
import com.rallalia.launcher.marshmallow.ad.AppPick;
import com.rallalia.launcher.marshmallow.ad.AdManager;
import com.rallalia.launcher.marshmallow.ad.AdUtils;
import com.rallalia.launcher.marshmallow.launcher.BaseWidgetView;
import com.rallalia.launcher.marshmallow.launcher.theme.store.config.AppPicksConfigService;
import com.rallalia.launcher.marshmallow.launcher.util.BitmapUtils;
import com.rallalia.launcher.marshmallow.launcher.util.StoragePaths;
import com.rallalia.launcher.marshmallow.launcher.widget.RecyclingImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;

public final class AdRecommendWidgetView extends BaseWidgetView implements
        IAdListener {

    private RecyclingImageView imageOne;
    private RecyclingImageView imageTwo;
    private RecyclingImageView imageThree;
    private RecyclingImageView imageFour;
    private ImageView moreButton;
    private Animation fadeAnimation;

    /**
     * Picks loaded at construction; used only so that onAdError can take them out of the pool
     * before it reloads the config picks.
     */
    private ArrayList<AppPick> initialAds = new ArrayList<AppPick>();
    /**
     * Ads converted from the last native ad load, kept apart so that a later load or the update
     * broadcast can swap them in the pool.
     */
    ArrayList<AppPick> adList = new ArrayList<AppPick>();
    BroadcastReceiver mScreenReceiver = new AdRecommendReceiver(this);
    int shownCount = 0;
    /**
     * Start index of the previous redraw; the next redraw avoids starting there.
     */
    private int lastIndex = 0;
    /**
     * 1-based pool index, -1 until the first redraw, which makes rotateAds draw on its first call.
     */
    private int currentIndex = -1;

    public AdRecommendWidgetView(Context context) {
        super(context);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_shortcut_ad_recommend_widget_item,
                this);

        // adPool is static, so each new widget replaces the list that every other instance and the
        // receiver read.
        adPool = new ArrayList<AppPick>();

        imageOne = (RecyclingImageView) findViewById(R.id.layout_shortcut_ad_recommend_widget_item_icon1);
        imageTwo = (RecyclingImageView) findViewById(R.id.layout_shortcut_ad_recommend_widget_item_icon2);
        imageThree = (RecyclingImageView) findViewById(R.id.layout_shortcut_ad_recommend_widget_item_icon3);
        imageFour = (RecyclingImageView) findViewById(R.id.layout_shortcut_ad_recommend_widget_item_icon4);
        moreButton = (ImageView) findViewById(R.id.layout_shortcut_ad_recommend_widget_item_more_apps);

        imageOne.setOnTouchListener(touchListener);
        imageTwo.setOnTouchListener(touchListener);
        imageThree.setOnTouchListener(touchListener);
        imageFour.setOnTouchListener(touchListener);
        // Opens the apps store
        moreButton.setOnClickListener(new OpenAppsStoreListener(this));


        try {
            // These picks are not put in the pool here; the pool stays empty until onAdLoadFinish,
            // onAdError or an update broadcast fills it.
            AdAppRecommendActivity.loadPicksInto(this.context, initialAds);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        fadeAnimation = AnimationUtils.loadAnimation(this.context,
                R.anim.fade_in);

        // The result comes back through this view's IAdListener methods, where onAdLoadFinish or
        // onAdError fills the pool and schedules the first rotation.
        AdManager.loadAd(this.context, "AD_PLACEMENT_ID", this);

        // On failure adLocation stays null, and that null is what openAd later receives.
        try {
            adLocation = AdUtils.getUserAgent(context);
        } catch (Exception e) {
        }

    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        // Regaining focus bumps the count and posts a rotation check; losing focus cancels any
        // pending rotation.
        if (hasWindowFocus) {
            if (handler != null && rotateTask != null) {
                rotationCount++;
                handler.post(rotateTask);
            }
        } else {
            if (handler != null && rotateTask != null)
                handler.removeCallbacks(rotateTask);
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        if (handler != null && rotateTask != null) {
            // rotationCount is -1 after construction or the last detach, so this posted rotation
            // redraws.
            handler.post(rotateTask);
        }

        IntentFilter powerFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        IntentFilter powerOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);

        // One receiver is registered for four actions. The single unregisterReceiver on detach
        // removes all of them, so the next attach can register again.
        context.registerReceiver(mScreenReceiver, powerOnFilter);
        context.registerReceiver(mScreenReceiver, powerFilter);
        // 广告资源更新时刷新
        IntentFilter updatefilter = new IntentFilter(
                "com.rallalia.launcher.marshmallow.ACTION_UPDATE_APP_PICKS");
        context.registerReceiver(mScreenReceiver, updatefilter);
        // a pick installed (from its store page) leaves the pool and the slots
        IntentFilter addedFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        addedFilter.addDataScheme("package");
        context.registerReceiver(mScreenReceiver, addedFilter);
        super.onAttachedToWindow();
    }

    @Override
    protected final void onDetachedFromWindow() {
        if (handler != null) {
            if (rotateTask != null)
                handler.removeCallbacks(rotateTask);
            if (refreshTask != null)
                handler.removeCallbacks(refreshTask);
        }

        context.unregisterReceiver(mScreenReceiver);
        // -1 makes the rotation posted on the next attach redraw straight away.
        rotationCount = -1;
        super.onDetachedFromWindow();
    }

    Context context;

    /**
     * Static: shared by every widget instance and by AdRecommendReceiver, and reassigned by each
     * constructor.
     */
    static ArrayList<AppPick> adPool;
    public static final View.OnTouchListener touchListener = new AdTouchListener();
    BatNativeAd nativeAd;

    Handler handler = new Handler();
    Runnable rotateTask = new AdRotateTask(this);
    String adLocation;

    final boolean rotateAds() {
        // Redraws only when rotationCount is negative or above 20, or before the first draw.
        // Otherwise it returns false, and AdRotateTask then does not repost.
        if (rotationCount < 0 || rotationCount > 20 || currentIndex == -1) {
            rotationCount = 0;
            imageOne.setColorFilter(null);
            imageTwo.setColorFilter(null);
            imageThree.setColorFilter(null);
            imageFour.setColorFilter(null);

            // nextInt needs a positive bound, so an empty pool uses 1; every get below then fails
            // into the catch.
            int adCount = (adPool.size() <= 0) ? 1 : adPool.size();
            // nextInt(n) + 1 gives a 1-based start from 1 to the pool size: with 5 picks, a draw
            // of 2 starts at 3.
            currentIndex = new Random().nextInt(adCount) + 1;
            // Avoids repeating the last start by stepping back one, wrapping from 1 to the last
            // index. With 5 picks and lastIndex 1, a start of 1 becomes 5.
            if (currentIndex == lastIndex){
                if (currentIndex == 1){
                    currentIndex = adPool.size();
                }else{
                    currentIndex--;
                }
            }
            lastIndex = currentIndex;
            // Fills the four slots with consecutive pool entries, wrapping to 1 past the end. A
            // pool of 6 starting at 5 shows 5, 6, 1, 2; a pool of 2 starting at 2 shows 2, 1, 2,
            // 1. A failed get (an empty pool) leaves that slot blank.
            for (int i = 1; i <= 4; i++) {
                if (currentIndex == adPool.size() + 1)
                    currentIndex = 1;
                RecyclingImageView slot = i == 1 ? imageOne : i == 2 ? imageTwo : i == 3 ? imageThree : imageFour;
                try {
                    loadAdImage(slot, adPool.get(currentIndex - 1));
                } catch (IndexOutOfBoundsException e) {
                    // the last pick was installed: its picture and tap leave the slot
                    slot.setImageDrawable(null);
                    slot.setOnClickListener(null);
                }

                currentIndex++;
            }

            // The one shared fade animation is started on all four slots.
            imageOne.startAnimation(fadeAnimation);
            imageTwo.startAnimation(fadeAnimation);
            imageThree.startAnimation(fadeAnimation);
            imageFour.startAnimation(fadeAnimation);
            return true;
        }

        return false;
    }

    /**
     * Counts rotation checks since the last redraw; rotateAds resets it to 0 when it draws, and -1
     * forces the next call to draw.
     */
    int rotationCount = -1;

    /**
     * Cancels the load still tagged on the slot, so a slower earlier image cannot land over the
     * new one. It then tags the slot with the new task before running it; showsPick reads that tag
     * to find the slot's pick.
     */
    private void loadAdImage(RecyclingImageView view, AppPick item) {
        if (view.getTag() != null
                && view.getTag() instanceof AdImageLoadTask) {
            AdImageLoadTask task = (AdImageLoadTask) view
                    .getTag();
            task.cancel(true);
        }
        AdImageLoadTask task = new AdImageLoadTask(
                this, view, item);
        view.setTag(task);
        task.execute();
    }

    /**
     * Runs on the AsyncTask worker thread and uses the pick's packageName as an icon file path. A
     * cached file is decoded; otherwise the icon is downloaded from iconUrl. Any failure, running
     * out of memory included, returns null, which sends AdImageLoadTask to its fallback drawable.
     */
    static Bitmap loadBitmap(AppPick pick) {
        Bitmap bitmap = null;
        try {
            if (StoragePaths.fileExists(pick.packageName)) {
                bitmap = loadCachedBitmap(pick);
            } else if (pick.iconUrl != null) {
                bitmap = AppPicksConfigService.downloadBitmap(pick.iconUrl,
                        pick.offerKey, pick.isSponsored);
            }
        } catch (OutOfMemoryError e) {

            System.gc();
        } catch (Exception e) {

        }
        return bitmap;
    }

    private static Bitmap loadCachedBitmap(AppPick pick) {
        Bitmap bitmap = null;
        try {
            bitmap = loadBitmapFile(pick.packageName);
            // An undecodable file is removed, so the next load finds no file and downloads the
            // icon again.
            if (bitmap == null) {
                StoragePaths.deleteFile(pick.packageName);
            }
        } catch (OutOfMemoryError e) {

            System.gc();
        }
        return bitmap;
    }

    private static Bitmap loadBitmapFile(String path) {
        Bitmap bmp = BitmapUtils.decodeFile(path);
        if (bmp == null) {
            try {
                new File(path).delete();
            } catch (Exception e) {

            }
        }
        return bmp;
    }

    @Override
    public final void onAdShowed() {

    }

    @Override
    public final void onAdClicked() {
    }

    @Override
    public final void onAdLoadFinish(Object obj) {
        // Only a native ad result is used; anything else leaves the pool and the schedule as they
        // were.
        if (obj instanceof BatNativeAd) {
            nativeAd = (BatNativeAd) obj;
            // 删除过往的广告
            adPool.removeAll(adList);
            adList.clear();
            // 加载新的广告
            adList = AdManager.convertAds(nativeAd, adList);
            adPool.addAll(adList);

            try {
                AdAppRecommendActivity.loadPicksInto(this.context, adPool);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            removeInstalledApps();
            // The first rotation runs 20 seconds after the load, unless a post from attach or
            // focus runs earlier.
            handler.postDelayed(rotateTask, 20000);

        }
    }

    /** Whether a slot shows this package's pick (every such widget shares the pool). */
    final boolean showsPick(String packageName) {
        for (View slot : new View[] {imageOne, imageTwo, imageThree, imageFour}) {
            // Each slot's tag is its latest AdImageLoadTask, set in loadAdImage; a slot not yet
            // loaded has no such tag and is skipped.
            if (slot.getTag() instanceof AdImageLoadTask
                    && packageName.equals(((AdImageLoadTask) slot.getTag()).adItem.offerKey)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Compares launcher package names with offerKey, not packageName. Every matching entry is
     * removed (an ad and a pick may name one app).
     */
    final void removeInstalledApps() {
        // Only apps with a MAIN/LAUNCHER activity count as installed here.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> apps = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : apps) {
            String packageName = resolveInfo.activityInfo.packageName;
            if (packageName == null) {
                continue;
            }

            // Walks backwards so that removing an entry does not shift the entries still to be
            // checked.
            for (int i = adPool.size() - 1; i >= 0; i--) {
                if (packageName.equals(adPool.get(i).offerKey)) {
                    adPool.remove(i);
                }
            }
        }
    }

    /**
     * Calls rotateAds once without rescheduling itself, unlike rotateTask.
     */
    Runnable refreshTask = new AdRefreshTask(this);

    @Override
    public final void onAdClosed() {
    }

    @Override
    public final void onAdError(AdError adError) {
        try {
            // Removes entries matching initialAds and appends the config picks again. It then
            // drops installed apps and schedules rotation, as a successful load does.
            adPool.removeAll(initialAds);
            AdAppRecommendActivity.loadPicksInto(this.context, adPool);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        removeInstalledApps();
        handler.postDelayed(rotateTask, 20000);
    }
}
