/*
 * Checks the program's parsing and formatting rules and how saved settings reach the Settings
 * form, mostly through static helpers of YouTubeDownloader and GetYouTubeVideo. One program and
 * one Settings form are built once on the event dispatch thread, with user.home pointed at a fresh
 * temporary folder. Each settings test writes its own .gytvproperties there and reloads it through
 * a new Settings. Static state such as firstLaunch, clipBoardMonitoring and the download table
 * outlives each test, so the helpers reset or reuse it before checking.
 */
package ralrovan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the program rests on: video URLs, the site's replies, saved settings, the preferred quality and the progress texts. */
public class RulesTest {

    static File home;
    static GetYouTubeVideo program;

    @BeforeClass
    public static void start() throws Exception {
        home = Files.createTempDirectory("gytv-home").toFile();
        // This is set before the program is built, so the settings file the tests write under home
        // is the one the form reads.
        System.setProperty("user.home", home.getPath());
        EventQueue.invokeAndWait(() -> {
            program = new GetYouTubeVideo();
            GetYouTubeVideo.settingsForm = new Settings(program, true);
        });
    }

    @Test
    public void videoUrlsAndTheirIds() {
        // Each pair is a URL and the id it must yield; the trailing &, ? and # parts show that the
        // id ends at the first of those characters.
        String[][] urls = {
            {"http://www.youtube.com/watch?v=GDQob4AOCsQ&feature=share", "GDQob4AOCsQ"},
            {"http://www.youtube.com/ytscreeningroom?v=Xk2vQp7RtLw", "Xk2vQp7RtLw"},
            {"http://www.youtube.com/embed/GDQob4AOCsQ", "GDQob4AOCsQ"},
            {"http://www.youtube.com/v/GDQob4AOCsQ&hl=en", "GDQob4AOCsQ"},
            {"http://youtu.be/Xk2vQp7RtLw&t=5", "Xk2vQp7RtLw"},
            {"http://youtu.be/Xk2vQp7RtLw?t=5", "Xk2vQp7RtLw"},
            {"http://www.youtube.com/embed/GDQob4AOCsQ?autoplay=1", "GDQob4AOCsQ"},
            {"http://www.youtube.com/watch?v=GDQob4AOCsQ#t=30", "GDQob4AOCsQ"},
        };
        for (String[] url : urls) {
            assertTrue(url[0], YouTubeDownloader.isValidYouTubeURL(url[0]));
            assertEquals(url[1], YouTubeDownloader.getYouTubeVideoID(url[0]));
        }
        // Rejected: a trailing space, a user page with no id, another host and the empty string.
        for (String url : new String[]{"http://www.youtube.com/watch?v=GDQob4AOCsQ ", "http://www.youtube.com/user/someone", "http://example.com/watch?v=GDQob4AOCsQ", ""}) {
            assertFalse(url, YouTubeDownloader.isValidYouTubeURL(url));
        }
    }

    @Test
    public void siteRepliesAndFormats() {
        assertEquals("Big Buck Bunny", YouTubeDownloader.parseResponse("<entry><media:title type='plain'>Big Buck Bunny</media:title>", "<media:title type='plain'>", "</media:title>"));
        // The first reply lacks the start marker and the second lacks the end marker; both must
        // throw StringIndexOutOfBoundsException rather than yield empty text.
        for (String reply : new String[]{"<entry><title>Big Buck Bunny</title>", "<media:title type='plain'>Big Buck Bunny"}) {
            try {
                YouTubeDownloader.parseResponse(reply, "<media:title type='plain'>", "</media:title>");
                fail("a missing marker must throw: " + reply);
            } catch (StringIndexOutOfBoundsException expected) {
            }
        }
        assertEquals("720p", YouTubeDownloader.getYouTubeVideoQuality(22));
        assertEquals("144p", YouTubeDownloader.getYouTubeVideoQuality(17));
        assertEquals("NA", YouTubeDownloader.getYouTubeVideoQuality(999));
    }

    /**
     * Replaces the settings file with saved, or removes it when saved is null. It then loads the
     * file into a fresh Settings on the event thread and returns that form.
     */
    static Settings loadSettings(String saved) throws Exception {
        File config = new File(home, ".gytvproperties");
        config.delete();
        if (saved != null) {
            Files.write(config.toPath(), saved.getBytes("UTF-8"));
        }
        // firstLaunch is cleared first, so a true afterwards can only come from loadSettings
        // itself.
        GetYouTubeVideo.firstLaunch = false;
        Settings[] settings = new Settings[1];
        EventQueue.invokeAndWait(() -> {
            settings[0] = new Settings(program, true);
            settings[0].loadSettings();
        });
        return settings[0];
    }

