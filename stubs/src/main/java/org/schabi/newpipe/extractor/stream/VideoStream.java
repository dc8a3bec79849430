// Stand-in for the extractor library, which no registry here serves: only what the bridge calls.
package org.schabi.newpipe.extractor.stream;

import com.grack.nanojson.JsonObject;
import org.schabi.newpipe.extractor.MediaFormat;

/** Built from the server's {"url", "resolution", "format", "videoOnly"}. */
public class VideoStream {
    private final JsonObject stream;

    public VideoStream(JsonObject stream) {
        this.stream = stream;
    }

    public String getContent() {
        return stream.getString("url");
    }

    public String getResolution() {
        return stream.getString("resolution");
    }

    public MediaFormat getFormat() {
        return new MediaFormat(stream.getString("format"));
    }

    public boolean isVideoOnly() {
        return stream.getBoolean("videoOnly");
    }
}
