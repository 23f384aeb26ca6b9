/*
 * Single-method callback: implementers put their work in onComplete.
 */
package com.rallalia.launcher.marshmallow.launcher;

public interface DragCompletionCallback {
    void onComplete();
}
