/*
 * Wraps parser output in an HTML page styled by the Theme: subclasses emit getStartHtml, then
 * their own body markup, then getEndHtml, and can insert a centered offline-error paragraph
 * between them.
 */
package cz.syrerio.app.parser.base;

import android.content.Context;

import androidx.annotation.NonNull;

import cz.syrerio.app.R;
import cz.syrerio.app.parser.IParser;
import cz.syrerio.app.service.model.Theme;

public abstract class BaseParser implements IParser {

    private Theme mTheme;

    protected BaseParser(@NonNull Theme theme) {
        mTheme = theme;
    }

    protected Theme getTheme() {
        return mTheme;
    }

    protected String getStartHtml() {
        String css;
        // Null or empty theme CSS becomes an empty string, because appending to a null String
        // would otherwise put the text "null" into the style block.
        if (getTheme().getCss() == null || getTheme().getCss().equals("")) {
            css = "";
        } else {
            css = getTheme().getCss();
        }
        // This rule is appended after the theme CSS in every case, so tables fill the page width
        // whatever the theme says.
        css += " table { width: 100% !important; }";

        // The body tag opened here stays open until getEndHtml closes it.
        return "<html><head><style>"
                + css
                + "</style></head><body style='background-color: "
                + getTheme().getContentColor()
                + "; color: "
                + getTheme().getContentTextColor()
                + ";'>";
    }

    protected String getOfflineContentErrorText(@NonNull Context context) {
        return "<p>&nbsp;</p><p style='text-align: center;'>"
                + context.getString(R.string.offline_content_error)
                + "</p><p>&nbsp;</p>";
    }

    protected String getEndHtml() {
        return "</body></html>";
    }

}
