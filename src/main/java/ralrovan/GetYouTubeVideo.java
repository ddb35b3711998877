/*
 * Runs a Swing window that collects video page URLs in a table, resolves their download links and
 * downloads the files on background threads. Each row is one download; hidden columns keep the
 * page URL, the raw link list, the chosen link and a generated row ID, and worker threads use that
 * ID to find their row again after rows move or disappear. Rows pass from link fetching
 * (updateDownloadTable) through type and quality choice to the queue (checkTableForDownloads) and
 * the transfer (downloadFile). Static flags and an atomic counter tie the UI to those threads. The
 * table is saved to a file in the home directory on exit and reloaded at startup.
 */
package ralrovan;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;

/**
 * One class is both the main frame and the controller. Table cells are read and written from the
 * event thread and from the download and link threads it starts, and the static fields below are
 * the state those threads share.
 */
public class GetYouTubeVideo extends javax.swing.JFrame
{
    /**
     * main assigns the frame itself to this field before the window is shown, so the AddURL form,
     * which is built lazily no earlier than window open, receives a non-null instance.
     */
    GetYouTubeVideo backupInstance = null;

    /**
     * Rows are inserted, moved and removed through this model, while cells are read and written
     * through downloadTable by row index. This code sets no row sorter, so table row indexes and
     * model row indexes are the same.
     */
    public DefaultTableModel downloadTableModel;
//  Form instances
    AddURL addURLForm = null;
    RalroVanAbout aboutForm = null;
    RalroVanFeedback feedbackForm = null;
    /**
     * Static and shared by every method that reads user preferences. main creates and loads it
     * before loadFileContentToTable, because the link threads started there read its check boxes
     * and its download directory field.
     */
    static Settings settingsForm = null;

    JComboBox fileTypesComboBox = null;
    JComboBox fileSizesComboBox = null;
    /**
     * showAddURLForm sets this to true just before it makes the modal form visible.
     */
    static boolean isAddURLFormVisible = false;

    /**
     * These strings are matched with contains against the type tail of each link in
     * extractDownloadLink, and with equals against the Type cell. downloadFile also appends the
     * Type cell, lower-cased, to the file name as its extension.
     */
    final static String WEBM_FILE = "webm";
    final static String MP4_FILE = "mp4";
    final static String FLV_FILE = "flv";
    final static String THREEGP_FILE = "3gp";

    /**
     * These indexes must match the order of downloadTableColumns in initComponents. Columns 5 to 8
     * are hidden by zero width but still hold data. saveTableContentToFile persists columns 0, 2,
     * 3, 4 and 8.
     */
    final static int FILE_NAME_COLUMN = 0;
    final static int STATUS_COLUMN = 1;
    final static int FILE_TYPE_COLUMN  = 2;
    final static int FILE_QUALITY_SIZE_COLUMN = 3;
    final static int PROGRESS_COLUMN  = 4;
    final static int LINK_INFO_HIDDEN_COLUMN  = 5;
    final static int DOWNLOAD_LINK_HIDDEN_COLUMN  = 6;
    final static int ROW_IDENTIFIER_HIDDEN_COLUMN  = 7;
    final static int YOUTUBE_VIDEO_URL_HIDDEN_COLUMN = 8;
    final static int REMAINING_TIME_COLUMN = 9;
    /**
     * addRowToDownloadTable applies this height to each row it inserts.
     */
    final int ROW_HEIGHT = 30;

//  status values as constants
    final static String CONNECTING = "Connecting";
    /**
     * The status cell holds one of these strings, and every check against it uses equals, so the
     * exact text matters. GETTING_LINKS is written with a " - n%" suffix, which is why that value
     * never equals any check. SELECT and NA are placeholder values for the Type and Quality cells,
     * not statuses.
     */
    final static String GETTING_LINKS = "Getting Links";
    final static String READY_TO_QUEUE_AND_DOWNLOAD = "Ready to Queue & Download";
    final static String WAITING_IN_QUEUE = "Waiting in Queue";
    final static String PAUSED = "Paused";
    final static String NEED_TO_SELECT_QUALITY = "Need to Select Quality";
    final static String DOWNLOADING = "Downloading";
    final static String DOWNLOAD_COMPLETED = "Download Completed";
    final static String DOWNLOAD_FAILED = "Download Failed";
    final static String DOWNLOAD_INVALID = "Download Invalid";
    final static String PLEASE_WAIT = "Please Wait";
    final static String SELECT = "---Select---";
    final static String NA = "NA";
    

    /**
     * Counts downloads that have been started and not yet finished. checkTableForDownloads
     * increments it before it starts a thread. downloadFile decrements it exactly once on every
     * path out of the method and then calls checkTableForDownloads again so that a freed slot can
     * be used.
     */
    static AtomicInteger downloadCount = new AtomicInteger(0);
    /**
     * The move and remove handlers set this flag while they change row positions. Worker writes
     * made through waitAndUpdateTable poll it and wait until it clears. Direct setValueAt calls do
     * not check it.
     */
    static boolean tableLock = false;
    /**
     * The start/pause button toggles this flag. While it is false, checkTableForDownloads returns
     * without starting anything.
     */
    static boolean downloadQueueStart = false;
    static boolean firstLaunch = false;
    /**
     * Set on each mouse release over the table. The shared combo box listener in main acts only
     * while isUserClickedRow is true, edits userClickedRow, and clears the flag on most of its
     * exit paths.
     */
    static int userClickedRow = -1;
    static boolean isUserClickedRow = false;

    final String USER_HOME  = System.getProperty("user.home");
    /**
     * Save file for queued rows: one line per row that is not completed, holding the five
     * persisted cells, each followed by ';'.
     */
    final String TABLE_INFO = USER_HOME + File.separatorChar + ".gytvtable";

//    Add Version variable here
    public static float CURRENT_VERSION = 0.1f;
    /**
     * checkForNewRelease parses the first line of the remote version file as a float and compares
     * it with CURRENT_VERSION. A newer value starts the download of a new jar.
     */
    public static float LATEST_VERSION;

    /**
     * Builds the widgets only. Cell editors and renderers, settings, saved rows, the clipboard
     * monitor and the update check are all wired up in main after construction.
     */
    public GetYouTubeVideo()
    {
        initComponents();
    }

    /**
     * Inserts a placeholder row in column order. Its progress is "0%", which
     * checkTableForDownloads later reads as "start from scratch". Its LinkInfo, DownloadLink and
     * page-URL cells are empty, and its row ID is new. Callers keep that ID so they can find the
     * row again once other rows shift it.
     */
    public void addRowToDownloadTable(int rowPosition)
    {
        System.out.println("Inserting the row at position : " + rowPosition);
        int progress = 0;
        downloadTableModel.insertRow(rowPosition, new Object[]{PLEASE_WAIT, CONNECTING, PLEASE_WAIT, PLEASE_WAIT, progress + "%", "", "", RalroVanUtilities.generateRowID(), "",  NA});
        downloadTable.setRowHeight(rowPosition, this.ROW_HEIGHT);
    }

