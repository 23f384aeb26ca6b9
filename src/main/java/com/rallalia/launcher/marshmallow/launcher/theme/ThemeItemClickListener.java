/*
 * Handles taps in the chooser list that ThemeChooser builds. A tap either opens the purchase
 * prompt, or dismisses the chooser dialog and passes the tapped ThemeEntry to the caller's
 * ThemeSelectionCallback. The entry is taken from the same list the adapter shows.
 */
package com.rallalia.launcher.marshmallow.launcher.theme;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.afollestad.materialdialogs.f;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

import java.util.ArrayList;

final class ThemeItemClickListener implements AdapterView.OnItemClickListener {
    final ThemeChooser chooser;

	private final Context context;
    private final f dialog;
    private final ThemeSelectionCallback callback;
	private final ArrayList items;

    ThemeItemClickListener(ThemeChooser chooser, Context context,
			f dialog, ThemeSelectionCallback callback, ArrayList list) {
    	this.chooser = chooser;
		this.context =  context;
		this.dialog = dialog;
		this.callback = callback;
		this.items = list;
	}

	@Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
		// Only position Integer.MAX_VALUE passes the first test, and only then is the premium key
		// checked. Every other position goes to the else branch.
		if (position > 2147483646 && 
				!PackageUtils.hasPremiumKey(context, "com.rallalia.launcher.marshmallow.prime", "com.rallalia.launcher.marshmallow.PREMIUN_KEY")) {
			chooser.showPurchaseDialog(context);
		} else {
            // dismiss runs before the callback, so the callback sees the chooser already closed.
            this.dialog.dismiss();
            int flags = ThemeChooser.flags;
            this.callback.onThemeSelected(this.items.get(position));
		}
    }
}
