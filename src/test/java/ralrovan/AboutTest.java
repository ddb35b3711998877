/*
 * Checks that the About dialog opened from the main window shows the version and the project site,
 * and that Close hides it.
 */
package ralrovan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ralrovan.ProgramFixture.*;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.Test;

/** The About dialog shows the version and closes. */
public class AboutTest {

    /**
     * Gathers the text of every label inside the container, each followed by a line break. JLabel
     * is tested first because a label is itself a Container and would otherwise be searched for
     * child labels and yield nothing.
     */
    static String texts(Container container) {
        String texts = "";
        for (Component component : container.getComponents()) {
            texts += component instanceof JLabel ? ((JLabel) component).getText() + "\n" : component instanceof Container ? texts((Container) component) : "";
        }
        return texts;
    }

    @Test
    public void aboutShowsTheVersion() throws Exception {
        launchWith("type=False;quality=False;clip=true;downloadlimit=1;");

        click(program, "About");
        JDialog about = waitForDialog("About");
        // The trailing line break makes this an exact match. For example, "Version 0.2\n" does not
        // match a label that reads "Version 0.21".
        assertTrue(texts(about).contains("Version " + GetYouTubeVideo.CURRENT_VERSION + "\n"));
        assertTrue(texts(about).contains("http://project-site.example/"));
        click(about, "Close");
        waitUntil(() -> !about.isShowing());
        assertFalse(about.isShowing());
    }
}
