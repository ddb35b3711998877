/*
 * Drives Remove Selected Item through each case in turn. It covers an empty table, rows with none
 * selected, and a downloading row whose question is answered No, closed with the window button,
 * and answered Yes. Last comes a row that is not downloading, which goes with no question. Each
 * message is read from the option pane dialog that the deferred button press opens.
 */
package ralrovan;

import static org.junit.Assert.assertEquals;
import static ralrovan.ProgramFixture.*;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

import org.junit.Test;

/** Removing a row; asks first while it downloads, and says so when nothing can be removed. */
public class RemoveTest {

    /**
     * Returns the dialog's message text and leaves the dialog open for the caller to answer or
     * close.
     */
    static String removeAndReadMessage() throws Exception {
        click(program, "Remove Selected Item");
        // the question before removing a downloading row has a title of its own
        JDialog message = waitForDialog(GetYouTubeVideo.downloadTable.getSelectedRow() == -1 ? "GetYouTubeVideo" : "GetYouTubevideo");
        return messageOf(message);
    }

    @Test
    public void removesTheSelectedRowAskingFirstWhileItDownloads() throws Exception {
        launchWith("type=False;quality=False;clip=true;downloadlimit=1;");

        assertEquals("I don't have any rows to delete.", removeAndReadMessage());
        close(findDialog("GetYouTubeVideo"));

        EventQueue.invokeAndWait(() -> {
            program.addRowToDownloadTable(0);
            program.addRowToDownloadTable(1);
            // The selection is cleared so the rows exist but none is chosen, which leads to the
            // "select a row" message.
            GetYouTubeVideo.downloadTable.clearSelection();
        });
        assertEquals("Please select a row.", removeAndReadMessage());
        close(findDialog("GetYouTubeVideo"));

        EventQueue.invokeAndWait(() -> {
            // Only the status cell is set, and no download is started; the DOWNLOADING value is
            // what makes the program ask first.
            GetYouTubeVideo.downloadTable.setValueAt(GetYouTubeVideo.DOWNLOADING, 0, GetYouTubeVideo.STATUS_COLUMN);
            GetYouTubeVideo.downloadTable.setRowSelectionInterval(0, 0);
        });
        // The ID is read before removal, so getRowPosition can later return -1 to show that this
        // particular row is gone.
        String rowID = program.getRowID(0);
        removeAndReadMessage();
        click(findDialog("GetYouTubevideo"), "No");
        waitUntil(() -> findDialog("GetYouTubevideo") == null);
        assertEquals(2, GetYouTubeVideo.downloadTable.getRowCount());

        // closing the question with its window's close button keeps the row too
        removeAndReadMessage();
        JDialog question = findDialog("GetYouTubevideo");
        EventQueue.invokeLater(() -> question.dispatchEvent(new WindowEvent(question, WindowEvent.WINDOW_CLOSING)));
        waitUntil(() -> findDialog("GetYouTubevideo") == null);
        assertEquals(2, GetYouTubeVideo.downloadTable.getRowCount());

        removeAndReadMessage();
        click(findDialog("GetYouTubevideo"), "Yes");
        // Polled because the Yes press is delivered later on the event thread.
        waitUntil(() -> GetYouTubeVideo.downloadTable.getRowCount() == 1);
        assertEquals(-1, program.getRowPosition(rowID));

        EventQueue.invokeAndWait(() -> GetYouTubeVideo.downloadTable.setRowSelectionInterval(0, 0));
        // Row 0 is not downloading, so no question is expected; the count dropping to zero shows
        // the row went straight away.
        click(program, "Remove Selected Item");
        waitUntil(() -> GetYouTubeVideo.downloadTable.getRowCount() == 0);
    }
}
