/*
 * Shows shipping costs for a destination chosen through three cascading spinners. Provinces load
 * first. Picking a province loads its cities, picking a city loads its subdistricts, and picking a
 * subdistrict requests shipment options that are shown in a list. Each level has its own
 * AsyncTask: its background step makes one HTTP request, and its onPostExecute rebuilds the
 * matching item list and adapter on the UI thread. The item lists are shared fields that the
 * spinner listeners index by position. The newSelection flag lets the saved delivery positions be
 * applied only during the first pass through the cascade.
 */
package com.obbedor.onlineshop.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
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

public class CekOngkirActivity extends AppCompatActivity {

    /**
     * Supplies the action-bar colour string and the username that is sent with every shipment
     * request.
     */
    DataPref dataPref;

    /**
     * Each list is replaced by a new one whenever its level loads. Labels are built in the same
     * order as the items, so item i always matches spinner position i, and the listeners rely on
     * that to turn a position back into an id.
     */
    ArrayList<ProvinceItem> provinceItems = new ArrayList<>();
    ArrayList<CityItem> cityItems = new ArrayList<>();
    ArrayList<SubdistrictItem> subdistrictItems = new ArrayList<>();
    ArrayList<ShipmentItem> shipmentItems = new ArrayList<>();

    Spinner spinnerProvince, spinnerCity, spinnerKecamatan;
    ListView listViewOngkir;

    PengirimanPref pengirimanPref;

    ProgressBar progressBarProvinsi, progressBarKota, progressBarKecamatan, progressBarShipment;

    /**
     * Stays false until the first subdistrict list has loaded. While it is false, each loader
     * moves its spinner to the saved position. Afterwards a fresh list keeps the spinner's default
     * position, so the user's new choice is not overridden by the saved one.
     */
    boolean newSelection = false;

    Rupiah rupiah;

