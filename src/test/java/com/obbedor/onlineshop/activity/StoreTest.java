/*
 * Walks the store's information screens from home: shipping cost, order status, history, the
 * member account, the payment, about, promo and contact pages, the info menu and the ad slots.
 * Each test opens home, taps a button, follows the started intent, then checks views, WebView
 * URLs, the clipboard, DataPref or toasts. The shipping and status tests also bring in a failure
 * partway through, to check that loading ends and that a failed page comes back. The ad test reads
 * MainActivity's private loaded flag by reflection.
 */
package com.obbedor.onlineshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.obbedor.onlineshop.AppTest;
import com.obbedor.onlineshop.MainActivity;
import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.Config;
import com.obbedor.onlineshop.app.DataPref;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

/** Jobs 15-21: shipping cost, order status, order history, the account, the store pages, info, the ad slots. */
public class StoreTest extends AppTest {

    @Test
    public void shippingCostIsListedForOneKilogram() throws Exception {
        MainActivity main = home();
        click(main, R.id.buttonCekOngkir);
        CekOngkirActivity ongkir = follow(CekOngkirActivity.class);

        ListView list = (ListView) ongkir.findViewById(R.id.listViewOngkir);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Each of the three rows reads service, price and delivery days.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("JNE REG - Rp 22.000 (2-3 hari)", list.getAdapter().getItem(0));
        assertEquals("POS Kilat Khusus - Rp 19.000 (3-5 hari)", list.getAdapter().getItem(2));

        // prices that do not come end the loading
        offline();
        // After going offline, choosing another district must still hide the progress bar once the
        // prices fail to come; otherwise the screen would keep showing loading.
        ongkir.spinnerKecamatan.setSelection(1);
        settle();
        assertEquals(View.GONE, ongkir.findViewById(R.id.progressBarShipment).getVisibility());
    }

    @Test
    public void theStatusPageOfTheLastOrderOrATypedCodeIsShown() {
        MainActivity main = home();
        // The last order code is saved in DataPref before the tap. The status screen prefills it
        // and loads URL_STATUS with it as the kode parameter.
        new DataPref(main).setKode("INV00042");
        click(main, R.id.buttonCekStatus);
        CekStatusActivity status = follow(CekStatusActivity.class);

        assertEquals("INV00042", text(status, R.id.editTextKode));
        WebView page = (WebView) status.findViewById(R.id.webViewStatus);
        assertEquals(Config.URL_STATUS + "?kode=INV00042", shadowOf(page).getLastLoadedUrl());

        type(status, R.id.editTextKode, "INV99999");
        click(status, R.id.buttonCekStatus);
        // A typed code replaces the saved one in the next load of the same WebView.
        assertEquals(Config.URL_STATUS + "?kode=INV99999", shadowOf(page).getLastLoadedUrl());

        // a page that failed to load is shown again on the next check
        shadowOf(page).getWebViewClient().onReceivedError(page, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", page.getUrl());
        // The page client's onReceivedError hides the WebView, and the next check makes it VISIBLE
        // again along with the new load.
        assertEquals(View.GONE, page.getVisibility());
        click(status, R.id.buttonCekStatus);
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void theHistoryOpensTheMembersOrderPage() throws Exception {
        String email = loggedIn();
        MainActivity main = home();
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttonHistory).getVisibility());
        click(main, R.id.buttonHistory);
        HistoryActivity history = follow(HistoryActivity.class);

        String address = shadowOf((WebView) history.findViewById(R.id.webViewHistory)).getLastLoadedUrl();
        // The page URL carries the member's email URL-encoded, so @ becomes %40, followed by the u
        // and co parameters.
        assertEquals("https://shop-api.example/api/clientv4/history.php?e=" + email.replace("@", "%40") + "&u=tokomelati&co=E91E63", address);
    }

