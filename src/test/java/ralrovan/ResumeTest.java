/*
 * Checks that a half-finished download resumes: the target file already holds the first 500000
 * bytes of the stream and the saved table lists three rows. After launch the queue is started, and
 * the finished file must equal the whole stream, fetched with a Range request from byte 500000.
 */
package ralrovan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static ralrovan.ProgramFixture.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** An unfinished row saved at exit resumes from its partial file at the next start. */
public class ResumeTest {

    @Test
    public void restoredRowResumesFromThePartialFile() throws Exception {
        startStandIn(0);
        // The trailing -0 selects user action index 0, as -1 selects index 1 in RulesTest.
        saveSettings("type=MP4;quality=720p,-0;clip=true;downloadlimit=1;");
        byte[] whole = DownloadQueueTest.stream("http://r1.c.youtube.com/videoplayback?id=GDQob4AOCsQ&itag=22");
        Files.write(new File(home, "Big Buck Bunny.mp4").toPath(), Arrays.copyOf(whole, 500000));
        // a row saved before its links came, with no URL, and a title holding the separator come back too
        Files.write(new File(home, ".gytvtable").toPath(), ("Please Wait;Please Wait;Please Wait;0%;;\nBig Buck Bunny;mp4;720p - 1.5MB;31%;" + BUNNY
                + ";\nSintel; the trailer;mp4;720p - 1MB;0%;" + SINTEL + ";\n").getBytes("UTF-8"));

        GetYouTubeVideo.CURRENT_VERSION = 0.2f;
        launch();
        waitForCell(0, GetYouTubeVideo.STATUS_COLUMN, GetYouTubeVideo.DOWNLOAD_INVALID);
        // That saved line has seven fields, yet the title must come back whole with its semicolon.
        waitForCell(2, GetYouTubeVideo.FILE_NAME_COLUMN, "Sintel; the trailer");
        waitForCell(2, GetYouTubeVideo.YOUTUBE_VIDEO_URL_HIDDEN_COLUMN, SINTEL);
        waitForCell(1, GetYouTubeVideo.STATUS_COLUMN, GetYouTubeVideo.READY_TO_QUEUE_AND_DOWNLOAD);
        waitForCell(1, GetYouTubeVideo.PROGRESS_COLUMN, "31%");
        waitUntil(() -> String.valueOf(cell(1, GetYouTubeVideo.DOWNLOAD_LINK_HIDDEN_COLUMN)).contains("&itag=22&"));
        click(program, "Start/Pause Download Queue");

        waitForCell(1, GetYouTubeVideo.STATUS_COLUMN, GetYouTubeVideo.DOWNLOAD_COMPLETED);
        // Equality shows the resumed bytes were appended after the kept 500000, not written over
        // them.
        assertArrayEquals(whole, Files.readAllBytes(new File(home, "Big Buck Bunny.mp4").toPath()));
        assertTrue(standInLog.toString().contains("Range: bytes=500000-"));
    }
}
