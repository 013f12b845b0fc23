/*
 * Shows a row of pattern images and outlines the one whose index is stored under "position" in the
 * "positionPref" preferences. Each bind reads that stored index, so the highlight survives the
 * adapter being rebuilt. A tap passes the index to the hosting AddTextAndStickerActivity, stores
 * it, and redraws every row so the outline moves.
 */
package com.pelletia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mannymundol.sixpackabsphotoeditor.R;
import com.pelletia.activity.AddTextAndStickerActivity;

@SuppressLint("InflateParams")
public class FontPatternAdapter extends RecyclerView.Adapter<FontPatternAdapter.MyViewHolder> {
    private Context context;
    /**
     * Drawable resource ids, one per row; the array length is the item count.
     */
    private int[] imgPattern;
    private LayoutInflater inflater;
    int pos = 0;
    public int row_index = 0;
    /*SharedPreferences*/
    public SharedPreferences ePref;

    public FontPatternAdapter(final Context context, int[] imgPattern) {

        this.context = context;
        this.imgPattern = imgPattern;
        this.inflater = LayoutInflater.from(context);

        // FontStyleAdapter opens the same preferences file but keeps its index under a different
        // key.
        ePref = context.getSharedPreferences("positionPref", Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        return imgPattern.length;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.ivPattern.setImageResource(imgPattern[position]);

        // The highlight comes from preferences rather than from the field, so a new adapter still
        // marks the last chosen pattern; with nothing stored, row 0 is outlined.
        row_index = ePref.getInt("position", 0);
        if (row_index == position) {
            holder.ivPattern.setBackgroundResource(R.drawable.out_line_black);
        } else {
            holder.ivPattern.setBackgroundResource(R.drawable.color_thumb);
        }

        // The context must be an AddTextAndStickerActivity, or the cast in this click throws
        // ClassCastException.
        holder.ivPattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddTextAndStickerActivity) context).setPattern(position);

                row_index = position;

                // Binding reads the index back from preferences, so it must be saved before the
                // rebind; tapping row 3 stores 3, and afterwards only row 3 gets the outline.
                SharedPreferences.Editor editor = ePref.edit();
                editor.putInt("position", row_index);
                editor.commit();

                notifyDataSetChanged();
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so a holder is never reused for
        // a different position.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivPattern;
        public View v;

        public MyViewHolder(View view) {
            super(view);
            v = view;
            ivPattern = view.findViewById(R.id.imgItem);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.raw_font_pattern, null);
        return new MyViewHolder(itemView);
    }

}
