/*
 * Login screen that first copies the store colour and username from bundled assets into DataPref.
 * It then either checks the store with the server or, when launched with a nonzero "to" extra,
 * shows the login form directly. CheckStore decides whether the form appears with or without the
 * skip button, or closes the screen on failure. Login posts the store username, email and
 * password, saves the returned member data to DataPref and opens MainActivity, or
 * KeranjangActivity when to is 2, in a cleared task. A user already logged in with member data is
 * sent straight to MainActivity at the end of onCreate.
 */
package com.obbedor.onlineshop.activity;

import android.app.ProgressDialog;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obbedor.onlineshop.MainActivity;
import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.Config;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.JSONParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity
{
    EditText editTextEmail;
    EditText editTextPassword;
    Button buttonDaftar;
    Button buttonLogin;
    Button buttonSkip;
    DataPref dataPref;
    /**
     * Launch extra. 0 means a normal start with the store check; 2 comes from the cart's finish
     * button and sends the user back to the cart after login.
     */
    int to = 0;
    /**
     * Both text fields are captured on the UI thread before Login is executed and then read by its
     * doInBackground.
     */
    String textEmail = "";
    String textPassword = "";
    RelativeLayout layoutBackground;
    LinearLayout layoutButtonlogin;
    LinearLayout layoutLoading;
    LinearLayout layoutLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        dataPref = new DataPref(LoginActivity.this);

        // The assets go into DataPref first, so the colour read on the next lines comes from the
        // bundled asset.
        getUsername();
        getColor();
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));
        getSupportActionBar().setElevation(0);
        getSupportActionBar().hide();

        to = getIntent().getIntExtra("to", 0);

        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        editTextPassword = (EditText) findViewById(R.id.editTextPassword);
        layoutBackground = (RelativeLayout) findViewById(R.id.layoutBackground);
        layoutLoading = (LinearLayout) findViewById(R.id.layoutLoading);
        layoutLogin = (LinearLayout) findViewById(R.id.layoutLogin);

        layoutButtonlogin = (LinearLayout) findViewById(R.id.layoutButtonLogin);
        layoutButtonlogin.setBackgroundColor(Color.parseColor(dataPref.getColor()));

        buttonDaftar = (Button) findViewById(R.id.buttonDaftar);
        buttonLogin = (Button) findViewById(R.id.buttonLogin);
        buttonSkip = (Button) findViewById(R.id.buttonSkip);

        buttonSkip.setTextColor(Color.parseColor(dataPref.getColor()));
        // Leaves without logging in and closes the login screen.
        buttonSkip.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }
        });

        // When coming from another screen, the form appears at once with no store check and no
        // skip option.
        if (to != 0)
        {
            buttonSkip.setVisibility(View.GONE);
            layoutLogin.setVisibility(View.VISIBLE);
            layoutLoading.setVisibility(View.GONE);
        }
        else
        {
            new CheckStore().execute();
        }

        buttonDaftar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent i = new Intent(LoginActivity.this, RegisterActivity.class);
                // Passes the same to value to RegisterActivity.
                i.putExtra("to", to);
                startActivity(i);
            }
        });

        buttonLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                textEmail = editTextEmail.getText().toString();
                textPassword = editTextPassword.getText().toString();

                if (textEmail.length() > 5 && isValidEmail(textEmail))
                {
                    editTextEmail.setError(null);

                    // Any non-empty password is accepted here; the server does the real check.
                    if (textPassword.length() > 0)
                    {
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                        editTextPassword.setError(null);

                        new Login().execute();
                    }
                    else
                    {
                        editTextPassword.setError("Mohon tuliskan password");
                    }
                }
                else
                {
                    editTextEmail.setError("Mohon tuliskan email dengan benar");
                }
            }
        });

        // Runs after CheckStore has been started, so a logged-in user with stored member email,
        // name and code goes straight to MainActivity.
        if (dataPref.isLoggedIn())
        {
            if (!dataPref.getMemberEmail().equals(null) && !dataPref.getMemberNama().equals(null) && !dataPref.getMemberKode().equals(null))
            {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            }
        }
    }

    /**
     * Sends only the store username from DataPref. The reply decides whether the form is shown,
     * whether the skip button is offered, or whether the screen closes.
     */
    class CheckStore extends AsyncTask<String, String, JSONObject>
    {
        JSONParser jsonParser = new JSONParser();

        protected void onPreExecute()
        {
            layoutLoading.setVisibility(View.VISIBLE);
            layoutLogin.setVisibility(View.GONE);
            buttonSkip.setVisibility(View.GONE);
        }

        protected JSONObject doInBackground(String... args)
        {
            try
            {
                HashMap<String, String> params = new HashMap<>();
                params.put("username", dataPref.getUsername());

                JSONObject jsonObject = jsonParser.makeHttpRequest(
                        Config.URL_CHECK_STORE,
                        "POST",
                        params
                );

                if (jsonObject != null)
                {
                    Log.d("JSON result", jsonObject.toString());
                    return jsonObject;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        protected void onPostExecute(JSONObject json)
        {
            if (json != null)
            {
                try
                {
                    int success = json.getInt("success");
                    String message = json.getString("message");
                    // force_login arrives as a string. 1 hides the skip button so login is
                    // required, and any other value shows it.
                    int force_login = Integer.parseInt(json.getString("force_login"));
                    if (success == 1)
                    {
                        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                        layoutLoading.setVisibility(View.GONE);
                        layoutLogin.setVisibility(View.VISIBLE);
                        if (force_login == 1)
                        {
                            buttonSkip.setVisibility(View.GONE);
                        }
                        else
                        {
                            buttonSkip.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        // A failed store check shows the server message and closes the login
                        // screen.
                        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // With no reply, only a toast is shown and the loading layout stays visible.
                Toast.makeText(LoginActivity.this, "Tidak dapat terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts the store username with the typed email and password to Config.URL_MEMBER_LOGIN. On
     * success it stores the member and routes by to; on any other result it shows the server
     * message.
     */
    class Login extends AsyncTask<String, String, JSONObject>
    {
        JSONParser jsonParser = new JSONParser();
        ProgressDialog progressDialog;

        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setMessage("Memproses data");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        protected JSONObject doInBackground(String... args)
        {
            try
            {
                HashMap<String, String> params = new HashMap<>();
                params.put("username", dataPref.getUsername());
                params.put("email", textEmail);
                params.put("password", textPassword);

                JSONObject jsonObject = jsonParser.makeHttpRequest(
                        Config.URL_MEMBER_LOGIN,
                        "POST",
                        params
                );

                if (jsonObject != null)
                {
                    Log.d("JSON result", jsonObject.toString());
                    return jsonObject;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(JSONObject json)
        {
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }

            if (json != null)
            {
                try
                {
                    int success = json.getInt("success");
                    String message = json.getString("message");
                    if (success == 1)
                    {
                        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                        String nama = json.getString("nama");
                        String kode = json.getString("kode");
                        String email = json.getString("email");
                        String telepon = json.getString("telepon");

                        // Saves the member as logged in; KeranjangActivity reads
                        // dataPref.isLoggedIn to decide whether checkout may continue.
                        dataPref.setMember(email, nama, kode, telepon, true);
                        Intent i = new Intent(LoginActivity.this, MainActivity.class);

                        // to 2 means the login was started from the cart, so the user returns
                        // there instead of going to the main screen.
                        if (to == 2)
                        {
                            i = new Intent(LoginActivity.this, KeranjangActivity.class);
                        }

                        // Opens the target as the root of a new task, clearing the login screen
                        // and everything under it.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivity(i);
                    }
                    else
                    {
                        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_LONG).show();
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                Toast.makeText(LoginActivity.this, "Tidak dapat terhubung ke server. Coba lagi nanti.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Null or empty input returns false through TextUtils.isEmpty; otherwise the whole text must
     * match Patterns.EMAIL_ADDRESS.
     */
    public final static boolean isValidEmail(CharSequence target)
    {
        if (TextUtils.isEmpty(target))
        {
            return false;
        }
        else
        {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    // Reads the store colour bundled as a plain-text asset
    public void getColor()
    {
        try
        {
            InputStream inputStream = getAssets().open("co");

            // The buffer is sized by available() and decoded with the platform default charset. On
            // an IOException the colour is not set and the error is only printed.
            int size = inputStream.available();
            byte[] data = new byte[size];
            inputStream.read(data);
            inputStream.close();
            String color = new String(data);

            dataPref.setColor(color);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    // Reads the store username bundled as a plain-text asset
    public void getUsername()
    {
        try
        {
            InputStream inputStream = getAssets().open("un");

            // Same read pattern as getColor; on an IOException the username is not set and the
            // error is only printed.
            int size = inputStream.available();
            byte[] data = new byte[size];
            inputStream.read(data);
            inputStream.close();
            String username = new String(data);

            dataPref.setUsername(username);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
