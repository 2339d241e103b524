/*
 * Collects a recipient's name, phone, address, postal code and note, plus a cascading province,
 * city, subdistrict and courier choice, then passes all of it and the voucher extras it received
 * to OrderActivity. Four AsyncTask subclasses chain through the spinner listeners: the province
 * list fills its spinner, whose selection starts the city request, whose selection starts the
 * subdistrict request, whose selection starts the shipping request for the cart weight. Tasks and
 * listeners share the item lists, the selected names and the newSelection flag. Users who are not
 * logged in are sent to LoginActivity instead.
 */
package com.obbedor.onlineshop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.Config;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.app.PengirimanPref;
import com.obbedor.onlineshop.helper.JSONParser;
import com.obbedor.onlineshop.helper.Rupiah;
import com.obbedor.onlineshop.model.CityItem;
import com.obbedor.onlineshop.model.ProvinceItem;
import com.obbedor.onlineshop.model.ShipmentItem;
import com.obbedor.onlineshop.model.SubdistrictItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tasks below touch the activity's fields only in onPreExecute and onPostExecute, which run on
 * the main thread. doInBackground uses only its own arguments and parser.
 */
public class PengirimanActivity extends AppCompatActivity {

    EditText editTextNama,editTextTelepon,editTextAlamat,editTextKodepos,editTextKeterangan;

    String keterangan;

    Spinner spinnerProvince,spinnerCity,spinnerKecamatan,spinnerShipment;
    ProgressBar progressBarProvince,progressBarCity,progressBarKecamatan,progressBarShipment;
    Button buttonNext;

    DataPref dataPref;
    PengirimanPref pengirimanPref;

    Rupiah rupiah;

    /**
     * These are the spinner indices of the current province, city and subdistrict. next() saves
     * these indices, not the server ids, so a later visit restores the spinners by position.
     */
    int provincePosition,cityPosition,subdistrictPosition;

    /**
     * Cart weight taken from the berat extra, or 1 when it is absent. It is sent as a string both
     * to the shipping request and to OrderActivity.
     */
    int weight;

    LinearLayout layoutButton;

    /**
     * ongkir_name stays null until a courier row is selected, and both subdistrict and shipment
     * reloads reset it to null. That keeps isReady() false while no current courier is chosen.
     */
    String provinsi,kota,kecamatan,ongkir_name,ongkir_price,destination;

    /**
     * The voucher values arrive as extras and are forwarded to OrderActivity as they are.
     */
    String idvoucher,jenisvoucher,besarvoucher,minimalvoucher;

    /**
     * Each task rebuilds its list in the same order as the labels it gives its spinner, so a
     * spinner position indexes straight into the matching list.
     */
    ArrayList<ProvinceItem> provinceItems = new ArrayList<ProvinceItem>();
    ArrayList<CityItem> cityItems = new ArrayList<CityItem>();
    ArrayList<ShipmentItem> shipmentItems = new ArrayList<ShipmentItem>();
    ArrayList<SubdistrictItem> subdistrictItems = new ArrayList<SubdistrictItem>();

    /**
     * Values saved by an earlier next() call. The three ints are spinner positions that the tasks
     * apply while newSelection is false.
     */
    String prefNama,prefTelepon,prefAlamat,prefKodepos,prefKeterangan;
    int prefKecamatan,prefKota,prefProvinsi;

