/*
 * Applies the app font stored at fonts/appttf.ttf in the assets to text views and buttons. Every
 * method loads a new Typeface from the assets on each call. getTypeface returns one Typeface that
 * a caller can keep and reuse across many views.
 */
package com.pelletia.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

public class Glob {

    public static Typeface getTypeface(Activity mContext) {
        return Typeface.createFromAsset(mContext.getAssets(), "fonts/appttf.ttf");
    }

    public static void setFont(Activity mContext, TextView tv) {
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/appttf.ttf");
        tv.setTypeface(typeFace);
    }

    public static void setButtonFont(Activity mContext, Button btn) {
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/appttf.ttf");
        btn.setTypeface(typeFace);
    }

    public static void setHeaderFont(Activity mContext, int textViewId) {
        // Looks the view up in the activity's current layout, so this must run after
        // setContentView; an unknown id gives null, and setTypeface then throws.
        TextView tv = mContext.findViewById(textViewId);
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/appttf.ttf");
        tv.setTypeface(typeFace);
    }

    /**
     * Overload for callers that hold a plain Context rather than an Activity.
     */
    public static void setFont(Context mContext, TextView tv) {
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/appttf.ttf");
        tv.setTypeface(typeFace);
    }

    public static void setHeaderFont(Context mContext, TextView tv) {
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/appttf.ttf");
        tv.setTypeface(typeFace);
    }
}
