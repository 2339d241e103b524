/*
 * Exercises the shop's business rules by driving real activities under Robolectric and reading
 * back views, toasts, dialogs, preferences and the stored cart JSON. Inherited AppTest helpers
 * open, type into and tap the screens. plus and minus each wrap a single quantity tap. order
 * builds a voucher review screen. assertRefused checks a field's error against the dialog count
 * taken before the tap. Some setups borrow ShoppingTest.featuredProduct and CheckoutTest.shipping
 * instead of rebuilding those screens.
 */
package com.obbedor.onlineshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.obbedor.onlineshop.AppTest;
import com.obbedor.onlineshop.MainActivity;
import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.app.PengirimanPref;
import com.obbedor.onlineshop.helper.Cart;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the jobs rest on: quantity and stock, variants, vouchers, field checks, the server's refusals. */
public class RulesTest extends AppTest {

    /**
     * Types qty into the quantity box, taps plus and returns what the box then shows, so one value
     * shows both the step and any clamping to the selected variant's stock.
     */
    static String plus(BarangActivity barang, String qty) {
        type(barang, R.id.editTextQty, qty);
        click(barang, R.id.imageButtonPlus);
        return text(barang, R.id.editTextQty);
    }

    /**
     * Works like plus but taps minus; the returned text lets a test check both the lower floor and
     * the cap at stock.
     */
    static String minus(BarangActivity barang, String qty) {
        type(barang, R.id.editTextQty, qty);
        click(barang, R.id.imageButtonMin);
        return text(barang, R.id.editTextQty);
    }

    @Test
    public void plusAndMinusKeepTheQuantityWithinTheChosenVariantsStock() {
        BarangActivity barang = ShoppingTest.featuredProduct();
        barang.spinnerStok.setSelection(1); // L, 5 in stock

        // With 5 in stock, 4 steps up to 5, and both 5 and 9 come back as 5: the value never
        // passes the chosen variant's stock, even when typed above it.
        assertEquals("5", plus(barang, "4"));
        assertEquals("5", plus(barang, "5"));
        assertEquals("5", plus(barang, "9"));
        // Stepping down from 7 lands on 5, not 6, so minus also pulls an over-stock value back to
        // the stock. From 3 it gives 2, and from 1 it stays at 1, the lowest quantity kept.
        assertEquals("5", minus(barang, "7"));
        assertEquals("2", minus(barang, "3"));
        assertEquals("1", minus(barang, "1"));
    }

    @Test
    public void aVariantWithoutANameIsListedByItsStockAndFillsItsSlot() throws Exception {
        home();
        BarangActivity barang = open(BarangActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BarangActivity.class).putExtra("idbarang", "6"));
        assertEquals("Pashmina Ceruty", text(barang, R.id.textViewNama));
        // A product whose only variant has no name gets a single spinner entry that is the bare
        // stock, "15", instead of the "name (stock)" form.
        assertEquals(1, barang.spinnerStok.getCount());
        assertEquals("15", barang.spinnerStok.getItemAtPosition(0));

