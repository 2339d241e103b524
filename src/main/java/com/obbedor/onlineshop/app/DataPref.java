/*
 * Persists app-wide store settings and the member profile in one private SharedPreferences file.
 * The constructor opens the file once and keeps a single Editor. Each setter writes its key or
 * keys and calls commit immediately, so no edit stays pending between calls. Getters read straight
 * from the preferences and fall back to fixed defaults for keys never written: null for strings,
 * #000000 for the color, 0 for the banner, true for info, and false for the two login flags.
 */
package com.obbedor.onlineshop.app;

import android.content.Context;
import android.content.SharedPreferences;

public class DataPref {

    /**
     * MODE_PRIVATE limits the file to this app.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    private static final String PREF_NAME = "bmsdtprfsv";

    /**
     * These key strings are package-private instance fields, not constants. Keys are
     * case-sensitive, so the uppercase BANNER is not the same key as a lowercase banner. Changing
     * any key string leaves values already saved under the old key unreachable.
     */
    String USERNAME = "username";
    String NAMA_TOKO = "namatoko";
    String TENTANG = "tentang";
    String SMS = "sms";
    String BBM = "bbm";
    String WA = "wa";
    String LINE = "line";
    String COLOR = "color";
    String KODE = "kodepesanan";
    String INFO = "info";
    String PEMBAYARAN = "pembayaran";
    String BANNER = "BANNER";
    String BANNER_DESC = "banner_description";
    String MEMBER_EMAIL = "email";
    String MEMBER_KODE = "qqq";
    String MEMBER_NAMA = "nama";
    String MEMBER_TELEPON = "telepon";
    String MEMBER_LOGGED_IN = "logged_in";
    String LOGIN_SKIP = "login_skip";
    Context _context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public DataPref(Context context) {
        this._context = context;
        // Every DataPref instance opens the same named file, so a value committed through one
        // instance is visible to all others.
        pref = this._context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    // Nama Toko
    public void setNamaToko(String namatoko) {
        editor.putString(NAMA_TOKO, namatoko);
        // commit writes to disk synchronously before returning. It reports success as a boolean,
        // which this setter discards.
        editor.commit();
    }

    public String getNamaToko() {
        return pref.getString(NAMA_TOKO, null);
    }

    // username
    public void setUsername(String username) {
        editor.putString(USERNAME, username);
        editor.commit();
    }

    public String getUsername() {
        return pref.getString(USERNAME, null);
    }

    // Warna Pattern
    public void setColor(String color) {
        editor.putString(COLOR, color);
        editor.commit();
    }

    public String getColor() {
        // Falls back to #000000 until a color has been saved.
        return pref.getString(COLOR, "#000000");
    }

    // Tentang toko
    public void setTentang(String tentang) {
        editor.putString(TENTANG, tentang);
        editor.commit();
    }

    public String getTentang() {
        return pref.getString(TENTANG, null);
    }

    public void setSms(String sms) {
        editor.putString(SMS, sms);
        editor.commit();
    }

    public String getSms() {
        return pref.getString(SMS, null);
    }

    public void setBbm(String bbm) {
        editor.putString(BBM, bbm);
        editor.commit();
    }

    public String getBbm() {
        return pref.getString(BBM, null);
    }

    public void setWa(String wa) {
        editor.putString(WA, wa);
        editor.commit();
    }

    public String getWa() {
        return pref.getString(WA, null);
    }

    public void setLine(String line) {
        editor.putString(LINE, line);
        editor.commit();
    }

    public String getLine() {
        return pref.getString(LINE, null);
    }

    // Kode Pesanan
    public void setKode(String kode) {
        editor.putString(KODE, kode);
        editor.commit();
    }

    public String getKode() {
        return pref.getString(KODE, null);
    }

    public void setPembayaran(String pembayaran) {
        editor.putString(PEMBAYARAN, pembayaran);
        editor.commit();
    }

    public String getPembayaran() {
        return pref.getString(PEMBAYARAN, null);
    }

    /**
     * The banner is stored with putInt, so it must always be read back as an int. Reading the same
     * key through getString would throw a ClassCastException.
     */
    public void setBanner(int banner) {
        editor.putInt(BANNER, banner);
        editor.commit();
    }

    public int getBanner() {
        return pref.getInt(BANNER, 0);
    }

    // Deskripsi banner
    public void setBannerDesc(String banner_desc) {
        editor.putString(BANNER_DESC, banner_desc);
        editor.commit();
    }

    public String getBannerDesc() {
        return pref.getString(BANNER_DESC, null);
    }

    // info menu
    public void setInfo(boolean info) {
        editor.putBoolean(INFO, info);
        editor.commit();
    }

    public boolean getInfo() {
        // Defaults to true, so the flag stays on until false has been committed.
        return pref.getBoolean(INFO, true);
    }

    // Member
    public void setMember(String email, String nama, String kode, String telepon, boolean logged_in) {
        // All five member fields go out in one commit, so they are saved together. Passing null
        // for a string removes that key, after which its getter returns null again.
        editor.putString(MEMBER_EMAIL, email);
        editor.putString(MEMBER_NAMA, nama);
        editor.putString(MEMBER_KODE, kode);
        editor.putString(MEMBER_TELEPON, telepon);
        editor.putBoolean(MEMBER_LOGGED_IN, logged_in);
        editor.commit();
    }

    public String getMemberEmail() {
        return pref.getString(MEMBER_EMAIL, null);
    }

    public String getMemberNama() {
        return pref.getString(MEMBER_NAMA, null);
    }

    public String getMemberTelepon() {
        return pref.getString(MEMBER_TELEPON, null);
    }

    public String getMemberKode() {
        return pref.getString(MEMBER_KODE, null);
    }

    public boolean isLoggedIn() {
        // Returns false until setMember has been called with logged_in true.
        return pref.getBoolean(MEMBER_LOGGED_IN, false);
    }

    // Skip login
    public void setLoginSkip(boolean loginSkip) {
        editor.putBoolean(LOGIN_SKIP, loginSkip);
        editor.commit();
    }

    public boolean getLoginSkip() {
        // Returns false until setLoginSkip(true) has been committed.
        return pref.getBoolean(LOGIN_SKIP, false);
    }

}
