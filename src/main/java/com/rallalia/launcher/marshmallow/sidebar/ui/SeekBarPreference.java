package com.rallalia.launcher.marshmallow.sidebar.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;

/**
 * A 0 to 100 slider under the preference's title, showing its value in percent. Letting go of the
 * slider, or a step made without a touch (a key, TalkBack), hands the value, as a string, to the
 * change listener; a refused value springs back.
 */
public final class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {
    private int progress;
    private TextView valueText;
    private boolean tracking;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_seekbar);
    }

    public final void setProgress(int value) {
        progress = value;
        notifyChanged();
    }

    public final int getProgress() {
        return progress;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        SeekBar bar = (SeekBar) view.findViewById(R.id.seekbar);
        valueText = (TextView) view.findViewById(R.id.seekbar_value);
        bar.setMax(100);
        bar.setProgress(progress);
        bar.setOnSeekBarChangeListener(this);
        valueText.setText(progress + "%");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        valueText.setText(value + "%");
        if (fromUser && !tracking) {
            onStopTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        tracking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        tracking = false;
        if (callChangeListener(String.valueOf(seekBar.getProgress()))) {
            progress = seekBar.getProgress();
        } else {
            seekBar.setProgress(progress);
        }
    }
}
