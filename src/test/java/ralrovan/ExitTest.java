/*
 * Checks that closing the main window writes the settings and the unfinished rows to files in the
 * user's home folder, and that loading those files back restores them. The test builds two rows
 * and marks the first completed, then changes the download limit and the clipboard checkbox. It
 * closes the window and compares both files with exact expected text. It then resets the spinner
 * and clears the table before reloading, so the final assertions can only pass on values read back
 * from disk.
 */
package ralrovan;

import static org.junit.Assert.assertEquals;
import static ralrovan.ProgramFixture.*;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JFrame;

import org.junit.Test;

/** Closing the window saves the settings and the unfinished rows, and a start reads them back. */
public class ExitTest {

    /**
     * Reads a file from the temporary home folder that the fixture set as user.home, decoded as
     * UTF-8.
     */
    static String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(home, name).toPath()), "UTF-8");
    }

    @Test
    public void closingSavesSettingsAndUnfinishedRows() throws Exception {
        launchWith("type=MP4;quality=720p,-0;clip=true;downloadlimit=1;");
        EventQueue.invokeAndWait(() -> {
            program.addRowToDownloadTable(0);
            program.setPreRowConfigsToTable("Big Buck Bunny", "mp4", "720p - 1.5MB", "100%", BUNNY, 0);
            // Marking row 0 completed is what keeps it out of the saved table, as the second
            // assertion shows.
            GetYouTubeVideo.downloadTable.setValueAt(GetYouTubeVideo.DOWNLOAD_COMPLETED, 0, GetYouTubeVideo.STATUS_COLUMN);
            program.addRowToDownloadTable(1);
            program.setPreRowConfigsToTable("Sintel Trailer", "mp4", "720p - 1MB", "40%", SINTEL, 1);
            GetYouTubeVideo.downloadLimitSpinner.setValue(3);
            // launchWith saved clip=true, so this toggle is why the expected settings line holds
            // clip=false.
            GetYouTubeVideo.settingsForm.monitorClipBrdChkBox.doClick();
        });

        // closing the window runs the same exit code as File > Exit; the test keeps its JVM alive
        program.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        EventQueue.invokeAndWait(() -> program.dispatchEvent(new WindowEvent(program, WindowEvent.WINDOW_CLOSING)));

        // The expected format puts dir first and the proxy entries last, and ends every field with
        // a semicolon.
        assertEquals("dir=" + home + ";type=MP4;quality=720p,-0;clip=false;downloadlimit=3;proxyhost=localhost;proxyport=" + port + ";", read(".gytvproperties"));
        // Each unfinished row is saved as one line: name, type, quality, progress and URL, each
        // followed by a semicolon.
        assertEquals("Sintel Trailer;mp4;720p - 1MB;40%;" + SINTEL + ";\n", read(".gytvtable"));

        EventQueue.invokeAndWait(() -> {
            GetYouTubeVideo.downloadLimitSpinner.setValue(1);
            program.downloadTableModel.setRowCount(0);
            GetYouTubeVideo.settingsForm.loadSettings();
            program.loadFileContentToTable();
        });
        assertEquals(3, GetYouTubeVideo.downloadLimitSpinner.getValue());
        // Polled rather than read once, because the reloaded row's cells may be filled after
        // loadFileContentToTable returns; the saved row comes back ready to queue.
        waitForCell(0, GetYouTubeVideo.STATUS_COLUMN, GetYouTubeVideo.READY_TO_QUEUE_AND_DOWNLOAD);
        assertEquals(1, GetYouTubeVideo.downloadTable.getRowCount());
        assertEquals("Sintel Trailer", cell(0, GetYouTubeVideo.FILE_NAME_COLUMN));
        waitForCell(0, GetYouTubeVideo.PROGRESS_COLUMN, "40%");
    }
}
