package ralrovan;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Starts the stand-in server from stubs/ and the program as GetYouTubeVideo.main does, with a home
 * folder of its own, and finds and closes the program's windows the way a user would.
 */
class ProgramFixture {

    static final String BUNNY = "http://www.youtube.com/watch?v=GDQob4AOCsQ";
    static final String SINTEL = "http://youtu.be/Xk2vQp7RtLw";
    /**
     * 1572864 is 1.5 × 1048576, the size shown as "720p - 1.5MB".
     */
    static final int BUNNY_MP4_720P = 1572864;

    static Process standIn;
    /**
     * A StringBuffer is used because the reader thread appends to it while tests read it.
     */
    static final StringBuffer standInLog = new StringBuffer();
    static int port;
    static File home;
    static GetYouTubeVideo program;

    /** Starts the stand-in server on a free port and points the program's proxy at it, as Settings does. */
    static void startStandIn(long chunkDelay) throws Exception {
        // Port 0 lets the server choose a free port, and chunkDelay is passed on as its second
        // argument. Its errors are merged into the same output.
        standIn = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/StandInServer.java", "0", String.valueOf(chunkDelay))
                .redirectErrorStream(true).start();
        // Each call starts a new server, and each is destroyed when the test JVM exits.
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::destroy));
        BufferedReader out = new BufferedReader(new InputStreamReader(standIn.getInputStream()));
        // The first line must end with the port after its last space: a line ending " 40123" gives
        // 40123. Any other first line fails parseInt.
        String listening = out.readLine();
        port = Integer.parseInt(listening.substring(listening.lastIndexOf(' ') + 1));
        // The rest of the output is read on its own thread, so the server never blocks on a full
        // pipe, and it is kept for tests to inspect.
        new Thread(() -> {
            try {
                for (String line = out.readLine(); line != null; line = out.readLine()) {
                    standInLog.append(line).append('\n');
                }
            } catch (Exception e) {
            }
        }).start();
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // A fresh home folder per call keeps the program's saved files apart from the user's and
        // from other tests'.
        home = Files.createTempDirectory("gytv-home").toFile();
        System.setProperty("user.home", home.getPath());
    }

    /** Writes ~/.gytvproperties as Settings.storeSettings does, with the stand-in as the proxy. */
    static void saveSettings(String settings) throws Exception {
        // Fields are key=value pairs, each ended by ';'. The caller's settings go between dir and
        // the proxy and must end with ';' themselves.
        Files.write(new File(home, ".gytvproperties").toPath(),
                ("dir=" + home + ";" + settings + "proxyhost=localhost;proxyport=" + port + ";").getBytes("UTF-8"));
    }

    /** Starts the stand-in and the program with these saved settings, as up to date as the stand-in's release. */
    static GetYouTubeVideo launchWith(String settings) throws Exception {
        startStandIn(0);
        saveSettings(settings);
        GetYouTubeVideo.CURRENT_VERSION = 0.2f;
        return launch();
    }

    /** Adds a row for the URL as Add URL does, and waits for the status its links lead to. */
    static int addRow(String url, String status) throws Exception {
        // The new row's index is the row count before it is added.
        int row = GetYouTubeVideo.downloadTable.getRowCount();
        EventQueue.invokeAndWait(() -> program.addRowToDownloadTable(row));
        program.updateDownloadTable(url, program.getRowID(row));
        waitForCell(row, GetYouTubeVideo.STATUS_COLUMN, status);
        return row;
    }

    /** Starts the program as its main does. */
    static GetYouTubeVideo launch() throws Exception {
        // The clipboard is emptied first, so the program starts with nothing on it, whatever was
        // copied before.
        copy("");
        GetYouTubeVideo.main(new String[0]);
        // The frame and settingsForm may appear after main returns, so both are waited for.
        waitUntil(() -> GetYouTubeVideo.settingsForm != null && findProgram() != null);
        program = findProgram();
        // main centres the frame once it shows; with no window manager Java's idea of where it stands can miss
        // that move, and the mouse clicks miss with it, so the frame is moved once more and let settle
        Point at = new Point(50, 50);
        waitUntil(() -> {
            EventQueue.invokeAndWait(() -> program.setLocation(at));
            Thread.sleep(500);
            return program.getLocationOnScreen().equals(at);
        });
        return program;
    }

    static GetYouTubeVideo findProgram() {
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof GetYouTubeVideo && frame.isShowing()) {
                return (GetYouTubeVideo) frame;
            }
        }
        return null;
    }

    static void copy(String text) {
        StringSelection selection = new StringSelection(text);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }

    static Object cell(int row, int column) {
        return GetYouTubeVideo.downloadTable.getValueAt(row, column);
    }

    static void waitForCell(int row, int column, String value) throws Exception {
        // The row count is checked first, so a row not yet added is waited for instead of failing.
        // Values compare as strings, so a null cell matches "null".
        waitUntil(() -> GetYouTubeVideo.downloadTable.getRowCount() > row && String.valueOf(cell(row, column)).equals(value));
    }

    static JDialog findDialog(String title) {
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
                return (JDialog) window;
            }
        }
        return null;
    }

    static JDialog waitForDialog(String title) throws Exception {
        waitUntil(() -> findDialog(title) != null);
        return findDialog(title);
    }

    static String messageOf(JDialog dialog) {
        return String.valueOf(find(dialog, JOptionPane.class, null).getMessage());
    }

    static void close(Window window) throws Exception {
        Thread.sleep(1000); // a modal dialog shown from another thread is let finish showing first
        EventQueue.invokeAndWait(window::dispose);
    }

    /** The first component of the type below the container, whose text or tooltip is the given one when one is given. */
    static <T extends Component> T find(Container container, Class<T> type, String text) {
        for (Component component : container.getComponents()) {
            // Whenever a text is given, each component of the type is cast to AbstractButton, so a
            // text may only be given for button types.
            if (type.isInstance(component) && (text == null || text.equals(((AbstractButton) component).getText())
                    || text.equals(((AbstractButton) component).getToolTipText()))) {
                return type.cast(component);
            }
            // The search is depth-first and returns the first match in component order.
            if (component instanceof Container) {
                T found = find((Container) component, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the button later on the event thread, so that a modal dialog it opens can be looked at. */
    static void click(Container container, String text) {
        AbstractButton button = find(container, AbstractButton.class, text);
        // If no button matches, find gives null and the method reference throws at once, before
        // anything is queued.
        EventQueue.invokeLater(button::doClick);
    }

    /** Whether the recorder that stands in for the desktop's file manager and browser was asked to open the text. */
    static boolean wasOpened(String text) throws Exception {
        // OPENED_LOG must be set in the environment. A log file not yet written reads as not
        // opened, so callers poll.
        File opened = new File(System.getenv("OPENED_LOG"));
        return opened.exists() && new String(Files.readAllBytes(opened.toPath()), "UTF-8").contains(text);
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Polls every 50 ms for up to 30 seconds, then fails with an AssertionError; an exception
        // from the condition ends the wait at once.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
        }
    }
}
