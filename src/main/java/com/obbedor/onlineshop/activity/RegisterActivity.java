/*
 * Runs a sign-up form: a button click copies the five fields into the text fields of the activity,
 * checks them in a fixed order, and stops at the first failure, putting an error on that field.
 * When every check passes, it hides the keyboard and starts the inner Register task. Register
 * shows a blocking progress dialog and posts the copied values, plus the username held in
 * dataPref, off the main thread. Back on the main thread it reads the JSON reply. On success it
 * stores the member through dataPref and opens a fresh task whose root screen depends on the "to"
 * extra.
 */
package com.obbedor.onlineshop.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obbedor.onlineshop.MainActivity;
import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.Config;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.JSONParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

    EditText editTextNama, editTextEmail, editTextTelepon, editTextPassword1, editTextPassword2;
    Button buttonRegister;

    /**
     * Set only in onClick and read later by Register.doInBackground, so the request carries the
     * values the fields held at the moment of the click that passed validation.
     */
    String textNama = "", textEmail = "", textTelepon = "", textPassword1 = "", textPassword2 = "";
    DataPref dataPref;
    LinearLayout layoutButtonDaftar;

    /**
     * Copied from the "to" intent extra, 0 when absent; only the value 2 changes where a
     * successful sign-up lands.
     */
    int to = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        dataPref = new DataPref(this);

        layoutButtonDaftar = (LinearLayout) findViewById(R.id.layoutButtonDaftar);
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // stored colour must be in a format it accepts or onCreate fails here.
        layoutButtonDaftar.setBackgroundColor(Color.parseColor(dataPref.getColor()));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle("Pendaftaran");

        to = getIntent().getIntExtra("to",0);

        editTextNama = (EditText) findViewById(R.id.editTextNama);
        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        editTextTelepon = (EditText) findViewById(R.id.editTextTelepon);
        editTextPassword1 = (EditText) findViewById(R.id.editTextPassword1);
        editTextPassword2 = (EditText) findViewById(R.id.editTextPassword2);
        buttonRegister = (Button) findViewById(R.id.buttonRegister);
        buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textNama = editTextNama.getText().toString();
                textEmail = editTextEmail.getText().toString();
                textTelepon = editTextTelepon.getText().toString();
                textPassword1 = editTextPassword1.getText().toString();
                textPassword2 = editTextPassword2.getText().toString();

                // The checks are nested, so only the first failing field gets an error, and errors
                // on later fields stay as the previous click left them. A name must be longer than
                // 3 characters: "Budi" (4) passes, "Ani" (3) fails.
                if (textNama.length() > 3){
                    editTextNama.setError(null);


                    if (RegisterActivity.isValidEmail(textEmail)){
                        editTextEmail.setError(null);
                        // Only the length is checked, counting every character: "081234567" (9)
                        // passes and "08123456" (8) fails.
                        if (textTelepon.length() > 8) {
                            editTextTelepon.setError(null);
                            // Both password errors are cleared before the equality test, so an old
                            // mismatch error disappears once the first password is long enough.
                            if (textPassword1.length() > 3) {
                                editTextPassword1.setError(null);
                                editTextPassword2.setError(null);
                                // Plain case-sensitive String.equals; "abcd" and "ABCD" do not
                                // match.
                                if (textPassword1.equals(textPassword2)) {
                                    editTextPassword2.setError(null);
                                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                                    // The window token of the clicked button identifies the window
                                    // whose soft keyboard is closed before the dialog appears.
                                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                    new Register().execute();
                                } else {
                                    editTextPassword2.setError("Password tidak sama");
                                }
                            } else {
                                editTextPassword1.setError("Password terlalu singkat");
                            }
                        } else {
                            editTextTelepon.setError("Nomor telepon tidak valid");
                        }
                    } else {
                        editTextEmail.setError("Email tidak valid");
                    }
                } else {
                    editTextNama.setError("Tulis nama lengkap");
                }
            }
        });
    }

    public final static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * The AsyncTask steps run in order: onPreExecute and onPostExecute on the main thread,
     * doInBackground on a worker thread. It is an inner class, so it reads the fields of the
     * activity and calls its methods directly.
     */
    class Register extends AsyncTask<String, String, JSONObject> {
        ProgressDialog pDialog;
        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            pDialog = new ProgressDialog(RegisterActivity.this);
            pDialog.setMessage("Proses pendaftaran");
            // Not cancelable, so the back key cannot dismiss the dialog while the request is
            // pending; only onPostExecute closes it.
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> params = new HashMap<String, String>();
                // The username comes from stored preferences, not from the form; the other four
                // values are the ones captured at click time.
                params.put("username", dataPref.getUsername());
                params.put("email", textEmail);
                params.put("password", textPassword1);
                params.put("telepon", textTelepon);
                params.put("nama", textNama);
                JSONObject json = jsonParser.makeHttpRequest(Config.URL_MEMBER_REGISTER, "POST", params);
                // Null is returned both when the parser yields null and when any exception is
                // thrown, and onPostExecute reports both as a connection failure.
                if (json != null) {
                    Log.d("JSON result", json.toString());
                    return json;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(JSONObject json) {
            if (pDialog.isShowing())
                pDialog.dismiss();

            if (json!=null){
                try {
                    // getInt and getString throw JSONException when a key is missing. The catch
                    // below only prints the trace, so no toast is shown. If "success" is 1 but,
                    // say, "kode" is absent, the toast has already appeared but the member is not
                    // stored and no navigation happens.
                    int success = json.getInt("success");
                    String message = json.getString("message");
                    if (success == 1) {
                        Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_LONG).show();
                        String nama = json.getString("nama");
                        String kode = json.getString("kode");
                        String email = json.getString("email");
                        String telepon = json.getString("telepon");
                        // Saves the member fields as returned by the server, not the typed ones,
                        // with the final flag set to true.
                        dataPref.setMember(email, nama, kode, telepon, true);

                        Intent i = new Intent(RegisterActivity.this, MainActivity.class);
                        // "to" equal to 2 opens KeranjangActivity; any other value, including the
                        // default 0, opens MainActivity.
                        if (to == 2)
                            i = new Intent(RegisterActivity.this, KeranjangActivity.class);
                        // NEW_TASK together with CLEAR_TASK empties the current task before the
                        // new activity starts, so it becomes the root and back does not return to
                        // this form.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    } else {
                        Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Reached when doInBackground returned null, whether from a null reply or from a
                // caught exception.
                Toast.makeText(RegisterActivity.this, "Tidak dapat terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
