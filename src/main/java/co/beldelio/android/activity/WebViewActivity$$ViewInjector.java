/*
 * Binds the view with id webview into WebViewActivity's webView field when the activity is
 * injected, and clears that field again on reset.
 */
package co.beldelio.android.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import co.beldelio.android.R;

public class WebViewActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, WebViewActivity target, Object source)
    {
        View view = (View) finder.findRequiredView(source, R.id.webview, "field 'webView'");
        target.webView = (WebView) view;
    }

    public static void reset(WebViewActivity target)
    {
        target.webView = null;
    }
}
