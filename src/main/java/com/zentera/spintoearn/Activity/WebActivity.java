/*
 * Shows the page at Glob.privacy_link in a WebView with JavaScript on, loading http and https
 * links in place and handing other schemes to installed apps.
 */
package com.zentera.spintoearn.Activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.zentera.spintoearn.R;
import com.zentera.spintoearn.Utils.Glob;

public class WebActivity extends AppCompatActivity {
    private WebView webPrivacyPolicy;

    @Override
    public void onBackPressed() {
        // Back closes the screen; the WebView's page history is not used.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_webview);
        webPrivacyPolicy = findViewById(R.id.webPrivacyPolicy);
        WebSettings webSettings = webPrivacyPolicy.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webPrivacyPolicy.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(WebActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL, which goes to an outside
                // app instead; returning false lets the WebView load http and https pages itself.
                if (!url.startsWith("http:") &&
                        !url.startsWith("https:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // No installed app opens this scheme, so the page stays as it is.
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Glob.privacy_link holds whatever StartActivity last copied from the non-empty
        // privacy_link key of its JSON.
        webPrivacyPolicy.loadUrl(Glob.privacy_link);
    }
}
