/*
 * Shows the order-completed screen. onCreate copies the order message, order code, total, payment
 * method and four contact values (bbm, sms, wa, line) from the launching Intent's extras into
 * fields, then fills the text views. Each contact button and its companion view appear only when
 * that value is non-empty. Tapping the code or the bbm, wa or line button passes a label and value
 * to copyData, which puts the value on the clipboard and shows a toast. The sms button opens a
 * message composer instead, and back opens MainActivity and finishes this screen.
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
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.onlineshop.MainActivity;
import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.Rupiah;

public class FinishActivity extends AppCompatActivity{
    DataPref dataPref;
    TextView textViewMessage, textViewContactMessage, textViewPembayaran, textViewTotalBayar, textViewKode;
    Button buttonSMS, buttonBBM, buttonWA, buttonLINE;
    View viewSMS, viewBBM, viewWA, viewLINE;
    /**
     * Filled once in onCreate from Intent extras; the click listeners read these fields later, so
     * they must be assigned before any button is wired.
     */
    String message, contactMessage, sms, bbm, wa, line , kode, totalbayar, pembayaran;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish);

        dataPref = new DataPref(this);

        // The colour is a stored preference string; Color.parseColor throws
        // IllegalArgumentException unless it has a form such as #RRGGBB.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle("Pemesanan Berhasil");

        // Extra keys do not match the field names: "messagepesanan" fills message, while "message"
        // fills contactMessage.
        Intent i = getIntent();
        message = i.getStringExtra("messagepesanan");
        contactMessage = i.getStringExtra("message");
        kode = i.getStringExtra("kodepesanan");
        sms = i.getStringExtra("sms");
        bbm = i.getStringExtra("bbm");
        wa = i.getStringExtra("wa");
        line = i.getStringExtra("line");
        totalbayar = i.getStringExtra("totalbayar");
        pembayaran = i.getStringExtra("pembayaran");


        buttonBBM = findViewById(R.id.buttonBBM);
        buttonSMS = findViewById(R.id.buttonSMS);
        buttonWA = findViewById(R.id.buttonWA);
        buttonLINE = findViewById(R.id.buttonLINE);

        viewBBM = findViewById(R.id.viewBBM);
        viewSMS = findViewById(R.id.viewSMS);
        viewLINE = findViewById(R.id.viewLINE);
        viewWA = findViewById(R.id.viewWA);

        textViewPembayaran = findViewById(R.id.textViewPembayaran);
        textViewTotalBayar = findViewById(R.id.textViewTotalBayar);
        textViewKode = findViewById(R.id.textViewKode);
        textViewMessage = findViewById(R.id.textViewMessage);
        textViewContactMessage = findViewById(R.id.textViewContactMessage);

        Rupiah rupiah = new Rupiah();

        textViewPembayaran.setText(pembayaran);
        // The raw totalbayar string is formatted by Rupiah.toRupiah for display only; the field
        // keeps the unformatted value.
        textViewTotalBayar.setText(rupiah.toRupiah(totalbayar));
        textViewKode.setText(kode);
        // Tapping the order code copies it under the label "Kode Pemesanan", so the user can paste
        // it elsewhere.
        textViewKode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyData("Kode Pemesanan", kode);
            }
        });
        textViewContactMessage.setText(contactMessage);
        textViewMessage.setText(message);
        // Each contact block below follows the same pattern: an empty string sets both the button
        // and its companion view to GONE, which also frees their layout space; otherwise the value
        // becomes the button label and its click target.
        if(bbm.equals("")){
            buttonBBM.setVisibility(View.GONE);
            viewBBM.setVisibility(View.GONE);
        } else {
            buttonBBM.setVisibility(View.VISIBLE);
            viewBBM.setVisibility(View.VISIBLE);
            buttonBBM.setText(bbm);
            buttonBBM.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copyData("PIN BBM", bbm);
                }
            });
        }

        if(sms.equals("")){
            buttonSMS.setVisibility(View.GONE);
            viewSMS.setVisibility(View.GONE);
        } else {
            buttonSMS.setVisibility(View.VISIBLE);
            viewSMS.setVisibility(View.VISIBLE);
            buttonSMS.setText(sms);
            buttonSMS.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Spaces are stripped, so a label such as "0812 3456" becomes the sms address
                    // "08123456".
                    String phone = sms.replace(" ", "");
                    // Uri.fromParts builds an sms: URI with that number, and ACTION_VIEW lets the
                    // system pick an app to compose a message.
                    startActivity(new Intent(Intent.ACTION_VIEW,  Uri.fromParts("sms", phone, null)));
                }
            });
        }

        if(wa.equals("")){
            buttonWA.setVisibility(View.GONE);
            viewWA.setVisibility(View.GONE);
        } else {
            buttonWA.setVisibility(View.VISIBLE);
            viewWA.setVisibility(View.VISIBLE);
            buttonWA.setText(wa);
            buttonWA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copyData("Nomor WhatsApp", wa);
                }
            });
        }

        if(line.equals("")){
            buttonLINE.setVisibility(View.GONE);
            viewLINE.setVisibility(View.GONE);
        } else {
            buttonLINE.setVisibility(View.VISIBLE);
            viewLINE.setVisibility(View.VISIBLE);
            buttonLINE.setText(line);
            buttonLINE.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    copyData("ID LINE", line);
                }
            });
        }
    }

    /**
     * Copies id to the clipboard under title, then shows a toast naming title so the user sees
     * which value was copied.
     */
    @SuppressLint("NewApi")
    public void copyData(String title, String id){
        // From API 11 the content clipboard takes a labelled ClipData; older releases only have
        // the text clipboard, which stores the bare string and drops the title.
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

    /**
     * Back opens MainActivity and finishes this screen instead of the default behaviour of
     * returning to the previous activity.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
    }
}
