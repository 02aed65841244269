/*
 * Hosts the app's WebView. onCreate makes the RustWebView with its RustWebViewClient and Ipc, keeps
 * service workers away from the host that the client serves the app from, shows the view and
 * loads the app, calling onWebViewCreated before the load and onWebViewReady after it.
 */
package com.belriro.notes;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedDispatcher;

import java.util.Collections;

import unnamed.ResultContract;
import unnamed.ResultHostActivity;
import unnamed.ResultLauncher;
import unnamed.ResultListener;

public abstract class WryActivity extends ComponentActivity implements ResultHostActivity {

    public abstract boolean isDefaultHandlingEnabled();

    public abstract void onWebViewCreated(RustWebView webView);

    public abstract void onWebViewReady(WebView webView);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RustWebView webView = new RustWebView(this, "main");
        RustWebViewClient client = new RustWebViewClient(this);
        webView.setWebViewClient(client);
        new Ipc(webView, client);
        CustomProtocolHostGuard.blockServiceWorkers(Collections.singleton(RustWebViewClient.HOST));
        setContentView(webView);
        onWebViewCreated(webView);
        webView.loadUrl("http://" + RustWebViewClient.HOST + "/");
        onWebViewReady(webView);
    }

    /** Must be called before the activity is started, as during its construction or onCreate. */
    public final ResultLauncher registerLauncher(ResultListener listener, ResultContract contract) {
        return new ResultLauncher(registerForActivityResult(contract, listener::onResult));
    }

    public final OnBackPressedDispatcher backDispatcher() {
        return getOnBackPressedDispatcher();
    }
}