    /**
     * newSelection starts false, and GetKecamatan sets it true after its first parsed reply. After
     * that, the saved positions are no longer applied, and reloaded spinners keep their default
     * selection.
     */
    boolean onProgress = false,newSelection = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengiriman);

        dataPref = new DataPref(this);

        // The action bar and the button bar use the same color string from DataPref.
        // Color.parseColor throws if the string is not a valid color.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle("Data Penerima");

        layoutButton = (LinearLayout) findViewById(R.id.layoutButton);
        layoutButton.setBackgroundColor(Color.parseColor(dataPref.getColor()));

        if(dataPref.isLoggedIn()) {
            Intent i = getIntent();
            weight = i.getIntExtra("berat",1);

            idvoucher = i.getStringExtra("idvoucher");
            jenisvoucher = i.getStringExtra("jenisvoucher");
            besarvoucher = i.getStringExtra("besarvoucher");
            minimalvoucher = i.getStringExtra("minimal");

            pengirimanPref = new PengirimanPref(this);
            prefNama = pengirimanPref.getNama();
            prefTelepon = pengirimanPref.getTelepon();
            prefAlamat = pengirimanPref.getAlamat();
            prefKodepos = pengirimanPref.getKodepos();
            prefKecamatan = pengirimanPref.getKecamatan();
            prefKota = pengirimanPref.getKota();
            prefProvinsi = pengirimanPref.getProvinsi();
            prefKeterangan = pengirimanPref.getKeterangan();

            rupiah = new Rupiah();
            spinnerProvince = (Spinner)findViewById(R.id.spinnerProvince);
            spinnerCity = (Spinner)findViewById(R.id.spinnerCity);
            spinnerKecamatan = (Spinner)findViewById(R.id.spinnerKecamatan);
            spinnerShipment = (Spinner)findViewById(R.id.spinnerShipment);

            progressBarProvince = (ProgressBar)findViewById(R.id.progressBarProvince);
            progressBarCity = (ProgressBar)findViewById(R.id.progressBarCity);
            progressBarKecamatan = (ProgressBar)findViewById(R.id.progressBarKecamatan);
            progressBarShipment = (ProgressBar)findViewById(R.id.progressBarShipment);

            buttonNext = (Button)findViewById(R.id.buttonNext);

            // Each text field is prefilled with what the last successful next() saved.
            editTextNama = (EditText)findViewById(R.id.editTextNama);
            editTextNama.setText(prefNama);
            editTextAlamat = (EditText)findViewById(R.id.editTextAlamat);
            editTextAlamat.setText(prefAlamat);
            editTextTelepon = (EditText)findViewById(R.id.editTextTelepon);
            editTextTelepon.setText(prefTelepon);
            editTextKeterangan = (EditText)findViewById(R.id.editTextKeterangan);
            editTextKeterangan.setText(prefKeterangan);
            editTextKodepos = (EditText)findViewById(R.id.editTextKodePos);
            editTextKodepos.setText(prefKodepos);


            buttonNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    next();
                }
            });

            // This starts the chain. The listeners below continue it as each spinner gets its
            // adapter and reports a selection.
            new GetProvince().execute();

            spinnerProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Fetches the cities for the chosen province. position indexes provinceItems
                    // because the adapter labels were built from that list in the same order.
                    new GetCity().execute(provinceItems.get(position).getProvince_id());
                    provincePosition = position;
                    provinsi = provinceItems.get(position).getProvince();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Fetches the subdistricts of the chosen city and records its index and name
                    // for next().
                    new GetKecamatan().execute(cityItems.get(position).getCity_id());
                    cityPosition = position;
                    kota = cityItems.get(position).getCity_name();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spinnerKecamatan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Requests couriers and prices for this subdistrict, using the logged-in
                    // username and the cart weight as text; for example, weight 1500 is sent as
                    // "1500".
                    new GetShipment().execute(dataPref.getUsername(),subdistrictItems.get(position).getSubdistrict_id(),String.valueOf(weight));
                    subdistrictPosition = position;
                    destination = subdistrictItems.get(position).getSubdistrict_id();
                    kecamatan = subdistrictItems.get(position).getSubdistrict_name();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spinnerShipment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Only a courier selection sets these two values. next() forwards each of them
                    // under two key names.
                    ongkir_price = shipmentItems.get(position).getShipment_price();
                    ongkir_name = shipmentItems.get(position).getShipment_name();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        } else {
            // When the user is not logged in, this opens LoginActivity with to set to 2 and
            // finishes. The fields, spinners and tasks above are never set up for this instance.
            Intent i = new Intent(this,LoginActivity.class);
            i.putExtra("to",2);
            startActivity(i);
            finish();
        }
    }

    /**
     * Disables Next while a province, city or shipment request runs. GetKecamatan does not call
     * this, but it clears the courier, so isReady() fails until a new courier is picked.
     */
    public void setProgress(boolean onProgress) {
        buttonNext.setEnabled(!onProgress);
    }

    /**
     * The check passes only when the name is neither empty nor a single space, the phone has at
     * least 7 characters, the address at least 11, the postal code at least 4, and a courier is
     * chosen. For example, postal code "1234" passes (4 > 3) while "123" fails. The lengths count
     * spaces too.
     */
    public boolean isReady() {
        if (!editTextNama.getText().toString().equals("") && !editTextNama.getText().toString().equals(" ") && editTextTelepon.getText().toString().length() > 6 && editTextAlamat.getText().toString().length() > 10 && editTextKodepos.getText().toString().length() > 3 && ongkir_name != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With valid input, this saves the entered text and the three spinner positions to
     * PengirimanPref, so the next visit prefills them. It then opens OrderActivity with the
     * recipient, the region names, the destination subdistrict id, the weight, the courier and the
     * voucher extras. Otherwise it marks each text field that fails the thresholds isReady() uses.
     */
    public void next(){
        if(isReady()){
            pengirimanPref.setNama(editTextNama.getText().toString());
            pengirimanPref.setTelepon(editTextTelepon.getText().toString());
            pengirimanPref.setAlamat(editTextAlamat.getText().toString());
            pengirimanPref.setKodepos(editTextKodepos.getText().toString());
            pengirimanPref.setKeterangan(editTextKeterangan.getText().toString());
            pengirimanPref.setProvinsi(provincePosition);
            pengirimanPref.setKota(cityPosition);
            pengirimanPref.setKecamatan(subdistrictPosition);
            Intent i = new Intent(this, OrderActivity.class);
            i.putExtra("ongkir_name",ongkir_name);
            i.putExtra("ongkir_price",ongkir_price);
            i.putExtra("nama",editTextNama.getText().toString());
            i.putExtra("telepon",editTextTelepon.getText().toString());
            i.putExtra("alamat",editTextAlamat.getText().toString());
            i.putExtra("kodepos",editTextKodepos.getText().toString());
            i.putExtra("keterangan",editTextKeterangan.getText().toString());
            i.putExtra("kecamatan",kecamatan);
            i.putExtra("kota",kota);
            i.putExtra("provinsi",provinsi);
            i.putExtra("destination",destination);
            i.putExtra("weight",String.valueOf(weight));
            i.putExtra("kurir",ongkir_name);
            i.putExtra("ongkir",ongkir_price);
            i.putExtra("idvoucher",idvoucher);
            i.putExtra("jenisvoucher",jenisvoucher);
            i.putExtra("besarvoucher",besarvoucher);
            i.putExtra("minimal",minimalvoucher);
            startActivity(i);
        } else {
            // These checks follow isReady() field by field. The courier condition has no field to
            // mark.
            if(editTextNama.getText().toString().equals("") || editTextNama.getText().toString().equals(" ")) {
                editTextNama.setError("Mohon isi nama penerima.");
            }
            if(editTextTelepon.getText().toString().length() <= 6) {
                editTextTelepon.setError("Mohon isi nomor telepon yang valid.");
            }
            if(editTextAlamat.getText().toString().length() <= 10) {
                editTextAlamat.setError("Mohon isi alamat yang valid.");
            }
            if(editTextKodepos.getText().toString().length() <= 3) {
                editTextKodepos.setError("Mohon isi kode pos yang valid.");
            }
        }
    }

    /**
     * Loads every province with a POST that has no parameters, and fills spinnerProvince.
     */
    class GetProvince extends AsyncTask<String, String, JSONObject> {

        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            progressBarProvince.setVisibility(View.VISIBLE);
            setProgress(true);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> params = new HashMap<>();
                Log.d("request", "starting");
                // Any exception or a null reply makes this return null, which onPostExecute
                // reports with a toast.
                JSONObject json = jsonParser.makeHttpRequest(Config.URL_GET_PROVINCE, "POST", params);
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
            // The progress bar is hidden and Next is re-enabled before parsing, so this happens
            // even when the reply is null or malformed.
            progressBarProvince.setVisibility(View.INVISIBLE);
            setProgress(false);
            if (json != null) {
                try {
                    // Provinces are read from the results array nested in the reply. A missing key
                    // throws JSONException, which is only logged, and the spinner then gets no new
                    // adapter.
                    provinceItems = new ArrayList<>();
                    JSONObject rajaongkir = json.getJSONObject("rajaongkir");
                    JSONArray province = rajaongkir.getJSONArray("results");
                    for (int i = 0; i < province.length(); i++) {
                        JSONObject c = province.getJSONObject(i);
                        ProvinceItem tempProvince = new ProvinceItem();
                        tempProvince.setProvince_id(c.getString("province_id"));
                        tempProvince.setProvince(c.getString("province"));
                        provinceItems.add(tempProvince);
                    }

                    List<String> provinceLabel = new ArrayList<>();
                    for (int i =0; i < provinceItems.size(); i++) {
                        provinceLabel.add(provinceItems.get(i).getProvince());
                    }

                    ArrayAdapter<String> provinceAdapter = new ArrayAdapter<String>(PengirimanActivity.this, android.R.layout.simple_spinner_item, provinceLabel);
                    provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // Setting the adapter makes the spinner report a selection, which starts
                    // GetCity through the listener in onCreate.
                    spinnerProvince.setAdapter(provinceAdapter);
                    // The saved province index is applied only while newSelection is still false.
                    if (!newSelection) {
                        spinnerProvince.setSelection(prefProvinsi);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(PengirimanActivity.this, "Tidak dapat terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches the cities of the province id passed as args[0], as a GET with a province parameter.
     */
    class GetCity extends AsyncTask<String, String, JSONObject> {

        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            progressBarCity.setVisibility(View.VISIBLE);
            setProgress(true);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("province",args[0]);
                Log.d("request", "starting");
                JSONObject json = jsonParser.makeHttpRequest(Config.URL_GET_CITY, "GET", params);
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
            progressBarCity.setVisibility(View.INVISIBLE);
            setProgress(false);
            if (json != null) {
                try {
                    // The list is replaced before parsing, so listener lookups use only the cities
                    // of the latest reply.
                    cityItems = new ArrayList<>();
                    JSONObject rajaongkir = json.getJSONObject("rajaongkir");
                    JSONArray city = rajaongkir.getJSONArray("results");
                    for (int i = 0; i < city.length(); i++) {
                        JSONObject c = city.getJSONObject(i);
                        CityItem tempCity = new CityItem();
                        tempCity.setCity_id(c.getString("city_id"));
                        tempCity.setCity_name(c.getString("city_name"));
                        tempCity.setType(c.getString("type"));
                        cityItems.add(tempCity);
                    }

                    List<String> cityLabel = new ArrayList<>();
                    for (int i =0; i < cityItems.size(); i++) {
                        // Each label joins the name and the type; for example, name X and type
                        // Kota give "X (Kota)".
                        cityLabel.add(cityItems.get(i).getCity_name() + " (" + cityItems.get(i).getType() + ")");
                    }

                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(PengirimanActivity.this, android.R.layout.simple_spinner_item, cityLabel);
                    cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerCity.setAdapter(cityAdapter);
                    if (!newSelection) {
                        spinnerCity.setSelection(prefKota);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(PengirimanActivity.this, "Tidak dapat terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches the subdistricts of a city id. Unlike the other tasks, it leaves Next enabled and
     * shows no toast when the reply is null.
     */
    class GetKecamatan extends AsyncTask<String, String, JSONObject> {

        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            progressBarKecamatan.setVisibility(View.VISIBLE);
            // A new city makes the old courier list invalid, so the list is emptied and
            // ongkir_name cleared before the new subdistricts arrive.
            spinnerShipment.setAdapter(null);
            ongkir_name = null;
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("city",args[0]);
                Log.d("request", "starting");
                JSONObject json = jsonParser.makeHttpRequest(Config.URL_GET_KECAMATAN, "GET", params);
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
            progressBarKecamatan.setVisibility(View.INVISIBLE);
            if (json != null) {
                try {
                    subdistrictItems = new ArrayList<>();
                    JSONObject rajaongkir = json.getJSONObject("rajaongkir");
                    JSONArray subdistrict = rajaongkir.getJSONArray("results");
                    for (int i = 0; i < subdistrict.length(); i++) {
                        JSONObject c = subdistrict.getJSONObject(i);
                        SubdistrictItem tempSubdistrict = new SubdistrictItem();
                        tempSubdistrict.setSubdistrict_id(c.getString("subdistrict_id"));
                        tempSubdistrict.setSubdistrict_name(c.getString("subdistrict_name"));
                        tempSubdistrict.setType(c.getString("type"));
                        subdistrictItems.add(tempSubdistrict);
                    }

                    List<String> subdistrictLabel = new ArrayList<>();
                    for (int i =0; i < subdistrictItems.size(); i++) {
                        subdistrictLabel.add(subdistrictItems.get(i).getSubdistrict_name());
                    }

                    ArrayAdapter<String> subdistrictAdapter = new ArrayAdapter<String>(PengirimanActivity.this, android.R.layout.simple_spinner_item, subdistrictLabel);
                    subdistrictAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerKecamatan.setAdapter(subdistrictAdapter);
                    if (!newSelection) {
                        // On the first load this restores the saved subdistrict index. The
                        // selection then triggers GetShipment.
                        spinnerKecamatan.setSelection(prefKecamatan);
                    }
                    // From here on, saved positions stop being applied for all three spinners, so
                    // later choices are left to the user.
                    newSelection = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches courier options and prices for a username, a subdistrict id and a weight string, in
     * that argument order.
     */
    class GetShipment extends AsyncTask<String, String, JSONObject> {

        JSONParser jsonParser = new JSONParser();

        /**
         * Holds the reply's success flag. It is read only in onPostExecute.
         */
        int success = 0;

        String message;

        @Override
        protected void onPreExecute() {
            progressBarShipment.setVisibility(View.VISIBLE);
            setProgress(true);
            // The old couriers belong to the previous subdistrict, so they are dropped before the
            // request runs.
            spinnerShipment.setAdapter(null);
            ongkir_name = null;
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("username",args[0]);
                params.put("subdistrict_id",args[1]);
                params.put("weight",args[2]);
                Log.d("request", "starting");
                JSONObject json = jsonParser.makeHttpRequest(Config.URL_GET_SHIPMENT, "POST", params);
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
            progressBarShipment.setVisibility(View.INVISIBLE);
            setProgress(false);
            if (json != null) {
                try {
                    // Only a success value of 1 fills the spinner. Any other value leaves it empty
                    // from onPreExecute, so no courier can be chosen.
                    success = json.getInt("success");
                    if (success == 1) {
                        shipmentItems = new ArrayList<>();
                        JSONArray shipment = json.getJSONArray("shipment");
                        for (int i = 0; i < shipment.length(); i++) {
                            JSONObject c = shipment.getJSONObject(i);
                            ShipmentItem tempShipment = new ShipmentItem();
                            tempShipment.setShipment_name(c.getString("shipment_name"));
                            tempShipment.setShipment_description(c.getString("shipment_description"));
                            tempShipment.setShipment_price(c.getString("shipment_price"));
                            shipmentItems.add(tempShipment);
                        }

                        List<String> shipmentLabel = new ArrayList<>();
                        for (int i =0; i < shipmentItems.size(); i++) {
                            String price = "";
                            String description = "";
                            // A price of "0" is shown without an amount. Any other price is
                            // formatted by Rupiah.toRupiah and appended after a dash.
                            if(!shipmentItems.get(i).getShipment_price().equals("0")) {
                                price = " - " + rupiah.toRupiah(shipmentItems.get(i).getShipment_price());
                            }
                            // A description appears in parentheses only when it is present and
                            // non-empty; for example, name A, price "0" and description B give "A
                            // (B)".
                            if(shipmentItems.get(i).getShipment_description() != null && !shipmentItems.get(i).getShipment_description().equals("")) {
                                description = " (" + shipmentItems.get(i).getShipment_description() + ")";
                            }
                            shipmentLabel.add(shipmentItems.get(i).getShipment_name() + price + description);
                        }

                        ArrayAdapter<String> shipmentAdapter = new ArrayAdapter<String>(PengirimanActivity.this, android.R.layout.simple_spinner_item, shipmentLabel);
                        shipmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerShipment.setAdapter(shipmentAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(PengirimanActivity.this, "Tidak dapat terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // When this task is cancelled, it starts a fresh request for the currently selected
            // subdistrict and the same weight.
            new GetShipment().execute(dataPref.getUsername(),subdistrictItems.get(subdistrictPosition).getSubdistrict_id(),String.valueOf(weight));
        }
    }

}
