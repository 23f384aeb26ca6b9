package com.rallalia.launcher.marshmallow.launcher.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rallalia.launcher.marshmallow.launcher.widget.OnItemActionListener;

/**
 * A dialog without title showing one menu view, such as a list of actions for an item.
 */
public class ItemMenuDialog extends Dialog {

    public ItemMenuDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Shows the view as the whole dialog; the view gets layout params its caller can adjust. */
    public final void setContent(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Shows the actions' labels; a tap closes the menu and hands the action's code, the item's
     * view and the drag that opened the menu to the listener.
     */
    public final void showActions(final int[] actions, String[] labels, final OnItemActionListener listener, final View view,
                                  final Object dropEvent) {
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                dismiss();
                listener.onActionSelected(actions[position], view, dropEvent);
            }
        });
        setContent(list);
        show();
    }
}
