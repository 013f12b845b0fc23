/*
 * Holds app-wide static values that screens share, plus two helpers that read the system display
 * metrics without needing a Context.
 */
package com.pelletia.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;

public class Utils {
    public static String DEV_ACC_NAME = "Alex Rivera";
    public static String fname = "";
    public static String folderName = "PelleTia";
    public static int position = -1;
    public static Bitmap imageHolder;
    public static String capturePath = "";

    public static String imagePath;
    public static int PICK_CAMERA = 100;
    public static int PICK_GALLERY = 101;

    public static final String TEMP_PHOTO_FILE_NAME = "tempPhoto.jpg";


    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(int dp) {
        // Multiplies by the system display density and truncates toward zero: 10 dp at density
        // 2.625 gives 26.25, which is returned as 26.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static final String Privacy_policy = "https://docs.example/privacy-policy";

}
