/*
 * Drives the feedback dialog's Send button twice, first with empty text, which must be refused
 * with a prompt, and then with text. The second send must show a thanks message, close the dialog,
 * and put the text both in the server's printed log and in stubs/feedback.log.
 */
package ralrovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ralrovan.ProgramFixture.*;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JTextArea;

import org.junit.Test;

/** Feedback sends the user's text to the project site and refuses empty text. */
public class FeedbackTest {

    @Test
    public void feedbackIsSentAndEmptyTextRefused() throws Exception {
        launchWith("type=False;quality=False;clip=true;downloadlimit=1;");

        click(program, "Report Bug / Feedback");
        // click presses the button later on the event thread, so the modal dialog it opens is
        // waited for rather than expected at once.
        JDialog feedback = waitForDialog("Report Bug / Feedback");
        click(feedback, "Send");
        JDialog message = waitForDialog("GetYouTubeVideo");
        assertEquals("Please write your bug report or feedback.", messageOf(message));
        close(message);

        // nanoTime makes the text differ on every run, so the log checks cannot pass on an entry
        // left by an earlier run.
        String text = "Pause & resume work, " + System.nanoTime();
        find(feedback, JTextArea.class, null).setText(text);
        click(feedback, "Send");
        message = waitForDialog("GetYouTubeVideo");
        assertTrue(messageOf(message).startsWith("Thanks"));
        close(message);
        waitUntil(() -> !feedback.isShowing());
        assertTrue(standInLog.toString().contains("feedback: " + text + "\n"));
        assertTrue(new String(Files.readAllBytes(new File("stubs/feedback.log").toPath()), "UTF-8").contains(text + "\n"));
    }
}
