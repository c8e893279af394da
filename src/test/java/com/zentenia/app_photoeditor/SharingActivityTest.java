/*
 * Checks that each resume of SharingActivity puts a card from sharing_imgs into the card view, and
 * that save and more end the activity with their result codes.
 */
package com.zentenia.app_photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.widget.ImageView;

import com.hdrharware.sunnpricts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SharingActivityTest {

    @Test
    public void eachResumeShowsANamedCardAndTheButtonsAnswerTheirCodes() {
        ActivityController<SharingActivity> controller = Robolectric.buildActivity(SharingActivity.class).setup();
        Activity activity = controller.get();
        Resources res = activity.getResources();
        List<Integer> cards = new ArrayList<>();
        for (String name : res.getStringArray(R.array.sharing_imgs)) {
            // getIdentifier gives 0 for a name with no drawable, so a shown id of 0 is rejected
            // even if 0 landed in cards.
            cards.add(res.getIdentifier(name, "drawable", activity.getPackageName()));
        }
        ImageView card = activity.findViewById(R.id.card);
        for (int i = 0; i < 6; i++) {
            int shown = shadowOf(card.getDrawable()).getCreatedFromResId();
            assertTrue("card " + shown, shown != 0 && cards.contains(shown));
            // Clearing the image before each pause and resume means the next card read was set by
            // that resume, not left over from before.
            card.setImageDrawable(null);
            controller.pause().resume();
        }

        activity.findViewById(R.id.save).performClick();
        assertEquals(123, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        // A second activity is built because the first is already finishing.
        Activity other = Robolectric.buildActivity(SharingActivity.class).setup().get();
        other.findViewById(R.id.more).performClick();
        assertEquals(122, shadowOf(other).getResultCode());
        assertTrue(other.isFinishing());
    }
}
