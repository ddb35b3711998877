/*
 * Shows the program name, its version and the project site in a small fixed-size dialog with a
 * Close button. The version text is built from GetYouTubeVideo.CURRENT_VERSION when the form is
 * created. It therefore reflects the value that field holds at that moment.
 */
package ralrovan;

/**
 * A separate instance is built from the parent frame and a modal flag; nothing here keeps state
 * beyond its labels.
 */
public class RalroVanAbout extends javax.swing.JDialog {

    /** Creates new form RalroVanAbout */
    public RalroVanAbout(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        nameLabel = new javax.swing.JLabel();
        versionLabel = new javax.swing.JLabel();
        siteLabel = new javax.swing.JLabel();
        closeBtn = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("About");
        // Not resizable, so the packed size below is the size the user always sees.
        setResizable(false);

        nameLabel.setFont(new java.awt.Font("Arial", 1, 18)); // NOI18N
        nameLabel.setText("GetYouTubeVideo");

        // A float is appended in its shortest decimal form. For example, 0.2f gives "Version 0.2".
        // AboutTest looks for exactly this label text.
        versionLabel.setText("Version " + GetYouTubeVideo.CURRENT_VERSION);

        siteLabel.setForeground(new java.awt.Color(0, 153, 0));
        siteLabel.setText("http://project-site.example/");

        closeBtn.setText("Close");
        closeBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeBtnActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // All four components sit centred in one column, with a fixed 40-pixel margin on each
        // side. Minimum, preferred and maximum are all 40.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
            .addGroup(layout.createSequentialGroup()
                .addGap(40, 40, 40)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(nameLabel)
                    .addComponent(versionLabel)
                    .addComponent(siteLabel)
                    .addComponent(closeBtn))
                .addGap(40, 40, 40))
        );
        // The parts are stacked top to bottom. The gap before Close is the wider unrelated
        // spacing, which sets the button apart from the text.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(nameLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(versionLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(siteLabel)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(closeBtn)
                .addContainerGap())
        );

        // Sizes the dialog to the preferred sizes of the layout above.
        pack();
    }

    private void closeBtnActionPerformed(java.awt.event.ActionEvent evt) {
        // Same effect as the close box, since the default close operation also disposes.
        dispose();
    }
    // Variables declaration
    private javax.swing.JButton closeBtn;
    private javax.swing.JLabel nameLabel;
    private javax.swing.JLabel siteLabel;
    private javax.swing.JLabel versionLabel;
    // End of variables declaration
}
