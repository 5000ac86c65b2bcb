/*
 * Shows a web page. onCreate sets the layout, binds the WebView, then loads the address passed in
 * EXTRA_URL_TO_LOAD and uses EXTRA_TITLE as the window title. Callers start it with an Intent
 * carrying both extras.
 */
package co.beldelio.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import co.beldelio.android.R;

public class WebViewActivity extends Activity {
    public static final String EXTRA_TITLE = "co.beldelio.android.EXTRA_TITLE";
    public static final String EXTRA_URL_TO_LOAD = "co.beldelio.android.EXTRA_URL_TO_LOAD";

    @InjectView(R.id.webview) WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_resource_web_view);
        ButterKnife.inject(this);

        String urlToLoad = getIntent().getStringExtra(EXTRA_URL_TO_LOAD);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        webView.loadUrl(urlToLoad);
        setTitle(title);

    }
}
