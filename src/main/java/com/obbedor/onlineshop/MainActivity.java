/*
 * Builds the shop's home screen: a sliding side menu that lists categories with links to the
 * shop's other screens, and a content area with a search box, an optional banner and up to three
 * product grids. onCreate first reads the theme color and shop username from bundled assets into
 * DataPref, builds the views and, when online, starts background tasks that check the ad status,
 * load the shop profile, recheck a logged-in member and page in categories. GetStore's reply
 * decides which of the three product-grid tasks run. Most of the state lives in fields shared by
 * the tasks and listeners: the category list and paging counters, the three product lists, and the
 * infoEnable flag that controls ads and the info menu item.
 */
package com.obbedor.onlineshop;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.onlineshop.activity.AccountActivity;
import com.obbedor.onlineshop.activity.BarangActivity;
import com.obbedor.onlineshop.activity.CariActivity;
import com.obbedor.onlineshop.activity.CekOngkirActivity;
import com.obbedor.onlineshop.activity.CekStatusActivity;
import com.obbedor.onlineshop.activity.HistoryActivity;
import com.obbedor.onlineshop.activity.HubungiActivity;
import com.obbedor.onlineshop.activity.InfoActivity;
import com.obbedor.onlineshop.activity.KategoriActivity;
import com.obbedor.onlineshop.activity.KeranjangActivity;
import com.obbedor.onlineshop.activity.LoginActivity;
import com.obbedor.onlineshop.activity.PembayaranActivity;
import com.obbedor.onlineshop.activity.PromoActivity;
import com.obbedor.onlineshop.activity.TentangActivity;
import com.obbedor.onlineshop.adapter.BarangAdapter;
import com.obbedor.onlineshop.adapter.KategoriAdapter;
import com.obbedor.onlineshop.app.Config;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.Cart;
import com.obbedor.onlineshop.helper.ConnectionDetector;
import com.obbedor.onlineshop.helper.JSONParser;
import com.obbedor.onlineshop.model.BarangItem;
import com.obbedor.onlineshop.model.KategoriItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import me.tangke.slidemenu.SlideMenu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home activity. Its inner AsyncTask classes write into the outer fields, and their onPostExecute
 * methods update the views on the UI thread.
 */
public class MainActivity extends AppCompatActivity{

    /**
     * Shared preference store. It holds the theme color, the shop username, the login state and
     * member data, shop details and the ad flag, and every task and listener here reads it.
     */
    DataPref dataPref;

    ImageButton imageButtonSearch;
    RelativeLayout layoutSearch;
    EditText editTextQuery;

    View headerView;
    View bannerView;
    View footerMenu;
    View contentView;
    View primaryMenu;

    ListView listView;
    GridView gridViewFeaturedProduct;
    GridView gridViewLatestProduct;
    GridView gridViewBestSellerProduct;
    LinearLayout layoutTopBar;
    LinearLayout layoutSlideMenu;

    ImageView imageViewBanner;

    /**
     * Accumulates categories across pages. Only GetKategori adds to it, one page's items per
     * successful response, and the side-menu click handler indexes into it.
     */
    ArrayList<KategoriItem> kategoriItems = new ArrayList<KategoriItem>();
    /**
     * Rebuilt over the whole kategoriItems list after each loaded page rather than being updated
     * in place.
     */
    KategoriAdapter kategoriAdapter;
    /**
     * Next category page to request, starting at 1. GetKategori increments it only after a
     * successful page, so a failed page keeps the same number and is requested again on the next
     * scroll to the bottom.
     */
    int page = 1;
    /**
     * Total category pages reported by the server. Until the first reply it is 0, so the scroll
     * check page <= pages fails and only the initial request from onCreate runs. With pages = 3,
     * pages 1, 2 and 3 load, then page becomes 4 and scrolling stops requesting.
     */
    int pages;
    /**
     * First visible list position saved on every scroll. GetKategori restores it after swapping in
     * the new adapter, so the list does not jump back to the top when a page arrives.
     */
    int lastPosition;
    /**
     * Set to 1 by GetStatus when the server returns nothing. Its onPostExecute then shows the
     * connection toast.
     */
    int error = 0;
    /**
     * True while a GetKategori request is in flight. It keeps onScroll from starting a second
     * request for the same page.
     */
    boolean loadingMore = false;
    /**
     * When true, ads are loaded and shown and the first menu item is visible. GetStatus sets it
     * from the server reply, and sets it to false when there is no reply.
     */
    boolean infoEnable = true;
    /**
     * Makes loadAds request the banner ad only once per activity instance. The interstitial is
     * still recreated on every loadAds call.
     */
    boolean loaded = false;

    AdView adView;
    InterstitialAd interstitial;
    RelativeLayout layoutBackground;
    ConnectionDetector connectionDetector;

    String username;

    /**
     * Column count applied to all three product grids when their adapters are set.
     */
    int NumColumns = 5;

    LinearLayout layoutFeaturedProduct;
    LinearLayout layoutLatestProduct;
    LinearLayout layoutBestSellerProduct;
    LinearLayout layoutLoadingFeaturedProduct;
    LinearLayout layoutLoadingLatestProduct;
    LinearLayout layoutLoadingBestSellerProduct;

