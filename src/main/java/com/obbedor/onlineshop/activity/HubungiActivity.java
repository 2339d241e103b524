/*
 * Shows the shop's contact channels from four DataPref values: bbm, sms, wa and line. Each button
 * and its companion view appear only when the stored value is non-empty, with that value as the
 * button label. The sms button opens a message composer through an sms: URI. The other three
 * buttons pass a label and their value to copyData, which copies the value to the clipboard and
 * shows a toast. The layout logic matches FinishActivity's contact block, but the values come from
 * preferences rather than Intent extras.
 */
package com.obbedor.onlineshop.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;

public class HubungiActivity extends AppCompatActivity{
    /**
     * Source of the theme colour and every contact value; it is created first in onCreate because
     * everything after it reads from it.
     */
    DataPref dataPref;
    Button buttonSMS, buttonBBM, buttonWA, buttonLINE;
    View viewSMS, viewBBM, viewWA, viewLINE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hubungi);

        dataPref = new DataPref(this);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle("Hubungi Kami");

        buttonBBM = findViewById(R.id.buttonBBM);
        buttonSMS = findViewById(R.id.buttonSMS);
        buttonWA = findViewById(R.id.buttonWA);
        buttonLINE = findViewById(R.id.buttonLINE);

        viewBBM = findViewById(R.id.viewBBM);
        viewSMS = findViewById(R.id.viewSMS);
        viewLINE = findViewById(R.id.viewLINE);
        viewWA = findViewById(R.id.viewWA);

        // Values are read again from DataPref at each use, including inside the click listeners. A
        // click therefore uses whatever is stored at that moment, not necessarily the label set
        // here. An empty string hides the button and its view.
        if(dataPref.getBbm().equals("")){
            buttonBBM.setVisibility(View.GONE);
            viewBBM.setVisibility(View.GONE);
        } else {
            buttonBBM.setVisibility(View.VISIBLE);
            viewBBM.setVisibility(View.VISIBLE);
            buttonBBM.setText(dataPref.getBbm());
            buttonBBM.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copyData("PIN BBM", dataPref.getBbm());
                }
            });
        }

        if(dataPref.getSms().equals("")){
            buttonSMS.setVisibility(View.GONE);
            viewSMS.setVisibility(View.GONE);
        } else {
            buttonSMS.setVisibility(View.VISIBLE);
            viewSMS.setVisibility(View.VISIBLE);
            buttonSMS.setText(dataPref.getSms());
            buttonSMS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Spaces are removed before building the URI, so "0812 3456" becomes the
                    // address "08123456".
                    String phone = dataPref.getSms().replace(" ", "");
                    startActivity(new Intent(Intent.ACTION_VIEW,  Uri.fromParts("sms", phone, null)));
                }
            });
        }

        if(dataPref.getWa().equals("")){
            buttonWA.setVisibility(View.GONE);
            viewWA.setVisibility(View.GONE);
        } else {
            buttonWA.setVisibility(View.VISIBLE);
            viewWA.setVisibility(View.VISIBLE);
            buttonWA.setText(dataPref.getWa());
            buttonWA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copyData("Nomor WhatsApp", dataPref.getWa());
                }
            });
        }

        if(dataPref.getLine().equals("")){
            buttonLINE.setVisibility(View.GONE);
            viewLINE.setVisibility(View.GONE);
        } else {
            buttonLINE.setVisibility(View.VISIBLE);
            viewLINE.setVisibility(View.VISIBLE);
            buttonLINE.setText(dataPref.getLine());
            buttonLINE.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copyData("ID LINE", dataPref.getLine());
                }
            });
        }
    }

    /**
     * Copies id to the clipboard labelled title and shows a toast with the title. From API 11 it
     * uses ClipData; on older releases the text clipboard keeps only the string.
     */
    @SuppressLint("NewApi")
    public void copyData(String title, String id){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(title, id);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(id);
        }
        Toast.makeText(this.getApplicationContext(), title+" telah disalin.", Toast.LENGTH_SHORT).show();
    }
}
