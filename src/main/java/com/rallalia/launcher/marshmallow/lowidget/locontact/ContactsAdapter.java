/*
 * List adapter over ContactsSelectActivity.contacts, which it reads live on each call, so a sort
 * or reload followed by notifyDataSetChanged shows in the list. Each row is a contact_select_item
 * view with photo, name and number.
 */
package com.rallalia.launcher.marshmallow.lowidget.locontact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallalia.launcher.marshmallow.R;

/**
 * 一覧再構成用のAdapter
 */
final class ContactsAdapter extends BaseAdapter {

    /**
     * アクティビティ(基本的にはContactsSelectActivity)
     */
    final ContactsSelectActivity activity;

    /**
     * コンストラクタ
     */
    public ContactsAdapter(ContactsSelectActivity a, Context context) {
        this.activity = a;
        // Writes the context into the activity's shared field, which getView uses to inflate;
        // ContactsSelectActivity passes itself.
        this.activity.context = context;
    }

    @Override
    public final int getCount() {
        return this.activity.contacts.size();
    }

    @Override
    public final boolean areAllItemsEnabled() {
        // isEnabled is left as in BaseAdapter, so every row still reports enabled and taps reach
        // ContactItemClickListener.
        return false;
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position, not the entry; the click listener reads activity.contacts by
        // position instead.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(this.activity.context);
        View gridView = inflater.inflate(R.layout.contact_select_item, null);
        ImageView image = (ImageView) gridView.findViewById(R.id.contact_photo);
        TextView name = (TextView) gridView.findViewById(R.id.contact_name);
        TextView number = (TextView) gridView.findViewById(R.id.contact_number);
        name.setText(((ContactEntry) this.activity.contacts.get(position)).getName());
        number.setText(((ContactEntry) this.activity.contacts.get(position)).getNumber());
        image.setImageBitmap(((ContactEntry) this.activity.contacts.get(position)).getPhoto());
        return gridView;
    }

}
