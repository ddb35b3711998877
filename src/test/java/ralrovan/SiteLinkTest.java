package ralrovan;

import static ralrovan.ProgramFixture.*;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JLabel;

import org.junit.Test;

/** Job 9: a click on the site link at the top right asks the desktop's browser to open the project site. */
public class SiteLinkTest {

    @Test
    public void siteLinkOpensTheProjectSite() throws Exception {
        launchWith("type=False;quality=False;clip=true;downloadlimit=1;");
        JLabel link = GetYouTubeVideo.getYouTubeVideoSiteLinkLbl;
        File opened = new File(System.getenv("OPENED_LOG"));
        waitUntil(() -> {
            Point at = link.getLocationOnScreen();
            PickTypeQualityTest.clickAt(new Point(at.x + link.getWidth() / 2, at.y + link.getHeight() / 2));
            Thread.sleep(2000);
            return opened.exists() && new String(Files.readAllBytes(opened.toPath()), "UTF-8").contains("http://project-site.example/");
        });
    }
}
