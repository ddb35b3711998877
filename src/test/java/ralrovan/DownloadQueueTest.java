/*
 * Drives the download queue through its Start/Pause button against a launched program with a
 * download limit of one. Rows are added ready to download and their statuses are watched. Checks
 * cover the files saved, pausing and resuming, failure, freeing a paused row's place, a single
 * start when the queue is checked twice at once, and rows that wait for a quality pick. The queue
 * is stopped after each test so the next one starts from a stopped queue.
 */
package ralrovan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ralrovan.ProgramFixture.*;

import java.awt.EventQueue;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/** The queue downloads each ready row, no more at once than the limit, with pause, resume and failure. */
public class DownloadQueueTest {

    @BeforeClass
    public static void start() throws Exception {
        startStandIn(10);
        saveSettings("type=MP4;quality=720p,-0;clip=true;downloadlimit=1;");
        GetYouTubeVideo.CURRENT_VERSION = 0.2f;
        launch();
    }

    @After
    public void stopQueue() throws Exception {
        // The button toggles the queue, so it is pressed only when the queue is running.
        if (GetYouTubeVideo.downloadQueueStart) {
            click(program, "Start/Pause Download Queue");
            waitUntil(() -> !GetYouTubeVideo.downloadQueueStart);
        }
    }

    /**
     * String.valueOf turns an empty cell into "null" instead of throwing, so comparisons are safe
     * while a row is still being filled.
     */
    static String status(int row) {
        return String.valueOf(cell(row, GetYouTubeVideo.STATUS_COLUMN));
    }

