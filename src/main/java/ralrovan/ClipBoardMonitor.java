package ralrovan;

import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;

/**
 * Looks at the system clipboard about once a second and opens the Add URL
 * dialog when text holding a video URL is copied.
 */
public class ClipBoardMonitor extends Thread {

    /* Set by Settings; on by default, as its check box is */
    public static boolean clipBoardMonitoring = true;

    /**
     * Window whose form is opened when a URL is copied.
     */
    GetYouTubeVideo gytvInstance;

    public ClipBoardMonitor(GetYouTubeVideo gytvInstance) {
        this.gytvInstance = gytvInstance;
    }

    /**
     * Returns the text on the system clipboard, or "" when it holds none.
     */
    public static String getClipBoardText() {
        try {
            // Any failure, such as non-text contents or a busy clipboard, reads as "".
            return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void run() {
        // The text already there at launch is offered when the main window opens
        String lastClipBoardText = getClipBoardText();
        while (true) {
            try {
                // The sleep sets the polling rate; an interrupt ends the thread.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            String clipBoardText = getClipBoardText();
            // Only a change is acted on, so text copied once opens the form once, not every
            // second.
            if (clipBoardText.equals(lastClipBoardText)) {
                continue;
            }
            // Recorded even while monitoring is off, so text copied then is not offered after
            // ticking it again.
            lastClipBoardText = clipBoardText;
            if (clipBoardMonitoring && !GetYouTubeVideo.isAddURLFormVisible && !gytvInstance.parseClipBoardText().isEmpty()) {
                // Swing must be touched on the event thread.
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        gytvInstance.showAddURLForm(false);
                    }
                });
            }
        }
    }
}
