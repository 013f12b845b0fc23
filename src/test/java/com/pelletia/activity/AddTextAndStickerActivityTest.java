/*
 * Runs AddTextAndStickerActivity under Robolectric over a blank 200x100 picture. The test taps the
 * second row of the font list and of the pattern list and checks the text's typeface and shader
 * and which rows show the selected background. It then presses Next and expects exactly one
 * non-empty file in the creations folder and MyCreationActivity as the next started activity.
 */
package com.pelletia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mannymundol.sixpackabsphotoeditor.R;
import com.pelletia.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AddTextAndStickerActivityTest {

    /**
     * Clicks the row, idles the main looper so work posted by the click runs, then reads the child
     * again because that work may rebind the row.
     */
    private static View tapRow(AddTextAndStickerActivity activity, int listId, int row) {
        RecyclerView list = activity.findViewById(listId);
        list.getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(row);
    }

    private static int backgroundOf(View row) {
        // Tells backgrounds apart by the resource id their drawable was created from, as recorded
        // by the Robolectric shadow.
        return shadowOf(row.getBackground()).getCreatedFromResId();
    }

    @Test
    public void pickedFontAndPatternShowAndSaveOpensMyCreation() {
        Utils.imageHolder = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        AddTextAndStickerActivity activity = Robolectric.setupActivity(AddTextAndStickerActivity.class);
        activity.etText.setText("Abs");

        View font = tapRow(activity, R.id.rvFontStyle, 1);
        ShadowLegacyTypeface typeface = Shadow.extract(activity.etText.getTypeface());
        // The typeface shadow keeps the asset path it was made from, which onCreate prefixed with
        // "fontstyle/".
        assertEquals("fontstyle/DejaVuSansMono-BoldOblique.ttf", typeface.getFontDescription().getFamilyName());
        // out_line_black is the background expected on the selected row.
        assertEquals(R.drawable.out_line_black, backgroundOf(font));

        View pattern = tapRow(activity, R.id.rvPattern, 1);
        assertTrue(activity.etText.getPaint().getShader() instanceof BitmapShader);
        assertEquals(R.drawable.out_line_black, backgroundOf(pattern));
        RecyclerView patterns = activity.findViewById(R.id.rvPattern);
        // Row 0, not picked, is expected to show color_thumb.
        assertEquals(R.drawable.color_thumb, backgroundOf(patterns.getChildAt(0)));

        // Clicking the menu item's action view runs the save the way a tap on Next does.
        activity.mainToolbar.getMenu().findItem(R.id.ivNext).getActionView().performClick();
        File[] saved = new File(activity.getExternalFilesDir(null), Utils.folderName).listFiles();
        assertEquals(1, saved.length);
        // A non-zero length shows the JPEG was actually written.
        assertTrue(saved[0].length() > 0);
        assertEquals(MyCreationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
