/*
 * Shows a screen that styles the action bar with the colour string stored in DataPref, sets its
 * title, and fills a single TextView with the text returned by dataPref.getTentang().
 */
package com.obbedor.onlineshop.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;

public class TentangActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tentang);

        DataPref dataPref = new DataPref(this);

        // Color.parseColor throws IllegalArgumentException if the stored colour string cannot be
        // parsed, which would stop onCreate.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle("Tentang Kami");

        TextView textViewTentang = (TextView)findViewById(R.id.textViewTentang);

        textViewTentang.setText(dataPref.getTentang());

    }
}
