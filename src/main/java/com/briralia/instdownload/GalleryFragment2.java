/*
 * Shows downloaded videos as a two-column grid of thumbnails. onCreateView inflates the layout and
 * starts LoadGalleryTask. The task's background step scans the InstDownload folder on external
 * storage and stores a mini thumbnail for each .mp4 file in the thumbnails map, keyed by path.
 * When the task finishes, the main thread hides the progress bar, attaches a grid layout and a
 * BitmapAdapter built from that map, and shows the list; any exception there shows a short toast
 * instead.
 */
package com.briralia.instdownload;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.util.LinkedHashMap;

public class GalleryFragment2 extends Fragment {
    RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Filled by loadThumbnails and handed to the adapter. Keys are file paths, so a rescan
     * overwrites entries instead of duplicating them, and the map keeps listFiles order.
     */
    private LinkedHashMap<String, Bitmap> thumbnails = new LinkedHashMap<>();

    public GalleryFragment2() {
    }

    private LinkedHashMap<String, Bitmap> loadThumbnails() {
        // listFiles returns null when the folder is missing or unreadable, so the loop then throws
        // a NullPointerException that the callers catch.
        File f = new File(Environment.getExternalStorageDirectory() + "/InstDownload");
        File[] files = f.listFiles();

        System.out.println("Got Files");


        for (int i = 0; i < files.length; i++) {
            System.out.println(files[i]);
            if (isVideo(files[i].getPath())) {
                Bitmap thumb = ThumbnailUtils.createVideoThumbnail(files[i].getPath(), MediaStore.Images.Thumbnails.MINI_KIND);

                thumbnails.put(files[i].getPath(), thumb);
            }
        }

        return thumbnails;

    }

    /**
     * The suffix test is case-sensitive: "a.mp4" is true, but "a.MP4" and "a.jpg" are false.
     */
    public boolean isVideo(String url) {
        if (url.endsWith(".mp4")) {
            return  true;
        }

        return  false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View view = inflater.inflate(R.layout.image_gallery, container, false);
        // The task starts before the views are looked up. onPostExecute runs on the main thread
        // only after onCreateView has returned, so both fields are set by then.
        new LoadGalleryTask().execute();
        recyclerView = view.findViewById(R.id.recyclerView);
        progressBar = view.findViewById(R.id.progressbar);


        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


    }

    class LoadGalleryTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {



            try {
                // Exceptions, such as the missing-folder case, are dropped here, and onPostExecute
                // still runs.
                loadThumbnails();
            } catch (Exception e) {
            }
            return null;
        }


        @Override
        protected void onPostExecute(String s) {
            progressBar.setVisibility(View.GONE);
            try {

                int columnsNumber = 2;
                GridLayoutManager gridlayoutManager = new GridLayoutManager(getActivity(), columnsNumber);
                recyclerView.setLayoutManager(gridlayoutManager);
                // Scans again on the main thread and refills the same map. If the folder is
                // missing this throws, and the catch below shows the toast instead of the grid.
                LinkedHashMap<String, Bitmap> thumbnails = loadThumbnails();
                BitmapAdapter bitmapAdapter = new BitmapAdapter(getActivity(), thumbnails);
                recyclerView.setAdapter(bitmapAdapter);
                recyclerView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Toast.makeText(getActivity(), "No Video/Image Downloaded", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
