package ralrovan;

/**
 * Dialog showing release notes; its content is set from outside through releaseNotePane.
 */
public class ReleaseNotes extends javax.swing.JDialog {

    /** Creates new form ReleaseNotes */
    public ReleaseNotes(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        releaseNotePane = new javax.swing.JEditorPane();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // Read-only, for display only.
        releaseNotePane.setEditable(false);
        jScrollPane1.setViewportView(releaseNotePane);
        // A fixed preferred size, so pack() gives 500 by 400 whatever the content.
        jScrollPane1.setPreferredSize(new java.awt.Dimension(500, 400));
        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        pack();
    }
    // Variables declaration
    private javax.swing.JScrollPane jScrollPane1;
    public javax.swing.JEditorPane releaseNotePane;
    // End of variables declaration
}
