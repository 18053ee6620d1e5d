/*
 * Simple XML root of an RSS feed; unknown elements are ignored, but channel is required.
 */
package cz.syrerio.app.service.model.rss;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * RSS 2.0 document (the rss element).
 */
@Root(name = "rss", strict = false)
public class RSSFeed {

    @Element(name = "channel")
    public RSSChannel channel;

}
