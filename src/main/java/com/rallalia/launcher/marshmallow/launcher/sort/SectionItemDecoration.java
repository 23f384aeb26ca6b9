package com.rallalia.launcher.marshmallow.launcher.sort;

/**
 * The parameter of AppsListCallbacks.setFilter, which nothing calls.
 */
public final class SectionItemDecoration {
}
