/*
 * Looks up an order's status by loading a server page in a WebView, keyed by a code the user types
 * or the one saved in preferences. The saved code fills the text field and, when it is not null,
 * is looked up as soon as the screen opens. After that, the keyboard's search action and the
 * button both read the field and call getStatus. The WebView's clients show a loading layout while
 * pages load, turn JavaScript confirm prompts into native dialogs, and hand downloads to an
 * external viewer.
 */
package com.obbedor.onlineshop.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.Config;
import com.obbedor.onlineshop.app.DataPref;

public class CekStatusActivity extends AppCompatActivity {
    EditText editTextKode;
    LinearLayout layoutLoading, layoutKode;
    Button buttonCekStatus;
    WebView webViewStatus;
    TextView textViewResi, textViewStatus;
    AlertDialog alertDialog;

    DataPref dataPref;

    /**
     * The last code the user entered; it is set just before each manual lookup.
     */
    String kode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cek_status);
        dataPref = new DataPref(this);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));

        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle("Cek Status");

        editTextKode = (EditText) findViewById(R.id.editTextKode);
        buttonCekStatus = (Button) findViewById(R.id.buttonCekStatus);
        layoutLoading = (LinearLayout) findViewById(R.id.layoutLoading);
        layoutKode = (LinearLayout) findViewById(R.id.layoutKode);
        layoutKode.setBackgroundColor(Color.parseColor(dataPref.getColor()));
        webViewStatus = (WebView) findViewById(R.id.webViewStatus);

        editTextKode.setText(dataPref.getKode());

        // Only a null code is skipped. An empty saved code still loads the status page with an
        // empty kode parameter.
        if(dataPref.getKode()!=null){
            getStatus(dataPref.getKode());
        }

        editTextKode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is consumed. Returning false for other actions leaves
                // them to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    // Hides the keyboard so the loaded page is not covered.
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    kode = editTextKode.getText().toString();
                    getStatus(kode);
                    handled =true;
                }
                return handled;
            }
        });

        buttonCekStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kode = editTextKode.getText().toString();
                getStatus(kode);
            }
        });

        webViewStatus.getSettings().setJavaScriptEnabled(true);
        webViewStatus.getSettings().setGeolocationEnabled(true);
        webViewStatus.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webViewStatus.setWebChromeClient(new WebChromeClient() {
            // Returning true tells the WebView that the confirm is handled here. The JsResult must
            // then be completed by exactly one of the two buttons, and setCancelable(false)
            // prevents dismissing the dialog without choosing either.
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(view.getContext())
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.cancel();
                                    }
                                });
                b.show();
                return true;
            }
        });
        webViewStatus.setHorizontalScrollBarEnabled(false);
        webViewStatus.setVerticalScrollBarEnabled(false);
        webViewStatus.setDownloadListener(new DownloadListener() {

            // Passes the download URL to whatever app handles ACTION_VIEW instead of downloading
            // inside the WebView.
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        webViewStatus.setWebViewClient(new WebViewClient(){
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                layoutLoading.setVisibility(View.VISIBLE);
            }
            // On a load error, hides both the WebView and the loading layout and shows a
            // connection toast. The next getStatus call makes the WebView visible again.
            public void onReceivedError (WebView view, int errorCode, String description, String failingUrl){
                webViewStatus.setVisibility(View.GONE);
                Toast.makeText(CekStatusActivity.this, "Tidak dapat terhubung ke server.",Toast.LENGTH_LONG).show();
                layoutLoading.setVisibility(View.GONE);
            }
            public void onPageFinished(WebView view, String url) {
                layoutLoading.setVisibility(View.GONE);
            }
        });
    }

    public void getStatus(String kode){
        webViewStatus.setVisibility(View.VISIBLE);
        // Uri.encode percent-escapes the code so spaces or '&' cannot break the query string, e.g.
        // "A B&1" becomes "A%20B%261".
        webViewStatus.loadUrl(Config.URL_STATUS + "?kode=" + Uri.encode(kode));
    }

}
