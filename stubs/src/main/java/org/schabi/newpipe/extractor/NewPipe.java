// Stand-in for the extractor library, which no registry here serves: only what the bridge calls.
package org.schabi.newpipe.extractor;

import org.schabi.newpipe.extractor.downloader.Downloader;
import org.schabi.newpipe.extractor.localization.ContentCountry;
import org.schabi.newpipe.extractor.localization.Localization;

public final class NewPipe {
    private static Downloader downloader;

    private NewPipe() {
    }

    /**
     * Ignores localization and country, unlike the library, which keeps them.
     */
    public static void init(Downloader d, Localization localization, ContentCountry contentCountry) {
        downloader = d;
    }

    public static Downloader getDownloader() {
        return downloader;
    }
}
