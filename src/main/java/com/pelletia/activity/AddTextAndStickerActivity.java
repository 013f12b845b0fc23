/*
 * Shows the picture from Utils.imageHolder beneath an editable text and fills two horizontal
 * lists: one with the font files found in the "fontstyle" asset folder, one with three pattern
 * drawables. setFontStyle and setPattern take a row position and index the same arrays the lists
 * were built from, restyling the text at once. The toolbar's Next label renders the text
 * container, with the picture and the styled text, into a JPEG in the creations folder under the
 * app's external files directory. It then starts MyCreationActivity, which lists that folder.
 */
package com.pelletia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mannymundol.sixpackabsphotoeditor.R;
import com.pelletia.adapter.FontPatternAdapter;
import com.pelletia.adapter.FontStyleAdapter;
import com.pelletia.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Screen for writing a text over the edited picture in a font style and a pattern, and saving
 * the result into the creations folder
 */
public class AddTextAndStickerActivity extends AppCompatActivity {
    /**
     * Asset paths of the fonts, each prefixed with "fontstyle/" in onCreate so
     * Typeface.createFromAsset can open it as it stands; setFontStyle indexes it by row position.
     */
    private String[] fontStyles;
    /**
     * Drawable ids in list order; setPattern indexes this array, so a position outside 0 to 2
     * throws.
     */
    private final int[] patterns = {R.drawable.pattern_1, R.drawable.pattern_2, R.drawable.pattern_3};
    Toolbar mainToolbar;
    FrameLayout flTextContainer;
    EditText etText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        mainToolbar = findViewById(R.id.mainToolbar);
        flTextContainer = findViewById(R.id.flTextContainer);
        etText = findViewById(R.id.etText);
        mainToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.icon_back));
        setSupportActionBar(mainToolbar);
        mainToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ImageView) findViewById(R.id.ivPicture)).setImageBitmap(Utils.imageHolder);

        try {
            // AssetManager.list returns names relative to the folder, so a file "a.ttf" is stored
            // as "fontstyle/a.ttf" by the loop below.
            fontStyles = getAssets().list("fontstyle");
            for (int i = 0; i < fontStyles.length; i++) {
                fontStyles[i] = "fontstyle/" + fontStyles[i];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        RecyclerView rvFontStyle = findViewById(R.id.rvFontStyle);
        // Horizontal and not reversed, so row 0 is at the left.
        rvFontStyle.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvFontStyle.setAdapter(new FontStyleAdapter(this, fontStyles));
        RecyclerView rvPattern = findViewById(R.id.rvPattern);
        rvPattern.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvPattern.setAdapter(new FontPatternAdapter(this, patterns));
    }

    public void setFontStyle(int position) {
        // A new Typeface is built from the asset on every call, and the EditText lays out its text
        // again in it.
        etText.setTypeface(Typeface.createFromAsset(getAssets(), fontStyles[position]));
    }

    /**
     * fills the letters of the text with the pattern's bitmap
     */
    public void setPattern(int position) {
        // The drawable is decoded again on every call and becomes the shader's only reference.
        Bitmap pattern = BitmapFactory.decodeResource(getResources(), patterns[position]);
        // REPEAT on both axes tiles the pattern over the whole text, so glyphs of any size are
        // filled; being on the paint, the shader covers every glyph the EditText draws.
        etText.getPaint().setShader(new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        // Changing the paint does not redraw the view by itself, so the view is invalidated.
        etText.invalidate();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_save_menu, menu);
        // The item shows this text view as its action view, so its taps are caught by the listener
        // set below.
        AppCompatTextView tvSave = (AppCompatTextView) MenuItemCompat.getActionView(menu.findItem(R.id.ivNext));
        tvSave.setText(getString(R.string.next));
        // Right padding keeps the label off the toolbar's edge.
        tvSave.setPadding(0, 0, (int) getResources().getDimension(R.dimen.value_10), 0);
        tvSave.setTextColor(getResources().getColor(R.color.white));
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
        // Returning true lets the menu be shown.
        return true;
    }

    /**
     * draws the picture with its text into an image file of the creations folder and opens it
     */
    private void saveImage() {
        // Neither the cursor nor the hint belongs in the saved picture.
        etText.setCursorVisible(false);
        etText.setHint(null);
        // The bitmap takes the container's current size in pixels, so the container must already
        // be laid out; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(flTextContainer.getWidth(), flTextContainer.getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders the container with all its children, so the picture and the styled text end
        // up in one bitmap.
        flTextContainer.draw(new Canvas(bitmap));
        // The cursor comes back right after the capture so editing can go on.
        etText.setCursorVisible(true);

        // The same folder MyCreationActivity lists, under app-specific external storage.
        File folder = new File(getExternalFilesDir(null), Utils.folderName);
        folder.mkdirs();
        // The millisecond timestamp keeps names of successive saves apart; the creations list
        // orders files by modification time, not by name.
        File file = new File(folder, "Image_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 gives the least JPEG loss; JPEG keeps no alpha channel.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // If writing fails, the creations list is not opened; the stream is closed in both
            // cases by try-with-resources.
            return;
        }
        // This activity is not finished, so back returns to the text screen.
        startActivity(new Intent(AddTextAndStickerActivity.this, MyCreationActivity.class));
    }
}
