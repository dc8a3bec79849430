// Stand-in for the extractor library, which no registry here serves: only what the bridge calls.
package org.schabi.newpipe.extractor.stream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.grack.nanojson.JsonParserException;
import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.NewPipe;

/** One video's page: the server's video object, its related ids expanded into videos. */
public class StreamExtractor {
    private final String url;
    private JsonObject video;

    /**
     * The library's StreamExtractor is abstract and is built from a service and a link handler;
     * this stub is concrete and takes only the url.
     */
    public StreamExtractor(String url) {
        this.url = url;
    }

    /**
     * Each call downloads again, unlike the library, which skips the fetch once the page is
     * fetched.
     */
    public void fetchPage() throws IOException {
        try {
            video = JsonParser.object().from(NewPipe.getDownloader().get(url).responseBody());
        } catch (JsonParserException e) {
            throw new IOException(e);
        }
    }

    public String getName() {
        return video.getString("title");
    }

    public Description getDescription() {
        return new Description(video.getString("description"));
    }

    public String getUploaderName() {
        return video.getString("uploader");
    }

    public List<Image> getUploaderAvatars() {
        return Image.listFrom(video.getArray("uploaderAvatars"));
    }

    public long getUploaderSubscriberCount() {
        return video.getLong("subscribers", -1);
    }

    public long getViewCount() {
        return video.getLong("views", -1);
    }

    public long getLikeCount() {
        return video.getLong("likes", -1);
    }

    public String getTextualUploadDate() {
        return video.getString("uploadDate");
    }

    /** "" unless the video is live. */
    public String getHlsUrl() {
        return video.getString("hls", "");
    }

    public List<VideoStream> getVideoStreams() {
        return videoStreams(false);
    }

    public List<VideoStream> getVideoOnlyStreams() {
        return videoStreams(true);
    }

    private List<VideoStream> videoStreams(boolean videoOnly) {
        List<VideoStream> streams = new ArrayList<>();
        for (Object o : video.getArray("videoStreams")) {
            VideoStream stream = new VideoStream((JsonObject) o);
            if (stream.isVideoOnly() == videoOnly) streams.add(stream);
        }
        return streams;
    }

    public List<AudioStream> getAudioStreams() {
        List<AudioStream> streams = new ArrayList<>();
        for (Object o : video.getArray("audioStreams")) {
            streams.add(new AudioStream((JsonObject) o));
        }
        return streams;
    }

    public ListExtractor.InfoItemsPage<InfoItem> getRelatedItems() {
        List<InfoItem> items = new ArrayList<>();
        for (Object o : video.getArray("related")) {
            items.add(new StreamInfoItem((JsonObject) o));
        }
        return new ListExtractor.InfoItemsPage<>(items, null);
    }
}
