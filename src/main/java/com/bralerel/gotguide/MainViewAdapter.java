package com.bralerel.gotguide;

import android.app.Activity;

import java.util.ArrayList;

/**
 * The home grid's adapter. Each entry is {label, key}, and each tile shows the label.
 */
public class MainViewAdapter extends ArrAdapter {

    public MainViewAdapter(ArrayList<String[]> list, Activity act) {
        super(labels(list), act);
    }

    private static String[] labels(ArrayList<String[]> list) {
        String[] labels = new String[list.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = list.get(i)[0];
        }
        return labels;
    }
}
