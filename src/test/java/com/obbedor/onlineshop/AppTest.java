/*
 * Shared base for the app's Robolectric tests. It waits for the backend to accept connections,
 * then drives activities through clicks and typing, and after each action it runs the main looper
 * until AsyncTask work has finished, so assertions see loaded data. Network access goes through
 * the port in the https.proxyPort property; offline() swaps that port for a closed one, and
 * online() restores it after each test. Other helpers seed the cart and member data, register
 * accounts, pop started intents and render a screen as text.
 */
package com.obbedor.onlineshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obbedor.onlineshop.app.Config;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.Cart;
import com.obbedor.onlineshop.helper.JSONParser;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs the app under Robolectric against the backend stand-in (stubs/shop_server.py) that Maven starts. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Counts registrations in this JVM; combined with nanoTime, it keeps each registered email
     * distinct.
     */
    static int accounts;
    /**
     * Read once when the class loads, before any offline() call changes the property, so online()
     * can always put the original port back.
     */
    static final String BACKEND_PORT = System.getProperty("https.proxyPort");

    @BeforeClass
    public static void awaitBackend() throws Exception {
        // The property must hold a number; the loop retries a TCP connect every 100 ms and
        // rethrows the last failure once 30 seconds have passed.
        int port = Integer.parseInt(BACKEND_PORT);
        long deadline = System.currentTimeMillis() + 30000;
        while (true) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > deadline) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /** The app's requests go to a closed port from now until the test ends, as on a device with no connection. */
    public static void offline() throws Exception {
        // Port 0 lets the system pick a free port; closing the socket at the end of the try leaves
        // nothing listening there, so new connections through it are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
    }

    @After
    public void online() {
        // Runs after every test, including those that never went offline.
        System.setProperty("https.proxyPort", BACKEND_PORT);
    }

    @After
    public void dropPicasso() throws Exception {
        // Picasso keeps its instance in a private static field; clearing it by reflection and
        // shutting the old instance down keeps one test's Picasso from serving the next.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Picasso picasso = (Picasso) singleton.get(null);
        singleton.set(null, null);
        if (picasso != null) {
            picasso.shutdown();
        }
    }

    /** Runs the main looper until no AsyncTask has been running for a while: the screen's answers are in. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long deadline = System.currentTimeMillis() + 20000;
        int quiet = 0;
        // Stops after five checks in a row find the AsyncTask pool idle with an empty queue, or
        // after 20 seconds without failing. Any busy check resets the count, since a finished task
        // may post work that starts another.
        while (quiet < 5 && System.currentTimeMillis() < deadline) {
            // idleFor advances the paused main looper's clock by 20 ms and runs posted callbacks
            // such as onPostExecute; the real sleep gives the pool threads time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
        }
        // A final idle runs whatever was posted after the last check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T open(Class<T> activity, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so the requests
        // from onCreate have begun before settle waits for them.
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        settle();
        return started;
    }

    public static <T extends Activity> T open(Class<T> activity) {
        return open(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    /** The activity started last, as the app asked for it (not the system's permission prompt); earlier ones are dropped. */
    public static Intent started() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Returns null when nothing was started; the remaining queue is then cleared, so the next
        // call sees only later starts.
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        shadowOf(app).clearNextStartedActivities();
        return intent;
    }

    /** Opens the activity that the app started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Class<T> expected) {
        Intent intent = started();
        org.junit.Assert.assertNotNull("no activity started", intent);
        // Opening with the started intent itself keeps its extras, such as the voucher and weight
        // passed to the shipping screen.
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(expected, intent);
    }

    /** The home screen, opened as the login screen's skip button opens it. */
    public static MainActivity home() {
        Activity login = open(com.obbedor.onlineshop.activity.LoginActivity.class);
        click(login, R.id.buttonSkip);
        return follow(MainActivity.class);
    }

    public static void click(Activity activity, int id) {
        // Each click waits for the work it triggered, so a test can assert right after it.
        activity.findViewById(id).performClick();
        settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A cart entry as BarangActivity writes it, the quantity in the first variant slot. */
    public static JSONObject entry(String idbarang, String nama, String harga, String berat, String qty) throws Exception {
        // E.g. entry("4", ..., "3") gives idbarang "4", gambar "barang4.jpg", qty and
        // variasi1_jumlah "3", and "0" for the other four counts.
        return new JSONObject().put("idbarang", idbarang).put("nama", nama).put("harga", harga).put("berat", berat)
                .put("gambar", "barang" + idbarang + ".jpg").put("qty", qty).put("variasi1_jumlah", qty)
                .put("variasi2_jumlah", "0").put("variasi3_jumlah", "0").put("variasi4_jumlah", "0")
                .put("variasi5_jumlah", "0").put("variasi_id", 1).put("variasi_nama", "").put("variasi_position", 0)
                .put("keterangan", "");
    }

    public static void fillCart(JSONObject... entries) throws Exception {
        JSONObject cart = new JSONObject();
        for (JSONObject entry : entries) {
            // Keyed by idbarang: if two entries share an id, only the last one is kept.
            cart.put(entry.getString("idbarang"), entry);
        }
        new Cart(RuntimeEnvironment.getApplication()).setCartJson(cart.toString());
    }

    /** A member registered with the backend and kept in DataPref as the login screen keeps it; returns its email. */
    public static String loggedIn() throws Exception {
        JSONObject answer = register("rahasia1");
        // The final true is the flag the login screen checks; OpenAppTest shows that a member
        // stored this way skips the login form.
        new DataPref(RuntimeEnvironment.getApplication()).setMember(answer.getString("email"), answer.getString("nama"),
                answer.getString("kode"), answer.getString("telepon"), true);
        return answer.getString("email");
    }

    /** A member of the store registered with the backend directly; returns its email. */
    public static String member(String password) throws Exception {
        return register(password).getString("email");
    }

    static JSONObject register(String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("username", "tokomelati");
        params.put("nama", "Siti Aminah");
        // nanoTime plus the counter gives a fresh address on every call, so repeated calls never
        // reuse an address.
        params.put("email", "anggota" + System.nanoTime() + "-" + (++accounts) + "@contoh.id");
        params.put("telepon", "081298765432");
        params.put("password", password);
        // makeHttpRequest returns null on any failure, hence the assertion before the caller reads
        // fields.
        JSONObject answer = new JSONParser().makeHttpRequest(Config.URL_MEMBER_REGISTER, "POST", params);
        org.junit.Assert.assertNotNull(answer);
        return answer;
    }

    /** What the screen shows: the title, then each visible text, [buttons] and {empty fields' hints}. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("Title: ").append(activity.getTitle()).append('\n');
        describe(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void describe(View view, StringBuilder out) {
        // isShown is false when the view or any of its ancestors is hidden, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // EditText and Button both extend TextView, so they must be tested first. An empty field
        // prints its hint in braces, e.g. {Email}, and empty plain texts print nothing.
        if (view instanceof EditText) {
            EditText field = (EditText) view;
            out.append(field.length() > 0 ? field.getText() : "{" + field.getHint() + "}").append('\n');
        } else if (view instanceof Button) {
            out.append('[').append(((Button) view).getText()).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }
}
