/*
 * Stamps report details onto a photo. It makes a mutable copy of the report bitmap, scales it down
 * when it has more than 1920×1080 pixels, and derives text size and spacing from the final size.
 * It then draws four rows (date, location, address and description) near the bottom left, each
 * over a filled rectangle. The layout values are static fields rewritten on every process call, so
 * all calls share them.
 */
package cz.syrerio.app.photoreporter.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.format.DateFormat;

import androidx.core.content.ContextCompat;

import cz.syrerio.app.R;
import cz.syrerio.app.photoreporter.model.Report;

import java.util.ArrayList;
import java.util.List;

public class BitmapProcessing {

    /**
     * This is a pixel count compared against width times height; the resize itself caps the longer
     * edge at MAX_WIDTH.
     */
    public static final int MAX_RESOLUTION = 2073600; // 1920*1080
    private static final int MAX_WIDTH = 1920;
    private static final int MAX_HEIGHT = 1080;

    /**
     * These starting values are overwritten in process before anything is drawn.
     */
    private static int TEXT_SIZE = 50;
    private static int MARGIN_TEXT = 15;
    private static int PADDING_TEXT_LEFT = 50;
    private static int PADDING_FROM_BOTTOM = 325;
    private static int SPACE_BETWEEN_ROWS = 10;

    public static Bitmap process(Context context, Report report) {

        // prepare bitmap config
        Bitmap.Config bitmapConfig = report.getBitmap().getConfig();
        // getConfig can return null for some bitmap formats, so ARGB_8888 is used as the fallback
        // for the copy.
        if(bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }

        // copy bitmap with new bitmap config, to mutable
        Bitmap bitmap = report.getBitmap().copy(bitmapConfig, true);

        // resize bitmap if is too big
        if(bitmap.getWidth() * bitmap.getHeight() > MAX_RESOLUTION) {
            // For example, 4000×3000 is 12,000,000 pixels, which is over the limit, so the copy
            // becomes 1920×1440; the report's own bitmap is never modified.
            bitmap = resizeBitmap(bitmap);
        }

        // setup variables for text size
        TEXT_SIZE = (bitmap.getWidth() * bitmap.getHeight() / 50000) + 10;
        // All of these use integer division. For 1920×1440: text size 2,764,800 / 50000 + 10 = 65,
        // margin 21, left padding 64, row gap 14.
        MARGIN_TEXT = TEXT_SIZE / 3;                                // text bitmap margin
        PADDING_TEXT_LEFT = bitmap.getWidth() / 30;                 // padding from left
        SPACE_BETWEEN_ROWS = bitmap.getHeight() / 100;              // space between rows
        // This is the vertical budget measured up from the bottom edge; for 1920×1440 it is 65·5 +
        // 21·4 + 14·4 = 465.
        PADDING_FROM_BOTTOM = TEXT_SIZE * 5                         // count rows
                + MARGIN_TEXT * 4                                   // count margins
                + SPACE_BETWEEN_ROWS * 4;                           // count space between rows

        // set canvas
        Canvas canvas = new Canvas(bitmap);

        // set text paint
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(context, R.color.bitmap_text_color));
        paint.setTextSize(TEXT_SIZE);

        // set background paint
        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setColor(ContextCompat.getColor(context, R.color.bitmap_background_color));

        String stringLatitude = "-";
        if(report.getLocation() != null) {
            // The coordinate is rounded to five decimals, so 50.0875312 becomes 50.08753.
            stringLatitude = String.valueOf((double) Math.round(report.getLocation().getLatitude() * 100000d) / 100000d);
        }

        String stringLongitude = "-";
        if(report.getLocation() != null) {
            stringLongitude = String.valueOf((double) Math.round(report.getLocation().getLongitude() * 100000d) / 100000d);
        }

        String stringAccuracy = "-";
        if(report.getLocation() != null) {
            // The accuracy is truncated to whole metres.
            stringAccuracy = String.valueOf((int) report.getLocation().getAccuracy());
        }

        // save report values to array and draw them
        List<String> texts = new ArrayList<String>();

        // is possible to add more values
        texts.add(context.getString(R.string.report_date) + DateFormat.format("dd.MM.yyyy HH:mm", report.getDate()).toString());

        // Without a location the row shows dashes instead of coordinates.
        if(report.getLocation() == null) {
            texts.add(context.getString(R.string.report_location) + "---");
        }
        else{
            texts.add(context.getString(R.string.report_location) + stringLatitude + ", " + stringLongitude + " (" + stringAccuracy + "m)");
        }

        texts.add(context.getString(R.string.report_address) + report.getAddress());
        texts.add(context.getString(R.string.report_description) + report.getDescription());

        // draw values to canvas with background
        int rowHeight = PADDING_FROM_BOTTOM;
        // Rows are drawn from top to bottom; rowHeight starts at the bottom budget and shrinks by
        // one row step per text. For 1920×1440 the step is 65 + 21 + 14 = 100, giving baselines at
        // 1040, 1140, 1240 and 1340.
        for (String text : texts) {
            // get size of background
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);

            // save coordinates to variables
            int x = PADDING_TEXT_LEFT;
            // y is the text baseline; adding the text size puts the row's top at the bitmap height
            // minus rowHeight.
            int y = bitmap.getHeight() + (int) paint.getTextSize() - rowHeight;
            // The background rectangle drawn next spans from the text top to one margin below the
            // baseline, and from one margin before the text to one margin after its measured
            // width.
            rowHeight = rowHeight - ((int) paint.getTextSize() + MARGIN_TEXT + SPACE_BETWEEN_ROWS);

            // draw background rectangle
            canvas.drawRect(x - MARGIN_TEXT, y - paint.getTextSize(), x + paint.measureText(text) + MARGIN_TEXT, y + MARGIN_TEXT, background);
            // draw text
            canvas.drawText(text, x, y, paint);
        }

        // The returned bitmap is the processed copy, separate from the report's bitmap.
        return bitmap;
    }

    // resize bitmap if camera take too big image
    private static Bitmap resizeBitmap(Bitmap bitmap) {
        int bitmapWidth;
        int bitmapHeight;
        float ratio;

        // A portrait image gets its height capped at 1920 and its width scaled by the same ratio;
        // a landscape or square image gets its width capped. For example, 4000×3000 uses a ratio
        // of 0.48, giving 1920×1440.
        if(bitmap.getHeight() > bitmap.getWidth()){
            ratio = (float) MAX_WIDTH / bitmap.getHeight();
            bitmapHeight = MAX_WIDTH;
            bitmapWidth = (int) (bitmap.getWidth() * ratio);
        }
        else{
            ratio = (float) MAX_WIDTH / bitmap.getWidth();
            bitmapHeight = (int) (bitmap.getHeight() * ratio);
            bitmapWidth = MAX_WIDTH;
        }

        Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true);
        // Only the intermediate copy made in process reaches here, so recycling it leaves the
        // report's bitmap untouched.
        bitmap.recycle();

        return resizeBitmap;
    }

}
