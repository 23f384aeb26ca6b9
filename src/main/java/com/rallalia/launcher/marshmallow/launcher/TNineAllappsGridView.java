/*
 * A GridView subclass with no behaviour of its own; each constructor passes its arguments
 * unchanged to the matching GridView constructor.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class TNineAllappsGridView extends GridView{
	public TNineAllappsGridView(Context context) {
		super(context);
	}

	/**
	 * The four-argument GridView constructor exists only from API level 21.
	 */
	public TNineAllappsGridView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super( context, attrs, defStyle, defStyleRes );
	}

	public TNineAllappsGridView(Context context, AttributeSet attrs, int defStyle ) {
		super( context, attrs, defStyle );
	}

	public TNineAllappsGridView(Context context, AttributeSet attrs) {
		super( context, attrs );
	}
}
