/*
 * Runs a line-based command loop on standard input, using the NewPipe extractor's YouTube service,
 * and answers each command on standard output with JSON or plain text followed by a "---END---"
 * line. main initializes the extractor once, then routes each trimmed line by its prefix: comment
 * pages, search pages, live figures, or one of two reflection probes. Any other line is taken as a
 * video id and answered with that video's full details. serializeSearchPage and
 * serializeCommentsPage build their JSON by hand through escape and emit a pipe-joined nextToken,
 * which a caller sends back in COMMENTS_NEXT or SEARCH_NEXT to get the following page. Blank lines
 * get no reply, and "exit" ends the loop.
 */
package org.schabi.newpipe.cli;

import java.io.PrintStream;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Pattern;

import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.ServiceList;
import org.schabi.newpipe.extractor.comments.CommentsExtractor;
import org.schabi.newpipe.extractor.comments.CommentsInfoItem;
import org.schabi.newpipe.extractor.localization.Localization;
import org.schabi.newpipe.extractor.search.SearchExtractor;

/**
 * All members are static; main owns the loop, and the private helpers only turn extractor results
 * into reply text.
 */
public class Main {
    // Control characters that escape()'s replaces leave, to be written as JSON unicode escapes
    private static final Pattern CONTROL_CHARS = Pattern.compile("[\\x00-\\x1f]");

