/*
 * Adapter that shows each string of the array as one row of the spinner_item layout, reusing
 * recycled row views.
 */
package com.bralerel.gotguide;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class ArrAdapter extends BaseAdapter {

    String[] list;
    Activity activity;

    public ArrAdapter(String[] arr, Activity act) {
        this.list = arr;
        activity=act;
    }

    @Override
    public int getCount() {
        return list.length;
    }

    @Override
    public Object getItem(int position) {
        return list[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows can only be told apart by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // A recycled view is reused as is and only its text is reset; with a null root the
            // layout's own root layout params are not applied.
            convertView = activity.getLayoutInflater().inflate(R.layout.spinner_item, null);
        }
        ((TextView)convertView.findViewById(R.id.lvi_text)).setText(list[position]);

        return convertView;
    }
}
