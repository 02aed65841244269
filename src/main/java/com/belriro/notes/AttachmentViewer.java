/*
 * Shows a file from the app's data directory in another app by first copying it to a shared cache
 * folder. open checks the path, extension, file type and size, copies the file into a new
 * UUID-named folder under cache/attachments, turns the copy into a FileProvider content URI with
 * read permission, and waits while a job posted to the main looper handles the view intent. attach
 * keeps the MainActivity weakly for open and startViewer and starts a background job with the
 * application context. clean, called by every open and by cleanup, deletes expired copies and
 * revokes their URI grants. Outcomes are status strings, not exceptions.
 */
package com.belriro.notes;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.system.Os;
import android.system.OsConstants;
import android.system.StructStat;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.FutureTask;

import unnamed.Checks;
import unnamed.ContextJob;
import unnamed.Equality;
import unnamed.FileNames;
import unnamed.IntentJob;
import unnamed.MapSizing;
import unnamed.MimeEntry;
import unnamed.Threads;
import unnamed.UnitValue;

public final class AttachmentViewer {

    /**
     * 64 MiB, i.e. 67,108,864 bytes; a file of exactly this size is still accepted, since every
     * check uses >.
     */
    private static final long MAX_BYTES = 64L * 1024 * 1024;
    /**
     * 24 hours in milliseconds, 86,400,000; folders last modified longer ago than this are removed
     * by clean.
     */
    private static final long KEEP_MS = 24L * 60 * 60 * 1000;
    public static final AttachmentViewer INSTANCE = new AttachmentViewer();
    /**
     * Volatile so the worker thread running open sees an activity set on another thread; weak so
     * it does not keep a finished activity alive, which means get() may return null.
     */
    private static volatile WeakReference<MainActivity> activity = new WeakReference<>(null);

    /**
     * Until this is called, open and startViewer find no activity and return attachment_error.
     */
    public void attach(MainActivity mainActivity) {
        activity = new WeakReference<>(mainActivity);
        Context appContext = mainActivity.getApplicationContext();
        Threads.start("ExampleAttachmentCleanup",
                new ContextJob(appContext, (byte) 0));
    }

    // Runs on the main thread and starts the viewer activity.
    public static String startViewer(final Intent intent) {
        MainActivity mainActivity = activity.get();

        // A collected, finishing or destroyed activity gets attachment_error without any
        // startActivity call.
        if (mainActivity == null || mainActivity.isFinishing() || mainActivity.isDestroyed()) {
            return "attachment_error";
        }
        try {
            mainActivity.startActivity(intent);
            return "ok";
        } catch (ActivityNotFoundException e) {
            return "attachment_no_viewer";
        } catch (SecurityException e) {
            return "attachment_blocked";
        }
    }