    @Test
    public void savedSettingsAreApplied() throws Exception {
        Settings settings = loadSettings("dir=/videos;type=WEBM;quality=480p,1080p,-1;clip=false;downloadlimit=3;");
        assertFalse(GetYouTubeVideo.firstLaunch);
        assertEquals("/videos", settings.downloadDirectoryText.getText());
        assertEquals("WEBM", settings.getSelectedRadioButton(settings.fileTypeComboGrp));
        // The saved order 480p,1080p comes back as 1080p then 480p, and the trailing -1 selects
        // user action index 1.
        assertEquals(Arrays.asList("1080p", "480p"), settings.getPreferedQuality());
        assertEquals(1, settings.userActionComboBox.getSelectedIndex());
        assertFalse(ClipBoardMonitor.clipBoardMonitoring);
        assertEquals(3, GetYouTubeVideo.downloadLimitSpinner.getValue());
        assertFalse(Settings.useProxyCheckBox.isSelected());

        settings = loadSettings("dir=/videos;type=False;quality=False;clip=true;downloadlimit=0;");
        assertFalse(settings.fileTypeChkBox.isSelected());
        assertFalse(settings.fileQualityChkBox.isSelected());
        assertTrue(ClipBoardMonitor.clipBoardMonitoring);
    }

    @Test
    public void missingOrBadSettingsMeanFirstLaunch() throws Exception {
        loadSettings(null);
        assertTrue(GetYouTubeVideo.firstLaunch);
        loadSettings("");
        assertTrue(GetYouTubeVideo.firstLaunch);
        // A downloadlimit that is not a number also counts as a first launch, and the proxy named
        // later in the same text is not applied.
        loadSettings("dir=/videos;type=MP4;quality=False;clip=true;downloadlimit=many;proxyhost=proxy.example;proxyport=3128;");
        assertTrue(GetYouTubeVideo.firstLaunch);
        assertNotEquals("proxy.example", System.getProperty("http.proxyHost"));
    }

    /**
     * Turns on the mp4 quality boxes, ticks the given boxes by their 1-based numbers and sets the
     * user action. It then offers three qualities with links L720, L360 and L240 to row 0, and
     * returns that row's hidden link and quality text joined by a space.
     */
    static String preferredLink(int userAction, int... qualityBoxes) throws Exception {
        Settings settings = GetYouTubeVideo.settingsForm;
        EventQueue.invokeAndWait(() -> {
            settings.setQualityCheckBoxes("mp4", true);
            javax.swing.JCheckBox[] boxes = {settings.qualityChkBox1, settings.qualityChkBox2, settings.qualityChkBox3, settings.qualityChkBox4, settings.qualityChkBox5, settings.qualityChkBox6};
            for (int box : qualityBoxes) {
                boxes[box - 1].setSelected(true);
            }
            settings.userActionComboBox.setSelectedIndex(userAction);
            // Row 0 is added once and reused by later calls.
            if (GetYouTubeVideo.downloadTable.getRowCount() == 0) {
                program.addRowToDownloadTable(0);
            }
            program.updateFileSizeColumn(new ArrayList<>(Arrays.asList("720p - 1.5MB", "360p - 0.62MB", "240p - 0.3MB")),
                    new ArrayList<>(Arrays.asList("L720", "L360", "L240")), 0);
        });
        return GetYouTubeVideo.downloadTable.getValueAt(0, GetYouTubeVideo.DOWNLOAD_LINK_HIDDEN_COLUMN) + " "
                + GetYouTubeVideo.downloadTable.getValueAt(0, GetYouTubeVideo.FILE_QUALITY_SIZE_COLUMN);
    }

    @Test
    public void preferredQualityOrTheFallback() throws Exception {
        // In every case the link and the quality text come from the same offered entry, for
        // example L360 with 360p - 0.62MB, so both columns are set from one choice.
        assertEquals("L720 720p - 1.5MB", preferredLink(1, 2, 4));
        assertEquals("L360 360p - 0.62MB", preferredLink(0, 2, 5));
        assertEquals("L720 720p - 1.5MB", preferredLink(0, 5));
        assertEquals("L240 240p - 0.3MB", preferredLink(1, 5, 6));
    }

    @Test
    public void remainingTimeAndSpeedTexts() {
        long day = 24 * 60 * 60, month = 30 * day;
        assertEquals("59s ", GetYouTubeVideo.getRemainingTime(59));
        assertEquals("1m 1s ", GetYouTubeVideo.getRemainingTime(61));
        // Each text shows only the two largest units: 3661 seconds, one hour one minute one
        // second, drops the seconds.
        assertEquals("1h 1m ", GetYouTubeVideo.getRemainingTime(3661));
        assertEquals("1d 1h ", GetYouTubeVideo.getRemainingTime(day + 3600));
        assertEquals("1mth 1d ", GetYouTubeVideo.getRemainingTime(month + day));
        // Twelve months, 31104000 seconds, gives Unknown.
        assertEquals("Unknown", GetYouTubeVideo.getRemainingTime(12 * month));
        assertEquals("(1023B)", GetYouTubeVideo.getSpeed(1023));
        assertEquals("(2kB)", GetYouTubeVideo.getSpeed(2048));
        // 3 MiB plus 5 bytes shows as 3MB: the unit steps by 1024, as 2048 giving 2kB shows, and
        // the remainder is dropped.
        assertEquals("(3MB)", GetYouTubeVideo.getSpeed(3 * 1024 * 1024 + 5));
        assertEquals("(2147483648B)", GetYouTubeVideo.getSpeed(2147483648L));
    }
}
