/*
 * Writes three JPEGs of widths 10, 11 and 12 into the creations folder, each with a later
 * modification time, then opens MyCreationActivity. It checks the newest-first order through the
 * viewer dialog, then that a long press followed by taps on two rows and the delete button removes
 * those two files. Last, after another long press, it expects a tap on the row's select button to
 * leave selection mode with an empty selection.
 */
package com.pelletia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mannymundol.sixpackabsphotoeditor.R;
import com.pelletia.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MyCreationActivityTest {
    private MyCreationActivity activity;

    private View row(int position, int viewId) {
        // Idles first so the RecyclerView has laid out its rows before a child is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.rvCreation.getChildAt(position).findViewById(viewId);
    }

    @Test
    public void listsShowsSelectsAndDeletesCreations() throws IOException {
        File folder = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), Utils.folderName);
        folder.mkdirs();
        File[] files = new File[3];
        for (int i = 0; i < 3; i++) {
            files[i] = new File(folder, "Image_" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(files[i])) {
                // Widths 10, 11 and 12 let a shown bitmap tell which file it came from.
                Bitmap.createBitmap(10 + i, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Times of 1,000,000, 2,000,000 and 3,000,000 ms make Image_2 the newest.
            files[i].setLastModified(1000000L * (i + 1));
        }
        activity = Robolectric.setupActivity(MyCreationActivity.class);
        assertEquals(3, activity.rvCreation.getAdapter().getItemCount());

        // newest first: row 0 is the last file made
        row(0, R.id.gallery_image_preview_item).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer.isShowing());
        ImageView shown = (ImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        // Width 12 is Image_2, so row 0 holds the newest file.
        assertEquals(12, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        viewer.dismiss();

        // The long press is expected to show the delete button.
        row(0, R.id.gallery_image_preview_item).performLongClick();
        assertEquals(View.VISIBLE, activity.btnDelete.getVisibility());
        // In selection mode taps select rows 0 and 1, Image_2 and Image_1, rather than open the
        // viewer.
        row(0, R.id.gallery_image_preview_item).performClick();
        row(1, R.id.gallery_image_preview_item).performClick();
        activity.btnDelete.performClick();
        assertEquals(View.GONE, activity.btnDelete.getVisibility());
        assertEquals(1, folder.listFiles().length);
        // Only the oldest file, Image_0, is expected to remain, and the grid to shrink to match.
        assertTrue(files[0].exists());
        assertEquals(1, activity.rvCreation.getAdapter().getItemCount());

        row(0, R.id.gallery_image_preview_item).performLongClick();
        // The select button is expected to leave selection mode, hiding the delete button and
        // emptying the static list.
        row(0, R.id.imgbtn_select).performClick();
        assertEquals(View.GONE, activity.btnDelete.getVisibility());
        assertTrue(MyCreationActivity.selected_pos_list.isEmpty());
    }
}
