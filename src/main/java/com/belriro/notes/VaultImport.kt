package com.belriro.notes

import android.content.Context
import android.net.Uri
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import android.provider.DocumentsContract
import android.system.Os
import android.system.OsConstants
import org.json.JSONArray
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FilterInputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.nio.charset.CharacterCodingException
import java.security.DigestOutputStream
import java.security.MessageDigest
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Locale
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlin.concurrent.thread

object VaultImport {
    private class ImportError(val reason: String) : Exception()

    private const val MIB = 1L shl 20
    private const val MAX_FILE = 64 * MIB
    private const val MAX_TOTAL = 512 * MIB
    private const val ARCHIVE_LIMIT = 608 * MIB
    private const val MAX_ENTRIES = 10_000
    // Free space kept beyond each copied file.
    private const val LOCAL_SPACE_RESERVE = 24 * MIB
    private val extensions = setOf(
        "", "canvas", "png", "jpg", "jpeg", "gif", "",
        "svg", "bmp", "pdf", "doc", "", "", "", "", "", "", "", "", "", "csv", "txt",
        "epub", "", "wav", "flac", "", "", "ogg", "opus", "", "", "", "", "", "avi", "mkv",
        "heic", "heif", "avif", "tiff", ""
    )
    private val importName = (
        "Import-" + "[0-9a-f]".repeat(8) + "-" + "[0-9a-f]".repeat(3)
        ).toRegex()
    private const val END_RECORD = ".omicron-vault-v1.sha256"
    private var activity: WeakReference<MainActivity?> = WeakReference(null)
    private var signal = CancellationSignal()

    private var activeStream: Closeable? = null
    private var state = "idle"
    private var reason = ""
    private var path = ""
    private val details = ArrayList<JSONObject>()
    private val copies = LinkedHashSet<String>()
    private val receipts = LinkedHashMap<String, JSONObject>()
    @Volatile private var skipped = 0
    @Volatile private var bytes = 0L
    private var scanned = false
    private var scanning = false
    private var operation = "import"
    private var archiveName = ""
    private var exportSource: File? = null
    private var stopping = false
    @Volatile private var count = 0

    @JvmStatic
    fun request(command: String): String = synchronized(this) {
        when (command) {
            "cancel" -> if (state == "copying" && !stopping) {
                stopping = true
                val cancellation = signal
                val stream = activeStream
                thread(name = "OmicronImportCancel") {
                    try { stream?.close() } catch (ignored: Throwable) {}
                    try { cancellation.cancel() } catch (ignored: Throwable) {}
                }
            }
            "status" -> {}
            "start", "restore" -> if (state != "copying" && state != "picking") {
                begin(if (command == "start") "import" else "restore")
            }
            "dismiss" -> if (operation == "export" && state != "copying" && state != "picking") {
                state = "idle"
                operation = "import"
                exportSource = null
                details.clear()
                archiveName = ""
            }
            else -> {
                val removedCopy = if (command.startsWith("")) command.substring(4) else command
                if (command.startsWith("") && removedCopy.matches(importName)) {
                    if (receipts.containsKey(removedCopy)) {
                        val context = checkNotNull(activity.get()).applicationContext
                        reports(context).edit().remove(removedCopy).apply()
                        receipts.remove(removedCopy)
                    }
                } else require(false)
            }
        }
        val report = JSONObject().put("state", state).put("count", count)
            .put("operation", operation).put("archive", archiveName)
            .put("details", JSONArray(details)).put("skipped", skipped)
            .put("bytes", bytes).put("stopping", state == "copying" && stopping)
            .put("scanning", scanning).put("copies", JSONArray(copies))
            .put("receipts", JSONArray(receipts.values)).put("reason", reason)
            .put("path", path).toString()
        report
    }

    private fun begin(operationName: String, source: File? = null) {
        check(state != "copying" && state != "picking")
        operation = operationName
        exportSource = source
        details.clear()
        count = 0
        skipped = 0
        bytes = 0
        path = ""
        reason = ""
        archiveName = ""
        state = "picking"
        stopping = false
        signal = CancellationSignal()
        // Open the picker on the main thread.
        if (!Handler(Looper.getMainLooper()).post {
                synchronized(this) {
                    if (state == "picking") try {
                        checkNotNull(activity.get()).openDocumentPicker(operation)
                    } catch (ignored: Exception) { state = "error"; reason = "picker" }
                }
            }) { state = "error"; reason = "picker" }
    }

