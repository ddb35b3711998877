/*
 * Four rows named A to D are added on the event thread. Each move call selects one row, presses a
 * move button found by its text or tooltip, then checks the file names joined in order and the
 * selected row. The calls build on each other, each starting from the order the previous one left.
 */
package ralrovan;

import static org.junit.Assert.assertEquals;
import static ralrovan.ProgramFixture.*;

import java.awt.EventQueue;

import org.junit.Test;

/** The move buttons move the selected row, which stays selected. */
public class ReorderTest {

    static void move(String button, int selectedRow, String expectedOrder, int expectedSelection) throws Exception {
        EventQueue.invokeAndWait(() -> GetYouTubeVideo.downloadTable.setRowSelectionInterval(selectedRow, selectedRow));
        // Clicked on the event thread and waited for, so the table has changed before its order is
        // read.
        EventQueue.invokeAndWait(() -> find(program, javax.swing.JButton.class, button).doClick());
        String order = "";
        for (int row = 0; row < GetYouTubeVideo.downloadTable.getRowCount(); row++) {
            order += cell(row, GetYouTubeVideo.FILE_NAME_COLUMN);
        }
        assertEquals(expectedOrder, order);
        assertEquals(expectedSelection, GetYouTubeVideo.downloadTable.getSelectedRow());
    }

    @Test
    public void selectedRowMovesAndStaysSelected() throws Exception {
        launchWith("type=False;quality=False;clip=true;downloadlimit=1;");
        EventQueue.invokeAndWait(() -> {
            for (String name : new String[]{"A", "B", "C", "D"}) {
                int row = GetYouTubeVideo.downloadTable.getRowCount();
                program.addRowToDownloadTable(row);
                GetYouTubeVideo.downloadTable.setValueAt(name, row, GetYouTubeVideo.FILE_NAME_COLUMN);
            }
        });

        // Row 2 holds C in ABCD; moving it up swaps it with B, giving ACBD with the selection
        // following C to row 1.
        move("Move Up", 2, "ACBD", 1);
        move("Move Down", 0, "CABD", 1);
        // Row 3 holds D in CABD; moving it to the top gives DCAB with row 0 selected.
        move("Move to Top", 3, "DCAB", 0);
        move("Move to Bottom", 1, "DABC", 3);
        // The last two moves check the edges: moving the top row up or the bottom row down leaves
        // the order and the selection as they were.
        move("Move Up", 0, "DABC", 0);
        move("Move Down", 3, "DABC", 3);
    }
}
