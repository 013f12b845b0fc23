/*
 * Shows saved images as a grid of file thumbnails loaded with Picasso and handles multi-select
 * through the static MyCreationActivity.selected_pos_list. While that list is empty, a tap opens
 * the viewer for the tapped position. A long press starts selection, and while anything is
 * selected a tap adds the item and shows its tick button. Tapping the tick removes that position
 * from the list, and once the list is empty the activity is told to leave selection mode.
 */
package com.pelletia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.mannymundol.sixpackabsphotoeditor.R;
import com.pelletia.activity.MyCreationActivity;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

@SuppressLint({"NewApi", "InflateParams"})
public class OpenMyCreationAdapter extends RecyclerView.Adapter<OpenMyCreationAdapter.MyViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<String> allImageList = new ArrayList<String>();
    // The constructor points this at the same list object as allImageList, so changes made through
    // either field are seen through both.
    public ArrayList<String> selectImageList = new ArrayList<String>();
    int pos = 0;
    MyCreationActivity creation;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView roundedImageView;
        public View v;
        public ImageButton imgbtn_select;

        public MyViewHolder(View view) {
            super(view);
            v = view;
            roundedImageView = view.findViewById(R.id.gallery_image_preview_item);
            imgbtn_select = view.findViewById(R.id.imgbtn_select);
        }
    }

    public OpenMyCreationAdapter(Context context, ArrayList<String> allImageList) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.allImageList = allImageList;
        this.selectImageList = allImageList;

        Log.d("tag", "adapter this.allImageList :: " + this.allImageList.size());
        // The stable ids are simply the positions returned by getItemId.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        return allImageList.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        String path = allImageList.get(position);
        // Each entry is a filesystem path, and Picasso loads that file into the thumbnail
        // asynchronously.
        Picasso.with(context).load(new File(path)).into(holder.roundedImageView);

        holder.roundedImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // An empty selection list means selection mode is off, so the tap opens the image
                // instead of selecting it.
                if (MyCreationActivity.selected_pos_list.size() == 0) {
                    ((MyCreationActivity) context).creationViewerActivity(position);
                } else {
                    holder.imgbtn_select.setVisibility(View.VISIBLE);
                    // A position can be added more than once, which is why the removal loop below
                    // handles repeats.
                    MyCreationActivity.selected_pos_list.add(position);
                }
            }
        });

        holder.imgbtn_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                holder.imgbtn_select.setVisibility(View.GONE);
                // Removes every occurrence of this position, and stepping i back after a removal
                // keeps the next element from being skipped. For [2, 5, 2] and position 2, the
                // list becomes [5, 2] and then [5].
                for (int i = 0; i < MyCreationActivity.selected_pos_list.size(); i++) {
                    if (position == MyCreationActivity.selected_pos_list.get(i)) {
                        MyCreationActivity.selected_pos_list.remove(i);
                        i--;
                    }
                }
                notifyDataSetChanged();
                // The activity leaves selection mode only once the last selected position is gone.
                if (MyCreationActivity.selected_pos_list.size() == 0) {
                    ((MyCreationActivity) context).manageDeselect();
                }
            }
        });

        holder.roundedImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press always adds the position, even when selection mode is already on.
                MyCreationActivity.selected_pos_list.add(position);
                holder.imgbtn_select.setVisibility(View.VISIBLE);
                ((MyCreationActivity) context).itemLongPress(position);
                return true;
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One view type per position, so no holder is recycled into a different position.
        return position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the item the RecyclerView's
        // layout params and leaves adding the view to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.open_gallery_adapter, parent, false);
        return new MyViewHolder(itemView);
    }

}
