/*
 * Shows the member's order history as a web page. onCreate configures a WebView, then loads
 * Config.URL_HISTORY with the stored member email, username and theme colour as query parameters.
 * A WebViewClient shows a loading layout from page start to page finish; on a load error it hides
 * the WebView and shows a toast. JavaScript confirm() prompts appear as native AlertDialogs, and
 * downloads go to whichever app handles the URL. Back steps through the WebView's own history
 * before leaving the activity.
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
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.Config;
import com.obbedor.onlineshop.app.DataPref;

public class HistoryActivity extends AppCompatActivity{

    DataPref dataPref;
    LinearLayout layoutLoading;
    WebView webViewHistory;
    /**
     * The full history URL, assembled at the end of onCreate; it stays empty until then.
     */
    String address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        dataPref = new DataPref(this);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setTitle("Riwayat Pemesanan");

        layoutLoading = findViewById(R.id.layoutLoading);
        webViewHistory = findViewById(R.id.webViewHistory);
        // onJsConfirm below can only fire when page scripts run.
        webViewHistory.getSettings().setJavaScriptEnabled(true);
        webViewHistory.getSettings().setGeolocationEnabled(true);
        webViewHistory.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webViewHistory.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder b = new AlertDialog.Builder(view.getContext())
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
                                               @Override
                                               public void onClick(DialogInterface dialog, int which) {
                                                   result.confirm();
                                               }
                                           }
                        ).setNegativeButton(android.R.string.cancel,new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    result.cancel();
                                                }
                                            }
                        );
                b.show();
                return true;
            }
        });
        webViewHistory.setHorizontalScrollBarEnabled(false);
        webViewHistory.setVerticalScrollBarEnabled(false);
        // Downloads are not fetched inside the WebView; the URL is sent as ACTION_VIEW so another
        // app can handle it.
        webViewHistory.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        webViewHistory.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The loading layout covers each navigation, including link clicks inside the
                // page, until onPageFinished or onReceivedError hides it.
                layoutLoading.setVisibility(View.VISIBLE);
            }

            // A load error hides the WebView and the loading layout, leaving only the toast;
            // nothing here retries the load.
            public void onReceivedError(WebView view, int errorCode, String desc, String failingUrl) {
                webViewHistory.setVisibility(View.GONE);
                Toast.makeText(HistoryActivity.this,"Tidak dapat terhubung ke server.",Toast.LENGTH_LONG).show();
                layoutLoading.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                layoutLoading.setVisibility(View.GONE);
            }
        });

        // A colour such as #FF5722 is sent as FF5722, because a raw '#' would start a URL fragment
        // and cut off the query.
        String color = dataPref.getColor().replace("#", "");

        address = Config.URL_HISTORY + "?e="+Uri.encode(dataPref.getMemberEmail())+"&u="+Uri.encode(dataPref.getUsername())+"&co="+color;
        webViewHistory.loadUrl(address);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the pages visited inside the WebView; only at the first page does it
        // close the activity.
        if (webViewHistory.canGoBack()) {
            webViewHistory.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
