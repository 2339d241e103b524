/*
 * Drives the browsing and buying screens from the home screen onward under Robolectric. It follows
 * each started intent into the next activity and asserts on views, adapters, the clipboard, the
 * download queue and the cart JSON. featuredProduct is the shared entry point: it taps the first
 * tile of the home grid and returns the product screen that tap starts. The cart test fills the
 * cart through the inherited fillCart, then deletes and edits entries through each row's dialog
 * until the cart is empty.
 */
package com.obbedor.onlineshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbedor.onlineshop.AppTest;
import com.obbedor.onlineshop.MainActivity;
import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.Config;
import com.obbedor.onlineshop.helper.Cart;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 5-10: search, a category, product detail, add to cart, copy / save / marketplace links, the cart. */
public class ShoppingTest extends AppTest {

    /** The first featured product, opened from the home screen's grid. */
    static BarangActivity featuredProduct() {
        // The grid is clicked with a null view at position 0, so the click handler has to work
        // from the position alone.
        MainActivity main = home();
        ((GridView) main.findViewById(R.id.gridViewFeaturedProduct)).performItemClick(null, 0, 0);
        return follow(BarangActivity.class);
    }

    @Test
    public void searchingShowsTheMatchingProducts() {
        MainActivity main = home();
        TextView query = (TextView) main.findViewById(R.id.editTextQuery);
        // An empty query with the search action starts no activity.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(started());

        query.setText("hijab");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        CariActivity cari = follow(CariActivity.class);

        // The query appears in the results title. "hijab" matches two products, and the item list
        // and the grid adapter agree on that count.
        assertEquals("Pencarian: hijab", cari.getSupportActionBar().getTitle());
        assertEquals(2, cari.barangItems.size());
        assertEquals("Hijab Segi Empat Voal", cari.barangItems.get(0).getNama());
        assertEquals(2, cari.gridViewBarang.getAdapter().getCount());
    }

