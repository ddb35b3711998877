/*
 * Lets the user type a bug report or feedback and sends it to the project site as one HTTP form
 * post. An empty or whitespace-only text is refused before any connection is made. The dialog
 * closes only after the server answers with status 200. Any other outcome, whether an exception or
 * a different status, ends in the same error message and leaves the text in place.
 */
package ralrovan;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.JOptionPane;

/**
 * Holds no state besides its widgets, so each send reads the current text afresh.
 */
public class RalroVanFeedback extends javax.swing.JDialog {

    /** Creates new form RalroVanFeedback */
    public RalroVanFeedback(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jLabel1 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        feedbackTextArea = new javax.swing.JTextArea();
        sendBtn = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Report Bug / Feedback");

        jLabel1.setText("Your bug report or feedback :");

        feedbackTextArea.setColumns(40);
        // Wrapping keeps long sentences visible inside the 40-column width without horizontal
        // scrolling.
        feedbackTextArea.setLineWrap(true);
        feedbackTextArea.setRows(8);
        jScrollPane1.setViewportView(feedbackTextArea);

        sendBtn.setText("Send");
        sendBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                sendBtnActionPerformed(evt);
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
                    .addComponent(sendBtn, javax.swing.GroupLayout.Alignment.TRAILING))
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
                .addComponent(sendBtn)
                .addContainerGap())
        );

        pack();
    }

    /**
     * Posts the text to the project site.
     */
    private void sendBtnActionPerformed(java.awt.event.ActionEvent evt) {
        // Leading and trailing whitespace is dropped both for the emptiness check and for the text
        // that is sent.
        String feedback = feedbackTextArea.getText().trim();
        // Returning here keeps the dialog open, so the user can write something and press Send
        // again.
        if (feedback.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Please write your bug report or feedback.", "GetYouTubeVideo", JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            HttpURLConnection uc = (HttpURLConnection) new URL("http://project-site.example/feedback").openConnection();
            // Enabling output makes HttpURLConnection send the request as a POST with the body
            // written below.
            uc.setDoOutput(true);
            OutputStreamWriter out = new OutputStreamWriter(uc.getOutputStream(), "UTF-8");
            // Form-encodes the text so that spaces, ampersands and line breaks survive. For
            // example, "bad link" is sent as "feedback=bad+link".
            out.write("feedback=" + URLEncoder.encode(feedback, "UTF-8"));
            // Closing the writer flushes the body. It must come before getResponseCode, which
            // completes the request and reads the answer.
            out.close();
            // Non-200 answers are turned into an exception so they share the single failure path
            // below.
            if (uc.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + uc.getResponseCode());
            }
            JOptionPane.showMessageDialog(this, "Thanks for your feedback. :)", "GetYouTubeVideo", JOptionPane.INFORMATION_MESSAGE);
            // The text is cleared and the dialog closed only on success. On failure the user's
            // text stays for a retry.
            feedbackTextArea.setText("");
            dispose();
        } catch (Exception e) {
            // The cause is printed for diagnosis; the user only sees the general message.
            System.out.println("Failed to send the feedback : " + e);
            JOptionPane.showMessageDialog(this, "Unable to send your feedback.\nCheck your internet connectivity and try again", "GetYouTubeVideo", JOptionPane.ERROR_MESSAGE);
        }
    }
    // Variables declaration
    private javax.swing.JTextArea feedbackTextArea;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton sendBtn;
    // End of variables declaration
}
