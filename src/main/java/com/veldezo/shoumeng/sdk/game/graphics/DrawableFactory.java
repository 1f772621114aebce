/*
 * Builds filled GradientDrawables and converts the radius from dp so that corners look alike
 * across screens: radius 5 at density 2 gives 10 pixels.
 */
package com.veldezo.shoumeng.sdk.game.graphics;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.veldezo.shoumeng.sdk.util.DisplayUtil;

public class DrawableFactory {

    /** A solid rectangle of the colour with corners of radius dp. */
    public static GradientDrawable createBackground(Context context, int color, int radius) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(DisplayUtil.getDip(context, radius));
        return background;
    }
}
