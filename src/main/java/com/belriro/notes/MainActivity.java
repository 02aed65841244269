/*
 * Hosts the notes WebView activity: it paints the system bars and content in one window colour,
 * attaches vault import and attachment viewing, sends Back to page script, and turns shared plain
 * text into a pending share file. The WebView arrives later through onWebViewCreated, so webView
 * stays null until then, and the share and back paths check for that. Document picking goes
 * through a launcher registered in the constructor, whose results go to a MainActivityListener.
 */
package com.belriro.notes;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import unnamed.ActivityRunnable;
import unnamed.ArrayUtils;
import unnamed.BarStyle;
import unnamed.CloseableUtils;
import unnamed.Equality;
import unnamed.Failures;
import unnamed.IterableUtils;
import unnamed.MainActivityListener;
import unnamed.ResultContract;
import unnamed.ResultLauncher;
import unnamed.StringUtils;
import unnamed.SystemBarsApi26;
import unnamed.SystemBarsApi28;
import unnamed.SystemBarsApi29;
import unnamed.SystemBarsApi30;
import unnamed.SystemBarsDefault;
import unnamed.SystemBarsStyler;
import unnamed.TextCharsets;
import unnamed.ViewInsetsListeners;
import unnamed.ViewInsetsRequests;

public final class MainActivity extends TauriActivity {
  public static final int NONE;
  public RustWebView webView;
  public Boolean pendingBackResult;

  public final ResultLauncher documentLauncher;

  public MainActivity() {
    ResultContract contract = new ResultContract((byte) 1);
    documentLauncher = registerLauncher(new MainActivityListener(this), contract);
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    // One colour is used for the status bar, navigation bar, content view and WebView, so no seam
    // shows between them.
    int color = getColor(com.belriro.notes.preview.R.color.omicron_window);
    BarStyle statusBarStyle = new BarStyle(color, color);
    BarStyle navigationBarStyle = new BarStyle(color, color);
    View decorView = getWindow().getDecorView();
    decorView.getClass();
    decorView.getResources().getClass();
    decorView.getResources().getClass();
    SystemBarsStyler styler;
    // Picks the styler for the highest API level reached, e.g. SDK 29 gets SystemBarsApi29 and SDK
    // 25 gets SystemBarsDefault.
    int sdk = Build.VERSION.SDK_INT;
    if (sdk >= Build.VERSION_CODES.R) {
      styler = new SystemBarsApi30();
    } else if (sdk >= Build.VERSION_CODES.Q) {
      styler = new SystemBarsApi29();
    } else if (sdk >= Build.VERSION_CODES.P) {
      styler = new SystemBarsApi28();
    } else if (sdk >= Build.VERSION_CODES.O) {
      styler = new SystemBarsApi26();
    } else {
      styler = new SystemBarsDefault();
    }
    Window window = getWindow();
    window.getClass();
    styler.applyStyle(statusBarStyle, navigationBarStyle, window, decorView, true, true);
    styler.adjustLayout(window);
    super.onCreate(savedInstanceState);
    VaultImport.INSTANCE.attach(this);
    AttachmentViewer.INSTANCE.attach(this);
    // Only on a fresh start; after recreation savedInstanceState is non-null and the launching
    // share is not handled a second time.
    if (savedInstanceState == null) {
      Intent intent = getIntent();
      handleSendIntent(intent);
    }
    backDispatcher().addCallback(this, new MainActivityBackCallback(this));
    View content = findViewById(android.R.id.content);
    content.getClass();
    content.setBackgroundColor(color);
    MainActivityListener listener = new MainActivityListener(this);
    ViewInsetsListeners.setOnApplyWindowInsetsListener(content, listener);
  }

  @Override
  public final void onNewIntent(Intent intent) {
    intent.getClass();
    super.onNewIntent(intent);
    // Replaces the stored intent so later getIntent calls see this share rather than the launch
    // intent.
    setIntent(intent);
    handleSendIntent(intent);
  }

