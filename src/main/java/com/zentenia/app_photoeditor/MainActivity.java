/*
 * Starts the splash screen for a result on a fresh launch, then wires two buttons: one opens the
 * news feed, the other opens the sharing screen for a result. Each returned result is only logged
 * with its request code.
 */
package com.zentenia.app_photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.hdrharware.sunnpricts.R;
import com.lorsatix.Logger;

/**
 * The app's start: runs the splash for its result, then opens the news feed and the sharing screen.
 */
public class MainActivity extends Activity {
    private static final int REQUEST_SPLASH = 1;
    private static final int REQUEST_SHARING = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A saved state means the activity is being recreated, for example after rotation, so the
        // splash runs only on a fresh launch.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, SplashScreenActivity.class), REQUEST_SPLASH);
        }
        findViewById(R.id.news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, NewsActivity.class));
            }
        });
        findViewById(R.id.sharing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(MainActivity.this, SharingActivity.class), REQUEST_SHARING);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from both the splash (1) and sharing (2) arrive here and are logged without
        // further handling.
        Logger.e("request " + requestCode + " result " + resultCode);
    }
}
