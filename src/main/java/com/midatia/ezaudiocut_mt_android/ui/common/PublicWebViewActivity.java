/*
 * Shows a web page inside an embedded WebView. launch() puts the URL into the intent under
 * "openWebUrl", and onCreate reads it back and loads it. Only http and https links open inside the
 * view. The back key walks through the page history before it leaves the activity.
 */
package com.midatia.ezaudiocut_mt_android.ui.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.midatia.ezaudiocut_mt_android.R;

public class PublicWebViewActivity extends BaseActivity {

    public WebView webView;

    /**
     * The extra key "openWebUrl" must match the key read in onCreate, or the page opens blank.
     */
    public static void launch(BaseActivity activityParent, String openWebUrl) {
        Intent i = new Intent();
        i.putExtra("openWebUrl", openWebUrl);
        i.setClass(activityParent, PublicWebViewActivity.class);
        activityParent.startActivity(i);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_public_web_view);

        webView = this.findViewById(R.id.webviewID);
        titleTextView.setText("");

        ///////////////////////////////////////////////
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode( -1);// WebSettings.LOAD_DEFAULT
        ///////////////////////////////////////////////

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                // Returning true cancels the navigation, so a link such as "mailto:" or "tel:"
                // does nothing. Returning false lets the WebView load http(s) pages itself.
                return (url.startsWith("http://") || url.startsWith("https://"))
                        ? false
                        : true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

                // Only a failure of the page itself shows the toast. A failing image or script on
                // that page stays silent.
                if (request.isForMainFrame()) {
                    // 可在此处显示自定义错误页
                    Toast.makeText(PublicWebViewActivity.this, "当前网络异常"  , Toast.LENGTH_SHORT).show();
                }

            }

        });

        String openWebUrl = getIntent().getStringExtra("openWebUrl");
        // A null or empty URL loads nothing and leaves the view blank.
        if (openWebUrl != null && openWebUrl.length() > 0) {
            webView.loadUrl(openWebUrl);
        }
    }




    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press. With no history left, the press goes to the
        // superclass, which handles it as a normal back press.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
