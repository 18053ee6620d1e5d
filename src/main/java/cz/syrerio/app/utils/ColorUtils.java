package cz.syrerio.app.utils;

import android.graphics.Color;

import timber.log.Timber;

/**
 * Colors of the app data ("#RRGGBB").
 */
public class ColorUtils {

    private static final int DEFAULT_COLOR = Color.BLACK;

    /**
     * Parses a color of the app data, a null, empty or invalid value gives the default color.
     *
     * @param color color string like "#RRGGBB"
     * @return color int
     */
    public static int parseColor(String color) {
        if (color == null || color.isEmpty()) {
            return DEFAULT_COLOR;
        }
        try {
            // Color.parseColor throws IllegalArgumentException for an unknown string; that is
            // caught below, so any input gives a color.
            return Color.parseColor(color);
        } catch (IllegalArgumentException ex) {
            Timber.w("Invalid color: %s", color);
            return DEFAULT_COLOR;
        }
    }

    /**
     * Returns true when the color is dark (by its luminance).
     */
    public static boolean isColorDark(int color) {
        // The weighted sum lies in 0..255, so luminance lies in 0..1. Pure red (255, 0, 0) gives
        // 0.299 and counts as dark; white gives 1.0.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance < 0.5;
    }

    /**
     * Returns the color with the alpha set to ratio (0..1).
     */
    public static int getColorWithAlpha(int color, float ratio) {
        // ratio is expected in 0..1. For example, 0.5 gives round(127.5) = 128.
        int alpha = Math.round(255 * ratio);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Returns the opaque color of the overlay (its alpha is used) laid on the base color.
     *
     * @param baseColor    bottom color
     * @param overlayColor top color with alpha
     * @return merged color
     */
    public static int mergeColors(int baseColor, int overlayColor) {
        // The base color's own alpha is ignored and the result is opaque. White at alpha 128 over
        // black gives 128 / 255 ≈ 0.502, so red = round(255 × 0.502) = 128.
        float alpha = Color.alpha(overlayColor) / 255f;
        int red = Math.round(Color.red(overlayColor) * alpha + Color.red(baseColor) * (1 - alpha));
        int green = Math.round(Color.green(overlayColor) * alpha + Color.green(baseColor) * (1 - alpha));
        int blue = Math.round(Color.blue(overlayColor) * alpha + Color.blue(baseColor) * (1 - alpha));
        return Color.rgb(red, green, blue);
    }
}
