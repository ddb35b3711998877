/*
 * Collects one or more video URLs typed by the user and hands each one to the main window as a new
 * download row. When Add is pressed, the typed lines are checked one by one. Each valid line gets
 * a table row and an id, then a worker thread fills that row in. The main window's shared flag
 * isAddURLFormVisible is cleared when the dialog closes. ClipBoardMonitor reads that flag and
 * opens this dialog only while it is false.
 */
package ralrovan;

import javax.swing.JOptionPane;

public class AddURL extends javax.swing.JDialog {

    /**
     * The main window whose download table gets the new rows and whose methods fetch each row's
     * details.
     */
    GetYouTubeVideo gytvInstance;

    /** Creates new form AddURL */
    public AddURL(java.awt.Frame parent, boolean modal, GetYouTubeVideo gytvInstance) {
        super(parent, modal);
        this.gytvInstance = gytvInstance;
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        addURLTextArea = new javax.swing.JTextArea();
        addBtn = new javax.swing.JButton();
        cancelBtn = new javax.swing.JButton();

        // Disposing, whether by the window's close box, Cancel or a successful Add, fires
        // windowClosed, which is what resets the shared visibility flag.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Add URL(s)");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jLabel1.setText("Video URL(s), one on each line :");

        addURLTextArea.setColumns(50);
        addURLTextArea.setRows(8);
        jScrollPane1.setViewportView(addURLTextArea);

        addBtn.setText("Add");
        addBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addBtnActionPerformed(evt);
            }
        });

        cancelBtn.setText("Cancel");
        cancelBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelBtnActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1)
                    .addComponent(jScrollPane1)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(addBtn)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancelBtn)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(addBtn)
                    .addComponent(cancelBtn))
                .addContainerGap())
        );

        pack();
    }

    /**
     * Each line that is a valid video URL becomes a row at the end of the table,
     * whose links are fetched on a thread of its own.
     */
    private void addBtnActionPerformed(java.awt.event.ActionEvent evt) {
        // Trimming first drops leading and trailing blank lines. Each line is trimmed again below,
        // which also strips a trailing carriage return from Windows line ends. Empty text still
        // yields one element, the empty string, which then fails the URL check.
        String[] lineText = addURLTextArea.getText().trim().split("\n");
        boolean isValidURLFound = false;
        for (int i = 0; i < lineText.length; i++) {
            // Final so the anonymous thread below can capture it.
            final String url = lineText[i].trim();
            if (!YouTubeDownloader.isValidYouTubeURL(url)) {
                continue;
            }
            isValidURLFound = true;
            // The current row count is the index the new row gets, so each valid URL is appended
            // after all existing rows, in the order the lines were typed.
            int rowPosition = GetYouTubeVideo.downloadTable.getRowCount();
            gytvInstance.addRowToDownloadTable(rowPosition);
            // The id is read right after the row is added. The worker thread finds its row by id
            // rather than by index, since rows can shift while it runs.
            final String rowID = gytvInstance.getRowID(rowPosition);
            new Thread() {
                @Override
                public void run() {
                    gytvInstance.updateDownloadTable(url, rowID);
                }
            }.start();
        }

        // The message depends on the text. For example, " \n" trims to empty and gets "Please
        // enter the video URL(s).", while a page from another site gets "Please enter valid video
        // URL(s)." Returning here keeps the dialog open with the text unchanged.
        if (!isValidURLFound) {
            String messageBoxInfo = addURLTextArea.getText().trim().isEmpty() ? "Please enter the video URL(s)." : "Please enter valid video URL(s).";
            JOptionPane.showMessageDialog(this, messageBoxInfo, "GetYouTubeVideo", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The text area is emptied before closing, so the same lines are not offered again if this
        // dialog is shown once more.
        addURLTextArea.setText("");
        dispose();
    }

    private void cancelBtnActionPerformed(java.awt.event.ActionEvent evt) {
        dispose();
    }

    /**
     * Runs after any dispose. Clearing the flag lets the clipboard monitor open the dialog again.
     */
    private void formWindowClosed(java.awt.event.WindowEvent evt) {
        GetYouTubeVideo.isAddURLFormVisible = false;
    }
    // Variables declaration
    private javax.swing.JButton addBtn;
    /**
     * Public so other code can fill it before the dialog is shown, for example with URLs taken
     * from the clipboard.
     */
    public javax.swing.JTextArea addURLTextArea;
    private javax.swing.JButton cancelBtn;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    // End of variables declaration
}
