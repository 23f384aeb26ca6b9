package com.rallalia.launcher.marshmallow.sidebar.ui;

/**
 * Declares no methods.
 */
public interface TouchHandler
{
}
