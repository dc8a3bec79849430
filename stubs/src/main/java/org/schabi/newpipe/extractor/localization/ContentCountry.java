// Stand-in for the extractor library, which no registry here serves: only what the bridge calls.
package org.schabi.newpipe.extractor.localization;

public class ContentCountry {
    /**
     * The code is dropped here; the library's ContentCountry keeps it.
     */
    public ContentCountry(String countryCode) {
    }
}
