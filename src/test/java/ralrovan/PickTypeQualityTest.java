/*
 * Picks values in the Type and Quality - Size combo box editors with real mouse clicks from a
 * java.awt.Robot, and checks how each pick changes the row's hidden link and status. open clicks a
 * cell until its editor's popup shows. pick builds on open: it finds the item's cell in the popup
 * list, clicks it, and waits until editing ends and the cell holds the item. The test ends by
 * running the queue, checking the downloaded file sizes, and confirming that a row still needing a
 * quality is not started.
 */
package ralrovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ralrovan.ProgramFixture.*;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.ComboPopup;

import org.junit.Test;

/** Clicking a row's Type and Quality - Size cells picks the format that Start downloads. */
public class PickTypeQualityTest {

    /**
     * Built once when the class loads and shared with OpenDirectoryTest; if it cannot be created,
     * the IllegalStateException fails class initialisation.
     */
    static final Robot robot = robot();

    static Robot robot() {
        try {
            return new Robot();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void clickAt(Point point) {
        robot.mouseMove(point.x, point.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }

    /**
     * The cell rectangle is relative to the table, so the table's screen origin is added before
     * clicking the centre. A cell at (100, 16, 80, 16) in a table at (60, 90) is clicked at (200,
     * 114).
     */
    static void clickCell(int row, int column) {
        Rectangle cell = GetYouTubeVideo.downloadTable.getCellRect(row, column, true);
        Point table = GetYouTubeVideo.downloadTable.getLocationOnScreen();
        clickAt(new Point(table.x + cell.x + cell.width / 2, table.y + cell.y + cell.height / 2));
    }

    /**
     * getEditorComponent is null when no cell is being edited, and instanceof is then false.
     */
    static boolean isComboOpen() {
        return GetYouTubeVideo.downloadTable.getEditorComponent() instanceof JComboBox
                && ((JComboBox) GetYouTubeVideo.downloadTable.getEditorComponent()).isPopupVisible();
    }

    /** Clicks the cell until its combo box opens. */
    static JComboBox open(int row, int column) throws Exception {
        // Clicks only while the popup is closed, since a click on an open popup could close it;
        // the pause lets the editor start and its popup show.
        waitUntil(() -> {
            if (!isComboOpen()) {
                clickCell(row, column);
                Thread.sleep(500);
            }
            return isComboOpen();
        });
        return (JComboBox) GetYouTubeVideo.downloadTable.getEditorComponent();
    }

    /** Clicks the cell, then the item in the combo box that opens. */
    static void pick(int row, int column, String item) throws Exception {
        JComboBox combo = open(row, column);
        // The popup's list is reached through the UI's first accessible child cast to ComboPopup;
        // the item's index in the model is also its row in that list.
        JList list = ((ComboPopup) combo.getUI().getAccessibleChild(combo, 0)).getList();
        int index = ((javax.swing.DefaultComboBoxModel) combo.getModel()).getIndexOf(item);
        Rectangle bounds = list.getCellBounds(index, index);
        Point origin = list.getLocationOnScreen();
        clickAt(new Point(origin.x + bounds.x + bounds.width / 2, origin.y + bounds.y + bounds.height / 2));
        // Waiting for editing to end as well means the next open starts from a closed editor.
        waitUntil(() -> !GetYouTubeVideo.downloadTable.isEditing() && item.equals(cell(row, column)));
    }

    @Test
    public void pickedTypeAndQualitySetTheDownloadLink() throws Exception {
        launchWith("type=False;quality=False;clip=true;downloadlimit=1;");

        addRow(BUNNY, GetYouTubeVideo.NEED_TO_SELECT_QUALITY);
        // With no preferred type or quality, picking webm fills in the 720p quality, an itag 45
        // link and the ready status, as the next three assertions show.
        pick(0, GetYouTubeVideo.FILE_TYPE_COLUMN, "webm");
        assertEquals("720p - 1.25MB", cell(0, GetYouTubeVideo.FILE_QUALITY_SIZE_COLUMN));
        assertTrue(cell(0, GetYouTubeVideo.DOWNLOAD_LINK_HIDDEN_COLUMN).toString().contains("&itag=45&"));
        assertEquals(GetYouTubeVideo.READY_TO_QUEUE_AND_DOWNLOAD, cell(0, GetYouTubeVideo.STATUS_COLUMN));
        // The type is switched back to mp4 first, so the quality list holds the mp4 entries.
        pick(0, GetYouTubeVideo.FILE_TYPE_COLUMN, "mp4");
        pick(0, GetYouTubeVideo.FILE_QUALITY_SIZE_COLUMN, "360p - 0.62MB");
        assertTrue(cell(0, GetYouTubeVideo.DOWNLOAD_LINK_HIDDEN_COLUMN).toString().contains("&itag=18&"));
        // opening a combo box after a click elsewhere in the row changes nothing
        clickCell(0, GetYouTubeVideo.FILE_NAME_COLUMN);
        // This only opens the editor and picks nothing; the link must still carry itag 18.
        open(0, GetYouTubeVideo.FILE_QUALITY_SIZE_COLUMN);
        assertTrue(cell(0, GetYouTubeVideo.DOWNLOAD_LINK_HIDDEN_COLUMN).toString().contains("&itag=18&"));
        pick(0, GetYouTubeVideo.FILE_QUALITY_SIZE_COLUMN, "360p - 0.62MB");

        // a preferred type without a preferred quality leaves the quality to pick
        GetYouTubeVideo.settingsForm.fileTypeChkBox.setSelected(true);
        addRow(SINTEL, GetYouTubeVideo.NEED_TO_SELECT_QUALITY);
        assertEquals("mp4", cell(1, GetYouTubeVideo.FILE_TYPE_COLUMN));
        // The type was filled in from the preference, so only the quality is picked here.
        pick(1, GetYouTubeVideo.FILE_QUALITY_SIZE_COLUMN, "1080p - 2MB");
        assertTrue(cell(1, GetYouTubeVideo.DOWNLOAD_LINK_HIDDEN_COLUMN).toString().contains("&itag=37&"));
        assertEquals(GetYouTubeVideo.READY_TO_QUEUE_AND_DOWNLOAD, cell(1, GetYouTubeVideo.STATUS_COLUMN));

        // One press of Start is expected to download both ready rows.
        click(program, "Start/Pause Download Queue");
        waitForCell(0, GetYouTubeVideo.STATUS_COLUMN, GetYouTubeVideo.DOWNLOAD_COMPLETED);
        waitForCell(1, GetYouTubeVideo.STATUS_COLUMN, GetYouTubeVideo.DOWNLOAD_COMPLETED);
        // The expected lengths are the byte counts the server sends for the formats that were
        // picked.
        assertEquals(655360, new File(home, "Big Buck Bunny.mp4").length());
        assertEquals(2097152, new File(home, "Sintel Trailer.mp4").length());

        // while the queue runs, a row that still needs its quality waits for the pick
        addRow(BUNNY, GetYouTubeVideo.NEED_TO_SELECT_QUALITY);
        // A fixed wait rather than a poll, because what is checked is that the status does not
        // change.
        Thread.sleep(1000);
        assertEquals(GetYouTubeVideo.NEED_TO_SELECT_QUALITY, cell(2, GetYouTubeVideo.STATUS_COLUMN));
    }
}
