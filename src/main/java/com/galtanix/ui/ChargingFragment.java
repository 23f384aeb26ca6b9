/*
 * Shows the charging screen: a battery gauge with percentage, title and subtitle, a list from
 * ChargeAdapter whose holder carries speed, continuous and trickle stage views, and a bubbles
 * animation. onCreateView wires the views and makes this fragment ChargeScreenManager's display;
 * once the list attaches, AttachListener registers the charge receiver, which onDestroy
 * unregisters. While resumed, an AdLoader run is scheduled three seconds out and cancelled on
 * stop. The close button opens a popup whose click turns the lock off, and SlideLayout's close
 * callback finishes the activity.
 */
package com.galtanix.ui;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galtanix.model.ChargeState;
import com.galtanix.views.BatteryView;
import com.galtanix.views.BubblesView;
import com.galtanix.views.ChargeAdapter;
import com.galtanix.views.SlideLayout;
import com.galtanix.views.ScreenCloseListener;
import com.example.R;

public final class ChargingFragment extends Fragment implements OnClickListener, ChargeDisplay, ScreenCloseListener {
    /**
     * Set in onCreateView and read by AdLoader, AttachListener and PopupDismissListener, so those
     * helpers depend on the view having been created.
     */
    Activity activity;
    private BatteryView batteryView;
    private BubblesView bubblesView;
    private ImageButton closeButton;
    private TextView percentText;
    private RecyclerView recyclerView;
    private String screenType;
    private String chargeSource;
    private TextView subtitleText;
    private TextView titleText;
    /**
     * Shared with AdLoader, which gives it an ad view and refreshes it.
     */
    ChargeAdapter adapter = new ChargeAdapter();
    private Handler handler = new Handler();
    /**
     * Starts null so the first setState differs from it and goes through.
     */
    private ChargeState currentState = null;
    private Runnable refreshTask;

    public static Fragment newInstance() {
        Fragment fragment = new ChargingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", "lockScreen");
        bundle.putString("param2", "battery");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.screenType = getArguments().getString("param1");
            this.chargeSource = getArguments().getString("param2");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout root must be a SlideLayout or this cast throws; it is not attached to the
        // container here, because the framework adds the returned view.
        SlideLayout view = (SlideLayout) inflater.inflate(R.layout.fragment_charging, container, false);
        view.setCloseListener(this);
        this.activity = getActivity();
        this.titleText = (TextView) view.findViewById(R.id.title_text);
        this.subtitleText = (TextView) view.findViewById(R.id.subtitle_text);
        this.closeButton = (ImageButton) view.findViewById(R.id.close_button);
        this.closeButton.setOnClickListener(this);
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.adapter.prepare();
        this.refreshTask = new AdLoader(this);
        this.batteryView = (BatteryView) view.findViewById(R.id.battery_view);
        this.percentText = (TextView) view.findViewById(R.id.percent_text);
        this.bubblesView = (BubblesView) view.findViewById(R.id.bubbles_view);
        this.bubblesView.setLayerType(2, null);
        // The fragment becomes the display the shared manager forwards to, replacing any earlier
        // one.
        ChargeScreenManager.getInstance().setListener(this);
        // Receiver registration waits until the list is attached to a window instead of happening
        // here.
        this.recyclerView.addOnAttachStateChangeListener(new AttachListener(this));
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Removing before posting keeps one pending load however often the fragment resumes; the
        // load runs 3 seconds after the latest resume.
        this.handler.removeCallbacks(this.refreshTask);
        this.handler.postDelayed(this.refreshTask, 3000);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // A load still pending when the fragment stops is dropped.
        this.handler.removeCallbacks(this.refreshTask);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Uses the activity captured in onCreateView; an unregistered receiver's failure is
        // swallowed inside unregister.
        ChargeScreenManager.getInstance().unregister(this.activity);
    }

    @Override
    public final void closeScreen() {
        this.activity.finish();
    }

