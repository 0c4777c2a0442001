package com.bralerel.gotguide;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The home grid's adapter. Each entry is {label, key}, and each tile shows the label.
 */
public class MainViewAdapter extends BaseAdapter {

    ArrayList<String[]> list;
    Activity mainActivity;

    public MainViewAdapter(ArrayList<String[]> list, Activity act) {
        this.list = list;
        mainActivity = act;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mainActivity.getLayoutInflater().inflate(R.layout.spinner_item, null);
        }
        ((TextView) convertView.findViewById(R.id.lvi_text)).setText(list.get(position)[0]);

        return convertView;
    }
}
