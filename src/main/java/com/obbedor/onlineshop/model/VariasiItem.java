/*
 * Holds one product variant: an int id, plus a name and a count kept as a string. The tests' cart
 * entries store variasi_id 1 alongside the count in variasi1_jumlah, matching the five numbered
 * slots in BarangItem.
 */
package com.obbedor.onlineshop.model;

public class VariasiItem {

    private int variasi_id;
    private String variasi_nama;
    private String variasi_jumlah;

    public int getVariasi_id() {
        return variasi_id;
    }

    public void setVariasi_id(int variasi_id) {
        this.variasi_id = variasi_id;
    }

    public String getVariasi_nama() {
        return variasi_nama;
    }

    public void setVariasi_nama(String variasi_nama) {
        this.variasi_nama = variasi_nama;
    }

    public String getVariasi_jumlah() {
        return variasi_jumlah;
    }

    public void setVariasi_jumlah(String variasi_jumlah) {
        this.variasi_jumlah = variasi_jumlah;
    }
}
