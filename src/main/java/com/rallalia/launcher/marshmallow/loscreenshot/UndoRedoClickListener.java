/*
 * Routes the editor's undo and redo buttons, which share this one instance, to the paint view's
 * undo and redo by view id. The buttons' enabled states are set separately by RangeChangeListener.
 */
package com.rallalia.launcher.marshmallow.loscreenshot;

import android.view.View;

final class UndoRedoClickListener implements View.OnClickListener {
    final ScreenShotShow activity;

    UndoRedoClickListener(ScreenShotShow activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.undo_btn:
                this.activity.paintView.undo();
                break;

            case R.id.redo_btn:
                this.activity.paintView.redo();
                break;

            default:
                break;
        }
    }
}