    private fun selectedWork(uri: Uri, context: Context, operationSignal: CancellationSignal) {
        var working: File? = null
        var failure: Exception? = null
        try {
            check(uri.scheme == "content")
            if (operation == "export") {
                check(DocumentsContract.isTreeUri(uri))
                exportTo(context, uri, checkNotNull(exportSource), operationSignal)
                return
            }
            val dataDir = context.dataDir
            val staging = VaultPaths.resolveWithin(dataDir, File(context.noBackupFilesDir, ".omicron-import.partial"))
            working = staging
            check(!staging.exists() || staging.deleteRecursively())
            check(staging.mkdir())
            if (operation == "restore") {
                checkNotNull(context.contentResolver.openAssetFileDescriptor(uri, "", operationSignal)).use { descriptor ->
                    tracked(descriptor.createInputStream()) { restoreArchive(it, staging, operationSignal) }
                }
            } else {
                check(DocumentsContract.isTreeUri(uri))
                copyTree(context, uri, staging, operationSignal)
            }
            val id = UUID.randomUUID().toString()
            val targetName = "Import-" + id.take(12)
            val target = File(context.filesDir, targetName)
            val publishedTarget = VaultPaths.resolveWithin(dataDir, target)
            val receipt = JSONObject().put("", targetName).put("count", count)
                .put("skipped", skipped).put("bytes", bytes)
                .put("details", JSONArray(details))
            val preferences = reports(context)
            synchronized(this) {
                check(!stopping)
                operationSignal.throwIfCanceled()
                check(!publishedTarget.exists())
                val saved = preferences.edit().putString(targetName, receipt.toString()).commit()
                check(saved)
                if (!staging.renameTo(publishedTarget)) {
                    preferences.edit().remove(targetName).apply()
                    throw IllegalStateException("Could not publish local copy")
                }
                path = target.absolutePath
                copies += path
                receipts[targetName] = receipt
                state = "done"
            }
            working = null
        } catch (value: Exception) {
            failure = value
        } finally {
            failure?.let { value ->
                working?.let { try { it.deleteRecursively() } catch (ignored: Throwable) {} }
                synchronized(this) {
                    state = if (stopping || operationSignal.isCanceled) "cancelled" else "error"
                    reason = when (value) {
                        is ImportError -> value.reason
                        is SecurityException -> "permission"
                        is CharacterCodingException -> "encoding"
                        else -> when (operation) {
                            "export" -> "export"
                            "restore" -> "archive"
                            else -> "read"
                        }
                    }
                }
            }
        }
    }

    fun attach(activity: MainActivity) {
        synchronized(this) {
            this.activity = WeakReference(activity)
            if (scanned) return
            scanned = true
            scanning = true
            val context = activity.applicationContext
            thread(name = "OmicronLocalCopies") { scanLocalCopies(context) }
        }
    }

    @JvmStatic
    fun exportVault(sourcePath: String): String = synchronized(this) {
        if (state != "picking" && state != "copying") {
            val source: File
            try {
                val dataDir = checkNotNull(activity.get()).applicationContext.dataDir
                source = VaultPaths.resolveWithin(dataDir, File(sourcePath))
                check(source.isDirectory)
            } catch (ignored: Exception) {
                return@synchronized JSONObject().put("state", "error").put("operation", "export").put("reason", "read").toString()
            }
            begin("export", source)
        }
        request("status")
    }

    fun selected(context: Context, uri: Uri?) {
        synchronized(this) {
            if (state != "picking") return
            if (uri == null) { state = "cancelled"; return }
            state = "copying"
            val operationSignal = signal
            val workContext = context.applicationContext
            thread(name = "OmicronImport") { selectedWork(uri, workContext, operationSignal) }
        }
    }

