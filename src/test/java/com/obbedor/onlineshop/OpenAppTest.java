/*
 * Drives the first screens end to end: the login screen's store check, logging in, registering,
 * and the loaded home screen with its paged category menu. Each test opens real activities through
 * AppTest, so every assertion runs after the backend's answers have been handled. Members come
 * either from fresh registrations or from DataPref written directly.
 */
package com.obbedor.onlineshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.obbedor.onlineshop.activity.KeranjangActivity;
import com.obbedor.onlineshop.activity.LoginActivity;
import com.obbedor.onlineshop.activity.RegisterActivity;
import com.obbedor.onlineshop.app.DataPref;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

/** Jobs 1-4: open the app, log in, register, the home screen. */
public class OpenAppTest extends AppTest {

    @Test
    public void openingTheAppChecksTheStoreAndOffersLoginAndSkip() {
        LoginActivity login = open(LoginActivity.class);

        assertEquals("Selamat datang di Toko Melati.", toast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.layoutLogin).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.layoutLoading).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.buttonSkip).getVisibility());
        // The login screen saves the store's username and theme color to DataPref, for later
        // screens such as InfoActivity to read.
        assertEquals("tokomelati", new DataPref(login).getUsername());
        assertEquals("#E91E63", new DataPref(login).getColor());
    }

    @Test
    public void aMemberAlreadyLoggedInGoesStraightHome() {
        // A member stored with the flag set makes the login screen finish at once and start
        // MainActivity without showing the form.
        new DataPref(RuntimeEnvironment.getApplication()).setMember("a@contoh.id", "Ani", "kode", "0812", true);

        LoginActivity login = open(LoginActivity.class);

        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void loggingInKeepsTheMemberAndOpensHomeOrTheCart() throws Exception {
        String email = member("rahasia1");
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.editTextEmail, email);
        // A wrong password must leave the member logged out, and the same screen must still accept
        // the right one afterwards.
        type(login, R.id.editTextPassword, "salah");
        click(login, R.id.buttonLogin);
        assertEquals("Email atau password salah.", toast());
        assertFalse(new DataPref(login).isLoggedIn());

        type(login, R.id.editTextPassword, "rahasia1");
        click(login, R.id.buttonLogin);

        DataPref dataPref = new DataPref(login);
        assertTrue(dataPref.isLoggedIn());
        assertEquals(email, dataPref.getMemberEmail());
        assertEquals("Siti Aminah", dataPref.getMemberNama());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());

        // The extra to=2 is what the cart screen sends when a guest tries to check out: it hides
        // skip and sends the member to KeranjangActivity after login.
        LoginActivity fromCart = open(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("to", 2));
        assertEquals(View.GONE, fromCart.findViewById(R.id.buttonSkip).getVisibility());
        type(fromCart, R.id.editTextEmail, email);
        type(fromCart, R.id.editTextPassword, "rahasia1");
        click(fromCart, R.id.buttonLogin);
        assertEquals(KeranjangActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void registeringLogsTheNewMemberIn() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.buttonDaftar);
        RegisterActivity register = follow(RegisterActivity.class);

        // A fresh address on every run, so registration is not refused for an email already on the
        // backend.
        String email = "baru" + System.nanoTime() + "@contoh.id";
        type(register, R.id.editTextNama, "Nur Halimah");
        type(register, R.id.editTextEmail, email);
        type(register, R.id.editTextTelepon, "081311112222");
        type(register, R.id.editTextPassword1, "melati123");
        type(register, R.id.editTextPassword2, "melati123");
        click(register, R.id.buttonRegister);

        assertEquals("Pendaftaran berhasil.", toast());
        DataPref dataPref = new DataPref(register);
        assertTrue(dataPref.isLoggedIn());
        assertEquals(email, dataPref.getMemberEmail());
        assertEquals("Nur Halimah", dataPref.getMemberNama());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void theHomeScreenShowsTheStoreItsProductsAndCategories() {
        MainActivity main = home();

        DataPref dataPref = new DataPref(main);
        assertEquals("Toko Melati", dataPref.getNamaToko());
        assertEquals(1, dataPref.getBanner());
        // The featured and best seller grids hold 3 products each and the latest grid holds 6, as
        // the backend returns them.
        assertEquals(3, main.gridViewFeaturedProduct.getAdapter().getCount());
        assertEquals(3, main.gridViewBestSellerProduct.getAdapter().getCount());
        assertEquals(6, main.gridViewLatestProduct.getAdapter().getCount());
        assertEquals("Peci Rajut", main.barangItemsTerbaru.get(0).getNama());

        // RoboMenu lets the options menu be built and checked without a rendered toolbar.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_info).isVisible());

        // the slide menu lists the first page of categories, and the next page once scrolled to its end;
        // a category tapped while the loading row heads the list is still the one tapped
        ListView categories = main.listView;
        assertEquals(10, main.kategoriItems.size());
        click(main, R.id.buttonKategori);
        // Scrolling to the last row starts the next page load; 20 ms of looper time lets the
        // loading header appear before settle lets the answer in.
        categories.setSelection(categories.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        assertEquals(1, categories.getHeaderViewsCount());
        // With one header row, position 1 is the first category: the click must subtract the
        // header and not pick the row below.
        categories.performItemClick(null, 1, 1);
        assertEquals(main.kategoriItems.get(0).getIdkategori(), started().getStringExtra("idkategori"));
        settle();
        // The second page adds 2 categories, taking the list from 10 to 12, with the new ones
        // appended at the end.
        assertEquals(12, main.kategoriItems.size());
        assertEquals("Perlengkapan Sholat", main.kategoriItems.get(11).getNama());

        // the menu below the categories opens none
        categories.performItemClick(null, categories.getCount() - 1, 0);
        assertNull(started());
    }

    @Test
    public void aLoggedInMemberIsCheckedOnTheHomeScreen() {
        // This email was never registered, so the home screen's account check fails: it logs the
        // member out and reopens the login screen.
        new DataPref(RuntimeEnvironment.getApplication()).setMember("hilang@contoh.id", "Ani", "kode", "0812", true);

        MainActivity main = open(MainActivity.class);

        assertEquals("Akun tidak ditemukan, silakan masuk kembali.", toast());
        assertFalse(new DataPref(main).isLoggedIn());
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
    }
}
