package org.robolectric.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * Host gap, with RealTabHost: the real TabSpec keeps its indicator and content.
 */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