    private fun copyTree(
        context: Context,
        treeUri: Uri,
        destination: File,
        operationSignal: CancellationSignal,
    ) {
        val resolver = context.contentResolver
        val columns = arrayOf(
            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
            DocumentsContract.Document.COLUMN_MIME_TYPE,
            DocumentsContract.Document.COLUMN_SIZE,
        )
        var copiedBytes = 0L
        var progress = 0
        var decoded = false

        val visited = HashSet<String>()
        val buffer = ByteArray(65_536)
        val characters = CharArray(8_192)

        fun readDirectory(documentId: String, directory: File, depth: Int) {
            operationSignal.throwIfCanceled()
            if (depth > 32) throw ImportError("depth")
            check(visited.add(documentId))
            val children = DocumentsContract.buildChildDocumentsUriUsingTree(
                treeUri,
                documentId,
            )
            val cursor = checkNotNull(
                resolver.query(
                    children,
                    columns,
                    null,
                    null,
                    null,
                    operationSignal,
                )
            )
            cursor.use {
                val total = it.count
                if (total > MAX_ENTRIES - progress) throw ImportError("entries")
                var visits = 0
                while (it.moveToNext()) {
                    operationSignal.throwIfCanceled()
                    if (++progress > MAX_ENTRIES) throw ImportError("entries")
                    visits++
                    val id = checkNotNull(it.getString(0))
                    val name = checkNotNull(it.getString(1))
                    if (privateName(name)) {
                        val safe = name.take(255).map { value ->
                            if (value.isISOControl() || value == '/' || value == '\\') '_' else value
                        }.joinToString("")
                        skip(File(directory, safe).relativeTo(destination).invariantSeparatorsPath, "hidden")
                        continue
                    }
                    val kind = checkNotNull(it.getString(2))
                    check(!name.isBlank() && !name.endsWith(' ') && !name.endsWith('.'))
                    name.forEach { value ->
                        check(value != '/' && value != '\\' && value != ':' && !value.isISOControl())
                    }

                    val child = File(directory, name)
                    if (kind == DocumentsContract.Document.MIME_TYPE_DIR) {
                        check(child.mkdir())
                        readDirectory(id, child, depth + 1)
                        continue
                    }
                    val extension = child.extension.lowercase(Locale.ROOT)
                    if (extension !in extensions) {
                        skip(child.relativeTo(destination).invariantSeparatorsPath, "format")
                        continue
                    }
                    val declaredSize = if (it.isNull(3)) -1L else it.getLong(3)
                    val document = DocumentsContract.buildDocumentUriUsingTree(treeUri, id)
                    check(child.createNewFile())
                    checkNotNull(resolver.openAssetFileDescriptor(document, "", operationSignal)).use { descriptor ->
                        val size = if (declaredSize >= 0) declaredSize else descriptor.length
                        if (size < 0) throw ImportError("unknownSize")
                        copyTreeCheckSpace(copiedBytes, destination, size)
                        var actual = 0L
                        descriptor.createInputStream().use { input ->
                            synchronized(this) {
                                check(!stopping)
                                activeStream = input
                            }
                            try {
                                FileOutputStream(child).use { output ->
                                    while (true) {
                                        operationSignal.throwIfCanceled()
                                        val read = input.read(buffer)
                                        if (read < 0) break
                                        // The provider's stream must match its declared length exactly.
                                        if (read == 0) throw ImportError("changed")
                                        actual += read
                                        if (actual > size) throw ImportError("changed")
                                        output.write(buffer, 0, read)
                                        bytes = copiedBytes + actual
                                    }
                                    if (actual != size) throw ImportError("changed")
                                    output.fd.sync()
                                }
                            } finally {
                                synchronized(this) { activeStream = null }
                            }
                        }
                        copiedBytes += actual
                    }

                    if (extension == "" || extension == "canvas") {
                        val decoder = Charsets.UTF_8.newDecoder()
                        InputStreamReader(child.inputStream(), decoder).use { text ->
                            while (text.read(characters) >= 0) operationSignal.throwIfCanceled()
                        }
                        if (extension == "") decoded = true
                    }
                    count++
                }
                if (it.extras.getBoolean(DocumentsContract.EXTRA_LOADING, false)) throw ImportError("loading")
                check(visits == total && !it.extras.containsKey(DocumentsContract.EXTRA_ERROR))
            }
        }

        readDirectory(DocumentsContract.getTreeDocumentId(treeUri), destination, 0)
        if (!decoded) throw ImportError("empty")
    }

    private fun copyTreeCheckSpace(copied: Long, destination: File, size: Long) {
        if (size > MAX_FILE) throw ImportError("file")
        if (copied + size > MAX_TOTAL) throw ImportError("size")
        if (destination.usableSpace < size + LOCAL_SPACE_RESERVE) throw ImportError("space")
    }

