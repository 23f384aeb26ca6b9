package com.rallalia.launcher.marshmallow.launcher.font;

/**
 * One font the label font list offers: a system family, or a font file; its value is what the
 * settings store for the labels (see FontEntryLoader).
 */
public final class AppFontEntry {
    public final String packageName;
    public final String fontStyle;
    public final String resourceName;
    public final String resourcePath;
    public final String fallbackPath;
    public final String displayName;

    AppFontEntry(String resourceName, String fontStyle, String fallbackPath, String displayName) {
        this.packageName = "";
        this.fontStyle = fontStyle;
        this.resourceName = resourceName;
        this.resourcePath = "";
        this.fallbackPath = fallbackPath;
        this.displayName = displayName;
    }

    public final String getValue() {
        return resourceName + ";" + fontStyle + ";" + packageName + ";" + resourcePath + ";" + fallbackPath;
    }
}
