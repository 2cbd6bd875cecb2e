/*
 * Watches the clipboard while the service runs and turns copied Instagram links into downloads.
 * onCreate registers clipListener, and each clipboard change runs checkClipboard, which pulls the
 * first http link out of plain text and passes it to LinkFetchTask. The task's background step
 * reads og meta properties from the fetched result to pick a video link, or the image link when
 * the video link is empty, plus a title. On the main thread it derives a file name in the
 * InstDownload folder, enqueues the download on one shared downloader and posts a progress
 * notification that the listener updates.
 */
package com.briralia.instdownload.Service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.aa;
import android.widget.Toast;

import com.briralia.instdownload.MainActivity;
import com.briralia.instdownload.R;
import com.tonyodev.a.b_2;
import com.tonyodev.fetch2.d_2;
import com.tonyodev.fetch2.e_2;
import com.tonyodev.fetch2.i;
import com.tonyodev.fetch2.j;
import com.tonyodev.fetch2.k;

import java.io.File;

import org.a.c.g;
import org.a.c_2;
import org.a.e.c;

public class ClipboardService extends Service {

    private d_2 downloader;
    private final String logPrefix = "[[ClipboardWatcherService]] ";
    private boolean videoFound = false;
    /**
     * Written by the background step and read later on the main thread when the notification
     * builder is set up.
     */
    private String videoTitle = "";
    private String  progressText = "Progress 0%";
    /**
     * Both fields are assigned in onPostExecute and read by the progress listener at call time.
     */
    NotificationManager notificationManager;
    aa.c notificationBuilder;

