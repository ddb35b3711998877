package ralrovan;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import javax.swing.JOptionPane;

/**
 * Static helpers for row ids, the proxy and checks that the video site can be reached.
 */
public class RalroVanUtilities {

    /* The proxy in use, recorded by Settings.loadSettings and isProxyWorking */
    static String proxyHostName;
    /**
     * Both fields are null when no proxy is applied.
     */
    static String proxyPort;

    /**
     * Returns an id unique to each new row, so that a row can be found while it moves.
     */
    static String generateRowID() {
        // A random UUID, so two rows never get the same id in practice.
        return UUID.randomUUID().toString();
    }

    /**
     * Applies the given proxy to the program and tells whether the video site
     * answers through it.
     */
    static boolean isProxyWorking(String host, String port) {
        // The proxy is recorded and applied before it is tested, so it stays in use even when the
        // test fails.
        proxyHostName = host;
        proxyPort = port;
        // These properties affect every later HTTP connection in the program, the feedback post
        // included.
        System.setProperty("http.proxyHost", host);
        System.setProperty("http.proxyPort", port);
        return isVideoSiteReachable();
    }

    /**
     * Shows an error message when the video site can't be reached. Called with
     * false when the proxy was unticked in Settings: the proxy applied before is
     * dropped first.
     */
    static void checkInternetConnectivity(boolean isLaunching) {
        // At launch nothing is cleared, so a proxy applied from the saved settings is kept.
        if (!isLaunching) {
            proxyHostName = null;
            proxyPort = null;
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        if (!isVideoSiteReachable()) {
            JOptionPane.showMessageDialog(null, "GetYouTubeVideo unable to connect to internet.\n"
                    + "Check your internet connectivity and try again\n", "GetYouTubeVideo", JOptionPane.ERROR_MESSAGE);
        }
    }

    private static boolean isVideoSiteReachable() {
        try {
            HttpURLConnection uc = (HttpURLConnection) new URL("http://www.youtube.com/").openConnection();
            // Only 200 counts as reachable.
            return uc.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            // Any exception, such as a refused connection, counts as unreachable.
            System.out.println("Unable to reach the video site : " + e);
            return false;
        }
    }
}