    /**
     * Walks the rows top to bottom and starts a download thread for each row that is ready or
     * waiting and has a real type and quality, until the spinner limit is reached. It is
     * synchronized because it runs both on the event thread and on finishing download threads, and
     * the count check and increment must not interleave.
     */
    public synchronized void checkTableForDownloads()
    {
        if(isDownloadQueueStarted() == false)
        {
            return;
        }

        for(int row = 0;row < downloadTable.getRowCount();row++)
        {
            // A row qualifies only when its status is ready or waiting and neither Type nor
            // Quality holds the "---Select---" placeholder. The Quality cell also must not be NA,
            // which extractDownloadLink produces when the chosen type has no links.
            if((downloadTable.getValueAt(row, STATUS_COLUMN).toString().equals(READY_TO_QUEUE_AND_DOWNLOAD) || downloadTable.getValueAt(row, STATUS_COLUMN).toString().equals(WAITING_IN_QUEUE)) && (downloadTable.getValueAt(row, FILE_TYPE_COLUMN).toString().equals(SELECT) == false) && (downloadTable.getValueAt(row, FILE_QUALITY_SIZE_COLUMN).toString().equals(SELECT) == false) && (downloadTable.getValueAt(row, FILE_QUALITY_SIZE_COLUMN).toString().equals(NA) == false))
            {
                int downloadLimit = Integer.parseInt(downloadLimitSpinner.getValue().toString());
                System.out.println("Download Limit : " + downloadLimit + ", Download count : " + downloadCount);
                // A limit of 0 means no limit. With limit 2 and count 2 the loop breaks instead of
                // continuing, so every row below also waits for the next call.
                if(downloadLimit != 0)
                {
                    if(downloadCount.get() >= downloadLimit)
                    {
                        System.out.println("Download is limited");
                        break;
                    }
                }

                // The counter is raised here, before the thread runs, so the next loop pass sees
                // the slot as taken. For example, with limit 2 and three ready rows, rows 0 and 1
                // start and the pass stops at row 2.
                downloadCount.incrementAndGet();
                final int selectedRow = row;
//              Marked before its thread starts, so that the next pass does not start the row again
                downloadTable.setValueAt(DOWNLOADING, selectedRow, STATUS_COLUMN);
                Thread downloadThread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        // The progress cell tells the thread how to start. "0%" means download
                        // from the beginning; any other value, such as one restored from the save
                        // file, asks downloadFile to try to resume from the partial file.
                        if(downloadTable.getValueAt(selectedRow, PROGRESS_COLUMN).toString().equals("0%"))
                        {
                            downloadFile(downloadTable.getValueAt(selectedRow, DOWNLOAD_LINK_HIDDEN_COLUMN).toString(), getRowID(selectedRow), false);
                        }
                        else
                        {
                            downloadFile(downloadTable.getValueAt(selectedRow, DOWNLOAD_LINK_HIDDEN_COLUMN).toString(), getRowID(selectedRow), true);
                        }
                    }
                };
                downloadThread.start();
            }
        }
    }
    
    /**
     * Picks one size entry and its link for the row from the lists extractDownloadLink built for a
     * single type. Preferred qualities are tried from the last list entry to the first, and the
     * first size string containing the tried quality wins. For example, with preferences ["360p",
     * "720p"] and sizes ["360p - 4MB", "720p - 9MB"], "720p" is tried first and selects "720p -
     * 9MB".
     */
    public void updateFileSizeColumn(ArrayList fileSizes, ArrayList fileLinks, int rowPosition)
    {
        boolean typeQualitySelection = false;

        ArrayList selectedQuality = settingsForm.getPreferedQuality();
        for(int i = selectedQuality.size() - 1;i >= 0;i--)
        {
            for(int j = 0;j < fileSizes.size();j++)
            {
                if(fileSizes.get(j).toString().contains(selectedQuality.get(i).toString()))
                {
                    downloadTable.setValueAt(fileSizes.get(j), rowPosition, FILE_QUALITY_SIZE_COLUMN);
                    downloadTable.setValueAt(fileLinks.get(j), rowPosition, DOWNLOAD_LINK_HIDDEN_COLUMN);
                    typeQualitySelection = true;
                    break;
                }
            }
            if(typeQualitySelection == true)
            {
                break;
            }
        }

        if(typeQualitySelection == true)
        {
            return;
        }

//       If selected quality is not there, prefered behaviour will be used
        if(settingsForm.userActionComboBox.getSelectedIndex() == 0)
        {
                downloadTable.setValueAt(fileSizes.get(0), rowPosition, FILE_QUALITY_SIZE_COLUMN);
                downloadTable.setValueAt(fileLinks.get(0), rowPosition, DOWNLOAD_LINK_HIDDEN_COLUMN);
        }
        else
        {
                downloadTable.setValueAt(fileSizes.get(fileSizes.size() - 1), rowPosition, FILE_QUALITY_SIZE_COLUMN);
                downloadTable.setValueAt(fileLinks.get(fileLinks.size() - 1), rowPosition, DOWNLOAD_LINK_HIDDEN_COLUMN);
        }
    }

    public void scrollToRow(int row)
    {
        downloadTable.scrollRectToVisible(downloadTable.getCellRect(row, 0, false));
    }

    public boolean isTableLock()
    {
        return tableLock;
    }

    public void setTableLock()
    {
        tableLock = true;
    }

    public void removeTableLock()
    {
        tableLock = false;
    }

    public boolean isDownloadQueueStarted()
    {
        return downloadQueueStart;
    }

    /**
     * Linear scan of the hidden ID column that returns the first matching row. It returns -1 once
     * the row has been removed, and a later setValueAt on -1 throws inside DefaultTableModel.
     */
    public int getRowPosition(String rowID)
    {
        int rowPosition = -1;
        for(int i = 0; i < downloadTable.getRowCount();i++)
        {
            if(rowID.equals(downloadTable.getValueAt(i, ROW_IDENTIFIER_HIDDEN_COLUMN).toString()))
            {
                return i;
            }
        }
        return rowPosition;
    }

    public String getRowID(int rowPosition)
    {
        return downloadTable.getValueAt(rowPosition, ROW_IDENTIFIER_HIDDEN_COLUMN).toString();
    }

    /**
     * Opens a connection only to read Content-Length and turns it into megabytes with at most two
     * decimals. A missing header gives an empty string. Any exception is shown in a dialog and
     * also gives an empty string.
     */
    public String getFileSize(String urlString)
    {
        try
        {
            URL u = new URL(urlString);
            HttpURLConnection uc = (HttpURLConnection)u.openConnection();
            if(uc.getHeaderField("Content-Length") == null)
            {
                System.out.println("OMG!!!!\n" + urlString);
                return "";
            }
            // For example, a Content-Length of 13107200 is divided by 1048576, giving 12.5, so the
            // method returns "12.5MB".
            float fileSize  = Float.parseFloat(uc.getHeaderField("Content-Length"))/(1024*1024);
            System.out.println("File size : " + fileSize); 
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);
            return df.format(fileSize) + "MB";
        }
        catch(Exception e)
        {
            JOptionPane.showMessageDialog(null, e, "GetYouTubeVideo", JOptionPane.INFORMATION_MESSAGE);
        }
        return "";
    }

    /**
     * Resolves the download links for one page URL and fills the row that has the given ID. It
     * stores the title and the raw link list, marks the row ready, and then, depending on the
     * settings, fills in type and quality automatically and may queue the row. Any exception,
     * including a write to a removed row, is caught and logged at the end.
     */
    public void updateDownloadTable(String url, String rowID)
    {
        try
        {
            String[] youTubeVideoDownloadLinks = YouTubeDownloader.getYouTubeVideoDownloadLinks(url);
            String linksInformation = "";
            // The downloader returns null when it finds no links, and the row is marked invalid
            // without further work.
            if(youTubeVideoDownloadLinks == null)
            {
                downloadTable.setValueAt(DOWNLOAD_INVALID, getRowPosition(rowID), STATUS_COLUMN);
                return;
            }

            downloadTable.setValueAt(url, getRowPosition(rowID), YOUTUBE_VIDEO_URL_HIDDEN_COLUMN);

            int len = youTubeVideoDownloadLinks.length;
            String link = "", videoTitle="";
            for(int i = 0; i < len;i++)
            {
                link = youTubeVideoDownloadLinks[i];
                // The title comes from the first link only: the text after the last "&title=" up
                // to the last "-", URL-decoded. For example, a link ending
                // "&title=My+Clip-mp4_720p" gives "My Clip".
                if(videoTitle.isEmpty())
                {
                    videoTitle = link.substring(link.lastIndexOf("&title=") + 7);
                    videoTitle = videoTitle.substring(0, videoTitle.lastIndexOf("-"));
                    videoTitle = URLDecoder.decode(videoTitle, "UTF-8");
                }
                // LinkInfo is built as "link==>size--end--" for each link. extractDownloadLink and
                // the reload thread in loadFileContentToTable both parse exactly this layout. Each
                // size costs one extra connection in getFileSize.
                linksInformation  = linksInformation + link + "==>";
                String fileSize = getFileSize(link);
                linksInformation  = linksInformation +  fileSize + "--end--";
                
                // Stops quietly when the user has removed the row while its links were being
                // measured.
                if(getRowPosition(rowID) == -1)
                {
                    return;
                }
                if((isTableLock() == false) && (getRowPosition(rowID) != -1))
                {
                    // Progress is the share of links measured so far. For example, with 3 links,
                    // after the first the status reads "Getting Links - 33%". The write is skipped
                    // while tableLock is set rather than waited for.
                    downloadTable.setValueAt(GETTING_LINKS + " - " + (int)(((float)(i+1)/len)*100) + "%", getRowPosition(rowID), STATUS_COLUMN);
                }
            }

//          Set the video title
            if(waitAndUpdateTable(videoTitle, rowID, FILE_NAME_COLUMN) == false)
            {
                return;
            }


            System.out.println("Updating link values to the row " + getRowPosition(rowID));
            if(waitAndUpdateTable(linksInformation, rowID, LINK_INFO_HIDDEN_COLUMN) == false)
            {
                return;
            }

            // The row is marked ready before any automatic choice. The branches below may then
            // replace this status with waiting or need-quality.
            if(waitAndUpdateTable(READY_TO_QUEUE_AND_DOWNLOAD, rowID, STATUS_COLUMN) == false)
            {
                return;
            }

            // With the file-type check box on, the type comes from the selected settings radio
            // button, and any value other than webm, mp4 or flv falls through to 3gp. Sizes and
            // links are extracted only when the quality check box is also on; otherwise only the
            // Type cell is set.
            if(settingsForm.fileTypeChkBox.isSelected() == true)
            {
                String fileTypeSelection = settingsForm.getSelectedRadioButton(settingsForm.fileTypeComboGrp);
                boolean isUpdateSizeCoulmn = false;

                ArrayList webmFileSizes = null;
                ArrayList mp4FileSizes  = null;
                ArrayList flvFileSizes  = null;
                ArrayList threegpFileSizes = null;

                ArrayList webmFileLinks = null;
                ArrayList mp4FileLinks = null;
                ArrayList flvFileLinks = null;
                ArrayList threegpFileLinks = null;

                if(settingsForm.fileQualityChkBox.isSelected() == true)
                {
                    isUpdateSizeCoulmn = true;

                    webmFileSizes = new ArrayList();
                    mp4FileSizes = new ArrayList();
                    flvFileSizes = new ArrayList();
                    threegpFileSizes = new ArrayList();

                    webmFileLinks = new ArrayList();
                    mp4FileLinks = new ArrayList();
                    flvFileLinks = new ArrayList();
                    threegpFileLinks = new ArrayList();

                    extractDownloadLink(getRowPosition(rowID), webmFileSizes, webmFileLinks, mp4FileSizes, mp4FileLinks, flvFileSizes, flvFileLinks, threegpFileSizes, threegpFileLinks);
                }

                if(fileTypeSelection.equalsIgnoreCase(WEBM_FILE))
                {
                    downloadTable.setValueAt(WEBM_FILE, getRowPosition(rowID), FILE_TYPE_COLUMN);
                    if(isUpdateSizeCoulmn == true)
                    {
                        updateFileSizeColumn(webmFileSizes, webmFileLinks, getRowPosition(rowID));
                    }
                }
                else if(fileTypeSelection.equalsIgnoreCase(MP4_FILE))
                {
                    downloadTable.setValueAt(MP4_FILE, getRowPosition(rowID), FILE_TYPE_COLUMN);
                    if(isUpdateSizeCoulmn == true)
                    {
                        updateFileSizeColumn(mp4FileSizes, mp4FileLinks, getRowPosition(rowID));
                    }
                }
                else if(fileTypeSelection.equalsIgnoreCase(FLV_FILE))
                {
                    downloadTable.setValueAt(FLV_FILE, getRowPosition(rowID), FILE_TYPE_COLUMN);
                    if(isUpdateSizeCoulmn == true)
                    {
                        updateFileSizeColumn(flvFileSizes, flvFileLinks, getRowPosition(rowID));
                    }
                }
                else
                {
                    downloadTable.setValueAt(THREEGP_FILE, getRowPosition(rowID), FILE_TYPE_COLUMN);
                    if(isUpdateSizeCoulmn == true)
                    {
                        updateFileSizeColumn(threegpFileSizes, threegpFileLinks, getRowPosition(rowID));
                    }
                }

                // Only a row that received both type and quality automatically is queued at once,
                // and only while the queue is running. Otherwise it stays ready until the start
                // button is pressed.
                if(isUpdateSizeCoulmn == true && isDownloadQueueStarted() == true)
                {
                    if(waitAndUpdateTable(WAITING_IN_QUEUE, rowID, STATUS_COLUMN) == false)
                    {
                        return;
                    }
                    checkTableForDownloads();
                }
            }
            else
            {
                // With automatic type off, both the type and the status ask the user to choose in
                // the table's combo box.
                downloadTable.setValueAt(SELECT, getRowPosition(rowID), FILE_TYPE_COLUMN);
                downloadTable.setValueAt(NEED_TO_SELECT_QUALITY, getRowPosition(rowID), STATUS_COLUMN);
            }
            // With automatic quality off, the Quality cell asks for a choice even when the type
            // was set automatically, which overrides the ready status written above.
            if(settingsForm.fileQualityChkBox.isSelected() == false)
            {
                downloadTable.setValueAt(SELECT, getRowPosition(rowID), FILE_QUALITY_SIZE_COLUMN);
                downloadTable.setValueAt(NEED_TO_SELECT_QUALITY, getRowPosition(rowID), STATUS_COLUMN);
            }
        }
        catch(Exception ex)
        {
            System.out.println("Exception while updating the rows in DownloadTable " + ex);
            ex.printStackTrace();
        }
    }

    /**
     * Builds the table with its ten-column model, its context menu, toolbar buttons, limit spinner
     * and menus, and lays them out. Each listener only forwards to the matching handler method
     * further down.
     */
    @SuppressWarnings("unchecked")
    private void initComponents()
    {

        rgtClkTableContextMenu = new JPopupMenu();
        openExplorer = new JMenuItem();
        removeDownloadItem = new JMenuItem();
        jScrollPane1 = new JScrollPane();
        String[][] downloadTableData = new String[][]{};
        // Names are in the same order as the column index constants. The width settings below look
        // columns up by these names, so renaming one means changing both places.
        String[] downloadTableColumns = {"Filename","Status", "Type", "Quality - Size", "Progress", "LinkInfo", "DownloadLink", "RowID", "YouTubeVideoURL",  "Remaining Time"};
        downloadTableModel = new DefaultTableModel(downloadTableData, downloadTableColumns);
        downloadTable = new JTable(downloadTableModel)
        {
            @Override
            public boolean isCellEditable(int row, int column)
            {
                // Only the Type and Quality cells can be edited, and only while the row is ready,
                // waiting or needs a quality. Rows that are downloading, paused, finished or still
                // fetching links cannot be changed.
                if(column != FILE_TYPE_COLUMN && column != FILE_QUALITY_SIZE_COLUMN)
                {
                    return false;
                }
                if(downloadTable.getValueAt(row, STATUS_COLUMN).equals(READY_TO_QUEUE_AND_DOWNLOAD) || downloadTable.getValueAt(row, STATUS_COLUMN).equals(NEED_TO_SELECT_QUALITY) || downloadTable.getValueAt(row, STATUS_COLUMN).equals(WAITING_IN_QUEUE))
                {
                    return true;
                }
                return false;
            }
        };
        optionsBtn = new JButton();
        addURLBtn = new JButton();
        startDownloadBtn = new JButton();
        aboutBtn = new JButton();
        feedbackBtn = new JButton();
        moveUpBtn = new JButton();
        moveDownBn = new JButton();
        moveTopBtn = new JButton();
        moveBottomBtn = new JButton();
        downloadLimitLbl = new JLabel();
        // Initial value 1, minimum 0, maximum 100, step 1. checkTableForDownloads treats 0 as
        // unlimited, as the tooltip below tells the user.
        SpinnerModel customSpinnerModel = new SpinnerNumberModel(1, 0, 100, 1);
        downloadLimitSpinner = new JSpinner(customSpinnerModel);
        removeDownloadBtn = new JButton();
        getYouTubeVideoSiteLinkLbl = new JLabel();
        jMenuBar1 = new JMenuBar();
        fileMenu = new JMenu();
        addURLMenuItem = new JMenuItem();
        settingsMenuItem = new JMenuItem();
        exitMenuItem = new JMenuItem();
        helpMenu = new JMenu();
        feedbackMenuItem = new JMenuItem();
        aboutMenuItem = new JMenuItem();

        openExplorer.setIcon(new ImageIcon(getClass().getResource("/images/open_explorer_16px.png"))); // NOI18N
        openExplorer.setText("Open Directory");
        openExplorer.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                openExplorerActionPerformed(evt);
            }
        });
        rgtClkTableContextMenu.add(openExplorer);

        removeDownloadItem.setIcon(new ImageIcon(getClass().getResource("/images/remove_download_16px.png"))); // NOI18N
        removeDownloadItem.setText("Remove selected item");
        removeDownloadItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                removeDownloadItemActionPerformed(evt);
            }
        });
        rgtClkTableContextMenu.add(removeDownloadItem);

        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setTitle("GetYouTubeVideo");
        setResizable(false);
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                formWindowClosing(evt);
            }

            public void windowOpened(WindowEvent evt)
            {
                formWindowOpened(evt);
            }
        });

        downloadTable.setFont(new Font("Serif", 0, 14)); // NOI18N
        downloadTable.setModel(downloadTableModel);
        downloadTable.addMouseListener(new MouseAdapter()
        {
            public void mouseReleased(MouseEvent evt) {
                downloadTableMouseReleased(evt);
            }
        });
        jScrollPane1.setViewportView(downloadTable);
        downloadTable.getColumn("Type").setMinWidth(100);
        downloadTable.getColumn("Type").setMaxWidth(100);
        downloadTable.getColumn("Quality - Size").setMinWidth(130);
        downloadTable.getColumn("Quality - Size").setMaxWidth(130);

        downloadTable.getColumn("Status").setMinWidth(200);
        downloadTable.getColumn("Status").setMaxWidth(200);

        downloadTable.getColumn("Progress").setMinWidth(75);
        downloadTable.getColumn("Progress").setMaxWidth(100);
        
        // Zero width hides these columns from view while their values stay in the model for the
        // code to read and write.
        downloadTable.getColumn("LinkInfo").setMinWidth(0);
        downloadTable.getColumn("LinkInfo").setMaxWidth(0);

        downloadTable.getColumn("DownloadLink").setMinWidth(0);
        downloadTable.getColumn("DownloadLink").setMaxWidth(0);


        downloadTable.getColumn("RowID").setMinWidth(0);
        downloadTable.getColumn("RowID").setMaxWidth(0);
        
        downloadTable.getColumn("YouTubeVideoURL").setMinWidth(0);
        downloadTable.getColumn("YouTubeVideoURL").setMaxWidth(0);

        downloadTable.getColumn("Remaining Time").setMinWidth(120);
        downloadTable.getColumn("Remaining Time").setMaxWidth(120);


        downloadTable.setRowSelectionAllowed(true);
        downloadTable.getModel().addTableModelListener(new TableModelListener()
        {
            @Override
            public void tableChanged(TableModelEvent e)
            {
                if (e.getType() == TableModelEvent.INSERT)
                {
                }
                if (e.getType() == TableModelEvent.DELETE)
                {
                }
            }
        });
        // getValueAt and setValueAt on the JTable take view column indexes. Keeping the header
        // from being reordered keeps those indexes equal to the column constants.
        downloadTable.getTableHeader().setReorderingAllowed(false);

        optionsBtn.setIcon(new ImageIcon(getClass().getResource("/images/options_16px.png"))); // NOI18N
        optionsBtn.setToolTipText("Settings");
        optionsBtn.setFocusable(false);
        optionsBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                optionsBtnActionPerformed(evt);
            }
        });

        addURLBtn.setIcon(new ImageIcon(getClass().getResource("/images/add_url_16px.png"))); // NOI18N
        addURLBtn.setToolTipText("Add URL(s)");
        addURLBtn.setFocusable(false);
        addURLBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                addURLBtnActionPerformed(evt);
            }
        });

        startDownloadBtn.setIcon(new ImageIcon(getClass().getResource("/images/start_download_16px.png"))); // NOI18N
        startDownloadBtn.setToolTipText("Start/Pause Download Queue");
        startDownloadBtn.setFocusable(false);
        startDownloadBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                startDownloadBtnActionPerformed(evt);
            }
        });

        aboutBtn.setIcon(new ImageIcon(getClass().getResource("/images/about_16px.png"))); // NOI18N
        aboutBtn.setToolTipText("About");
        aboutBtn.setFocusable(false);
        aboutBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                aboutBtnActionPerformed(evt);
            }
        });

        feedbackBtn.setIcon(new ImageIcon(getClass().getResource("/images/feedback_icon_16px.png"))); // NOI18N
        feedbackBtn.setToolTipText("Report Bug / Feedback");
        feedbackBtn.setFocusable(false);
        feedbackBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                feedbackBtnActionPerformed(evt);
            }
        });

        moveUpBtn.setIcon(new ImageIcon(getClass().getResource("/images/move_up_16px.png"))); // NOI18N
        moveUpBtn.setToolTipText("Move Up");
        moveUpBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                moveUpBtnActionPerformed(evt);
            }
        });

        moveDownBn.setIcon(new ImageIcon(getClass().getResource("/images/move_down_16px.png"))); // NOI18N
        moveDownBn.setToolTipText("Move Down");
        moveDownBn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                moveDownBnActionPerformed(evt);
            }
        });

        moveTopBtn.setIcon(new ImageIcon(getClass().getResource("/images/move_to_top_16px.png"))); // NOI18N
        moveTopBtn.setToolTipText("Move to Top");
        moveTopBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                moveTopBtnActionPerformed(evt);
            }
        });

        moveBottomBtn.setIcon(new ImageIcon(getClass().getResource("/images/move_to_bottom_16px.png"))); // NOI18N
        moveBottomBtn.setToolTipText("Move to Bottom");
        moveBottomBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                moveBottomBtnActionPerformed(evt);
            }
        });

        downloadLimitLbl.setText("Maximum number of simultaneous downloads :");

        downloadLimitSpinner.setToolTipText("<html>Set the maximum download limit<br/>'0' - no download limit</html>");
        downloadLimitSpinner.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent evt)
            {
                downloadLimitSpinnerStateChanged(evt);
            }
        });

        removeDownloadBtn.setIcon(new ImageIcon(getClass().getResource("/images/remove_download_16px.png"))); // NOI18N
        removeDownloadBtn.setToolTipText("Remove Selected Item");
        removeDownloadBtn.setFocusable(false);
        removeDownloadBtn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                removeDownloadBtnActionPerformed(evt);
            }
        });

        getYouTubeVideoSiteLinkLbl.setFont(new Font("Arial", 1, 12)); // NOI18N
        getYouTubeVideoSiteLinkLbl.setForeground(new Color(0, 153, 0));
        getYouTubeVideoSiteLinkLbl.setText("<html><a href = \\\"http://project-site.example/\\\">http://project-site.example/</a></html>");
        getYouTubeVideoSiteLinkLbl.setToolTipText("Visit my site :)");
        getYouTubeVideoSiteLinkLbl.setCursor(new Cursor(Cursor.HAND_CURSOR));
        getYouTubeVideoSiteLinkLbl.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                getYouTubeVideoSiteLinkLblMouseClicked(evt);
            }
        });

        fileMenu.setText("File");

        addURLMenuItem.setIcon(new ImageIcon(getClass().getResource("/images/add_url_16px.png"))); // NOI18N
        addURLMenuItem.setText("Add URL(s)");
        addURLMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                addURLMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(addURLMenuItem);

        settingsMenuItem.setIcon(new ImageIcon(getClass().getResource("/images/options_16px.png"))); // NOI18N
        settingsMenuItem.setText("Settings");
        settingsMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                settingsMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(settingsMenuItem);

        exitMenuItem.setIcon(new ImageIcon(getClass().getResource("/images/exit_16px.png"))); // NOI18N
        exitMenuItem.setText("Exit");
        exitMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                exitMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(exitMenuItem);

        jMenuBar1.add(fileMenu);

        helpMenu.setText("?");

        feedbackMenuItem.setIcon(new ImageIcon(getClass().getResource("/images/feedback_icon_16px.png"))); // NOI18N
        feedbackMenuItem.setText("Feedback");
        feedbackMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                feedbackMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(feedbackMenuItem);

        aboutMenuItem.setIcon(new ImageIcon(getClass().getResource("/images/about_16px.png"))); // NOI18N
        aboutMenuItem.setText("About");
        aboutMenuItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                aboutMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(aboutMenuItem);

        jMenuBar1.add(helpMenu);

        setJMenuBar(jMenuBar1);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(startDownloadBtn)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(addURLBtn)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(removeDownloadBtn)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(optionsBtn)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(feedbackBtn)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(aboutBtn)
                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(getYouTubeVideoSiteLinkLbl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollPane1)
                    .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(moveUpBtn)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(moveDownBn)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(moveTopBtn)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(moveBottomBtn)
                        .addPreferredGap(ComponentPlacement.RELATED, 433, Short.MAX_VALUE)
                        .addComponent(downloadLimitLbl)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(downloadLimitSpinner, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)))
                .addGap(16, 16, 16))
        );
        
        // Gives all toolbar and move buttons the same width. The vertical calls below give them
        // the same height, and the limit label the same height as its spinner.
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {aboutBtn, addURLBtn, feedbackBtn, moveBottomBtn, moveDownBn, moveTopBtn, moveUpBtn, optionsBtn, removeDownloadBtn, startDownloadBtn});

        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(optionsBtn)
                    .addComponent(startDownloadBtn)
                    .addComponent(addURLBtn)
                    .addComponent(aboutBtn)
                    .addComponent(feedbackBtn)
                    .addComponent(removeDownloadBtn)
                    .addComponent(getYouTubeVideoSiteLinkLbl, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(18, 18, 18)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 286, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 11, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(downloadLimitLbl)
                        .addComponent(downloadLimitSpinner, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(moveUpBtn)
                        .addComponent(moveDownBn)
                        .addComponent(moveTopBtn)
                        .addComponent(moveBottomBtn)))
                .addGap(12, 12, 12))
        );
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {aboutBtn, addURLBtn, feedbackBtn, moveBottomBtn, moveDownBn, moveTopBtn, moveUpBtn, optionsBtn, removeDownloadBtn, startDownloadBtn});

        layout.linkSize(SwingConstants.VERTICAL, new Component[] {downloadLimitLbl, downloadLimitSpinner});

        // A DefaultEditor shows the value in a non-editable text field, so the limit changes only
        // through the arrows, each change firing the change listener.
        downloadLimitSpinner.setEditor(new JSpinner.DefaultEditor(downloadLimitSpinner));

        pack();
    }                      

    private void addURLMenuItemActionPerformed(ActionEvent evt)
    {
        showAddURLForm(false);
    }

    /**
     * The About dialog is created on first use and reused afterwards. It is modal, so setVisible
     * blocks until it closes.
     */
    private void aboutMenuItemActionPerformed(ActionEvent evt)
    {
        if(aboutForm == null)
        {
            aboutForm = new RalroVanAbout(this, true);
        }
        aboutForm.setLocationRelativeTo(this);
        aboutForm.setVisible(true);
    }                                              
    
    public static JLabel getYouTubeVideoSiteLinkLbl;

    public static JTable downloadTable;

    private JMenuItem addURLMenuItem;

    private JButton addURLBtn;
    
    private JButton aboutBtn;
    
    private JMenuItem aboutMenuItem;                    

    private JMenuItem exitMenuItem;

    private JButton feedbackBtn;
    
    private JMenuItem feedbackMenuItem;

    private JMenu fileMenu;
    
    private JMenu helpMenu;
    
    private JMenuBar jMenuBar1;
    
    private JScrollPane jScrollPane1;
    
    private JButton moveDownBn;
    
    private JButton moveBottomBtn;
    
    private JButton moveTopBtn;
    
    private JButton moveUpBtn;

    private JMenuItem removeDownloadItem;

    private JMenuItem openExplorer;

    private JButton optionsBtn;

    private JPopupMenu rgtClkTableContextMenu;

    private JButton removeDownloadBtn;

    private JMenuItem settingsMenuItem;

    private JButton startDownloadBtn;
    
    private JLabel downloadLimitLbl;

    public static JSpinner downloadLimitSpinner;    

    /**
     * Records the clicked row for the combo box listener in main and selects it, so the editor's
     * changes apply to the row the user actually clicked. Left clicks end there. A right click on
     * a row also opens the context menu at the pointer.
     */
    private void downloadTableMouseReleased(MouseEvent evt)
    {
        userClickedRow = downloadTable.rowAtPoint(evt.getPoint());
        isUserClickedRow = true;
        downloadTable.clearSelection();
        downloadTable.setRowSelectionInterval(userClickedRow, userClickedRow);

        if(SwingUtilities.isRightMouseButton(evt) == false)
        {
            return;
        }

        int clickedRow = downloadTable.rowAtPoint(evt.getPoint());

        if (clickedRow >= 0 && clickedRow < downloadTable.getRowCount())
        {
            downloadTable.setRowSelectionInterval(clickedRow, clickedRow);
        }
        else
        {
            downloadTable.clearSelection();
        }

        int rowindex = downloadTable.getSelectedRow();
        if (rowindex < 0)
        {
            return;
        }
        rgtClkTableContextMenu.show(evt.getComponent(), evt.getX(), evt.getY());
    }                                              

    /**
     * Toggles the queue. Pausing turns waiting rows back into ready rows and running rows into
     * paused ones. Starting does the reverse for rows whose type and quality are chosen, and
     * resumes paused rows. Either way it ends with a queue check.
     */
    private void startDownloadBtnActionPerformed(ActionEvent evt)
    {
        if(isDownloadQueueStarted() == true)
        {
            downloadQueueStart = false;
            startDownloadBtn.setIcon(new ImageIcon(getClass().getResource("/images/start_download_16px.png"))); // NOI18N
            for(int i = 0;i < downloadTable.getRowCount(); i++)
            {
                if(downloadTable.getValueAt(i, STATUS_COLUMN).toString().equals(WAITING_IN_QUEUE))
                {
                    downloadTable.setValueAt(READY_TO_QUEUE_AND_DOWNLOAD, i, STATUS_COLUMN);
                }
                // Only the status changes here. The download thread keeps its connection and waits
                // in its read loop until the status stops being PAUSED.
                if(downloadTable.getValueAt(i, STATUS_COLUMN).toString().equals(DOWNLOADING))
                {
//                  The row's download waits in downloadFile while the row is paused
                    downloadTable.setValueAt(PAUSED, i, STATUS_COLUMN);
                }
            }
        }
        else
        {
            startDownloadBtn.setIcon(new ImageIcon(getClass().getResource("/images/pause_download_16px.png")));
            downloadQueueStart = true;
            for(int i = 0;i < downloadTable.getRowCount(); i++)
            {
                if((downloadTable.getValueAt(i, STATUS_COLUMN).toString().equals(READY_TO_QUEUE_AND_DOWNLOAD)) && (downloadTable.getValueAt(i, FILE_TYPE_COLUMN).toString().equals(SELECT) == false) && (downloadTable.getValueAt(i, FILE_QUALITY_SIZE_COLUMN).toString().equals(SELECT) == false))
                {
                    if(waitAndUpdateTable(WAITING_IN_QUEUE, getRowID(i), STATUS_COLUMN) == false)
                    {
                        return;
                    }
                }
                // Setting a paused row back to DOWNLOADING releases its waiting thread.
                // checkTableForDownloads never starts DOWNLOADING rows, so no second thread is
                // created.
                if(downloadTable.getValueAt(i, STATUS_COLUMN).toString().equals(PAUSED))
                {
                    downloadTable.setValueAt(DOWNLOADING, i, STATUS_COLUMN);
                }
            }
        }
        // After a pause this call returns at once, because the queue flag is already false. After
        // a start it begins as many waiting rows as the limit allows.
        checkTableForDownloads();
    }

    private void addURLBtnActionPerformed(ActionEvent evt)
    {
        showAddURLForm(false);
    }

    /**
     * Settings are stored through a Settings form, created here if none exists yet, and then the
     * unfinished rows are written to the save file. The window's EXIT_ON_CLOSE ends the process
     * after a close; the Exit menu item calls System.exit itself.
     */
    public void handleAppExit()
    {
        if(settingsForm == null)
        {
            settingsForm = new Settings(this, true);
        }
        settingsForm.storeSettings();
        saveTableContentToFile();
    }
    
    private void formWindowClosing(WindowEvent evt)
    {
        handleAppExit();
    }                               

    private void exitMenuItemActionPerformed(ActionEvent evt)
    {
        handleAppExit();
        System.exit(0);
    }

    private void openExplorerActionPerformed(ActionEvent evt)
    {
        openDownloadDirectory();
    }

    /**
     * Runs once the frame is first shown. It passes true, so the add-URL form opens only when the
     * clipboard already holds valid video URLs.
     */
    private void formWindowOpened(WindowEvent evt)
    {
        showAddURLForm(true);
    }                             

    /**
     * The Settings form is the same static instance that main creates, and it is created here only
     * if it is still null.
     */
    private void settingsMenuItemActionPerformed(ActionEvent evt)
    {
        if(settingsForm == null)
        {
            settingsForm = new Settings(this, true);
        }
        settingsForm.setLocationRelativeTo(this);
        settingsForm.setVisible(true);
    }                                              

    private void aboutBtnActionPerformed(ActionEvent evt)
    {
        aboutMenuItemActionPerformed(evt);
    }                                        

    private void optionsBtnActionPerformed(ActionEvent evt)
    {
        settingsMenuItemActionPerformed(evt);
    }                                         

    /**
     * The feedback dialog is created on first use and reused afterwards.
     */
    private void feedbackMenuItemActionPerformed(ActionEvent evt)
    {
        if(feedbackForm == null)
        {
            feedbackForm = new RalroVanFeedback(this, true);
        }
        feedbackForm.setLocationRelativeTo(this);
        feedbackForm.setVisible(true);
    }                                              

    private void feedbackBtnActionPerformed(ActionEvent evt)
    {
        feedbackMenuItemActionPerformed(evt);
    }                                        

    private void removeDownloadItemActionPerformed(ActionEvent evt)
    {
        handleRowRemoval();
    }

    /**
     * Each move handler holds tableLock for the whole change, so worker writes through
     * waitAndUpdateTable do not run between reading the selected row and moving it. Every early
     * return releases the lock first.
     */
    private void moveUpBtnActionPerformed(ActionEvent evt)
    {
        setTableLock();
        int selectedRow = downloadTable.getSelectedRow();
        if(selectedRow == -1)
        {
            removeTableLock();
            return;
        }
        // The top row is not moved. Rows keep their IDs, so threads working on a moved row still
        // find it through getRowPosition.
        if(selectedRow != 0)
        {
            downloadTableModel.moveRow(selectedRow, selectedRow, selectedRow - 1);
            downloadTable.setRowSelectionInterval(selectedRow - 1, selectedRow - 1);
        }
        scrollToRow(selectedRow - 1);
        removeTableLock();
    }

    private void moveDownBnActionPerformed(ActionEvent evt)
    {
        setTableLock();
        int selectedRow = downloadTable.getSelectedRow();
        if(selectedRow == -1)
        {
            removeTableLock();
            return;
        }
        // The last row is not moved down. moveRow(start, end, to) moves the one-row block from
        // selectedRow to the new index.
        if(selectedRow != downloadTable.getRowCount() - 1)
        {
            downloadTableModel.moveRow(selectedRow, selectedRow, selectedRow + 1);
            downloadTable.setRowSelectionInterval(selectedRow + 1, selectedRow + 1);
        }
        scrollToRow(selectedRow + 1);
        removeTableLock();
    }

    private void moveTopBtnActionPerformed(ActionEvent evt)
    {
        setTableLock();
        int selectedRow = downloadTable.getSelectedRow();
        if(selectedRow == -1)
        {
            removeTableLock();
            return;
        }
        int firstRow = 0;
        if(selectedRow != firstRow)
        {
            downloadTableModel.moveRow(selectedRow, selectedRow, firstRow);
            downloadTable.setRowSelectionInterval(firstRow, firstRow);
        }
        scrollToRow(firstRow);
        removeTableLock();
    }                                      

    private void moveBottomBtnActionPerformed(ActionEvent evt)
    {
        setTableLock();
        int selectedRow = downloadTable.getSelectedRow();
        if(selectedRow == -1)
        {
            removeTableLock();
            return;
        }
        // moveRow moves the row to the last index and shifts the rows below it up by one.
        int lastRow = downloadTable.getRowCount() - 1;
        if(selectedRow != lastRow)
        {
            downloadTableModel.moveRow(selectedRow, selectedRow, lastRow);
            downloadTable.setRowSelectionInterval(lastRow, lastRow);
        }
        scrollToRow(lastRow);
        removeTableLock();
    }

    /**
     * Re-checks the queue on every limit change, so raising the limit starts more rows at once
     * while the queue runs. Lowering it does not stop running downloads.
     */
    private void downloadLimitSpinnerStateChanged(ChangeEvent evt)
    {
        checkTableForDownloads();
    }

    private void removeDownloadBtnActionPerformed(ActionEvent evt)
    {
        handleRowRemoval();
    }                                                                                

    /**
     * Opens the project site in the default browser through the desktop API. Failures are only
     * printed.
     */
    private void getYouTubeVideoSiteLinkLblMouseClicked(MouseEvent evt)
    {
        System.out.println("Opening GetYouTubeVideo Sourceforge website.....");
        try
        {
            Desktop desktop = Desktop.getDesktop();
            URI gytvLink = new URI("http://project-site.example/");
            desktop.browse(gytvLink);
            System.out.println("GetYouTubeVideo Sourceforge website opened. :)");
        }
        catch(Exception e)
        {
            System.out.println("Failed to open GetYouTubeVideo Sourceforge :(");
            System.out.println(e);
        }
    }                                      

    /**
     * Removes the selected row. A row that is downloading asks for confirmation first, with "No"
     * as the default. After removal its download thread fails to read its own status and stops.
     */
    public void handleRowRemoval()
    {
        int selectedRow = downloadTable.getSelectedRow();

        if(selectedRow != -1)
        {
//          Check for download
            if(downloadTable.getValueAt(selectedRow, STATUS_COLUMN).toString().equals(DOWNLOADING))
            {
                Object[] options = {"Yes", "No"};
                int userChoice = JOptionPane.showOptionDialog(null,
                              "Deleting this row will stop the download of " + "\""+downloadTable.getValueAt(selectedRow, FILE_NAME_COLUMN) + "." + downloadTable.getValueAt(selectedRow, FILE_TYPE_COLUMN) + "\"\n" +
                              "Would you like to proceed with the deletion of this row ?",
                              "GetYouTubevideo",
                              JOptionPane.YES_NO_OPTION,
                              JOptionPane.QUESTION_MESSAGE,
                              null,     //do not use a custom Icon
                              options,  //the titles of buttons
                              options[1]); //default button title
                 if(userChoice != JOptionPane.YES_OPTION)
                 {
                     return;
                 }
            }
            // The lock keeps waiting worker writes from landing during the removal. The selected
            // row is read again here because the modal dialog above may have taken time.
            setTableLock();
            downloadTableModel.removeRow(downloadTable.getSelectedRow());
            removeTableLock();
        }
        else
        {
            // With no selection, the message depends on whether the table has any rows at all.
            if(downloadTable.getRowCount() == 0)
            {
                JOptionPane.showMessageDialog(this,"I don't have any rows to delete.", "GetYouTubeVideo", JOptionPane.WARNING_MESSAGE);
            }
            else
            {
                JOptionPane.showMessageDialog(this,"Please select a row.", "GetYouTubeVideo", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    /**
     * Creates the modal add-URL form once and prefills it with any valid URLs from the clipboard,
     * all selected so that typing replaces them. At launch the form opens only when such URLs were
     * found.
     */
    public void showAddURLForm(boolean isCalledWhileLaunching)
    {
        if(addURLForm == null)
        {
            addURLForm = new AddURL(this, true, backupInstance);
        }
        addURLForm.setLocationRelativeTo(this);
        String validURLTextCollection = parseClipBoardText();
        if(validURLTextCollection.isEmpty() == false)
        {
            addURLForm.addURLTextArea.setText(validURLTextCollection);
            addURLForm.addURLTextArea.setSelectionStart(0);
            addURLForm.addURLTextArea.setSelectionEnd(validURLTextCollection.length());
        }
        if(validURLTextCollection.isEmpty() == true && isCalledWhileLaunching == true)
        {
            return;
        }
        isAddURLFormVisible = true;
        addURLForm.setVisible(true);
    }

    /**
     * Writes each row that is not completed to the save file, overwriting it. Any exception is
     * printed and the file may then be incomplete.
     */
    public void saveTableContentToFile()
    {
        try
        {
            PrintWriter pw = new PrintWriter(TABLE_INFO);
            for(int i = 0;i < downloadTable.getRowCount();i++)
            {
                boolean isValidRow = false;
                for(int j = 0;j < downloadTable.getColumnCount();j++)
                {
                    // A completed row skips every column, so isValidRow stays false and no line or
                    // line break is written for it.
                    if(downloadTable.getValueAt(i, STATUS_COLUMN).equals(DOWNLOAD_COMPLETED) == true)
                    {
                        continue;
                    }
                    // For example, a mp4 row writes "My Clip;mp4;720p - 12.5MB;40%;<page url>;",
                    // which is name, type, quality, progress and page URL, each followed by ';'.
                    if(j == FILE_NAME_COLUMN || j == FILE_TYPE_COLUMN || j == FILE_QUALITY_SIZE_COLUMN || j == PROGRESS_COLUMN || j == YOUTUBE_VIDEO_URL_HIDDEN_COLUMN)
                    {
                        isValidRow = true;
                        pw.print(downloadTable.getValueAt(i, j).toString() + ";");
                    }
                }
                if(isValidRow)
                {
                    pw.println();
                }
            }
            pw.close();
        }
        catch(Exception e)
        {
            System.out.println("Failed to save the table content to file. \nException : " + e);
        }
    }

    public void setPreRowConfigsToTable(String fileName, String fileType, String fileQuality, String progress, String youTubeURL, int rowPosition)
    {
        downloadTable.setValueAt(fileName, rowPosition, FILE_NAME_COLUMN);
        downloadTable.setValueAt(fileType, rowPosition, FILE_TYPE_COLUMN);
        downloadTable.setValueAt(fileQuality, rowPosition, FILE_QUALITY_SIZE_COLUMN);
        downloadTable.setValueAt(progress, rowPosition, PROGRESS_COLUMN);
        downloadTable.setValueAt(youTubeURL, rowPosition, YOUTUBE_VIDEO_URL_HIDDEN_COLUMN);
    }

    /**
     * Restores each saved line as a new row and starts a thread per row to fetch fresh links. The
     * thread then picks the link that matches the saved type and quality and puts the saved values
     * back. A missing save file, as on the first run, ends in the empty catch with an empty table.
     */
    public void loadFileContentToTable()
    {
        try
        {
            String tmp = "", tableColumnData[];
            BufferedReader br = new BufferedReader(new FileReader(TABLE_INFO));
            while((tmp = br.readLine())!=null)
            {
//              Empty fields are kept, and the fields are counted from the end, as a title may hold a ';' itself
                tableColumnData = tmp.split(";", -1);
                // For example, "A;mp4;720p - 9MB;40%;U;" splits into 6 fields with the last one
                // empty, so last is 4: the name is field 0, the type field 1, the quality field 2,
                // the progress field 3 and the URL field 4. For a title "A;B" there are 7 fields,
                // last is 5, and fields 0 and 1 join back into "A;B".
                int last = tableColumnData.length - 2;
                int rowPosition = downloadTableModel.getRowCount();
                String fileName      = String.join(";", Arrays.copyOfRange(tableColumnData, 0, last - 3));
                String fileType      = tableColumnData[last - 3];
                String fileQuality   = tableColumnData[last - 2];
                String progress      = tableColumnData[last - 1];
                String youTubeURL    = tableColumnData[last];
//                Add to table
                addRowToDownloadTable(rowPosition);
//              The row is found again by its ID, as the user may move or remove rows while it is refreshed
                String rowID = getRowID(rowPosition);
                setPreRowConfigsToTable(fileName, fileType, fileQuality, progress, youTubeURL, rowPosition);

                // Refreshing runs off the event thread because updateDownloadTable opens network
                // connections. The final values are captured from this loop pass, and the row ID
                // keeps the thread on the right row after moves.
                Thread urlTableUpdaterThread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            updateDownloadTable(youTubeURL, rowID);

                            // Each "--end--" piece is "link==>size", and the text before "==>"
                            // still carries the type tail of the link.
                            String[] linkInfo = downloadTable.getValueAt(getRowPosition(rowID), LINK_INFO_HIDDEN_COLUMN).toString().split("--end--");
                            for(int i = 0; i < linkInfo.length;i++)
                            {
                                String downloadLink = linkInfo[i].substring(0, linkInfo[i].lastIndexOf("==>"));
                                String tmpFileQuality = fileQuality;
                                if(tmpFileQuality.equals(NA) || tmpFileQuality.equals(PLEASE_WAIT) || tmpFileQuality.equals(SELECT))
                                {
                                    continue;
                                }
                                // The saved quality "720p - 9MB" becomes "720p", so the match
                                // depends on the resolution and type, not on the size, which may
                                // differ on the fresh fetch.
                                tmpFileQuality = tmpFileQuality.substring(0, tmpFileQuality.lastIndexOf(" -"));
                                if(downloadLink.contains(fileType) && downloadLink.contains(tmpFileQuality))
                                {
                                    // Cutting at the last "-" drops the type tail, the same
                                    // trimming extractDownloadLink applies, so the stored link
                                    // matches a link chosen in the table.
                                    downloadLink = downloadLink.substring(0, downloadLink.lastIndexOf("-"));
                                    downloadTable.setValueAt(downloadLink, getRowPosition(rowID), DOWNLOAD_LINK_HIDDEN_COLUMN);
                                    break;
                                }
                            }
                            // updateDownloadTable may have overwritten the name, type, quality and
                            // progress with automatic choices. Writing the saved values back keeps
                            // the user's choice and the progress that downloadFile uses to decide
                            // whether to resume.
                            setPreRowConfigsToTable(fileName, fileType, fileQuality, progress, youTubeURL, getRowPosition(rowID));
                        }
                        catch(Exception e)
                        {
                            System.out.println("User has removed one row while updating it in Table.");
                        }
                    }
                };
                urlTableUpdaterThread.start();
            }
            br.close();
        }
        catch(Exception e)
        {

        }
    }

    /**
     * Splits the clipboard text on "\n" and keeps the lines the downloader accepts as video URLs,
     * each followed by "\n". It returns an empty string when none are found.
     */
    public String parseClipBoardText()
    {
        String clipText = ClipBoardMonitor.getClipBoardText();
        String[] lineText = clipText.split("\n");
        String validURLTextCollection = "";
        for(int i = 0;i < lineText.length;i++)
        {
            if(YouTubeDownloader.isValidYouTubeURL(lineText[i]))
            {
                validURLTextCollection = validURLTextCollection + lineText[i] + "\n";
                System.out.println ("Valid URL : " + lineText[i]);
            }
        }
        return validURLTextCollection;
    }

    /**
     * Writes one cell of the row with the given ID once tableLock is clear, polling every 10 ms.
     * It returns false when the sleep is interrupted or when the write throws, as it does once the
     * row is gone and getRowPosition gives -1. Callers treat false as "stop working on this row".
     */
    public boolean waitAndUpdateTable(String tableCellValue, String rowID, int column)
    {
        try
        {
            while(true)
            {
                if(isTableLock() == false)
                {
                    downloadTable.setValueAt(tableCellValue, getRowPosition(rowID), column);
                    return true;
                }
                else
                {
                    try
                    {
                        Thread.sleep(10);
                    }
                    catch(Exception e)
                    {
                        System.out.println("Unable to make the thread to sleep while updating the table :(");
                        System.out.println(e);
                        return false;
                    }
                }
            }
        }
        catch(Exception e)
        {
            System.out.println("User deleted a row while the updating it. ");
            return false;
        }
    }

    /**
     * Reads the directory field of the settings form directly, so settingsForm must already exist.
     */
    public static String getDownloadDirectory()
    {
        return settingsForm.downloadDirectoryText.getText();
    }

    /**
     * Downloads one row's file into the download directory. It resumes a partial file when it is
     * asked to and the server's sizes agree, and otherwise starts over. It updates the progress
     * and remaining-time cells as it reads and waits while the row is paused. Every exit frees its
     * slot in downloadCount and re-checks the queue.
     */
    public void downloadFile(String downloadURL, String rowID, boolean canResume)
    {
        System.out.println("download count : " + downloadCount);
        System.out.println("Starting file download .....");
        System.out.println(downloadURL);

        // If the row is already gone, the slot taken by checkTableForDownloads is given back
        // before returning.
        if(waitAndUpdateTable(DOWNLOADING, rowID, STATUS_COLUMN) == false)
        {
            downloadCount.decrementAndGet();
            checkTableForDownloads();
            return;
        }

        boolean startDownloadFromBeginning = false;

        BufferedInputStream in = null;
        FileOutputStream fout = null;
        HttpURLConnection uc = null;
        File file = null;
        try
        {
            URL u = new URL(downloadURL);
            // The file name is the title cell plus the lower-cased type, for example "My
            // Clip.mp4".
            String fileName = downloadTable.getValueAt(getRowPosition(rowID), FILE_NAME_COLUMN).toString() + "." + downloadTable.getValueAt(getRowPosition(rowID), FILE_TYPE_COLUMN).toString().toLowerCase();
            file = new File(getDownloadDirectory() + File.separatorChar + fileName);
            // The canonical parent of the target file must be the canonical download directory. A
            // title that resolves elsewhere, for example through path separators or "..", raises
            // an IOException, and the row is marked failed.
            File downloadDirectory = new File(getDownloadDirectory() + File.separatorChar).getCanonicalFile();
            if(downloadDirectory.equals(file.getCanonicalFile().getParentFile()) == false)
            {
                throw new IOException("File name does not resolve inside the download directory : " + fileName);
            }

            // Resuming needs an existing file and two header reads: the full length, and the
            // length of a request ranged from the current file size. When the partial size plus
            // the remaining size differs from the full length, the download starts over.
            if(canResume == true)
            {
                if(file.exists())
                {
                    uc = (HttpURLConnection)u.openConnection();
                    if(uc.getHeaderField("Content-Length") == null)
                    {
                        System.out.println("OMG!!!! File Length is zero :(");
                    }
                    float completeFileSize  = Float.parseFloat(uc.getHeaderField("Content-Length"));
                    float partialFileSize = file.length();

                    uc = (HttpURLConnection)u.openConnection();
                    uc.setRequestProperty("Range", "bytes=" + file.length() + "-");
                    float remainingFileSize  = Float.parseFloat(uc.getHeaderField("Content-Length"));
                    // For example, a full length of 10000000 with a 4000000-byte file and a ranged
                    // length of 6000000 adds up, so the ranged connection stays in use and the
                    // file is appended to.
                    if((partialFileSize + remainingFileSize) != completeFileSize)
                    {
                        startDownloadFromBeginning = true;
                    }
                }
                else
                {
                    startDownloadFromBeginning = true;
                }
            }
            else
            {
                startDownloadFromBeginning = true;
            }

            if(startDownloadFromBeginning == true)
            {
                uc = (HttpURLConnection)u.openConnection();
                if(uc.getHeaderField("Content-Length") == null)
                {
                    System.out.println("OMG!!!! File Length is zero :(");
                }
            }

            // This is the Content-Length of the connection actually read. When resuming it is the
            // remaining byte count, not the full size, which is why the percentage is rescaled
            // below.
            float fileSize  = Float.parseFloat(uc.getHeaderField("Content-Length"));
            in = new BufferedInputStream(uc.getInputStream());

            System.out.println("File size : " + fileSize); 

            int knownPercentage = 0;
            if(startDownloadFromBeginning == true)
            {
                fout = new FileOutputStream(file);
            }
            else
            {
                fout = new FileOutputStream(file, true);
                // When resuming, the row's current progress is the starting point for the rescaled
                // percentage.
                knownPercentage = Integer.parseInt(downloadTable.getValueAt(getRowPosition(rowID), PROGRESS_COLUMN).toString().replace("%", ""));
            }

            int BUFFER_SIZE = 4096;
            byte[] data = new byte[BUFFER_SIZE];
            int count = 0, totalDownloaded = 0;
            long downloadStartTime = System.currentTimeMillis();
            long remainingTime = 0;

            int tableCellUpdateLimiter = 0;
            while((count = in.read(data, 0, BUFFER_SIZE)) != -1)
            {
                totalDownloaded = totalDownloaded + count;
                fout.write(data, 0, count);
//              A paused row waits here until the queue starts again; once the row is removed, reading its status throws and the download ends
                while(downloadTable.getValueAt(getRowPosition(rowID), STATUS_COLUMN).toString().equals(PAUSED))
                {
                    Thread.sleep(100);
                }
                long elapsedTime = System.currentTimeMillis() - downloadStartTime;

                // Skips the speed math until at least a millisecond has passed, which avoids
                // dividing by zero.
                if(elapsedTime == 0)
                {
                    continue;
                }
                // Speed is the average in bytes per second since this call began. For example,
                // 2000000 bytes in 4000 ms gives 500000 B/s, and with 10000000 bytes to fetch the
                // remaining time is 8000000 / 500000 = 16 seconds.
                double speedInBytes = 1000.0 * totalDownloaded/elapsedTime;
                remainingTime = (long)((fileSize - totalDownloaded)/speedInBytes);

                // Percent of this connection's bytes. When resuming it fills only the share that
                // was still missing: with 40% known and 50% of the remainder read, (60 × 50) / 100
                // = 30, and 30 + 40 gives 70%.
                int downloadPercentage = (int)(((float)totalDownloaded/fileSize)*100);

                if(startDownloadFromBeginning == false)
                {
                    downloadPercentage = ((100 - knownPercentage)*downloadPercentage)/100;
                    downloadPercentage = downloadPercentage + knownPercentage;
                }

                if(waitAndUpdateTable(downloadPercentage +"%", rowID, PROGRESS_COLUMN) == false)
                {
                    downloadCount.decrementAndGet();
                    checkTableForDownloads();
                    return;
                }
                // At 100% the remaining-time cell shows NA instead of a time.
                if(downloadPercentage == 100)
                {
                    if(waitAndUpdateTable(NA, rowID, REMAINING_TIME_COLUMN) == false)
                    {
                        downloadCount.decrementAndGet();
                        checkTableForDownloads();
                        return;
                    }
                }
                else
                {
                    // The remaining-time and speed text is rewritten only on every tenth chunk
                    // read, while the progress cell is updated on every chunk.
                    tableCellUpdateLimiter++;
                    if(tableCellUpdateLimiter == 10)
                    {
                        if(waitAndUpdateTable(getRemainingTime(remainingTime) + getSpeed((long)speedInBytes), rowID, REMAINING_TIME_COLUMN) == false)
                        {
                            downloadCount.decrementAndGet();
                            checkTableForDownloads();
                            return;
                        }
                        tableCellUpdateLimiter = 0;
                    }
                }
            }

            long downloadEndTime = System.currentTimeMillis();
            System.out.println("Time Taken : " + ((downloadEndTime - downloadStartTime)/1000) + "seconds");

            // Written directly rather than through waitAndUpdateTable. saveTableContentToFile
            // later leaves rows with this status out of the save file.
            downloadTable.setValueAt(DOWNLOAD_COMPLETED, getRowPosition(rowID), STATUS_COLUMN);
            System.out.println("File download completed.....");
        }
        catch(Exception e)
        {
            System.out.println("Exception in file downloading the file " + e);
            e.printStackTrace();
            // Errors mark the row failed. A failed row does not match the queue conditions, so it
            // is not restarted automatically.
            waitAndUpdateTable(DOWNLOAD_FAILED, rowID, STATUS_COLUMN);
        }
        finally
        {
            if(in != null)
            {
                try
                {
                    in.close();
                }
                catch(IOException ex)
                {
                    Logger.getLogger(YouTubeDownloader.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
            if(fout != null)
            {
                try
                {
                    fout.close();
                }
                catch(IOException ex)
                {
                    Logger.getLogger(YouTubeDownloader.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }
        // Frees the slot and lets the queue start the next waiting row.
        downloadCount.decrementAndGet();
        checkTableForDownloads();
    }

    /**
     * Formats a byte rate in whole units with integer division. For example, 512 gives "(512B)",
     * 1536 gives "(1kB)" and 5000000 gives "(4MB)". Both -1 and values of 1 GiB or more fall
     * through to the raw "(nB)" form.
     */
    public static String getSpeed(long speedInBytes)
    {
        String speed = "(" + String.valueOf(speedInBytes) + "B)";
        if((speedInBytes < 1024) && (speedInBytes != -1))
        {
            return speed;
        }
        else if((speedInBytes >= 1024) && (speedInBytes < (1024*1024)))
        {
            speed = "(" + (speedInBytes/1024) + "kB)";
            return speed;
        }
        else if(speedInBytes >= (1024*1024) && speedInBytes < (1024*1024*1024))
        {
            speed = "(" + (speedInBytes/(1024*1024)) + "MB)";
            return speed;
        }
        return speed;
    }

    /**
     * Formats seconds with the two largest units, taking a month as 30 days. For example, 90 gives
     * "1m 30s ", 3725 gives "1h 2m " and 59 gives "59s ". Values of 360 days or more give
     * "Unknown". The products here fit in int, since 12·30·24·3600 is 31104000.
     */
    public static String getRemainingTime(long time)
    {
        if(time >= 60 && time < 60*60)
        {
            long min = time/60;
            long sec = time%60;
            return String.valueOf(min) + "m " + String.valueOf(sec) + "s ";
        }
        else if(time >= (60*60) && time < (24*60*60))
        {
            long hrs = time/(60*60);
            long min = (time%(60*60))/60;
            return String.valueOf(hrs) + "h " + String.valueOf(min) + "m ";
        }
        else if(time >= (24*60*60) && time < (30*24*60*60))
        {
            long days = time/(24*60*60);
            long hrs = (time%(24*60*60))/(60*60);
            return String.valueOf(days) + "d " + String.valueOf(hrs) + "h ";
        }
        else if(time >= (30*24*60*60) && time < (12*30*24*60*60))
        {
            long mth = time/(30*24*60*60);
            long days = (time%(30*24*60*60))/(24*60*60);
            return String.valueOf(mth) + "mth " + String.valueOf(days) + "d ";
        }
        else if(time >= (12*30*24*60*60))
        {
            return "Unknown";
        }
        return String.valueOf(time) + "s ";
    }

    /**
     * Parses the row's LinkInfo cell into per-type lists of "resolution - size" labels and the
     * matching links, keeping the order in which the links appear. The combo box listener in main
     * indexes the link lists by the selected quality position, so the two orders must stay in
     * step.
     */
    public void extractDownloadLink(int selectedRow, ArrayList webmFileSizes, ArrayList webmFileLinks, ArrayList mp4FileSizes, ArrayList mp4FileLinks, ArrayList flvFileSizes, ArrayList flvFileLinks, ArrayList threegpFileSizes, ArrayList threegpFileLinks)
    {
        String link = "", size = "";
        String type = "";
        String YOUTUBEVIDEOURL_REGEX = "http://.*?--end--";

        Pattern YOUTUBEVIDEOURL_PATTERN = Pattern.compile(YOUTUBEVIDEOURL_REGEX);
        Matcher YOUTUBEVIDEOURL_MATCHER = YOUTUBEVIDEOURL_PATTERN.matcher(downloadTable.getValueAt(selectedRow, LINK_INFO_HIDDEN_COLUMN).toString());
        int webmCount = 0;
        int mp4Count = 0;
        int flvCount = 0;
        int threegpCount = 0;
        while(YOUTUBEVIDEOURL_MATCHER.find())
        {
            link = YOUTUBEVIDEOURL_MATCHER.group().replace("--end--", "");
            int arrowIndex = link.lastIndexOf("==>");
            // For an entry "…-mp4_720p==>12.5MB", the resolution is the text after the last "_"
            // ("720p"), the size is the text after "==>" ("12.5MB"), the type is the text after
            // the last "-" ("mp4_720p"), and the link is everything before "-mp4_720p==>".
            String resoultion = link.substring(link.lastIndexOf("_") + 1, arrowIndex);

            size = link.substring(arrowIndex + 3);
            type = link.substring(link.lastIndexOf("-") + 1, arrowIndex);

            link = link.substring(0, link.lastIndexOf("-" + type + "==>"));

            // The four type checks are independent, so a type tail that contains several type
            // names is added to each of their lists.
            if(type.contains(WEBM_FILE))
            {
                webmCount++;
                webmFileSizes.add(resoultion + " - " + size);
                webmFileLinks.add(link);
            }
            if(type.contains(MP4_FILE))
            {
                mp4Count++;
                mp4FileSizes.add(resoultion + " - " + size);
                mp4FileLinks.add(link);
            }
            if(type.contains(FLV_FILE))
            {
                flvCount++;
                flvFileSizes.add(resoultion + " - " + size);
                flvFileLinks.add(link);
            }
            if(type.contains(THREEGP_FILE))
            {
                threegpCount++;
                threegpFileSizes.add(resoultion + " - " + size);
                threegpFileLinks.add(link);
            }
        }
        // A type with no links gets a single NA entry in both lists, so that callers reading index
        // 0 get NA instead of an exception.
        if(webmCount == 0)
        {
            System.out.println("WEBM file formated video is not available for the link at the the row " + selectedRow);
            webmFileSizes.add(NA);
            webmFileLinks.add(NA);
        }
        if(mp4Count == 0)
        {
            System.out.println("MP4 file formated video is not available for the link at the row " + selectedRow);
            mp4FileSizes.add(NA);
            mp4FileLinks.add(NA);
        }
        if(flvCount == 0)
        {
            System.out.println("FLV file formated video is not available for the link at the the row " + selectedRow);
            flvFileSizes.add(NA);
            flvFileLinks.add(NA);
        }
        if(threegpCount == 0)
        {
            System.out.println("3GP file formated video is not available for the link at the row " + selectedRow);
            threegpFileSizes.add(NA);
            threegpFileLinks.add(NA);
        }
    }

    /**
     * Reads a version number from the first line of a remote text file. If it is newer than
     * CURRENT_VERSION, the method fetches a download link from a second file and saves the new jar
     * into the download directory. It runs on the update thread that main starts, and any failure
     * is printed and otherwise ignored.
     */
    public static void checkForNewRelease(GetYouTubeVideo gytvInstance)
    {
        try
        {
            System.out.println("Current GetYouTubeVideo version : " + CURRENT_VERSION);
            System.out.println("Checking for new release of GetYouTubeVideo");
            URL gytv = new URL("http://project-site.example/version.txt");
            BufferedReader in = new BufferedReader(new InputStreamReader(gytv.openStream()));
            LATEST_VERSION = Float.parseFloat(in.readLine());
            in.close();
            System.out.println("Latest version : " + LATEST_VERSION);
            if(LATEST_VERSION > CURRENT_VERSION)
            {
                System.out.println("New version of GetYouTubeVideo is available.....");
                System.out.println("Getting download link from Sourceforge");
                gytv = new URL("http://project-site.example/download-link.txt");
                in = new BufferedReader(new InputStreamReader(gytv.openStream()));
                String downloadLink = in.readLine();
                in.close();
                // For example, a latest version of 0.2 gives the file name
                // "GetYouTubeVideo-v0.2.jar".
                String fileName = "GetYouTubeVideo-v" + LATEST_VERSION + ".jar";
                downloadNewVersion(new File(getDownloadDirectory() + File.separatorChar + fileName), downloadLink, gytvInstance);
            }
            else if(LATEST_VERSION == CURRENT_VERSION)
            {
                System.out.println("GetYouTubeVideo is already up to date.....");
            }
            else
            {
                System.out.println("GetYouTubeVideo is running in Development mode.....");
            }
        }
        catch(Exception e)
        {
            System.out.println("Error occured while checking for new release of GetYouTubeVideo.");
        }
    }

    /**
     * Copies the new jar to the given file in 1024-byte chunks, then shows a message with its path
     * and a modal release-notes window. Errors are printed, and the finally block closes whichever
     * streams were opened.
     */
    public static void downloadNewVersion(File file, String urlString, GetYouTubeVideo gytvInstance)
    {
        BufferedInputStream in = null;
        FileOutputStream fout = null;
        try
        {
            URL u = new URL(urlString);
            HttpURLConnection hc = (HttpURLConnection) u.openConnection();
            hc.setRequestProperty( "Accept-Encoding", "html" );
            fout = new FileOutputStream(file);
            System.out.println("Downloading my new version");
            byte[] data = new byte[1024];
            in = new BufferedInputStream(hc.getInputStream());
            int count = 0;
            while((count = in.read(data, 0, 1024)) != -1)
            {
                fout.write(data, 0, count);
            }
            System.out.println("File download completed.....");
            System.out.println("File located at " + file.getAbsolutePath());

            ReleaseNotes releaseNotesForm = new ReleaseNotes(gytvInstance, true);
            releaseNotesForm.releaseNotePane.setPage("http://project-site.example/release_notes.html");
            releaseNotesForm.setTitle("GetYouTubeVideo " + LATEST_VERSION);
            String downloadCompleteInfo =   "My developer has updated the code and released my new version as " + LATEST_VERSION + "\n" +
                                            "I have downloaded it already for you and placed it in \n" +
                                            "\"" + file.getAbsolutePath() + "\"\n" +
                                            "I request you to use my new version hereafter. :)\n" +
                                            "Thanks for using me :)";
            
            JOptionPane.showMessageDialog(null, downloadCompleteInfo, "GetYouTubeVideo", JOptionPane.INFORMATION_MESSAGE);
            in.close();
            fout.close();
            releaseNotesForm.setLocationRelativeTo(gytvInstance);
            releaseNotesForm.setVisible(true);
        }
        catch(Exception e)
        {
            System.out.println(e);
        }
        finally
        {
            try
            {
                if(in != null)
                {
                    in.close();
                }
                if(fout != null)
                {
                    fout.close();
                }
            }
            catch(IOException ex)
            {
                Logger.getLogger(GetYouTubeVideo.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Opens the download directory in the system file browser. When the desktop API is not
     * supported, desktop stays null, the open call throws, and the catch prints the failure.
     */
    public void openDownloadDirectory()
    {
        System.out.println("Trying to open the download directory.....");
        Desktop desktop = null;
        if (Desktop.isDesktopSupported())
        {
            desktop = Desktop.getDesktop();
        }

        try
        {
            File file = new File(settingsForm.downloadDirectoryText.getText());
            desktop.open(file);
            System.out.println("Download directory opened.....");
        }
        catch (Exception e) 
        {
            System.out.println("Desktop not supported to open download directory.....");
            System.err.println(e);
        }
    }

    /**
     * Sets the Nimbus look and feel if it is installed, then builds and wires the frame on the
     * event thread. The order matters: settings are loaded before the saved table, because the
     * table's link threads read the settings.
     */
    public static void main(String args[])
    {
        try
        {
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
            {
                if ("Nimbus".equals(info.getName()))
                {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        }
        catch (ClassNotFoundException ex)
        {
            Logger.getLogger(GetYouTubeVideo.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch(InstantiationException ex)
        {
            Logger.getLogger(GetYouTubeVideo.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch(IllegalAccessException ex)
        {
            Logger.getLogger(GetYouTubeVideo.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch(UnsupportedLookAndFeelException ex)
        {
            Logger.getLogger(GetYouTubeVideo.class.getName()).log(Level.SEVERE, null, ex);
        }

        EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                final GetYouTubeVideo gytvInstance = new GetYouTubeVideo();

                // One combo box serves as the editor for both the Type and the Quality column. Its
                // single listener below decides which column it is editing from its first item.
                final JComboBox myComboBox = new JComboBox();

//              Setting a custom editor to the combo box
                gytvInstance.downloadTable.getColumnModel().getColumn(FILE_TYPE_COLUMN).setCellEditor(new ComboBoxCellEditor(myComboBox, gytvInstance));
                gytvInstance.downloadTable.getColumnModel().getColumn(FILE_QUALITY_SIZE_COLUMN).setCellEditor(new ComboBoxCellEditor(myComboBox, gytvInstance));

//              Set Custom Renderer
                gytvInstance.downloadTable.getColumnModel().getColumn(FILE_TYPE_COLUMN).setCellRenderer(new ComboBoxCellRenderer("TYPE"));
                gytvInstance.downloadTable.getColumnModel().getColumn(FILE_QUALITY_SIZE_COLUMN).setCellRenderer(new ComboBoxCellRenderer("QUALITY_SIZE"));
                gytvInstance.downloadTable.getColumnModel().getColumn(STATUS_COLUMN).setCellRenderer(new LabelRenderer());
                gytvInstance.downloadTable.setDefaultRenderer(Object.class, new TableCellToolTipRenderer());

                gytvInstance.backupInstance = gytvInstance;

                // Applies a combo box choice to the row recorded on the last mouse release. A list
                // whose first item is not "---Select---" is treated as a quality list, and its
                // index chooses the link. Otherwise the choice is treated as a type, and that
                // type's first size and link are taken.
                myComboBox.addActionListener (new ActionListener ()
                {
                    @Override
                    public void  actionPerformed(ActionEvent e)
                    {
                        if(isUserClickedRow == false)
                        {
                            return;
                        }
                        int selectedRow = userClickedRow;
                        if(selectedRow < 0)
                        {
                            isUserClickedRow = false;
                            return;
                        }

                        downloadTable.clearSelection();
                        downloadTable.setRowSelectionInterval(selectedRow, selectedRow);

                        // Until the row's links have been fetched there is nothing to choose from,
                        // so the selection moves back to the ready rows and the choice is ignored.
                        if(downloadTable.getValueAt(selectedRow, LINK_INFO_HIDDEN_COLUMN) == null || downloadTable.getValueAt(selectedRow, LINK_INFO_HIDDEN_COLUMN).toString().isEmpty())
                        {
                            for(int i = 0; i < downloadTable.getRowCount();i++)
                            {
                                String status = downloadTable.getValueAt(i, STATUS_COLUMN).toString();
                                if(status.equals(READY_TO_QUEUE_AND_DOWNLOAD))
                                {
                                    downloadTable.setRowSelectionInterval(i, i);
                                }
                            }
                            isUserClickedRow = false;
                            return;
                        }

                        ArrayList webmFileSizes = new ArrayList();
                        ArrayList mp4FileSizes  = new ArrayList();
                        ArrayList flvFileSizes  = new ArrayList();
                        ArrayList threegpFileSizes = new ArrayList();

                        ArrayList webmFileLinks = new ArrayList();
                        ArrayList mp4FileLinks = new ArrayList();
                        ArrayList flvFileLinks = new ArrayList();
                        ArrayList threegpFileLinks = new ArrayList();

                        // An empty list returns without clearing isUserClickedRow, so the next
                        // event for the same click is still handled.
                        int itemCount = myComboBox.getItemCount();
                        if(itemCount == 0)
                        {
                            return;
                        }
                        String firstItem = myComboBox.getItemAt(0).toString();
                        int selectedIndex = myComboBox.getSelectedIndex();

                        // Choosing the placeholder clears the quality and marks the row as needing
                        // a choice.
                        if(myComboBox.getSelectedItem().equals(SELECT))
                        {
                            downloadTable.setValueAt(SELECT, selectedRow, FILE_QUALITY_SIZE_COLUMN);
                            downloadTable.setValueAt(NEED_TO_SELECT_QUALITY, selectedRow, STATUS_COLUMN);
                            isUserClickedRow = false;
                            return;
                        }

                        gytvInstance.extractDownloadLink(selectedRow, webmFileSizes, webmFileLinks, mp4FileSizes, mp4FileLinks, flvFileSizes, flvFileLinks, threegpFileSizes, threegpFileLinks);

                        // Quality path. selectedIndex is used directly as an index into the link
                        // list of the row's current type. For example, index 1 on a mp4 row takes
                        // the second mp4 link that extractDownloadLink found.
                        if(firstItem.equals(SELECT) == false)
                        {
                            if(downloadTable.getValueAt(selectedRow, FILE_TYPE_COLUMN).toString().equals(WEBM_FILE))
                            {
                                downloadTable.setValueAt(webmFileLinks.get(selectedIndex), selectedRow, DOWNLOAD_LINK_HIDDEN_COLUMN);
                            }
                            if(downloadTable.getValueAt(selectedRow, FILE_TYPE_COLUMN).toString().equals(MP4_FILE))
                            {
                                downloadTable.setValueAt(mp4FileLinks.get(selectedIndex), selectedRow, DOWNLOAD_LINK_HIDDEN_COLUMN);
                            }
                            if(downloadTable.getValueAt(selectedRow, FILE_TYPE_COLUMN).toString().equals(FLV_FILE))
                            {
                                downloadTable.setValueAt(flvFileLinks.get(selectedIndex), selectedRow, DOWNLOAD_LINK_HIDDEN_COLUMN);
                            }
                            if(downloadTable.getValueAt(selectedRow, FILE_TYPE_COLUMN).toString().equals(THREEGP_FILE))
                            {
                                downloadTable.setValueAt(threegpFileLinks.get(selectedIndex), selectedRow, DOWNLOAD_LINK_HIDDEN_COLUMN);
                            }
                            downloadTable.setValueAt(READY_TO_QUEUE_AND_DOWNLOAD, selectedRow, STATUS_COLUMN);

                            isUserClickedRow = false;
                            return;
                        }

                        // Type path. The first size and link of the chosen type are taken, so
                        // choosing mp4 with two mp4 links shows the first one, and a type without
                        // links gives NA.
                        if(myComboBox.getSelectedItem()!=null && myComboBox.getSelectedItem().equals(WEBM_FILE))
                        {
                            downloadTable.setValueAt(webmFileSizes.get(0), selectedRow, FILE_QUALITY_SIZE_COLUMN);
                            downloadTable.setValueAt(webmFileLinks.get(0), selectedRow, DOWNLOAD_LINK_HIDDEN_COLUMN);
                        }
                        if(myComboBox.getSelectedItem()!=null && myComboBox.getSelectedItem().equals(MP4_FILE))
                        {
                            downloadTable.setValueAt(mp4FileSizes.get(0), selectedRow, FILE_QUALITY_SIZE_COLUMN);
                            downloadTable.setValueAt(mp4FileLinks.get(0), selectedRow, DOWNLOAD_LINK_HIDDEN_COLUMN);
                        }
                        if(myComboBox.getSelectedItem()!=null && myComboBox.getSelectedItem().equals(FLV_FILE))
                        {
                            downloadTable.setValueAt(flvFileSizes.get(0), selectedRow, FILE_QUALITY_SIZE_COLUMN);
                            downloadTable.setValueAt(flvFileLinks.get(0), selectedRow, DOWNLOAD_LINK_HIDDEN_COLUMN);
                        }
                        if(myComboBox.getSelectedItem()!=null && myComboBox.getSelectedItem().equals(THREEGP_FILE))
                        {
                            downloadTable.setValueAt(threegpFileSizes.get(0), selectedRow, FILE_QUALITY_SIZE_COLUMN);
                            downloadTable.setValueAt(threegpFileLinks.get(0), selectedRow, DOWNLOAD_LINK_HIDDEN_COLUMN);
                        }

                        // The row becomes ready unless the item is the placeholder. A quality of
                        // NA still blocks it in checkTableForDownloads.
                        if(myComboBox.getSelectedItem()!=null)
                        {
                            if(myComboBox.getSelectedItem().equals(SELECT))
                            {
                                downloadTable.setValueAt(NEED_TO_SELECT_QUALITY, selectedRow, STATUS_COLUMN);
                            }
                            else
                            {
                                downloadTable.setValueAt(READY_TO_QUEUE_AND_DOWNLOAD, selectedRow, STATUS_COLUMN);
                            }
                        }
                        isUserClickedRow = false;
                    }
                });

                for(int i = 0;i < downloadTable.getRowCount(); i++)
                {
                    downloadTable.setRowHeight(i, gytvInstance.ROW_HEIGHT);
                }

                ClipBoardMonitor cp = new ClipBoardMonitor(gytvInstance);
                cp.start();

                Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();  
                Dimension windowSize = gytvInstance.getSize();  
                int windowX = Math.max(0, (screenSize.width  - windowSize.width ) / 2);  
                int windowY = Math.max(0, (screenSize.height - windowSize.height) / 2);  
                gytvInstance.setLocation(windowX, windowY);

                // This replaces any Settings form created earlier and loads the stored settings
                // before loadFileContentToTable starts threads that read them.
                settingsForm = new Settings(gytvInstance, true);
                settingsForm.loadSettings();
                gytvInstance.loadFileContentToTable();

                // The connectivity and version checks use the network, so they run on their own
                // thread and do not hold up the window.
                Thread checkUpdatesThread = new Thread()
                {
                    @Override
                    public void run()
                    {
//        check for internet connectivity
                        RalroVanUtilities.checkInternetConnectivity(true);
                        checkForNewRelease(gytvInstance);
                    }
                };
                checkUpdatesThread.start();

                gytvInstance.setVisible(true);
                // When firstLaunch is true, the settings dialog opens over the main window once
                // that window is visible.
                if(firstLaunch == true)
                {
                    settingsForm.setLocationRelativeTo(gytvInstance);
                    settingsForm.setVisible(true);
                }
            }
        });
    }
}
