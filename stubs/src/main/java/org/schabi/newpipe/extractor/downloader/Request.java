// Stand-in for the extractor library, which no registry here serves: only what the bridge calls.
package org.schabi.newpipe.extractor.downloader;

import java.util.List;
import java.util.Map;

public record Request(String httpMethod, String url, Map<String, List<String>> headers, byte[] dataToSend) {
}
