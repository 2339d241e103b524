/*
 * Backs a list view with KategoriItem rows, inflating list_kategori and setting only the name text
 * for each position. It reads straight from the list given to the constructor.
 */
package com.obbedor.onlineshop.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.model.KategoriItem;

import java.util.ArrayList;

public class KategoriAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * Overwritten in the constructor by the caller's list, held by reference rather than copied.
     */
    private ArrayList<KategoriItem> data_kategori = new ArrayList<KategoriItem>();
    private LayoutInflater inflater = null;

    public KategoriAdapter(Activity context, ArrayList<KategoriItem> items) {
        this.activity = context;
        this.data_kategori = items;
        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data_kategori.size();
    }

    @Override
    public Object getItem(int position) {
        return data_kategori.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A recycled row is reused and only the name is rewritten, which is enough because it is
        // the only field this layout fills.
        if (convertView == null)
            vi = inflater.inflate(R.layout.list_kategori, null);

        TextView textViewNama = (TextView) vi.findViewById(R.id.textViewNama);

        KategoriItem kategoriItem = data_kategori.get(position);
        textViewNama.setText(kategoriItem.getNama());

        return vi;
    }

}
