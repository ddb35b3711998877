/*
 * Checks the Add URL dialog from the main window's button through to filled-in rows. Valid lines
 * become rows that get a title, a status and the preferred type and quality. Empty or non-video
 * text is refused with the dialog left open. A well-formed link to an unknown video ends as an
 * invalid row. One launch, with MP4 and 720p preferred, is shared by all tests here.
 */
package ralrovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ralrovan.ProgramFixture.*;

import javax.swing.JDialog;

import org.junit.BeforeClass;
import org.junit.Test;

/** Add URL turns each valid line into a row that gets its title and links from the video site. */
public class AddUrlTest {

    @BeforeClass
    public static void start() throws Exception {
        launchWith("type=MP4;quality=720p,-0;clip=true;downloadlimit=1;");
    }

    /**
     * Fills the public text area directly and presses Add, returning the dialog so callers can
     * check whether it closed.
     */
    static JDialog addURLs(String text) throws Exception {
        click(program, "Add URL(s)");
        JDialog addURL = waitForDialog("Add URL(s)");
        program.addURLForm.addURLTextArea.setText(text);
        click(addURL, "Add");
        return addURL;
    }

    @Test
    public void eachValidLineBecomesARowWithThePreferredFormat() throws Exception {
        int rows = GetYouTubeVideo.downloadTable.getRowCount();
        // Three lines, the middle one not a URL, so exactly two rows are expected.
        JDialog addURL = addURLs(BUNNY + "\nnot a video url\n" + SINTEL + "\n");

        // Each row is filled on its own thread, so either may finish first; waiting on both in
        // turn covers any order.
        waitForCell(rows + 1, GetYouTubeVideo.STATUS_COLUMN, GetYouTubeVideo.READY_TO_QUEUE_AND_DOWNLOAD);
        waitForCell(rows, GetYouTubeVideo.STATUS_COLUMN, GetYouTubeVideo.READY_TO_QUEUE_AND_DOWNLOAD);
        // the preferred format is applied after the status, its link last
        waitUntil(() -> String.valueOf(cell(rows, GetYouTubeVideo.DOWNLOAD_LINK_HIDDEN_COLUMN)).contains("&itag=22&")
                && String.valueOf(cell(rows + 1, GetYouTubeVideo.DOWNLOAD_LINK_HIDDEN_COLUMN)).contains("&itag=22&"));
        // The invalid middle line added no row.
        assertEquals(rows + 2, GetYouTubeVideo.downloadTable.getRowCount());
        assertFalse(addURL.isShowing());
        // Add disposed the dialog, and its windowClosed handler cleared the shared flag.
        assertFalse(GetYouTubeVideo.isAddURLFormVisible);
        assertEquals("Big Buck Bunny", cell(rows, GetYouTubeVideo.FILE_NAME_COLUMN));
        assertEquals("mp4", cell(rows, GetYouTubeVideo.FILE_TYPE_COLUMN));
        assertEquals("720p - 1.5MB", cell(rows, GetYouTubeVideo.FILE_QUALITY_SIZE_COLUMN));
        assertTrue(cell(rows, GetYouTubeVideo.DOWNLOAD_LINK_HIDDEN_COLUMN).toString().contains("id=GDQob4AOCsQ&itag=22&"));
        assertEquals("Sintel Trailer", cell(rows + 1, GetYouTubeVideo.FILE_NAME_COLUMN));
        assertEquals("720p - 1MB", cell(rows + 1, GetYouTubeVideo.FILE_QUALITY_SIZE_COLUMN));
    }

    @Test
    public void emptyOrInvalidTextIsRefused() throws Exception {
        int rows = GetYouTubeVideo.downloadTable.getRowCount();
        // " \n" trims to nothing and gets the empty-text message. The second is a non-video host
        // and gets the invalid-URL message; both begin with "Please enter".
        for (String text : new String[]{" \n", "http://example.com/watch?v=GDQob4AOCsQ"}) {
            JDialog addURL = addURLs(text);
            JDialog message = waitForDialog("GetYouTubeVideo");
            assertTrue(messageOf(message).startsWith("Please enter"));
            close(message);
            assertTrue(addURL.isShowing());
            click(addURL, "Cancel");
            // Waiting for the flag to clear keeps the next loop pass from opening the dialog while
            // the old one is still closing.
            waitUntil(() -> !GetYouTubeVideo.isAddURLFormVisible);
        }
        assertEquals(rows, GetYouTubeVideo.downloadTable.getRowCount());
    }

    @Test
    public void unknownVideoIsInvalid() throws Exception {
        int rows = GetYouTubeVideo.downloadTable.getRowCount();
        addURLs("http://www.youtube.com/watch?v=NoSuchVideo");
        // The link passes the dialog's URL check, so a row is added, but fetching its details
        // marks it invalid.
        waitForCell(rows, GetYouTubeVideo.STATUS_COLUMN, GetYouTubeVideo.DOWNLOAD_INVALID);
    }
}
