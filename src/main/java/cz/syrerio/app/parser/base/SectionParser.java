/*
 * Extends the themed HTML base with a list of section contents and three hooks that subclasses
 * implement to render one entry as text, image or video markup.
 */
package cz.syrerio.app.parser.base;

import androidx.annotation.NonNull;

import cz.syrerio.app.parser.IParser;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.SectionContent;

import java.util.ArrayList;

public abstract class SectionParser extends BaseParser implements IParser {

    /**
     * Holds the list passed to the constructor by reference, so later changes to that list are
     * seen here.
     */
    private ArrayList<SectionContent> mSectionContents;

    protected SectionParser(@NonNull Theme theme, @NonNull ArrayList<SectionContent> sectionContents) {
        super(theme);
        mSectionContents = sectionContents;
    }

    protected ArrayList<SectionContent> getSectionContents() {
        return mSectionContents;
    }

    /**
     * Each hook gets one entry from getSectionContents and returns its HTML fragment.
     */
    protected abstract String getTextContent(@NonNull SectionContent sectionContent);
    protected abstract String getImageContent(@NonNull SectionContent sectionContent);
    protected abstract String getVideoContent(@NonNull SectionContent sectionContent);

}
