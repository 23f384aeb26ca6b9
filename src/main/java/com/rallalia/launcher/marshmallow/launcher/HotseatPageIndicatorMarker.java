/*
 * Single page marker made of two stacked images: a base image shown while inactive and a highlight
 * image. activate hides the base and fades the highlight from fully opaque to clear over 575 ms.
 * deactivate shows the base and hides the highlight.
 */
package com.rallalia.launcher.marshmallow.launcher;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class HotseatPageIndicatorMarker extends FrameLayout {

    private boolean activated;
    private ImageView baseImage;
    private ImageView highlightImage;

    public HotseatPageIndicatorMarker(Context context) {
        this(context, null);
        
    }

    public HotseatPageIndicatorMarker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        
    }

    public HotseatPageIndicatorMarker (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
      activated = false;
      
    }

    /**
     * Looks up both images by id. setImages, activate and deactivate need this to have run, so the
     * marker must be inflated from a layout that holds both ids.
     */
    protected void onFinishInflate()  {
        
      highlightImage = (ImageView)findViewById(R.id.page_indicator_highlight);
      baseImage = (ImageView)findViewById(R.id.page_indicator_base);
    }

    final void setImages(int i, int j)
    {
        Resources resources = getResources();
        highlightImage.setImageDrawable(resources.getDrawable(i));
        baseImage.setImageDrawable(resources.getDrawable(j));
    }

    final void activate()
    {  
        // Only a change from inactive starts the fade, so repeated activate calls on the current
        // page don't restart it.
        if(!activated)
        {
            highlightImage.setAlpha(1F);
            highlightImage.animate().alpha(0.0F).setDuration(575L).start();
            baseImage.setAlpha(0F);
        }
        activated = true;
    }

  final void deactivate()
  {
     highlightImage.setAlpha(0F);
     baseImage.setAlpha(1F);
      activated = false;
  }
}
