/*
 * Formats digit strings as Indonesian currency: it puts a dot every three digits from the right,
 * then adds an "Rp " prefix.
 */
package com.obbedor.onlineshop.helper;

public class Rupiah {

    // "1500000" -> "1.500.000"
    public String toRibuan(String angka) {
        StringBuilder ribuan = new StringBuilder(angka);
        // Walking right to left keeps the positions still to visit from shifting: "1500000" gets a
        // dot at index 4, then at index 1; three digits or fewer stay unchanged.
        for (int i = ribuan.length() - 3; i > 0; i -= 3) {
            ribuan.insert(i, '.');
        }
        return ribuan.toString();
    }

    // "1500000" -> "Rp 1.500.000"
    public String toRupiah(String angka) {
        return "Rp " + toRibuan(angka);
    }
}
