/*
 * Shows a recommended app as a text label with an icon above it. The package name and icon come
 * from RecommendAppView styleable attributes in the layout XML. After inflation, a bitmap icon is
 * reshaped by IconUtils and set as the top compound drawable. Clicks go through
 * RecommendAppClickListener, which launches the package after a delay.
 */
package com.rallalia.launcher.marshmallow.lowidget.toolbox;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.IconUtils;

public class RecommendAppView extends TextView {
    
    private Drawable icon;
    String packageName;

    public RecommendAppView(Context context) {
		this(context, null);
	}

	public RecommendAppView(Context context, AttributeSet attrs) {
		
		this(context, attrs, 0);
	}


	public RecommendAppView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// Indexes 0 and 1 follow the order of the attributes in the RecommendAppView styleable:
		// the package name, then the icon.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.RecommendAppView,defStyle,0);
		this.packageName = typedArray.getString(0);
		this.icon = typedArray.getDrawable(1);
		// The TypedArray must be recycled once both values have been read out.
		typedArray.recycle();
		
		setOnClickListener(new RecommendAppClickListener(this, context));
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Only BitmapDrawable icons are shown; any other kind of drawable leaves the view with no
		// top icon.
		if(icon != null && icon instanceof BitmapDrawable){
			Bitmap roundBitmap = ((BitmapDrawable)icon).getBitmap();
			Drawable drawable = IconUtils.createIconDrawable(getContext(), roundBitmap, 1);
			// setCompoundDrawables uses the drawable's bounds, so they are set first to a square
			// whose sides both come from the same dimension resource.
			drawable.setBounds(0, 0, getContext().getResources().getDimensionPixelSize(R.dimen.toolbox_front_app_margin_top), getContext().getResources().getDimensionPixelSize(R.dimen.toolbox_front_app_margin_top));
			setCompoundDrawables(null, drawable, null, null);
		}
	}
}
