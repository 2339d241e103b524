/*
 * Lets the member stored in DataPref view and edit their name and phone number, change their
 * password, and log out. onCreate colors the action bar and both form panels from DataPref's
 * stored color, starts GetData to fill the form, and wires three buttons. Two of the buttons
 * validate input locally before starting SendData or SendPassword, and the third logs out. Each
 * task shows a blocking progress dialog and POSTs the stored username, email and kode, plus its
 * own fields, through JSONParser. Back on the main thread it acts on the response's success flag
 * by updating DataPref, finishing, or restarting at LoginActivity in a cleared task.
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
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.Config;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.JSONParser;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends AppCompatActivity {

    /**
     * Created in onCreate and read by all three tasks for the member's username, email and kode
     * and for the theme color; results are written back to it through setMember.
     */
    DataPref dataPref;

    LinearLayout layoutSimpanData;
    LinearLayout layoutSimpanPassword;
    EditText editTextEmail;
    EditText editTextNama;
    EditText editTextTelepon;
    EditText editTextPasswordLama;
    EditText editTextPasswordBaru1;
    EditText editTextPasswordBaru2;
    Button buttonSimpanData;
    Button buttonSimpanPassword;
    Button buttonLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);

        dataPref = new DataPref(AccountActivity.this);
        // dataPref.getColor() must return a string Color.parseColor accepts, such as "#RRGGBB";
        // otherwise parseColor throws and onCreate fails. The same color is applied to both form
        // panels below.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle("Akun");

        layoutSimpanData = (LinearLayout) findViewById(R.id.layoutSimpanData);
        layoutSimpanPassword = (LinearLayout) findViewById(R.id.layoutSimpanPassword);
        layoutSimpanData.setBackgroundColor(Color.parseColor(dataPref.getColor()));
        layoutSimpanPassword.setBackgroundColor(Color.parseColor(dataPref.getColor()));
        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        editTextNama = (EditText) findViewById(R.id.editTextNama);
        editTextTelepon = (EditText) findViewById(R.id.editTextTelepon);
        editTextPasswordLama = (EditText) findViewById(R.id.editTextPasswordLama);
        editTextPasswordBaru1 = (EditText) findViewById(R.id.editTextPasswordBaru1);
        editTextPasswordBaru2 = (EditText) findViewById(R.id.editTextPasswordBaru2);
        buttonSimpanData = (Button) findViewById(R.id.buttonSimpanData);
        buttonSimpanPassword = (Button) findViewById(R.id.buttonSimpanPassword);
        buttonLogout = (Button) findViewById(R.id.buttonLogout);

        // Started before the listeners are set so the name and phone fields are filled from the
        // server; its non-cancelable dialog blocks input until the response arrives.
        new GetData().execute();

        buttonSimpanData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String textNama, textTelepon;
                textNama = editTextNama.getText().toString();
                textTelepon = editTextTelepon.getText().toString();
                // Name must be at least 3 characters: "Ani" (length 3) passes, while "Al" (length
                // 2) puts the error on the name field.
                if(textNama.length()>2){
                    editTextNama.setError(null);
                    // Phone must be at least 9 characters, e.g. "081234567" passes while
                    // "08123456" (8) fails; only the length is checked, not the content.
                    if(textTelepon.length()>8){
                        editTextTelepon.setError(null);
                        // Hides the soft keyboard so it does not cover the progress dialog and the
                        // result toast.
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        // Order matters: SendData reads args[0] as nama and args[1] as telepon.
                        new SendData().execute(textNama, textTelepon);
                    }else{
                        editTextTelepon.setError("Nomor telepon tidak valid");
                    }
                }else{
                    editTextNama.setError("Tulis nama lengkap");
                }
            }
        });

        buttonSimpanPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String textPasswordLama, textPasswordBaru1, textPasswordBaru2;
                textPasswordLama = editTextPasswordLama.getText().toString();
                textPasswordBaru1 = editTextPasswordBaru1.getText().toString();
                textPasswordBaru2 = editTextPasswordBaru2.getText().toString();
                // Checks run in order and stop at the first failure, so only one field gains an
                // error per click; an earlier field's error is cleared once it passes.
                if(textPasswordLama.length()>0){
                    editTextPasswordLama.setError(null);
                    // New password needs at least 5 characters: "abcd" fails, "abcde" passes.
                    if(textPasswordBaru1.length()>4){
                        editTextPasswordBaru1.setError(null);
                        // The confirmation must match exactly, case included.
                        if(textPasswordBaru1.equals(textPasswordBaru2)){
                            editTextPasswordBaru2.setError(null);
                            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            // New password goes first and old second, matching args[0] as
                            // "password" and args[1] as "password_lama" in SendPassword.
                            new SendPassword().execute(textPasswordBaru1, textPasswordLama);
                        }else{
                            editTextPasswordBaru2.setError("Password tidak sama");
                        }
                    }else{
                        editTextPasswordBaru1.setError("Password minimal 5 karakter");
                    }
                }else{
                    editTextPasswordLama.setError("Password lama harus diisi");
                }
            }
        });

        buttonLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Writes null member fields and a false flag, the same call the tasks make when
                // the server rejects the member.
                dataPref.setMember(null, null, null, null, false);
                Intent i = new Intent(AccountActivity.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK replaces the whole task with LoginActivity, so
                // Back cannot return to this screen.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }

    /**
     * Sends a password change. On success it stores the member data the server returns and closes
     * the screen. On rejection it only shows the server's message, keeping the stored member and
     * leaving the form open for another try.
     */
    class SendPassword extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(AccountActivity.this);
            progressDialog.setMessage("Mohon tunggu.");
            progressDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot dismiss it and start a second request while one
            // is running.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> params = new HashMap<>();
                // The member is identified by stored values, not the form, so the email field's
                // contents are never sent.
                params.put("username", dataPref.getUsername());
                params.put("email", dataPref.getMemberEmail());
                params.put("kode", dataPref.getMemberKode());
                params.put("password", args[0]);
                params.put("password_lama", args[1]);
                // Runs on the background thread; a null result or any exception ends in null,
                // which onPostExecute reports as a connection failure.
                JSONObject json = jsonParser.makeHttpRequest(
                        Config.URL_MEMBER_SET_PWD, "POST", params);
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
            // The dialog is dismissed before any branch runs, including the parse-error path.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (json != null) {
                try {
                    // getInt and getString throw JSONException if a key is missing; that case is
                    // only logged, leaving the screen open with no message shown.
                    int success = json.getInt("success");
                    String message = json.getString("message");
                    // Only exactly 1 counts as success; any other value shows the server's
                    // message.
                    if(success == 1){
                        Toast.makeText(AccountActivity.this, message, Toast.LENGTH_LONG).show();
                        String email, nama, kode, telepon;
                        email = json.getString("email");
                        nama = json.getString("nama");
                        telepon = json.getString("telepon");
                        kode = json.getString("kode");
                        // Stores the values from the response; every key read above must be
                        // present, or the JSONException skips both storing and finish().
                        dataPref.setMember(email, nama, kode, telepon, true);
                        finish();
                    }else{
                        Toast.makeText(AccountActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else{
                // A null result means the request failed or returned no JSON; the screen closes
                // instead of staying open.
                Toast.makeText(AccountActivity.this, "Gagal terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Saves the edited name and phone. Unlike SendPassword, it treats a non-success response as an
     * invalid member: it wipes the stored member and sends the user to LoginActivity.
     */
    class SendData extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(AccountActivity.this);
            progressDialog.setMessage("Mohon tunggu.");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> params = new HashMap<>();
                params.put("username", dataPref.getUsername());
                params.put("email", dataPref.getMemberEmail());
                params.put("kode", dataPref.getMemberKode());
                // args come from the save button in the order nama, telepon.
                params.put("nama", args[0]);
                params.put("telepon", args[1]);
                JSONObject json = jsonParser.makeHttpRequest(
                        Config.URL_MEMBER_SET_DATA, "POST", params);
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
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (json != null) {
                try {
                    int success = json.getInt("success");
                    String message = json.getString("message");
                    if(success == 1){
                        Toast.makeText(AccountActivity.this, message, Toast.LENGTH_LONG).show();
                        String email, nama, kode, telepon;
                        email = json.getString("email");
                        nama = json.getString("nama");
                        telepon = json.getString("telepon");
                        kode = json.getString("kode");
                        // Stores the returned values rather than the form text, then closes the
                        // screen.
                        dataPref.setMember(email, nama, kode, telepon, true);
                        finish();
                    }else{
                        Toast.makeText(AccountActivity.this, message, Toast.LENGTH_LONG).show();
                        // Same logout as the logout button: null out the stored member, then
                        // restart at LoginActivity in a fresh task.
                        dataPref.setMember(null, null, null, null, false);
                        Intent i = new Intent(AccountActivity.this, LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else{
                Toast.makeText(AccountActivity.this, "Gagal terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Loads the member's current name and phone into the form once, when the screen opens. It
     * takes no arguments; every request field comes from DataPref.
     */
    class GetData extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(AccountActivity.this);
            progressDialog.setMessage("Mohon tunggu.");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            try {
                HashMap<String, String> params = new HashMap<>();
                // These three stored values are the only request fields; if the server does not
                // accept them, the branch below logs the member out.
                params.put("username", dataPref.getUsername());
                params.put("email", dataPref.getMemberEmail());
                params.put("kode", dataPref.getMemberKode());
                JSONObject json = jsonParser.makeHttpRequest(
                            Config.URL_MEMBER_GET_DATA, "POST", params);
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
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (json != null) {
                try {
                    int success = json.getInt("success");
                    String message = json.getString("message");
                    // On success only the form is filled; nothing is written back to DataPref.
                    if(success == 1){
                        String email, nama, telepon;
                        // Email is shown from the stored value, not read from the response.
                        email = dataPref.getMemberEmail();
                        nama = json.getString("nama");
                        telepon = json.getString("telepon");
                        editTextEmail.setText(email);
                        editTextNama.setText(nama);
                        editTextTelepon.setText(telepon);

                    }else{
                        Toast.makeText(AccountActivity.this, message, Toast.LENGTH_LONG).show();
                        // A rejected lookup logs the member out exactly as the logout button does.
                        dataPref.setMember(null, null, null, null, false);
                        Intent i = new Intent(AccountActivity.this, LoginActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else{
                // With no data to edit, the screen closes rather than showing an empty form.
                Toast.makeText(AccountActivity.this, "Gagal terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
