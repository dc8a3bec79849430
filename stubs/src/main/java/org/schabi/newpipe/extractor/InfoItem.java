// Stand-in for the extractor library, which no registry here serves: only what the bridge calls.
package org.schabi.newpipe.extractor;

public class InfoItem {
    private final String name;
    private final String url;

    public InfoItem(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
