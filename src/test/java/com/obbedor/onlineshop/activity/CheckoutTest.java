/*
 * Follows an order from the cart to the placed order. The helpers build on each other: cart()
 * seeds a two-product cart and opens it from home, shipping() applies an optional voucher, and
 * review() chooses a destination and contact details. The tests then check the voucher extras, the
 * remembered shipping details, the guard that keeps Next from using stale prices, the discounted
 * totals and the finish screen. Most tests call loggedIn() first, because the cart's finish button
 * sends guests to the login screen.
 */
package com.obbedor.onlineshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.obbedor.onlineshop.AppTest;
import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.app.PengirimanPref;
import com.obbedor.onlineshop.helper.Cart;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 11-14: the voucher, shipping details, reviewing and placing the order, the order placed. */
public class CheckoutTest extends AppTest {

    /** A cart of 2 x Rp 185.000 (600 g) and 3 x Rp 45.000 (150 g), Rp 505.000 and 1650 g, opened from the home screen. */
    static KeranjangActivity cart() throws Exception {
        // The cart is written before the home screen opens, so the cart screen reads these entries
        // when it starts.
        fillCart(entry("1", "Gamis Syari Melati L", "185000", "600", "2"), entry("4", "Hijab Segi Empat Voal HITAM", "45000", "150", "3"));
        shadowOf(home()).clickMenuItem(R.id.action_cart);
        return follow(KeranjangActivity.class);
    }