    private fun skip(relative: String, why: String) {
        synchronized(this) {
            skipped += 1
            if (details.size < 40) {
                val shown = if (relative.length > 384) "" + relative.takeLast(383) else relative
                details += JSONObject()
                    .put("relative", shown)
                    .put("why", why)
            }
        }
    }

    private fun exportTo(
        context: Context,
        tree: Uri,
        source: File,
        operationSignal: CancellationSignal,
    ) {
        val resolver = context.contentResolver
        val treeDocumentId = DocumentsContract.getTreeDocumentId(tree)
        val parent = DocumentsContract.buildDocumentUriUsingTree(tree, treeDocumentId)
        val effectiveName = "Omicron-" + UUID.randomUUID() + ".zip"
        val columns = arrayOf(
            DocumentsContract.Document.COLUMN_DOCUMENT_ID,
            DocumentsContract.Document.COLUMN_DISPLAY_NAME,
        )
        val children = HashSet<String>()
        checkNotNull(
            resolver.query(
                DocumentsContract.buildChildDocumentsUriUsingTree(tree, treeDocumentId),
                columns,
                null,
                null,
                null,
                operationSignal,
            )
        ).use {
            if (it.count > MAX_ENTRIES) throw ImportError("target")
            while (it.moveToNext()) {
                operationSignal.throwIfCanceled()
                check(it.getString(1) != effectiveName)
                children += checkNotNull(it.getString(0))
            }
            check(children.size == it.count && !it.extras.getBoolean(DocumentsContract.EXTRA_LOADING, false) && !it.extras.containsKey(DocumentsContract.EXTRA_ERROR))
        }
        operationSignal.throwIfCanceled()
        val output = checkNotNull(DocumentsContract.createDocument(resolver, parent, "application/zip", effectiveName))
        val outputDocumentId = DocumentsContract.getDocumentId(output)
        check(output.authority == tree.authority && outputDocumentId != treeDocumentId && outputDocumentId !in children)
        // Only a document confirmed as the one just created is deleted on failure.
        var created = false
        var published = false
        try {
            checkNotNull(resolver.query(output, columns, null, null, null, operationSignal)).use {
                check(it.moveToFirst() && it.getString(0) == outputDocumentId && it.getString(1) == effectiveName)
            }
            created = true
            val digest = MessageDigest.getInstance("SHA-256")
            checkNotNull(resolver.openAssetFileDescriptor(output, "", operationSignal)).use { descriptor ->
                tracked(descriptor.createOutputStream()) { writeZipArchive(digest, source, operationSignal, it) }
            }
            val verification = MessageDigest.getInstance("SHA-256")
            checkNotNull(resolver.openAssetFileDescriptor(output, "", operationSignal)).use { descriptor ->
                tracked(descriptor.createInputStream()) { value -> digestStream(operationSignal, verification, value) }
            }
            if (!digest.digest().contentEquals(verification.digest())) throw ImportError("verify")
            synchronized(this) {
                check(!stopping)
                operationSignal.throwIfCanceled()
                archiveName = effectiveName
                exportSource = null
                state = "done"
            }
            published = true
        } finally {
            if (created && !published) {
                try { DocumentsContract.deleteDocument(resolver, output) } catch (ignored: Throwable) {}
            }
        }
    }

    private fun digestStream(
        operationSignal: CancellationSignal,
        digest: MessageDigest,
        input: FileInputStream,
    ) {
        val archiveInput = ArchiveInput(input, operationSignal)
        val buffer = ByteArray(65_536)
        while (true) {
            val read = archiveInput.read(buffer)
            if (read < 0) return
            check(read > 0)
            digest.update(buffer, 0, read)
        }
    }

    private fun writeZipArchive(
        protectedDigest: MessageDigest,
        source: File,
        operationSignal: CancellationSignal,
        protectedDestination: OutputStream,
    ) {
        ZipOutputStream(DigestOutputStream(BufferedOutputStream(protectedDestination, 8_192), protectedDigest)).use { zip ->
            val digest = writeArchive(source, zip, operationSignal)
            val openPathDigest = writeArchive(source, null, operationSignal)
            if (!digest.contentEquals(openPathDigest)) throw ImportError("changed")
            synchronized(this) { check(!stopping) }
            operationSignal.throwIfCanceled()
            zip.putNextEntry(ZipEntry(END_RECORD))
            zip.write(digest)
            zip.closeEntry()
        }
    }

