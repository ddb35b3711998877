package ralrovan;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the text of the Status cells.
 */
public class LabelRenderer extends DefaultTableCellRenderer {

    /**
     * Status text is centred in every cell.
     */
    public LabelRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }
}
