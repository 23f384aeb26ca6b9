/*
 * Turns an integer progress value into this TextView's text, replacing the previous text on each
 * call.
 */
package com.rallalia.launcher.marshmallow.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The boost widget's memory figure: a percent, e.g. "75%".
 */
public class ClearProgressTextView extends TextView {

    public ClearProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        // Nothing limits the range here, so 130 shows as "130%" and -5 as "-5%".
        setText(progress + "%");
    }
}
