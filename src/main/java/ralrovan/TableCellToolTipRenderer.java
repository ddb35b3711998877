package ralrovan;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a cell's text and shows it as the cell's tooltip too, so that a long
 * file name can be read.
 */
public class TableCellToolTipRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The super call returns this renderer, which is a JLabel, so the cast holds.
        JComponent cell = (JComponent) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // One instance draws every cell, so a null value must clear the tooltip left by the
        // previous cell.
        cell.setToolTipText(value == null ? null : value.toString());
        return cell;
    }
}
