// Stand-in for the extractor library, which no registry here serves: only what the bridge calls.
package org.schabi.newpipe.extractor.stream;

public class Description {
    private final String content;

    public Description(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