    /**
     * The reading process can split replies on "---END---" because every branch, each catch
     * included, prints that line last, so a failed command still closes its reply. Exceptions from
     * a command are caught inside its own branch, so the loop keeps running.
     */
    public static void main(String[] args) {
        try {
            // Autoflush is on, so each println reaches the pipe at once instead of waiting in a
            // buffer, and UTF-8 keeps titles and comments in any script intact. If this
            // encoding-name constructor throws, the empty catch absorbs it and System.out stays as
            // it was.
            System.setOut(new PrintStream(System.out, true, "UTF-8"));
            System.setIn(new java.io.DataInputStream(System.in));
        } catch (Exception e) { /* ignore */ }

        // The banner and its terminator go out before NewPipe.init, so the banner does not mean
        // the extractor is ready; commands are still only read after init, because init comes
        // before the loop.
        System.out.println("READY");
        System.out.println("---END---");
        
        // This must run before any ServiceList.YouTube call below. The downloader, the default
        // localization and the "US" content country are shared by every command for the life of
        // the process.
        NewPipe.init(new SimpleDownloader(), Localization.DEFAULT, new org.schabi.newpipe.extractor.localization.ContentCountry("US"));

        // Closing the scanner at the end also closes System.in. End of input ends the loop just as
        // "exit" does.
        try (Scanner scanner = new Scanner(System.in, "UTF-8")) {
            while (scanner.hasNextLine()) {
                // Because the line is trimmed first, a bare "COMMENTS" with no argument fails
                // every prefix test, since each test needs the trailing space. The line then falls
                // through and is treated as a video id.
                String input = scanner.nextLine().trim();
                if (input.isEmpty()) continue;
                if (input.equals("exit")) break;

                // Each prefix is compared with its trailing space, so "COMMENTS_NEXT ..." does not
                // match "COMMENTS " and the branch order does not matter. The same holds for TEST
                // versus TEST_RELATED and for SEARCH versus SEARCH_NEXT.
                if (input.startsWith("COMMENTS ")) {
                    // 9 is the length of "COMMENTS ", so only the id remains; the id is pasted
                    // into a watch URL without any check.
                    String videoId = input.substring(9).trim();
                    String videoUrl = "https://www.youtube.com/watch?v=" + videoId;
                    try {
                        CommentsExtractor commentsExtractor = ServiceList.YouTube.getCommentsExtractor(videoUrl);
                        // fetchPage is called before getInitialPage, which reads from the fetched
                        // data.
                        commentsExtractor.fetchPage();
                        ListExtractor.InfoItemsPage<CommentsInfoItem> page = commentsExtractor.getInitialPage();
                        
                        // -1 stands for an unknown count: if getCommentsCount throws, the reply
                        // still carries the comments, with commentCount set to -1.
                        long commentCount = -1;
                        try { commentCount = commentsExtractor.getCommentsCount(); } catch(Exception e){}

                        // videoUrl goes into the nextToken so that a later COMMENTS_NEXT can
                        // rebuild the extractor for the same video.
                        System.out.println(serializeCommentsPage(page, commentCount, videoUrl));
                        System.out.println("---END---");
                    } catch (Exception e) {
                        // escape turns a null exception message into "", so the reply is still
                        // valid JSON of the form {"error": ""}.
                        System.out.println("{\"error\": \"" + escape(e.getMessage()) + "\"}");
                        System.out.println("---END---");
                    }
                    continue;
                } else if (input.startsWith("TEST ")) {
                    // This is a probe whose reply is plain text, not JSON. It lists the names of
                    // CommentsInfo methods that contain "count" in any letter case, then prints
                    // the result of getCommentsCount if such a public method exists.
                    String videoId = input.substring(5).trim();
                    String videoUrl = "https://www.youtube.com/watch?v=" + videoId;
                    try {
                        // Inspect CommentsInfo for count
                        org.schabi.newpipe.extractor.comments.CommentsInfo info = 
                            org.schabi.newpipe.extractor.comments.CommentsInfo.getInfo(ServiceList.YouTube, videoUrl);
                        
                        // Heuristic to find count in CommentsInfo
                        java.lang.reflect.Method[] methods = info.getClass().getMethods();
                        for(java.lang.reflect.Method m : methods) {
                            if(m.getName().toLowerCase().contains("count")) {
                                System.out.println("Method: " + m.getName());
                            }
                        }
                        
                        // Try direct getCommentsCount if support exists
                        try {
                            // getMethod throws when the method is absent, and the empty catch then
                            // simply leaves out the CommentCount line.
                            System.out.println("CommentCount: " + info.getClass().getMethod("getCommentsCount").invoke(info));
                        } catch(Exception e){}
                        
                        System.out.println("---END---");
                    } catch(Exception e) {
                        // The stack trace goes to standard error, so standard output carries only
                        // the terminator for this reply.
                        e.printStackTrace();
                        System.out.println("---END---");
                    }
                    continue;
                } else if (input.startsWith("TEST_RELATED ")) {
                     // 13 is the length of "TEST_RELATED ". This probe prints, as plain text, the
                     // extractor's public method names that contain "page" or "related". It then
                     // prints the runtime class of getRelatedItems() and that class's method names
                     // that contain "page" or "next".
                     String videoId = input.substring(13).trim();
                     String videoUrl = "https://www.youtube.com/watch?v=" + videoId;
                     try {
                        org.schabi.newpipe.extractor.stream.StreamExtractor extractor = ServiceList.YouTube.getStreamExtractor(videoUrl);
                        extractor.fetchPage();
                        
                        // 1. Check StreamExtractor methods for page/related
                        System.out.println("=== StreamExtractor methods ===");
                        for(java.lang.reflect.Method m : extractor.getClass().getMethods()) {
                            if(m.getName().toLowerCase().contains("page") || m.getName().toLowerCase().contains("related")) {
                                System.out.println(m.getName());
                            }
                        }
                        
                        // 2. Check RelatedItems class
                        System.out.println("=== RelatedItems class ===");
                        // The result is typed as Object, so it is only used through reflection; a
                        // null result prints the heading with nothing under it.
                        Object related = extractor.getRelatedItems();
                        if(related != null) {
                            System.out.println(related.getClass().getName());
                            for(java.lang.reflect.Method m : related.getClass().getMethods()) {
                                if(m.getName().toLowerCase().contains("page") || m.getName().toLowerCase().contains("next")) {
                                    System.out.println(m.getName());
                                }
                            }
                        }
                        System.out.println("---END---");
                     } catch(Exception e) {
                        e.printStackTrace();
                        System.out.println("---END---");
                     }
                     continue;
                } else if (input.startsWith("COMMENTS_NEXT ")) {
                    // 14 is the length of "COMMENTS_NEXT ". The limit of 3 keeps any further "|"
                    // inside the third field. With a positive limit, empty fields are kept, so
                    // "u||v" gives ["u", "", "v"] and the empty id is passed on as "" rather than
                    // null.
                    String[] parts = input.substring(14).trim().split("\\|", 3);
                    // Fewer than two fields answers an error, so the caller still gets "---END---".
                    if (parts.length >= 2) {
                        String nextUrl = parts[0];
                        String nextId = parts[1];
                        // Tokens built by serializeCommentsPage have three fields. When only two
                        // arrive, the page URL itself is used to build the extractor.
                        String videoUrl = parts.length > 2 ? parts[2] : nextUrl;
                        try {
                            // Unlike the COMMENTS branch, no fetchPage call comes before getPage;
                            // the page is rebuilt only from the token's url and id.
                            org.schabi.newpipe.extractor.Page nextPageReq = new org.schabi.newpipe.extractor.Page(nextUrl, nextId);
                            CommentsExtractor commentsExtractor = ServiceList.YouTube.getCommentsExtractor(videoUrl);
                            ListExtractor.InfoItemsPage<CommentsInfoItem> page = commentsExtractor.getPage(nextPageReq);
                            // -1 is passed because this follow-up path does not read the total
                            // comment count.
                            System.out.println(serializeCommentsPage(page, -1, videoUrl));
                            System.out.println("---END---");
                        } catch (Exception e) {
                            System.out.println("{\"error\": \"" + escape(e.getMessage()) + "\"}");
                            System.out.println("---END---");
                        }
                    } else {
                        System.out.println("{\"error\": \"Invalid nextToken\"}");
                        System.out.println("---END---");
                    }
                    continue;
                } else if (input.startsWith("SEARCH ")) {
                    // 7 is the length of "SEARCH "; the rest of the line, inner spaces included,
                    // is the query.
                    String query = input.substring(7).trim();
                    try {
                        SearchExtractor searchExtractor = ServiceList.YouTube.getSearchExtractor(query);
                        searchExtractor.fetchPage();
                        ListExtractor.InfoItemsPage<InfoItem> page = searchExtractor.getInitialPage();
                        System.out.println(serializeSearchPage(page, query));
                        System.out.println("---END---");
                    } catch (Exception e) {
                        System.out.println("{\"error\": \"" + escape(e.getMessage()) + "\"}");
                        System.out.println("---END---");
                    }
                    continue;
                } else if (input.startsWith("SEARCH_NEXT ")) {
                    // 12 is the length of "SEARCH_NEXT ". parts[0] always exists because split
                    // returns at least one element, so only the id and the query need defaults.
                    String[] parts = input.substring(12).trim().split("\\|", 3);
                    String nextUrl = parts[0];
                    String nextId = parts.length > 1 ? parts[1] : ""; // ID may be empty
                    String query = parts.length > 2 ? parts[2] : "";
                    try {
                        // Unlike COMMENTS_NEXT, an empty id is turned into null before the Page is
                        // built.
                        org.schabi.newpipe.extractor.Page nextPageReq = new org.schabi.newpipe.extractor.Page(nextUrl, nextId.isEmpty() ? null : nextId);
                        // The query from the token recreates the same search, and the Page is then
                        // applied to it; a token without a query searches for "".
                        SearchExtractor searchExtractor = ServiceList.YouTube.getSearchExtractor(query);
                        ListExtractor.InfoItemsPage<InfoItem> page = searchExtractor.getPage(nextPageReq);
                        System.out.println(serializeSearchPage(page, query));
                        System.out.println("---END---");
                    } catch (Exception e) {
                        System.out.println("{\"error\": \"" + escape(e.getMessage()) + "\"}");
                        System.out.println("---END---");
                    }
                    continue;
                } else if (input.startsWith("LIVE_STATS ")) {
                    // 11 is the length of "LIVE_STATS ". Each figure is read on its own, so one
                    // failure only leaves that field at -1 or "". The view count is reported as
                    // concurrentViewers and the textual upload date as startedAt, and the JSON is
                    // printed across several lines.
                    String videoId = input.substring(11).trim();
                    String videoUrl = "https://www.youtube.com/watch?v=" + videoId;
                    try {
                        org.schabi.newpipe.extractor.stream.StreamExtractor extractor = ServiceList.YouTube.getStreamExtractor(videoUrl);
                        extractor.fetchPage();
                        
                        long viewCount = -1;
                        try { viewCount = extractor.getViewCount(); } catch (Exception e) {}
                        
                        long likeCount = -1;
                        try { likeCount = extractor.getLikeCount(); } catch (Exception e) {}
                        
                        String uploadDate = "";
                        try { uploadDate = extractor.getTextualUploadDate(); } catch (Exception e) {}
                        
                        System.out.println("{");
                        System.out.println("  \"concurrentViewers\": " + viewCount + ",");
                        System.out.println("  \"likes\": " + likeCount + ",");
                        System.out.println("  \"startedAt\": \"" + escape(uploadDate) + "\"");
                        System.out.println("}");
                        System.out.println("---END---");
                    } catch (Exception e) {
                        System.out.println("{\"error\": \"" + escape(e.getMessage()) + "\"}");
                        System.out.println("---END---");
                    }
                    continue;
                }

                // A line that matched no prefix is sent to the extractor as a video id; if that
                // fails, the reply is an error object rather than silence.
                String videoId = input;
                String videoUrl = "https://www.youtube.com/watch?v=" + videoId;
                
                try {
                    org.schabi.newpipe.extractor.stream.StreamExtractor extractor = ServiceList.YouTube.getStreamExtractor(videoUrl);
                    extractor.fetchPage();
                    
                    // Extract stream URL
                    String finalUrl = "";
                    // An HLS URL wins when present. Otherwise the first entry of getVideoStreams
                    // is used, and if both are missing the request ends with "No streams found"
                    // below.
                    String hlsUrl = extractor.getHlsUrl();
                    if (hlsUrl != null && !hlsUrl.isEmpty()) {
                        finalUrl = hlsUrl;
                    } else {
                        List<org.schabi.newpipe.extractor.stream.VideoStream> videoStreams = extractor.getVideoStreams();
                        if (videoStreams != null && !videoStreams.isEmpty()) {
                            finalUrl = videoStreams.get(0).getContent();
                        }
                    }
                    
                    // Build video streams JSON
                    StringBuilder streamsJson = new StringBuilder();
                    streamsJson.append("\"videoStreams\": [");
                    // firstVs is shared by both loops, so muxed and video-only streams go into one
                    // "videoStreams" array with commas only between entries. For example, two
                    // muxed streams and one video-only stream give three objects and two commas.
                    boolean firstVs = true;
                    List<org.schabi.newpipe.extractor.stream.VideoStream> videoStreams = extractor.getVideoStreams();
                    if (videoStreams != null) {
                        for (org.schabi.newpipe.extractor.stream.VideoStream vs : videoStreams) {
                            if (!firstVs) streamsJson.append(",");
                            firstVs = false;
                            streamsJson.append("{")
                                .append("\"url\":\"").append(escape(vs.getContent())).append("\",")
                                .append("\"resolution\":\"").append(escape(vs.getResolution())).append("\",")
                                .append("\"format\":\"").append(escape(vs.getFormat().getName())).append("\",")
                                .append("\"videoOnly\":").append(vs.isVideoOnly())
                                .append("}");
                        }
                    }
                    // Also add video-only streams
                    List<org.schabi.newpipe.extractor.stream.VideoStream> videoOnlyStreams = extractor.getVideoOnlyStreams();
                    if (videoOnlyStreams != null) {
                        for (org.schabi.newpipe.extractor.stream.VideoStream vs : videoOnlyStreams) {
                            if (!firstVs) streamsJson.append(",");
                            firstVs = false;
                            streamsJson.append("{")
                                .append("\"url\":\"").append(escape(vs.getContent())).append("\",")
                                .append("\"resolution\":\"").append(escape(vs.getResolution())).append("\",")
                                .append("\"format\":\"").append(escape(vs.getFormat().getName())).append("\",")
                                .append("\"videoOnly\":").append(vs.isVideoOnly())
                                .append("}");
                        }
                    }
                    streamsJson.append("],");
                    
                    // Build audio streams JSON
                    streamsJson.append("\"audioStreams\": [");
                    boolean firstAs = true;
                    List<org.schabi.newpipe.extractor.stream.AudioStream> audioStreams = extractor.getAudioStreams();
                    if (audioStreams != null) {
                        for (org.schabi.newpipe.extractor.stream.AudioStream as : audioStreams) {
                            if (!firstAs) streamsJson.append(",");
                            firstAs = false;
                            streamsJson.append("{")
                                .append("\"url\":\"").append(escape(as.getContent())).append("\",")
                                .append("\"bitrate\":\"").append(as.getAverageBitrate()).append("\",")
                                .append("\"format\":\"").append(escape(as.getFormat().getName())).append("\"")
                                .append("}");
                        }
                    }
                    // Leaves a trailing comma; it is removed before printing.
                    streamsJson.append("],");
                    
                    // This check comes after the stream JSON is built, so that work is thrown away
                    // on this path; continue skips the rest and goes back to reading input.
                    if (finalUrl.isEmpty()) {
                        System.out.println("{\"error\": \"No streams found\"}");
                        System.out.println("---END---");
                        continue;
                    }

                    // The first avatar in the list is used, and any failure leaves "" in the
                    // reply.
                    String authorAvatar = "";
                    try {
                        List<org.schabi.newpipe.extractor.Image> avatars = extractor.getUploaderAvatars();
                        if (avatars != null && !avatars.isEmpty()) {
                            authorAvatar = avatars.get(0).getUrl();
                        }
                    } catch (Exception e) { /* ignore */ }

                    // Like the other counts, likes and subscribers stay -1 when they cannot be read.
                    long likes = -1;
                    try { likes = extractor.getLikeCount(); } catch (Exception e) { /* ignore */ }

                    long subs = -1;
                    try { subs = extractor.getUploaderSubscriberCount(); } catch (Exception e) { /* ignore */ }

                    // This value is always -1 in this reply; nothing below changes it.
                    long commentCount = -1;
                    // Comment count is retrieved separately via the COMMENTS command
                    
                    // Related Videos - first page only
                    StringBuilder relatedJson = new StringBuilder("[");
                    // Any failure here leaves relatedJson as a partial array; the "]" below still
                    // closes it. Items that are not streams (for example playlists) are skipped.
                    try {
                        // Use reflection to call getItems() directly on the collector
                        Object relatedCollector = extractor.getRelatedItems();
                        if (relatedCollector != null) {
                            // getItems is looked up on the runtime class. A collector without that
                            // public method throws into the catch below, and relatedVideos then
                            // comes out as [].
                            java.lang.reflect.Method getItemsMethod = relatedCollector.getClass().getMethod("getItems");
                            List<?> items = (List<?>) getItemsMethod.invoke(relatedCollector);
                            
                            boolean first = true;
                            for (Object item : items) {
                                if (item instanceof org.schabi.newpipe.extractor.stream.StreamInfoItem) {
                                    org.schabi.newpipe.extractor.stream.StreamInfoItem s = 
                                        (org.schabi.newpipe.extractor.stream.StreamInfoItem) item;
                                    // first tracks only the items actually written, so skipped
                                    // non-stream items never leave a stray comma.
                                    if (!first) relatedJson.append(",");
                                    first = false;
                                    
                                    String thumb = "";
                                    try {
                                        List<org.schabi.newpipe.extractor.Image> thumbnails = s.getThumbnails();
                                        if (thumbnails != null && !thumbnails.isEmpty()) thumb = thumbnails.get(0).getUrl();
                                    } catch (Exception e) { }
                                    
                                    long itemViews = -1;
                                    try { itemViews = s.getViewCount(); } catch (Exception e) { }
                                    
                                    long itemDuration = -1;
                                    try { itemDuration = s.getDuration(); } catch (Exception e) { }
                                    
                                    String itemPublished = "";
                                    try { itemPublished = s.getTextualUploadDate(); } catch (Exception e) { }
                                    
                                    relatedJson.append("{");
                                    relatedJson.append("\"title\":\"").append(escape(s.getName())).append("\",");
                                    relatedJson.append("\"url\":\"").append(escape(s.getUrl())).append("\",");
                                    relatedJson.append("\"author\":\"").append(escape(s.getUploaderName())).append("\",");
                                    relatedJson.append("\"thumbnail\":\"").append(escape(thumb)).append("\",");
                                    relatedJson.append("\"views\":").append(itemViews).append(",");
                                    relatedJson.append("\"duration\":").append(itemDuration).append(",");
                                    relatedJson.append("\"publishedText\":\"").append(escape(itemPublished)).append("\"");
                                    relatedJson.append("}");
                                }
                            }
                        }
                    } catch (Exception e) { /* ignore - related items optional */ }
                    relatedJson.append("]");

                    System.out.println("{");
                    // Title, description and view count are read without a fallback, so a failure
                    // in any of them turns the whole reply into an error object.
                    System.out.println("  \"url\": \"" + escape(finalUrl) + "\",");
                    System.out.println("  \"title\": \"" + escape(extractor.getName()) + "\",");
                    System.out.println("  \"description\": \"" + escape(extractor.getDescription().getContent()) + "\",");
                    System.out.println("  \"author\": \"" + escape(extractor.getUploaderName()) + "\",");
                    System.out.println("  \"authorAvatar\": \"" + escape(authorAvatar) + "\",");
                    System.out.println("  \"views\": " + extractor.getViewCount() + ",");
                    System.out.println("  \"likes\": " + likes + ",");
                    System.out.println("  \"subscriberCount\": " + subs + ",");
                    
                    System.out.println("  \"commentCount\": " + commentCount + ",");
                    
                    // relatedJson is always a closed array here, because its "]" is appended after
                    // the try.
                    System.out.println("  \"relatedVideos\": " + relatedJson + ",");
                    
                    // The ",$" pattern removes only the comma left after audioStreams. Example:
                    // `..."audioStreams": [],` becomes `..."audioStreams": []`.
                    System.out.println("  " + streamsJson.toString().replaceAll(",$", "")); // remove trailing comma
                    System.out.println("}");
                    System.out.println("---END---");
                } catch (Exception e) {
                    System.out.println("{\"error\": \"" + escape(e.getMessage()) + "\"}");
                    System.out.println("---END---");
                }
            }
        }
    }

