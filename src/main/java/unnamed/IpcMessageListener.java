/*
 * Passes each message the page posts through the WebView's web-message channel on to
 * Ipc.postMessage as its string data; the source origin, frame flag and reply proxy are not used.
 */
package unnamed;

import android.net.Uri;
import android.webkit.WebView;

import androidx.webkit.JavaScriptReplyProxy;
import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebViewCompat;

import com.belriro.notes.Ipc;

/** Hands a page's web message to Ipc.postMessage. */
public final class IpcMessageListener implements WebViewCompat.WebMessageListener {
    public final Ipc ipc;

    public IpcMessageListener(Ipc ipc) {
        this.ipc = ipc;
    }

    @Override
    public void onPostMessage(WebView view, WebMessageCompat message, Uri sourceOrigin, boolean isMainFrame,
            JavaScriptReplyProxy replyProxy) {
        ipc.postMessage(message.getData());
    }
}
