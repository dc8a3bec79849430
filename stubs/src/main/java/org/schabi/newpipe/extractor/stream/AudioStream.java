// Stand-in for the extractor library, which no registry here serves: only what the bridge calls.
package org.schabi.newpipe.extractor.stream;

import com.grack.nanojson.JsonObject;
import org.schabi.newpipe.extractor.MediaFormat;

/** Built from the server's {"url", "bitrate", "format"}. */
public class AudioStream {
    private final JsonObject stream;

    public AudioStream(JsonObject stream) {
        this.stream = stream;
    }

    public String getContent() {
        return stream.getString("url");
    }

    public int getAverageBitrate() {
        return stream.getInt("bitrate", -1);
    }

    public MediaFormat getFormat() {
        return new MediaFormat(stream.getString("format"));
    }
}
