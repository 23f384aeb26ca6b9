package com.rallalia.launcher.marshmallow.launcher;

/**
 * Enumerates icon callback kinds; only widget preview data loading exists.
 */
enum IconCallback
{
	LoadWidgetPreviewData;
}
