package org.robolectric.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host gap: Robolectric's own TabHost shadow fakes tabs (indicators added to the host itself, the
 * tab widget looked up in the activity). This shadow implements nothing of TabHost's own, so the real
 * TabHost runs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
