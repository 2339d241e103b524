/*
 * Backs a list view with BarangItem rows from the list_keranjang layout, showing name, unit price
 * with quantity, and a line subtotal. The subtotal is computed from the string price and quantity.
 * The item image is loaded through Picasso from Config.URL_IMAGE plus the item's image name. The
 * list from the constructor is held by reference.
 */
package com.obbedor.onlineshop.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.Config;
import com.obbedor.onlineshop.helper.Rupiah;
import com.obbedor.onlineshop.model.BarangItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class KeranjangAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<BarangItem> data_barang = new ArrayList<BarangItem>();
    private LayoutInflater inflater = null;
    public KeranjangAdapter(Activity context, ArrayList<BarangItem> items) {
        this.activity = context;
        this.data_barang = items;
        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data_barang.size();
    }

    @Override
    public Object getItem(int position) {
        return data_barang.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.list_keranjang, null);

        Rupiah rupiah = new Rupiah();

        TextView textViewNama = (TextView) vi.findViewById(R.id.textViewNama);
        TextView textViewHarga = (TextView) vi.findViewById(R.id.textViewHarga);
        TextView textViewSubtotal = (TextView) vi.findViewById(R.id.textViewSubtotal);
        ImageView imageViewGambar = (ImageView) vi.findViewById(R.id.imageViewGambar);

        BarangItem barangItem = data_barang.get(position);
        textViewNama.setText(barangItem.getNama());
        // Uses the raw getHarga and getQty values, so a null or empty quantity shows here as it is
        // even though the subtotal below treats it as 0.
        textViewHarga.setText(rupiah.toRupiah(barangItem.getHarga()) + " x " + barangItem.getQty());
        String harga = barangItem.getHarga();
        String qty = barangItem.getQty();
        // A null or empty price or quantity becomes "0", so that row's subtotal is 0 instead of a
        // parse failure.
        if (harga == null || harga.equals("")) {
            harga = "0";
        }
        if (qty == null || qty.equals("")) {
            qty = "0";
        }
        // Integer.parseInt accepts only whole numbers; "15000.00" throws NumberFormatException.
        // With price "15000" and quantity "3" the subtotal is 45000. Products above 2147483647
        // wrap around, because the multiplication is plain int arithmetic.
        int subtotal = Integer.parseInt(harga) * Integer.parseInt(qty);

        textViewSubtotal.setText(rupiah.toRupiah(String.valueOf(subtotal)));

        // No placeholder is set, so a recycled row can show its previous image until this load
        // completes. The image is resized to 30 by 30 and center-cropped.
        Picasso.with(activity).load(Config.URL_IMAGE + barangItem.getGambar()).resize(30, 30)
                .centerCrop()
                .into(imageViewGambar);

        return vi;
    }
}
