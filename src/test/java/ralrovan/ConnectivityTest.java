package ralrovan;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ralrovan.ProgramFixture.*;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;

import org.junit.Test;

/** An error message when the video site can't be reached, at launch and when the proxy is unticked. */
public class ConnectivityTest {

    @Test
    public void unreachableSiteShowsAnError() throws Exception {
        startStandIn(0);
        // The saved settings point the proxy to a closed port, so the site check fails at launch.
        Files.write(new File(home, ".gytvproperties").toPath(), ("dir=" + home + ";type=False;quality=False;clip=true;downloadlimit=1;proxyhost=localhost;proxyport="
                + SettingsTest.closedPort() + ";").getBytes("UTF-8"));
        launch();
        JDialog error = waitForDialog("GetYouTubeVideo");
        assertTrue(messageOf(error).startsWith("GetYouTubeVideo unable to connect to internet."));
        close(error);

        // unticking the proxy drops it, and there is no other way out here
        JDialog settings = SettingsTest.open();
        // Unticking the proxy drops it and checks the site again without one.
        EventQueue.invokeAndWait(() -> Settings.useProxyCheckBox.doClick());
        SettingsTest.closeWindow(settings);
        error = waitForDialog("GetYouTubeVideo");
        assertTrue(messageOf(error).startsWith("GetYouTubeVideo unable to connect to internet."));
        // Both the system property and the recorded host are cleared.
        assertNull(System.getProperty("http.proxyHost"));
        assertNull(RalroVanUtilities.proxyHostName);
        close(error);
    }
}