  @Override
  public final void onWebViewCreated(RustWebView webView) {
    webView.setBackgroundColor(getColor(com.belriro.notes.preview.R.color.omicron_window));
    this.webView = webView;
    // Resets pendingBackResult so state from an earlier WebView does not carry over to the new
    // one.
    this.pendingBackResult = null;
    View content = findViewById(android.R.id.content);
    // Asks for insets again so the listener set in onCreate runs now that the WebView is in place.
    ViewInsetsRequests.requestApplyInsets(content);
  }

  /** Stores shared plain text as a pending share file in the app's files directory. */
  public final void handleSendIntent(final Intent intent) {
    // Only ACTION_SEND with type exactly text/plain is handled; any other intent, including null,
    // returns without effect.
    String action = intent != null ? intent.getAction() : null;
    if (Equality.areEqual(action, "android.intent.action.SEND")) {
      String type = intent.getType();
      if (Equality.areEqual(type, "text/plain")) {
        String subject = intent.getStringExtra("android.intent.extra.SUBJECT");
        if (subject != null) {
          subject = StringUtils.trim(subject).toString();
        }
        if (subject == null) {
          subject = "";
        }
        String body = intent.getStringExtra("android.intent.extra.TEXT");
        if (body != null) {
          body = StringUtils.trim(body).toString();
        }
        Iterable parts = ArrayUtils.asList(new String[] {subject, body != null ? body : ""});
        ArrayList nonEmptyParts = new ArrayList<>();
        for (Object part : parts) {
          if (((String) part).length() > 0) {
            nonEmptyParts.add(part);
          }
        }
        String text = IterableUtils.joinToString(nonEmptyParts, " — ", null, 62);
        // If both parts are empty, nothing is written and no toast is shown.
        if (text.length() > 0) {
          try {
            String shareName =
                "pending_share_" + System.currentTimeMillis() + "-" + UUID.randomUUID() + ".txt";
            // Text goes to a .tmp file that is synced before the rename, so the final name appears
            // only once the full text is on disk.
            File file = new File(getFilesDir(), shareName + ".tmp");
            FileOutputStream stream = new FileOutputStream(file);
            try {
              byte[] bytes = text.getBytes(TextCharsets.DEFAULT);
              bytes.getClass();
              stream.write(bytes);
              stream.getFD().sync();
            } catch (Throwable th) {
              // The stream is closed with the write error attached, and the error is rethrown into
              // the outer catch.
              CloseableUtils.closeFinally(stream, th);
              throw th;
            }
            stream.close();
            File target = new File(getFilesDir(), shareName);
            if (file.renameTo(target)) {
              // Clearing the action marks the intent consumed, so handling it again skips the
              // write.
              intent.setAction(null);
              View view = this.webView;
              if (view != null) {
                // With no WebView yet, no task is posted and the file simply stays in the files
                // directory.
                view.post(new ActivityRunnable(this, (byte) 6));
              }
              return;
            } else {
              // A failed rename lands in the catch below and ends in the toast.
              throw new IllegalStateException("Check failed.");
            }
          } catch (Exception e) {
          }
          // Reached after any write or rename failure; shows a long toast.
          Toast.makeText(
                  this, 
                  "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u043f\u0440\u0438\u043d\u044f\u0442\u044c \u0442\u0435\u043a\u0441\u0442. \u041e\u0442\u043f\u0440\u0430\u0432\u044c\u0442\u0435 \u0435\u0449\u0451 \u0440\u0430\u0437.", 
                  Toast.LENGTH_LONG)
              .show();
        }
      }
    }
  }

  public final void openDocumentPicker(final String mode) {
    mode.getClass();
    if (!isFinishing() && !isDestroyed()) {
      Intent intent = null;
      // "restore" opens one openable document of any type; every other mode picks a directory
      // tree.
      if (mode.equals("restore")) {
        intent =
            new Intent("android.intent.action.OPEN_DOCUMENT")
                .addCategory("android.intent.category.OPENABLE")
                .setType("*/*");
      } else {
        intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
      }
      intent.getClass();
      // Read access is asked for each mode; "export" also asks for write access.
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      if (mode.equals("export")) {
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      }
      this.documentLauncher.launch(intent);
    } else {
      // Launching while finishing or destroyed is refused through Failures.illegalState.
      Failures.illegalState("Check failed.");
    }
  }

  static {
    NONE = 0;
  }
}
