/*
 * Builds the articles header page by putting the content of each Text, in list order, between the
 * theme's opening and closing HTML; an empty list gives just the empty themed page.
 */
package cz.syrerio.app.parser;

import androidx.annotation.NonNull;

import cz.syrerio.app.parser.base.BaseParser;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.Text;

import java.util.ArrayList;

/**
 * Parser of the header text of the articles section.
 */
public class ArticlesTextParser extends BaseParser {

    private ArrayList<Text> mTexts;

    public ArticlesTextParser(@NonNull Theme theme, @NonNull ArrayList<Text> texts) {
        super(theme);
        mTexts = texts;
    }

    @Override
    public String parse() {
        StringBuilder html = new StringBuilder(getStartHtml());
        for (Text text : mTexts) {
            html.append(text.getContent());
        }
        html.append(getEndHtml());
        return html.toString();
    }

}
