/*
 * Clicking the span starts HelpActivity from the terms view's context with show_or_hide_title 101
 * and switch_webview_select 205, differing from PrivacyHelpSpan only in that second value.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.rallalia.launcher.marshmallow.launcher.util.HelpActivity;

/**
 * A clickable text span that opens a help page.
 */
final class TermsHelpSpan extends ClickableSpan {
    final LauncherLoadingTermsView view;

    TermsHelpSpan(LauncherLoadingTermsView launcherLoadingTermsView) {
        this.view = launcherLoadingTermsView;
    }

    @Override
    public final void onClick(View view) {
        // Uses the terms view held in the field, which the onClick parameter shadows by name.
        final Intent intent = new Intent(this.view.getContext(), HelpActivity.class);
        intent.putExtra("show_or_hide_title", 101);
        intent.putExtra("switch_webview_select", 205);
        this.view.getContext().startActivity(intent);
    }
}
