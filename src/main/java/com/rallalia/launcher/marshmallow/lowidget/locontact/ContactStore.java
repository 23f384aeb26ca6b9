/*
 * Keeps one contact per widget in the shared preferences file contact_share_pre, keyed by the
 * widget id as a string. save writes name, number and photo path joined as "name;number;path;",
 * load splits that back, and delete drops the entry and its photo file.
 */
package com.rallalia.launcher.marshmallow.lowidget.locontact;

import android.content.Context;
import android.content.SharedPreferences;

public final class ContactStore {

    private SharedPreferences prefs;

    private static String PREFS_NAME = "contact_share_pre";

    /**
     * コンストラクタ
     */
    public ContactStore(Context aContext) {
        this.prefs = aContext.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * ロード処理
     * @param aWidgetId : ウィジットID
     * @return コンタクト情報
     */
    public final ContactInfo load(int aWidgetId) {
        String entry = this.prefs.getString(String.valueOf(aWidgetId), "");
        if (!entry.equals("")) {
            ContactInfo contact = new ContactInfo();
            contact.setId(aWidgetId);

            String[] fields = entry.split(";");
            // split drops the trailing empty field, so "Ann;123;p.png;" gives three fields. Any
            // other count, such as from a value holding its own ';', makes load return null, just
            // as for a missing key.
            if (fields != null && fields.length == 3) {
                contact.setName(fields[0]);
                contact.setNumber(fields[1]);
                contact.setPhotoPath(fields[2]);
                return contact;
            }
        }
        return null;
    }

    /**
     * セーブ処理
     * @param aContact contact
     */
    public final void save(ContactInfo aContact) {
        int id = aContact.getId();
        String name = aContact.getName();
        String number = aContact.getNumber();
        String photoPath = aContact.getPhotoPath();
        StringBuffer buf = new StringBuffer();
        buf.append(name).append(";")
                .append(number).append(";")
                .append(photoPath).append(";");
        // commit writes synchronously, so a load right after sees the value.
        prefs.edit().putString(String.valueOf(id), buf.toString()).commit();
    }

    /**
     * @param context アプリケーションコンテキスト
     * @param aWidgetId : ウィジットID
     */
    public final void delete(Context context, int aWidgetId) {
        // Loaded before the removal so the photo path is still known, and deleteFile then removes
        // that file from the app's private files.
        ContactInfo contact = this.load(aWidgetId);
        prefs.edit().remove(String.valueOf(aWidgetId)).commit();
        if (contact != null) {
            context.deleteFile(contact.getPhotoPath());
        }
    }

}
