/*
 * Takes the bitmap an earlier screen left in Utils.imageHolder, shows it scaled to fit a sticker
 * container, and lets the user add stickers and scale its colors with a seek bar. Stickers are
 * picked on StickerListActivity, which reports the chosen index through Utils.position; onResume
 * reads it, loads that asset into a StickerView and tracks it in mViews. The "next" action draws
 * the container and its children into one bitmap, publishes it through savedBitmap and
 * Utils.imageHolder, and opens AddTextAndStickerActivity. onCreate copies the source bitmap before
 * bindView, init and addListener run, because the delayed resize and every brightness pass read
 * croppedImage.
 */
package com.pelletia.activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mannymundol.sixpackabsphotoeditor.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelletia.sticker.StickerView;
import com.pelletia.utils.Glob;
import com.pelletia.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Screen for editing the cropped image: stickers and brightness
 */
public class EditImageActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Rendered result of getBitmapFromView, also handed to the next screen through
     * Utils.imageHolder.
     */
    public static Bitmap savedBitmap;
    /**
     * Set only by flipImage, to the flipped bitmap before its RGB_565 copy is returned.
     */
    public static Bitmap originalBrightness;
    public static Uri imageUri = null;
    /**
     * Whether the brightness bar is showing; onClick flips it together with the bar's visibility.
     */
    private boolean brightnessVisible;
    /**
     * Stickers in stacking order, the last one drawn on top; saveImage uses its size to decide
     * whether to ask for confirmation first.
     */
    private ArrayList<View> mViews;
    File mFileTemp;
    ImageButton iBtnBrightness, iBtnSticker;
    LinearLayout llIncreaseBrightness, llBottomMenu;
    SeekBar sbIncreaseBrightness;
    ImageView ivEditing;
    FrameLayout flStickerContainer;
    ImageLoader imageLoader;
    private String[] stickerImages;
    private StickerView stickerview;
    Toolbar mainToolbar;
    /**
     * Source bitmap size, used by bitmapResize for the aspect ratio.
     */
    int BitWidth, BitHeight;
    /**
     * The activity's own mutable ARGB_8888 copy of the source; each brightness pass starts from
     * it, so changes never stack on one another.
     */
    Bitmap croppedImage;
    /**
     * Seek bar value; 100 gives a contrast factor of 1.0, i.e. unchanged colors.
     */
    int progress = 100;
    /**
     * The one sticker currently in edit mode, or null before any sticker is added.
     */
    private StickerView mCurrentView;
    int h, w;
    DisplayMetrics Dm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        // Screen size in pixels, read into h and w.
        Dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(Dm);
        h = Dm.heightPixels;
        w = Dm.widthPixels;

        // Get the width and height of the source bitmap.
        croppedImage = Utils.imageHolder;
        // Utils.imageHolder must be set before this activity starts; if it is null, this call
        // throws.
        BitWidth = croppedImage.getWidth();
        BitHeight = croppedImage.getHeight();
        Log.d("Bitmap", "Height=>" + BitHeight + " Width=>" + BitWidth);

        // The copy gives this screen an independent, mutable ARGB_8888 bitmap to draw from.
        croppedImage = Bitmap.createScaledBitmap(croppedImage, BitWidth, BitHeight, false);
        croppedImage = croppedImage.copy(Bitmap.Config.ARGB_8888, true);

        // bindView must run first, since init and addListener use the fields it fills.
        bindView();
        init();
        addListener();
    }

    /**
     * find the views of the layout
     * void
     */
    private void bindView() {
        ivEditing = findViewById(R.id.ivEditing);
        iBtnSticker = findViewById(R.id.iBtnSticker);
        iBtnBrightness = findViewById(R.id.iBtnBrightness);
        sbIncreaseBrightness = findViewById(R.id.sbIncreaseBrightness);
        llIncreaseBrightness = findViewById(R.id.llIncreaseBrightness);
        flStickerContainer = findViewById(R.id.flStickerContainer);
        llBottomMenu = findViewById(R.id.llBottomMenu);
        mainToolbar = findViewById(R.id.mainToolbar);
    }

    /**
     * initialize views, set title and apply font style
     * void
     */
    private void init() {
        mainToolbar.setTitle("SIX PACK ABS");
        mainToolbar.setTitleTextColor(getResources().getColor(R.color.white));
        mainToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back));
        // The toolbar's title is one of its TextView children, so the header font is applied to
        // every such child.
        for (int i = 0; i < mainToolbar.getChildCount(); i++) {
            View view = mainToolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                Glob.setHeaderFont(getApplicationContext(), textView);
            }
        }
        setSupportActionBar(mainToolbar);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/appttf.ttf");
        ((TextView) findViewById(R.id.txtSticker)).setTypeface(tf);
        ((TextView) findViewById(R.id.txtBrightness)).setTypeface(tf);

        sbIncreaseBrightness.setProgress(progress);

        // Runs 100 ms later so the container has likely been measured; bitmapResize reads its
        // size, and a zero size would make the scaled bitmap fail.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bit = bitmapResize();
                // The container is shrunk to the fitted image, so stickers and the saved render
                // cover only the picture.
                flStickerContainer.setLayoutParams(new LinearLayout.LayoutParams(bit.getWidth(), bit.getHeight()));
                ivEditing.setImageBitmap(bit);
            }
        }, 100);


        // Each asset name gets the "sticker/" prefix so the same strings open assets directly in
        // addStickerView; on IOException stickerImages stays null.
        try {
            stickerImages = getAssets().list("sticker");
            for (int i = 0; i < stickerImages.length; i++) {
                stickerImages[i] = "sticker/" + stickerImages[i];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mViews = new ArrayList<>();

    }

    /**
     * resize image frame_layout and resize image by image size
     * return: Bitmap object
     */
    public Bitmap bitmapResize() {
        // Fits the image inside the container, keeping its aspect ratio. Wide image 1200x1000 in
        // 1080x800: width 1080 gives height 900, which is over 800, so width becomes 800*1080/900
        // = 960 and height 800. Integer division truncates.
        int layoutwidth = flStickerContainer.getWidth();
        int layoutheight = flStickerContainer.getHeight();
        int imagewidth = BitWidth;
        int imageheight = BitHeight;

        int newwidth = 0, newheight = 0;
        if (imagewidth >= imageheight) {
            newwidth = layoutwidth;
            newheight = (newwidth * imageheight) / imagewidth;
            if (newheight > layoutheight) {
                newwidth = (layoutheight * newwidth) / newheight;
                newheight = layoutheight;
            }
        } else {
            // Tall image 1000x3000 in 1080x1500: height 1500, width 1500*1000/3000 = 500, which
            // fits.
            newheight = layoutheight;
            newwidth = (newheight * imagewidth) / imageheight;
            if (newwidth > layoutwidth) {
                newheight = (newheight * layoutwidth) / newwidth;
                newwidth = layoutwidth;
            }
        }

        // Scales croppedImage itself, so the shown bitmap keeps any brightness change only until
        // the next brightness pass replaces it.
        return Bitmap.createScaledBitmap(croppedImage, newwidth, newheight, true);
    }

    /**
     * set on click listeners on buttons
     * void
     */
    private void addListener() {
        iBtnBrightness.setOnClickListener(this);
        iBtnSticker.setOnClickListener(this);
        llIncreaseBrightness.setOnClickListener(this);
        sbIncreaseBrightness.setOnSeekBarChangeListener(this);
        // The toolbar back arrow behaves like the system back button and closes this screen.
        mainToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on leaving, so coming back adds a sticker only if another screen set a new index
        // while this one was paused.
        Utils.position = -1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Saving hides the bottom menu. It shows again when the user comes back to keep editing.
        llBottomMenu.setVisibility(View.VISIBLE);
        // -1 means no sticker was chosen.
        if (Utils.position != -1) {
            addStickerView();
        }
    }

    /**
     * get sticker image and show it on the sticker container
     * void
     */
    private void addStickerView() {
        Bitmap bit = null;
        try {
            // Utils.position indexes stickerImages, the same prefixed list passed to
            // StickerListActivity.
            InputStream inputStream = getAssets().open(stickerImages[Utils.position]);
            bit = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        stickerview = new StickerView(this);
        stickerview.setBitmap(bit);
        stickerview.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onTop(StickerView stickerView) {
                // Moves the tapped sticker to the end of mViews: [A,B,C] with A tapped becomes
                // [B,C,A]. The last sticker is left as it is.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                // The sticker moves to the end of mViews and is drawn above the others.
                StickerView stickerTemp = (StickerView) mViews.remove(position);
                mViews.add(mViews.size(), stickerTemp);
                stickerTemp.bringToFront();
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // mCurrentView is already set here, because setCurrentEdit ran when the sticker
                // was added.
                stickerview = stickerView;
                mCurrentView.setInEdit(false);
                mCurrentView = stickerview;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onDeleteClick(StickerView stickerView) {
                // The sticker is dropped from both the list and the container, so the save check
                // and the render agree.
                mViews.remove(stickerView);
                flStickerContainer.removeView(stickerView);
            }

        });
        // Every sticker fills the whole container and handles its own position inside it.
        flStickerContainer.addView(stickerview, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Appended last, so a new sticker is on top.
        mViews.add(stickerview);
        setCurrentEdit(stickerview);
    }
    /**
     * Clears edit mode on the previous sticker, so only one shows edit controls at a time.
     */
    private void setCurrentEdit(StickerView stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }
    /*
     * add the "next" menu action, which saves the edited image as a bitmap
     * return type: boolean
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_save_menu, menu);

        // The item shows a styled text action view. Its own click listener, not
        // onOptionsItemSelected, starts the save.
        AppCompatTextView tvNext = (AppCompatTextView) MenuItemCompat.getActionView(menu.findItem(R.id.ivNext));
        tvNext.setText(getString(R.string.next));
        tvNext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvNext.setGravity(Gravity.CENTER);
        tvNext.setPadding(0, 0, (int) getResources().getDimension(R.dimen.value_10), 0);
        tvNext.setTextColor(ContextCompat.getColor(EditImageActivity.this, R.color.white));
        tvNext.setTypeface(Glob.getTypeface(EditImageActivity.this));
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /*
       * render the image with its stickers to a bitmap and open the next screen
       * void*/
    private void saveImage() {
        // With no stickers the user is asked first; the dialog's yes branch then runs the same
        // steps as below.
        if (mViews.size() == 0) {
            confirmDialog();
        } else {
            if (mViews.size() > 0) {
                // stickerview is the sticker added or edited last.
                stickerview.setInEdit(false);
            }
            // The bottom menu stays gone until onResume shows it again.
            hideFlipAndBrightnessView();
            flStickerContainer.invalidate();
            // Renders the container and starts the next screen. Resetting the shared index and
            // brightness afterwards leaves this screen clean for a return.
            getBitmapFromView(flStickerContainer);
            Utils.imagePath = "";
            Utils.position = -1;
            resetBrightness();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /*
   * open the sticker list or toggle the brightness bar
   * void*/
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iBtnSticker:
                // Passes the prefixed asset names, whose indices come back as Utils.position.
                Intent i = new Intent(EditImageActivity.this, StickerListActivity.class);
                i.putExtra("stickerArray", stickerImages);
                startActivity(i);
                break;

            case R.id.iBtnBrightness:
                if (brightnessVisible) {
                    llIncreaseBrightness.setVisibility(View.INVISIBLE);
                    brightnessVisible = false;
                } else {
                    llIncreaseBrightness.setVisibility(View.VISIBLE);
                    brightnessVisible = true;
                }
                break;

        }
    }

    /*
        * popup dialog shows when do not change any thing on picture and prompts message event
        * void*/
    private void confirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(EditImageActivity.this, R.style.AppDialog);
        builder.setTitle(R.string.editing);
        builder.setMessage(R.string.are_you_want_to_save_image_without_any_editing_);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Same steps as saveImage's sticker branch.
                if (mViews.size() > 0) {
                    stickerview.setInEdit(false);
                }
                hideFlipAndBrightnessView();
                flStickerContainer.invalidate();
                getBitmapFromView(flStickerContainer);
                Utils.imagePath = "";
                Utils.position = -1;
                resetBrightness();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing leaves everything unchanged and stays on this screen.
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void resetBrightness() {
        // If the bar was elsewhere, setProgress fires onProgressChanged, which redraws ivEditing
        // with unmodified colors.
        sbIncreaseBrightness.setProgress(100);
        progress = 100;
    }

    /**
     * change the image brightness in background
     * using ChangeImageBrightness
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each change starts a new task. The task reads the field when it runs, not this argument,
        // so a task may use a later value.
        this.progress = progress;
        new ChangeImageBrightness().execute();

    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * for set color and brightness in image
     * return: Bitmap object
     */
    public Bitmap changeBitmapContrastBrightness(Bitmap bmp, float contrast, float brightness) {

        // Each RGB channel becomes channel*contrast + brightness, clamped to 0–255; alpha is kept.
        // At progress 50 a channel of 200 becomes 200*0.5 + 1 = 101.
        ColorMatrix cm = new ColorMatrix(new float[]{
                contrast, 0, 0, 0, brightness,
                0, contrast, 0, 0, brightness,
                0, 0, contrast, 0, brightness,
                0, 0, 0, 1, 0
        });

        // The RGB_565 result has no alpha channel, so any transparency in the source is lost.
        Bitmap ret = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(ret);

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bmp, 0, 0, paint);

        return ret;
    }

    /**
     * for flip image
     * static Bitmap
     */
    public static Bitmap flipImage(Bitmap src, int type) {
        // create new matrix object
        Matrix matrix = new Matrix();
        // if vertical
        if (type == 0) {
            // y = y * -1
            matrix.preScale(1.0f, -1.0f);
        }
        // if horizonal
        else if (type == 1) {
            // x = x * -1
            matrix.preScale(-1.0f, 1.0f);
        }

        // return transformed image
        originalBrightness = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        // Returns an RGB_565 copy, dropping alpha.
        return originalBrightness.copy(Bitmap.Config.RGB_565, true);
    }

    /*
* used for hide flip and brightness view*/
    private void hideFlipAndBrightnessView() {
        // Hides the editing controls before the container is rendered.
        llIncreaseBrightness.setVisibility(View.INVISIBLE);
        llBottomMenu.setVisibility(View.GONE);
    }

    /**
     *for get bitmap
     * void
     */
    public void getBitmapFromView(View view) {
        // Clears edit mode so sticker handles are not drawn into the saved image.
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        // Sized to the container, which bitmapResize made match the fitted image.
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        // A white fill stands in when the container has no background, so uncovered areas come out
        // white.
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        // Stored in both places before the next screen starts, so it can read the result from
        // Utils.imageHolder.
        savedBitmap = returnedBitmap;
        Utils.imageHolder = savedBitmap;
        startActivity(new Intent(EditImageActivity.this, AddTextAndStickerActivity.class));
    }

    /**
     * used for brightness use from async_task
     */
    class ChangeImageBrightness extends AsyncTask<Integer, Void, Bitmap> {
        public ChangeImageBrightness() {
        }

        @Override
        protected Bitmap doInBackground(Integer... params) {
            // The varargs are ignored; contrast comes from the field progress, and the work runs
            // on croppedImage at full size.
            return changeBitmapContrastBrightness(croppedImage, progress / 100f, 1f);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Runs on the main thread, where the ImageView may be updated.
            ivEditing.setImageBitmap(result);
        }
    }

}
