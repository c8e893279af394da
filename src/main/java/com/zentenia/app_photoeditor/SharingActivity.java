/*
 * Shows a randomly picked card image and finishes with a result code for the caller: 123 from the
 * save button, 122 from the more button. The card index is bounded by sharing_links, and the image
 * is the drawable named at that index in sharing_imgs.
 */
package com.zentenia.app_photoeditor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.hdrharware.sunnpricts.R;

import java.util.Random;

public class SharingActivity extends Activity {
    private Random random = new Random();
    /**
     * Only the length of this array is read here, to bound the random index.
     */
    private String[] urls;
    private String[] imgs;
    private int cardId=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        urls=getResources().getStringArray(R.array.sharing_links);
        imgs=getResources().getStringArray(R.array.sharing_imgs);
        setContentView(R.layout.activity_sharing);
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(123);
                finish();
            }
        });
        findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(122);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new card is picked on every resume. imgs must have at least as many entries as urls.
        cardId=random.nextInt(urls.length);
        ImageView card_img=findViewById(R.id.card);
        // getIdentifier returns 0 when no drawable has that name.
        card_img.setImageResource(getResources().getIdentifier(imgs[cardId],"drawable",getPackageName()));
    }

}
