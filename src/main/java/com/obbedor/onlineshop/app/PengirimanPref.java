/*
 * Stores the shipping-form fields in their own private SharedPreferences file, separate from
 * DataPref's, so shared key names such as nama and telepon do not collide between the two. Text
 * fields are strings that default to null. PROVINSI, KOTA and KECAMATAN are saved as ints that
 * default to 0. Each setter commits at once through the single Editor created in the constructor.
 */
package com.obbedor.onlineshop.app;

import android.content.Context;
import android.content.SharedPreferences;

public class PengirimanPref {

    int PRIVATE_MODE = Context.MODE_PRIVATE;

    private static final String PREF_NAME = "bmspngrmsv";

    String NAMA = "nama";
    String TELEPON = "telepon";
    String ALAMAT = "alamat";
    String KODEPOS = "kodepos";
    String PROVINSI = "provinsi";
    String KOTA = "kota";
    String KECAMATAN = "kecamatan";
    String KETERANGAN = "keterangan";

    Context _context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public PengirimanPref(Context context) {
        this._context = context;
        // This file name differs from DataPref's, so the two classes never read or overwrite each
        // other's keys.
        pref = this._context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setNama(String nama) {
        editor.putString(NAMA, nama);
        editor.commit();
    }

    public String getNama() {
        return pref.getString(NAMA, null);
    }

    public void setTelepon(String telepon) {
        editor.putString(TELEPON, telepon);
        editor.commit();
    }

    public String getTelepon() {
        return pref.getString(TELEPON, null);
    }

    public void setAlamat(String alamat) {
        editor.putString(ALAMAT, alamat);
        editor.commit();
    }

    public String getAlamat() {
        return pref.getString(ALAMAT, null);
    }

    public void setKodepos(String kodepos) {
        editor.putString(KODEPOS, kodepos);
        editor.commit();
    }

    public String getKodepos() {
        return pref.getString(KODEPOS, null);
    }

    /**
     * The value is stored as an int, and getProvinsi returns 0 when the key is unset. A saved 0
     * therefore cannot be told apart from no value at all.
     */
    public void setProvinsi(int provinsi) {
        editor.putInt(PROVINSI, provinsi);
        editor.commit();
    }

    public int getProvinsi() {
        return pref.getInt(PROVINSI, 0);
    }

    public void setKota(int kota) {
        editor.putInt(KOTA, kota);
        editor.commit();
    }

    /**
     * The same 0 default applies to KOTA and KECAMATAN.
     */
    public int getKota() {
        return pref.getInt(KOTA, 0);
    }

    public void setKecamatan(int kecamatan) {
        editor.putInt(KECAMATAN, kecamatan);
        editor.commit();
    }

    public int getKecamatan() {
        return pref.getInt(KECAMATAN, 0);
    }

    public void setKeterangan(String keterangan) {
        // Passing null removes the key, after which getKeterangan returns null again.
        editor.putString(KETERANGAN, keterangan);
        editor.commit();
    }

    public String getKeterangan() {
        return pref.getString(KETERANGAN, null);
    }
}
