/*
 * Shadows TabHost.TabSpec so that a spec created by a real host (per RealTabHost.isReal) runs the
 * framework's own setters and getTag. Every other spec keeps ShadowTabSpec's behaviour. Each call
 * decides afresh, reading the spec's enclosing host from the inner class's this$0 field.
 */
package org.robolectric.host;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Host gap, with RealTabHost: a real TabHost's specs keep their real indicator and content.
 */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec extends ShadowTabHost.ShadowTabSpec {
    @RealObject
    private TabHost.TabSpec spec;

    /**
     * The fake TabHost's specs have no host.
     */
    private boolean isReal() {
        // TabSpec is an inner class of TabHost, so this$0 holds the host that created it; when it
        // is null, the spec is treated as fake.
        TabHost host = ReflectionHelpers.getField(spec, "this$0");
        return host != null && RealTabHost.isReal(host);
    }

    /**
     * Used by the setters, which return the spec for chaining; getTag returns a String, so it
     * calls directlyOn itself.
     */
    private TabHost.TabSpec direct(String method, ClassParameter<?>... params) {
        return Shadow.directlyOn(spec, TabHost.TabSpec.class, method, params);
    }

    @Override
    @Implementation
    protected String getTag() {
        return isReal() ? (String) Shadow.directlyOn(spec, TabHost.TabSpec.class, "getTag") : super.getTag();
    }

    @Override
    @Implementation
    protected TabHost.TabSpec setIndicator(View view) {
        // The View class parameter selects this overload rather than the CharSequence one.
        return isReal() ? direct("setIndicator", from(View.class, view)) : super.setIndicator(view);
    }

    @Override
    @Implementation
    protected TabHost.TabSpec setIndicator(CharSequence label) {
        return isReal() ? direct("setIndicator", from(CharSequence.class, label)) : super.setIndicator(label);
    }

    @Override
    @Implementation
    protected TabHost.TabSpec setContent(Intent intent) {
        // The Intent class parameter selects this overload rather than the TabContentFactory one.
        return isReal() ? direct("setContent", from(Intent.class, intent)) : super.setContent(intent);
    }

    @Override
    @Implementation
    protected TabHost.TabSpec setContent(TabHost.TabContentFactory factory) {
        return isReal() ? direct("setContent", from(TabHost.TabContentFactory.class, factory))
                : super.setContent(factory);
    }
}
