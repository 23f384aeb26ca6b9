/*
 * Widget view that shows one saved contact and calls it on tap. The constructor loads the contact
 * for its widget id from ContactStore. Without one, it shows an add icon and sets pendingUpdate,
 * so a tap opens ContactsSelectActivity and, while attached, updateReceiver listens for
 * actionContactUpdate. When that broadcast arrives, the receiver rebinds the view through
 * bindContact and clears the flag. checkCallPermission gates each call on CALL_PHONE.
 */
package com.rallalia.launcher.marshmallow.lowidget.locontact;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.content.PermissionChecker;
import android.view.LayoutInflater;
import android.view.View;

import com.afollestad.materialdialogs.r;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.BaseWidgetView;
import com.rallalia.launcher.marshmallow.launcher.BubbleTextView;
import com.rallalia.launcher.marshmallow.lowidget.rahmen.util.RahmenImageFiles;

public final class ContactWidget extends BaseWidgetView {

    /**
     * コンタクト選択アクション(起動)
     */
    public static String actionSelectContact = "com.rallalia.launcher.marshmallow.widget.ACTION_SELECT_CREATE_CONTACT";

    /**
     * コンタクト更新アクション
     */
    public static String actionContactUpdate = "com.rallalia.launcher.marshmallow.lowidget.contact.ACTION_CONTACT_UPDATE_EVENT";

    /**
     * エキストラID
     */
    public static String extraWidgetId = "widget_id";

    /**
     * ウィジェット再設置
     */
    public static String extraIsDropWidget = "is_drop_widget";

    /**
     * ウィジェット更新(編集)
     */
    public static String extraIsUpdateWidget = "is_update_widget";

    /**
     * 無効ID
     */
    public static int INVALID_ID = -1;

    /**
     * 発信パーミッション取得用
     */
    static final String[] CALL_PERMISSIONS = new String[] {android.Manifest.permission.CALL_PHONE};

    /**
     * IDコンタクトWidget
     */
    int widgetId = INVALID_ID;

    /**
     * コンタクトView
     */
    private BubbleTextView contactView;

    /**
     * 更新待ちフラグ(BroadCastWaitSign)
     */
    boolean pendingUpdate;

    /**
     * データ保存インターフェイス
     */
    ContactStore store;

    /**
     * ブロードキャストリシーバ
     */
    BroadcastReceiver updateReceiver = new ContactUpdateReceiver(this);

    /**
     * コンストラクタ
     * @param widgetId ウィジェットID
     */
    public ContactWidget(Context context, int widgetId) {
        super(context);
        this.widgetId = widgetId;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates widget_contact into this view itself, so findViewById below searches that
        // layout.
        View view = inflater.inflate(R.layout.widget_contact, this);
        this.contactView = (BubbleTextView) view.findViewById(R.id.contact_view);
        // The store must exist before the load below and before CallClickListener or
        // ContactUpdateReceiver read it.
        this.store = new ContactStore(context);
        ContactInfo contact = this.store.load(this.widgetId);
        if (contact != null) {
            // 選択済みコンタクト
            this.bindContact(contact);
            // With pendingUpdate false, onAttachedToWindow registers no receiver and taps place
            // calls.
            this.pendingUpdate = false;
        } else {
            // 未選択コンタクト
            Bitmap photo = BitmapFactory.decodeResource(this.getResources(), R.drawable.contact_widget_add);
            this.contactView.setIconAndTitle(photo, getResources().getString(R.string.contact_widget_select));
            // The receiver is registered on this path only, while attached (onAttachedToWindow). It
            // unregisters itself once the update arrives.
            this.pendingUpdate = true;
        }

        // The listener reads pendingUpdate at click time, so it follows the flag once the receiver
        // clears it.
        this.contactView.setOnClickListener(new CallClickListener(ContactWidget.this, context));

    }

    /**
     * コンタクトを設定
     * @param contact コンタクト情報
     */
    protected final void bindContact(ContactInfo contact) {
        Bitmap photo = null;
        String photoPath = contact.getPhotoPath();
        // A null or empty path falls back to the contact_photo_none drawable; otherwise the bitmap
        // is read from the saved path.
        if (photoPath == null || photoPath.equals("")) {
            photo = BitmapFactory.decodeResource(this.getResources(), R.drawable.contact_photo_none);
        } else {
            photo = RahmenImageFiles.loadBitmap(this.getContext(), photoPath);
        }
        contactView.setIconAndTitle(photo, contact.getName());
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // again after a move, which takes the widget off and puts it back
        if (this.pendingUpdate) {
            this.getContext().registerReceiver(this.updateReceiver, new IntentFilter(actionContactUpdate));
        }
    }

    /**
     * デタッチ処理 ブロードキャストのライフサイクル用
     */
    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters on every detach. When nothing is registered, unregisterReceiver throws
        // IllegalArgumentException, which is ignored.
        try {
            this.getContext().unregisterReceiver(this.updateReceiver);
        } catch (Exception e) {
            // 例外は無視する
        }
    }

    /**
     * コール許可に対するパーミッション
     */
    public static boolean checkCallPermission(Activity activity) {
        // Returns true below API 23 or when CALL_PHONE is granted. Otherwise it shows a dialog
        // whose CallPermissionDialog callback requests the permission or opens settings, and
        // returns false at once without waiting, so the caller must not act on this click.
        boolean isAllGranted = false;
        // パーミッションチェック
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 23
            if (PermissionChecker.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Message and button labels come from the call_permission_message,
                // permission_allow and permission_not_now resources.
                new com.afollestad.materialdialogs.j(activity)
                            .b(R.string.call_permission_message)
                            .a(r.LIGHT)
                            .c(R.string.permission_allow)
                            .d(R.string.permission_not_now)
                            .a(false)
                            .a(new CallPermissionDialog(activity))
                            .e()
                            .show();
                isAllGranted = false;
            } else {
                isAllGranted = true;
            }
        } else {
            isAllGranted = true;
        }
        return isAllGranted;
    }

}
