/*
 * Lists the image files of the creations folder in a three-column grid, ordered by modification
 * time with the newest first, and shows a tapped one full screen in a dialog. Row positions index
 * imageList, which showCreations rebuilds from disk. The delete button deletes the file at each
 * selected position, clears the selection and rebuilds the list, in that order, so stale positions
 * never index the new list.
 */
package com.pelletia.activity;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mannymundol.sixpackabsphotoeditor.R;
import com.pelletia.adapter.OpenMyCreationAdapter;
import com.pelletia.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.TreeSet;

/**
 * Grid of the saved creations, newest first: a tap shows one, a long press starts selecting
 * creations to delete
 */
public class MyCreationActivity extends AppCompatActivity {
    /**
     * Positions of the selected rows; a position may be in it more than once.
     */
    public static ArrayList<Integer> selected_pos_list = new ArrayList<>();
    /**
     * Absolute paths in grid order; positions in selected_pos_list and those passed to
     * creationViewerActivity index this list.
     */
    private ArrayList<String> imageList = new ArrayList<>();
    RecyclerView rvCreation;
    Button btnDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        // The list is static and outlives the activity, so a selection left from an earlier visit
        // is dropped here.
        selected_pos_list.clear();
        rvCreation = findViewById(R.id.rvCreation);
        rvCreation.setLayoutManager(new GridLayoutManager(this, 3));
        btnDelete = findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The set drops repeated positions, so each file is deleted once.
                for (int position : new TreeSet<>(selected_pos_list)) {
                    // Positions are read before the list is rebuilt, so they still refer to the
                    // paths that were shown when they were selected.
                    new File(imageList.get(position)).delete();
                }
                // The selection is cleared before showCreations sets the new adapter, whose
                // positions differ once files are gone.
                manageDeselect();
                showCreations();
            }
        });
        showCreations();
    }

    private void showCreations() {
        imageList = new ArrayList<>();
        // listFiles returns null while the folder does not exist, as before the first save, and
        // the grid is then left empty.
        File[] files = new File(getExternalFilesDir(null), Utils.folderName).listFiles();
        if (files != null) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    // Comparing b before a sorts descending: times 1000, 3000, 2000 come out as
                    // 3000, 2000, 1000.
                    return Long.compare(b.lastModified(), a.lastModified());
                }
            });
            for (File file : files) {
                imageList.add(file.getAbsolutePath());
            }
        }
        // A new adapter is set on every rebuild rather than the old one being updated.
        rvCreation.setAdapter(new OpenMyCreationAdapter(this, imageList));
    }

    /**
     * shows the creation full size over the grid; back closes it
     */
    public void creationViewerActivity(int position) {
        // A fullscreen theme with no title bar; the dialog's back closes only the viewer.
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(this);
        // The file is decoded at full size.
        imageView.setImageBitmap(BitmapFactory.decodeFile(imageList.get(position)));
        dialog.setContentView(imageView);
        dialog.show();
    }

    /**
     * Only shows the delete button; the selected positions are kept in selected_pos_list.
     */
    public void itemLongPress(int position) {
        btnDelete.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves selection mode: no position stays selected and the delete button is hidden.
     */
    public void manageDeselect() {
        selected_pos_list.clear();
        btnDelete.setVisibility(View.GONE);
    }
}
