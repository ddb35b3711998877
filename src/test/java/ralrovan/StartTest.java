/*
 * No settings file is written here, so the program takes its first launch and opens Settings. The
 * single row saved in .gytvtable comes back with its name, type and quality text, and its link is
 * fetched again. A live ClipBoardMonitor thread must also exist.
 */
package ralrovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ralrovan.ProgramFixture.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/** The first start opens Settings; rows saved at the last exit come back and fetch their links again. */
public class StartTest {

    @Test
    public void firstStartOpensSettingsAndRestoresSavedRows() throws Exception {
        startStandIn(0);
        // A saved row holds name, type, quality and size, progress and video URL, each followed by
        // a semicolon, with one row per line.
        Files.write(new File(home, ".gytvtable").toPath(), ("Big Buck Bunny;mp4;360p - 0.62MB;0%;" + BUNNY + ";\n").getBytes("UTF-8"));

        GetYouTubeVideo.CURRENT_VERSION = 0.2f;
        launch();

        assertTrue(GetYouTubeVideo.firstLaunch);
        waitForDialog("Settings");
        waitUntil(() -> String.valueOf(cell(0, GetYouTubeVideo.DOWNLOAD_LINK_HIDDEN_COLUMN)).contains("itag=18&"));
        assertEquals(1, GetYouTubeVideo.downloadTable.getRowCount());
        assertEquals("Big Buck Bunny", cell(0, GetYouTubeVideo.FILE_NAME_COLUMN));
        assertEquals("mp4", cell(0, GetYouTubeVideo.FILE_TYPE_COLUMN));
        assertEquals("360p - 0.62MB", cell(0, GetYouTubeVideo.FILE_QUALITY_SIZE_COLUMN));
        assertTrue(Thread.getAllStackTraces().keySet().stream().anyMatch(thread -> thread instanceof ClipBoardMonitor && thread.isAlive()));
    }
}
