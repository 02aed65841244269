/*
 * Stand-in for the app's native core, a Rust library reached over JNI, which can't be had here.
 * ipc keeps each page message it is given. handleRequest serves the files of the folder www in
 * the app's files folder for the app's host, answering a byte Range with a 206 that holds the
 * bytes from the range's start.
 */
package com.belriro.notes;

import android.content.Context;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class Rust {
    /** Each message given to ipc, as "webViewId url message". */
    static final List<String> messages = new CopyOnWriteArrayList<>();

    static void ipc(String webViewId, String url, String message) {
        messages.add(webViewId + " " + url + " " + message);
    }

    static WebResourceResponse handleRequest(Context context, WebResourceRequest request) {
        if (!RustWebViewClient.HOST.equals(request.getUrl().getHost())) {
            return null;
        }
        String path = request.getUrl().getPath();
        File file = new File(new File(context.getFilesDir(), "www"), path == null || path.endsWith("/") ? path + "index.html" : path);
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return new WebResourceResponse("text/plain", null, 404, "Not Found", Map.of(), new ByteArrayInputStream(new byte[0]));
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        String range = request.getRequestHeaders().get("Range");
        if (range == null || !range.matches("bytes=\\d+-\\d*")) {
            return new WebResourceResponse(type, null, 200, "OK", Map.of(), new ByteArrayInputStream(bytes));
        }
        String[] bounds = range.substring(6).split("-", -1);
        int start = Integer.parseInt(bounds[0]);
        int end = bounds[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(bounds[1]), bytes.length - 1);
        if (start > end) {
            return new WebResourceResponse(type, null, 416, "Range Not Satisfiable",
                    Map.of("Content-Range", "bytes */" + bytes.length), new ByteArrayInputStream(new byte[0]));
        }
        return new WebResourceResponse(type, null, 206, "Partial Content",
                Map.of("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length),
                new ByteArrayInputStream(bytes, start, end - start + 1));
    }
}