    /**
     * Kept in a field so that onDestroy removes the same instance that onCreate added.
     */
    private ClipboardManager.OnPrimaryClipChangedListener clipListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            checkClipboard();
        }
    };

    private void checkClipboard() {
        ClipboardManager myClipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // There are two early exits: no clip at all, or a clip not described as plain text.
        if (!myClipboard.hasPrimaryClip()) {
            return;
        }
        ClipData primaryClip = myClipboard.getPrimaryClip();
        if (!(primaryClip.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) ) {
            return;
        }



        try {
            // Only the first item is read. getText() is null for items without text, and the
            // resulting NullPointerException lands in the catch below.
            ClipData.Item item = primaryClip.getItemAt(0);
            String clipContent = item.getText().toString();
            System.out.println("Copied Movie Content " +  clipContent);

            // Both words may appear anywhere in the text; the link is the text from "http" to the
            // next whitespace.
            if (clipContent.contains("instagram") && clipContent.contains("http")) {
                Toast.makeText(this, "InstaSave: Fetching Download Links......", Toast.LENGTH_SHORT).show();
                String clip_url = clipContent.substring(clipContent.indexOf("http")).split("\\s")[0];
                // The network step runs off the main thread, so the clipboard callback returns at
                // once.
                new LinkFetchTask().execute(clip_url);

            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }



    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        ClipboardManager myClipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // Registration lasts until onDestroy, so the service keeps watching for as long as it
        // runs.
        myClipboard.addPrimaryClipChangedListener(clipListener);
    }

    @Override
    public void onDestroy() {
        ClipboardManager myClipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        myClipboard.removePrimaryClipChangedListener(clipListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        System.out.println("On Start JP");

        // If the system kills the service, it is not recreated until something starts it again.
        return START_NOT_STICKY;
    }

    class LinkFetchTask extends AsyncTask<String, Void, String> {

        private Exception error;
        @Override
        protected String doInBackground(String... urls) {

            g body = null;
            try {
                body = c_2
                        .a(urls[0])
                        .a();

                System.out.println(body);
                System.out.println("jp body");
                System.out.println(body.b());

                // The three selectors name the og:video, og:image and og:title meta properties.
                // Their "content" values become the two links and the title.
                c metaOgVideo = body.e("meta[property='og:video']");
                c image = body.e("meta[property='og:image']");
                c title = body.e("meta[property='og:title']");
                String video_url = metaOgVideo.a("content");
                String image_url = image.a("content");

                videoTitle = title.a("content");

                System.out.println("Movie Link is " +video_url);
                System.out.println("Image Link is " + image_url);
                System.out.println("Length Check JP ");
                // An empty video link falls back to the image link, so a post without a video
                // still yields a URL to download.
                if (video_url.length() == 0) {
                  // Video Not Found
                    return image_url;
                } else {
                    // Video found
                    videoFound = true;
                    return  video_url;
                }

            } catch (Exception e) {
                // Any failure yields null, and onPostExecute then downloads nothing.
                this.error = e;
                e.printStackTrace();
                return  null;
            }
        }

        @Override
        protected void onPostExecute(String url) {
            // Null comes from the background failure path, so no folder, download or notification
            // is created.
            if (url == null) {
                return;
            }
            // The default name is the current time in milliseconds. It is kept if the url cannot
            // be split.
            String finalFileName = String.valueOf(System.currentTimeMillis());
            try {
                String suffix = "_InstDownload.mp4";
                String[] split_url = url.split("/");
                // The name is the last path segment without its query. When ".mp4" appears but not
                // at the end, as in ".../abc.mp4?x=1", the name becomes "<millis>_InstDownload.mp4".
                finalFileName = split_url[split_url.length - 1].split("\\?")[0];

                // Example: ".../abc.mp4" keeps "abc.mp4", while ".../abc.jpg?x=1" gives "abc.jpg"
                // because this test needs ".mp4".
                if (!url.endsWith(".mp4") && url.contains(".mp4")) {
                    finalFileName = System.currentTimeMillis() + suffix;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

             // This is the same folder that the gallery scans for .mp4 files.
             File saveFolder = new File(Environment.getExternalStorageDirectory() + "/InstDownload/");
             File saveFile = new File(saveFolder,finalFileName);

             try {
                 // mkdirs returns false instead of throwing when it cannot create the folder, and
                 // that result is ignored.
                 saveFolder.mkdirs();
             }   catch (Exception e) {
                 // Ignored
             }

            // One downloader, with one listener, serves every download.
            boolean newDownloader = downloader == null;
            if (newDownloader) {
                final e_2 fetchConfiguration = new e_2.a_2(ClipboardService.this)
                        .a(3)
                        .a();
                downloader = d_2.a_5.b(fetchConfiguration);
            }
            // Links with the same last segment map to the same target path in the folder.
            final k request = new k(url, saveFile.getAbsolutePath());
            request.a(j.HIGH);
            request.a(i.ALL);
            com.tonyodev.fetch2.g listener = new com.tonyodev.fetch2.g() {
                @Override
                public void a(com.tonyodev.fetch2.a_2 download) {

                }

                @Override
                public void b(com.tonyodev.fetch2.a_2 download) {

                }

                @Override
                public void c(com.tonyodev.fetch2.a_2 download) {

                }

                @Override
                public void a(com.tonyodev.fetch2.a_2 download, b_2 error, int code) {


                }

                @Override
                public void d(com.tonyodev.fetch2.a_2 download) {

                }

                @Override
                public void e(com.tonyodev.fetch2.a_2 download) {

                }

                @Override
                public void a(com.tonyodev.fetch2.a_2 download, boolean waitingNetwork) {
                    request.a();
                    download.a();
                }

                @Override
                public void f(com.tonyodev.fetch2.a_2 download) {

                }

                @Override
                public void g(com.tonyodev.fetch2.a_2 download) {

                }

                @Override
                public void a(com.tonyodev.fetch2.a_2 download, long downloadedBytes, long totalBytes) {
                    request.a();
                    download.a();
                    int progress = download.m();

                    System.out.println("DOnwload progress ");
                    System.out.println(progress);

                    // At 100, progressText becomes the completion text and a toast is shown.
                    // Otherwise a value of 42, for example, gives "Progress 42%".
                    if (progress==100) {
                        progressText = "Download Completed!!";
                        Toast.makeText(ClipboardService.this, "InstDown: Download Complete", Toast.LENGTH_SHORT).show();
                        notificationBuilder.a(progressText);
                        notificationBuilder.a(0,0,false).b(videoTitle);
                    } else {
                        progressText = "Progress " + progress + "%";
                        notificationBuilder.a(progressText);
                        notificationBuilder.a(100,progress,false);

                    }
                    // Notification id 1 is shared with the initial post below, so each update
                    // replaces one notification rather than adding another.
                    notificationManager.notify(1,notificationBuilder.a());

                }
            };
            // Both callbacks are empty, so the success or failure of enqueueing is not reported.
            downloader.a(request, r -> {


            }, failure -> {


            });


            // These fields are assigned after the request is enqueued. Because the listener reads
            // the fields, it uses the builder most recently created here.
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new aa.c(ClipboardService.this);

            Intent intent = new Intent(ClipboardService.this, MainActivity.class);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent to
            // MainActivity across downloads.
            PendingIntent contentIntent = PendingIntent.getActivity(ClipboardService.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.a(contentIntent);
           // Reset so that a new download starts from the zero text even if an earlier one ended
           // with the completion message.
           progressText = "Progress 0%";

            notificationBuilder.a(progressText).b(videoTitle).a(R.drawable.intsa_color);
            notificationBuilder.f(R.drawable.intsa_color);
            notificationBuilder.a(0,0,false);
            notificationManager.notify(1,notificationBuilder.a());
            notificationBuilder.e(true);



            if (newDownloader) {
                downloader.a(listener);
            }



        }
    }
}
