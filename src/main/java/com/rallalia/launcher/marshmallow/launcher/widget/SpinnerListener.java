package com.rallalia.launcher.marshmallow.launcher.widget;

/**
 * Told which entry of a SimpleSpinner's menu was picked.
 */
public interface SpinnerListener {
    void onItemSelected(SpinnerItem item);
}
