package com.rallalia.launcher.marshmallow.launcher;

/**
 * Notified when an IconLoadTask reports completion for a request.
 */
interface TaskCallback 
{
	void onTaskComplete(IconLoadTask task, IconRequest request);
}
