// Stand-in for the extractor library, which no registry here serves: only what the bridge calls.
package org.schabi.newpipe.extractor.stream;

import java.util.List;

import com.grack.nanojson.JsonObject;
import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.InfoItem;

/** A video in a list, built from the server's video object. */
public class StreamInfoItem extends InfoItem {
    private final JsonObject video;

    public StreamInfoItem(JsonObject video) {
        super(video.getString("title"), "https://www.youtube.com/watch?v=" + video.getString("id"));
        this.video = video;
    }

    public List<Image> getThumbnails() {
        return Image.listFrom(video.getArray("thumbnails"));
    }

    public long getViewCount() {
        return video.getLong("views", -1);
    }

    public long getDuration() {
        return video.getLong("duration", -1);
    }

    public String getTextualUploadDate() {
        return video.getString("uploadDate");
    }

    public String getUploaderName() {
        return video.getString("uploader");
    }

    public List<Image> getUploaderAvatars() {
        return Image.listFrom(video.getArray("uploaderAvatars"));
    }
}