    /**
     * Returns ok, attachment_error, attachment_blocked, attachment_missing, attachment_too_large
     * or whatever status the main-thread job returns; relativePath is resolved against the data
     * directory, and any exception from VaultPaths.resolveWithin counts as blocked.
     */
    public static String open(String relativePath) {
        // Waits for the main thread below, so it must not run on it.
        if (Equality.areEqual(Looper.myLooper(), Looper.getMainLooper()))
            return "attachment_error";

        Context context = activity.get();
        if (context == null)
            return "attachment_error";
        context = context.getApplicationContext();
        if (context == null)
            return "attachment_error";
        File f;
        try {
            f = VaultPaths.resolveWithin(context.getDataDir(), new File(relativePath));
        } catch (Exception blocked) {
            return "attachment_blocked";
        }
        // Lowercased with Locale.ROOT to match the lowercase keys of types, so REPORT.PDF gives
        // pdf and application/pdf; an extension missing from types is blocked.
        String ext = FileNames.extensionOf(f).toLowerCase(Locale.ROOT);
        String type = types.get(ext);
        if (type == null)
            return "attachment_blocked";
        StructStat fs;
        boolean committed = false;
        File tmp = null, shared = null;
        try {
            if (!f.isFile()) {
                return "attachment_missing";
            }
            // isFile follows symbolic links but lstat does not, so a symlink to a regular file
            // passes the first check and is blocked here.
            fs = Os.lstat(f.getPath());
            if (!OsConstants.S_ISREG(fs.st_mode)) {
                return "attachment_blocked";
            }
            if (fs.st_size > MAX_BYTES) {
                return "attachment_too_large";
            }
            // Every open first prunes expired copies; mkdir fails when the folder already exists,
            // so isDirectory accepts that case.
            File inbox = INSTANCE.clean(context);
            if (!inbox.mkdir() && !inbox.isDirectory())
                throw new IllegalStateException("Check failed.");

            // A new random folder per call keeps parallel opens apart, and its name has the UUID
            // form that clean checks before deleting.
            tmp = new File(inbox, UUID.randomUUID().toString());

            if (!tmp.mkdir())
                throw new IllegalStateException("Check failed.");

            // The copy always has the fixed name attachment.<ext>, the only name clean will
            // delete.
            shared = new File(tmp, "attachment." + ext);
            try (FileInputStream in = new FileInputStream(f);) {
                StructStat opened = Os.fstat(in.getFD());
                // The opened file must still be the regular file that was checked.
                if (fs.st_dev != opened.st_dev || fs.st_ino != opened.st_ino
                        || !OsConstants.S_ISREG(opened.st_mode))
                    return "attachment_blocked";
                if (opened.st_size > MAX_BYTES)
                    return "attachment_too_large";
                long copied = 0;
                try (FileOutputStream out = new FileOutputStream(shared)) {
                    byte[] buffer = new byte[64 * 1024];
                    int n;
                    // Bytes are counted while copying, so a file that grows past the limit during
                    // the read still ends as attachment_too_large; e.g. 64 MiB plus one byte fails
                    // on the buffer that crosses the limit.
                    while ((n = in.read(buffer)) >= 0) {
                        copied += n;
                        if (copied > MAX_BYTES)
                            return "attachment_too_large";
                        out.write(buffer, 0, n);
                    }
                    // A count different from the fstat size means the file changed during the
                    // copy; the exception ends as attachment_error and the copy is removed.
                    if (copied != opened.st_size)
                        throw new IllegalStateException("Check failed.");
                }
            }
            if (!shared.setReadOnly())
                throw new IllegalStateException("Check failed.");
            // The authority must match a FileProvider declared by the app whose paths cover this
            // cache folder; otherwise getUriForFile throws IllegalArgumentException, reported as
            // attachment_error.
            Uri u = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider",
                    shared);

            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(u, type)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            FutureTask<?> result = new FutureTask<>(new IntentJob(intent, (byte) 0));
            // post returns false when the main looper is exiting, in which case the job would
            // never run and get would wait forever.
            if (!new Handler(Looper.getMainLooper()).post(result))
                throw new IllegalStateException("Check failed.");
            // get blocks until the job has run on the main looper and rethrows its failure as an
            // ExecutionException, which becomes attachment_error.
            String outcome = (String) result.get();

            // Only an ok outcome keeps the copy for the viewer to read; clean removes it later
            // once it is older than KEEP_MS.
            committed = Equality.areEqual(outcome, "ok");
            return outcome;
        } catch (FileNotFoundException missing) {
            // FileOutputStream on the copy also throws this; a source that still exists then means
            // attachment_error, while a source deleted since the checks means attachment_missing.
            return f.exists() ? "attachment_error" : "attachment_missing";
        } catch (SecurityException blocked) {
            return "attachment_blocked";
        } catch (Exception e) {
            return "attachment_error";
        } finally {
            // The file is deleted before its folder because File.delete does not remove a
            // non-empty directory; this also runs after the early returns inside the try.
            if (!committed) {
                if (shared != null)
                    shared.delete();
                if (tmp != null)
                    tmp.delete();
            }
        }
    }

    // Deletes shared copies older than KEEP_MS and returns the attachments folder.
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private File clean(Context context) throws IOException {
        File root = new File(context.getCacheDir().getCanonicalFile(), "attachments");
        // Comparing the path with its canonical form rejects an attachments folder that is a
        // symbolic link to somewhere else.
        if (!Equality.areEqual(root.getCanonicalFile(), root)) {
            Checks.fail("Check failed.");
            return null;
        }
        // E.g. at time T, folders modified before T minus 86,400,000 ms are candidates; newer
        // folders and plain files are skipped.
        long cutoff = System.currentTimeMillis() - KEEP_MS;
        File[] entries = root.listFiles();

        if (entries != null) {
            for (File entry : entries) {
                if (entry.lastModified() >= cutoff || !entry.isDirectory())
                    continue;

                try {
                    // The name must round-trip through UUID unchanged, as names made by open do; a
                    // name like notes makes fromString throw, which the empty catch turns into
                    // skipping the folder, and an uppercase UUID fails the comparison.
                    if (!Equality.areEqual(UUID.fromString(entry.getName()).toString(),
                            entry.getName()) || !Equality.areEqual(entry.getCanonicalFile(), entry))
                        continue;
                    File[] files = entry.listFiles();
                    if (files != null) {
                        for (File f : files) {
                            // Only attachment.<ext> files with an extension from types, and not
                            // reached through a link, are deleted; anything else stays, and the
                            // folder delete below then fails.
                            if (!Equality.areEqual(f.getName(), "attachment." + FileNames.extensionOf(f))
                                    || !types.containsKey(FileNames.extensionOf(f))
                                    || !Equality.areEqual(f.getCanonicalFile(), f))
                                continue;

                            if (f.isFile()) {
                                // Read grants given for the view intent are revoked before the
                                // file goes away.
                                context.revokeUriPermission(FileProvider.getUriForFile(context,
                                        context.getPackageName() + ".fileprovider",
                                        f), Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                f.delete();
                            }
                        }
                    }

                    entry.delete();

                } catch (Throwable delete) {
                }
            }
        }
        return root;
    }

    /**
     * Extension-to-MIME allowlist: open blocks unlisted extensions and clean deletes only files
     * with listed ones.
     */
    private static final Map<String, String> types;

    static {
        MimeEntry[] entries = new MimeEntry[] {
                new MimeEntry("pdf", "application/pdf"),
                new MimeEntry("doc", "application/msword"),
                new MimeEntry("docx",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document"),
                new MimeEntry("xls", "application/vnd.ms-excel"),
                new MimeEntry("xlsx",
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"),
                new MimeEntry("ppt", "application/vnd.ms-powerpoint"),
                new MimeEntry("pptx",
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation"),
                new MimeEntry("odt", "application/vnd.oasis.opendocument.text"),
                new MimeEntry("ods", "application/vnd.oasis.opendocument.spreadsheet"),
                new MimeEntry("odp", "application/vnd.oasis.opendocument.presentation"),
                new MimeEntry("rtf", "application/rtf"),
                new MimeEntry("csv", "text/csv"),
                new MimeEntry("txt", "text/plain"),
                new MimeEntry("epub", "application/epub+zip"),
                new MimeEntry("mp3", "audio/mpeg"),
                new MimeEntry("wav", "audio/wav"),
                new MimeEntry("flac", "audio/flac"),
                new MimeEntry("aac", "audio/aac"),
                new MimeEntry("m4a", "audio/mp4"),
                new MimeEntry("ogg", "audio/ogg"),
                new MimeEntry("opus", "audio/opus"),
                new MimeEntry("wma", "audio/x-ms-wma"),
                new MimeEntry("mp4", "video/mp4"),
                new MimeEntry("mov", "video/quicktime"),
                new MimeEntry("webm", "video/webm"),
                new MimeEntry("m4v", "video/x-m4v"),
                new MimeEntry("avi", "video/x-msvideo"),
                new MimeEntry("mkv", "video/x-matroska"),
                new MimeEntry("heic", "image/heic"),
                new MimeEntry("heif", "image/heif"),
                new MimeEntry("avif", "image/avif"),
                new MimeEntry("tiff", "image/tiff"),
                new MimeEntry("tif", "image/tiff"),
        };
        // tif and tiff both map to image/tiff, and every key is lowercase.
        Map map = new LinkedHashMap<>(MapSizing.capacityFor(entries.length));
        for (MimeEntry entry : entries) {
            map.put(entry.extension, entry.mimeType);
        }
        types = map;
    }

    private AttachmentViewer() {
    }

    /**
     * Any error from clean is swallowed, so callers always get UnitValue.VALUE.
     */
    public static UnitValue cleanup(Context context) {
        try {
            INSTANCE.clean(context);
        } catch (Throwable cleanup) {
        }
        return UnitValue.VALUE;
    }
}
