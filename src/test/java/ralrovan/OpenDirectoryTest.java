/*
 * Right-clicks a row's file name cell with the Robot shared from PickTypeQualityTest until a popup
 * shows an Open Directory item, then clicks that item. The test passes once the recorder's log
 * named by OPENED_LOG contains the home folder, which the saved settings made the download
 * directory.
 */
package ralrovan;

import static ralrovan.ProgramFixture.*;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;

import javax.swing.JMenuItem;

import org.junit.Test;

/** Right-click, Open Directory asks the desktop to open the download directory. */
public class OpenDirectoryTest {

    /**
     * Every window is searched because the popup may sit in a window of its own; an item that
     * exists but is not showing belongs to a closed menu.
     */
    static JMenuItem openDirectoryItem() {
        for (Window window : Window.getWindows()) {
            JMenuItem item = find(window, JMenuItem.class, "Open Directory");
            if (item != null && item.isShowing()) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void openDirectoryOpensTheDownloadDirectory() throws Exception {
        launchWith("type=False;quality=False;clip=true;downloadlimit=1;");
        EventQueue.invokeAndWait(() -> program.addRowToDownloadTable(0));

        Rectangle cell = GetYouTubeVideo.downloadTable.getCellRect(0, GetYouTubeVideo.FILE_NAME_COLUMN, true);
        Point table = GetYouTubeVideo.downloadTable.getLocationOnScreen();
        // The right-click is repeated on each poll in case one is missed, and the half-second
        // pause lets the popup appear before the check.
        waitUntil(() -> {
            PickTypeQualityTest.robot.mouseMove(table.x + cell.x + cell.width / 2, table.y + cell.y + cell.height / 2);
            PickTypeQualityTest.robot.mousePress(InputEvent.BUTTON3_DOWN_MASK);
            PickTypeQualityTest.robot.mouseRelease(InputEvent.BUTTON3_DOWN_MASK);
            Thread.sleep(500);
            return openDirectoryItem() != null;
        });
        // Clicked on the event thread; invokeAndWait returns only after the item's action has run.
        EventQueue.invokeAndWait(openDirectoryItem()::doClick);

        waitUntil(() -> wasOpened(home.getPath()));
    }
}
