/*
 * Shows the asset paths from the intent's "stickerArray" in a grid, one ImageView per sticker,
 * each decoded from assets when its cell is built. A tap writes the tapped index to the static
 * Utils.position and finishes. The choice travels through that field rather than a result intent,
 * so the caller must read it when it resumes.
 */
package com.pelletia.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelletia.utils.Utils;
import com.mannymundol.sixpackabsphotoeditor.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Grid of the stickers in the extra "stickerArray"; a tap stores the index in Utils.position and
 * returns to EditImageActivity, which adds that sticker in onResume.
 */
public class StickerListActivity extends AppCompatActivity {
    /**
     * Asset paths such as "sticker/sticker_2.png", opened with getAssets().open for each cell.
     */
    private String[] stickerImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sticker_list);
        // The caller must supply "stickerArray"; without it the array is null and getCount throws.
        stickerImages = getIntent().getStringArrayExtra("stickerArray");
        GridView gvSticker = findViewById(R.id.gvSticker);
        gvSticker.setAdapter(new StickerAdapter());
        gvSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position equals the index into stickerArray, since the adapter serves
                // the array in order.
                Utils.position = position;
                // No result is set; the caller reads Utils.position once it is back in front.
                finish();
            }
        });
    }

    class StickerAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return stickerImages.length;
        }

        @Override
        public Object getItem(int position) {
            return stickerImages[position];
        }

        @Override
        public long getItemId(int position) {
            // The row id is its position, as the array has no ids of its own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is made on every call and convertView is not reused, so a cell's
            // asset is decoded again each time the cell is rebuilt.
            ImageView imageView = new ImageView(StickerListActivity.this);
            // Cells fill the column width and are 100 dp tall.
            imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT, Utils.dpToPx(100)));
            try (InputStream inputStream = getAssets().open(stickerImages[position])) {
                imageView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
            } catch (IOException e) {
                // If the asset cannot be read, the cell is returned empty.
                e.printStackTrace();
            }
            return imageView;
        }
    }
}
