package ralrovan;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;

/**
 * The editor of the Type and the Quality - Size columns. Both columns share the
 * one combo box that GetYouTubeVideo.main listens to; the listener takes the
 * download link by the combo's selected index, so the qualities are listed in
 * the order that extractDownloadLink gives them.
 */
public class ComboBoxCellEditor extends DefaultCellEditor {

    /**
     * The shared combo box, refilled for every cell edited.
     */
    JComboBox comboBox;
    GetYouTubeVideo gytvInstance;

    public ComboBoxCellEditor(JComboBox comboBox, GetYouTubeVideo gytvInstance) {
        super(comboBox);
        this.comboBox = comboBox;
        this.gytvInstance = gytvInstance;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // Filling the combo fires its action listener, which must act on the user's pick only
        boolean isUserClickedRow = GetYouTubeVideo.isUserClickedRow;
        GetYouTubeVideo.isUserClickedRow = false;
        comboBox.removeAllItems();
        // Any column other than Type is filled as the Quality - Size column.
        if (column == GetYouTubeVideo.FILE_TYPE_COLUMN) {
            comboBox.addItem(GetYouTubeVideo.SELECT);
            comboBox.addItem(GetYouTubeVideo.WEBM_FILE);
            comboBox.addItem(GetYouTubeVideo.MP4_FILE);
            comboBox.addItem(GetYouTubeVideo.FLV_FILE);
            comboBox.addItem(GetYouTubeVideo.THREEGP_FILE);
        } else {
            ArrayList webmFileSizes = new ArrayList();
            ArrayList mp4FileSizes = new ArrayList();
            ArrayList flvFileSizes = new ArrayList();
            ArrayList threegpFileSizes = new ArrayList();
            // Only the sizes are needed here, so the link lists are thrown away.
            gytvInstance.extractDownloadLink(row, webmFileSizes, new ArrayList(), mp4FileSizes, new ArrayList(), flvFileSizes, new ArrayList(), threegpFileSizes, new ArrayList());

            String fileType = table.getValueAt(row, GetYouTubeVideo.FILE_TYPE_COLUMN).toString();
            // When the type is none of the four, for example still SELECT, SELECT is the only
            // item.
            ArrayList fileSizes = new ArrayList();
            fileSizes.add(GetYouTubeVideo.SELECT);
            if (fileType.equals(GetYouTubeVideo.WEBM_FILE)) {
                fileSizes = webmFileSizes;
            } else if (fileType.equals(GetYouTubeVideo.MP4_FILE)) {
                fileSizes = mp4FileSizes;
            } else if (fileType.equals(GetYouTubeVideo.FLV_FILE)) {
                fileSizes = flvFileSizes;
            } else if (fileType.equals(GetYouTubeVideo.THREEGP_FILE)) {
                fileSizes = threegpFileSizes;
            }
            for (int i = 0; i < fileSizes.size(); i++) {
                comboBox.addItem(fileSizes.get(i));
            }
        }
        // The super call sets the combo's selected item, which also fires the listener, so the
        // flag stays false until after it.
        Component editor = super.getTableCellEditorComponent(table, value, isSelected, row, column);
        // Restores the value the caller set.
        GetYouTubeVideo.isUserClickedRow = isUserClickedRow;
        return editor;
    }
}
