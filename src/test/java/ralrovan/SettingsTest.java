/*
 * Drives the Settings dialog of one launched program through its own buttons and window events. A
 * close attempt with a bad entry must raise a box titled GetYouTubeVideo and leave the dialog
 * showing. A changed proxy that cannot be reached must send the user back to the dialog, while a
 * reachable one is stored and set as the JVM's http.proxyHost and http.proxyPort. The last test
 * picks the download directory through the file chooser that Browse opens.
 */
package ralrovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ralrovan.ProgramFixture.*;

import java.awt.EventQueue;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.ServerSocket;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.BeforeClass;
import org.junit.Test;

/** Settings refuses to close on a bad entry, checks a changed proxy, and browses for the directory. */
public class SettingsTest {

    static Settings settings;

    @BeforeClass
    public static void start() throws Exception {
        launchWith("type=MP4;quality=720p,-0;clip=true;downloadlimit=1;");
        settings = GetYouTubeVideo.settingsForm;
    }

    static JDialog open() throws Exception {
        click(program, "Settings");
        return waitForDialog("Settings");
    }

    static void closeWindow(JDialog dialog) {
        // invokeLater, not invokeAndWait: the close may open a modal box, and a test thread
        // waiting on it could never dismiss it.
        EventQueue.invokeLater(() -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
    }

    static void assertRefusedWith(JDialog dialog, String message) throws Exception {
        closeWindow(dialog);
        JDialog box = waitForDialog("GetYouTubeVideo");
        assertTrue(messageOf(box), messageOf(box).contains(message));
        close(box);
        // Gives the dialog time to hide if the refusal did not hold.
        Thread.sleep(200);
        assertTrue(dialog.isShowing());
    }

    static int closedPort() throws Exception {
        // A free port is taken and released at once, so nothing listens there and the proxy check
        // must fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void badEntriesKeepTheDialogOpen() throws Exception {
        JDialog dialog = open();
        // The refusal shows that box 4 is the only quality ticked after the 720p-only launch
        // settings, so unticking it leaves none.
        EventQueue.invokeAndWait(() -> settings.qualityChkBox4.setSelected(false));
        assertRefusedWith(dialog, "Please select atleast one prefered video quality.");

        EventQueue.invokeAndWait(() -> Settings.useProxyCheckBox.doClick());
        // With the proxy also turned on, the quality message still comes first.
        assertRefusedWith(dialog, "Please select atleast one prefered video quality.");

        EventQueue.invokeAndWait(() -> {
            settings.qualityChkBox4.setSelected(true);
            Settings.useProxyCheckBox.doClick();
            Settings.proxyHostText.setText("localhost");
        });
        // A host with no port is refused with the proxy message.
        assertRefusedWith(dialog, "Please give valid HTTP Proxy and Port details.");

        EventQueue.invokeAndWait(() -> Settings.proxyPortText.setText(String.valueOf(port)));
        closeWindow(dialog);
        waitUntil(() -> !dialog.isShowing());
    }

    @Test
    public void changedProxyIsCheckedAndSettingsReopenWhenItFails() throws Exception {
        JDialog dialog = open();
        String closed = String.valueOf(closedPort());
        EventQueue.invokeAndWait(() -> Settings.proxyPortText.setText(closed));
        closeWindow(dialog);
        JDialog box = waitForDialog("GetYouTubeVideo");
        assertTrue(messageOf(box).contains("Please give valid proxy details."));
        close(box);

        // After the message box is closed, the dialog is shown again for another try.
        waitUntil(() -> dialog.isShowing());
        EventQueue.invokeAndWait(() -> Settings.proxyPortText.setText(String.valueOf(port)));
        closeWindow(dialog);
        // The dialog hiding is not enough on its own: the stored port must also match before the
        // system properties are read.
        waitUntil(() -> !dialog.isShowing() && String.valueOf(port).equals(RalroVanUtilities.proxyPort));
        assertEquals(String.valueOf(port), System.getProperty("http.proxyPort"));
        assertEquals("localhost", System.getProperty("http.proxyHost"));
    }

    @Test
    public void browseChoosesTheDownloadDirectory() throws Exception {
        JDialog dialog = open();
        File directory = new File(home, "videos");
        directory.mkdir();
        click(dialog, "Browse");
        waitUntil(() -> findDialog("Open") != null);
        JFileChooser chooser = find(findDialog("Open"), JFileChooser.class, null);
        EventQueue.invokeAndWait(() -> {
            chooser.setSelectedFile(directory);
            chooser.approveSelection();
        });
        waitUntil(() -> settings.downloadDirectoryText.getText().equals(directory.getAbsolutePath()));
        assertEquals(directory.getAbsolutePath(), GetYouTubeVideo.getDownloadDirectory());
        closeWindow(dialog);
        waitUntil(() -> !dialog.isShowing());
    }
}
