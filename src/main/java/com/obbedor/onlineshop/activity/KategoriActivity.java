/*
 * Shows one product category as a paged grid. Each page is fetched over HTTP by a background task
 * and appended to a shared list that backs the grid. The first page is requested in onCreate.
 * Scrolling to the last visible item requests the next page, as long as no request is running and
 * pages remain. Tapping an item opens a detail screen with that item's fields as extras. When the
 * DataPref info flag is set, banner and interstitial ads are loaded and an info menu item is
 * shown; the cart menu icon reflects whether the stored cart JSON is empty.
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
import android.view.Menu;
import android.view.MenuItem;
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
import com.obbedor.onlineshop.helper.Cart;
import com.obbedor.onlineshop.helper.JSONParser;
import com.obbedor.onlineshop.model.BarangItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KategoriActivity extends AppCompatActivity {

    /**
     * Holds every page fetched so far, in arrival order. Grid positions index straight into this
     * list, which is why the click handler uses position directly.
     */
    ArrayList<BarangItem> barangItems = new ArrayList<BarangItem>();
    BarangAdapter barangAdapter;
    DataPref dataPref;
    Cart cart;
    String idkategori, namakategori;
    /**
     * page is the next page to request, starting at 1. pages is the total the server reports and
     * stays 0 until the first successful response, so the scroll listener's page <= pages test (1
     * <= 0) cannot fire before then.
     */
    int page = 1, pages;
    GridView gridViewBarang;
    View footerView;
    LinearLayout layoutLoading;
    /**
     * True while a GetBarang task is in flight. It is set in onPreExecute and cleared in
     * onPostExecute, both on the UI thread, so scrolling cannot start overlapping page requests.
     */
    boolean loadingMore = false;
    int lastPosition;
    InterstitialAd interstitial;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kategori);

        dataPref = new DataPref(this);
        // Color.parseColor throws IllegalArgumentException if the stored color string is not a
        // recognized color format.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));
        getSupportActionBar().setElevation(0);

        // The same getInfo flag also gates the info menu item and every interstitial display.
        if (dataPref.getInfo()) {
            loadAds();
        }

        Intent i = getIntent();
        idkategori = i.getStringExtra("idkategori");
        namakategori = i.getStringExtra("nama");
        getSupportActionBar().setTitle(namakategori);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView =  inflater.inflate(R.layout.layout_footer_list, null, false);

        gridViewBarang = (GridView) findViewById(R.id.gridViewBarang);
        layoutLoading = (LinearLayout) findViewById(R.id.layoutLoading);

        // The parameter order (username, category id, page) must match params[0], params[1] and
        // params[2] in doInBackground.
        new GetBarang().execute(dataPref.getUsername(), idkategori, String.valueOf(page));

        gridViewBarang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The interstitial appears only if it has already finished loading. After the
                // detail screen starts, loadAds requests a fresh banner and a new interstitial.
                displayInterstitial();
                Intent i = new Intent(KategoriActivity.this, BarangActivity.class);
                // BarangActivity reads each of these extras back by the same key names.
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
                if (dataPref.getInfo()) {
                    loadAds();
                }
            }
        });

        gridViewBarang.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The last item is on screen when firstVisibleItem + visibleItemCount reaches
                // totalItemCount, for example 8 + 4 = 12 of 12. With pages = 3, loading stops once
                // page has advanced to 4, because 4 <= 3 is false.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if ((lastInScreen == totalItemCount) && !(loadingMore) && (page <= pages)) {
                    new GetBarang().execute(dataPref.getUsername(), idkategori, String.valueOf(page));
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        MenuItem menuItemCart = menu.findItem(R.id.action_cart);

        cart = new Cart(this);
        // The cart counts as empty when its JSON is null or exactly "{}". The same test is
        // repeated when the cart item is tapped.
        if (cart.getCartJson() != null && !cart.getCartJson().equals("{}")) {
            menuItemCart.setIcon(R.mipmap.ic_cart_notif);
        } else {
            menuItemCart.setIcon(R.mipmap.ic_cart);
        }

        if (dataPref.getInfo()) {
            // Hides or shows the first item of menu_cart according to the info flag.
            menu.getItem(0).setVisible(true);
        } else {
            menu.getItem(0).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_info:
                Intent i = new Intent(this, InfoActivity.class);
                startActivity(i);
                break;
            case R.id.action_cart:
                // cart is assigned in onCreateOptionsMenu, which runs before any menu item can be
                // selected, so it is set here.
                if (cart.getCartJson() != null && !cart.getCartJson().equals("{}")) {
                    Intent iCart = new Intent(this, KeranjangActivity.class);
                    startActivity(iCart);
                } else {
                    Toast.makeText(this, "Keranjang Belanja Kosong", Toast.LENGTH_LONG).show();
                }
                break;
        }
        return true;
    }

    /**
     * Fetches one page of products. Each instance is executed once; a new instance is created for
     * every page.
     */
    class GetBarang extends AsyncTask<String, String, JSONObject> {

        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            // Setting the flag here, before the background work starts, stops the scroll listener
            // from queuing a second request for the same page.
            loadingMore = true;
            layoutLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Any exception, including network failure, ends in a null return, which onPostExecute
            // treats as a connection failure.
            try {
                HashMap<String, String> data = new HashMap<String, String>();
                data.put("username", params[0]);
                data.put("idkategori", params[1]);
                data.put("p", params[2]);

                Log.d("request", "starting");
                Log.e("idkategori", params[1]);

                // Sends username, idkategori and p as POST fields to Config.URL_GET_PRODUCTS and
                // returns the parsed response object, or null.
                JSONObject jsonObject = jsonParser.makeHttpRequest(Config.URL_GET_PRODUCTS, "POST", data);

                if (jsonObject != null) {
                    Log.d("JSON result", jsonObject.toString());
                    return jsonObject;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // Cleared before parsing so that a failed or malformed response does not block later
            // scroll-triggered requests.
            loadingMore = false;
            layoutLoading.setVisibility(View.GONE);

            if (jsonObject != null) {
                try {
                    // A missing success or message key throws JSONException, which is caught
                    // below; in that case page is not advanced.
                    int success = jsonObject.getInt("success");
                    String message = jsonObject.getString("message");

                    if (success == 1) {
                        // Refreshed on every successful response, so the scroll limit follows the
                        // server's latest total.
                        pages = jsonObject.getInt("pages");

                        JSONArray barangArray = jsonObject.getJSONArray("barang");

                        for (int i=0; i < barangArray.length(); i++) {
                            JSONObject c = barangArray.getJSONObject(i);
                            BarangItem tempBarang = new BarangItem();
                            // getString throws when a key is absent, so every listed key is
                            // required on every item. Items added before a failing one stay in
                            // barangItems.
                            tempBarang.setIdbarang(c.getString("idbarang"));
                            tempBarang.setNama(c.getString("nama"));
                            tempBarang.setHarga(c.getString("harga"));
                            tempBarang.setJumlah(c.getString("jumlah"));
                            tempBarang.setBerat(c.getString("berat"));
                            tempBarang.setDeskripsi(c.getString("deskripsi"));
                            tempBarang.setGambar(c.getString("gambar"));
                            tempBarang.setHarga_lama(c.getString("harga_lama"));
                            tempBarang.setLink_bukalapak(c.getString("link_bukalapak"));
                            tempBarang.setLink_tokopedia(c.getString("link_tokopedia"));
                            tempBarang.setLink_shopee(c.getString("link_shopee"));
                            tempBarang.setVariasi1_jumlah(c.getString("variasi1_jumlah"));
                            tempBarang.setVariasi1_nama(c.getString("variasi1_nama"));
                            tempBarang.setVariasi2_jumlah(c.getString("variasi2_jumlah"));
                            tempBarang.setVariasi2_nama(c.getString("variasi2_nama"));
                            tempBarang.setVariasi3_jumlah(c.getString("variasi3_jumlah"));
                            tempBarang.setVariasi3_nama(c.getString("variasi3_nama"));
                            tempBarang.setVariasi4_jumlah(c.getString("variasi4_jumlah"));
                            tempBarang.setVariasi4_nama(c.getString("variasi4_nama"));
                            tempBarang.setVariasi5_jumlah(c.getString("variasi5_jumlah"));
                            tempBarang.setVariasi5_nama(c.getString("variasi5_nama"));
                            barangItems.add(tempBarang);
                        }

                        // The first successful page creates the adapter over barangItems. Later
                        // pages pass the same list again and call notifyDataSetChanged so the grid
                        // shows the appended items.
                        if (barangAdapter == null) {
                            barangAdapter = new BarangAdapter(KategoriActivity.this, barangItems);

                            gridViewBarang.setAdapter(barangAdapter);
                        } else {
                            barangAdapter.setProduct(barangItems);
                            barangAdapter.notifyDataSetChanged();
                        }

                        // page only advances after a page has been parsed successfully, so a
                        // failed request leaves the same page to be requested again.
                        page = page + 1;
                    } else {
                        // A non-1 success value shows the server's message and closes this screen.
                        Toast.makeText(KategoriActivity.this, message, Toast.LENGTH_LONG).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // After a null result, a later scroll retries the same page only if pages was
                // already set by an earlier successful response. If the first request fails, page
                // 1 <= pages 0 is false, so scrolling does not retry it.
                Toast.makeText(KategoriActivity.this, "Tidak dapat terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Requests a banner into the layout's adView and creates a new interstitial on every call.
     * Called from onCreate and after each item tap, in both cases only when the info flag is set.
     */
    public void loadAds() {
        // Load Banner Ads
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The banner is shown when it loads and hidden when loading fails.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
            }
        });

        // Load Fullscreen Ads
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        interstitial.loadAd(interstitialAdRequest);
        // Interstitial loading is asynchronous, so this call shows the ad only if isLoaded is
        // already true at this moment.
        displayInterstitial();
    }

    /**
     * Re-checks the info flag, and shows the interstitial only once it has finished loading.
     */
    public void displayInterstitial() {
        if (dataPref.getInfo()) {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        }
    }
}
