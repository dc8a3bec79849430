// Stand-in for the extractor library, which no registry here serves: only what the bridge calls.
package org.schabi.newpipe.extractor.comments;

import java.io.IOException;

import org.schabi.newpipe.extractor.services.youtube.YoutubeService;

public class CommentsInfo {
    private final long commentsCount;

    private CommentsInfo(long commentsCount) {
        this.commentsCount = commentsCount;
    }

    public static CommentsInfo getInfo(YoutubeService service, String url) throws IOException {
        CommentsExtractor extractor = service.getCommentsExtractor(url);
        extractor.fetchPage();
        return new CommentsInfo(extractor.getCommentsCount());
    }

    public long getCommentsCount() {
        return commentsCount;
    }
}
