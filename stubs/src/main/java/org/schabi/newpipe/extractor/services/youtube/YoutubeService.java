// Stand-in for the extractor library, which no registry here serves: only what the bridge calls.
package org.schabi.newpipe.extractor.services.youtube;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.schabi.newpipe.extractor.comments.CommentsExtractor;
import org.schabi.newpipe.extractor.search.SearchExtractor;
import org.schabi.newpipe.extractor.stream.StreamExtractor;

public class YoutubeService {
    public StreamExtractor getStreamExtractor(String url) {
        return new StreamExtractor(url);
    }

    public SearchExtractor getSearchExtractor(String query) {
        return new SearchExtractor("https://www.youtube.com/results?search_query="
                + URLEncoder.encode(query, StandardCharsets.UTF_8));
    }

    /** Takes a video's watch?v= url; the comments are asked for on the same host. */
    public CommentsExtractor getCommentsExtractor(String url) {
        return new CommentsExtractor(url.replace("/watch?", "/comments?"));
    }
}
