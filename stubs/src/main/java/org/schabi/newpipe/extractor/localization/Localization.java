// Stand-in for the extractor library, which no registry here serves: only what the bridge calls.
package org.schabi.newpipe.extractor.localization;

public class Localization {
    public static final Localization DEFAULT = new Localization();
}
