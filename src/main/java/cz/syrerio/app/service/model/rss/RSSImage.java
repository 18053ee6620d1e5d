package cz.syrerio.app.service.model.rss;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Image of an RSS item (its enclosure element).
 */
@Root(name = "enclosure", strict = false)
public class RSSImage {

    @Attribute(name = "url", required = false)
    public String url;

}
