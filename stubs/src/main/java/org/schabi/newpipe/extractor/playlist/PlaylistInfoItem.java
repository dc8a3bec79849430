// Stand-in for the extractor library, which no registry here serves: only what the bridge calls.
package org.schabi.newpipe.extractor.playlist;

import java.util.List;

import com.grack.nanojson.JsonObject;
import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.InfoItem;

public class PlaylistInfoItem extends InfoItem {
    private final JsonObject playlist;

    /**
     * The library's constructor takes a service id, url and name, not a JSON object.
     */
    public PlaylistInfoItem(JsonObject playlist) {
        super(playlist.getString("title"), "https://www.youtube.com/playlist?list=" + playlist.getString("id"));
        this.playlist = playlist;
    }

    public List<Image> getThumbnails() {
        return Image.listFrom(playlist.getArray("thumbnails"));
    }

    public String getUploaderName() {
        return playlist.getString("uploader");
    }

    public long getStreamCount() {
        return playlist.getLong("streamCount", -1);
    }
}
