/*
 * Shows the store's info screen: it reads the theme color and store name from DataPref, paints and
 * flattens the action bar in that color, titles it, and writes a one-line text naming the store.
 */
package com.obbedor.onlineshop.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;

public class InfoActivity extends AppCompatActivity {

    DataPref dataPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        dataPref = new DataPref(this);

        // Color.parseColor throws IllegalArgumentException unless the stored value is a color
        // string such as "#E91E63".
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle("Info");

        TextView textViewInfo = (TextView) findViewById(R.id.textViewInfo);
        textViewInfo.setText("Aplikasi toko online " + dataPref.getNamaToko());
    }
}
