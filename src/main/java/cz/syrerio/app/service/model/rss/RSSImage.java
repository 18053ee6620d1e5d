package cz.syrerio.app.service.model.rss;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Image of an RSS item (its image element).
 */
@Root(name = "image", strict = false)
public class RSSImage {

    @Element(name = "url", required = false)
    public String url;

}
