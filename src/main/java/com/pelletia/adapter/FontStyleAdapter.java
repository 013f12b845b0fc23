/*
 * Lists font samples, each drawn in a font loaded from an asset path, and outlines the one whose
 * index is stored under "posOfFontStyle" in the "positionPref" preferences. Each bind reads that
 * index again. A tap hands the index to the hosting AddTextAndStickerActivity, saves it, and
 * rebinds all rows so the outline follows the choice.
 */
package com.pelletia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mannymundol.sixpackabsphotoeditor.R;
import com.pelletia.activity.AddTextAndStickerActivity;

@SuppressLint("InflateParams")
public class FontStyleAdapter extends RecyclerView.Adapter<FontStyleAdapter.MyViewHolder> {
    private Context context;
    /**
     * Asset paths passed to Typeface.createFromAsset; the array length is the item count.
     */
    private String[] fontStyle;
    private LayoutInflater inflater;
    int pos = 0;
    public int indexOfFontStyle = -1;
    /*SharedPreferences*/
    public SharedPreferences ePref;

    public FontStyleAdapter(final Context context, String[] fontStyle) {

        this.context = context;
        this.fontStyle = fontStyle;
        this.inflater = LayoutInflater.from(context);

        ePref = context.getSharedPreferences("positionPref", Context.MODE_PRIVATE);
    }

    @Override
    public int getItemCount() {
        return fontStyle.length;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // A new Typeface is built from assets on every bind, and a path that is not present in the
        // assets makes createFromAsset throw.
        holder.type = Typeface.createFromAsset(context.getAssets(), fontStyle[position]);
        holder.tvFontStyle.setTypeface(holder.type);

        // The default of -1 matches no row, so nothing is outlined until a font is first picked.
        indexOfFontStyle = ePref.getInt("posOfFontStyle", -1);
        if (indexOfFontStyle == position) {
            holder.tvFontStyle.setBackgroundResource(R.drawable.out_line_black);
        } else {
            holder.tvFontStyle.setBackgroundResource(R.drawable.color_thumb);
        }

        // The context must be an AddTextAndStickerActivity, or the cast in this click throws.
        holder.tvFontStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddTextAndStickerActivity) context).setFontStyle(position);

                indexOfFontStyle = position;

                // Binding reads the index back from preferences, so it has to be saved before
                // notifyDataSetChanged for the outline to move to the tapped row.
                SharedPreferences.Editor editor = ePref.edit();
                editor.putInt("posOfFontStyle", indexOfFontStyle);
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
        // One view type per position, so holders are not shared between positions.
        return position;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvFontStyle;
        public View v;
        /**
         * Holds the Typeface built for this row during bind.
         */
        Typeface type;

        public MyViewHolder(View view) {
            super(view);
            v = view;
            tvFontStyle = view.findViewById(R.id.tvFont);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.raw_font_style, null);
        return new MyViewHolder(itemView);
    }
}
