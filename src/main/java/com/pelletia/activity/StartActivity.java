/*
 * Start screen with two buttons: one asks the system for any image through ACTION_GET_CONTENT, the
 * other opens MyCreationActivity. When a pick returns, onActivityResult decodes the chosen image
 * into the static Utils.imageHolder, which is how the picture reaches EditImageActivity, and then
 * starts that editor.
 */
package com.pelletia.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.mannymundol.sixpackabsphotoeditor.R;
import com.pelletia.utils.Utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * Start screen: picks a picture from the gallery for the editor, or opens the saved creations.
 */
public class StartActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        findViewById(R.id.btnPickPhoto).setOnClickListener(this);
        findViewById(R.id.btnMyCreation).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only two views register this listener, so every other click comes from btnMyCreation.
        if (v.getId() == R.id.btnPickPhoto) {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.setType("image/*");
            // The request code lets onActivityResult tell this pick apart from other results.
            startActivityForResult(i, Utils.PICK_GALLERY);
        } else {
            startActivity(new Intent(StartActivity.this, MyCreationActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data does nothing.
        if (requestCode == Utils.PICK_GALLERY && resultCode == RESULT_OK && data != null) {
            // The content URI from the picker is opened through the ContentResolver;
            // try-with-resources closes it after decoding.
            try (InputStream inputStream = getContentResolver().openInputStream(data.getData())) {
                Utils.imageHolder = BitmapFactory.decodeStream(inputStream);
                startActivity(new Intent(StartActivity.this, EditImageActivity.class));
            } catch (IOException e) {
                // If the image cannot be opened, the editor is not started.
                e.printStackTrace();
            }
        }
    }
}
