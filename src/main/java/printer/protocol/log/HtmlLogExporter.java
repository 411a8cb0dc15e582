/*
 * Copies HTML log files from the app's dated log folder into a document tree the user picked.
 * exportTo collects files through findHtmlFiles, which recurses into subfolders and otherwise
 * starts from logDirectory: today's folder under the first external cache directory, created when
 * missing. Each file is read fully into memory and written to a new text/html document of the same
 * name. The helper is reached through the static companion field.
 */
package printer.protocol.log;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.NoSuchElementException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.io.ByteStreamsKt;
import androidx.documentfile.provider.DocumentFile;

public final class HtmlLogExporter extends AbstractLogger {

    /**
     * Holds no state; its methods share nothing beyond the Context passed in.
     */
    public static final class Exporter {
        public Exporter(final DefaultConstructorMarker fVar) {
        }

        public final boolean exportTo(final Uri uri, final Context usingContext) {
            Intrinsics.checkNotNullParameter(uri, "uri");
            Intrinsics.checkNotNullParameter(usingContext, "usingContext");
            // Passing null makes the search start from today's log folder, so files under it, at
            // any depth, are exported.
            final ArrayList logFiles = findHtmlFiles(usingContext, null);
            // Turns the picked tree URI into a DocumentFile for the tree's root, under which the
            // copies are created.
            final DocumentFile dir = DocumentFile.fromTreeUri(
                    usingContext,
                    DocumentsContract.buildDocumentUriUsingTree(uri,
                            DocumentsContract.getTreeDocumentId(uri)));
            final Iterator iterator = logFiles.iterator();
            while (iterator.hasNext()) {
                final File source = (File) iterator.next();
                Intrinsics.checkNotNullExpressionValue(source, "file");
                // An IOException on one file is printed and the loop continues, so one failed copy
                // does not stop the rest.
                try {
                    final DocumentFile newFile = dir.createFile("text/html", source.getName());
                    // createFile can return null; such a file is skipped.
                    if (newFile == null) {
                        continue;
                    }
                    final OutputStream outputStream = usingContext.getContentResolver()
                            .openOutputStream(newFile.getUri());
                    // openOutputStream may return null, in which case nothing is written for this
                    // file.
                    if (outputStream != null) {
                        // try-with-resources closes the input; the finally block closes the output
                        // even when reading fails.
                        try (final InputStream inputStream = new FileInputStream(source)) {
                            Intrinsics.checkNotNullParameter(inputStream, "<this>");
                            final ByteArrayOutputStream byteArrayOutputStream
                                    = new ByteArrayOutputStream(Math.max(8192, inputStream.available()));
                            ByteStreamsKt.copyTo(inputStream, byteArrayOutputStream, 8192);
                            final byte[] buffer = byteArrayOutputStream.toByteArray();
                            Intrinsics.checkNotNullExpressionValue(buffer, "buffer.toByteArray()");
                            outputStream.write(buffer);
                        } finally {
                            outputStream.close();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Returns true however many files were copied; failures show only in printed stack
            // traces.
            return true;
        }

        public final File logDirectory(final Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            final File[] externalCacheDirs = context.getExternalCacheDirs();
            // An empty array throws instead of choosing another location.
            if (externalCacheDirs.length == 0) {
                throw new NoSuchElementException("Array is empty.");
            }
            final File cacheDir = externalCacheDirs[0];
            // Names the folder after today's date in yyyy-MM-dd, so each day's logs land in their
            // own Log subfolder.
            final String logPathStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            final File dateDirectory = new File(cacheDir, "Log/" + logPathStr);
            if (!dateDirectory.exists()) {
                // Creates missing parent folders too; the result is not checked.
                dateDirectory.mkdirs();
            }
            return dateDirectory;
        }

        public final ArrayList<File> findHtmlFiles(final Context context, final File parentDirectory) {
            Intrinsics.checkNotNullParameter(context, "context");
            final ArrayList<File> htmlFiles = new ArrayList<>();
            File[] fileArray;
            // Falls back to today's log directory when no readable parent is given
            if (parentDirectory == null || (fileArray = parentDirectory.listFiles()) == null) {
                final File logDir = logDirectory(context);
                fileArray = logDir.listFiles();
            }

            // Each entry is recursed into if it is a folder, or kept if its text after the last
            // dot is exactly "html", so "a.HTML" and "a.htm" are left out.
            final int collumnCount = fileArray.length;
            for (int i = 0; i < collumnCount; ++i) {
                final File childFile = fileArray[i];
                Intrinsics.checkNotNullExpressionValue(childFile, "file");
                if (childFile.isDirectory()) {
                    // Results from subfolders are appended in listing order; recursion ends at
                    // folders with no subfolders.
                    htmlFiles.addAll(findHtmlFiles(context, childFile));
                } else {
                    Intrinsics.checkNotNullParameter(childFile, "<this>");
                    final String childFilename = childFile.getName();
                    Intrinsics.checkNotNullExpressionValue(childFilename, "name");
                    // substringAfterLast yields "" when there is no dot, so files without an
                    // extension never match.
                    if (Intrinsics.areEqual((Object)StringsKt.substringAfterLast(childFilename, '.', ""), (Object)"html")) {
                        htmlFiles.add(childFile);
                    }
                }
            }
            return htmlFiles;
        }
    }

    /**
     * Shared instance through which the export helpers are called.
     */
    public static final Exporter companion = new Exporter(null);

    @Override
    public void write(final int logLevel, final String message, final Throwable throwable) {
    }
}
