package com.rallalia.launcher.marshmallow.lowidget.locontact;

/**
 * Stored form of one widget's contact. id is the widget id and the ContactStore key; photoPath is
 * the file written by RahmenImageFiles.saveBitmap.
 */
public final class ContactInfo {

    /**
     * ウィジェット番号
     */
    private int id;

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
    private String photoPath;

    /**
     * コンストラクタ
     */
    public ContactInfo() {
    }

    /**
     * @return id
     */
    public final int getId() {
        return this.id;
    }

    /**
     * @param id セットする id
     */
    public final void setId(int id) {
        this.id = id;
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
     * @return photoPath
     */
    public final String getPhotoPath() {
        return this.photoPath;
    }

    /**
     * @param photoPath セットする photoPath
     */
    public final void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

}
