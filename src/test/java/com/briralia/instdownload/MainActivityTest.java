/*
 * Robolectric tests that drive the app from its launcher intent, covering two paths: the gallery
 * built from the InstDownload folder, and a copied link that makes the clipboard service fetch a
 * page and save the file it points to. A local HttpServer on a free port plays the remote site. It
 * serves a page with og:video, og:image and og:title tags under /p/ and a fixed body under /v/.
 * Background work is awaited by polling that idles the main looper between sleeps, so main-thread
 * posts run. The server is stopped after each test.
 */
package com.briralia.instdownload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.briralia.instdownload.Service.ClipboardService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * 100,000 zero bytes, served for every /v/ path; saved files are checked against it byte for
     * byte or by length.
     */
    private static final byte[] VIDEO = new byte[100_000];
    /**
     * The folder the app saves downloads into and lists for the gallery.
     */
    private final File folder = new File(Environment.getExternalStorageDirectory(), "InstDownload");
    private HttpServer server;

    private static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage("com.briralia.instdownload");
    private final NotificationManager notifications =
            RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);

    /**
     * setup() carries the activity through creation to resumed, so onCreate has already asked for
     * the service and added the gallery fragment.
     */
    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class, LAUNCHER).setup().get();
    }

    /**
     * Reads the notification with id 1. It gives null when none is posted, and "null" when the
     * notification has no text.
     */
    private String notificationText() {
        Notification notification = shadowOf(notifications).getNotification(1);
        return notification == null ? null : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /**
     * Polls up to 200 times, 50 ms apart, about ten seconds in all. The final assert makes a
     * timeout fail the test instead of passing silently.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves, in place of any earlier server, /p/... with og:video at videoPath ("" for none). */
    private String serve(String videoPath) throws IOException {
        // Each call binds a new free port, so links built for an earlier server no longer reach
        // the new page.
        stopServer();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // An empty videoPath leaves og:video blank, which makes the app fall back to the og:image
        // file.
        String video = videoPath.isEmpty() ? "" : base + videoPath;
        byte[] page = ("<html><head><meta property='og:video' content='" + video + "'>"
                + "<meta property='og:image' content='" + base + "/v/photo.jpg'>"
                + "<meta property='og:title' content='Sunset'></head></html>").getBytes();
        server.createContext("/p/", exchange -> {
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.createContext("/v/", exchange -> {
            exchange.sendResponseHeaders(200, VIDEO.length);
            exchange.getResponseBody().write(VIDEO);
            exchange.close();
        });
        server.start();
        return base;
    }

    /** Starts the app, then the service that it asked for, as the system would. */
    private ClipboardManager startApp() {
        // Robolectric only records startService; the recorded intent is run here by hand with
        // startId 1.
        Intent service = shadowOf(launch()).getNextStartedService();
        Robolectric.buildService(ClipboardService.class, service).create().startCommand(0, 1);
        return RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
    }

    private static void copy(ClipboardManager clipboard, String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
    }

    @Test
    public void launcherStartsClipboardServiceAndShowsGallery() {
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(LAUNCHER, 0).activityInfo.name);
        MainActivity activity = launch();
        assertEquals(ClipboardService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
        assertTrue(activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof GalleryFragment2);
    }

    @Test
    public void galleryShowsLowerCaseMp4FilesInTwoColumns() throws Exception {
        // mkdirs returns false if the folder already exists, so this assert also checks that no
        // earlier files are present.
        assertTrue(folder.mkdirs());
        // Only a.mp4 and b.mp4 end in lower-case ".mp4", so two cells are expected; c.jpg and
        // D.MP4 are left out.
        for (String name : new String[] {"a.mp4", "b.mp4", "c.jpg", "D.MP4"}) {
            assertTrue(new File(folder, name).createNewFile());
        }
        MainActivity activity = launch();
        await(() -> activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        await(() -> grid.getChildCount() == 2);
        assertEquals(View.VISIBLE, grid.getVisibility());
        // An equal top puts both cells in one row, and the second starting at half the width means
        // two equal columns.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(1).getTop());
        assertEquals(grid.getWidth() / 2, grid.getChildAt(1).getLeft());
        // Without a positive width, the half-width check above could pass as 0 == 0.
        assertTrue(grid.getWidth() > 0);
    }

    @Test
    public void galleryWithoutFolderToastsNoDownloads() throws Exception {
        // No folder is created first, so the gallery finds nothing.
        launch();
        await(() -> "No Video/Image Downloaded".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void copiedInstagramLinkDownloadsVideoWithNotification() throws Exception {
        String base = serve("/v/clip.mp4");
        // The link holds both "http" and "instagram", the two things a clip needs to be acted on.
        copy(startApp(), base + "/p/instagram");
        await(() -> "Download Completed!!".equals(notificationText()));
        Notification done = shadowOf(notifications).getNotification(1);
        assertEquals("Sunset", done.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals("InstDown: Download Complete", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(VIDEO, Files.readAllBytes(new File(folder, "clip.mp4").toPath()));
        // Tapping the finished notification opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(done.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void pageBranchesPickTheFileToSave() throws Exception {
        ClipboardManager clipboard = startApp();
        copy(clipboard, serve("") + "/p/instagram");
        // With og:video blank, the image is saved as photo.jpg. Its length equals VIDEO's because
        // /v/ serves the same body for any path.
        await(() -> new File(folder, "photo.jpg").length() == VIDEO.length);

        // With a query string in the video URL, the saved name ends in "_InstDownload.mp4" instead
        // of clip.mp4.
        copy(clipboard, serve("/v/clip.mp4?x=1") + "/p/instagram");
        await(() -> folder.list((dir, name) -> name.endsWith("_InstDownload.mp4")).length == 1
                && "Download Completed!!".equals(notificationText()));

        // A page that fails to load starts no download and leaves the notification as it was.
        copy(clipboard, serve("/v/clip.mp4") + "/gone/instagram");
        // AsyncTask.execute(Runnable) uses the shared serial executor, so the latch counts down
        // only after tasks queued there earlier have finished.
        CountDownLatch fetched = new CountDownLatch(1);
        AsyncTask.execute(fetched::countDown);
        assertTrue(fetched.await(10, TimeUnit.SECONDS));
        // Runs any main-thread posts left by that fetch before the notification is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download Completed!!", notificationText());
        // Only photo.jpg and the one "_InstDownload.mp4" file, so the failed page added nothing.
        assertEquals(2, folder.list().length);
    }

    @Test
    public void clipsWithoutInstagramOrHttpAreIgnored() throws Exception {
        ClipboardManager clipboard = startApp();
        // Has http but no "instagram"; the next clip has "instagram" but no http.
        copy(clipboard, serve("/v/clip.mp4") + "/p/reel");
        copy(clipboard, "instagram reel");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowToast.showedToast("InstaSave: Fetching Download Links......"));
        // Neither clip leads to a fetch toast or a download, so the folder is never created.
        assertFalse(folder.exists());
    }
}
