package cz.syrerio.app.parser;

import androidx.annotation.NonNull;

import cz.syrerio.app.SyrerioApp;
import cz.syrerio.app.parser.base.SectionParser;
import cz.syrerio.app.service.model.Theme;
import cz.syrerio.app.service.model.appdata.Image;
import cz.syrerio.app.service.model.appdata.SectionContent;
import cz.syrerio.app.service.model.appdata.Text;
import cz.syrerio.app.service.model.appdata.Video;
import cz.syrerio.app.utils.ConnectivityUtils;

import java.util.ArrayList;

/**
 * Parser of the page section: texts, images and videos in the order they are given.
 */
public class PageParser extends SectionParser {

    /**
     * Link of an image which is not clickable, the web view client stops loading it.
     */
    public static final String NOT_CLICKABLE_IMAGE = "NOT_CLICKABLE_IMAGE";

    public PageParser(@NonNull Theme theme, @NonNull ArrayList<SectionContent> sectionContents) {
        super(theme, sectionContents);
    }

    @Override
    public String parse() {
        StringBuilder html = new StringBuilder(getStartHtml());
        for (SectionContent sectionContent : getSectionContents()) {
            if (sectionContent instanceof Text) {
                html.append(getTextContent(sectionContent));
            } else if (sectionContent instanceof Image) {
                html.append(getImageContent(sectionContent));
            } else if (sectionContent instanceof Video) {
                html.append(getVideoContent(sectionContent));
            }
        }
        html.append(getEndHtml());
        return html.toString();
    }

    @Override
    protected String getTextContent(@NonNull SectionContent sectionContent) {
        return sectionContent.getContent();
    }

    /**
     * Image file from the files dir (the base URL of the page); a not clickable image is wrapped
     * in a link to {@link #NOT_CLICKABLE_IMAGE}, so a click on it does not open the image detail.
     */
    @Override
    protected String getImageContent(@NonNull SectionContent sectionContent) {
        String image = "<img src='" + sectionContent.getContent() + "' style='max-width: 100%; height: auto;'/>";
        if (!sectionContent.getClickable()) {
            image = "<a href='" + NOT_CLICKABLE_IMAGE + "'>" + image + "</a>";
        }
        return "<p>" + image + "</p>";
    }

    /**
     * Video embedded from its URL, it needs the network.
     */
    @Override
    protected String getVideoContent(@NonNull SectionContent sectionContent) {
        if (!ConnectivityUtils.isOnline(SyrerioApp.getInstance())) {
            return getOfflineContentErrorText(SyrerioApp.getInstance());
        }
        return "<div style='position: relative; padding-bottom: 56.25%; height: 0;'>"
                + "<iframe src='" + sectionContent.getContent() + "' frameborder='0' allowfullscreen"
                + " style='position: absolute; top: 0; left: 0; width: 100%; height: 100%;'></iframe></div>";
    }

}
