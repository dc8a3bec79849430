// Stand-in for the extractor library, which no registry here serves: only what the bridge calls.
package org.schabi.newpipe.extractor.channel;

import java.util.List;

import com.grack.nanojson.JsonObject;
import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.InfoItem;

public class ChannelInfoItem extends InfoItem {
    private final JsonObject channel;

    public ChannelInfoItem(JsonObject channel) {
        super(channel.getString("title"), "https://www.youtube.com/channel/" + channel.getString("id"));
        this.channel = channel;
    }

    public List<Image> getThumbnails() {
        return Image.listFrom(channel.getArray("thumbnails"));
    }

    public long getSubscriberCount() {
        return channel.getLong("subscribers", -1);
    }
}
