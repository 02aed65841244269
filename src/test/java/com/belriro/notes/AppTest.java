/*
 * Starts MainActivity through StartApp.startApp in each test and checks, through Robolectric
 * shadows, what the start leaves behind: the loaded page, window colour and JavaScript setting; a
 * page message reaching Rust with the WebView id and current URL; Range handling in the WebView
 * client; the service-worker block on the app host; a shared text being saved and announced; and
 * back presses going through the page.
 */
package com.belriro.notes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import device.ShadowServiceWorkerController;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's jobs, from MainActivity's start under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Builds a main-frame GET request with the given headers, which are the parts the clients
     * under test read; with Map.of() as the headers, the Range lookup returns null.
     */
    private static WebResourceRequest request(String url, Map<String, String> headers) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return headers; }
        };
    }

    @Test
    public void startsShowingThePageWithTheWindowColour() {
        MainActivity activity = StartApp.startApp(new Intent(Intent.ACTION_MAIN));
        assertEquals("http://tauri.localhost/", activity.webView.getUrl());
        assertEquals(activity.getColor(com.belriro.notes.preview.R.color.omicron_window),
                shadowOf(activity.webView).getBackgroundColor());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void pageMessageReachesTheCoreWithViewAndUrl() throws Exception {
        MainActivity activity = StartApp.startApp(new Intent(Intent.ACTION_MAIN));
        // onPageStarted is called by hand to set the client's currentUrl, which the message should
        // carry; messages is cleared so that index 0 holds this test's message.
        shadowOf(activity.webView).getWebViewClient().onPageStarted(activity.webView, "http://tauri.localhost/n", null);
        Rust.messages.clear();
        Object ipc = shadowOf(activity.webView).getJavascriptInterface("ipc");
        Method post = ipc.getClass().getMethod("postMessage", String.class);
        post.invoke(ipc, "hello");
        // Waiting on an empty task from Ipc.executor, then idling the main looper, gives the
        // message's queued work time to finish before the list is read.
        Ipc.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        // Rust.ipc records "webViewId url message": here the id main that WryActivity gives its
        // view, the URL set above and the posted text.
        assertEquals("main http://tauri.localhost/n hello", Rust.messages.get(0));
    }

    @Test
    public void rangeRequestServesBytesFromTheRangeStart() throws Exception {
        MainActivity activity = StartApp.startApp(new Intent(Intent.ACTION_MAIN));
        File www = new File(activity.getFilesDir(), "www");
        www.mkdirs();
        Files.write(new File(www, "a.bin").toPath(), "0123456789".getBytes());
        WebViewClient client = shadowOf(activity.webView).getWebViewClient();
        WebResourceResponse response = client.shouldInterceptRequest(activity.webView,
                request("http://tauri.localhost/a.bin", Map.of("Range", "bytes=4-6")));
        assertEquals(206, response.getStatusCode());
        assertArrayEquals("456".getBytes(), response.getData().readAllBytes());
        
        // Without a Range header the 200 body comes back unwrapped, all ten bytes; a host other
        // than the app host gets null from handleRequest.
        response = client.shouldInterceptRequest(activity.webView, request("http://tauri.localhost/a.bin", Map.of()));
        assertArrayEquals("0123456789".getBytes(), response.getData().readAllBytes());
        assertNull(client.shouldInterceptRequest(activity.webView, request("https://example.org/", Map.of())));
    }

    @Test
    public void serviceWorkersAreKeptFromTheAppHostOnly() {
        StartApp.startApp(new Intent(Intent.ACTION_MAIN));
        // The service-worker client installed at start answers 403 for a script on the app host
        // and null for a script on any other host.
        WebResourceResponse blocked = ShadowServiceWorkerController.controller.client
                .shouldInterceptRequest(request("http://tauri.localhost/sw.js", Map.of()));
        assertEquals(403, blocked.getStatusCode());
        assertNull(ShadowServiceWorkerController.controller.client
                .shouldInterceptRequest(request("https://example.org/sw.js", Map.of())));
    }

    @Test
    public void sharedTextIsSavedAndThePageTold() throws Exception {
        // The subject and text are saved together in one pending_share file, and the last script
        // run on the WebView calls the page's pending-share handler.
        MainActivity activity = StartApp.startApp(new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Greeting").putExtra(Intent.EXTRA_TEXT, "hello there"));
        File[] saved = activity.getFilesDir().listFiles(f -> f.getName().startsWith("pending_share"));
        assertEquals(1, saved.length);
        assertEquals("Greeting — hello there", Files.readString(saved[0].toPath()));
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("__omicronPendingShare"));

        // A later share with empty text leaves the file count at one once the main looper has run.
        activity.onNewIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, ""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getFilesDir().listFiles(f -> f.getName().startsWith("pending_share")).length);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void backRunsThePageScriptAndLeavesUnlessHandled() {
        MainActivity activity = StartApp.startApp(new Intent(Intent.ACTION_MAIN));
        // Pressing back through the dispatcher runs the page's __omicronHandleBack script; its
        // callback is then fed answers by hand.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("__omicronHandleBack"));
        ValueCallback<String> callback = (ValueCallback<String>) shadowOf(activity.webView).getLastEvaluatedJavascriptCallback();
        // "true" is fed first so that the moved-to-back flag is still clear when that branch is
        // checked.
        callback.onReceiveValue("true");
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        callback.onReceiveValue("false");
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}
