/*
 * Layout for a first-run terms screen. After inflation it binds its child views, sends taps on the
 * accept button to TermsAcceptListener, and builds a terms line with two tappable, tinted,
 * underlined phrases. It also sets up an alpha animation on the content with a listener that is
 * given a slide-in animation. onAttachedToWindow starts that animation after a delay, and hideView
 * records the last view it hid.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LauncherLoadingTermsView extends RelativeLayout{

	View acceptButton;
	TextView headerText;
	private View contentView;
	View hiddenView;
	private TextView termsText;
	
	public LauncherLoadingTermsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = findViewById(R.id.home_is_ready_main);
        this.acceptButton = this.findViewById(R.id.home_is_ready_btn_accept);
        this.headerText = (TextView)this.findViewById(R.id.home_is_ready_tv_title);
        this.termsText = (TextView)this.findViewById(R.id.home_is_ready_textview);
        
        // The listener is given this view, so it can reach the fields set here.
        this.acceptButton.setOnClickListener(new TermsAcceptListener(this));
        
        String text1 = "By continuing you accept our Terms of Service and Privacy Policy";
        SpannableStringBuilder ssb = new SpannableStringBuilder(text1);
        // The ranges come from indexOf, so each phrase must appear in the literal text as written.
        // Here "Terms" starts at 29 and runs to 29 + 16 = 45, and "Privacy" starts at 50 and runs
        // to 64, the end of the text.
        int start = text1.indexOf("Terms");
        int end = start + ("Terms of Service").length();
        ssb.setSpan(new TermsHelpSpan(this), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0x80FFFFFF), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // #80ffffff
        ssb.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = text1.indexOf("Privacy");
        end = start + ("Privacy Policy").length();
        ssb.setSpan(new PrivacyHelpSpan(this), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(0x80FFFFFF), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // #80ffffff
        ssb.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without a link movement method, the spans in the text would not receive taps.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());
        termsText.setText(ssb);
        
        // A slide-in from the left, lasting 1000 ms and keeping its end state. It is not started
        // here; it is passed twice to TermsFadeListener below.
        Animation fadeIn = AnimationUtils.makeInAnimation(getContext(), true);
        fadeIn.setDuration(1000);
        fadeIn.setFillAfter(true);
        
        // Draws the content into a hardware layer while its alpha changes; nothing here switches
        // the layer off again.
        contentView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        contentView.animate().alpha(1.0f).setDuration(500).setListener(
                new TermsFadeListener(this, fadeIn, fadeIn));
	}
	
	/**
	 * Keeps a reference to the view before setting it to GONE, which removes it from the layout as
	 * well as hiding it.
	 */
	public final void hideView(View view) {
        hiddenView = view;
        view.setVisibility(View.GONE);
    }
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Starts, after a 1000 ms delay, the alpha animation and listener set up in
		// onFinishInflate, which runs before attach; the terms come into view (and take taps)
		// as it begins.
		contentView.animate().setStartDelay(1000).withStartAction(() -> contentView.setVisibility(View.VISIBLE)).start();
	}
}
