// Stand-in for the extractor library, which no registry here serves: only what the bridge calls.
package org.schabi.newpipe.extractor;

import java.util.ArrayList;
import java.util.List;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;

public class Image {
    private final String url;
    private final int height;

    /**
     * No width or resolution level here, unlike the library's Image.
     */
    public Image(String url, int height) {
        this.url = url;
        this.height = height;
    }

    /** Images from the server's [{"url", "height"}] array; none when it is absent. */
    public static List<Image> listFrom(JsonArray array) {
        List<Image> images = new ArrayList<>();
        if (array != null) {
            for (Object o : array) {
                JsonObject image = (JsonObject) o;
                images.add(new Image(image.getString("url"), image.getInt("height")));
            }
        }
        return images;
    }

    public String getUrl() {
        return url;
    }

    public int getHeight() {
        return height;
    }
}
