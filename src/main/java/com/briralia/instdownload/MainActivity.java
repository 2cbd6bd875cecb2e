package com.briralia.instdownload;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.briralia.instdownload.Service.ClipboardService;

/**
 * The launcher: starts the clipboard watcher and shows the gallery of downloaded videos.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, ClipboardService.class));
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new GalleryFragment2())
                    .commit();
        }
    }
}
