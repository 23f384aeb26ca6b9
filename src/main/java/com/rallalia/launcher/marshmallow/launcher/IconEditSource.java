package com.rallalia.launcher.marshmallow.launcher;

/**
 * Where the item whose icon and label are edited lives.
 */
enum IconEditSource {
    WORKSPACE
}
