/*
 * Copies a known number of bytes from an input stream into a local file on a shared single worker
 * thread and reports progress to an EventListener. setStreams must supply the input before
 * startDownload, which sets running and queues receiveFile. Downloads run one after another.
 */
package cn.valsaro.libraries.connectivity;

import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FileDownloader {

    private final static ExecutorService executor = Executors.newSingleThreadExecutor();
    private final boolean keepAlive = false;
    protected final Object lock = new Object();
    protected OutputStream output;
    protected InputStream input;
    /**
     * Checked only when a read times out: false then ends the download quietly, with no finish
     * event.
     */
    protected boolean running;
    protected EventListener listener;

    public FileDownloader(EventListener listener) {
        this.listener = listener;
    }

    public void startDownload(final String path, final int thumbLength) {
        running = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                receiveFile(path, thumbLength);
            }
        });
    }


    // Reports start (512), progress in percent (513) and finish (514) to the listener.
    private void receiveFile(String path, int length) {
        FileOutputStream fileOutputStream = null;
        try {
            int received = 0;
            int progress = 0;
            byte[] buffer = new byte[1024];
            fileOutputStream = new FileOutputStream(path);
            listener.onEvent(512, path);
            // A length of 0 skips the loop, giving 512 and then 514 at once. A stream that ends
            // early throws EOFException, which the catch below logs without sending 514.
            while (received < length) {
                int count;
                try {
                    count = input.read(buffer);
                    if (count < 0) {
                        throw new EOFException("Stream ended after " + received + " of " + length + " bytes");
                    }
                    if (count > 0) {
                        fileOutputStream.write(buffer, 0, count);
                    }
                } catch (SocketTimeoutException e) {
                    if (!running) {
                        fileOutputStream.close();
                        return;
                    }
                    // A read timeout is retried while running is true, so a silent stream keeps
                    // the worker waiting.
                    continue;
                }
                received += count;
                // The long product keeps 100 * received from overflowing. With length 2048, one
                // full 1024-byte read gives 50, and an event goes out only when the percentage
                // rises.
                int p = (int) (100L * received / length);
                if (p - progress >= 1) {
                    progress = p;
                    listener.onEvent(513, progress);

                }
            }
            fileOutputStream.close();
            listener.onEvent(514,path);
        } catch (IOException e) {
            e.printStackTrace();
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public FileDownloader setStreams(InputStream inputStream, OutputStream outputStream) {
        this.input = inputStream;
        this.output = outputStream;
        return this;
    }


}
