package ralrovan;

import static ralrovan.ProgramFixture.*;

import java.awt.Point;

import javax.swing.JLabel;

import org.junit.Test;

/** A click on the site link at the top right asks the desktop's browser to open the project site. */
public class SiteLinkTest {

    @Test
    public void siteLinkOpensTheProjectSite() throws Exception {
        launchWith("type=False;quality=False;clip=true;downloadlimit=1;");
        JLabel link = GetYouTubeVideo.getYouTubeVideoSiteLinkLbl;
        // Clicks again on each try until the fixture records the page, waiting 2 s per try for the
        // open to show.
        waitUntil(() -> {
            Point at = link.getLocationOnScreen();
            PickTypeQualityTest.clickAt(new Point(at.x + link.getWidth() / 2, at.y + link.getHeight() / 2));
            Thread.sleep(2000);
            return wasOpened("http://project-site.example/");
        });
    }
}
