/*
 * Static helpers that choose the API-level-appropriate framework call for loading colors and
 * drawables, tint a drawable from a color resource, and read pixel dimensions. getIconDrawable
 * loads a drawable and wraps it with DrawableCompat. It then passes the drawable to
 * changeDrawableTint, which resolves the tint color through getResourceColor. Both the load and
 * the color lookup branch on isAboveOrEqualAPILvl.
 */
package com.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class Config {

    public static final String FILE_SEPARATOR = System.getProperty("file.separator");
    /**
     * Sentinel for getIconDrawable's color argument: this value or anything below it skips
     * tinting, and any larger value is resolved as a color resource id.
     */
    public static final int COLOR_NO_TINT = -2;

    public static boolean isAboveOrEqualAPILvl(int apiLevel) {
        return Build.VERSION.SDK_INT >= apiLevel;
    }

    @TargetApi (Build.VERSION_CODES.M)
    public static int getResourceColor(@NonNull Context context, @ColorRes int colorId) {
        // From API 23 the Context call resolves the color against the context theme; older devices
        // fall back to the Resources call.
        return isAboveOrEqualAPILvl(Build.VERSION_CODES.M) ?
                context.getColor(colorId) :
                context.getResources().getColor(colorId);
    }

    @TargetApi (Build.VERSION_CODES.LOLLIPOP)
    @Nullable
    public static Drawable getIconDrawable(@NonNull Context context, @DrawableRes int resId, int color, boolean mutate) {

        Drawable tmpDrawable;
        if (isAboveOrEqualAPILvl(Build.VERSION_CODES.LOLLIPOP)) {
            tmpDrawable = context.getDrawable(resId);
        } else {
            tmpDrawable = context.getResources().getDrawable(resId);
        }

        // A null drawable is returned before wrapping, so callers must handle the nullable result.
        if (tmpDrawable == null) {
            return null;
        }

        Drawable drawable;

        // Mutating gives the wrapped drawable its own state, so the tint applied below does not
        // spread to other drawables loaded from the same resource.
        if (mutate) {
            drawable = DrawableCompat.wrap(tmpDrawable).mutate();
        } else {
            drawable = DrawableCompat.wrap(tmpDrawable);
        }

        // For example, passing COLOR_NO_TINT (-2) returns the drawable as loaded, while a real
        // color resource id gets resolved and applied as the tint.
        if (color > COLOR_NO_TINT) {
            changeDrawableTint(context, drawable, color);
        }

        return drawable;
    }

    public static void changeDrawableTint(@Nullable Context context, @NonNull Drawable drawable, @ColorRes int color) {
        // With no context the tint color can't be resolved, so the drawable is left unchanged and
        // no error is raised.
        if (context == null) {
            return;
        }
        DrawableCompat.setTint(drawable, getResourceColor(context, color));
    }

    public static int dipToPixels(@NonNull Context context, @DimenRes int dimenRes) {
        // Returns the dimension resource already converted to whole pixels for the current
        // display, not a dip value that still needs converting.
        return context.getResources().getDimensionPixelSize(dimenRes);
    }
}
