/*
 * Starts the program without the version override that launchWith applies, so the start-up check
 * finds release 0.2 on the project site that the fixture's server provides. The test checks that
 * the saved jar matches stubs/site byte for byte, that the message quotes the jar's path, and that
 * the notes dialog shows the release text. With CURRENT_VERSION then set to 0.2, a direct check
 * must not save the jar again.
 */
package ralrovan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ralrovan.ProgramFixture.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;

import org.junit.Test;

/** A newer release on the project site is saved to the download directory and its notes shown. */
public class ReleaseTest {

    @Test
    public void newerReleaseIsSavedAndItsNotesShown() throws Exception {
        startStandIn(0);
        saveSettings("type=False;quality=False;clip=true;downloadlimit=1;");
        launch();

        JDialog message = waitForDialog("GetYouTubeVideo");
        File release = new File(home, "GetYouTubeVideo-v0.2.jar");
        assertArrayEquals(Files.readAllBytes(new File("stubs/site/GetYouTubeVideo-v0.2.jar").toPath()), Files.readAllBytes(release.toPath()));
        assertTrue(messageOf(message).contains("\"" + release.getAbsolutePath() + "\""));
        close(message);
        // The notes dialog's title carries the release number, and its text may load after the
        // dialog shows, hence the wait.
        ReleaseNotes releaseNotes = (ReleaseNotes) waitForDialog("GetYouTubeVideo 0.2");
        waitUntil(() -> releaseNotes.releaseNotePane.getText().contains("Faster link fetching."));
        close(releaseNotes);

        // Deleting the jar first means a file present after the call could only come from a new
        // download.
        release.delete();
        GetYouTubeVideo.CURRENT_VERSION = 0.2f;
        GetYouTubeVideo.checkForNewRelease(program);
        assertFalse(release.exists());
    }
}