    /** The cart's finish button with this voucher code, on to the shipping screen. */
    static PengirimanActivity shipping(String voucher) throws Exception {
        KeranjangActivity keranjang = cart();
        type(keranjang, R.id.editTextVoucher, voucher);
        click(keranjang, R.id.buttonSelesai);
        // Only a non-empty voucher raises the confirmation dialog; its positive button sends the
        // order on, and settle waits for that step.
        if (!voucher.equals("")) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle();
        }
        return follow(PengirimanActivity.class);
    }

    /** Shipping to Coblong, Bandung (Jawa Barat) by the first courier, on to the review screen. */
    static OrderActivity review(String voucher) throws Exception {
        PengirimanActivity pengiriman = shipping(voucher);
        // Index 2 selects the province of this helper's destination; settle lets the dependent
        // city, subdistrict and price lists load before Next.
        pengiriman.spinnerProvince.setSelection(2);
        settle();
        type(pengiriman, R.id.editTextNama, "Siti Aminah");
        type(pengiriman, R.id.editTextTelepon, "081298765432");
        type(pengiriman, R.id.editTextAlamat, "Jl. Dago No. 12, RT 01 RW 02");
        type(pengiriman, R.id.editTextKodePos, "40135");
        click(pengiriman, R.id.buttonNext);
        return follow(OrderActivity.class);
    }

    @Test
    public void aVoucherIsCheckedConfirmedAndCarriedToShipping() throws Exception {
        KeranjangActivity keranjang = cart();
        // Without a logged-in member, the finish button opens login with to=2, so the member
        // returns to this cart afterwards.
        click(keranjang, R.id.buttonSelesai);
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(2, login.getIntExtra("to", 0));

        // Logging in through DataPref leaves the same cart screen usable without reopening it.
        loggedIn();
        type(keranjang, R.id.editTextVoucher, "ZZZ");
        click(keranjang, R.id.buttonSelesai);
        // An unknown code only shows a toast; nothing is started.
        assertEquals("Kode voucher ZZZ tidak berlaku.", toast());
        assertNull(started());

        type(keranjang, R.id.editTextVoucher, "HEMAT10");
        click(keranjang, R.id.buttonSelesai);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Anda akan menggunakan voucher : \nDiskon 10% untuk belanja minimal Rp 100.000",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        Intent pengiriman = started();
        assertEquals(PengirimanActivity.class.getName(), pengiriman.getComponent().getClassName());
        // The voucher's id, type, size and minimum travel as string extras, while the weight 1650
        // is an int extra.
        assertEquals("1", pengiriman.getStringExtra("idvoucher"));
        assertEquals("1", pengiriman.getStringExtra("jenisvoucher"));
        assertEquals("10", pengiriman.getStringExtra("besarvoucher"));
        assertEquals("100000", pengiriman.getStringExtra("minimal"));
        assertEquals(1650, pengiriman.getIntExtra("berat", 0));
    }

    @Test
    public void shippingDetailsPriceTheCartAndAreRemembered() throws Exception {
        loggedIn();
        PengirimanActivity pengiriman = shipping("");

        // With nothing remembered, the spinners start on Bali, Badung and Kuta, and three courier
        // options are priced for that subdistrict.
        assertEquals("Bali", pengiriman.spinnerProvince.getSelectedItem());
        assertEquals("Badung (Kabupaten)", pengiriman.spinnerCity.getSelectedItem());
        assertEquals("Kuta", pengiriman.spinnerKecamatan.getSelectedItem());
        assertEquals(3, pengiriman.spinnerShipment.getCount());
        assertEquals("JNE REG - Rp 44.000 (2-3 hari)", pengiriman.spinnerShipment.getSelectedItem());

        // Each choice reloads the lists below it, so every setSelection is followed by settle
        // before the next one.
        pengiriman.spinnerProvince.setSelection(1);
        settle();
        pengiriman.spinnerCity.setSelection(1);
        settle();
        pengiriman.spinnerKecamatan.setSelection(1);
        settle();
        assertEquals("JNE REG - Rp 18.000 (2-3 hari)", pengiriman.spinnerShipment.getSelectedItem());

        type(pengiriman, R.id.editTextNama, "Siti Aminah");
        type(pengiriman, R.id.editTextTelepon, "081298765432");
        type(pengiriman, R.id.editTextAlamat, "Jl. Fatmawati No. 12, RT 01 RW 02");
        type(pengiriman, R.id.editTextKodePos, "12430");
        click(pengiriman, R.id.buttonNext);

        Intent order = started();
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("JNE REG", order.getStringExtra("kurir"));
        assertEquals("18000", order.getStringExtra("ongkir"));
        // The order gets the city name without the "(Kota)" type shown in the spinner, and the
        // weight as the string "1650".
        assertEquals("DKI Jakarta", order.getStringExtra("provinsi"));
        assertEquals("Jakarta Selatan", order.getStringExtra("kota"));
        assertEquals("Cilandak", order.getStringExtra("kecamatan"));
        assertEquals("2104", order.getStringExtra("destination"));
        assertEquals("1650", order.getStringExtra("weight"));

        // PengirimanPref keeps the name and the province index 1; opening the shipping screen
        // again restores the address and all three selections.
        PengirimanPref pref = new PengirimanPref(pengiriman);
        assertEquals("Siti Aminah", pref.getNama());
        assertEquals(1, pref.getProvinsi());
        PengirimanActivity again = shipping("");
        assertEquals("Jl. Fatmawati No. 12, RT 01 RW 02", text(again, R.id.editTextAlamat));
        assertEquals("DKI Jakarta", again.spinnerProvince.getSelectedItem());
        assertEquals("Jakarta Selatan (Kota)", again.spinnerCity.getSelectedItem());
        assertEquals("Cilandak", again.spinnerKecamatan.getSelectedItem());
    }

    @Test
    public void nextWaitsForTheShippingPriceOfTheChosenSubdistrict() throws Exception {
        loggedIn();
        PengirimanActivity pengiriman = shipping("");
        type(pengiriman, R.id.editTextNama, "Siti Aminah");
        type(pengiriman, R.id.editTextTelepon, "081298765432");
        type(pengiriman, R.id.editTextAlamat, "Jl. Sunset Road No. 8, Kuta");
        type(pengiriman, R.id.editTextKodePos, "80361");
        // From here on new connections fail, so the lists and prices requested next cannot arrive.
        offline();

        // another subdistrict whose prices do not come: the old ones are gone
        pengiriman.spinnerKecamatan.setSelection(1);
        settle();
        // Changing the subdistrict clears the courier list even though no new prices came, so
        // nothing stale stays selected.
        assertNull(pengiriman.spinnerShipment.getSelectedItem());
        click(pengiriman, R.id.buttonNext);
        assertNull(started());

        // another city whose subdistricts do not come: the old subdistrict's price is not sent
        online();
        // Back online, returning to the first subdistrict brings its price back before the city
        // check.
        pengiriman.spinnerKecamatan.setSelection(0);
        settle();
        assertEquals("JNE REG - Rp 44.000 (2-3 hari)", pengiriman.spinnerShipment.getSelectedItem());
        offline();
        // A city whose subdistricts never load must not let Next send the previous subdistrict's
        // price.
        pengiriman.spinnerCity.setSelection(1);
        settle();
        click(pengiriman, R.id.buttonNext);
        assertNull(started());
    }

    @Test
    public void theOrderIsReviewedWithItsDiscountAndPlaced() throws Exception {
        loggedIn();
        OrderActivity order = review("HEMAT10");

        assertEquals(2, order.keranjangAdapter.getCount());
        assertEquals("JNE REG", text(order.viewTotal, R.id.textViewShipmentName));
        // Shipping to this destination costs 28000 for the 1650 g cart.
        assertEquals("Rp 28.000", text(order.viewTotal, R.id.textViewShipment));
        assertEquals(View.VISIBLE, order.viewTotal.findViewById(R.id.layoutDiskon).getVisibility());
        assertEquals("Diskon 10%", text(order.viewTotal, R.id.textViewNamaDiskon));
        // 10% of 505000 is 50500, shown as a negative amount; the total is 505000 - 50500 + 28000
        // = 482500.
        assertEquals("Rp -50.500", text(order.viewTotal, R.id.textViewDiskon));
        assertEquals("Rp 482.500", text(order.viewTotal, R.id.textViewTotal));

        click(order, R.id.buttonProcess);

        // Placing the order empties the stored cart and saves the new order code, which begins
        // with INV and is passed on together with the unformatted total.
        assertNull(new Cart(order).getCartJson());
        String kode = new DataPref(order).getKode();
        assertTrue(kode.startsWith("INV"));
        Intent finish = started();
        assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals(kode, finish.getStringExtra("kodepesanan"));
        assertEquals("482500", finish.getStringExtra("totalbayar"));
    }

    @Test
    public void thePlacedOrderShowsItsCodeTotalPaymentAndContacts() throws Exception {
        loggedIn();
        click(review(""), R.id.buttonProcess);
        FinishActivity finish = follow(FinishActivity.class);

        String kode = new DataPref(finish).getKode();
        assertEquals(kode, text(finish, R.id.textViewKode));
        // No voucher here: 505000 + 28000 = 533000.
        assertEquals("Rp 533.000", text(finish, R.id.textViewTotalBayar));
        assertTrue(text(finish, R.id.textViewPembayaran).startsWith("Transfer ke BCA"));
        assertEquals("Konfirmasi pembayaran ke kontak berikut:", text(finish, R.id.textViewContactMessage));
        // Contact buttons follow the store's data: one is hidden, and another is labelled with the
        // store username.
        assertEquals(View.GONE, finish.findViewById(R.id.buttonBBM).getVisibility());
        assertEquals("tokomelati", text(finish, R.id.buttonLINE));

        // Tapping the code copies it to the clipboard.
        click(finish, R.id.textViewKode);
        ClipboardManager clipboard = (ClipboardManager) finish.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(kode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(finish, R.id.buttonSMS);
        Intent sms = started();
        // The SMS button opens an sms: URI with a phone number rather than sending anything
        // itself.
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:081234567890", sms.getDataString());
    }
}
