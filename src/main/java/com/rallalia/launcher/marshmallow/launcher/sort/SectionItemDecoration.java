package com.rallalia.launcher.marshmallow.launcher.sort;

/**
 * The section filter the drawer's app list is bound with; the drawer gives it its content.
 */
public final class SectionItemDecoration {
}