    private fun writeArchive(
        root: File,
        output: ZipOutputStream?,
        operationSignal: CancellationSignal,
    ): ByteArray {
        val state = ArchiveContent(operationSignal, output != null)
        var listed = 0

        fun writeArchiveVisit(directory: File, depth: Int) {
            operationSignal.throwIfCanceled()
            if (depth > 32) throw ImportError("depth")
            check(directory.canonicalFile == directory && directory.isDirectory)
            val entries = checkNotNull(directory.listFiles())
            if (entries.size > MAX_ENTRIES - listed) throw ImportError("entries")
            listed += entries.size
            entries.sortedBy { it.name }.forEach { file ->
                operationSignal.throwIfCanceled()
                val relative = file.relativeTo(root).invariantSeparatorsPath
                if (privateName(file.name)) {
                    if (output != null) skip(relative, "hidden")
                    return@forEach
                }
                validatePart(file.name)
                check(file.canonicalFile == file)
                val status = Os.lstat(file.path)
                if (OsConstants.S_ISDIR(status.st_mode)) {
                    val name = "$relative/"
                    state.addEntry(name, null, null, null)
                    output?.putNextEntry(ZipEntry(name))
                    output?.closeEntry()
                    writeArchiveVisit(file, depth + 1)
                } else {
                    check(OsConstants.S_ISREG(status.st_mode) && status.st_nlink == 1L)
                    val extension = file.extension.lowercase(Locale.ROOT)
                    if (extension !in extensions) {
                        if (output != null) skip(relative, "format")
                        return@forEach
                    }
                    if (status.st_size > MAX_FILE) throw ImportError("file")
                    FileInputStream(file).use { input ->
                        // The opened descriptor must be the file that was inspected.
                        val opened = Os.fstat(input.fd)
                        check(opened.st_dev == status.st_dev && opened.st_ino == status.st_ino)
                        output?.putNextEntry(ZipEntry(relative))
                        state.addEntry(relative, input, output, null)
                        output?.closeEntry()
                    }
                    if (output != null) validateText(file, operationSignal)
                }
            }
        }

        writeArchiveVisit(root, 0)
        if (state.entryCount == 0) throw ImportError("noFiles")
        return state.digest.digest()
    }

    private fun restoreArchive(
        input: InputStream,
        staging: File,
        operationSignal: CancellationSignal,
    ) {
        val state = ArchiveContent(operationSignal, true)
        ZipInputStream(BufferedInputStream(ArchiveInput(input, operationSignal), 8_192)).use { zip ->
            while (true) {
                operationSignal.throwIfCanceled()
                val entry = zip.nextEntry ?: throw ImportError("archive")
                if (entry.name == END_RECORD) break
                val normalized = entry.name.removeSuffix("/")
                check(normalized.isNotEmpty())
                check(normalized.toByteArray(Charsets.UTF_8).size <= 3_800)
                val parts = normalized.split(*charArrayOf())
                if (parts.size > if (entry.isDirectory) 32 else 33) throw ImportError("depth")
                parts.forEach { validatePart(it) }
                val destination = File(staging, normalized)
                check(destination.canonicalFile == destination)
                check(destination.parentFile?.isDirectory == true)

                if (entry.isDirectory) {
                    check(zip.read() == -1 && destination.mkdir())
                    state.addEntry(entry.name, null, null, null)
                    zip.closeEntry()
                    continue
                }
                check(destination.extension.lowercase(Locale.ROOT) in extensions)
                val declared = entry.size
                if (declared > MAX_FILE) throw ImportError("file")
                val usable = staging.usableSpace
                val proven = if (declared < 0) 0L else declared.coerceAtMost(MAX_FILE)
                if (usable < proven + LOCAL_SPACE_RESERVE) throw ImportError("space")
                check(destination.createNewFile())
                FileOutputStream(destination).use { output ->
                    state.addEntry(normalized, zip, output, staging)
                    output.fd.sync()
                }
                validateText(destination, operationSignal)
                zip.closeEntry()
            }
            if (state.entryCount == 0) throw ImportError("noFiles")
            val expected = state.digest.digest()
            expected.forEach { check(zip.read() == it.toInt() and 255) }
            check(zip.read() == -1 && zip.nextEntry == null)
        }
    }