    /**
     * These are list positions, not ids, read once from the saved delivery settings and used only
     * while newSelection is false.
     */
    int prefKecamatan, prefKota, prefProvinsi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cek_ongkir);

        dataPref = new DataPref(this);

        // Color.parseColor rejects strings it cannot read, so the stored colour must be in a form
        // it accepts, such as "#RRGGBB", or creating the activity fails.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));

        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle("Cek Ongkos Kirim");

        pengirimanPref = new PengirimanPref(this);

        prefKecamatan = pengirimanPref.getKecamatan();
        prefKota = pengirimanPref.getKota();
        prefProvinsi = pengirimanPref.getProvinsi();

        rupiah = new Rupiah();

        spinnerProvince = (Spinner) findViewById(R.id.spinnerProvinsi);
        spinnerCity = (Spinner) findViewById(R.id.spinnerKota);
        spinnerKecamatan = (Spinner) findViewById(R.id.spinnerKecamatan);

        listViewOngkir = (ListView) findViewById(R.id.listViewOngkir);

        progressBarProvinsi = (ProgressBar) findViewById(R.id.progressBarProvinsi);
        progressBarKota = (ProgressBar) findViewById(R.id.progressBarKota);
        progressBarKecamatan = (ProgressBar) findViewById(R.id.progressBarKecamatan);
        progressBarShipment = (ProgressBar) findViewById(R.id.progressBarShipment);

        // onPostExecute runs on the UI thread only after onCreate returns, so the listeners below
        // are already attached when the first province adapter is set.
        new GetProvince().execute();
        spinnerProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                // Looks up the province id at the chosen position; GetProvince rebuilds
                // provinceItems and the adapter together, so the positions agree.
                new GetCity().execute(provinceItems.get(position).getProvince_id());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                // Same position-to-id mapping as above, using cityItems, which GetCity rebuilds
                // alongside the city adapter.
                new GetKecamatan().execute(cityItems.get(position).getCity_id());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        spinnerKecamatan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View view, int position, long id) {
                // The weight is the fixed string "1000" for every request. Argument order must
                // match what GetShipment reads: username, subdistrict id, weight.
                new GetShipment().execute(dataPref.getUsername(), subdistrictItems.get(position).getSubdistrict_id(), "1000");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * Fetches shipment options for one subdistrict and fills the list view. args[0..2] are the
     * username, subdistrict id and weight, sent as POST fields.
     */
    class GetShipment extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();

        /**
         * Holds the server's status flag; only 1 is treated as a usable answer.
         */
        int success = 0;
        String message;

        @Override
        protected void onPreExecute() {
            progressBarShipment.setVisibility(View.VISIBLE);
            // Hides the previous results while loading, so prices for an earlier subdistrict are
            // not shown next to a new selection.
            listViewOngkir.setVisibility(View.GONE);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("username", args[0]);
                params.put("subdistrict_id", args[1]);
                params.put("weight", args[2]);

                Log.d("request", "starting");

                // Any exception from building or sending the request is caught below, so the task
                // yields null both for a failed request and for a null parse result.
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

        /**
         * After completing background task
         **/
        protected void onPostExecute(JSONObject json) {
            // Uses GONE here, unlike the INVISIBLE used by the spinner loaders, so the bar gives
            // its space back to the list.
            progressBarShipment.setVisibility(View.GONE);
            if (json != null) {
                try {
                    success = json.getInt("success");
                    // Any other success value leaves the list hidden with no message. A missing
                    // "shipment" array throws JSONException, which is only logged.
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
                        for (int i = 0; i < shipmentItems.size(); i++) {
                            String price = "";
                            String description = "";
                            // Price text is added only when the price string is not exactly "0",
                            // and a description only when it is non-null and non-empty. Example:
                            // name "REG", price "9000" and description "1-2 hari" give "REG - " +
                            // toRupiah("9000") + " (1-2 hari)". With price "0" and an empty
                            // description the label is just "REG".
                            if(!shipmentItems.get(i).getShipment_price().equals("0")){
                                price = " - " + rupiah.toRupiah(shipmentItems.get(i).getShipment_price());
                            }
                            if(!(shipmentItems.get(i).getShipment_description()==null) && !shipmentItems.get(i).getShipment_description().equals("")){
                                description = " ("+shipmentItems.get(i).getShipment_description()+")";
                            }
                            shipmentLabel.add(shipmentItems.get(i).getShipment_name() + price + description);
                        }
                        ArrayAdapter<String> shipmentAdapter = new ArrayAdapter<String>(
                                CekOngkirActivity.this, android.R.layout.simple_list_item_1, shipmentLabel);
                        listViewOngkir.setAdapter(shipmentAdapter);
                        listViewOngkir.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Reached when doInBackground returned null, meaning the request failed or
                // produced no JSON; the toast says the server cannot be reached.
                Toast.makeText(CekOngkirActivity.this, "Tidak dapat terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads the subdistricts of one city (args[0] is the city id) into the third spinner, using a
     * GET request.
     */
    class GetKecamatan extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            progressBarKecamatan.setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("city", args[0]);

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

        /**
         * After completing background task
         **/
        protected void onPostExecute(JSONObject json) {
            // INVISIBLE keeps the bar's layout space, so the spinners do not shift when it
            // disappears.
            progressBarKecamatan.setVisibility(View.INVISIBLE);
            if (json != null) {
                try {
                    subdistrictItems = new ArrayList<>();
                    // Expects the list under rajaongkir.results. A missing key throws
                    // JSONException, and the catch below only logs it.
                    JSONArray subdistrict = json.getJSONObject("rajaongkir").getJSONArray("results");
                    for (int i = 0; i < subdistrict.length(); i++) {
                        JSONObject c = subdistrict.getJSONObject(i);

                        SubdistrictItem tempSubdistrict = new SubdistrictItem();
                        tempSubdistrict.setSubdistrict_id(c.getString("subdistrict_id"));
                        tempSubdistrict.setSubdistrict_name(c.getString("subdistrict_name"));
                        tempSubdistrict.setType(c.getString("type"));
                        subdistrictItems.add(tempSubdistrict);
                    }
                    List<String> subdistrictLabel = new ArrayList<>();
                    for (int i = 0; i < subdistrictItems.size(); i++) {
                        // Labels show only the subdistrict name, in the same order as
                        // subdistrictItems.
                        subdistrictLabel.add(subdistrictItems.get(i).getSubdistrict_name());
                    }
                    ArrayAdapter<String> subdistrictAdapter = new ArrayAdapter<>(
                            CekOngkirActivity.this, android.R.layout.simple_spinner_item, subdistrictLabel);
                    subdistrictAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerKecamatan.setAdapter(subdistrictAdapter);
                    // Restores the saved subdistrict only on the first load. Setting newSelection
                    // to true afterwards ends the restore phase for all three loaders, so later
                    // province or city changes leave each spinner at its default position.
                    if(!newSelection){
                        spinnerKecamatan.setSelection(prefKecamatan);
                    }

                    newSelection = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the cities of one province (args[0] is the province id) into the second spinner.
     */
    class GetCity extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            progressBarKota.setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("province", args[0]);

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

        /**
         * After completing background task
         **/
        protected void onPostExecute(JSONObject json) {
            progressBarKota.setVisibility(View.INVISIBLE);
            if (json != null) {
                try {
                    cityItems = new ArrayList<>();
                    JSONArray city = json.getJSONObject("rajaongkir").getJSONArray("results");
                    for (int i = 0; i < city.length(); i++) {
                        JSONObject c = city.getJSONObject(i);

                        CityItem tempCity = new CityItem();
                        tempCity.setCity_id(c.getString("city_id"));
                        tempCity.setCity_name(c.getString("city_name"));
                        tempCity.setType(c.getString("type"));
                        cityItems.add(tempCity);
                    }
                    List<String> cityLabel = new ArrayList<>();
                    for (int i = 0; i < cityItems.size(); i++) {
                        // Appends the type in parentheses, e.g. city_name "Bandung" with type
                        // "Kota" gives "Bandung (Kota)".
                        cityLabel.add(cityItems.get(i).getCity_name()+" ("+cityItems.get(i).getType()+")");
                    }
                    ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(
                            CekOngkirActivity.this, android.R.layout.simple_spinner_item, cityLabel);
                    cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerCity.setAdapter(cityAdapter);
                    // Applies the saved city position only before the first subdistrict list has
                    // arrived.
                    if(!newSelection){
                        spinnerCity.setSelection(prefKota);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads all provinces with an empty POST body; onCreate starts it once.
     */
    class GetProvince extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            progressBarProvinsi.setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> params = new HashMap<>();

                Log.d("request", "starting");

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

        /**
         * After completing background task
         **/
        protected void onPostExecute(JSONObject json) {
            progressBarProvinsi.setVisibility(View.INVISIBLE);
            if (json != null) {
                try {
                    provinceItems = new ArrayList<>();
                    // Reads the same rajaongkir.results layout as the city and subdistrict
                    // responses, but each entry has only province_id and province.
                    JSONArray province = json.getJSONObject("rajaongkir").getJSONArray("results");
                    for (int i = 0; i < province.length(); i++) {
                        JSONObject c = province.getJSONObject(i);

                        ProvinceItem tempProvince = new ProvinceItem();
                        tempProvince.setProvince_id(c.getString("province_id"));
                        tempProvince.setProvince(c.getString("province"));
                        provinceItems.add(tempProvince);
                    }
                    List<String> provinceLabel = new ArrayList<>();
                    for (int i = 0; i < provinceItems.size(); i++) {
                        provinceLabel.add(provinceItems.get(i).getProvince());
                    }
                    ArrayAdapter<String> provinceAdapter = new ArrayAdapter<>(
                            CekOngkirActivity.this, android.R.layout.simple_spinner_item, provinceLabel);
                    provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spinnerProvince.setAdapter(provinceAdapter);
                    // Moves to the saved province once at startup, which in turn selects the saved
                    // city and subdistrict as their lists arrive.
                    if(!newSelection){
                        spinnerProvince.setSelection(prefProvinsi);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