    /**
     * Builds {"videos": [...], "nextToken": "..."}, writing one object per stream, channel or
     * playlist item and dropping all other item types. Fields start at "" or -1, so a failure
     * inside the typed block still writes the item with whatever was read before it. title and url
     * are escaped up front and outside the try, so an exception from getName or getUrl leaves this
     * method and becomes the caller's error reply.
     */
    private static String serializeSearchPage(ListExtractor.InfoItemsPage<InfoItem> page, String query) {
        StringBuilder json = new StringBuilder("{");
        json.append("\"videos\": [");
        boolean first = true;
        for (InfoItem item : page.getItems()) {
            String id = "";
            String type = "";
            String title = escape(item.getName());
            String url = escape(item.getUrl());
            String thumb = "";
            String author = "";
            String authorAvatar = "";
            long views = -1;
            long duration = -1;
            String publishedText = "";

            try {
                if (item instanceof org.schabi.newpipe.extractor.stream.StreamInfoItem) {
                    type = "stream";
                    org.schabi.newpipe.extractor.stream.StreamInfoItem s = (org.schabi.newpipe.extractor.stream.StreamInfoItem) item;
                    String rawUrl = s.getUrl();
                    if (rawUrl != null && rawUrl.contains("v=")) {
                         id = rawUrl.substring(rawUrl.indexOf("v=") + 2);
                         if(id.contains("&")) id = id.substring(0, id.indexOf("&"));
                    }
                    // Get best thumbnail (highest resolution)
                    List<org.schabi.newpipe.extractor.Image> imgs = s.getThumbnails();
                    if (imgs != null && !imgs.isEmpty()) {
                        // Find image with largest height
                        org.schabi.newpipe.extractor.Image best = imgs.get(0);
                        for (org.schabi.newpipe.extractor.Image img : imgs) {
                            if (img.getHeight() > best.getHeight()) best = img;
                        }
                        thumb = best.getUrl();
                    }
                    try { views = s.getViewCount(); } catch (Exception e) { /* ignore */ }
                    try { duration = s.getDuration(); } catch (Exception e) { /* ignore */ }
                    
                    // Author info
                    author = escape(s.getUploaderName());
                    List<org.schabi.newpipe.extractor.Image> avatars = s.getUploaderAvatars();
                    if (avatars != null && !avatars.isEmpty()) {
                        authorAvatar = avatars.get(0).getUrl();
                    }
                    try { publishedText = s.getTextualUploadDate(); } catch (Exception e) { /* ignore */ }
                    
                } else if (item instanceof org.schabi.newpipe.extractor.channel.ChannelInfoItem) {
                    type = "channel";
                    org.schabi.newpipe.extractor.channel.ChannelInfoItem c = (org.schabi.newpipe.extractor.channel.ChannelInfoItem) item;
                    // The id is the url as the item gives it; it is escaped once when written.
                    id = c.getUrl();
                    List<org.schabi.newpipe.extractor.Image> imgs = c.getThumbnails();
                    if (imgs != null && !imgs.isEmpty()) thumb = imgs.get(0).getUrl();
                    // author reuses the title, which is already escaped, and views below holds the
                    // subscriber count for channels.
                    author = title;
                    try { views = c.getSubscriberCount(); } catch (Exception e) { /* ignore */ }
                    
                } else if (item instanceof org.schabi.newpipe.extractor.playlist.PlaylistInfoItem) {
                    type = "playlist";
                    org.schabi.newpipe.extractor.playlist.PlaylistInfoItem p = (org.schabi.newpipe.extractor.playlist.PlaylistInfoItem) item;
                    String rawUrl = p.getUrl();
                    if (rawUrl != null && rawUrl.contains("list=")) {
                         // 5 is the length of "list=", so "...playlist?list=PL1&index=2" gives
                         // "PL1".
                         id = rawUrl.substring(rawUrl.indexOf("list=") + 5);
                         if(id.contains("&")) id = id.substring(0, id.indexOf("&"));
                    }
                    List<org.schabi.newpipe.extractor.Image> imgs = p.getThumbnails();
                    if (imgs != null && !imgs.isEmpty()) thumb = imgs.get(0).getUrl();
                    author = escape(p.getUploaderName());
                    // For playlists, views holds the stream count.
                    try { views = p.getStreamCount(); } catch (Exception e) { /* ignore */ }
                } else {
                    // continue inside the try moves on to the next item and skips the write below,
                    // so unknown item types are left out of the array.
                    continue;
                }
            } catch (Exception e) {
                // Continue with defaults
            }

            // first is cleared only when an item is written, so skipped items never produce a
            // leading or doubled comma.
            if (!first) json.append(",");
            first = false;
            
            json.append("{");
            // A written item always went through one of the three typed branches, whose first step
            // sets type to a fixed word, so type needs no escape.
            json.append("\"type\":\"").append(type).append("\",");
            json.append("\"id\":\"").append(escape(id)).append("\",");
            json.append("\"title\":\"").append(title).append("\",");
            json.append("\"url\":\"").append(url).append("\",");
            json.append("\"thumbnail\":\"").append(escape(thumb)).append("\",");
            json.append("\"author\":\"").append(author).append("\",");
            json.append("\"authorAvatar\":\"").append(escape(authorAvatar)).append("\",");
            json.append("\"views\":").append(views).append(",");
            json.append("\"duration\":").append(duration).append(",");
            json.append("\"publishedText\":\"").append(escape(publishedText)).append("\"");
            json.append("}");
        }
        json.append("],");
        
        // The token is url|id|query, with null parts written as "", for example "u||cats". It is
        // "" when there is no next page, so an empty token marks the last page. Because the token
        // is escaped into JSON, it must be unescaped before it is sent back in SEARCH_NEXT.
        String nextToken = "";
        if (page.getNextPage() != null) {
            String nextUrl = page.getNextPage().getUrl();
            String nextId = page.getNextPage().getId();
            if (nextUrl == null) nextUrl = "";
            if (nextId == null) nextId = "";
            nextToken = nextUrl + "|" + nextId + "|" + query;
        }
        json.append("\"nextToken\":\"").append(escape(nextToken)).append("\"");
        json.append("}");
        return json.toString();
    }

