package com.rallalia.launcher.marshmallow.launcher;

/**
 * Returns the section label shown for a given adapter position.
 */
public interface SectionNameProvider
{
    String getSectionName(int position);
}
