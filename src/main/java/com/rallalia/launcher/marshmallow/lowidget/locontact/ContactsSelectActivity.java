/*
 * Activity that lists the device's phone contacts so one can be picked for a contact widget.
 * onCreate checks READ_CONTACTS and shows the permission dialog when it is missing; otherwise it
 * loads and sorts the contacts. It then wires ContactsAdapter and ContactItemClickListener to the
 * shared contacts list. onResume retries the load while the list is empty and the permission has
 * since been granted. The widget id and flags arrive as extras set by start, and the click
 * listener saves the choice through saveContact.
 */
package com.rallalia.launcher.marshmallow.lowidget.locontact;

import android.app.Activity;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.widget.ListView;

import com.afollestad.materialdialogs.r;
import com.rallalia.launcher.marshmallow.R;
import com.rallalia.launcher.marshmallow.launcher.util.StreamUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsSelectActivity extends ListActivity {

    // 連絡先取得用の射影
    private static final String[] PROJECTION = {
        Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_ID, Phone.CONTACT_ID
    };

    /**
     * Passed to the runtime request in ContactsPermissionDialog.
     */
    static final String[] PERMISSIONS = new String[] {android.Manifest.permission.READ_CONTACTS};

    /**
     * Context
     */
    Context context = null;

    /**
     * 連絡先一覧
     */
    List contacts = new ArrayList();

    /**
     * リストビュー(ListActivity.getListView)
     */
    ListView listView = null;

    /**
     * リスト表示用(再構成)
     */
    ContactsAdapter adapter = null;

    /**
     * 初期処理
     * @param savedInstanceState OnSaveValue
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        context = this;
        boolean isAllGranted = false;
        listView = ContactsSelectActivity.this.getListView();

        // パーミッション許可
        if(android.os.Build.VERSION.SDK_INT >= 23) {
            if (PermissionChecker.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS)
                    != PackageManager.PERMISSION_GRANTED) {
                new com.afollestad.materialdialogs.j(this)
                        .b(R.string.contacts_permission_message)
                        .a(r.LIGHT)
                        .c(R.string.permission_allow)
                        .d(R.string.permission_not_now)
                        .a(false)
                        .a(new ContactsPermissionDialog(ContactsSelectActivity.this))
                        .e()
                        .show();
                // Without the permission the list stays empty for now; onResume loads it after the
                // grant.
                isAllGranted = false;
            } else {
                isAllGranted = true;
            }
        } else {
            isAllGranted = true;
        }

        if(isAllGranted) {
            this.loadContacts();
        }
        // An empty list skips the sort. After this, positions in contacts are the positions the
        // list shows and the click listener uses.
        if(this.contacts.size() > 0) {
            Collections.sort(this.contacts, new ContactNameComparator(ContactsSelectActivity.this));
        }
        // The adapter also stores context into the context field, which was already set to this
        // above.
        this.adapter = new ContactsAdapter(ContactsSelectActivity.this, context);
        this.setListAdapter(this.adapter);
        listView.setOnItemClickListener(new ContactItemClickListener(ContactsSelectActivity.this));

        super.onCreate(savedInstanceState);
    }

    /**
     * Resume処理
     */
    @Override
    protected void onResume() {
        super.onResume();
        com.b.a.b_2.b(this);
        // Only an empty list is reloaded, so entries are never added twice. Below API 23 nothing
        // is retried, since there the permission is granted at install.
        if(this.contacts.size() == 0) {
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                if (PermissionChecker.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    this.loadContacts();
                    // In name order, as the first load lists them, and shown.
                    Collections.sort(this.contacts, new ContactNameComparator(ContactsSelectActivity.this));
                    // Needed because the adapter reads the list size live, and the ListView must
                    // be told it changed.
                    this.adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Pause処理
     */
    @Override
    protected void onPause() {
        super.onPause();
        com.b.a.b_2.a(this);
    }

    /**
     * コンタクト保存
     * @param id widget id
     */
    protected final void saveContact(int id, String name, String number, String photoPath) {
        // Writes through a fresh ContactStore on the same preferences file ContactWidget reads;
        // any earlier entry for the id is overwritten.
        ContactStore contactStore = new ContactStore(ContactsSelectActivity.this);
        ContactInfo info = new ContactInfo();
        info.setId(id);
        info.setName(name);
        info.setNumber(number);
        info.setPhotoPath(photoPath);
        contactStore.save(info);
    }

    /**
     * 連絡先読み込み
     */
    private void loadContacts() {
        Bitmap photo = null;
        final ContentResolver contentResolver = context.getContentResolver();
        // Phone.CONTENT_URI gives one row per phone number, so a contact with two numbers appears
        // twice. Column indexes below follow PROJECTION: 0 name, 1 number, 2 photo id, 3 contact
        // id.
        final Cursor c = contentResolver.query(Phone.CONTENT_URI, PROJECTION, null, null, null);
        if (c != null) {
            Long photoId;
            Long contactId;
            while (c.moveToNext()) {
                String number = c.getString(1);
                if (TextUtils.isEmpty(number)) {
                    // 使ってそうなデータのみ対象にする
                    continue;
                }
                String name = c.getString(0);
                contactId = c.getLong(3);
                photoId = c.getLong(2);

                // The photo is opened by contact id; the photo id only decides whether to try.
                if (photoId > 0) {
                    InputStream in;
                    Uri uriBase = Contacts.CONTENT_URI;
                    Uri photoUri = ContentUris.withAppendedId(uriBase, contactId);
                    in = Contacts.openContactPhotoInputStream(contentResolver, photoUri);
                    // A null stream or undecodable data yields a null bitmap, which the check
                    // below catches.
                    photo = BitmapFactory.decodeStream(in);
                    if(in != null) {
                        StreamUtils.closeQuietly(in);
                    }
                }
                // photo is reassigned on both paths, so no entry keeps the previous row's image.
                if (photoId <= 0 || photo == null) {
                    // no photo, or one that cannot be read: the default image
                    photo = BitmapFactory.decodeResource(this.getResources(), R.drawable.contact_photo_default);
                }
                ContactEntry entry = new ContactEntry();
                entry.setName(name);
                entry.setNumber(number);
                entry.setPhoto(photo);
                this.contacts.add(entry);
            }
            c.close();
        }
    }

    /**
     * 開始処理
     * @param activity 開始元
     * @param widgetId ウィジェットID
     * @param isDropWidget ウィジット置き直し
     * @param isUpdateWidget ウィジェット更新(変更場合)
     */
    public static void start(Activity activity, int widgetId, boolean isDropWidget, boolean isUpdateWidget) {
        // Packs the widget id and the two flags that ContactItemClickListener reads to pick which
        // broadcast to send; CallClickListener passes false and true.
        Intent intent = new Intent(activity, ContactsSelectActivity.class);
        intent.putExtra(ContactWidget.extraWidgetId, widgetId);
        intent.putExtra(ContactWidget.extraIsDropWidget, isDropWidget);
        intent.putExtra(ContactWidget.extraIsUpdateWidget, isUpdateWidget);
        activity.startActivity(intent);
    }

}
