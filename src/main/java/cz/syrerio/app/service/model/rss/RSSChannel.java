package cz.syrerio.app.service.model.rss;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.List;

/**
 * Channel of the RSS feed, only its items are read.
 */
@Root(name = "channel", strict = false)
public class RSSChannel {

    @ElementList(entry = "item", inline = true, required = false)
    public List<RSSItem> rssItems;

}
