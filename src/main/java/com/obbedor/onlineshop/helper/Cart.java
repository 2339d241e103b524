/*
 * Keeps the whole shopping cart as one JSON string in a private SharedPreferences file; every Cart
 * instance opens the same file, so all of them see the same value.
 */
package com.obbedor.onlineshop.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class Cart {

    int PRIVATE_MODE = Context.MODE_PRIVATE;

    private static final String PREF_NAME = "bmscrtsv";

    String CART_JSON = "cart_json";
    Context _context;
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    public Cart(Context context) {
        this._context = context;
        pref = this._context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    // Keranjang: JSON object keyed by idbarang, null when there is no cart
    public void setCartJson(String cartJson) {
        // Storing null removes the key, so getCartJson returns null again, as it does after an
        // order is placed.
        editor.putString(CART_JSON, cartJson);
        editor.commit();
    }

    public String getCartJson() {
        return pref.getString(CART_JSON, null);
    }
}
