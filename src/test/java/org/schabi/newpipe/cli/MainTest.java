package org.schabi.newpipe.cli;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import com.grack.nanojson.JsonArray;
import com.grack.nanojson.JsonObject;
import com.grack.nanojson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.YoutubeStandIn;

/** Runs Main.main on typed lines against the YouTube stand-in, started here on a free port. */
class MainTest {
    /**
     * Shared by every test; it is created once before them and stopped after them.
     */
    private static HttpServer server;

    @BeforeAll
    static void startStandIn() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the property.
        server = YoutubeStandIn.start(Path.of("stubs/youtube.json"), 0);
        System.setProperty("youtube.url", "http://localhost:" + server.getAddress().getPort());
    }

    @AfterAll
    static void stopStandIn() {
        server.stop(0);
        System.clearProperty("youtube.url");
    }

    /** The answers to the lines, READY first, each without its "---END---" line. */
    private static List<String> run(String... lines) {
        // The real streams are saved so that the finally block can restore them even when main
        // throws.
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // The lines are joined with \n and the last one has none, so the input ends right after
        // the last line.
        System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes(UTF_8)));
        // Autoflush is on, so nothing printed is left in the PrintStream buffer when main returns.
        System.setOut(new PrintStream(buffer, true, UTF_8));
        try {
            Main.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        // Limit -1 keeps the trailing empty string. For example,
        // READY\n---END---\n{...}\n---END---\n splits into READY\n, {...}\n and an empty last
        // element, which is removed once it confirms that the output ended with the marker.
        List<String> answers = new ArrayList<>(List.of(buffer.toString(UTF_8).split("---END---\\R", -1)));
        assertEquals("", answers.remove(answers.size() - 1), "output ends with ---END---");
        return answers;
    }

    private static JsonObject ask(String line) throws Exception {
        List<String> answers = run(line);
        assertEquals(2, answers.size());
        return JsonParser.object().from(answers.get(1));
    }

    @Test
    void startAnswersReadyAndBlankLinesAndExitEndTheSession() {
        // Blank and whitespace-only lines get no answer, and exit stops reading, so the LIVE_STATS
        // line after it never runs: the result is READY plus one answer.
        List<String> answers = run("", "LIVE_STATS demoLive001", "   ", "exit", "LIVE_STATS demoLive001");
        assertEquals(2, answers.size());
        assertEquals("READY\n", answers.get(0));
        assertTrue(answers.get(1).contains("\"concurrentViewers\": 1523"));
    }

    @Test
    void streamInfoAndItsErrors() throws Exception {
        List<String> answers = run("demoVideo01", "demoLive001", "unknownId01", "premiere001");
        JsonObject video = JsonParser.object().from(answers.get(1));
        assertEquals("https://media.example.com/demoVideo01/720.mp4", video.getString("url"));
        assertEquals("Java Demo: building a line bridge", video.getString("title"));
        assertEquals("Demo Channel", video.getString("author"));
        assertEquals("https://yt3.example.com/demo-channel.jpg", video.getString("authorAvatar"));
        assertEquals(15320, video.getLong("views"));
        assertEquals(812, video.getLong("likes"));
        assertEquals(4200, video.getLong("subscriberCount"));
        JsonArray related = video.getArray("relatedVideos");
        assertEquals("https://www.youtube.com/watch?v=demoVideo02", related.getObject(0).getString("url"));
        assertEquals("https://www.youtube.com/watch?v=demoLive001", related.getObject(1).getString("url"));
        JsonArray streams = video.getArray("videoStreams");
        assertEquals(3, streams.size());
        assertTrue(streams.getObject(2).getBoolean("videoOnly"));
        assertEquals(2, video.getArray("audioStreams").size());

        JsonObject live = JsonParser.object().from(answers.get(2));
        assertEquals("https://media.example.com/demoLive001/live.m3u8", live.getString("url"));
        // An unknown id is answered with an error object that names the id, and the lines after it
        // still get answers.
        assertTrue(JsonParser.object().from(answers.get(3)).getString("error").contains("unknownId01"));
        assertEquals("No streams found", JsonParser.object().from(answers.get(4)).getString("error"));
    }

    @Test
    void liveStats() throws Exception {
        JsonObject stats = ask("LIVE_STATS demoLive001");
        assertEquals(1523, stats.getLong("concurrentViewers"));
        assertEquals(240, stats.getLong("likes"));
        assertEquals("2026-12-12T18:00:00Z", stats.getString("startedAt"));
    }

    @Test
    void testRelatedNamesAClassWithTheItems() throws Exception {
        List<String> lines = List.of(run("TEST_RELATED demoVideo01").get(1).split("\n"));
        assertTrue(lines.contains("getRelatedItems"));
        String related = lines.get(lines.indexOf("=== RelatedItems class ===") + 1);
        // Class.forName and getMethod throw if the printed name is not a loadable class with a
        // public getItems method, and that fails the test.
        Class.forName(related).getMethod("getItems");
    }

    @Test
    void quoteNewlineAndTabComeBackIntact() throws Exception {
        JsonObject video = ask("quoteTab001");
        // Quotes, tabs, newlines, backslashes and form feeds from the catalogue must survive the
        // bridge's JSON output and parse back unchanged.
        assertEquals("Say \"cheese\"\tthen\nsmile", video.getString("title"));
        assertEquals("Tab\there, quote \" there, backslash \\ too,\f a form feed.", video.getString("description"));
    }

    @Test
    void searchPagesThroughAllMatches() throws Exception {
        List<String> types = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        JsonObject page = ask("SEARCH demo");
        assertEquals("https://i.example.com/demoVideo01/hq.jpg", page.getArray("videos").getObject(0).getString("thumbnail"));
        while (true) {
            for (Object o : page.getArray("videos")) {
                types.add(((JsonObject) o).getString("type"));
                ids.add(((JsonObject) o).getString("id"));
            }
            String token = page.getString("nextToken");
            if (token.isEmpty()) break;
            page = ask("SEARCH_NEXT " + token);
        }
        assertEquals(List.of("stream", "stream", "stream", "channel", "playlist"), types);
        assertEquals(List.of("demoVideo01", "demoVideo02", "demoLive001",
                "https://www.youtube.com/channel/UCdemoChannel", "PLdemo001"), ids);

        // No match still gives an empty list and an empty token rather than an error.
        JsonObject none = ask("SEARCH no such words");
        assertEquals(0, none.getArray("videos").size());
        assertEquals("", none.getString("nextToken"));
    }

    @Test
    void commentsPageThroughAllAndTestPrintsTheCount() throws Exception {
        JsonObject page = ask("COMMENTS demoVideo01");
        assertEquals(5, page.getLong("commentCount"));
        List<String> ids = new ArrayList<>();
        while (true) {
            for (Object o : page.getArray("comments")) {
                String id = ((JsonObject) o).getString("id");
                // Pages must not overlap; a repeated id would mean a next page started over from
                // an earlier one.
                assertFalse(ids.contains(id), "comment " + id + " repeats");
                ids.add(id);
            }
            String token = page.getString("nextToken");
            if (token.isEmpty()) break;
            page = ask("COMMENTS_NEXT " + token);
            // Only the first page carries the total; the pages after it report -1.
            assertEquals(-1, page.getLong("commentCount"));
        }
        assertEquals(5, ids.size());

        assertTrue(run("TEST demoVideo01").get(1).contains("CommentCount: 5\n"));
    }

    @Test
    void commentsErrorsEndWithTheMarker() throws Exception {
        assertTrue(ask("COMMENTS unknownId01").getString("error").contains("unknownId01"));
        // A token with only one field is still answered with an error object followed by the end
        // marker.
        assertTrue(ask("COMMENTS_NEXT onlyOneField").has("error"));
    }
}
