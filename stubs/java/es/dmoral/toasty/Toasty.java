// Stand-in for the library Toasty (es.dmoral.toasty), which no registry here serves.
// Written from the app's callers: info(..) toasts and the colours SyrerioApp configures.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {

    private static int sInfoColor = Color.parseColor("#3F51B5");
    private static int sTextColor = Color.WHITE;

    public static Toast info(Context context, CharSequence message) {
        return info(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast info(Context context, CharSequence message, int duration) {
        float density = context.getResources().getDisplayMetrics().density;

        GradientDrawable background = new GradientDrawable();
        background.setColor(sInfoColor);
        background.setCornerRadius(24 * density);

        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(sTextColor);
        textView.setBackground(background);
        int padding = Math.round(12 * density);
        textView.setPadding(padding * 2, padding, padding * 2, padding);

        Toast toast = new Toast(context);
        toast.setView(textView);
        toast.setDuration(duration);
        return toast;
    }

    /**
     * Colours of the toasts: getInstance() starts from the current ones, apply() makes the set ones current.
     */
    public static class Config {

        private int mInfoColor = sInfoColor;
        private int mTextColor = sTextColor;

        private Config() {
        }

        public static Config getInstance() {
            return new Config();
        }

        public Config setInfoColor(int infoColor) {
            mInfoColor = infoColor;
            return this;
        }

        public Config setTextColor(int textColor) {
            mTextColor = textColor;
            return this;
        }

        public void apply() {
            sInfoColor = mInfoColor;
            sTextColor = mTextColor;
        }
    }
}