    @Override
    public final void setProgress(int progress) {
        // Progress is a percentage: 45 sets the gauge to 0.45 and the text to "45% Charging".
        this.batteryView.setLevel(((float) progress) / 100.0f);
        this.percentText.setText(new StringBuilder(String.valueOf(progress)).append("% Charging").toString());
    }

    @Override
    public final void setText(CharSequence... texts) {
        // Needs at least two items, title first and subtitle second; fewer throw an index
        // exception.
        this.titleText.setText(texts[0]);
        this.subtitleText.setText(texts[1]);
    }

    @Override
    public final void setState(ChargeState s) {
        // The state is recorded before the holder check, so a change arriving while the adapter
        // has no holder updates no view, and the same state sent again afterwards is skipped.
        if (this.currentState != s) {
            this.currentState = s;
            if (this.adapter.getHolder() != null) {
                // The bubbles start on every change that has a holder; FULL and STOP stop them
                // again right away.
                this.bubblesView.start();
                switch (s) {
                    // Stages before the current one are marked completed with their line
                    // recolored, the current one is started and later ones are marked not
                    // completed: TRICKLE completes speed and continuous and starts trickle.
                    case TRICKLE:
                        this.adapter.getHolder().speedStage.setCompleted(true);
                        this.adapter.getHolder().speedLine.setBackgroundColor(-1);
                        this.adapter.getHolder().continuousStage.setCompleted(true);
                        this.adapter.getHolder().continuousLine.setBackgroundColor(-1);
                        this.adapter.getHolder().trickleStage.start();
                        return;
                    case CONTINUOUS:
                        this.adapter.getHolder().speedStage.setCompleted(true);
                        this.adapter.getHolder().speedLine.setBackgroundColor(-1);
                        this.adapter.getHolder().continuousStage.start();
                        this.adapter.getHolder().continuousLine.setBackgroundColor(1358954495);
                        this.adapter.getHolder().trickleStage.setCompleted(false);
                        return;
                    case SPEED:
                        this.adapter.getHolder().speedStage.start();
                        this.adapter.getHolder().speedLine.setBackgroundColor(1358954495);
                        this.adapter.getHolder().continuousStage.setCompleted(false);
                        this.adapter.getHolder().continuousLine.setBackgroundColor(1358954495);
                        this.adapter.getHolder().trickleStage.setCompleted(false);
                        return;
                    case FULL:
                        this.adapter.getHolder().speedStage.setCompleted(true);
                        this.adapter.getHolder().speedLine.setBackgroundColor(-1);
                        this.adapter.getHolder().continuousStage.setCompleted(true);
                        this.adapter.getHolder().continuousLine.setBackgroundColor(-1);
                        this.adapter.getHolder().trickleStage.setCompleted(true);
                        this.bubblesView.stop();
                        return;
                    // STOP stops all three stages without touching their completed marks or lines.
                    case STOP:
                        this.adapter.getHolder().speedStage.stop();
                        this.adapter.getHolder().continuousStage.stop();
                        this.adapter.getHolder().trickleStage.stop();
                        this.bubblesView.stop();
                        return;
                    default:
                        return;
                }
            }
        }
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.close_button) {
            View contentView = LayoutInflater.from(this.activity).inflate(R.layout.popup_disable, null);
            // The content is measured before any popup exists so its measured width and height can
            // size the popup window.
            contentView.measure(0, 0);
            PopupWindow popupWindow = new PopupWindow(contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
            popupWindow.setContentView(contentView);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            // Placed relative to the close button: x is the button's left edge minus its width, y
            // is its measured height.
            popupWindow.showAtLocation(v, 51, v.getLeft() - v.getMeasuredWidth(), v.getMeasuredHeight());
            // The listener sits on the whole content view, so a click anywhere in the popup turns
            // the lock off.
            contentView.setOnClickListener(new PopupDismissListener(this, popupWindow));
        }
    }
}
