// Stand-in for the downloader library, under its shortened name: downloads each request's url
// over HTTP into its file on background threads, at most the configured number at once, and calls
// the listeners on the main thread.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;

import com.tonyodev.a.b_2;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public class d_2 {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<g> listeners = new ArrayList<>();
    private final ThreadPoolExecutor workers;

    private d_2(int concurrentLimit) {
        workers = new ThreadPoolExecutor(concurrentLimit, concurrentLimit, 1, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>());
        workers.allowCoreThreadTimeOut(true);
    }

    public static class a_5 {
        /** A downloader with the given configuration. */
        public static d_2 b(e_2 configuration) {
            return new d_2(configuration.concurrentLimit);
        }
    }

    /** Adds a listener; it also gets the calls of downloads enqueued before it on this turn. */
    public void a(g listener) {
        listeners.add(listener);
    }

    /** Enqueues the request. */
    public void a(k request, Consumer<k> enqueued, Consumer<b_2> failed) {
        a_2 download = new a_2(request);
        main.post(() -> enqueued.accept(request));
        tell(l -> l.a(download, false));
        workers.execute(() -> download(download));
    }

    private void download(a_2 download) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(download.request.url).openConnection();
            long total = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(download.request.file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (done != total) {
                        progress(download, done, total);
                    }
                }
                progress(download, done, done);
            }
        } catch (Exception e) {
            int code = -1;
            try {
                code = connection == null ? -1 : connection.getResponseCode();
            } catch (Exception ignored) {
                // No response: the code stays -1.
            }
            b_2 error = new b_2(e.getMessage(), e);
            int status = code;
            tell(l -> l.a(download, error, status));
        }
    }

    private void progress(a_2 download, long done, long total) {
        tell(l -> {
            download.downloaded = done;
            download.total = total;
            l.a(download, done, total);
        });
    }

    /** Calls every listener on the main thread, so listeners added on this turn are called too. */
    private void tell(Consumer<g> call) {
        main.post(() -> {
            for (g listener : listeners) {
                call.accept(listener);
            }
        });
    }
}
