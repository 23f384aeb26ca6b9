// Stand-in for the Material Dialogs library's (obfuscated) j: the dialog builder.
package com.afollestad.materialdialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * Collects title, content, buttons, callback, list or custom view, then builds an {@link f}.
 */
public class j {
    private final Context context;
    private int themeResId;
    private CharSequence title;
    private CharSequence content;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private View customView;
    private ListAdapter adapter;
    private n itemCallback;
    private k callback;
    private boolean cancelable = true;
    private DialogInterface.OnDismissListener dismissListener;
    private boolean progress;
    private boolean horizontalProgress;

    public j(Context context) {
        this.context = context;
    }

    /** Title from a string resource. */
    public final j a(int titleRes) {
        return a(context.getText(titleRes));
    }

    /** Title text. */
    public final j a(CharSequence title) {
        this.title = title;
        return this;
    }

    /** Content text from a string resource. */
    public final j b(int contentRes) {
        return b(context.getText(contentRes));
    }

    /** Content text. */
    public final j b(CharSequence content) {
        this.content = content;
        return this;
    }

    /** Positive button text from a string resource. */
    public final j c(int positiveRes) {
        return c(context.getText(positiveRes));
    }

    /** Positive button text; null shows no positive button. */
    public final j c(CharSequence positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    /** Negative button text from a string resource. */
    public final j d(int negativeRes) {
        return d(context.getText(negativeRes));
    }

    /** Negative button text; null shows no negative button. */
    public final j d(CharSequence negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    /** Shows an indeterminate progress indicator below the content. */
    public final j b() {
        this.progress = true;
        return this;
    }

    /** Draws the progress indicator as a horizontal bar instead of a spinner. */
    public final j c() {
        this.horizontalProgress = true;
        return this;
    }

    /** Light or dark dialog theme. */
    public final j a(r theme) {
        this.themeResId = theme.style;
        return this;
    }

    /** Custom content view. */
    public final j a(View view) {
        this.customView = view;
        return this;
    }

    /** Shows the adapter's rows as a list; a tap reports its index to itemCallback (may be null). */
    public final j a(ListAdapter adapter, n itemCallback) {
        this.adapter = adapter;
        this.itemCallback = itemCallback;
        return this;
    }

    /** Button callback: a(f) for positive, b(f) for negative. */
    public final j a(k callback) {
        this.callback = callback;
        return this;
    }

    /** Whether back (and an outside tap) cancels the dialog. */
    public final j a(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public final j a(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    /** Builds the dialog without showing it. */
    public final f e() {
        final f dialog = new f(context, themeResId);
        if (title != null) {
            dialog.setTitle(title);
        }
        if (content != null) {
            dialog.setMessage(content);
        }
        final k cb = callback;
        if (positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, (d, which) -> {
                if (cb != null) {
                    cb.a(dialog);
                }
            });
        }
        if (negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, (d, which) -> {
                if (cb != null) {
                    cb.b(dialog);
                }
            });
        }
        if (adapter != null) {
            ListView list = new ListView(context);
            list.setAdapter(adapter);
            final n items = itemCallback;
            if (items != null) {
                list.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> items.a(dialog, position));
            }
            dialog.listView = list;
            dialog.setView(list);
        } else if (customView != null) {
            dialog.setView(customView);
        } else if (progress) {
            ProgressBar bar = horizontalProgress
                    ? new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
                    : new ProgressBar(context);
            bar.setIndeterminate(true);
            int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
            bar.setPadding(pad, pad / 2, pad, pad / 2);
            dialog.setView(bar);
        }
        dialog.setCancelable(cancelable);
        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }
        return dialog;
    }

    /** Builds the dialog and shows it. */
    public final f f() {
        f dialog = e();
        dialog.show();
        return dialog;
    }
}
