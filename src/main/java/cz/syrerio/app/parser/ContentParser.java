package cz.syrerio.app.parser;

import androidx.annotation.NonNull;

import cz.syrerio.app.parser.base.BaseParser;
import cz.syrerio.app.service.model.Theme;

/**
 * Parser of one HTML text into the page of the app's theme.
 */
public class ContentParser extends BaseParser {

    private String mContent;

    public ContentParser(@NonNull Theme theme, String content) {
        super(theme);
        mContent = content;
    }

    @Override
    public String parse() {
        return getStartHtml() + mContent + getEndHtml();
    }

}
