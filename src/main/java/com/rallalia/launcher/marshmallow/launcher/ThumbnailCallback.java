package com.rallalia.launcher.marshmallow.launcher;

import android.graphics.Bitmap;

/**
 * Receives a loaded thumbnail bitmap together with its target text view.
 */
public interface ThumbnailCallback
{    
    void onThumbnailLoaded(BubbleTextView bubbleTextView, Bitmap bitmap);
}
