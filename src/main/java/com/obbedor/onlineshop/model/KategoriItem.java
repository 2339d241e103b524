/*
 * Holds a product category's id and name; the home screen's category list keeps these, and tapping
 * one sends its idkategori as an intent extra.
 */
package com.obbedor.onlineshop.model;

public class KategoriItem {

    private String idkategori;
    private String nama;

    public String getIdkategori() {
        return idkategori;
    }

    public void setIdkategori(String idkategori) {
        this.idkategori = idkategori;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }
}