        type(barang, R.id.editTextQty, "4");
        click(barang, R.id.buttonBeli);
        // The cart JSON is keyed by product id; buying 4 of the unnamed variant puts the count in
        // the first variant slot and records variant id 1.
        JSONObject entry = new JSONObject(new Cart(barang).getCartJson()).getJSONObject("6");
        assertEquals("4", entry.getString("variasi1_jumlah"));
        assertEquals(1, entry.getInt("variasi_id"));
    }

    @Test
    public void aProductTileReusedFromOneWithoutAnOldPriceShowsTheOldPriceAgain() {
        home();
        CariActivity cari = open(CariActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CariActivity.class).putExtra("q", "hijab"));
        // One adapter serves every tile, so a recycled view passed back to getView must have every
        // field it may have changed set again.
        ListAdapter grid = cari.gridViewBarang.getAdapter();

        View tile = grid.getView(0, null, cari.gridViewBarang); // Hijab Segi Empat Voal, no old price
        assertEquals(View.INVISIBLE, tile.findViewById(R.id.textViewHargaLama).getVisibility());
        grid.getView(1, tile, cari.gridViewBarang); // Hijab Instan Jersey, Rp 65.000 before
        // The tile built for position 0 is handed back as convertView for position 1. The
        // old-price label hidden for the first product must turn VISIBLE again and carry the
        // second product's old price.
        assertEquals(View.VISIBLE, tile.findViewById(R.id.textViewHargaLama).getVisibility());
        assertEquals("Rp 65.000", text(tile, R.id.textViewHargaLama));
    }

    /** The review screen for a Rp 505.000 cart, Rp 28.000 shipping and this voucher. */
    static OrderActivity order(String jenis, String besar, String minimal) throws Exception {
        // The member and the cart are written before the activity opens, so both are in place when
        // it builds its totals.
        new DataPref(RuntimeEnvironment.getApplication()).setMember("a@contoh.id", "Ani", "kode", "0812", true);
        // Two lines: 2 × 185.000 plus 3 × 45.000 give the Rp 505.000 subtotal, and 2 × 600 plus 3
        // × 150 grams give the 1650 passed as weight.
        fillCart(entry("1", "Gamis Syari Melati L", "185000", "600", "2"), entry("4", "Hijab Segi Empat Voal HITAM", "45000", "150", "3"));
        // The voucher arrives only as extras: jenisvoucher picks its kind, besarvoucher its size,
        // and minimal the subtotal it needs. Shipping is 28000 under all three ongkir keys.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class)
                .putExtra("ongkir_name", "JNE REG").putExtra("ongkir_price", "28000").putExtra("ongkir", "28000")
                .putExtra("weight", "1650").putExtra("idvoucher", "9").putExtra("jenisvoucher", jenis)
                .putExtra("besarvoucher", besar).putExtra("minimal", minimal);
        return open(OrderActivity.class, intent);
    }

    @Test
    public void vouchersGiveAFixedAmountOrFreeShippingFromTheirMinimumOnly() throws Exception {
        // Kind 2 with a 200.000 minimum that the subtotal meets: 505.000 + 28.000 − 25.000 =
        // 508.000, with the discount shown as a negative amount.
        OrderActivity fixed = order("2", "25000", "200000");
        assertEquals("Diskon Rp 25.000", text(fixed.viewTotal, R.id.textViewNamaDiskon));
        assertEquals("Rp -25.000", text(fixed.viewTotal, R.id.textViewDiskon));
        assertEquals("Rp 508.000", text(fixed.viewTotal, R.id.textViewTotal));

        // Kind 3 takes off the whole shipping cost while besar is 0: 505.000 + 28.000 − 28.000 =
        // 505.000.
        OrderActivity freeShipping = order("3", "0", "150000");
        assertEquals("Diskon gratis ongkir", text(freeShipping.viewTotal, R.id.textViewNamaDiskon));
        assertEquals("Rp -28.000", text(freeShipping.viewTotal, R.id.textViewDiskon));
        assertEquals("Rp 505.000", text(freeShipping.viewTotal, R.id.textViewTotal));

        // Kind 1 with a 600.000 minimum is not met by the 505.000 subtotal. The discount row is
        // GONE and the total is just 505.000 + 28.000 = 533.000.
        OrderActivity belowMinimum = order("1", "10", "600000");
        assertEquals(View.GONE, belowMinimum.viewTotal.findViewById(R.id.layoutDiskon).getVisibility());
        assertEquals("Rp 533.000", text(belowMinimum.viewTotal, R.id.textViewTotal));
    }

    /**
     * Checks the error text set on the field, then that the number of shown dialogs still equals
     * the count taken before the tap, so the refused form opened no dialog.
     */
    static void assertRefused(EditText field, String error, int dialogsBefore) {
        assertEquals(error, String.valueOf(field.getError()));
        assertEquals(dialogsBefore, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void aMistakeInAFieldShowsItsErrorAndSendsNothing() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.editTextEmail, "siti@contoh");
        type(login, R.id.editTextPassword, "rahasia1");
        // The count is read after typing and right before the tap, so only a dialog caused by the
        // tap itself could change it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(login, R.id.buttonLogin);
        assertRefused((EditText) login.findViewById(R.id.editTextEmail), "Mohon tuliskan email dengan benar", dialogs);

        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.editTextNama, "Nur Halimah");
        type(register, R.id.editTextEmail, "nur@contoh.id");
        type(register, R.id.editTextTelepon, "081311112222");
        type(register, R.id.editTextPassword1, "melati123");
        // The repeated password differs from the first, and the error lands on the repeat field
        // rather than the first one.
        type(register, R.id.editTextPassword2, "melati321");
        dialogs = ShadowDialog.getShownDialogs().size();
        click(register, R.id.buttonRegister);
        assertRefused((EditText) register.findViewById(R.id.editTextPassword2), "Password tidak sama", dialogs);

        loggedIn();
        AccountActivity account = open(AccountActivity.class);
        type(account, R.id.editTextPasswordLama, "rahasia1");
        // A four-letter new password falls under the five-character minimum; the error goes on the
        // first new-password field.
        type(account, R.id.editTextPasswordBaru1, "abcd");
        type(account, R.id.editTextPasswordBaru2, "abcd");
        dialogs = ShadowDialog.getShownDialogs().size();
        click(account, R.id.buttonSimpanPassword);
        assertRefused((EditText) account.findViewById(R.id.editTextPasswordBaru1), "Password minimal 5 karakter", dialogs);

        // Starts from CheckoutTest's shipping screen. Name, phone and postcode are valid, so only
        // the address can carry an error.
        PengirimanActivity pengiriman = CheckoutTest.shipping("");
        type(pengiriman, R.id.editTextNama, "Siti Aminah");
        type(pengiriman, R.id.editTextTelepon, "081298765432");
        type(pengiriman, R.id.editTextAlamat, "Jl. Dago");
        type(pengiriman, R.id.editTextKodePos, "40135");
        click(pengiriman, R.id.buttonNext);
        assertEquals("Mohon isi alamat yang valid.", String.valueOf(((EditText) pengiriman.findViewById(R.id.editTextAlamat)).getError()));
        // The valid name gets no error. Nothing is started and PengirimanPref still has no
        // address, so a refused form neither moves on nor saves.
        assertNull(((EditText) pengiriman.findViewById(R.id.editTextNama)).getError());
        assertNull(started());
        assertNull(new PengirimanPref(pengiriman).getAlamat());
    }

    @Test
    public void withNoConnectionEachScreenSaysSoOnceAndTheProductTakesNoTap() throws Exception {
        // Member, home screen and a one-item cart are set up while still online. Going offline
        // only afterwards means each later screen meets the failure on its own load.
        loggedIn();
        home();
        fillCart(entry("1", "Gamis Syari Melati L", "185000", "600", "1"));
        offline();
        Application app = RuntimeEnvironment.getApplication();
        // shown holds the expected toast count; each step below must raise it by exactly one,
        // which is how "says so once" is checked.
        int shown = ShadowToast.shownToastCount();

        open(MainActivity.class);
        assertEquals(shown += 3, ShadowToast.shownToastCount()); // the premium check, the store, the categories
        assertEquals("Tidak dapat terhubung ke server. Coba lagi nanti.", toast());
        open(KategoriActivity.class, new Intent(app, KategoriActivity.class).putExtra("idkategori", "1").putExtra("nama", "Gamis"));
        assertEquals(++shown, ShadowToast.shownToastCount());
        KeranjangActivity keranjang = open(KeranjangActivity.class);
        type(keranjang, R.id.editTextVoucher, "HEMAT10");
        // Here the toast comes from the voucher tap, not from opening the cart screen.
        click(keranjang, R.id.buttonSelesai);
        assertEquals(++shown, ShadowToast.shownToastCount());
        open(PengirimanActivity.class, new Intent(app, PengirimanActivity.class).putExtra("berat", 600));
        assertEquals(++shown, ShadowToast.shownToastCount());

        BarangActivity barang = open(BarangActivity.class, new Intent(app, BarangActivity.class).putExtra("idbarang", "1"));
        assertEquals(++shown, ShadowToast.shownToastCount());
        // With the product not loaded, buying starts nothing, and plus and minus leave 1
        // unchanged. The cart entry keeps the qty 1 it was filled with.
        click(barang, R.id.buttonBeli);
        assertEquals("1", plus(barang, "1"));
        assertEquals("1", minus(barang, "1"));
        assertNull(started());
        assertEquals(1, new JSONObject(new Cart(barang).getCartJson()).getJSONObject("1").getInt("qty"));
    }

    @Test
    public void anUnknownCategoryShowsTheServersMessageAndCloses() {
        home();
        // Id 99 is one the server refuses. Its message appears as a toast and the screen finishes
        // rather than staying open empty.
        KategoriActivity kategori = open(KategoriActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), KategoriActivity.class).putExtra("idkategori", "99").putExtra("nama", "Lain"));

        assertEquals("Kategori tidak ditemukan.", toast());
        assertTrue(kategori.isFinishing());
    }
}