    /**
     * Builds {"commentCount": n, "comments": [...], "nextToken": "..."} from one comment page.
     * commentCount is written exactly as given, so -1 passes through as unknown.
     */
    private static String serializeCommentsPage(ListExtractor.InfoItemsPage<CommentsInfoItem> page, long commentCount, String videoUrl) {
        StringBuilder json = new StringBuilder("{");
        json.append("\"commentCount\": ").append(commentCount).append(",");
        json.append("\"comments\": [");
        boolean first = true;
        for (CommentsInfoItem item : page.getItems()) {
            if (!first) json.append(",");
            first = false;
            json.append("{");
            json.append("\"id\":\"").append(escape(item.getCommentId())).append("\",");
            json.append("\"author\":\"").append(escape(item.getUploaderName())).append("\",");
            
            String avatar = "";
            // get(0) on an empty list throws and is caught like any other failure, leaving avatar
            // as "".
            try { avatar = item.getUploaderAvatars().get(0).getUrl(); } catch(Exception e){}
            json.append("\"authorAvatar\":\"").append(escape(avatar)).append("\",");
            
            // getCommentText().getContent() has no fallback; if it throws, the method ends and the
            // caller answers with an error object.
            json.append("\"text\":\"").append(escape(item.getCommentText().getContent())).append("\",");
            // Like counts are written inside quotes, so they arrive as strings, unlike the numeric
            // view counts in the other replies.
            json.append("\"likes\":\"").append(item.getLikeCount()).append("\",");
            json.append("\"published\":\"").append(escape(item.getTextualUploadDate())).append("\"");
            json.append("}");
        }
        json.append("],");
        
        String nextToken = "";
        if (page.getNextPage() != null) {
            String nextUrl = page.getNextPage().getUrl();
            String nextId = page.getNextPage().getId();
            if (nextUrl == null) nextUrl = "";
            if (nextId == null) nextId = "";
            // The layout matches the search token, but the third field is the video URL, which
            // COMMENTS_NEXT uses to rebuild the extractor.
            nextToken = nextUrl + "|" + nextId + "|" + videoUrl;
        }
        json.append("\"nextToken\":\"").append(escape(nextToken)).append("\"");
        json.append("}");
        return json.toString();
    }

    /**
     * Escapes only the characters this code can emit: backslashes first, so the backslashes added
     * for quotes, newlines and tabs are not doubled. Carriage returns are removed. Other control
     * characters become JSON unicode escapes, as JSON strings may not hold them raw. null becomes "".
     */
    private static String escape(String s) {
        if (s == null) return "";
        String escaped = s.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\t", "\\t")
                .replace("\r", "");
        return CONTROL_CHARS.matcher(escaped)
                .replaceAll(m -> String.format("\\\\u%04x", (int) m.group().charAt(0)));
    }
}
