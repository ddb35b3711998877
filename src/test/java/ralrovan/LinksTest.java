package ralrovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ralrovan.ProgramFixture.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job 16: YouTubeDownloader's main prints the title and one download link per format of its video. */
public class LinksTest {

    @Test
    public void mainPrintsOneLinkPerFormat() throws Exception {
        startStandIn(0);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            YouTubeDownloader.main(new String[0]);
        } finally {
            System.setOut(out);
        }

        List<String> links = new ArrayList<>();
        for (String line : printed.toString("UTF-8").split("\n")) {
            if (line.startsWith("http://r1.c.youtube.com/videoplayback?")) {
                links.add(line);
            }
        }
        assertTrue(printed.toString("UTF-8").contains("Title : Big Buck Bunny\n"));
        String[] formats = {"22-mp4_720p", "45-webm_720p", "35-flv_480p", "44-webm_480p", "18-mp4_360p", "34-flv_360p", "43-webm_360p", "5-flv_240p", "36-3gpp_240p", "17-3gpp_144p"};
        assertEquals(formats.length, links.size());
        for (int i = 0; i < formats.length; i++) {
            String itag = formats[i].substring(0, formats[i].indexOf('-'));
            assertEquals("http://r1.c.youtube.com/videoplayback?id=GDQob4AOCsQ&itag=" + itag + "&fexp=904820,914071&sparams=id,itag&key=yt1"
                    + "&fallback_host=tc.v1.cache1.c.youtube.com&signature=" + Integer.toHexString(("GDQob4AOCsQ" + itag).hashCode())
                    + "&title=Big+Buck+Bunny" + formats[i].substring(formats[i].indexOf('-')), links.get(i));
        }
    }
}
