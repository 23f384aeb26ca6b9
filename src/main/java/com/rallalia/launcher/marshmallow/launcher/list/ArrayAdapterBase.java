package com.rallalia.launcher.marshmallow.launcher.list;

import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.launcher.SectionNameProvider;

/**
 * An adapter of sectioned rows: a row that starts a section shows the section's name in its info
 * text, the other rows leave it empty, so each name stands once beside its first row.
 */
public abstract class ArrayAdapterBase extends BaseAdapter implements SectionIndexer {
    private SectionNameProvider sectionNameProvider;

    protected final void setSectionNameProvider(SectionNameProvider provider) {
        this.sectionNameProvider = provider;
    }

    /**
     * The name of the section the row belongs to, or null before the sections are built.
     */
    public final String getSectionNameAt(int position) {
        Object[] sections = getSections();
        int section = getSectionForPosition(position);
        if (sections == null || section < 0 || section >= sections.length) {
            return null;
        }
        return (String) sections[section];
    }

    /**
     * Shows the section's name beside the row that starts the section.
     */
    protected final void setInfoText(TextView infoText, int position) {
        String name = sectionNameProvider != null ? sectionNameProvider.getSectionName(position) : null;
        boolean starts = name != null && getPositionForSection(getSectionForPosition(position)) == position;
        infoText.setText(starts ? name : null);
    }
}