    /**
     * Each of the three product lists is replaced with a fresh list in its task's onPreExecute.
     * The grid click handlers read the field at click time, so they always index the list that
     * backs the current adapter.
     */
    ArrayList<BarangItem> barangItemsPilihan = new ArrayList<BarangItem>();
    ArrayList<BarangItem> barangItemsTerbaru = new ArrayList<BarangItem>();
    ArrayList<BarangItem> barangItemsTerlaris = new ArrayList<BarangItem>();

    BarangAdapter barangAdapterPilihan;
    BarangAdapter barangAdapterTerbaru;
    BarangAdapter barangAdapterTerlaris;

    /**
     * Section flags and category ids copied from the GetStore reply. The string "1" turns a
     * section on, and an id of "0" disables the featured and best-seller sections even when their
     * flag is "1".
     */
    String kategori_pilihan;
    String kategori_pilihan_idkategori;

    String kategori_terlaris;
    String kategori_terlaris_idkategori;

    String kategori_terbaru;

    Button buttonKategori;

    /**
     * Created in onCreateOptionsMenu and read again in onOptionsItemSelected. The cart check on
     * selection relies on the menu having been created first.
     */
    Cart cart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Screen setup order matters here. The color asset must be stored before any
        // Color.parseColor call, and both views must be added to the SlideMenu before the
        // activity-level findViewById lookups further down.
        super.onCreate(savedInstanceState);

        // SlideMenu is the root view. Each view added to it gets a role in its LayoutParams: 0 for
        // the main content, 1 for the primary menu that slides in from the side.
        final SlideMenu slideMenu = new SlideMenu(this);
        slideMenu.setPrimaryShadowWidth(0);
        setContentView(slideMenu);

        dataPref = new DataPref(this);

