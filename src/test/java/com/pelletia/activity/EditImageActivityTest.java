/*
 * Drives EditImageActivity under Robolectric's native graphics mode, so drawing yields real pixels
 * the tests can read back. Each test starts from a 400x200 picture of one colour with
 * Utils.position at -1 and lets 200 ms of main-looper time pass. Stickers are added as
 * StickerListActivity hands them over, by setting Utils.position between pause and resume. Touches
 * go to the sticker container as down, move and up events, and outcomes are checked by rendering
 * the container to a bitmap and sampling pixels.
 */
package com.pelletia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.mannymundol.sixpackabsphotoeditor.R;
import com.pelletia.sticker.StickerView;
import com.pelletia.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageActivityTest {
    /**
     * The picture's fill colour, expected wherever no sticker or handle covers it.
     */
    private static final int PICTURE = Color.rgb(200, 100, 50);
    private ActivityController<EditImageActivity> controller;
    private EditImageActivity activity;

    @Before
    public void openPicture() {
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(PICTURE);
        Utils.imageHolder = picture;
        // -1 is set before setup so no sticker index is pending when the activity first resumes.
        Utils.position = -1;
        controller = Robolectric.buildActivity(EditImageActivity.class).setup();
        activity = controller.get();
        // Runs main-looper work posted with a delay during start-up before any size is measured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int pixel(float x, float y) {
        // Rendered at the container's size, so the coordinates taken here are container
        // coordinates.
        Bitmap drawn = Bitmap.createBitmap(activity.flStickerContainer.getWidth(), activity.flStickerContainer.getHeight(), Bitmap.Config.ARGB_8888);
        activity.flStickerContainer.draw(new Canvas(drawn));
        return drawn.getPixel((int) x, (int) y);
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        // The up event lands on the end point, so a drag with equal start and end is a plain tap.
        activity.flStickerContainer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        activity.flStickerContainer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
        activity.flStickerContainer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * adds a sticker the way StickerListActivity hands it on
     */
    private void addSticker(int index) {
        // Pausing and resuming runs onResume again with the new index, as happens when the sticker
        // list finishes.
        controller.pause();
        Utils.position = index;
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Bitmap shown() {
        return ((BitmapDrawable) activity.ivEditing.getDrawable()).getBitmap();
    }

    @Test
    public void pictureIsFittedIntoTheContainer() {
        int width = activity.flStickerContainer.getWidth();
        assertTrue(width > 0);
        assertEquals(width, shown().getWidth());
        // A 400x200 picture fitted to width w keeps its 2:1 shape, so it is w/2 tall and the
        // container takes that height.
        assertEquals(width / 2, shown().getHeight());
        assertEquals(width / 2, activity.flStickerContainer.getHeight());
    }

    @Test
    public void brightnessBarTogglesAndRendersTheFactor() {
        activity.iBtnBrightness.performClick();
        assertEquals(View.VISIBLE, activity.llIncreaseBrightness.getVisibility());
        activity.iBtnBrightness.performClick();
        assertEquals(View.INVISIBLE, activity.llIncreaseBrightness.getVisibility());

        // AsyncTasks run inline, so the brightened bitmap is in place when the looper goes idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity.sbIncreaseBrightness.setProgress(50);
        shadowOf(Looper.getMainLooper()).idle();
        int pixel = shown().getPixel(10, 10);
        // 200 * 0.5 + 1, 100 * 0.5 + 1, 50 * 0.5 + 1, within RGB_565's steps
        assertEquals(101, Color.red(pixel), 8);
        assertEquals(51, Color.green(pixel), 4);
        assertEquals(26, Color.blue(pixel), 8);
    }

    @Test
    public void nextWithoutStickerAsksFirst() {
        View next = activity.mainToolbar.getMenu().findItem(R.id.ivNext).getActionView();
        next.performClick();
        // The negative answer stays on this screen, so nothing is started.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(activity).getNextStartedActivity());

        next.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddTextAndStickerActivity.class.getName(), started.getComponent().getClassName());
        // Next is expected to replace imageHolder with a capture at the container's width, still
        // the picture colour at (10, 10).
        assertEquals(activity.flStickerContainer.getWidth(), Utils.imageHolder.getWidth());
        assertEquals(PICTURE, Utils.imageHolder.getPixel(10, 10));

        // back from the text screen, the bottom menu is there again
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.llBottomMenu.getVisibility());
    }

    @Test
    public void stickerListAddsTheTappedSticker() {
        activity.iBtnSticker.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Index 1 holds sticker_2, so array entries are one behind the numbers in the file names.
        assertEquals("sticker/sticker_2.png", intent.getStringArrayExtra("stickerArray")[1]);
        controller.pause();
        StickerListActivity list = Robolectric.buildActivity(StickerListActivity.class, intent).setup().get();
        GridView grid = list.findViewById(R.id.gvSticker);
        // One cell per entry of the array, four in all.
        assertEquals(4, grid.getChildCount());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(1, Utils.position);
        assertTrue(list.isFinishing());
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Child 0 is expected to be the picture and child 1 the first sticker added.
        View sticker = activity.flStickerContainer.getChildAt(1);
        assertTrue(sticker instanceof StickerView);
        // The sticker view fills the container and is centred in it, so the view's middle is the
        // sticker's middle.
        assertEquals(Color.rgb(30, 170, 60), pixel(sticker.getWidth() / 2f, sticker.getHeight() / 2f));
    }

    @Test
    public void stickersMoveScaleDeleteAndTakeTurnsInEdit() {
        int red = Color.rgb(220, 30, 30), green = Color.rgb(30, 170, 60), deleteHandle = Color.RED;
        int h = activity.flStickerContainer.getHeight(), cx = activity.flStickerContainer.getWidth() / 2;
        // a sticker starts centred, its side half the container's shorter side
        float half = h / 4f, cy = h / 2f;
        addSticker(0);
        // A sticker half-side is h/4; moving the centre 2.5 half-sides left clears its old place,
        // so the old centre shows the picture again.
        float x = cx - 2.5f * half;
        drag(cx, cy, x, cy);
        assertEquals(PICTURE, pixel(cx, cy));
        assertEquals(red, pixel(x, cy));

        // Drags the bottom-right handle from the corner (x+half, cy+half) to 1.25 times as far
        // from the centre along the same diagonal, so the distance ratio is 1.25 with no change of
        // angle: a pure 1.25 scale.
        drag(x + half, cy + half, x + 1.25f * half, cy + 1.25f * half);
        half *= 1.25f;
        // 0.85 of the new half-side is 1.0625 old half-sides from the centre, past the old right
        // edge, so red there proves the sticker grew.
        assertEquals(red, pixel(x + 0.85f * half, cy));

        addSticker(1);
        // The new sticker, centred and in edit mode, shows its delete handle at the top left
        // corner (cx - h/4, h/4), while the red sticker's handle is gone.
        assertEquals(deleteHandle, pixel(cx - h / 4f, h / 4f));
        assertEquals(PICTURE, pixel(x - half, cy - half));
        // A tap on the red sticker moves edit mode to it: the handle leaves the green sticker and
        // appears at the red one's corner.
        drag(x, cy, x, cy);
        assertEquals(PICTURE, pixel(cx - h / 4f, h / 4f));
        assertEquals(deleteHandle, pixel(x - half, cy - half));

        // Press and release on the red sticker's delete handle remove it, leaving the picture and
        // the green sticker.
        drag(x - half, cy - half, x - half, cy - half);
        assertEquals(2, activity.flStickerContainer.getChildCount());

        // the green sticker, in edit again, is captured without its handles
        drag(cx, cy, cx, cy);
        activity.mainToolbar.getMenu().findItem(R.id.ivNext).getActionView().performClick();
        // Next is expected to capture at the container's size, so container coordinates hold in
        // imageHolder.
        assertEquals(green, Utils.imageHolder.getPixel(cx, h / 2));
        // Where the green sticker's delete handle was drawn, the capture shows the picture.
        assertEquals(PICTURE, Utils.imageHolder.getPixel(cx - h / 4, h / 4));
    }

    @Test
    public void flipImageFlipsByType() {
        Bitmap src = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        src.setPixel(0, 0, Color.RED);
        // Type 0 mirrors top to bottom and type 1 left to right, checked on one red pixel of a 2x2
        // bitmap.
        Bitmap vertical = EditImageActivity.flipImage(src, 0);
        assertEquals(Color.RED, vertical.getPixel(0, 1));
        Bitmap horizontal = EditImageActivity.flipImage(src, 1);
        assertEquals(Color.RED, horizontal.getPixel(1, 0));
    }
}
