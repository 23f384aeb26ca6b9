/*
 * Callback of type k for ThemeChooser's purchase prompt. Its a method calls
 * PackageUtils.openPurchaseStore and then openMarketPage for the prime package name, using the
 * context the prompt was shown with.
 */
package com.rallalia.launcher.marshmallow.launcher.theme;

import android.content.Context;

import com.afollestad.materialdialogs.f;
import com.afollestad.materialdialogs.k;
import com.rallalia.launcher.marshmallow.launcher.util.PackageUtils;

final class PurchaseDialogCallback extends k {
    final ThemeChooser chooser;

	private final Context context;

    PurchaseDialogCallback(ThemeChooser chooser, Context context) {
    	this.chooser = chooser;
		this.context =  context;
	}
    
	@Override
    public final void a(f dialog) {
        super.a(dialog);
        
        PackageUtils.openPurchaseStore(this.context);
        PackageUtils.openMarketPage(this.context, "com.rallalia.launcher.marshmallow.prime");
    }
}
