package com.rallalia.launcher.marshmallow.launcher.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.PagedViewWidget;

/**
 * One entry of an edit-mode page: a preview picture over a label. Its tag is what it offers (a
 * widget to add, or an action).
 */
public class WidgetCell extends PagedViewWidget {
    private ImageView preview;
    private TextView label;

    public WidgetCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        preview = (ImageView) findViewById(R.id.widget_preview);
        label = (TextView) findViewById(R.id.widget_name);
    }

    public final void applyFromInfo(Object info, CharSequence title) {
        setTag(info);
        label.setText(title);
    }

    public final void applyPreview(Bitmap bitmap) {
        preview.setImageBitmap(bitmap);
    }

    public final ImageView getPreview() {
        return preview;
    }
}
