/*
 * Builds a bare ListView from one asset folder's file names and starts a screen for the tapped
 * one. onCreate fills entries once and onItemClick reads it by tapped position, so the adapter
 * must keep that order.
 */
package com.bralerel.gotguide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.IOException;

/**
 * Lists the entries of one guide section: the files under the assets folder named by "val",
 * without their extension. An entry opens in DActivity, a map in MapActivity.
 */
public class LActivity extends Activity implements AdapterView.OnItemClickListener {

    String val = null;
    String[] entries;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView below, since Android accepts window features only before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        val = getIntent().getStringExtra("val");
        try {
            entries = getAssets().list(val);
        } catch (IOException e) {
            e.printStackTrace();
            // A folder that can't be listed shows an empty list instead of failing in the loop
            // below.
            entries = new String[0];
        }
        for (int i = 0; i < entries.length; i++) {
            // Each name needs a dot, and only the last one is cut: "a.b.txt" becomes "a.b"; with
            // no dot, lastIndexOf gives -1 and substring throws.
            entries[i] = entries[i].substring(0, entries[i].lastIndexOf('.'));
        }

        ListView listView = new ListView(this);
        listView.setBackgroundResource(R.drawable.background_1);
        listView.setAdapter(new ArrAdapter(entries, this));
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // The Map folder sends the tapped name as both extras; other folders send the folder as
        // "fol" and the name as "val".
        if (val.equalsIgnoreCase("Map")) {
            intent = new Intent(LActivity.this, MapActivity.class);
            intent.putExtra("fol", entries[position]);
        } else {
            intent = new Intent(LActivity.this, DActivity.class);
            intent.putExtra("fol", val);
        }
        intent.putExtra("val", entries[position]);
        startActivity(intent);
        overridePendingTransition(R.anim.righttoleft, R.anim.stable);
    }
}
