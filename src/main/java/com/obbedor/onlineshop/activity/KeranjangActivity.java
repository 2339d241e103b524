/*
 * Shows the shopping cart that Cart stores as a JSON object of item entries, and leads the user on
 * to shipping, login or a voucher check. getBarang parses that JSON into BarangItem rows, sums the
 * subtotal (price times qty) and the weight (qty times berat), and shows both in a footer under
 * the list. removeBarang rewrites the stored JSON without one item and then calls getBarang again.
 * Tapping a row opens showPopUp to delete or edit that item. The finish button either opens
 * PengirimanActivity with zeroed voucher extras or first runs GetVoucher, whose server reply fills
 * the same extras; in both cases the weight passed is the one from the latest getBarang.
 */
package com.obbedor.onlineshop.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.onlineshop.MainActivity;
import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.adapter.KeranjangAdapter;
import com.obbedor.onlineshop.app.Config;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.Cart;
import com.obbedor.onlineshop.helper.JSONParser;
import com.obbedor.onlineshop.helper.Rupiah;
import com.obbedor.onlineshop.model.BarangItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class KeranjangActivity extends AppCompatActivity
{
    ListView listViewKeranjang;
    /**
     * Replaced with a fresh list on each non-empty getBarang and handed to the adapter, so row
     * positions in the click listener index into the same list the adapter shows.
     */
    ArrayList<BarangItem> barangItems = new ArrayList<>();
    KeranjangAdapter keranjangAdapter;
    LinearLayout layoutNavigasi;
    LinearLayout layoutVoucher;
    Button buttonBelanja;
    Button buttonSelesai;
    JSONObject cartJson;
    Cart cart;
    /**
     * Footer inflated once in onCreate and reused; getBarang removes it before adding it again, so
     * repeated reloads keep a single footer.
     */
    View viewTotal;
    /**
     * Grams shown in the footer, recomputed from zero in getBarang; e.g. qty 2 with berat 250 adds
     * 500.
     */
    int weight = 0;
    /**
     * Goods total in rupiah, recomputed from zero in each getBarang and not changed by any voucher
     * on this screen.
     */
    int subtotal = 0;
    EditText editTextVoucher;
    /**
     * Raw text of the voucher field, read only when the finish button is clicked.
     */
    String kodevoucher;
    DataPref dataPref;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keranjang);
        dataPref = new DataPref(KeranjangActivity.this);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle("Keranjang Belanja");

        cart = new Cart(KeranjangActivity.this);

        // These views and viewTotal must be assigned before getBarang runs, because it adds the
        // footer and sets the adapter on listViewKeranjang.
        listViewKeranjang = (ListView) findViewById(R.id.listViewKeranjang);
        layoutNavigasi = (LinearLayout) findViewById(R.id.layoutNavigasi);
        layoutVoucher = (LinearLayout) findViewById(R.id.layoutVoucher);

        layoutNavigasi.setBackgroundColor(Color.parseColor(dataPref.getColor()));
        layoutVoucher.setBackgroundColor(Color.parseColor(dataPref.getColor()));

        // Inflated without a parent because the list view attaches it later as a footer.
        viewTotal = getLayoutInflater().inflate(R.layout.layout_total, null);

        editTextVoucher = (EditText) findViewById(R.id.editTextVoucher);

        // If the cart is missing or "{}", this call shows a toast and starts MainActivity instead
        // of filling the list.
        getBarang();

        listViewKeranjang.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                // The footer is added as non-selectable, so the positions delivered here refer to
                // cart rows in barangItems.
                showPopUp(barangItems.get(i).getIdbarang(),
                        barangItems.get(i).getNama(),
                        barangItems.get(i).getHarga(),
                        barangItems.get(i).getGambar());
            }
        });

        buttonBelanja = (Button) findViewById(R.id.buttonBelanja);
        buttonSelesai = (Button) findViewById(R.id.buttonSelesai);

        buttonSelesai.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Hides the keyboard left open by the voucher field before navigating or showing
                // the progress dialog.
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                // Only a logged-in user proceeds. Otherwise LoginActivity gets to=2, which its
                // Login task uses to come back to this cart after a successful login.
                if (dataPref.isLoggedIn()) {
                    kodevoucher = editTextVoucher.getText().toString();

                    // Empty text or a single space counts as no voucher, so the shipping screen
                    // gets an empty voucher id and "0" for type, amount and minimum.
                    if (kodevoucher.equals("") || kodevoucher.equals(" ") || kodevoucher.equals(null)) {
                        Intent i = new Intent(KeranjangActivity.this, PengirimanActivity.class);
                        i.putExtra("berat", weight);

                        String idvoucher = "";
                        String jenisvoucher = "0";
                        String besarvoucher = "0";
                        String minimalvoucher = "0";
                        i.putExtra("idvoucher", idvoucher);
                        i.putExtra("jenisvoucher", jenisvoucher);
                        i.putExtra("besarvoucher", besarvoucher);
                        i.putExtra("minimal", minimalvoucher);

                        startActivity(i);
                    } else {
                        // The voucher check runs in the background, and navigation to
                        // PengirimanActivity then happens only in GetVoucher.onPostExecute after
                        // the user confirms.
                        new GetVoucher().execute(dataPref.getUsername(), kodevoucher);
                    }
                } else {
                    Intent i = new Intent(KeranjangActivity.this, LoginActivity.class);
                    i.putExtra("to", 2);
                    startActivity(i);
                }
            }
        });

        buttonBelanja.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Starts MainActivity as the root of a new task, clearing the current back stack,
                // this cart included.
                Intent i = new Intent(KeranjangActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }

    /**
     * Rebuilds the list and the totals from the stored cart JSON each time it is called: on first
     * load and after each removal. All of harga, qty and berat are stored as strings and parsed
     * with Integer.parseInt. A JSONException is only printed, so rows and totals keep whatever was
     * built before it.
     */
    public void getBarang()
    {
        // Detaching the footer first prevents a second footer on reloads; it is attached again
        // below only when the cart has items.
        listViewKeranjang.removeFooterView(viewTotal);
        subtotal = 0;
        weight = 0;
        try
        {
            if (cart.getCartJson() != null && !cart.getCartJson().equals("{}"))
            {
                cartJson = new JSONObject(cart.getCartJson());
                Log.e("JS", cart.getCartJson());
                barangItems = new ArrayList<>();

                Iterator<String> iterator = cartJson.keys();
                while (iterator.hasNext())
                {
                    String key = iterator.next();

                    JSONObject items = cartJson.getJSONObject(key);

                    BarangItem barangItem = new BarangItem();

                    barangItem.setIdbarang(items.getString("idbarang"));
                    barangItem.setNama(items.getString("nama"));
                    barangItem.setHarga(items.getString("harga"));
                    barangItem.setGambar(items.getString("gambar"));
                    barangItem.setBerat(items.getString("berat"));
                    barangItem.setQty(items.getString("qty"));

                    barangItems.add(barangItem);

                    // Example: harga "15000" with qty "2" adds 30000 to the subtotal.
                    subtotal = subtotal + (Integer.parseInt(items.getString("harga"))
                            * Integer.parseInt(items.getString("qty")));

                    // Example: qty "3" with berat "200" adds 600 grams.
                    weight = weight + (Integer.parseInt(items.getString("qty"))
                            * Integer.parseInt(items.getString("berat")));
                }

                Rupiah rupiah = new Rupiah();
                LinearLayout layoutShipment = (LinearLayout) viewTotal.findViewById(R.id.layoutShipment);
                TextView textViewTotal = (TextView) viewTotal.findViewById(R.id.textViewTotal);
                TextView textViewBerat = (TextView) viewTotal.findViewById(R.id.textViewBerat);
                TextView textViewShipment = (TextView) viewTotal.findViewById(R.id.textViewShipment);
                // The footer layout also has shipping fields; they are hidden here so it shows
                // only weight and goods total.
                textViewShipment.setVisibility(View.GONE);
                layoutShipment.setVisibility(View.GONE);
                textViewBerat.setText(weight + " gram");
                textViewTotal.setText(rupiah.toRupiah(String.valueOf(subtotal)));
                // The false flag makes the footer unclickable. It is added before setAdapter so it
                // appears after the rows.
                listViewKeranjang.addFooterView(viewTotal, null, false);

                // A new adapter over the fresh list replaces the old one on every reload.
                keranjangAdapter = new KeranjangAdapter(KeranjangActivity.this, barangItems);
                listViewKeranjang.setAdapter(keranjangAdapter);
            }
            else
            {
                Toast.makeText(KeranjangActivity.this, "Keranjang Belanja Kosong", Toast.LENGTH_LONG).show();
                Intent i = new Intent(KeranjangActivity.this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a per-item dialog from layout_edit_keranjang with the name, the rupiah price and an
     * image that Picasso loads from Config.URL_IMAGE plus the image name, center-cropped to 300 by
     * 300. Delete calls removeBarang with the item id and closes the dialog. Edit opens
     * BarangActivity for that id and finishes this activity, so the cart is read again by onCreate
     * when it is next opened.
     */
    public void showPopUp(final String idbarang, String nama, String harga, String gambar)
    {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View dialogView = layoutInflater.inflate(R.layout.layout_edit_keranjang, null);
        dialogBuilder.setView(dialogView);

        // The dialog is created before the listeners are set so the delete handler can dismiss it.
        final AlertDialog alertDialog = dialogBuilder.create();

        TextView textViewNama = (TextView) dialogView.findViewById(R.id.textViewNama);
        TextView textViewHarga = (TextView) dialogView.findViewById(R.id.textViewHarga);

        Button buttonHapus = (Button) dialogView.findViewById(R.id.buttonHapus);
        Button buttonEdit = (Button) dialogView.findViewById(R.id.buttonEdit);

        ImageView imageViewGambar = (ImageView) dialogView.findViewById(R.id.imageViewGambar);

        buttonHapus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The removal and reload happen before the dismissal; if the cart becomes empty,
                // getBarang has already started MainActivity.
                removeBarang(idbarang);
                alertDialog.dismiss();
            }
        });

        buttonEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent i = new Intent(KeranjangActivity.this, BarangActivity.class);
                i.putExtra("idbarang", idbarang);
                startActivity(i);
                finish();
            }
        });

        Rupiah rupiah = new Rupiah();

        textViewNama.setText(nama);
        textViewHarga.setText(rupiah.toRupiah(harga));

        Picasso.with(KeranjangActivity.this)
                .load(Config.URL_IMAGE + gambar)
                .resize(300, 300)
                .centerCrop()
                .into(imageViewGambar);

        alertDialog.show();
    }

    /**
     * Copies every entry whose idbarang differs from the given one into a new object keyed by
     * idbarang, saves it with cart.setCartJson, then calls getBarang to redraw. Removing the last
     * item saves "{}", which getBarang treats as an empty cart. All entries with a matching
     * idbarang are dropped, and the rebuilt object uses idbarang as its keys whatever the old keys
     * were.
     */
    public void removeBarang(String idbarang)
    {
        try
        {
            if (cart.getCartJson() != null)
            {
                cartJson = new JSONObject(cart.getCartJson());
                JSONObject newJson = new JSONObject();
                Iterator<String> iterator = cartJson.keys();
                while (iterator.hasNext())
                {
                    String key = iterator.next();

                    JSONObject items = cartJson.getJSONObject(key);
                    if (!items.getString("idbarang").equals(idbarang))
                    {
                        newJson.put(items.getString("idbarang"), items);
                    }
                }
                Log.e("newJS", newJson.toString());
                cart.setCartJson(newJson.toString());
                getBarang();
            }
            else
            {
                // A null cart leaves the stored data untouched and only shows a toast.
                Toast.makeText(KeranjangActivity.this, "KOSONG", Toast.LENGTH_LONG).show();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Posts the store username and the voucher code to Config.URL_GET_VOUCHER through JSONParser.
     * The arguments must be passed as username, then code. Any exception in the background, or a
     * null reply, yields null, which onPostExecute reports as a connection failure.
     */
    class GetVoucher extends AsyncTask<String, String, JSONObject>
    {
        JSONParser jsonParser = new JSONParser();
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(KeranjangActivity.this);
            // The dialog cannot be cancelled, so it blocks further taps until the reply arrives.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Validasi voucher.");
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args)
        {
            try
            {
                HashMap<String, String> params = new HashMap<>();
                params.put("username", args[0]);
                params.put("kodevoucher", args[1]);
                Log.d("request", "starting");

                JSONObject jsonObject = jsonParser.makeHttpRequest(
                        Config.URL_GET_VOUCHER,
                        "POST",
                        params
                );

                if (jsonObject != null) {
                    Log.d("JSON result", jsonObject.toString());

                    return jsonObject;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json)
        {
            // Dismissed first, so every result path, error toasts included, starts without the
            // progress dialog.
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

            if (json != null)
            {
                try
                {
                    // success 1 means the voucher is valid and its details are read below; any
                    // other value shows the server's message. A missing key throws JSONException,
                    // which is only printed.
                    int success = json.getInt("success");
                    String message = json.getString("message");

                    if (success == 1)
                    {
                        String keteranganvoucher = json.getString("keterangan");
                        final String idvoucher = json.getString("idvoucher");
                        final String jenisvoucher = json.getString("jenisvoucher");
                        final String besarvoucher = json.getString("besarvoucher");
                        final String minimalvoucher = json.getString("minimal");

                        // Cannot be cancelled, so the user must choose. "Oke" goes to shipping
                        // with the voucher extras, and "Batal" only closes the dialog and stays on
                        // the cart.
                        final AlertDialog alertDialog = new AlertDialog.Builder(KeranjangActivity.this).create();
                        alertDialog.setCancelable(false);
                        alertDialog.setTitle("Voucher");
                        alertDialog.setMessage("Anda akan menggunakan voucher : \n" + keteranganvoucher);

                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Oke",
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        alertDialog.dismiss();

                                        Intent i = new Intent(KeranjangActivity.this, PengirimanActivity.class);
                                        // weight is read when "Oke" is tapped, so it reflects the
                                        // latest getBarang.
                                        i.putExtra("berat", weight);
                                        i.putExtra("idvoucher", idvoucher);
                                        i.putExtra("jenisvoucher", jenisvoucher);
                                        i.putExtra("besarvoucher", besarvoucher);
                                        i.putExtra("minimal", minimalvoucher);

                                        startActivity(i);
                                    }
                                });

                        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Batal",
                                new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        alertDialog.dismiss();
                                    }
                                });

                        alertDialog.show();
                    }
                    else
                    {
                        Toast.makeText(KeranjangActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(KeranjangActivity.this, "Tidak dapat terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
