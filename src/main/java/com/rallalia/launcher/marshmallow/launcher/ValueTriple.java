package com.rallalia.launcher.marshmallow.launcher;

/**
 * Mutable holder of three public ints, each starting at zero.
 */
public final class ValueTriple
{
    public int first;
    public int second;
    public int third;
}