    /**
     * Reads the whole response body in 8 KB chunks; try-with-resources closes the stream even on
     * failure.
     */
    static byte[] stream(String link) throws Exception {
        try (InputStream in = new URL(link).openStream()) {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int count = in.read(buffer); count != -1; count = in.read(buffer)) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        }
    }

    @Test
    public void queueKeepsToTheLimitAndSavesEachFile() throws Exception {
        int bunny = addRow(BUNNY, GetYouTubeVideo.READY_TO_QUEUE_AND_DOWNLOAD);
        int sintel = addRow(SINTEL, GetYouTubeVideo.READY_TO_QUEUE_AND_DOWNLOAD);
        boolean remainingTimeShown = false;

        click(program, "Start/Pause Download Queue");
        // With a limit of one, the second row must first wait in the queue.
        waitForCell(sintel, GetYouTubeVideo.STATUS_COLUMN, GetYouTubeVideo.WAITING_IN_QUEUE);
        while (!(status(bunny).equals(GetYouTubeVideo.DOWNLOAD_COMPLETED) && status(sintel).equals(GetYouTubeVideo.DOWNLOAD_COMPLETED))) {
            // Both rows downloading at once would break the limit of one.
            assertTrue(!(status(bunny).equals(GetYouTubeVideo.DOWNLOADING) && status(sintel).equals(GetYouTubeVideo.DOWNLOADING)));
            // Matches remaining-time text such as "12s (340kB)" at least once while the first row
            // downloads.
            remainingTimeShown |= String.valueOf(cell(bunny, GetYouTubeVideo.REMAINING_TIME_COLUMN)).matches("\\d+s \\(\\d+kB\\)");
            Thread.sleep(20);
        }

        assertTrue(remainingTimeShown);
        assertEquals("100%", cell(bunny, GetYouTubeVideo.PROGRESS_COLUMN));
        // The saved file must be byte for byte what its link serves.
        assertArrayEquals(stream(cell(bunny, GetYouTubeVideo.DOWNLOAD_LINK_HIDDEN_COLUMN).toString()),
                Files.readAllBytes(new File(home, "Big Buck Bunny.mp4").toPath()));
        // 1048576 bytes is 1024 × 1024, the full size of the second file.
        assertEquals(1048576, new File(home, "Sintel Trailer.mp4").length());
    }

    @Test
    public void pauseStopsTheTransferAndStartResumesIt() throws Exception {
        int row = addRow(BUNNY, GetYouTubeVideo.READY_TO_QUEUE_AND_DOWNLOAD);
        File file = new File(home, "Big Buck Bunny.mp4");
        click(program, "Start/Pause Download Queue");
        // Waiting for more than 100000 bytes makes the pause land in the middle of the transfer.
        waitUntil(() -> status(row).equals(GetYouTubeVideo.DOWNLOADING) && file.length() > 100000);

        click(program, "Start/Pause Download Queue");
        waitForCell(row, GetYouTubeVideo.STATUS_COLUMN, GetYouTubeVideo.PAUSED);
        // The short wait lets writes already under way finish before the length is sampled. The
        // next second must then add nothing.
        Thread.sleep(300);
        long pausedLength = file.length();
        Thread.sleep(1000);
        assertEquals(pausedLength, file.length());

        click(program, "Start/Pause Download Queue");
        waitForCell(row, GetYouTubeVideo.STATUS_COLUMN, GetYouTubeVideo.DOWNLOAD_COMPLETED);
        // After resuming, the file ends at its full expected length.
        assertEquals(BUNNY_MP4_720P, file.length());
    }

    @Test
    public void downloadThatFailsShowsDownloadFailed() throws Exception {
        int row = addRow(SINTEL, GetYouTubeVideo.READY_TO_QUEUE_AND_DOWNLOAD);
        // Points the row at a link for which this test expects the transfer to fail.
        GetYouTubeVideo.downloadTable.setValueAt("http://r1.c.youtube.com/videoplayback?id=Xk2vQp7RtLw&itag=5", row, GetYouTubeVideo.DOWNLOAD_LINK_HIDDEN_COLUMN);
        click(program, "Start/Pause Download Queue");
        waitForCell(row, GetYouTubeVideo.STATUS_COLUMN, GetYouTubeVideo.DOWNLOAD_FAILED);
    }

    @Test
    public void removingAPausedRowFreesItsPlaceInTheQueue() throws Exception {
        int row = addRow(BUNNY, GetYouTubeVideo.READY_TO_QUEUE_AND_DOWNLOAD);
        click(program, "Start/Pause Download Queue");
        waitForCell(row, GetYouTubeVideo.STATUS_COLUMN, GetYouTubeVideo.DOWNLOADING);
        click(program, "Start/Pause Download Queue");
        waitForCell(row, GetYouTubeVideo.STATUS_COLUMN, GetYouTubeVideo.PAUSED);
        EventQueue.invokeAndWait(() -> GetYouTubeVideo.downloadTable.setRowSelectionInterval(row, row));
        click(program, "Remove Selected Item");
        // The row count dropping back to the old index shows the paused row is gone.
        waitUntil(() -> GetYouTubeVideo.downloadTable.getRowCount() == row);

        int sintel = addRow(SINTEL, GetYouTubeVideo.READY_TO_QUEUE_AND_DOWNLOAD);
        click(program, "Start/Pause Download Queue");
        // With a limit of one, this completes only if the removed paused row no longer holds the
        // queue's single place.
        waitForCell(sintel, GetYouTubeVideo.STATUS_COLUMN, GetYouTubeVideo.DOWNLOAD_COMPLETED);
    }

    @Test
    public void rowStartsOnceWhenTheQueueIsCheckedAgainAtOnce() throws Exception {
        int row = addRow(SINTEL, GetYouTubeVideo.READY_TO_QUEUE_AND_DOWNLOAD);
        String link = "http://r1.c.youtube.com/videoplayback?id=Xk2vQp7RtLw&itag=18";
        GetYouTubeVideo.downloadTable.setValueAt(link, row, GetYouTubeVideo.DOWNLOAD_LINK_HIDDEN_COLUMN);
        EventQueue.invokeAndWait(() -> {
            // Starting the queue and raising the limit run in one event-thread task, so the queue
            // is checked twice back to back.
            find(program, AbstractButton.class, "Start/Pause Download Queue").doClick(0);
            GetYouTubeVideo.downloadLimitSpinner.setValue(2);
        });
        try {
            waitForCell(row, GetYouTubeVideo.STATUS_COLUMN, GetYouTubeVideo.DOWNLOAD_COMPLETED);
            Thread.sleep(500);
        } finally {
            // Restores the limit in finally, because the other tests rely on one download at a
            // time.
            EventQueue.invokeAndWait(() -> GetYouTubeVideo.downloadLimitSpinner.setValue(1));
        }
        // Splitting with limit -1 gives one more part than there are matches. Two parts therefore
        // means the link was requested exactly once.
        assertEquals(2, standInLog.toString().split(Pattern.quote(link + "\n"), -1).length);
    }

    @Test
    public void rowWithoutAPreferredQualityWaitsForTheUsersPick() throws Exception {
        int row = GetYouTubeVideo.downloadTable.getRowCount();
        List<Object> statuses = new CopyOnWriteArrayList<>();
        // Records every status written to this row, so a brief DOWNLOADING would be caught even if
        // it changes again before the end.
        GetYouTubeVideo.downloadTable.getModel().addTableModelListener(e -> {
            if (e.getFirstRow() == row && e.getColumn() == GetYouTubeVideo.STATUS_COLUMN) {
                statuses.add(cell(row, GetYouTubeVideo.STATUS_COLUMN));
            }
        });
        click(program, "Start/Pause Download Queue");
        waitUntil(() -> GetYouTubeVideo.downloadQueueStart);
        // With the quality preference unticked, the new row has no quality chosen for it.
        EventQueue.invokeAndWait(() -> GetYouTubeVideo.settingsForm.fileQualityChkBox.setSelected(false));
        try {
            addRow(SINTEL, GetYouTubeVideo.NEED_TO_SELECT_QUALITY);
            // Gives the running queue time to pick up the row if it wrongly would.
            Thread.sleep(500);
        } finally {
            // Restored in finally so later tests again get the preferred quality applied.
            EventQueue.invokeAndWait(() -> GetYouTubeVideo.settingsForm.fileQualityChkBox.setSelected(true));
        }
        assertEquals(GetYouTubeVideo.NEED_TO_SELECT_QUALITY, status(row));
        // The recorded statuses are the failure message, showing what the row went through.
        assertFalse(statuses.toString(), statuses.contains(GetYouTubeVideo.DOWNLOADING));
    }
}
