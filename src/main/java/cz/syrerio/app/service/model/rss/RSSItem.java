package cz.syrerio.app.service.model.rss;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Item of the RSS feed.
 */
@Root(name = "item", strict = false)
public class RSSItem {

    @Element(name = "title", required = false)
    public String title;

    @Element(name = "link", required = false)
    public String link;

    @Element(name = "description", required = false)
    public String description;

    /**
     * Image of the item: its image element.
     */
    @Element(name = "image", required = false)
    public RSSImage image;

}
