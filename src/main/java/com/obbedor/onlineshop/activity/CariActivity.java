/*
 * Shows search results for the query in the "q" intent extra as a grid that loads further pages as
 * the user scrolls. GetBarang POSTs the username, the query and a page number, turns each returned
 * item into a BarangItem appended to barangItems, then advances page. The scroll listener starts
 * the next request only when the end of the grid is visible, no request is in flight
 * (loadingMore), and page has not passed the server-reported pages count. Tapping a cell copies
 * that item's fields into extras for BarangActivity.
 */
package com.obbedor.onlineshop.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.adapter.BarangAdapter;
import com.obbedor.onlineshop.app.Config;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.JSONParser;
import com.obbedor.onlineshop.model.BarangItem;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CariActivity extends AppCompatActivity {

    DataPref dataPref;

    BarangAdapter barangAdapter;
    View footerView;
    GridView gridViewBarang;
    LinearLayout layoutLoading;

    /**
     * Accumulates every page received; grid positions index into it directly, and the adapter is
     * given this same list.
     */
    ArrayList<BarangItem> barangItems = new ArrayList<>();
    /**
     * page is the next page to request, starting at 1 and advanced only after a successful
     * response; pages stays 0 until the first response sets it, so no scroll-triggered load can
     * happen before then.
     */
    int page = 1, pages;
    /**
     * True from a request's onPreExecute until its onPostExecute, so scroll callbacks cannot start
     * overlapping requests.
     */
    boolean loadingMore = false;
    int lastPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cari);

        dataPref = new DataPref(CariActivity.this);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));
        getSupportActionBar().setElevation(0);
        // If the extra is absent, q is null and the title reads "Pencarian: null".
        final String q = getIntent().getStringExtra("q");
        getSupportActionBar().setTitle("Pencarian: "+q);

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        footerView = inflater.inflate(R.layout.layout_footer_list, null, false);

        gridViewBarang = (GridView) findViewById(R.id.gridViewBarang);
        layoutLoading = (LinearLayout) findViewById(R.id.layoutLoading);

        // The first page is requested directly; the scroll listener only handles later pages.
        new GetBarang().execute(dataPref.getUsername(),q,String.valueOf(page));

        gridViewBarang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used as an index into barangItems, relying on the grid showing that
                // list in the same order.
                Intent i = new Intent(CariActivity.this, BarangActivity.class);
                // Each field is passed as its own extra, under the same key name it was parsed
                // from in GetBarang.
                i.putExtra("idbarang", barangItems.get(position).getIdbarang());
                i.putExtra("nama", barangItems.get(position).getNama());
                i.putExtra("harga", barangItems.get(position).getHarga());
                i.putExtra("jumlah", barangItems.get(position).getJumlah());
                i.putExtra("berat", barangItems.get(position).getBerat());
                i.putExtra("deskripsi", barangItems.get(position).getDeskripsi());
                i.putExtra("gambar", barangItems.get(position).getGambar());
                i.putExtra("harga_lama", barangItems.get(position).getHarga_lama());
                i.putExtra("link_bukalapak", barangItems.get(position).getLink_bukalapak());
                i.putExtra("link_tokopedia", barangItems.get(position).getLink_tokopedia());
                i.putExtra("link_shopee", barangItems.get(position).getLink_shopee());

                i.putExtra("variasi1_nama", barangItems.get(position).getVariasi1_nama());
                i.putExtra("variasi1_jumlah", barangItems.get(position).getVariasi1_jumlah());
                i.putExtra("variasi2_nama", barangItems.get(position).getVariasi2_nama());
                i.putExtra("variasi2_jumlah", barangItems.get(position).getVariasi2_jumlah());
                i.putExtra("variasi3_nama", barangItems.get(position).getVariasi3_nama());
                i.putExtra("variasi3_jumlah", barangItems.get(position).getVariasi3_jumlah());
                i.putExtra("variasi4_nama", barangItems.get(position).getVariasi4_nama());
                i.putExtra("variasi4_jumlah", barangItems.get(position).getVariasi4_jumlah());
                i.putExtra("variasi5_nama", barangItems.get(position).getVariasi5_nama());
                i.putExtra("variasi5_jumlah", barangItems.get(position).getVariasi5_jumlah());

                startActivity(i);
            }
        });

        gridViewBarang.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page once the end of the grid is visible
                int lastInScreen = firstVisibleItem + visibleItemCount;
                // Fires whenever the last cell is on screen; loadingMore stops repeats while a
                // request runs. Example with pages = 3: after page 3 loads, page becomes 4, 4 <= 3
                // fails, and scrolling stops requesting.
                if((lastInScreen == totalItemCount) && !(loadingMore)){
                    if(page<=pages){
                        // page is not advanced here; onPostExecute advances it, so a request that
                        // fails after the first page is retried with the same page on the next
                        // scroll to the end.
                        new GetBarang().execute(dataPref.getUsername(), q, String.valueOf(page));
                    }
                }
            }
        });
    }

    class GetBarang extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            // Runs on the main thread inside execute(), so any later onScroll call already sees
            // true.
            loadingMore = true;
            layoutLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("username", args[0]);
                params.put("q", args[1]);
                // The page number is sent as a string, e.g. "2" for the second page.
                params.put("p", args[2]);
                JSONObject json = jsonParser.makeHttpRequest(
                        Config.URL_SEARCH, "POST", params);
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
            // Cleared first so that a failed or unparsable response does not block later requests.
            loadingMore = false;
            layoutLoading.setVisibility(View.GONE);
            try {
                if (json != null) {
                    int success = json.getInt("success");
                    // The value is unused, but getString still throws if "message" is absent,
                    // which skips the whole page.
                    json.getString("message");

                    if (success == 1) {
                        // Updated on every successful page, so the latest response's count decides
                        // when loading stops.
                        pages = json.getInt("pages");
                        JSONArray jsonArray = json.getJSONArray("barang");
                        for(int i=0; i<jsonArray.length(); i++){
                            // Every listed key must exist in every item; a missing one throws, and
                            // the remaining items of this page are not added.
                            JSONObject obj = jsonArray.getJSONObject(i);
                            BarangItem tempBarang = new BarangItem();
                            tempBarang.setIdbarang(obj.getString("idbarang"));
                            tempBarang.setNama(obj.getString("nama"));
                            tempBarang.setHarga(obj.getString("harga"));
                            tempBarang.setJumlah(obj.getString("jumlah"));
                            tempBarang.setBerat(obj.getString("berat"));
                            tempBarang.setDeskripsi(obj.getString("deskripsi"));
                            tempBarang.setGambar(obj.getString("gambar"));
                            tempBarang.setHarga_lama(obj.getString("harga_lama"));
                            tempBarang.setLink_bukalapak(obj.getString("link_bukalapak"));
                            tempBarang.setLink_tokopedia(obj.getString("link_tokopedia"));
                            tempBarang.setLink_shopee(obj.getString("link_shopee"));

                            tempBarang.setVariasi1_jumlah(obj.getString("variasi1_jumlah"));
                            tempBarang.setVariasi1_nama(obj.getString("variasi1_nama"));
                            tempBarang.setVariasi2_jumlah(obj.getString("variasi2_jumlah"));
                            tempBarang.setVariasi2_nama(obj.getString("variasi2_nama"));
                            tempBarang.setVariasi3_jumlah(obj.getString("variasi3_jumlah"));
                            tempBarang.setVariasi3_nama(obj.getString("variasi3_nama"));
                            tempBarang.setVariasi4_jumlah(obj.getString("variasi4_jumlah"));
                            tempBarang.setVariasi4_nama(obj.getString("variasi4_nama"));
                            tempBarang.setVariasi5_jumlah(obj.getString("variasi5_jumlah"));
                            tempBarang.setVariasi5_nama(obj.getString("variasi5_nama"));

                            barangItems.add(tempBarang);
                        }

                        // The adapter is created on the first successful page; later pages pass
                        // the same growing list and notify it to redraw.
                        if(barangAdapter == null){
                            barangAdapter = new BarangAdapter(CariActivity.this, barangItems);
                            gridViewBarang.setAdapter(barangAdapter);
                        }else{
                            barangAdapter.setProduct(barangItems);
                            barangAdapter.notifyDataSetChanged();
                        }
                        // Advanced only after parsing succeeds; a non-success response leaves page
                        // unchanged and shows nothing.
                        page++;
                    }
                } else {
                    // A null result is reported as a connection failure, and page is left
                    // unchanged.
                    Toast.makeText(CariActivity.this, "Tidak dapat terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
    }

}
