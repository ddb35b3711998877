package ralrovan;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a Type ("TYPE") or Quality - Size ("QUALITY_SIZE") cell as a combo box
 * holding the cell's value, so that the user sees it can be picked.
 */
public class ComboBoxCellRenderer extends JComboBox implements TableCellRenderer {

    /**
     * Rendering never reads the name; it only tells the two instances apart.
     */
    public ComboBoxCellRenderer(String column) {
        setName(column);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // One instance draws every cell, so it holds just the current value.
        removeAllItems();
        addItem(value);
        // A null value leaves no tooltip.
        setToolTipText(value == null ? null : value.toString());
        return this;
    }
}
