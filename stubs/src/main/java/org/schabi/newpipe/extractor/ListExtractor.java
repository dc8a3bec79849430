// Stand-in for the extractor library, which no registry here serves: only what the bridge calls.
package org.schabi.newpipe.extractor;

import java.io.IOException;
import java.util.List;

import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.grack.nanojson.JsonParserException;

/** A list the server hands out a page at a time: {"items": [...], "nextPage": N}. */
public abstract class ListExtractor<T> {
    private final String url;
    private InfoItemsPage<T> initialPage;

    protected ListExtractor(String url) {
        this.url = url;
    }

    /** Builds one page's items from the server's answer. */
    protected abstract List<T> itemsOf(JsonObject json);

    public void fetchPage() throws IOException {
        initialPage = getPage(new Page(url, null));
    }

    public InfoItemsPage<T> getInitialPage() {
        return initialPage;
    }

    public InfoItemsPage<T> getPage(Page page) throws IOException {
        JsonObject json;
        try {
            json = JsonParser.object().from(NewPipe.getDownloader().get(page.getUrl()).responseBody());
        } catch (JsonParserException e) {
            throw new IOException(e);
        }
        Page next = null;
        if (json.has("nextPage")) {
            String number = String.valueOf(json.getInt("nextPage"));
            next = new Page(page.getUrl().replaceAll("&page=\\d+$", "") + "&page=" + number, number);
        }
        return new InfoItemsPage<>(itemsOf(json), next);
    }

    public static class InfoItemsPage<T> {
        private final List<T> items;
        private final Page nextPage;

        public InfoItemsPage(List<T> items, Page nextPage) {
            this.items = items;
            this.nextPage = nextPage;
        }

        public List<T> getItems() {
            return items;
        }

        /** null on the last page. */
        public Page getNextPage() {
            return nextPage;
        }
    }
}
