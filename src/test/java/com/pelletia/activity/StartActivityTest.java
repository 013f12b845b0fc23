/*
 * Drives StartActivity under Robolectric through its photo-pick flow. Clicking the pick button
 * must launch a GET_CONTENT intent, and a cancelled result must start nothing. A content URI
 * serving a 40x30 PNG must open EditImageActivity and leave the decoded bitmap in
 * Utils.imageHolder. The creation button must open MyCreationActivity.
 */
package com.pelletia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.mannymundol.sixpackabsphotoeditor.R;
import com.pelletia.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Test
    public void pickedPictureOpensTheEditorAndCancelStays() {
        StartActivity activity = Robolectric.setupActivity(StartActivity.class);
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.btnPickPhoto).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // The pick intent was already taken from the started-activity queue, so a null next intent
        // proves the cancel launched nothing.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The activity can then read this URI through its content resolver without a real media
        // provider.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(EditImageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // These match the 40x30 bitmap made above, so the stored image is the decoded pick.
        assertEquals(40, Utils.imageHolder.getWidth());
        assertEquals(30, Utils.imageHolder.getHeight());

        activity.findViewById(R.id.btnMyCreation).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
