package com.rallalia.launcher.marshmallow.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.rallalia.launcher.marshmallow.R;

/**
 * A menu button: a tap shows its adapter's items in a popup below it, and a picked item goes to
 * the spinner listener.
 */
public class SimpleSpinner extends ImageView implements View.OnClickListener, AdapterView.OnItemClickListener {
    private SpinnerAdapter adapter;
    private SpinnerListener listener;
    private PopupWindow.OnDismissListener dismissListener;
    private PopupWindow popup;

    public SimpleSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public final void setAdapter(SpinnerAdapter adapter) {
        this.adapter = adapter;
    }

    public final void setSpinnerListener(SpinnerListener listener) {
        this.listener = listener;
    }

    public final void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void onClick(View v) {
        show(this);
    }

    /**
     * Shows the menu below the anchor.
     */
    public final void show(View anchor) {
        // one menu at a time: a second tap that comes before the first menu shows replaces it
        dismiss();
        ListView list = new ListView(getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        popup = new PopupWindow(list, getResources().getDimensionPixelSize(R.dimen.spinner_width),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // below Android 6 only a popup with a background closes on Back or a touch beside it
        popup.setBackgroundDrawable(getResources().getDrawable(R.color.spinner_background));
        popup.setOnDismissListener(dismissListener);
        popup.showAsDropDown(anchor);
    }

    public final void dismiss() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        if (listener != null) {
            listener.onItemSelected((SpinnerItem) adapter.getItem(position));
        }
    }
}