    private class ArchiveContent(
        val signal: CancellationSignal,
        val reporting: Boolean,
    ) {
        var entryCount = 0
        var totalBytes = 0L
        val digest = MessageDigest.getInstance("SHA-256")
        val buffer = ByteArray(65_536)

        fun addEntry(name: String, input: InputStream?, output: OutputStream?, staging: File?) {
            if (++entryCount > MAX_ENTRIES) throw ImportError("entries")
            check(name.toByteArray(Charsets.UTF_8).size <= 3_800)
            val parts = name.removeSuffix("/").split(*charArrayOf())
            if (parts.size > if (input == null) 32 else 33) throw ImportError("depth")
            parts.forEach { validatePart(it) }
            digest.update(name.toByteArray(Charsets.UTF_8))
            digest.update(0)
            val contentDigest = MessageDigest.getInstance("SHA-256")
            if (input != null) {
                var entryBytes = 0L
                while (true) {
                    signal.throwIfCanceled()
                    val read = input.read(buffer)
                    if (read < 0) break
                    check(read > 0)
                    entryBytes += read
                    totalBytes += read
                    if (entryBytes > MAX_FILE) throw ImportError("file")
                    if (totalBytes > MAX_TOTAL) throw ImportError("size")
                    if (staging != null && staging.usableSpace < read + LOCAL_SPACE_RESERVE)
                        throw ImportError("space")
                    contentDigest.update(buffer, 0, read)
                    output?.write(buffer, 0, read)
                    if (reporting) bytes = totalBytes
                }
                if (reporting) count += 1
            }
            digest.update(contentDigest.digest())
        }
    }

    private fun validatePart(part: String) {
        check(!privateName(part) && !part.isBlank() && !part.endsWith(' ') && !part.endsWith('.'))
        check(part.toByteArray(Charsets.UTF_8).size <= 255)
        part.forEach { value -> check(value != '/' && value != '\\' && value != ':' && !value.isISOControl()) }
    }

    private fun validateText(file: File, operationSignal: CancellationSignal) {
        if (file.extension.lowercase(Locale.ROOT) !in setOf("", "canvas")) return
        val decoder = Charsets.UTF_8.newDecoder()
        InputStreamReader(file.inputStream(), decoder).use { reader ->
            val characters = CharArray(8_192)
            while (reader.read(characters) >= 0) operationSignal.throwIfCanceled()
        }
    }

    private fun privateName(name: String) =
        (name.isNotEmpty() && name[0] == '.') || name.startsWith("~$") ||
            name.endsWith('~') ||
            name.equals("\$RECYCLE.BIN", true) || name.equals("System Volume Information", true)

    private fun scanLocalCopies(context: Context) {
        val directories = runCatching {
            context.filesDir.canonicalFile.listFiles().orEmpty()
                .filter {
                    importName.matches(it.name) && it.isDirectory &&
                        it.canonicalFile == it
                }
                .sortedByDescending { it.lastModified() }
                .map { File(context.filesDir, it.name).absolutePath }
        }.getOrNull()
        val receiptsByName = (directories ?: emptyList()).mapNotNull { copyPath ->
            val name = File(copyPath).name
            runCatching {
                reports(context).getString(name, null)?.let { name to JSONObject(it).put("", name) }
            }.getOrNull()
        }
        synchronized(this) {
            directories?.let(copies::addAll)
            receipts.putAll(receiptsByName)
            scanning = false
        }
    }

    private fun reports(context: Context) =
        context.getSharedPreferences("omicron-import-reports", Context.MODE_PRIVATE)

    private fun <T : Closeable, R> tracked(stream: T, block: (T) -> R): R = stream.use {
        synchronized(this) { check(!stopping); activeStream = it }
        try {
            block(it)
        } finally {
            synchronized(this) { activeStream = null }
        }
    }

    private class ArchiveInput(
        input: InputStream,
        private val cancellationSignal: CancellationSignal,
    ) : FilterInputStream(input) {
        private var bytesRead = 0L
        override fun read(): Int {
            cancellationSignal.throwIfCanceled()
            val value = super.read()
            if (value >= 0) {
                bytesRead += 1
                if (bytesRead > ARCHIVE_LIMIT) throw ImportError("size")
            }
            return value
        }

        override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
            cancellationSignal.throwIfCanceled()
            val read = super.read(buffer, offset, length)
            if (read > 0) {
                bytesRead += read
            }
            if (bytesRead > ARCHIVE_LIMIT) throw ImportError("size")
            return read
        }
    }

}
