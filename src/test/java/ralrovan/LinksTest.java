/*
 * Tests YouTubeDownloader's link extraction against HTTP servers that requests reach through the
 * http.proxyHost and http.proxyPort system properties. The first test captures System.out while
 * main runs and compares each printed link, by position, with one built from a fixed list of
 * formats. The second test serves a hand-made stream map to show how unusual url fields are turned
 * into links.
 */
package ralrovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ralrovan.ProgramFixture.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/** YouTubeDownloader's main prints the title and one download link per format of its video. */
public class LinksTest {

    @Test
    public void mainPrintsOneLinkPerFormat() throws Exception {
        startStandIn(0);
        // System.out is swapped for a buffer and restored in finally, so output after this test
        // goes to the console even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            YouTubeDownloader.main(new String[0]);
        } finally {
            System.setOut(out);
        }

        List<String> links = new ArrayList<>();
        // Only lines that begin with the videoplayback prefix count as links; the title line and
        // any other output are skipped.
        for (String line : printed.toString("UTF-8").split("\n")) {
            if (line.startsWith("http://r1.c.youtube.com/videoplayback?")) {
                links.add(line);
            }
        }
        assertTrue(printed.toString("UTF-8").contains("Title : Big Buck Bunny\n"));
        // Each entry is an itag, a dash, and then the suffix expected at the end of its link; the
        // order matters because links are compared by index. For example, "22-mp4_720p" gives itag
        // 22 and the ending "&title=Big+Buck+Bunny-mp4_720p".
        String[] formats = {"22-mp4_720p", "45-webm_720p", "35-flv_480p", "44-webm_480p", "18-mp4_360p", "34-flv_360p", "43-webm_360p", "5-flv_240p", "36-3gpp_240p", "17-3gpp_144p"};
        assertEquals(formats.length, links.size());
        for (int i = 0; i < formats.length; i++) {
            String itag = formats[i].substring(0, formats[i].indexOf('-'));
            // The expected signature is the hex hash code of the video id joined to the itag; for
            // itag 22 that is the hash of "GDQob4AOCsQ22". The rest of the query is expected word
            // for word.
            assertEquals("http://r1.c.youtube.com/videoplayback?id=GDQob4AOCsQ&itag=" + itag + "&fexp=904820,914071&sparams=id,itag&key=yt1"
                    + "&fallback_host=tc.v1.cache1.c.youtube.com&signature=" + Integer.toHexString(("GDQob4AOCsQ" + itag).hashCode())
                    + "&title=Big+Buck+Bunny" + formats[i].substring(formats[i].indexOf('-')), links.get(i));
        }
    }

    /**
     * Form-style URL encoding, used to nest each url inside the map and the whole map inside the
     * reply.
     */
    static String enc(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8");
    }

    /** A site whose first stream has no itag in its url, and whose second has no fexp or sparams and repeats its itag. */
    @Test
    public void eachLinkKeepsItsOwnSignatureAndOneItag() throws Exception {
        // Two comma-separated streams, each made of url, fallback_host, type and sig; the second
        // url carries itag=22 twice.
        String map = "url=" + enc("http://r1.c.youtube.com/videoplayback?id=Odd") + "&fallback_host=tc.v1&type=" + enc("video/webm") + "&sig=aaa,"
                + "url=" + enc("http://r1.c.youtube.com/videoplayback?id=Odd&itag=22&key=yt1&itag=22") + "&fallback_host=tc.v2&type=" + enc("video/mp4") + "&sig=bbb";
        HttpServer site = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Proxied requests carry an absolute URI, so its host tells the title lookup apart from
        // the video info request.
        site.createContext("/", exchange -> {
            byte[] reply = (exchange.getRequestURI().getHost().equals("gdata.youtube.com") ? "<media:title type='plain'>Odd</media:title>"
                    : "status=ok&url_encoded_fmt_stream_map=" + enc(map) + "&video_id=Odd").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        site.start();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(site.getAddress().getPort()));
        try {
            // Only one link is expected, because the first stream yields none. The second stream
            // keeps a single itag=22, gains fallback_host and a signature from its own sig, and
            // gets a title suffix built from its type and itag.
            assertEquals(Arrays.asList("http://r1.c.youtube.com/videoplayback?id=Odd&itag=22&key=yt1&fallback_host=tc.v2&signature=bbb&title=Odd-mp4_720p"),
                    Arrays.asList(YouTubeDownloader.getYouTubeVideoDownloadLinks("http://www.youtube.com/watch?v=Odd")));
        } finally {
            // Stops the server at once, without waiting for open exchanges.
            site.stop(0);
        }
    }
}
