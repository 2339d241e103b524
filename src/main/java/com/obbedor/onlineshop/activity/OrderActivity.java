/*
 * Shows the saved cart as an order summary and submits it as an order. onCreate copies the
 * shipping, address and voucher extras from the launching Intent into fields. getBarang then
 * rebuilds the item list from the cart JSON, adds up prices, applies the voucher and attaches a
 * totals footer. The process button copies the cart JSON into data and runs SendOrder, which posts
 * it with those fields on a background thread; on success it clears the cart, stores the returned
 * order code and opens FinishActivity. A user who is not logged in is sent to LoginActivity
 * instead.
 */
package com.obbedor.onlineshop.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.adapter.KeranjangAdapter;
import com.obbedor.onlineshop.app.Config;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.Cart;
import com.obbedor.onlineshop.helper.JSONParser;
import com.obbedor.onlineshop.helper.Rupiah;
import com.obbedor.onlineshop.model.BarangItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderActivity extends AppCompatActivity {

    DataPref dataPref;
    Cart cart;
    Rupiah rupiah;
    JSONObject cartJson;
    ArrayList<BarangItem> barangItems = new ArrayList<>();

    Button buttonProcess;

    LinearLayout layoutButton;

    ListView listViewKeranjang;

    KeranjangAdapter keranjangAdapter;

    /**
     * Filled from Intent extras in onCreate; getBarang parses ongkir_price with Integer.parseInt,
     * so it must hold a whole-number string.
     */
    String data, weight, ongkir, destination, ongkir_price, ongkir_name;

    String nama, telepon,  alamat, kodepos, kecamatan, kota, provinsi, keterangan, kurir;

    /**
     * minimalvoucher comes from the extra named minimal; jenisvoucher chooses how getBarang
     * computes diskon.
     */
    String idvoucher, jenisvoucher, besarvoucher, minimalvoucher;
    /**
     * diskon stays 0 unless a voucher applies, so by default totalbayar is the total without any
     * discount.
     */
    int diskon = 0;
    String jenisdiskon = "";
    boolean isDiskon = false;

    View viewTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        dataPref = new DataPref(this);
        // Color.parseColor throws if the string from DataPref.getColor is not a format it accepts.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));

        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle("Daftar Pemesanan");

        layoutButton = findViewById(R.id.layoutButton);
        layoutButton.setBackgroundColor(Color.parseColor(dataPref.getColor()));

        // Only a logged-in user gets the fields, list and button set up; anyone else goes to the
        // login screen.
        if(dataPref.isLoggedIn()){


            Intent i = getIntent();

            ongkir_name = i.getStringExtra("ongkir_name");
            ongkir_price = i.getStringExtra("ongkir_price");

            nama = i.getStringExtra("nama");
            telepon = i.getStringExtra("telepon");
            alamat = i.getStringExtra("alamat");
            kodepos = i.getStringExtra("kodepos");
            kecamatan = i.getStringExtra("kecamatan");
            kota = i.getStringExtra("kota");
            provinsi = i.getStringExtra("provinsi");
            destination = i.getStringExtra("destination");
            kurir = i.getStringExtra("kurir");
            ongkir = i.getStringExtra("ongkir");
            weight = i.getStringExtra("weight");
            keterangan = i.getStringExtra("keterangan");

            idvoucher = i.getStringExtra("idvoucher");
            jenisvoucher = i.getStringExtra("jenisvoucher");
            besarvoucher = i.getStringExtra("besarvoucher");
            minimalvoucher = i.getStringExtra("minimal");

            rupiah = new Rupiah();

            // cart must exist before getBarang runs, because getBarang reads its JSON.
            cart = new Cart(this);

            listViewKeranjang = findViewById(R.id.listViewKeranjang);

            getBarang();

            buttonProcess = findViewById(R.id.buttonProcess);
            buttonProcess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // data is read when the button is clicked, so the order sends whatever the
                    // cart holds at that moment.
                    data = cart.getCartJson();

                    // A new SendOrder is created on each click because an AsyncTask instance can
                    // run only once.
                    new SendOrder().execute();

                }
            });

        } else{
            Intent i = new Intent(this, LoginActivity.class);
            i.putExtra("to", 2);
            startActivity(i);
            // finish() removes this screen, so pressing back from login does not return to it.
            finish();
        }

    }

    /**
     * Builds the item list and the totals footer from the cart JSON. Each value in that JSON is an
     * object with string fields idbarang, nama, harga, berat, gambar and qty. If a JSONException
     * is thrown, the remaining steps are skipped, so the list gets no adapter and no footer.
     */
    public void getBarang(){




        try {
            if(cart.getCartJson() != null){

                cartJson = new JSONObject(cart.getCartJson());

                int total = 0;

                barangItems = new ArrayList<>();

                Iterator<String> iterator = cartJson.keys();

                while(iterator.hasNext())
                {
                    String key = iterator.next();
                    JSONObject items = cartJson.getJSONObject(key);

                    BarangItem barangItem = new BarangItem();
                    barangItem.setIdbarang(items.getString("idbarang"));
                    barangItem.setNama(items.getString("nama"));
                    barangItem.setHarga(items.getString("harga"));
                    barangItem.setBerat(items.getString("berat"));
                    barangItem.setGambar(items.getString("gambar"));
                    barangItem.setQty(items.getString("qty"));

                    // harga and qty must be integer strings. For example, harga 50000 with qty 2
                    // gives a subtotal of 100000.
                    int subtotal = Integer.parseInt(items.getString("harga")) * Integer.parseInt(items.getString("qty"));

                    total += subtotal;

                    barangItems.add(barangItem);
                }


                // The view is inflated with a null parent because it is attached later as the
                // ListView footer.
                viewTotal = getLayoutInflater().inflate(R.layout.layout_total, null);
                LinearLayout layoutShipment = viewTotal.findViewById(R.id.layoutShipment);
                LinearLayout layoutDiskon = viewTotal.findViewById(R.id.layoutDiskon);
                TextView textViewNoShipment = viewTotal.findViewById(R.id.textViewNoShipment);
                TextView textViewTotal = viewTotal.findViewById(R.id.textViewTotal);
                TextView textViewBerat = viewTotal.findViewById(R.id.textViewBerat);
                TextView textViewDiskon = viewTotal.findViewById(R.id.textViewDiskon);
                TextView textViewNamaDiskon = viewTotal.findViewById(R.id.textViewNamaDiskon);

                textViewBerat.setText(weight+" gram");

                TextView textViewShipment = viewTotal.findViewById(R.id.textViewShipment);
                textViewShipment.setText(rupiah.toRupiah(ongkir_price));

                TextView textViewShipmentName = viewTotal.findViewById(R.id.textViewShipmentName);

                // Only the exact string "0" hides the shipping row and shows the no-shipment text
                // instead.
                if(ongkir_price.equals("0")){
                    layoutShipment.setVisibility(View.GONE);
                    textViewNoShipment.setVisibility(View.VISIBLE);
                }

                textViewShipmentName.setText(ongkir_name);


                // totalharga keeps the goods-only sum for the voucher checks, and shipping is then
                // added to total. For example, goods of 125000 plus an ongkir_price of 15000 give
                // a total of 140000, while totalharga stays 125000.
                int totalharga = total;
                total+=Integer.parseInt(ongkir_price);

                // An empty or single-space idvoucher means there is no voucher, so diskon stays 0
                // and isDiskon stays false.
                if(idvoucher.equals("") || idvoucher.equals(" ") || idvoucher.equals(null)){

                } else{
                    // Type 1 is a percentage of the goods sum only, and integer division drops any
                    // remainder. For example, besarvoucher 10 on a totalharga of 125000 gives a
                    // diskon of 12500. Each type applies only when totalharga reaches
                    // minimalvoucher.
                    if(jenisvoucher.equals("1")){
                        if(totalharga >= Integer.parseInt(minimalvoucher)){
                            jenisdiskon = "Diskon "+besarvoucher+"%";
                            diskon = (Integer.parseInt(besarvoucher)*totalharga)/100;
                            isDiskon = true;
                        } else {
                            isDiskon = false;
                        }
                    } else if(jenisvoucher.equals("2")){
                        if(totalharga >= Integer.parseInt(minimalvoucher)){
                            jenisdiskon = "Diskon "+rupiah.toRupiah(String.valueOf(Integer.parseInt(besarvoucher)));
                            diskon = Integer.parseInt(besarvoucher);
                            isDiskon = true;
                        } else{
                            isDiskon = false;
                        }
                    } else if(jenisvoucher.equals("3")){
                        if(totalharga >= Integer.parseInt(minimalvoucher)){
                            jenisdiskon = "Diskon gratis ongkir";
                            diskon = Integer.parseInt(ongkir_price);
                            isDiskon = true;
                        } else{
                            isDiskon = false;
                        }
                    }
                }

                if(isDiskon){
                    layoutDiskon.setVisibility(View.VISIBLE);
                    textViewNamaDiskon.setText(jenisdiskon);
                    textViewDiskon.setText("Rp -"+rupiah.toRibuan(String.valueOf(diskon)));
                }

                // Continuing the example with a type 2 voucher of 20000 and a minimum of 100000:
                // 140000 - 20000 = 120000.
                int totalbayar = total - diskon;

                textViewTotal.setText(rupiah.toRupiah(String.valueOf(totalbayar)));



                // Each call to getBarang adds another footer to the same list.
                listViewKeranjang.addFooterView(viewTotal);

                keranjangAdapter = new KeranjangAdapter(this, barangItems);
                listViewKeranjang.setAdapter(keranjangAdapter);
            } else{
                // With no cart JSON, only the toast is shown and the list stays empty.
                Toast.makeText(this, "KOSONG", Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }




    }

    /**
     * Posts the order to Config.URL_SUBMIT_ORDER on a background thread, then either opens the
     * finish screen or shows a toast. It reads the activity's fields directly, so those fields
     * must be set before execute is called.
     */
    class SendOrder extends AsyncTask<String, String, JSONObject> {

        ProgressDialog progressDialog;

        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {

            progressDialog = new ProgressDialog(OrderActivity.this);
            progressDialog.setMessage("Memproses pemesanan.");
            // The dialog cannot be dismissed by the user while the request runs; onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected JSONObject doInBackground(String... args) {

            try {
                // Any exception, including a failed request, becomes a null result, and
                // onPostExecute reports null as a connection failure.
                HashMap<String, String> params = new HashMap<>();
                params.put("username", dataPref.getUsername());
                params.put("data", data);
                params.put("nama", nama);
                params.put("telepon", telepon);
                params.put("alamat", alamat);
                params.put("provinsi", provinsi);
                params.put("kota", kota);
                params.put("kecamatan", kecamatan);
                params.put("kodepos", kodepos);
                params.put("destination", destination);
                params.put("keterangan", keterangan);
                params.put("weight", weight);
                params.put("kurir", kurir);
                params.put("ongkir", ongkir);
                // Only the voucher id is sent, not the diskon that was computed on the device.
                params.put("idvoucher", idvoucher);
                params.put("email", dataPref.getMemberEmail());

                Log.e("DATA:", data);
                Log.e("WEIGHT:", weight);

                JSONObject json = jsonParser.makeHttpRequest(Config.URL_SUBMIT_ORDER, "POST", params);

                if (json != null) {
                    Log.d("JSON result", json.toString());

                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            if(json != null) {
                try {


                    String message;

                    // If the reply has no success or message field, a JSONException is thrown and
                    // only printed, and the user sees nothing.
                    int success = json.getInt("success");
                    message = json.getString("message");

                    if (success == 1) {

                        // The cart is cleared before the remaining fields are read, so a
                        // JSONException after this point leaves an empty cart and no navigation.
                        cart.setCartJson(null);

                        String messagepesanan = json.getString("messagepesanan");
                        String kodepesanan = json.getString("kodepesanan");

                        String totalbayar = json.getString("totalbayar");

                        String pembayaran = json.getString("pembayaran");

                        String messagetext = "";
                        String sms = "";
                        String wa = "";
                        String bbm = "";
                        String line = "";

                        JSONArray contact = json.getJSONArray("contact");
                        // Each contact entry overwrites the previous values, so only the last
                        // entry reaches FinishActivity. An empty array leaves all of them as empty
                        // strings.
                        for(int i=0; i < contact.length(); i++){
                            JSONObject c = contact.getJSONObject(i);

                            messagetext = c.getString("message");
                            sms = c.getString("sms");
                            wa = c.getString("wa");
                            bbm = c.getString("bbm");
                            line = c.getString("line");
                        }

                        dataPref.setKode(kodepesanan);

                        Intent i = new Intent(OrderActivity.this, FinishActivity.class);
                        i.putExtra("messagepesanan", messagepesanan);
                        i.putExtra("kodepesanan", kodepesanan);
                        i.putExtra("message", messagetext);

                        i.putExtra("pembayaran", pembayaran);
                        i.putExtra("totalbayar", totalbayar);

                        i.putExtra("sms", sms);
                        i.putExtra("wa", wa);
                        i.putExtra("bbm", bbm);
                        i.putExtra("line", line);

                        // These flags start FinishActivity in a new task and clear the existing
                        // task, so back does not return to this order screen.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                    } else {
                        Toast.makeText(OrderActivity.this, message, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(OrderActivity.this, "Tidak dapat terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
            }

        }
    }
}
