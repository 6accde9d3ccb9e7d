/*
 * Downloads a URL into a file on a worker thread, then reports success or failure to a listener on
 * the main thread. startDownload spawns a thread that runs download. download creates the
 * directory and opens the file, then takes one of two paths: the framework's NetworkUtil download
 * when the service flag is set or the URL is on the Creator server domain, otherwise a plain
 * HttpURLConnection. Both paths, and any exception, end with a status code and error text, and
 * every outcome other than 200 deletes the file. Set the flag and the listener before
 * startDownload: the worker thread reads the flag, and the main thread reads the listener when the
 * result is posted.
 */
package com.zoho.creator.ui.base;

import android.os.Handler;
import android.os.Looper;

import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.network.NetworkUtil;
import com.zoho.creator.framework.network.PostURLResponse;
import com.zoho.creator.framework.utils.URLPair;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into dirPath/fileName on a background thread and reports the outcome on the
 * main thread. A Creator service download, and any download from the app's server, goes through
 * the framework's HTTP client, which signs the request in; any other URL is fetched as it is.
 */
public class FileDownloader {

    private final String url;
    private final String dirPath;
    private final String fileName;
    /**
     * When true, the framework path is used even for a URL outside the Creator server domain.
     */
    private boolean isCreatorServiceDownload = false;
    private FileDownloadStatusListener fileDownloadStatusListener;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread although download runs
     * on its own thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FileDownloader(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public boolean isCreatorServiceDownload() {
        return isCreatorServiceDownload;
    }

    public void setCreatorServiceDownload(boolean isCreatorServiceDownload) {
        this.isCreatorServiceDownload = isCreatorServiceDownload;
    }

    public void setFileDownloadStatusListener(FileDownloadStatusListener fileDownloadStatusListener) {
        this.fileDownloadStatusListener = fileDownloadStatusListener;
    }

    /**
     * Each call returns at once on a new thread; the outcome comes back only through the listener.
     */
    public void startDownload() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    private void download() {
        File directory = new File(dirPath);
        // The result of mkdirs is not checked; if the directory still does not exist, the
        // FileOutputStream constructor throws and the catch reports status -1.
        directory.mkdirs();
        File file = new File(directory, fileName);
        int statusCode;
        String errorMessage;
        try {
            // Opening the stream truncates any existing file with the same name before anything is
            // downloaded.
            OutputStream outputStream = new FileOutputStream(file);
            try {
                if (isCreatorServiceDownload || ZCBaseUtil.isUrlOnServer(url, ZCBaseUtil.getCreatorServerDomainWithPrefix())) {
                    PostURLResponse response = NetworkUtil.INSTANCE.downloadFile(new URLPair(url, null, null), outputStream, null);
                    statusCode = response.getStatusCode();
                    errorMessage = response.getResponse();
                } else {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        statusCode = connection.getResponseCode();
                        // The error stream may be null, in which case readText returns null and
                        // the listener gets a null message.
                        errorMessage = statusCode == HttpURLConnection.HTTP_OK ? null : readText(connection.getErrorStream());
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            // For a 404, for example, no bytes are copied, so the empty file is
                            // removed further down.
                            copy(connection.getInputStream(), outputStream);
                        }
                    } finally {
                        connection.disconnect();
                    }
                }
            } finally {
                // Closed in finally so the file handle is released before a failed download
                // deletes the file.
                outputStream.close();
            }
        } catch (Exception e) {
            // No answer from the server: the error code is the type of the framework's error, or -1.
            statusCode = e instanceof ZCException ? ((ZCException) e).getType() : -1;
            errorMessage = e.getMessage();
        }
        // Only exactly 200 counts as success; 201 or 206 also delete the file and reach onError.
        if (statusCode != HttpURLConnection.HTTP_OK) {
            file.delete();
        }
        // Effectively final copies, so the posted Runnable can capture the outcome.
        final int finalStatusCode = statusCode;
        final String finalErrorMessage = errorMessage;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the Runnable runs on the main thread, not when the
                // download started.
                if (fileDownloadStatusListener == null) {
                    return;
                }
                if (finalStatusCode == HttpURLConnection.HTTP_OK) {
                    fileDownloadStatusListener.onDownloadComplete();
                } else {
                    fileDownloadStatusListener.onError(finalStatusCode, finalErrorMessage);
                }
            }
        });
    }

    /**
     * Closes only the input stream; the caller owns the output stream and closes it.
     */
    private static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
        } finally {
            inputStream.close();
        }
    }

    private static String readText(InputStream inputStream) throws IOException {
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        copy(inputStream, text);
        // Decodes the collected bytes as UTF-8 whatever charset the server declared.
        return text.toString("UTF-8");
    }

    /**
     * Called on the main thread once the download ends. errorCode is the HTTP status the server
     * gave, or, when it gave none, the type of the framework's error (-1 for any other error).
     */
    public interface FileDownloadStatusListener {
        void onDownloadComplete();

        void onError(int errorCode, String errorMessage);
    }
}
