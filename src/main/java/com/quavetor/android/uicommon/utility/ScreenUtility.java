/*
 * Screen measurement helpers that read display metrics through the application context from
 * BradalinContext, so that context must be set before any call. The density value is cached in a
 * static field.
 */
package com.quavetor.android.uicommon.utility;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.quavetor.android.uicommon.BradalinContext;

public class ScreenUtility {
    /**
     * -1 means not yet read; any other value is returned without reading the metrics again.
     */
    static float density = -1;

    public static int[] getDisplay() {
        DisplayMetrics dm = getMetrics();
        return new int[] { dm.widthPixels , dm.heightPixels };
    }

    public static float getDentisy() {
        if( density != -1 ) {
            return density;
        }
        // Stores densityDpi, the dots-per-inch value, not the scale factor.
        density = getMetrics().densityDpi;
        return density;
    }

    public static DisplayMetrics getMetrics() {
        Context context = BradalinContext.getApplicationContext();
        return context.getResources().getDisplayMetrics();
    }

    public static int dp2pix(float dp)
    {
        // applyDimension multiplies dp by the density scale and the cast truncates: 10.5dp at
        // scale 1.5 gives 15.75, returned as 15.
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,  BradalinContext.getApplicationContext().getResources().getDisplayMetrics()));
    }

    public static void fullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
