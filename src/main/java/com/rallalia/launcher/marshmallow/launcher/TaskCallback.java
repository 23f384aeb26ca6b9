package com.rallalia.launcher.marshmallow.launcher;

/**
 * Called with a load task and its request at a processing stage.
 */
interface TaskCallback 
{
	void handle(IconLoadTask task, IconRequest request);
}
