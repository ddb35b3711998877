/*
 * Checks that copying text with a video URL opens Add URL holding only that URL. After monitoring
 * is unticked in Settings, a new copy opens nothing.
 */
package ralrovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static ralrovan.ProgramFixture.*;

import java.awt.EventQueue;

import javax.swing.JDialog;

import org.junit.Test;

/** Copying text that holds a video URL opens Add URL with it, unless monitoring is unticked in Settings. */
public class ClipboardTest {

    @Test
    public void copiedUrlOpensAddUrlUntilMonitoringIsUnticked() throws Exception {
        launchWith("type=MP4;quality=720p,-0;clip=true;downloadlimit=1;");

        copy("look at this\n" + SINTEL);
        JDialog addURL = waitForDialog("Add URL(s)");
        assertEquals(SINTEL + "\n", program.addURLForm.addURLTextArea.getText());
        click(addURL, "Cancel");
        waitUntil(() -> !GetYouTubeVideo.isAddURLFormVisible);

        EventQueue.invokeAndWait(GetYouTubeVideo.settingsForm.monitorClipBrdChkBox::doClick);
        copy(BUNNY);
        // The monitor polls once a second, so 2.5 seconds covers at least two polls that could
        // have opened the dialog.
        Thread.sleep(2500);
        assertNull(findDialog("Add URL(s)"));
    }
}
