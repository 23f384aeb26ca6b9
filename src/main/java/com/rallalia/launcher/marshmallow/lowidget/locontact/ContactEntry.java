package com.rallalia.launcher.marshmallow.lowidget.locontact;

import android.graphics.Bitmap;

/**
 * One row of the selection list. It holds the decoded photo in memory; on selection it is turned
 * into a ContactInfo with a saved file path.
 */
public final class ContactEntry {

    /**
     * 連絡先名称
     */
    private String name;

    /**
     * 連絡先電話番号
     */
    private String number;

    /**
     * 連絡先写真
     */
    private Bitmap photo;

    /**
     * コンストラクタ
     */
    public ContactEntry() {
    }

    /**
     * @return name
     */
    public final String getName() {
        return this.name;
    }

    /**
     * @param name セットする name
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * @return number
     */
    public final String getNumber() {
        return this.number;
    }

    /**
     * @param number セットする number
     */
    public final void setNumber(String number) {
        this.number = number;
    }

    /**
     * @return photo
     */
    public final Bitmap getPhoto() {
        return this.photo;
    }

    /**
     * @param photo セットする photo
     */
    public final void setPhoto(Bitmap photo) {
        this.photo = photo;
    }

}
