/*
 * Holds one product as plain strings, with a getter and setter per field. No value is parsed or
 * checked here, so numbers such as price, weight and counts stay digit strings that callers
 * convert. The same field names appear as keys in the cart's JSON entries, which store a product
 * together with its qty and five fixed variant name and count pairs instead of a list.
 */
package com.obbedor.onlineshop.model;

public class BarangItem {

    /**
     * The cart JSON is keyed by this id, so there is one entry per product, and writing the same
     * id again replaces that entry.
     */
    private String idbarang;
    private String nama;
    /**
     * A digit string such as "185000", which Rupiah shows as "Rp 185.000"; the checkout tests
     * total 2 x 185000 + 3 x 45000 = 505000.
     */
    private String harga;
    private String jumlah;
    /**
     * Grams per unit in the checkout tests, where 2 x 600 + 3 x 150 gives the 1650 carried to
     * shipping.
     */
    private String berat;
    private String deskripsi;
    /**
     * An image file name; the tests' cart entries use "barang" plus the id plus ".jpg", e.g.
     * "barang4.jpg".
     */
    private String gambar;
    private String harga_lama;
    /**
     * Three separate link fields, each a plain string that stays null until set.
     */
    private String link_bukalapak;
    private String link_tokopedia;
    private String link_shopee;
    /**
     * Variant slots 1 to 5 each pair a name with a count; the tests' cart entries put the whole
     * quantity in slot 1 and "0" in the other four.
     */
    private String variasi1_nama;
    private String variasi1_jumlah;
    private String variasi2_nama;
    private String variasi2_jumlah;
    private String variasi3_nama;
    private String variasi3_jumlah;
    private String variasi4_nama;
    private String variasi4_jumlah;
    private String variasi5_nama;
    private String variasi5_jumlah;
    /**
     * In those cart entries qty equals variasi1_jumlah, e.g. both are "3" for three units of one
     * product.
     */
    private String qty;

    public String getIdbarang() {
        return idbarang;
    }

    public void setIdbarang(String idbarang) {
        this.idbarang = idbarang;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getHarga() {
        return harga;
    }

    public void setHarga(String harga) {
        this.harga = harga;
    }

    public String getJumlah() {
        return jumlah;
    }

    public void setJumlah(String jumlah) {
        this.jumlah = jumlah;
    }

    public String getBerat() {
        return berat;
    }

    public void setBerat(String berat) {
        this.berat = berat;
    }

    public String getDeskripsi() {
        return deskripsi;
    }

    public void setDeskripsi(String deskripsi) {
        this.deskripsi = deskripsi;
    }

    public String getGambar() {
        return gambar;
    }

    public void setGambar(String gambar) {
        this.gambar = gambar;
    }

    public String getHarga_lama() {
        return harga_lama;
    }

    public void setHarga_lama(String harga_lama) {
        this.harga_lama = harga_lama;
    }

    public String getLink_bukalapak() {
        return link_bukalapak;
    }

    public void setLink_bukalapak(String link_bukalapak) {
        this.link_bukalapak = link_bukalapak;
    }

    public String getLink_tokopedia() {
        return link_tokopedia;
    }

    public void setLink_tokopedia(String link_tokopedia) {
        this.link_tokopedia = link_tokopedia;
    }

    public String getLink_shopee() {
        return link_shopee;
    }

    public void setLink_shopee(String link_shopee) {
        this.link_shopee = link_shopee;
    }

    public String getVariasi1_nama() {
        return variasi1_nama;
    }

    public void setVariasi1_nama(String variasi1_nama) {
        this.variasi1_nama = variasi1_nama;
    }

    public String getVariasi1_jumlah() {
        return variasi1_jumlah;
    }

    public void setVariasi1_jumlah(String variasi1_jumlah) {
        this.variasi1_jumlah = variasi1_jumlah;
    }

    public String getVariasi2_nama() {
        return variasi2_nama;
    }

    public void setVariasi2_nama(String variasi2_nama) {
        this.variasi2_nama = variasi2_nama;
    }

    public String getVariasi2_jumlah() {
        return variasi2_jumlah;
    }

    public void setVariasi2_jumlah(String variasi2_jumlah) {
        this.variasi2_jumlah = variasi2_jumlah;
    }

    public String getVariasi3_nama() {
        return variasi3_nama;
    }

    public void setVariasi3_nama(String variasi3_nama) {
        this.variasi3_nama = variasi3_nama;
    }

    public String getVariasi3_jumlah() {
        return variasi3_jumlah;
    }

    public void setVariasi3_jumlah(String variasi3_jumlah) {
        this.variasi3_jumlah = variasi3_jumlah;
    }

    public String getVariasi4_nama() {
        return variasi4_nama;
    }

    public void setVariasi4_nama(String variasi4_nama) {
        this.variasi4_nama = variasi4_nama;
    }

    public String getVariasi4_jumlah() {
        return variasi4_jumlah;
    }

    public void setVariasi4_jumlah(String variasi4_jumlah) {
        this.variasi4_jumlah = variasi4_jumlah;
    }

    public String getVariasi5_nama() {
        return variasi5_nama;
    }

    public void setVariasi5_nama(String variasi5_nama) {
        this.variasi5_nama = variasi5_nama;
    }

    public String getVariasi5_jumlah() {
        return variasi5_jumlah;
    }

    public void setVariasi5_jumlah(String variasi5_jumlah) {
        this.variasi5_jumlah = variasi5_jumlah;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }
}