    @Test
    public void aCategoryFromTheSlideMenuShowsItsProducts() {
        MainActivity main = home();
        ((ListView) main.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        KategoriActivity kategori = follow(KategoriActivity.class);

        assertEquals("Hijab", kategori.getSupportActionBar().getTitle());
        assertEquals(3, kategori.gridViewBarang.getAdapter().getCount());
        assertEquals("Pashmina Ceruty", kategori.barangItems.get(2).getNama());
    }

    @Test
    public void aProductFromTheGridShowsItsDetailAndVariantsInStock() {
        BarangActivity barang = featuredProduct();

        assertEquals("Gamis Syari Melati", text(barang, R.id.textViewNama));
        assertEquals("Rp 185.000", text(barang, R.id.textViewHarga));
        TextView hargaLama = (TextView) barang.findViewById(R.id.textViewHargaLama);
        assertEquals("Rp 210.000", hargaLama.getText().toString());
        // The old price is shown and also struck through by the paint flag.
        assertTrue((hargaLama.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("10", text(barang, R.id.textViewJumlah));
        assertEquals("600 gram", text(barang, R.id.textViewBerat));
        // Each spinner entry is the variant name with its stock in brackets; position 1 is L with
        // 5, the one RulesTest selects.
        assertEquals(3, barang.spinnerStok.getCount());
        assertEquals("S (3)", barang.spinnerStok.getItemAtPosition(0));
        assertEquals("L (5)", barang.spinnerStok.getItemAtPosition(1));
        assertEquals("XL (2)", barang.spinnerStok.getItemAtPosition(2));
        // The marketplace buttons are shown or hidden per product; for this one the second button
        // is GONE.
        assertEquals(View.VISIBLE, barang.buttonBeliBukalapak.getVisibility());
        assertEquals(View.GONE, barang.buttonBeliTokopedia.getVisibility());
        assertEquals(View.VISIBLE, barang.buttonBeliShopee.getVisibility());
    }

    @Test
    public void buyingWritesTheCartEntryAndTheProductShowsAsBought() throws Exception {
        BarangActivity barang = featuredProduct();
        barang.spinnerStok.setSelection(1);
        // 6 exceeds the 5 in stock for L, so buying shows the stock toast and writes nothing. The
        // stored cart stays null, not an empty object.
        type(barang, R.id.editTextQty, "6");
        click(barang, R.id.buttonBeli);
        assertEquals("Jumlah barang tidak boleh melebihi stok tersedia.", toast());
        assertNull(new Cart(barang).getCartJson());

        type(barang, R.id.editTextQty, "2");
        type(barang, R.id.editTextKeterangan, "warna gelap");
        click(barang, R.id.buttonBeli);

        JSONObject entry = new JSONObject(new Cart(barang).getCartJson()).getJSONObject("1");
        // The entry name joins product name, variant name and the note in brackets; the quantity
        // is stored as a string.
        assertEquals("Gamis Syari Melati L (warna gelap)", entry.getString("nama"));
        assertEquals("2", entry.getString("qty"));
        // L, chosen at spinner position 1, is counted in the third variant slot with variant id 3,
        // while the first slot holds "0". Slot and id follow the variant, not its place in the
        // spinner.
        assertEquals("2", entry.getString("variasi3_jumlah"));
        assertEquals("0", entry.getString("variasi1_jumlah"));
        assertEquals(3, entry.getInt("variasi_id"));
        // A successful buy goes straight on to the cart screen.
        Intent cart = started();
        assertEquals(KeranjangActivity.class.getName(), cart.getComponent().getClassName());

        // Opening the same product again reads the saved entry back. The bought marker shows, and
        // the quantity, variant choice and note are restored.
        BarangActivity again = featuredProduct();
        assertEquals(View.VISIBLE, again.textViewDibeli.getVisibility());
        assertEquals("2", text(again, R.id.editTextQty));
        assertEquals(1, again.spinnerStok.getSelectedItemPosition());
        assertEquals("warna gelap", text(again, R.id.editTextKeterangan));
    }

    @Test
    public void theDescriptionIsCopiedTheImageQueuedAndTheMarketplaceOpened() {
        BarangActivity barang = featuredProduct();

        click(barang, R.id.buttonCopy);
        ClipboardManager clipboard = (ClipboardManager) barang.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is name, price and weight on separate lines, then a blank line, then the
        // description.
        assertEquals("Gamis Syari Melati\nRp 185.000\n600 gram\n\nGamis syari bahan wolfis, lengkap dengan khimar.",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(barang, R.id.buttonSave);
        DownloadManager downloads = (DownloadManager) barang.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        // Saving queues a download of the product image under Config.URL_IMAGE; the first queued
        // row's URI is compared.
        assertEquals(Config.URL_IMAGE + "barang1.jpg", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));

        click(barang, R.id.buttonBeliShopee);
        Intent shopee = started();
        // The marketplace button hands its link to another app with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, shopee.getAction());
        assertEquals("https://marketplace.example/shopee/gamis-syari-melati", shopee.getDataString());
    }

    @Test
    public void theCartListsItemsWithTotalsAndRemovesOrEditsThem() throws Exception {
        MainActivity main = home();
        shadowOf(main).clickMenuItem(R.id.action_cart);
        // With nothing in the cart, the cart menu item only toasts and starts nothing.
        assertEquals("Keranjang Belanja Kosong", toast());
        assertNull(started());

        // These are the same two lines as RulesTest.order: 2 × 185.000 + 3 × 45.000 = 505.000, and
        // 2 × 600 + 3 × 150 = 1650 grams.
        fillCart(entry("1", "Gamis Syari Melati L", "185000", "600", "2"), entry("4", "Hijab Segi Empat Voal HITAM", "45000", "150", "3"));
        shadowOf(main).clickMenuItem(R.id.action_cart);
        KeranjangActivity keranjang = follow(KeranjangActivity.class);

        assertEquals(2, keranjang.keranjangAdapter.getCount());
        assertEquals("Rp 505.000", text(keranjang.viewTotal, R.id.textViewTotal));
        assertEquals("1650 gram", text(keranjang.viewTotal, R.id.textViewBerat));

        keranjang.listViewKeranjang.performItemClick(null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping a row opens a dialog for that entry showing its stored name.
        assertEquals("Gamis Syari Melati L", text(dialog.getWindow().getDecorView(), R.id.textViewNama));
        dialog.findViewById(R.id.buttonHapus).performClick();
        settle();
        assertEquals(1, keranjang.keranjangAdapter.getCount());
        // After the first line is deleted and settle runs, one row is left, and the total is the
        // remaining 3 × 45.000 = 135.000.
        assertEquals("Rp 135.000", text(keranjang.viewTotal, R.id.textViewTotal));

        // the edit button opens the product by its id alone, fetched from the backend
        keranjang.listViewKeranjang.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonEdit).performClick();
        BarangActivity barang = follow(BarangActivity.class);
        assertEquals("Hijab Segi Empat Voal", text(barang, R.id.textViewNama));
        assertEquals("Rp 45.000", text(barang, R.id.textViewHarga));
        // The freshly loaded product has four variants, and its quantity box is prefilled with the
        // 3 from the cart entry.
        assertEquals(4, barang.spinnerStok.getCount());
        assertEquals("3", text(barang, R.id.editTextQty));

        // A new cart screen opens with the one line left. Deleting it shows the empty-cart toast
        // and starts MainActivity.
        KeranjangActivity last = open(KeranjangActivity.class);
        last.listViewKeranjang.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonHapus).performClick();
        assertEquals("Keranjang Belanja Kosong", toast());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }
}
