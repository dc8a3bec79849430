// Stand-in for the extractor library, which no registry here serves: only what the bridge calls.
package org.schabi.newpipe.extractor;

public class MediaFormat {
    private final String name;

    public MediaFormat(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
