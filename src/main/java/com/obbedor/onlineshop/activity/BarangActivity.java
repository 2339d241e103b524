/*
 * Shows one product's detail screen and lets the user put a chosen quantity of one variant into
 * the shared cart. The product's strings come either from the launching Intent's extras or, when
 * only idbarang is passed, from a POST request run by GetBarang. Both paths fill the same fields
 * and build variasiItems, whose indices match the spinner positions. The buy button writes one
 * JSON entry per idbarang into the cart string held by Cart and opens KeranjangActivity. cekDibeli
 * reads that cart back to prefill quantity, spinner selection and note whenever this product is
 * already in it.
 */
package com.obbedor.onlineshop.activity;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.Config;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.Cart;
import com.obbedor.onlineshop.helper.JSONParser;
import com.obbedor.onlineshop.helper.Rupiah;
import com.obbedor.onlineshop.model.VariasiItem;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarangActivity extends AppCompatActivity {
    /**
     * Product values are kept as raw strings from either the extras or the server response, and
     * are parsed only where a number is needed.
     */
    String idbarang, nama, harga, jumlah, berat, deskripsi, gambar, harga_lama, link_bukalapak, link_tokopedia, link_shopee;
    /**
     * Five fixed variant slots, each a count string and a name string. Every count must parse as
     * an integer, because each one is passed to Integer.parseInt when variasiItems is built.
     */
    String variasi1_jumlah, variasi1_nama, variasi2_jumlah, variasi2_nama, variasi3_jumlah, variasi3_nama, variasi4_jumlah, variasi4_nama, variasi5_jumlah,
            variasi5_nama;
    /**
     * Free-text note taken from editTextKeterangan on each buy click and stored in the cart entry.
     */
    String keterangan = null;

    Button buttonBeli, buttonSave, buttonBeliBukalapak, buttonBeliTokopedia, buttonBeliShopee, buttonCopy;
    EditText editTextQty, editTextKeterangan;
    ImageButton imageButtonPlus, imageButtonMin;
    TextView textViewDibeli, textViewNama, textViewHarga, textViewHargaLama, textViewJumlah, textViewBerat, textViewDeskripsi;
    ImageView imageViewGambar;
    LinearLayout layoutBeli;
    Spinner spinnerStok;

    Rupiah rupiah;
    Cart cart;
    DataPref dataPref;

    /**
     * The whole cart, parsed from Cart's stored string: a JSON object whose keys are idbarang
     * values and whose values are item entries.
     */
    JSONObject cartJson;

    /**
     * Only the slots whose count is above zero, in slot order. A spinner position is used directly
     * as an index here, so this list and the spinner adapter must always be rebuilt together.
     */
    ArrayList<VariasiItem> variasiItems = new ArrayList<>();

    /**
     * Per-slot quantities written into the cart entry. On each buy click all five are reset, and
     * only the chosen slot receives the typed quantity.
     */
    String qty1 = "0";
    String qty2 = "0";
    String qty3 = "0";
    String qty4 = "0";
    String qty5 = "0";

    /**
     * selectedVariasi holds the chosen variant name in upper case, and namaKeterangan holds the
     * note wrapped in parentheses. Both are appended to the product name stored in the cart.
     */
    String selectedVariasi = "", namaKeterangan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barang);

        dataPref = new DataPref(BarangActivity.this);
        // The theme color is a string from DataPref parsed with Color.parseColor, so it must be a
        // format that method accepts or parsing throws.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));
        getSupportActionBar().setElevation(0);

        rupiah = new Rupiah();
        cart = new Cart(this);

        imageViewGambar = (ImageView) findViewById(R.id.imageViewGambar);
        textViewNama = (TextView) findViewById(R.id.textViewNama);
        textViewHarga = (TextView) findViewById(R.id.textViewHarga);
        textViewHargaLama = (TextView) findViewById(R.id.textViewHargaLama);
        textViewHargaLama.setPaintFlags(textViewHargaLama.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // strike-through
        textViewJumlah = (TextView) findViewById(R.id.textViewJumlah);
        textViewBerat = (TextView) findViewById(R.id.textViewBerat);
        textViewDeskripsi = (TextView) findViewById(R.id.textViewDeskripsi);
        textViewDibeli = (TextView) findViewById(R.id.textViewDibeli);
        buttonBeli = (Button) findViewById(R.id.buttonBeli);
        buttonSave = (Button) findViewById(R.id.buttonSave);
        buttonCopy = (Button) findViewById(R.id.buttonCopy);
        buttonBeliBukalapak = (Button) findViewById(R.id.buttonBeliBukalapak);
        buttonBeliTokopedia = (Button) findViewById(R.id.buttonBeliTokopedia);
        buttonBeliShopee = (Button) findViewById(R.id.buttonBeliShopee);
        editTextQty = (EditText) findViewById(R.id.editTextQty);
        editTextKeterangan = (EditText) findViewById(R.id.editTextKeterangan);
        layoutBeli = (LinearLayout) findViewById(R.id.layoutBeli);
        layoutBeli.setBackgroundColor(Color.parseColor(dataPref.getColor()));
        spinnerStok = (Spinner) findViewById(R.id.spinnerStok);
        imageButtonMin = (ImageButton) findViewById(R.id.imageButtonMin);
        imageButtonPlus = (ImageButton) findViewById(R.id.imageButtonPlus);


        Intent i = getIntent();
        // The "nama" extra decides the path. If it is present the whole product arrived in the
        // Intent; otherwise only idbarang is read and the rest is fetched.
        if (i.hasExtra("nama")) {
            idbarang = i.getStringExtra("idbarang");
            nama = i.getStringExtra("nama");
            harga = i.getStringExtra("harga");
            jumlah = i.getStringExtra("jumlah");
            berat = i.getStringExtra("berat");
            deskripsi = i.getStringExtra("deskripsi");
            gambar = i.getStringExtra("gambar");
            harga_lama = i.getStringExtra("harga_lama");
            link_bukalapak = i.getStringExtra("link_bukalapak");
            link_tokopedia = i.getStringExtra("link_tokopedia");
            link_shopee = i.getStringExtra("link_shopee");

            variasi1_jumlah = i.getStringExtra("variasi1_jumlah");
            variasi1_nama = i.getStringExtra("variasi1_nama");
            variasi2_jumlah = i.getStringExtra("variasi2_jumlah");
            variasi2_nama = i.getStringExtra("variasi2_nama");
            variasi3_jumlah = i.getStringExtra("variasi3_jumlah");
            variasi3_nama = i.getStringExtra("variasi3_nama");
            variasi4_jumlah = i.getStringExtra("variasi4_jumlah");
            variasi4_nama = i.getStringExtra("variasi4_nama");
            variasi5_jumlah = i.getStringExtra("variasi5_jumlah");
            variasi5_nama = i.getStringExtra("variasi5_nama");

            variasiItems = new ArrayList<>();
            // A slot becomes a spinner entry only when its count is above zero. For counts
            // "3","0","5","0","0", variasiItems holds ids 1 and 3, so spinner position 1 maps to
            // variant id 3.
            if (Integer.parseInt(variasi1_jumlah) > 0) {
                VariasiItem tempVariasiItem = new VariasiItem();
                tempVariasiItem.setVariasi_id(1);
                tempVariasiItem.setVariasi_nama(variasi1_nama);
                tempVariasiItem.setVariasi_jumlah(variasi1_jumlah);

                variasiItems.add(tempVariasiItem);
            }
            if (Integer.parseInt(variasi2_jumlah) > 0) {
                VariasiItem tempVariasiItem = new VariasiItem();
                tempVariasiItem.setVariasi_id(2);
                tempVariasiItem.setVariasi_nama(variasi2_nama);
                tempVariasiItem.setVariasi_jumlah(variasi2_jumlah);

                variasiItems.add(tempVariasiItem);
            }
            if (Integer.parseInt(variasi3_jumlah) > 0) {
                VariasiItem tempVariasiItem = new VariasiItem();
                tempVariasiItem.setVariasi_id(3);
                tempVariasiItem.setVariasi_nama(variasi3_nama);
                tempVariasiItem.setVariasi_jumlah(variasi3_jumlah);

                variasiItems.add(tempVariasiItem);
            }
            if (Integer.parseInt(variasi4_jumlah) > 0) {
                VariasiItem tempVariasiItem = new VariasiItem();
                tempVariasiItem.setVariasi_id(4);
                tempVariasiItem.setVariasi_nama(variasi4_nama);
                tempVariasiItem.setVariasi_jumlah(variasi4_jumlah);

                variasiItems.add(tempVariasiItem);
            }
            if (Integer.parseInt(variasi5_jumlah) > 0) {
                VariasiItem tempVariasiItem = new VariasiItem();
                tempVariasiItem.setVariasi_id(5);
                tempVariasiItem.setVariasi_nama(variasi5_nama);
                tempVariasiItem.setVariasi_jumlah(variasi5_jumlah);

                variasiItems.add(tempVariasiItem);
            }

            List<String> variasiLabel = new ArrayList<>();
            // Looping through each variation
            for (int x = 0; x < variasiItems.size(); x++) {
                // The label is the name followed by the count in parentheses, for example "Merah"
                // with "3" gives "Merah (3)". A null, empty or single-space name shows the count
                // alone.
                if (!"".equals(variasiItems.get(x).getVariasi_nama()) && !" ".equals(variasiItems.get(x).getVariasi_nama()) && variasiItems.get(x).getVariasi_nama() != null) {
                    variasiLabel.add(variasiItems.get(x).getVariasi_nama() + " (" + variasiItems.get(x).getVariasi_jumlah() + ")");
                } else {
                    variasiLabel.add(variasiItems.get(x).getVariasi_jumlah());
                }
            }

            // Creating adapter for spinner
            ArrayAdapter<String> variasiAdapter = new ArrayAdapter<String>(BarangActivity.this, R.layout.spinner_small, variasiLabel);

            // Drop down layout style
            variasiAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

            // attaching data adapter to spinner
            spinnerStok.setAdapter(variasiAdapter);

            textViewNama.setText(nama);
            textViewHarga.setText(rupiah.toRupiah(harga));

            // The struck-through old price is filled only when harga_lama is not exactly "0";
            // otherwise the view keeps whatever the layout gives it.
            if (!harga_lama.equals("0")) {
                textViewHargaLama.setText(rupiah.toRupiah(harga_lama));
            }

            textViewJumlah.setText(jumlah);
            textViewBerat.setText(berat + " gram");
            textViewDeskripsi.setText(deskripsi);

            // The image URL is a fixed base path plus the gambar file name, and the no_image
            // drawable shows while Picasso loads it.
            Picasso.with(BarangActivity.this).load(Config.URL_IMAGE + gambar).placeholder(R.drawable.no_image).into(imageViewGambar);

            // Each external link button is shown and wired only when its link is neither empty nor
            // a single space; otherwise it is left as the layout sets it.
            if (!link_bukalapak.equals("") && !link_bukalapak.equals(" ")) {
                buttonBeliBukalapak.setVisibility(View.VISIBLE);
                buttonBeliBukalapak.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(link_bukalapak));
                        startActivity(i);
                    }
                });
            }
            if (!link_tokopedia.equals("") && !link_tokopedia.equals(" ")) {
                buttonBeliTokopedia.setVisibility(View.VISIBLE);
                buttonBeliTokopedia.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(link_tokopedia));
                        startActivity(i);
                    }
                });
            }
            if (!link_shopee.equals("") && !link_shopee.equals(" ")) {
                buttonBeliShopee.setVisibility(View.VISIBLE);
                buttonBeliShopee.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(link_shopee));
                        startActivity(i);
                    }
                });
            }
        } else {
            idbarang = i.getStringExtra("idbarang");

            // Only idbarang and the stored username are sent. Every other field, and the spinner
            // adapter, stay unset until onPostExecute fills them.
            new GetBarang().execute(dataPref.getUsername(), idbarang);
        }

        // Here cekDibeli can only restore cart data for the extras path, because in the fetch path
        // the spinner has no adapter yet. onPostExecute calls it again after filling the spinner.
        cekDibeli();

        buttonBeli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity is read as typed; it is checked for emptiness and range only
                // further down.
                final String qty = editTextQty.getText().toString();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Nothing is selected while the product is loading or when no variant is in stock.
                if (spinnerStok.getSelectedItemPosition() < 0) {
                    return;
                }
                // The spinner position indexes variasiItems directly, which is valid only because
                // both were built from the same list in the same order.
                final int selectedVariasiId = variasiItems.get(spinnerStok.getSelectedItemPosition()).getVariasi_id();
                final String selectedJumlah = variasiItems.get(spinnerStok.getSelectedItemPosition()).getVariasi_jumlah();
                final String selectedVariasiNama = variasiItems.get(spinnerStok.getSelectedItemPosition()).getVariasi_nama();

                selectedVariasi = variasiItems.get(spinnerStok.getSelectedItemPosition()).getVariasi_nama();
                // The variant name is upper-cased only for the display name stored in the cart;
                // variasi_nama keeps the original case.
                selectedVariasi = selectedVariasi.toUpperCase();

                keterangan = editTextKeterangan.getText().toString();
                namaKeterangan = "";
                // A note is added only when non-empty. For example, note "XL" gives " (XL)", and
                // no note gives an empty suffix.
                if (!keterangan.equals(null) && !keterangan.equals("")) {
                    namaKeterangan = " (" + keterangan + ")";
                }

                // All slots are reset on every click so a quantity from an earlier click with
                // another variant is not carried into this entry.
                qty1 = "0";
                qty2 = "0";
                qty3 = "0";
                qty4 = "0";
                qty5 = "0";
                if (selectedVariasiId == 1) {
                    qty1 = qty;
                } else if (selectedVariasiId == 2) {
                    qty2 = qty;
                } else if (selectedVariasiId == 3) {
                    qty3 = qty;
                } else if (selectedVariasiId == 4) {
                    qty4 = qty;
                } else if (selectedVariasiId == 5) {
                    qty5 = qty;
                }

                // An empty quantity, or one below 1, is ignored without any message. For a variant
                // with stock "5", typing "6" shows the stock toast and typing "2" writes the
                // entry.
                if (!qty.equals("") && Integer.parseInt(qty) >= 1) {
                    if (Integer.parseInt(qty) <= Integer.parseInt(selectedJumlah)) {
                        JSONObject tempJson = new JSONObject();
                        try {
                            tempJson.put("idbarang", idbarang);
                            // The cart display name is the product name, the upper-cased variant
                            // and the optional note. For example, "Kaos", "merah" and note "XL"
                            // give "Kaos MERAH (XL)".
                            tempJson.put("nama", nama + " " + selectedVariasi + namaKeterangan);
                            tempJson.put("harga", harga);
                            tempJson.put("berat", berat);
                            tempJson.put("gambar", gambar);
                            tempJson.put("qty", qty);
                            tempJson.put("variasi1_jumlah", qty1);
                            tempJson.put("variasi2_jumlah", qty2);
                            tempJson.put("variasi3_jumlah", qty3);
                            tempJson.put("variasi4_jumlah", qty4);
                            tempJson.put("variasi5_jumlah", qty5);
                            tempJson.put("variasi_id", selectedVariasiId);
                            tempJson.put("variasi_nama", selectedVariasiNama);
                            // The spinner position is stored so cekDibeli can reselect the same
                            // variant when the screen is opened again.
                            tempJson.put("variasi_position", spinnerStok.getSelectedItemPosition());
                            tempJson.put("keterangan", keterangan);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        try {
                            // The existing cart is loaded, or a new one is started when none is
                            // stored. put replaces any entry under the same idbarang, so a product
                            // holds one cart entry and choosing another variant overwrites the
                            // earlier one.
                            if (cart.getCartJson() == null) {
                                cartJson = new JSONObject();
                            } else {
                                cartJson = new JSONObject(cart.getCartJson());
                            }
                            cartJson.put(idbarang, tempJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Log.e("JS: ", cartJson.toString());
                        // The whole cart is written back as one serialized string before the cart
                        // screen is opened.
                        cart.setCartJson(cartJson.toString());

                        startActivity(new Intent(BarangActivity.this, KeranjangActivity.class));
                    } else {
                        Toast.makeText(BarangActivity.this, "Jumlah barang tidak boleh melebihi stok tersedia.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        buttonCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyData();
            }
        });

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage(Config.URL_IMAGE + gambar);
            }
        });

        imageButtonMin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String qty = editTextQty.getText().toString();
                // An empty quantity field, or one with no variant selected, is left untouched by the
                // minus button.
                if (!qty.equals("") && spinnerStok.getSelectedItemPosition() >= 0) {
                    String selectedJumlah = variasiItems.get(spinnerStok.getSelectedItemPosition()).getVariasi_jumlah();
                    // At 1 the value stays 1. Below 1 it is set to 0, above the variant's stock it
                    // drops to the stock, and otherwise it is decreased by one. With stock 5, "7"
                    // becomes "5", "3" becomes "2" and "1" stays "1".
                    if (Integer.valueOf(qty) != 1) {
                        if (Integer.valueOf(qty) < 1) {
                            qty = "0";
                        } else if (Integer.valueOf(qty) > Integer.valueOf(selectedJumlah)) {
                            qty = selectedJumlah;
                        } else {
                            qty = String.valueOf(Integer.parseInt(qty) - 1);
                        }
                    }
                    editTextQty.setText(qty);
                }
            }
        });

        imageButtonPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String qty = editTextQty.getText().toString();
                if (!qty.equals("") && spinnerStok.getSelectedItemPosition() >= 0) {
                    String selectedJumlah = variasiItems.get(spinnerStok.getSelectedItemPosition()).getVariasi_jumlah();
                    // Below stock the value is increased by one, above stock it is capped at the
                    // stock, and at stock it is unchanged. With stock 5, "4" becomes "5", "5"
                    // stays "5" and "9" becomes "5".
                    if (Integer.valueOf(qty) != Integer.valueOf(selectedJumlah)) {
                        if (Integer.valueOf(qty) < Integer.valueOf(selectedJumlah)) {
                            qty = String.valueOf(Integer.parseInt(qty) + 1);
                        } else if (Integer.valueOf(qty) > Integer.valueOf(selectedJumlah)) {
                            qty = selectedJumlah;
                        }
                    }
                    editTextQty.setText(qty);
                }
            }
        });
    }

    /**
     * Scans every cart entry and compares its stored idbarang field with this product's idbarang.
     * On a match it shows textViewDibeli and restores quantity, spinner position and note. A
     * missing field throws and ends the scan.
     */
    public void cekDibeli() {
        try {
            if (cart.getCartJson() != null) {
                cartJson = new JSONObject(cart.getCartJson());

                Iterator<String> iterator = cartJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    JSONObject items = cartJson.getJSONObject(key);
                    String idb = items.getString("idbarang");
                    if (idb.equals(idbarang)) {
                        textViewDibeli.setVisibility(View.VISIBLE);
                        editTextQty.setText(items.getString("qty"));
                        // variasi_position was saved as an int and is read back as a string here,
                        // then parsed to select the spinner row.
                        spinnerStok.setSelection(Integer.valueOf(items.getString("variasi_position")));
                        editTextKeterangan.setText(items.getString("keterangan"));
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //    Copy deskripsi barang
    public void copyData() {
        // The copied text is the name, the formatted price, the weight with " gram", a blank line,
        // and then the description.
        String data_barang = nama + "\n" +
                rupiah.toRupiah(harga) + "\n" +
                berat + " gram\n" +
                "\n" +
                deskripsi;
        // From API level 11 the android.content clipboard with ClipData is used; older devices
        // fall back to the plain-text android.text clipboard.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText(nama, data_barang);
            clipboard.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(data_barang);
        }

        Toast.makeText(getApplicationContext(), "Deskripsi telah disalin.", Toast.LENGTH_SHORT).show();
    }

    //    Save gambar barang
    public void saveImage(String url) {
        // The Gambar folder is created at the external storage root with a single mkdir, and its
        // result is not checked.
        File folder = new File(Environment.getExternalStorageDirectory() + "/Gambar");
        //check if folder exist, if it does not exist then make that folder
        if (!folder.exists()) {
            folder.mkdir();
        }

        Uri source = Uri.parse(url);
        DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(source);
        // The saved file keeps the last path segment of the URL as its name, so saving the same
        // image again targets the same path.
        File destinationFile = new File(Environment.getExternalStorageDirectory() + "/Gambar/" + source.getLastPathSegment());
        request.setDestinationUri(Uri.fromFile(destinationFile));
        // DownloadManager runs the transfer in the background, so the toast below appears right
        // after queuing, before the file exists.
        manager.enqueue(request);

        Toast.makeText(BarangActivity.this, "Menyimpan gambar. Gambar disimpan di folder Gambar.", Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);

        //check for cart not null
        MenuItem menuItemCart = menu.findItem(R.id.action_cart);
        // The cart icon with the notification badge is shown only when a stored cart exists and is
        // not the empty object "{}".
        if (cart.getCartJson() != null && !cart.getCartJson().equals("{}")) {
            menuItemCart.setIcon(R.mipmap.ic_cart_notif);
        } else {
            menuItemCart.setIcon(R.mipmap.ic_cart);
        }

        // The first item in the inflated menu is always hidden on this screen.
        menu.getItem(0).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;
        switch (item.getItemId()) {
            case R.id.action_info:
                i = new Intent(BarangActivity.this, InfoActivity.class);
                startActivity(i);
                break;
            case R.id.action_cart:
                // The cart screen opens only for a non-empty cart, using the same test as the icon
                // choice in onCreateOptionsMenu.
                if (cart.getCartJson() != null && !cart.getCartJson().equals("{}")) {
                    i = new Intent(BarangActivity.this, KeranjangActivity.class);
                    startActivity(i);
                } else {
                    Toast.makeText(BarangActivity.this, "Keranjang Belanja Kosong", Toast.LENGTH_LONG).show();
                }
                break;
        }
        return true;
    }


    /**
     * Fetches one product by username and idbarang. doInBackground returns the parsed response, or
     * null on an exception or an empty result, and onPostExecute applies it to the screen on the
     * main thread.
     */
    class GetBarang extends AsyncTask<String, String, JSONObject> {

        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("username", args[0]);
                // args must hold the username first and idbarang second, matching the execute
                // calls.
                params.put("idbarang", args[1]);

                Log.d("request", "starting");
                JSONObject object = jsonParser.makeHttpRequest(
                        Config.URL_GET_PRODUCT,
                        "POST", params);

                if (object != null) {
                    Log.d("JSON result", object.toString());
                    return object;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            if (json != null) {
                try {
                    int success = json.getInt("success");
                    // The message value is not used, but getString throws when the key is absent,
                    // which skips the whole update.
                    json.getString("message");

                    // Only success equal to 1 updates the screen; any other value leaves the
                    // screen empty.
                    if (success == 1) {
                        JSONArray barangArray = json.getJSONArray("barang");

                        // Only the first element of the "barang" array is used.
                        JSONObject barangJson = barangArray.getJSONObject(0);

                        idbarang = barangJson.getString("idbarang");
                        nama = barangJson.getString("nama");
                        harga = barangJson.getString("harga");
                        jumlah = barangJson.getString("jumlah");
                        berat = barangJson.getString("berat");
                        deskripsi = barangJson.getString("deskripsi");
                        gambar = barangJson.getString("gambar");
                        harga_lama = barangJson.getString("harga_lama");
                        link_bukalapak = barangJson.getString("link_bukalapak");
                        link_tokopedia = barangJson.getString("link_tokopedia");
                        link_shopee = barangJson.getString("link_shopee");

                        variasi1_jumlah = barangJson.getString("variasi1_jumlah");
                        variasi1_nama = barangJson.getString("variasi1_nama");
                        variasi2_jumlah = barangJson.getString("variasi2_jumlah");
                        variasi2_nama = barangJson.getString("variasi2_nama");
                        variasi3_jumlah = barangJson.getString("variasi3_jumlah");
                        variasi3_nama = barangJson.getString("variasi3_nama");
                        variasi4_jumlah = barangJson.getString("variasi4_jumlah");
                        variasi4_nama = barangJson.getString("variasi4_nama");
                        variasi5_jumlah = barangJson.getString("variasi5_jumlah");
                        variasi5_nama = barangJson.getString("variasi5_nama");

                        // variasiItems and the spinner adapter are rebuilt together from the
                        // fetched counts, using the same rules as the extras path in onCreate.
                        variasiItems = new ArrayList<>();
                        if (Integer.parseInt(variasi1_jumlah) > 0) {
                            VariasiItem tempVariasiItem = new VariasiItem();
                            tempVariasiItem.setVariasi_id(1);
                            tempVariasiItem.setVariasi_nama(variasi1_nama);
                            tempVariasiItem.setVariasi_jumlah(variasi1_jumlah);

                            variasiItems.add(tempVariasiItem);
                        }
                        if (Integer.parseInt(variasi2_jumlah) > 0) {
                            VariasiItem tempVariasiItem = new VariasiItem();
                            tempVariasiItem.setVariasi_id(2);
                            tempVariasiItem.setVariasi_nama(variasi2_nama);
                            tempVariasiItem.setVariasi_jumlah(variasi2_jumlah);

                            variasiItems.add(tempVariasiItem);
                        }
                        if (Integer.parseInt(variasi3_jumlah) > 0) {
                            VariasiItem tempVariasiItem = new VariasiItem();
                            tempVariasiItem.setVariasi_id(3);
                            tempVariasiItem.setVariasi_nama(variasi3_nama);
                            tempVariasiItem.setVariasi_jumlah(variasi3_jumlah);

                            variasiItems.add(tempVariasiItem);
                        }
                        if (Integer.parseInt(variasi4_jumlah) > 0) {
                            VariasiItem tempVariasiItem = new VariasiItem();
                            tempVariasiItem.setVariasi_id(4);
                            tempVariasiItem.setVariasi_nama(variasi4_nama);
                            tempVariasiItem.setVariasi_jumlah(variasi4_jumlah);

                            variasiItems.add(tempVariasiItem);
                        }
                        if (Integer.parseInt(variasi5_jumlah) > 0) {
                            VariasiItem tempVariasiItem = new VariasiItem();
                            tempVariasiItem.setVariasi_id(5);
                            tempVariasiItem.setVariasi_nama(variasi5_nama);
                            tempVariasiItem.setVariasi_jumlah(variasi5_jumlah);

                            variasiItems.add(tempVariasiItem);
                        }

                        List<String> variasiLabel = new ArrayList<>();
                        // Looping through each variation
                        for (int x = 0; x < variasiItems.size(); x++) {
                            if (!"".equals(variasiItems.get(x).getVariasi_nama()) && !" ".equals(variasiItems.get(x).getVariasi_nama()) && variasiItems.get(x).getVariasi_nama() != null) {
                                variasiLabel.add(variasiItems.get(x).getVariasi_nama() + " (" + variasiItems.get(x).getVariasi_jumlah() + ")");
                            } else {
                                variasiLabel.add(variasiItems.get(x).getVariasi_jumlah());
                            }
                        }

                        // Creating adapter for spinner
                        ArrayAdapter<String> variasiAdapter = new ArrayAdapter<String>(BarangActivity.this, R.layout.spinner_small, variasiLabel);

                        // Drop down layout style
                        variasiAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

                        // attaching data adapter to spinner
                        spinnerStok.setAdapter(variasiAdapter);

                        textViewNama.setText(nama);
                        textViewHarga.setText(rupiah.toRupiah(harga));

                        if (!harga_lama.equals("0")) {
                            textViewHargaLama.setText(rupiah.toRupiah(harga_lama));
                        }

                        textViewJumlah.setText(jumlah);
                        textViewBerat.setText(berat + " gram");
                        textViewDeskripsi.setText(deskripsi);

                        Picasso.with(BarangActivity.this).load(Config.URL_IMAGE + gambar).placeholder(R.drawable.no_image).into(imageViewGambar);

                        if (!link_bukalapak.equals("") && !link_bukalapak.equals(" ")) {
                            buttonBeliBukalapak.setVisibility(View.VISIBLE);
                            buttonBeliBukalapak.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(link_bukalapak));
                                    startActivity(i);
                                }
                            });
                        }
                        if (!link_tokopedia.equals("") && !link_tokopedia.equals(" ")) {
                            buttonBeliTokopedia.setVisibility(View.VISIBLE);
                            buttonBeliTokopedia.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(link_tokopedia));
                                    startActivity(i);
                                }
                            });
                        }
                        if (!link_shopee.equals("") && !link_shopee.equals(" ")) {
                            buttonBeliShopee.setVisibility(View.VISIBLE);
                            buttonBeliShopee.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent i = new Intent(Intent.ACTION_VIEW);
                                    i.setData(Uri.parse(link_shopee));
                                    startActivity(i);
                                }
                            });
                        }

                        // cekDibeli runs after the adapter is set, so the stored variasi_position
                        // can select an existing spinner row.
                        cekDibeli();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(BarangActivity.this, "Tidak dapat terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
