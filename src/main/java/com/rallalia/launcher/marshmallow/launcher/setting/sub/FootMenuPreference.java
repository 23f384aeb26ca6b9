/*
 * Footer row for the settings list. onBindView wires four clickable areas of the bound layout to
 * listener classes that each receive this preference. The static helpers open an external page,
 * show a follow dialog, or show a tips dialog whose highlight animation is driven by a Handler and
 * handed to the dismiss listener.
 */
package com.rallalia.launcher.marshmallow.launcher.setting.sub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.preference.Preference;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

public class FootMenuPreference extends Preference {
    public FootMenuPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FootMenuPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        View preference = view;
        super.onBindView(view);

        // Each area is wired only when its id exists in the layout. A NullPointerException
        // abandons whatever wiring remains.
        try {
            LinearLayout layoutPreference = (LinearLayout) preference.findViewById(R.id.foot_menu_follow);
            if (layoutPreference != null) {
                layoutPreference.setOnClickListener(new FootMenuClickListener(this));
            }

            LinearLayout secondLayout = (LinearLayout) preference.findViewById(R.id.foot_menu_tips);
            if (secondLayout != null) {
                secondLayout.setOnClickListener(new FootMenuSecondClickListener(this));
            }

            LinearLayout utilLayout = (LinearLayout) preference.findViewById(R.id.foot_menu_settings);
            if (utilLayout != null) {
                utilLayout.setOnClickListener(new FootMenuUtilClickListener(this));
            }

            LinearLayout voteLayout = (LinearLayout) preference.findViewById(R.id.foot_menu_vote);
            if (voteLayout != null) {
                voteLayout.setOnClickListener(new FootMenuVoteClickListener(this));
            }
        } catch (NullPointerException e) {
            return;
        }
    }

    // opens the page in the Facebook app when it is installed, otherwise in the browser
    static void openPage(FootMenuPreference preference) {
        Intent intent;
        // The check uses PackageUtils.isAppInstalled with the app's package name; the two branches
        // differ only in the URI.
        if (PackageUtils.isAppInstalled(preference.getContext(), "com.facebook.katana")) {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("fb://page/100000000000000"));
            intent.addFlags(524288);
        } else {
            intent = new Intent("android.intent.action.VIEW", Uri.parse("https://www.facebook.com/examplepage"));
            intent.addFlags(524288);
        }

        // A failure to start the activity, such as no app handling the intent, is swallowed and
        // the click does nothing.
        try {
            preference.getContext().startActivity(intent);
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Requires context to be an Activity, since the cast is needed to reach its LayoutInflater;
     * any other Context throws ClassCastException.
     */
    static void showFollowDialog(FootMenuPreference preference, Context context) {
        View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.foot_menu_follow_dialog, null);
        ((TextView) dialogView.findViewById(R.id.foot_menu_dialog_text)).setText(R.string.foot_menu_follow_message);
        // The dialog is built before the buttons are wired so the close listener can be given it;
        // the action listener only gets the preference.
        com.afollestad.materialdialogs.f dialog = new com.afollestad.materialdialogs.j(context)
                .a(com.afollestad.materialdialogs.r.LIGHT).a(dialogView).f();

        View firstButton = dialogView.findViewById(R.id.foot_menu_dialog_close);
        // Buttons missing from the layout are skipped rather than causing a failure.
        if (firstButton != null) {
            firstButton.setOnClickListener(new FootMenuDialogCloseListener(preference, dialog));
        }

        View secondButton = dialogView.findViewById(R.id.foot_menu_dialog_action);
        if (secondButton != null) {
            secondButton.setOnClickListener(new FootMenuActionClickListener(preference));
        }
    }

    /**
     * Has the same Activity requirement as showFollowDialog. The child count and all three animations
     * are set up before the dialog is built.
     */
    static void showTipsDialog(FootMenuPreference preference, Context context) {
        View dialogView = ((Activity) context).getLayoutInflater().inflate(R.layout.foot_menu_tips_dialog, null);
        LinearLayout itemsLayout = (LinearLayout) dialogView.findViewById(R.id.foot_menu_tips_items);
        ImageView firstImage = (ImageView) dialogView.findViewById(R.id.foot_menu_tips_flash);
        ImageView secondImage = (ImageView) dialogView.findViewById(R.id.foot_menu_tips_tip);
        // Captured once here and handed to the runnable.
        int childCount = itemsLayout.getChildCount();

        Animation itemAnimation = AnimationUtils.loadAnimation(preference.getContext(), R.anim.foot_menu_tip_flash);
        Animation firstAnimation = AnimationUtils.loadAnimation(preference.getContext(), R.anim.foot_menu_flash_alpha);
        // Fill-after keeps these two animations at their final frame once they end; the item
        // animation has no such setting.
        firstAnimation.setFillEnabled(true);
        firstAnimation.setFillAfter(true);
        Animation secondAnimation = AnimationUtils.loadAnimation(preference.getContext(), R.anim.foot_menu_flash_launch);
        secondAnimation.setFillEnabled(true);
        secondAnimation.setFillAfter(true);

        // A no-argument Handler binds to the calling thread's Looper, so this must run on a thread
        // that has one, such as the UI thread.
        Handler handler = new Handler();
        HighlightAnimationRunnable animationRunnable = new HighlightAnimationRunnable(preference, childCount,
                itemsLayout, secondImage, itemAnimation, firstImage, firstAnimation, secondAnimation, handler);
        com.afollestad.materialdialogs.f dialog = new com.afollestad.materialdialogs.j(context)
                .a(com.afollestad.materialdialogs.r.LIGHT).a(dialogView).f();
        // stop the animation when the dialog goes away
        dialog.setOnDismissListener(new FootMenuDismissCancelListener(preference, handler, animationRunnable));

        View closeButton = dialogView.findViewById(R.id.foot_menu_dialog_close);
        if (closeButton != null) {
            // The close button gets FootMenuDialogDismissListener here, whereas the follow dialog
            // uses FootMenuDialogCloseListener.
            closeButton.setOnClickListener(new FootMenuDialogDismissListener(preference, dialog));
        }

        // Posted only after the dismiss listener holds the same handler and runnable, so a dismiss
        // can reach them once the animation runs.
        handler.post(animationRunnable);
    }
}
