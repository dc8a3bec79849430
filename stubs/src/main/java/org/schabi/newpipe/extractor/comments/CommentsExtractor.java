// Stand-in for the extractor library, which no registry here serves: only what the bridge calls.
package org.schabi.newpipe.extractor.comments;

import java.util.ArrayList;
import java.util.List;

import com.grack.nanojson.JsonObject;
import org.schabi.newpipe.extractor.ListExtractor;

/** A video's comments: {"commentCount": N, "items": [...], "nextPage": N}. */
public class CommentsExtractor extends ListExtractor<CommentsInfoItem> {
    private long commentsCount = -1;

    public CommentsExtractor(String url) {
        super(url);
    }

    @Override
    protected List<CommentsInfoItem> itemsOf(JsonObject json) {
        commentsCount = json.getLong("commentCount", -1);
        List<CommentsInfoItem> items = new ArrayList<>();
        for (Object o : json.getArray("items")) {
            items.add(new CommentsInfoItem((JsonObject) o));
        }
        return items;
    }

    public long getCommentsCount() {
        return commentsCount;
    }
}
