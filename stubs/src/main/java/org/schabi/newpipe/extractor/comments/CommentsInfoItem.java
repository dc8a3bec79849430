// Stand-in for the extractor library, which no registry here serves: only what the bridge calls.
package org.schabi.newpipe.extractor.comments;

import java.util.List;

import com.grack.nanojson.JsonObject;
import org.schabi.newpipe.extractor.Image;
import org.schabi.newpipe.extractor.stream.Description;

/**
 * Unlike the library's class, which extends InfoItem, this stub has no getName or getUrl.
 */
public class CommentsInfoItem {
    private final JsonObject comment;

    public CommentsInfoItem(JsonObject comment) {
        this.comment = comment;
    }

    public String getCommentId() {
        return comment.getString("id");
    }

    public String getUploaderName() {
        return comment.getString("author");
    }

    public List<Image> getUploaderAvatars() {
        return Image.listFrom(comment.getArray("avatars"));
    }

    public Description getCommentText() {
        return new Description(comment.getString("text"));
    }

    public int getLikeCount() {
        return comment.getInt("likes", -1);
    }

    public String getTextualUploadDate() {
        return comment.getString("published");
    }
}