    @Test
    public void theAccountLoadsSavesChangesThePasswordAndLogsOut() throws Exception {
        String email = loggedIn();
        MainActivity main = home();
        click(main, R.id.buttonAccount);
        AccountActivity account = follow(AccountActivity.class);
        // The account form is filled from the stored member.
        assertEquals(email, text(account, R.id.editTextEmail));
        assertEquals("Siti Aminah", text(account, R.id.editTextNama));
        assertEquals("081298765432", text(account, R.id.editTextTelepon));

        type(account, R.id.editTextNama, "Siti Rahmawati");
        type(account, R.id.editTextTelepon, "081355556666");
        click(account, R.id.buttonSimpanData);
        assertEquals("Data berhasil disimpan.", toast());
        assertEquals("Siti Rahmawati", new DataPref(account).getMemberNama());
        // Saving data shows a toast, writes the new name to DataPref and finishes the screen.
        assertTrue(account.isFinishing());

        AccountActivity password = open(AccountActivity.class);
        type(password, R.id.editTextPasswordLama, "salah");
        type(password, R.id.editTextPasswordBaru1, "melati99");
        type(password, R.id.editTextPasswordBaru2, "melati99");
        click(password, R.id.buttonSimpanPassword);
        // A wrong old password is refused by toast. Retyping only the old field, with the new ones
        // still filled, then succeeds.
        assertEquals("Password lama salah.", toast());
        type(password, R.id.editTextPasswordLama, "rahasia1");
        click(password, R.id.buttonSimpanPassword);
        assertEquals("Password berhasil diubah.", toast());

        AccountActivity logout = open(AccountActivity.class);
        click(logout, R.id.buttonLogout);
        assertFalse(new DataPref(logout).isLoggedIn());
        // Logging out clears the logged-in flag and starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void theStorePagesShowTheSettingsTheHomeScreenKept() {
        MainActivity main = home();
        // Each page is followed from the same main activity, so the texts shown are the ones home
        // held when the tap was made.
        click(main, R.id.buttonPembayaran);
        assertEquals("Transfer ke BCA 1234567890 a.n. Toko Melati, lalu kirim bukti transfer lewat WhatsApp.",
                text(follow(PembayaranActivity.class), R.id.textViewPembayaran));
        click(main, R.id.buttonTentang);
        assertEquals("Toko Melati menjual busana muslim, hijab dan perlengkapan sholat sejak 2012.",
                text(follow(TentangActivity.class), R.id.textViewTentang));
        click(main, R.id.imageViewBanner);
        assertEquals("Diskon 10% dengan voucher HEMAT10 untuk belanja minimal Rp 100.000.",
                text(follow(PromoActivity.class), R.id.textViewPromo));

        click(main, R.id.buttonHubungi);
        HubungiActivity hubungi = follow(HubungiActivity.class);
        assertEquals(View.GONE, hubungi.findViewById(R.id.buttonBBM).getVisibility());
        assertEquals(View.GONE, hubungi.findViewById(R.id.viewBBM).getVisibility());
        // The SMS button shows the number in spaced groups. Tapping the chat button copies it
        // without spaces, and tapping SMS starts an sms: intent with the same digits.
        assertEquals("0812 3456 7890", text(hubungi, R.id.buttonSMS));
        click(hubungi, R.id.buttonWA);
        ClipboardManager clipboard = (ClipboardManager) hubungi.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("081234567890", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(hubungi, R.id.buttonSMS);
        assertEquals("sms:081234567890", started().getDataString());
    }

    @Test
    public void theInfoMenuItemOpensTheInfoScreen() {
        MainActivity main = home();
        shadowOf(main).clickMenuItem(R.id.action_info);
        InfoActivity info = follow(InfoActivity.class);

        assertEquals("Info", info.getSupportActionBar().getTitle());
        assertEquals("Aplikasi toko online Toko Melati", text(info, R.id.textViewInfo));
    }

    @Test
    public void theHomeAndCategoryScreensAskForAdsAndHideTheSlotWithNoAd() throws Exception {
        MainActivity main = home();
        // loaded is a private field, so it is read through reflection with setAccessible.
        Field loaded = MainActivity.class.getDeclaredField("loaded");
        loaded.setAccessible(true);
        assertTrue(loaded.getBoolean(main));
        // No ad is served, so the slot is GONE.
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());

        ((ListView) main.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        KategoriActivity kategori = follow(KategoriActivity.class);
        // The category screen's adView field is the same view as the layout's adView, and it is
        // GONE as well.
        assertSame(kategori.findViewById(R.id.adView), kategori.adView);
        assertEquals(View.GONE, kategori.adView.getVisibility());
        // onCreateOptionsMenu is called directly on a RoboMenu, so the info item's visibility can
        // be read without a real menu.
        RoboMenu menu = new RoboMenu(kategori);
        kategori.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_info).isVisible());
    }
}
