package com.rallalia.launcher.marshmallow.launcher;

/**
 * Always returns null from the ObjectCreator create hook.
 */
final class NullObjectCreator extends ObjectCreator {
    NullObjectCreator() {
    }

    @Override
    protected final Object create() {
        return null;
    }
}