        // Stores the asset color into dataPref. The parseColor calls that follow read it back, and
        // parseColor throws IllegalArgumentException if the stored text is not a color string it
        // accepts.
        getColor();

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));
        getSupportActionBar().setElevation(0);

        contentView = getLayoutInflater().inflate(R.layout.layout_home, null, false);
        // role 0: content
        slideMenu.addView(contentView, new SlideMenu.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0));

        // The menu button toggles the drawer: it opens the drawer when closed and closes it when
        // open, animating in both cases.
        ImageButton buttonToggle = (ImageButton) contentView.findViewById(R.id.imageButtonMenu);
        buttonToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!slideMenu.isOpen()){
                    slideMenu.open(false, true);
                }else{
                    slideMenu.close(true);
                }
            }
        });

        // Menu width is the screen width minus 15 percent in integer math. For a 1080-pixel
        // screen: 1080 * 15 / 100 = 162, so the menu is 918 pixels wide and 162 pixels of content
        // stay visible beside it.
        int widthPixels = getResources().getDisplayMetrics().widthPixels;

        primaryMenu = getLayoutInflater().inflate(R.layout.layout_slide_menu, null, false);
        int maxWidth = widthPixels - (widthPixels * 15 / 100);
        // role 1: primary menu
        slideMenu.addView(primaryMenu, new SlideMenu.LayoutParams(maxWidth, LayoutParams.MATCH_PARENT, 1));

        // The category button only opens the drawer; unlike the menu button it does nothing while
        // the drawer is already open.
        buttonKategori = (Button) contentView.findViewById(R.id.buttonKategori);
        buttonKategori.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!slideMenu.isOpen()) {
                    slideMenu.open(false, true);
                }
            }
        });

        layoutFeaturedProduct = (LinearLayout) contentView.findViewById(R.id.layoutFeaturedProduct);
        layoutLatestProduct = (LinearLayout) contentView.findViewById(R.id.layoutLatestProduct);
        layoutBestSellerProduct = (LinearLayout) contentView.findViewById(R.id.layoutBestSellerProduct);

        layoutTopBar = (LinearLayout) contentView.findViewById(R.id.layoutTopBar);
        layoutTopBar.setBackgroundColor(Color.parseColor(dataPref.getColor()));

        layoutSlideMenu = (LinearLayout) primaryMenu.findViewById(R.id.layoutSlideMenu);
        layoutSlideMenu.setBackgroundColor(Color.parseColor(dataPref.getColor()));

        // These lookups go through the activity's view tree. They find views inside contentView
        // only because contentView was added to the SlideMenu that is the activity's content view.
        gridViewFeaturedProduct = (GridView) findViewById(R.id.gridViewFeaturedProduct);
        gridViewLatestProduct = (GridView) findViewById(R.id.gridViewLatestProduct);
        gridViewBestSellerProduct = (GridView) findViewById(R.id.gridViewBestSellerProduct);

        layoutLoadingFeaturedProduct = (LinearLayout) findViewById(R.id.layoutLoadingFeaturedProduct);
        layoutLoadingLatestProduct = (LinearLayout) findViewById(R.id.layoutLoadingLatestProduct);
        layoutLoadingBestSellerProduct = (LinearLayout) findViewById(R.id.layoutLoadingBestSellerProduct);

        // Asks for storage write permission if it is not already granted. The answer arrives in
        // onRequestPermissionsResult under the same REQUEST_WRITE_STORAGE code, and the rest of
        // onCreate carries on without waiting for it.
        boolean hasPermission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        if (!hasPermission) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_STORAGE);
        }

        connectionDetector = new ConnectionDetector(this);

        // Offline branch. A non-cancelable dialog whose only button finishes the activity. None of
        // the tasks, menu buttons or list and grid listeners below are set up in this case.
        if (!connectionDetector.isConnectingToInternet()) {
            final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setCancelable(false);

            alertDialog.setTitle("Error");
            alertDialog.setMessage("Tidak ada koneksi internet.");
            alertDialog.setButton(Dialog.BUTTON_NEGATIVE, "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                        finish();
                    }
                });
            alertDialog.show();
        } else {
            // Must run before the tasks because each of them sends dataPref.getUsername() as the
            // shop identifier.
            getUsername();

            // With execute(), these AsyncTasks run one at a time in submission order on the
            // platform's default serial executor. GetStatus's blocking progress dialog therefore
            // covers its own request, and GetStore starts after it.
            new GetStatus().execute(dataPref.getUsername());
            new GetStore().execute(dataPref.getUsername());
            if (dataPref.isLoggedIn()) {
                new CheckMember().execute();
            }

            // headerView serves as a loading indicator. GetKategori adds it as a list header when
            // a request starts and removes it when the response arrives. footerMenu holds the
            // fixed navigation buttons shown below the categories.
            headerView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_footer_list, null, false);
            bannerView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_banner, null, false);
            footerMenu = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_menu, null, false);

            Button buttonCekStatus = (Button) footerMenu.findViewById(R.id.buttonCekStatus);
            Button buttonCekOngkir = (Button) footerMenu.findViewById(R.id.buttonCekOngkir);
            Button buttonPembayaran = (Button) footerMenu.findViewById(R.id.buttonPembayaran);
            Button buttonTentang = (Button) footerMenu.findViewById(R.id.buttonTentang);
            Button buttonHubungi = (Button) footerMenu.findViewById(R.id.buttonHubungi);
            Button buttonLogin = (Button) footerMenu.findViewById(R.id.buttonLogin);
            Button buttonAccount = (Button) footerMenu.findViewById(R.id.buttonAccount);
            Button buttonHistory = (Button) footerMenu.findViewById(R.id.buttonHistory);

            LinearLayout layoutMenu = (LinearLayout) footerMenu.findViewById(R.id.layoutMenu);
            layoutMenu.setBackgroundColor(Color.parseColor(dataPref.getColor()));

            // Logged-in users see the account and history buttons; everyone else sees only the
            // login button in their place.
            if (dataPref.isLoggedIn()) {
                buttonAccount.setVisibility(View.VISIBLE);
                buttonHistory.setVisibility(View.VISIBLE);
                buttonLogin.setVisibility(View.GONE);
            } else {
                buttonAccount.setVisibility(View.GONE);
                buttonHistory.setVisibility(View.GONE);
                buttonLogin.setVisibility(View.VISIBLE);
            }

            buttonCekStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MainActivity.this, CekStatusActivity.class);
                    startActivity(i);
                }
            });

            buttonCekOngkir.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MainActivity.this, CekOngkirActivity.class);
                    startActivity(i);
                }
            });

            buttonPembayaran.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MainActivity.this, PembayaranActivity.class);
                    startActivity(i);
                }
            });

            buttonTentang.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MainActivity.this, TentangActivity.class);
                    startActivity(i);
                }
            });

            buttonHubungi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MainActivity.this, HubungiActivity.class);
                    startActivity(i);
                }
            });

            buttonLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MainActivity.this, LoginActivity.class);
                    // Passes "to" = 1 for LoginActivity to read; this activity does not interpret
                    // the value.
                    i.putExtra("to", 1);
                    startActivity(i);
                }
            });

            buttonAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MainActivity.this, AccountActivity.class);
                    startActivity(i);
                }
            });

            buttonHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(MainActivity.this, HistoryActivity.class);
                    startActivity(i);
                }
            });

            listView = (ListView) primaryMenu.findViewById(R.id.listView);
            editTextQuery = (EditText) contentView.findViewById(R.id.editTextQuery);

            // The footer is attached before any adapter is set. Older Android versions accept
            // header and footer views only before setAdapter, and the adapter set later by
            // GetKategori then wraps the footer.
            listView.addFooterView(footerMenu);
            listView.setAdapter(null);
            // First category page, page = 1. Later pages are requested from the scroll listener
            // below.
            new GetKategori().execute(dataPref.getUsername(), String.valueOf(page));

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Raw positions include the loading header while it is attached. With one
                    // header, a raw position of 1 maps to category 0. Positions that land on the
                    // footer menu fall outside kategoriItems and are ignored by the range check.
                    position -= listView.getHeaderViewsCount();
                    if (position < 0 || position >= kategoriItems.size()) {
                        return;
                    }
                    if (dataPref.getBanner() == 1) {
                    }

                    // Shows the interstitial if one is ready, then opens the tapped category by id
                    // and name.
                    displayInterstitial();

                    Intent i = new Intent(MainActivity.this, KategoriActivity.class);
                    i.putExtra("idkategori", kategoriItems.get(position).getIdkategori());
                    i.putExtra("nama", kategoriItems.get(position).getNama());
                    startActivity(i);
                }
            });

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Loads the next page when the last row is on screen. For example,
                    // firstVisibleItem 10 plus 8 visible rows makes 18; if totalItemCount, which
                    // counts the header and footer too, is 18 and no load is running, page is
                    // requested while page <= pages.
                    int lastInScreen = firstVisibleItem + visibleItemCount;
                    lastPosition = listView.getFirstVisiblePosition();
                    if ((lastInScreen == totalItemCount) && !(loadingMore)) {
                        if (page <= pages) {
                            new GetKategori().execute(dataPref.getUsername(), String.valueOf(page));
                        }
                    }
                }

            });

            // Only the keyboard's search action is consumed: it hides the keyboard and runs
            // search(). Other actions return false so the default editor handling applies.
            editTextQuery.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        search();
                        handled = true;
                    }
                    return handled;
                }
            });

            // Grid positions index barangItemsPilihan directly because the grid has no headers.
            // Every product field is copied into extras under the keys BarangActivity reads. After
            // the new screen starts, ads are reloaded if the stored ad flag is on.
            gridViewFeaturedProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    displayInterstitial();

                    Intent i = new Intent(MainActivity.this, BarangActivity.class);
                    i.putExtra("idbarang", barangItemsPilihan.get(position).getIdbarang());
                    i.putExtra("nama", barangItemsPilihan.get(position).getNama());
                    i.putExtra("harga", barangItemsPilihan.get(position).getHarga());
                    i.putExtra("jumlah", barangItemsPilihan.get(position).getJumlah());
                    i.putExtra("berat", barangItemsPilihan.get(position).getBerat());
                    i.putExtra("deskripsi", barangItemsPilihan.get(position).getDeskripsi());
                    i.putExtra("gambar", barangItemsPilihan.get(position).getGambar());
                    i.putExtra("harga_lama", barangItemsPilihan.get(position).getHarga_lama());
                    i.putExtra("link_bukalapak", barangItemsPilihan.get(position).getLink_bukalapak());
                    i.putExtra("link_tokopedia", barangItemsPilihan.get(position).getLink_tokopedia());
                    i.putExtra("link_shopee", barangItemsPilihan.get(position).getLink_shopee());
                    i.putExtra("variasi1_nama", barangItemsPilihan.get(position).getVariasi1_nama());
                    i.putExtra("variasi1_jumlah", barangItemsPilihan.get(position).getVariasi1_jumlah());
                    i.putExtra("variasi2_nama", barangItemsPilihan.get(position).getVariasi2_nama());
                    i.putExtra("variasi2_jumlah", barangItemsPilihan.get(position).getVariasi2_jumlah());
                    i.putExtra("variasi3_nama", barangItemsPilihan.get(position).getVariasi3_nama());
                    i.putExtra("variasi3_jumlah", barangItemsPilihan.get(position).getVariasi3_jumlah());
                    i.putExtra("variasi4_nama", barangItemsPilihan.get(position).getVariasi4_nama());
                    i.putExtra("variasi4_jumlah", barangItemsPilihan.get(position).getVariasi4_jumlah());
                    i.putExtra("variasi5_nama", barangItemsPilihan.get(position).getVariasi5_nama());
                    i.putExtra("variasi5_jumlah", barangItemsPilihan.get(position).getVariasi5_jumlah());
                    startActivity(i);

                    if (dataPref.getInfo() == true) {
                        loadAds();
                    }
                }
            });

            // Same hand-off as the featured grid, reading from barangItemsTerlaris instead.
            gridViewBestSellerProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    displayInterstitial();

                    Intent i = new Intent(MainActivity.this, BarangActivity.class);
                    i.putExtra("idbarang", barangItemsTerlaris.get(position).getIdbarang());
                    i.putExtra("nama", barangItemsTerlaris.get(position).getNama());
                    i.putExtra("harga", barangItemsTerlaris.get(position).getHarga());
                    i.putExtra("jumlah", barangItemsTerlaris.get(position).getJumlah());
                    i.putExtra("berat", barangItemsTerlaris.get(position).getBerat());
                    i.putExtra("deskripsi", barangItemsTerlaris.get(position).getDeskripsi());
                    i.putExtra("gambar", barangItemsTerlaris.get(position).getGambar());
                    i.putExtra("harga_lama", barangItemsTerlaris.get(position).getHarga_lama());
                    i.putExtra("link_bukalapak", barangItemsTerlaris.get(position).getLink_bukalapak());
                    i.putExtra("link_tokopedia", barangItemsTerlaris.get(position).getLink_tokopedia());
                    i.putExtra("link_shopee", barangItemsTerlaris.get(position).getLink_shopee());
                    i.putExtra("variasi1_nama", barangItemsTerlaris.get(position).getVariasi1_nama());
                    i.putExtra("variasi1_jumlah", barangItemsTerlaris.get(position).getVariasi1_jumlah());
                    i.putExtra("variasi2_nama", barangItemsTerlaris.get(position).getVariasi2_nama());
                    i.putExtra("variasi2_jumlah", barangItemsTerlaris.get(position).getVariasi2_jumlah());
                    i.putExtra("variasi3_nama", barangItemsTerlaris.get(position).getVariasi3_nama());
                    i.putExtra("variasi3_jumlah", barangItemsTerlaris.get(position).getVariasi3_jumlah());
                    i.putExtra("variasi4_nama", barangItemsTerlaris.get(position).getVariasi4_nama());
                    i.putExtra("variasi4_jumlah", barangItemsTerlaris.get(position).getVariasi4_jumlah());
                    i.putExtra("variasi5_nama", barangItemsTerlaris.get(position).getVariasi5_nama());
                    i.putExtra("variasi5_jumlah", barangItemsTerlaris.get(position).getVariasi5_jumlah());
                    startActivity(i);

                    if (dataPref.getInfo() == true) {
                        loadAds();
                    }
                }
            });

            // Same hand-off as the featured grid, reading from barangItemsTerbaru instead.
            gridViewLatestProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    displayInterstitial();

                    Intent i = new Intent(MainActivity.this, BarangActivity.class);
                    i.putExtra("idbarang", barangItemsTerbaru.get(position).getIdbarang());
                    i.putExtra("nama", barangItemsTerbaru.get(position).getNama());
                    i.putExtra("harga", barangItemsTerbaru.get(position).getHarga());
                    i.putExtra("jumlah", barangItemsTerbaru.get(position).getJumlah());
                    i.putExtra("berat", barangItemsTerbaru.get(position).getBerat());
                    i.putExtra("deskripsi", barangItemsTerbaru.get(position).getDeskripsi());
                    i.putExtra("gambar", barangItemsTerbaru.get(position).getGambar());
                    i.putExtra("harga_lama", barangItemsTerbaru.get(position).getHarga_lama());
                    i.putExtra("link_bukalapak", barangItemsTerbaru.get(position).getLink_bukalapak());
                    i.putExtra("link_tokopedia", barangItemsTerbaru.get(position).getLink_tokopedia());
                    i.putExtra("link_shopee", barangItemsTerbaru.get(position).getLink_shopee());
                    i.putExtra("variasi1_nama", barangItemsTerbaru.get(position).getVariasi1_nama());
                    i.putExtra("variasi1_jumlah", barangItemsTerbaru.get(position).getVariasi1_jumlah());
                    i.putExtra("variasi2_nama", barangItemsTerbaru.get(position).getVariasi2_nama());
                    i.putExtra("variasi2_jumlah", barangItemsTerbaru.get(position).getVariasi2_jumlah());
                    i.putExtra("variasi3_nama", barangItemsTerbaru.get(position).getVariasi3_nama());
                    i.putExtra("variasi3_jumlah", barangItemsTerbaru.get(position).getVariasi3_jumlah());
                    i.putExtra("variasi4_nama", barangItemsTerbaru.get(position).getVariasi4_nama());
                    i.putExtra("variasi4_jumlah", barangItemsTerbaru.get(position).getVariasi4_jumlah());
                    i.putExtra("variasi5_nama", barangItemsTerbaru.get(position).getVariasi5_nama());
                    i.putExtra("variasi5_jumlah", barangItemsTerbaru.get(position).getVariasi5_jumlah());
                    startActivity(i);

                    if (dataPref.getInfo() == true) {
                        loadAds();
                    }
                }
            });
        }
    }

    /**
     * Opens the search screen with the typed text as extra "q". An empty query does nothing.
     */
    public void search() {
        String q = editTextQuery.getText().toString();
        if(q != null && !(q.equals(""))){
            Intent i = new Intent(this, CariActivity.class);
            i.putExtra("q", q);
            startActivity(i);
        }
    }

    /**
     * Reads the whole "un" asset into a buffer sized by available(), turns it into a String with
     * the platform default charset, and stores it both in the field and in dataPref. On
     * IOException it only logs the stack trace, so both values keep whatever they held before.
     */
    public void getUsername() {
        try {
            InputStream input = getAssets().open("un");
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            input.close();

            username = new String(buffer);
            dataPref.setUsername(username);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same read pattern as getUsername for the "co" asset. The text is stored as the theme color
     * that every parseColor call in onCreate reads back through dataPref.
     */
    public void getColor() {
        try {
            InputStream input = getAssets().open("co");
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            input.close();

            dataPref.setColor(new String(buffer));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs at first display and again after each supportInvalidateOptionsMenu call, which
     * GetStatus makes. A null cart JSON or the literal "{}" counts as empty and picks the plain
     * cart icon; anything else picks the notification icon. The first menu item's visibility
     * follows infoEnable.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);

        MenuItem menuItemCart = menu.findItem(R.id.action_cart);
        cart = new Cart(this);
        if (cart.getCartJson() == null || cart.getCartJson().equals("{}")) {
            menuItemCart.setIcon(R.mipmap.ic_cart);
        } else {
            menuItemCart.setIcon(R.mipmap.ic_cart_notif);
        }

        if (infoEnable == true) {
            menu.getItem(0).setVisible(true);
        } else {
            menu.getItem(0).setVisible(false);
        }

        return true;
    }

    /**
     * Both handled items return true, and so do unhandled ones. The cart action applies the same
     * empty test as the icon: a null or "{}" cart shows a toast instead of opening the cart
     * screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i;

        switch (item.getItemId()) {
            case R.id.action_info:
                i = new Intent(this, InfoActivity.class);
                startActivity(i);
                break;
            case R.id.action_cart:
                if (cart.getCartJson() == null || cart.getCartJson().equals("{}")) {
                    Toast.makeText(this, "Keranjang Belanja Kosong", Toast.LENGTH_LONG).show();
                } else {
                    i = new Intent(this, KeranjangActivity.class);
                    startActivity(i);
                }
                break;
        }
        return true;
    }

    /**
     * The banner AdView is requested once, guarded by loaded, and its listener shows it on success
     * and hides it on failure. The interstitial, by contrast, is replaced with a new instance and
     * a new request on every call.
     */
    public void loadAds() {
        adView =(AdView)findViewById(R.id.adView);
        if (loaded == false) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    adView.setVisibility(View.GONE);
                }
            });
            loaded = true;
        }

        // Ad loading is asynchronous, so the displayInterstitial call at the end shows this ad
        // only if isLoaded already reports true. Otherwise the ad waits for a later
        // displayInterstitial call, such as the next item tap.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        displayInterstitial();
    }

    /**
     * Shows the current interstitial only when ads are enabled and the ad has finished loading; in
     * any other case it does nothing.
     */
    public void displayInterstitial() {
        if (infoEnable == true) {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        }
    }

    /**
     * Asks the server whether the shop's ad-free status is active and sets infoEnable and
     * dataPref's info flag from the answer. A modal, non-cancelable progress dialog stays up for
     * the whole request.
     */
    class GetStatus extends AsyncTask<String, String, String> {
        ProgressDialog progressDialog;
        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Mohon tunggu.");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... args) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("username", args[0]);

            // Outcomes: success 1 with active 1 turns ads off; success 1 with any other active
            // value, or any other success value, turns ads on. No response turns infoEnable off
            // and sets error without touching dataPref. A missing key throws JSONException, which
            // is logged and leaves both flags as they were.
            JSONObject json = jsonParser.makeHttpRequest(Config.URL_CEKPREM, "POST", params);

            if (json != null) {
                try {
                    int success = json.getInt("success");
                    // Read before success is checked, so a reply without "active" ends in the
                    // catch block even when success is not 1.
                    int aktif = json.getInt("active");
                    if (success == 1) {
                        if (aktif == 1) {
                            infoEnable = false;
                            dataPref.setInfo(false);
                        } else {
                            infoEnable = true;
                            dataPref.setInfo(true);
                        }
                    } else {
                        infoEnable = true;
                        dataPref.setInfo(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                infoEnable = false;
                error = 1;
            }

            return null;
        }

        /**
         * The dialog is dismissed first, then the outcome is applied: a connection toast on error,
         * ad loading when ads are enabled, and a menu rebuild so the info item's visibility
         * matches the new infoEnable.
         */
        @Override
        protected void onPostExecute(String file_url) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (error == 1) {
                Toast.makeText(MainActivity.this, "Tidak dapat terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
            }

            if (infoEnable == true) {
                loadAds();
            }
            supportInvalidateOptionsMenu();
        }
    }

    /**
     * Fetches one page of categories. It receives the username and the page number as strings and
     * appends the results to kategoriItems.
     */
    class GetKategori extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            // The busy flag and the loading header are set on the UI thread before the request
            // starts. onPostExecute clears both whatever the outcome, so a failed load can be
            // retried by scrolling.
            loadingMore = true;
            listView.addHeaderView(headerView);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("username", args[0]);
                params.put("p", args[1]);

                Log.d("request", "starting");
                // The request sends the shop username and page number as POST fields "username"
                // and "p". Any exception, and a null reply, result in null for onPostExecute.
                JSONObject json = jsonParser.makeHttpRequest(Config.URL_GET_CATEGORIES, "POST", params);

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

            loadingMore = false;
            listView.removeHeaderView(headerView);
            String message;
            if (json != null) {
                try {
                    int success = json.getInt("success");
                    message = json.getString("message");

                    if (success == 1) {
                        // Refreshes the total page count on every successful page, so the scroll
                        // listener's bound follows the latest server answer.
                        pages = json.getInt("pages");

                        KategoriItem tempKategori = new KategoriItem();
                        JSONArray kategori = json.getJSONArray("kategori");

                        // Each entry needs both "idkategori" and "nama". A missing key throws,
                        // which ends the loop; items added before it stay in the list, and no new
                        // adapter or page increment happens for that response.
                        for (int i = 0; i < kategori.length(); i++) {
                            JSONObject c = kategori.getJSONObject(i);
                            tempKategori = new KategoriItem();
                            tempKategori.setIdkategori(c.getString("idkategori"));
                            tempKategori.setNama(c.getString("nama"));

                            kategoriItems.add(tempKategori);
                        }

                        // A new adapter is built over the full accumulated list. Restoring
                        // lastPosition afterwards keeps the user's scroll place.
                        kategoriAdapter = new KategoriAdapter(MainActivity.this, kategoriItems);

                        listView.setAdapter(kategoriAdapter);
                        listView.setSelectionFromTop(lastPosition, 0);

                        // Advances only after a successful page, so the next scroll request asks
                        // for the following page.
                        page++;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(MainActivity.this, "Tidak dapat terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads the shop profile into dataPref and decides which home sections appear. A reply with
     * success other than 1 closes the activity after a toast naming the shop username.
     */
    class GetStore extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("username", args[0]);

                Log.d("request", "starting");
                JSONObject json = jsonParser.makeHttpRequest(Config.URL_GET_STORE, "POST", params);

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
            String message;
            if (json != null) {
                try {
                    int success = json.getInt("success");
                    message = json.getString("message");

                    if (success == 1) {
                        // Each key is read with getString or getInt, which throw when a key is
                        // missing. The catch block then skips everything after the missing key,
                        // including the banner setup and the section decisions.
                        dataPref.setNamaToko(json.getString("namatoko"));
                        dataPref.setTentang(json.getString("tentang"));
                        dataPref.setSms(json.getString("sms"));
                        dataPref.setBbm(json.getString("bbm"));
                        dataPref.setWa(json.getString("wa"));
                        dataPref.setLine(json.getString("line"));
                        dataPref.setPembayaran(json.getString("pembayaran"));
                        dataPref.setBanner(json.getInt("banner"));
                        dataPref.setBannerDesc(json.getString("banner_description"));

                        kategori_pilihan = json.getString("kategori_pilihan");
                        kategori_pilihan_idkategori = json.getString("kategori_pilihan_idkategori");
                        kategori_terlaris = json.getString("kategori_terlaris");
                        kategori_terlaris_idkategori = json.getString("kategori_terlaris_idkategori");
                        kategori_terbaru = json.getString("kategori_terbaru");

                        // When banner is 1, the image is loaded from Config.URL_BANNER + username
                        // + ".jpg", and tapping it opens the promo screen. For any other value the
                        // banner view is left untouched.
                        if (json.getInt("banner") == 1) {
                            imageViewBanner = (ImageView) contentView.findViewById(R.id.imageViewBanner);

                            Picasso.with(MainActivity.this)
                                    .load(Config.URL_BANNER + dataPref.getUsername() + ".jpg")
                                    .into(imageViewBanner);

                            imageViewBanner.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startActivity(new Intent(MainActivity.this, PromoActivity.class));
                                }
                            });
                        }

                        // Featured products load only when the flag is "1" and a category id other
                        // than "0" is set. For example, flag "1" with id "0" hides the section.
                        // Best-seller follows the same rule, while latest depends on its flag
                        // alone.
                        if (kategori_pilihan.equals("1") && !kategori_pilihan_idkategori.equals("0")) {
                            new GetProdukPilihan().execute(dataPref.getUsername());
                            layoutFeaturedProduct.setVisibility(View.VISIBLE);
                        } else layoutFeaturedProduct.setVisibility(View.GONE);

                        if (kategori_terlaris.equals("1") && !kategori_terlaris_idkategori.equals("0")) {
                            new GetProdukTerlaris().execute(dataPref.getUsername());
                            layoutBestSellerProduct.setVisibility(View.VISIBLE);
                        } else layoutBestSellerProduct.setVisibility(View.GONE);

                        if (kategori_terbaru.equals("1")) {
                            new GetProdukTerbaru().execute(dataPref.getUsername());
                            layoutLatestProduct.setVisibility(View.VISIBLE);
                        } else layoutLatestProduct.setVisibility(View.GONE);

                    } else {
                        // Uses the username field filled by getUsername, which holds the same
                        // asset text that the request sent through dataPref.
                        Toast.makeText(MainActivity.this, "Toko dengan username " + username + " tidak ditemukan.", Toast.LENGTH_LONG).show();
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(MainActivity.this, "Tidak dapat terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Loads the featured grid. The list is replaced and the loading indicator shown on the UI
     * thread before the request; the reply fills the new list, and a fresh adapter attaches it to
     * the grid.
     */
    class GetProdukPilihan extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            barangItemsPilihan = new ArrayList<BarangItem>();
            // The loading indicator is hidden first thing in onPostExecute, so it disappears on
            // success, on a failed request and on parse errors alike.
            layoutLoadingFeaturedProduct.setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("username", args[0]);

                Log.d("request", "starting");
                // Posts only the shop username; the server decides which products count as
                // featured. A null reply is logged and passed on as null.
                JSONObject json = jsonParser.makeHttpRequest(Config.URL_GET_FEATURED_PRODUCTS, "POST", params);

                if (json != null) {
                    Log.d("JSON result", json.toString());
                    return json;
                } else {
                    Log.d("JSON","NULLLLL");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            layoutLoadingFeaturedProduct.setVisibility(View.GONE);
            String message;
            if (json != null) {
                try {
                    int success = json.getInt("success");
                    message = json.getString("message");

                    if (success == 1) {

                        BarangItem tempBarang = new BarangItem();
                        JSONArray barang = json.getJSONArray("barang");

                        // Every product field is required. A missing key throws, ending the loop,
                        // and the catch block skips the adapter, so the grid keeps whatever
                        // adapter it had before.
                        for (int i = 0; i < barang.length(); i++) {
                            JSONObject c = barang.getJSONObject(i);
                            tempBarang = new BarangItem();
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

                            barangItemsPilihan.add(tempBarang);
                        }

                        int jumlah_barang = json.getInt("jumlah_barang");

                        // The grid receives a new adapter each time this task completes, bound to
                        // the list created in onPreExecute.
                        gridViewFeaturedProduct.setNumColumns(NumColumns);
                        barangAdapterPilihan = new BarangAdapter(MainActivity.this, barangItemsPilihan);
                        gridViewFeaturedProduct.setAdapter(barangAdapterPilihan);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(MainActivity.this, "Tidak dapat terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same flow as the featured task, for the best-seller grid and barangItemsTerlaris.
     */
    class GetProdukTerlaris extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            barangItemsTerlaris = new ArrayList<BarangItem>();
            layoutLoadingBestSellerProduct.setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("username", args[0]);

                Log.d("request", "starting");
                // Posts only the shop username to the best-seller endpoint; a null reply is logged
                // and returned as null.
                JSONObject json = jsonParser.makeHttpRequest(Config.URL_GET_BEST_SELLER_PRODUCTS, "POST", params);

                if (json != null) {
                    Log.d("JSON result", json.toString());
                    return json;
                } else {
                    Log.d("JSON","NULLLLL");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            layoutLoadingBestSellerProduct.setVisibility(View.GONE);
            String message;
            if (json != null) {
                try {
                    int success = json.getInt("success");
                    message = json.getString("message");

                    if (success == 1) {

                        BarangItem tempBarang = new BarangItem();
                        JSONArray barang = json.getJSONArray("barang");

                        // Parses each product exactly as the featured task does; a missing key
                        // leaves the grid with its previous adapter.
                        for (int i = 0; i < barang.length(); i++) {
                            JSONObject c = barang.getJSONObject(i);
                            tempBarang = new BarangItem();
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

                            barangItemsTerlaris.add(tempBarang);
                        }

                        int jumlah_barang = json.getInt("jumlah_barang");

                        gridViewBestSellerProduct.setNumColumns(NumColumns);
                        barangAdapterTerlaris = new BarangAdapter(MainActivity.this, barangItemsTerlaris);
                        gridViewBestSellerProduct.setAdapter(barangAdapterTerlaris);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(MainActivity.this, "Tidak dapat terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Same flow as the featured task, for the latest-products grid and barangItemsTerbaru.
     */
    class GetProdukTerbaru extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            barangItemsTerbaru = new ArrayList<BarangItem>();
            layoutLoadingLatestProduct.setVisibility(View.VISIBLE);
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("username", args[0]);

                Log.d("request", "starting");
                // Posts only the shop username to the latest-products endpoint; a null reply is
                // logged and returned as null.
                JSONObject json = jsonParser.makeHttpRequest(Config.URL_GET_LATEST_PRODUCTS, "POST", params);

                if (json != null) {
                    Log.d("JSON result", json.toString());
                    return json;
                } else {
                    Log.d("JSON","NULLLLL");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            layoutLoadingLatestProduct.setVisibility(View.GONE);
            String message;
            if (json != null) {
                try {
                    int success = json.getInt("success");
                    message = json.getString("message");

                    if (success == 1) {

                        BarangItem tempBarang = new BarangItem();
                        JSONArray barang = json.getJSONArray("barang");

                        // Parses each product exactly as the featured task does; a missing key
                        // leaves the grid with its previous adapter.
                        for (int i = 0; i < barang.length(); i++) {
                            JSONObject c = barang.getJSONObject(i);
                            tempBarang = new BarangItem();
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

                            barangItemsTerbaru.add(tempBarang);
                        }

                        int jumlah_barang = json.getInt("jumlah_barang");

                        gridViewLatestProduct.setNumColumns(NumColumns);
                        barangAdapterTerbaru = new BarangAdapter(MainActivity.this, barangItemsTerbaru);
                        gridViewLatestProduct.setAdapter(barangAdapterTerbaru);
                    } else {
                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(MainActivity.this, "Tidak dapat terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Rechecks the logged-in member against the server. It is started only when dataPref reports a
     * login, and it reads the username and member email from dataPref rather than from its
     * arguments, which is why execute() is called with none.
     */
    class CheckMember extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("username", dataPref.getUsername());
                params.put("email", dataPref.getMemberEmail());

                JSONObject json = jsonParser.makeHttpRequest(Config.URL_MEMBER_CHECK, "POST", params);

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
            String message;
            if (json != null) {
                try {
                    int success = json.getInt("success");
                    message = json.getString("message");

                    // A valid membership only shows the server's message. Any other success value
                    // clears the stored member data and sends the user to login. The new-task and
                    // clear-task flags empty the back stack, so this activity is not returned to
                    // from there.
                    if (success == 1) {
                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                        dataPref.setMember(null, null, null, null, false);
                        Intent i = new Intent(MainActivity.this, LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Request code that ties the permission request in onCreate to its result callback; any value
     * works as long as both sides use the same one.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;

    /**
     * Only the storage request is handled. A grant needs no action; a denial, or an empty result
     * array such as an interrupted request, shows a toast asking for storage access. Other request
     * codes fall through without effect.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                } else {
                    Toast.makeText(this, "Mohon izinkan aplikasi untuk mengakses penyimpanan data.", Toast.LENGTH_LONG).show();
                }
                return;
        }
    }
}
