// Stand-in for the extractor library, which no registry here serves: only what the bridge calls.
package org.schabi.newpipe.extractor.search;

import java.util.ArrayList;
import java.util.List;

import com.grack.nanojson.JsonObject;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.channel.ChannelInfoItem;
import org.schabi.newpipe.extractor.playlist.PlaylistInfoItem;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;

public class SearchExtractor extends ListExtractor<InfoItem> {
    /**
     * The library's constructor takes a service and a query handler; this stub takes a url.
     */
    public SearchExtractor(String url) {
        super(url);
    }

    @Override
    protected List<InfoItem> itemsOf(JsonObject json) {
        List<InfoItem> items = new ArrayList<>();
        for (Object o : json.getArray("items")) {
            JsonObject item = (JsonObject) o;
            switch (item.getString("type")) {
                case "video" -> items.add(new StreamInfoItem(item));
                case "channel" -> items.add(new ChannelInfoItem(item));
                case "playlist" -> items.add(new PlaylistInfoItem(item));
                default -> { }
            }
        }
        return items;
    }
}
