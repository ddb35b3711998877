package ralrovan;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

public class YouTubeDownloader {
    /**
     * Quality lists per container; they match values returned by getYouTubeVideoQuality and are
     * not read by any method in this class.
     */
    String[] webmFormats = {"360p", "480p", "720p", "1080p"};
    String[] mp4Formats = {"240p", "360p", "520p", "720p", "1080p", "3072p"};
    String[] flvFormats = {"240p", "270p", "360p", "480p", "720p"};
    String[] threegpFormats = {"144p", "240p"};

    public static void main(String[] args) {
        getYouTubeVideoDownloadLinks("http://www.youtube.com/watch?v=GDQob4AOCsQ");
    }
    /*
     * The method accepts youTubeURL as the parameter and returns an array
     * containing all the direct URL of the video such as webm, mp4, flv and 3gp formats with its video quality(like 240p, 360p etc)
     */

    public static String[] getYouTubeVideoDownloadLinks(String youTubeURL) {
        System.out.println(youTubeURL);
        ArrayList urlList = new ArrayList();
        ArrayList hostSignatureList = new ArrayList();
        String youTubeVideoID = getYouTubeVideoID(youTubeURL);
        System.out.println("Video ID : " + youTubeVideoID);
        //Get the video title 
        String videoTitle = getYouTubeVideoTitle(youTubeVideoID);
        // An empty title stands for an unknown id because getYouTubeVideoTitle returns "" whenever
        // the request or parsing fails.
        if (videoTitle.isEmpty()) //Invalid video Id
        {
            System.out.println("Invalid youtube video ID");
            // Returns null, not an empty array, when no title could be read, so callers must check
            // for null.
            return null;
        }
        //fallback_host, signature and type come as separate encoded parameters and are joined back to the urls below
        try {
            //Create the URL object
            URL u = new URL("http://www.youtube.com/get_video_info?video_id=" + youTubeVideoID + "&el=detailpage&ps=default&eurl=&gl=US&hl=en");
            URLConnection uc = u.openConnection();
            uc.setRequestProperty("Host", "www.youtube.com");
            uc.setRequestProperty("Connection", "keep-alive");
            uc.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/535.1 (KHTML, like Gecko) Chrome/13.0.782.112 Safari/535.1");
            uc.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
            uc.setRequestProperty("Accept-Encoding", "gzip, deflate");
            uc.setRequestProperty("Accept-Language", "en-US,en;q=0.8");

            // The site may answer with the compression asked for above
            InputStream in = uc.getInputStream();
            if ("gzip".equalsIgnoreCase(uc.getContentEncoding())) {
                in = new GZIPInputStream(in);
            } else if ("deflate".equalsIgnoreCase(uc.getContentEncoding())) {
                in = new InflaterInputStream(in);
            }

            //Read the url and store it in pageResponse
            String tmp = "";
            String pageResponse = "";
            try (BufferedReader br = new BufferedReader(new InputStreamReader(in))) {
                while ((tmp = br.readLine()) != null) {
                    pageResponse += tmp;
                }
            }
            // Decodes the response once so the parameter names are visible to the patterns below;
            // the values inside the map stay encoded.
            pageResponse = URLDecoder.decode(pageResponse, "UTF-8");
            // Keeps the response from the stream map onward; indexOf returns -1 when the key is
            // missing, the substring call throws, and the catch below leaves both lists empty.
            pageResponse = pageResponse.substring(pageResponse.indexOf("url_encoded_fmt_stream_map"));

            String URL_REGEX = "url=.*?&";
            String FALLBACK_REGEX = "fallback_host.*?[,&]";
            String SIG_REGEX = "sig=.*?[,&]";
            String VIDEOTYPE__REGEX = "type=video%2F.*?[%,&]";
            Pattern URL_PATTERN = Pattern.compile(URL_REGEX);
            Pattern FALLBACK_PATTERN = Pattern.compile(FALLBACK_REGEX);
            Pattern SIG_PATTERN = Pattern.compile(SIG_REGEX);
            Pattern VIDEOTYPE_PATTERN = Pattern.compile(VIDEOTYPE__REGEX);

            Matcher URL_MATCHER = URL_PATTERN.matcher(pageResponse);
            Matcher FALLBACK_MATCHER = FALLBACK_PATTERN.matcher(pageResponse);
            Matcher SIG_MATCHER = SIG_PATTERN.matcher(pageResponse);
            Matcher VIDEOTYPE_MATCHER = VIDEOTYPE_PATTERN.matcher(pageResponse);

            String videoType = "";
            String fallbackHost = "";
            String signature = "";
            // Positions among the url= matches of the urls that are not kept
            ArrayList skippedStreams = new ArrayList();

            while (URL_MATCHER.find()) {
                String streamURL = URL_MATCHER.group().replace("url=", "").replace("&", "");
                // Only urls containing "itag" are kept, so urlList can be shorter than the number
                // of url= matches; the position of each other url is recorded in skippedStreams.
                if (streamURL.contains("itag")) {

                    //Strip the part between an encoded itag value and the next parameter
                    String ITAG_REGEX = "itag%3D.*?%2C.*?%26";
                    Pattern ITAG_PATTERN = Pattern.compile(ITAG_REGEX);

                    Matcher ITAG_MATCHER = ITAG_PATTERN.matcher(streamURL);
                    while (ITAG_MATCHER.find()) {
                        String match = ITAG_MATCHER.group();
                        System.out.println("match ------------>" + match);
                        String replaceMatch = match.substring(0, match.indexOf("%2C"));
                        System.out.println("replaceMatch ------------------->" + replaceMatch);
                        streamURL = streamURL.replace(match, replaceMatch);
                    }
                    urlList.add(streamURL);



                } else {
                    skippedStreams.add(urlList.size() + skippedStreams.size());
                }
            }

            // The three matchers advance together, so the loop stops at the shortest of the three
            // match lists; each pass yields one host/signature/type suffix. The suffixes of the
            // skipped urls are left out, so that the n-th suffix is paired with the n-th kept url.
            int stream = 0;
            while ((FALLBACK_MATCHER.find()) && (SIG_MATCHER.find()) && (VIDEOTYPE_MATCHER.find())) {
                fallbackHost = FALLBACK_MATCHER.group().replace("fallback_host", "").replace("&", "").replace(",", "");
                signature = SIG_MATCHER.group().replace("sig=", "").replace("&", "").replace(",", "");
                videoType = VIDEOTYPE_MATCHER.group().replace("type=video%2F", "").replace("%", "").replace("x-", "").replace("&", "").replace(",", "");
                //Now add to combined string in our expected format which we used earlier in url values matcher
                String combined = "%26fallback_host" + fallbackHost + "%26signature%3D" + signature + "%26title%3D" + URLEncoder.encode(URLEncoder.encode(URLEncoder.encode(videoTitle, "UTF-8"), "UTF-8"), "UTF-8") + "-" + videoType;
                if (!skippedStreams.contains(stream++)) {
                    hostSignatureList.add(combined);
                }
            }

        } catch (Exception e) {
            System.out.println("Exception at YouDownloader Code : " + e);
        }
        //adding hosts list with earlier url array
        String[] youTubeDownloadLinks = new String[Math.min(urlList.size(), hostSignatureList.size())];
        //Adding host and sigature list with url_encoded_fmt_stream_map 
        for (int i = 0; i < youTubeDownloadLinks.length; i++) {
            try {
                // Pairs by index, as far as both lists go
                youTubeDownloadLinks[i] = urlList.get(i).toString() + hostSignatureList.get(i).toString();
                // Decoded twice because the url values arrive double-encoded after the whole
                // response was decoded once above; the title, encoded three times, ends up still
                // encoded once.
                youTubeDownloadLinks[i] = URLDecoder.decode(URLDecoder.decode(youTubeDownloadLinks[i], "UTF-8"), "UTF-8");
            } catch (UnsupportedEncodingException ex) {
                System.out.println("Exception while adding the host and signature with url list.");
            }
        }

        //Turn the commas into parameter separators, keeping the fexp and sparams values intact
        System.out.println("Total Download links : " + youTubeDownloadLinks.length);

        for (int i = 0; i < youTubeDownloadLinks.length; i++) {
            // fexp= or sparams= may be absent, leaving an empty value, or end the link with no "&"
            // after it.
            String fexp = youTubeDownloadLinks[i].contains("fexp=") ? youTubeDownloadLinks[i].substring(youTubeDownloadLinks[i].indexOf("fexp=")) : "";
            fexp = fexp.contains("&") ? fexp.substring(0, fexp.indexOf("&")) : fexp;
            String sparams = youTubeDownloadLinks[i].contains("sparams=") ? youTubeDownloadLinks[i].substring(youTubeDownloadLinks[i].indexOf("sparams=")) : "";
            sparams = sparams.contains("&") ? sparams.substring(0, sparams.indexOf("&")) : sparams;
            //More than one , is appearing we shouldnt go to it
            if (sparams.contains("expire,")) {
                sparams = sparams.substring(0, sparams.indexOf("expire") + "expire".length());
            }
            // fexp and sparams carry comma-separated lists, so they are swapped out for
            // placeholders before commas become "&" and restored afterwards; without this their
            // values would be split into bogus parameters. An empty value has nothing to keep.
            if (!fexp.isEmpty()) {
                youTubeDownloadLinks[i] = youTubeDownloadLinks[i].replace(fexp, "MyFexp");
            }
            if (!sparams.isEmpty()) {
                youTubeDownloadLinks[i] = youTubeDownloadLinks[i].replace(sparams, "MySparams");
            }
            youTubeDownloadLinks[i] = youTubeDownloadLinks[i].replace(",", "&");
            youTubeDownloadLinks[i] = youTubeDownloadLinks[i].replace("MyFexp", fexp);
            youTubeDownloadLinks[i] = youTubeDownloadLinks[i].replace("MySparams", sparams);

            //Append the video quality for the itag value
            String ITAG_VALUE = parseResponse(youTubeDownloadLinks[i], "itag=", "&");

            // parseInt throws NumberFormatException if the text between "itag=" and the next "&"
            // is not a plain number; unknown numbers give "NA". Example: itag=22 appends "_720p".
            youTubeDownloadLinks[i] += "_" + getYouTubeVideoQuality(Integer.parseInt(ITAG_VALUE));
        }

        //Keep only the first itag parameter of each link
        for (int i = 0; i < youTubeDownloadLinks.length; i++) {
            ArrayList ITAG_VALUES = new ArrayList();
            // Each match includes its trailing "&", so removing the second and later matches
            // leaves the query well formed; they are removed only after the first one, which may
            // have the same text.
            String ITAG_REGEX = "itag=.*?&";
            Pattern ITAG_PATTERN = Pattern.compile(ITAG_REGEX);
            Matcher ITAG_MATCHER = ITAG_PATTERN.matcher(youTubeDownloadLinks[i]);
            while (ITAG_MATCHER.find()) {
                ITAG_VALUES.add(ITAG_MATCHER.group());
            }
            if (ITAG_VALUES.size() > 1) {
                int afterFirstItag = youTubeDownloadLinks[i].indexOf(ITAG_VALUES.get(0).toString()) + ITAG_VALUES.get(0).toString().length();
                for (int j = 1; j < ITAG_VALUES.size(); j++) {
                    youTubeDownloadLinks[i] = youTubeDownloadLinks[i].substring(0, afterFirstItag) + youTubeDownloadLinks[i].substring(afterFirstItag).replace(ITAG_VALUES.get(j).toString(), "");
                }
            }
            System.out.println(youTubeDownloadLinks[i]);
        }
        //Finally returning the link array
        return youTubeDownloadLinks;
    }

    //It accepts two parameter, one is actual string and other one is the string which we need to parse from the main string.
    public static String parseResponse(String source, String stringStart, String stringEnd) {
        // Throws StringIndexOutOfBoundsException when stringStart or stringEnd is not found;
        // replace also deletes any later copies of stringStart before stringEnd is searched.
        source = source.substring(source.indexOf(stringStart));
        source = source.replace(stringStart, "");
        source = source.substring(0, source.indexOf(stringEnd));
        return source;
    }

    //Method accepts the itag value and give the quality like 240p,360p etc
    //TRICKY : SOME ITAG VALUE MEANS QUALITY-TYPE.. I have already removed type from the quality.. pls add that back if needed
    public static String getYouTubeVideoQuality(int ITAG_VALUE) {
        String resolution = "";
        switch (ITAG_VALUE) {
            case 13:
                resolution = "144p"; //"3gp";
                break; //medium
            case 17:
                resolution = "144p"; //"3gp";
                break; //medium
            case 18:
                resolution = "360p"; //"mp4";
                break; //medium
            case 22:
                resolution = "720p"; //"mp4";
                break; //hd
            case 36:
                resolution = "240p"; //"3gp";
                break; //small
            case 5:
                resolution = "240p"; //"flv";
                break; //small
            case 6:
                resolution = "270p"; //"flv";
                break; //small
            case 34:
                resolution = "360p"; //"flv";
                break; //medium
            case 35:
                resolution = "480p"; //"flv";
                break; //medium
            case 82:
                resolution = "360p"; //"mp4";
                break; //medium
            case 84:
                resolution = "720p"; //"mp4";
                break; //medium
            case 85:
                resolution = "520p"; //"mp4";
                break; //medium
            case 100:
                resolution = "360p"; //"webm";
                break;
            case 44:
                resolution = "480p"; //"webm";
                break;
            case 120:
                resolution = "720p"; //"flv";
                break;
            case 45:
                resolution = "720p"; //"webm";
                break; //hd
            case 46:
                //hd
                resolution = "1080p"; //"webm";
                break;
            case 101:
                resolution = "360p"; //"webm";
                break;
            case 43:
                resolution = "360p"; //"webm";
                break; //medium
            case 102:
                resolution = "720p"; //"webm";
                break;
            case 83:
                resolution = "240p"; //"mp4";
                break; //3d
            case 38:
                resolution = "3072p"; //"mp4";
                break; //hd
            case 37:
                resolution = "1080p"; //"mp4";
                break; //hd
            default:
                resolution = "NA";
        }
        return resolution;
    }

    /*
     * The below method checks whether the url passed to it is a valid youtube URL
     */
    public static boolean isValidYouTubeURL(String url) {
        boolean isValidYouTubeLink = false;
        // Any space makes the url invalid, whatever else it contains.
        if (url.contains(" ")) {
            return isValidYouTubeLink;
        }

        if (url.contains("youtube.com")) {
            // Accepts by substring only, so the host is not checked as an actual host and any url
            // mentioning these markers passes.
            if (((url.contains("watch?")) && (url.contains("v="))) || ((url.contains("ytscreeningroom?")) && (url.contains("v=")))) {
                isValidYouTubeLink = true;
                return isValidYouTubeLink;
            } else if (url.contains("/embed/")) {
                isValidYouTubeLink = true;
                return isValidYouTubeLink;
            } else if (url.contains("/v/")) {
                isValidYouTubeLink = true;
                return isValidYouTubeLink;
            }
        }
        if (url.contains("youtu.be/")) {
            isValidYouTubeLink = true;
            return isValidYouTubeLink;
        }
        return isValidYouTubeLink;
    }

    //Method to read videoTitle of the given videoID
    //Accepts youtube video ID as the parameter and returns the title of the video
    public static String getYouTubeVideoTitle(String videoID) {
        String title = "";
        try {
            URL u = new URL("http://gdata.youtube.com/feeds/api/videos/" + videoID + "?v=2");
            URLConnection uc = u.openConnection();
            uc.setRequestProperty("Host", "www.youtube.com");
            uc.setRequestProperty("Connection", "keep-alive");
            uc.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/535.1 (KHTML, like Gecko) Chrome/13.0.782.112 Safari/535.1");
            uc.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
            uc.setRequestProperty("Accept-Encoding", "html");
            uc.setRequestProperty("Accept-Language", "en-US,en;q=0.8");
            System.out.println("Retrieving video title for \"" + videoID + "\"");
            //Read the url and store it in pageResponse
            String tmp = "", pageResponse = "";
            try (BufferedReader br = new BufferedReader(new InputStreamReader(uc.getInputStream()))) {
                while ((tmp = br.readLine()) != null) {
                    pageResponse += tmp;
                }
            }
            // Any missing tag throws inside the try, so the caller gets the empty title instead.
            title = parseResponse(pageResponse, "<media:title type='plain'>", "</media:title>");
            System.out.println("Title : " + title);
        } catch (Exception e) {
            System.out.println(e);
        }
        return title;
    }

    //This method accepts url as parameter and return videoID.
    //http://www.youtube.com/watch?v=<videoID>
    public static String getYouTubeVideoID(String url) {
        String videoID = "";
        if (url.contains("youtube.com")) {
            // These checks are not exclusive; a later match overwrites an earlier one, so "/v/"
            // wins over "/embed/" and "v=", and "youtu.be/" wins over all.
            if (((url.contains("watch?")) && (url.contains("v="))) || ((url.contains("ytscreeningroom?")) && (url.contains("v=")))) {
                videoID = parseVideoID(url, "v=");
            }
            if (url.contains("/embed/")) {
                videoID = parseVideoID(url, "/embed/");
            }
            if (url.contains("/v/")) {
                videoID = parseVideoID(url, "/v/");
            }
        }
        if (url.contains("youtu.be/")) {
            videoID = parseVideoID(url, "youtu.be/");
        }
        return videoID;
    }

    //Module to separate VideoID
    public static String parseVideoID(String url, String startString) {
        // Everything after startString is the id up to the first "&", "?" or "#". Example:
        // "youtu.be/abc&t=5" and "youtu.be/abc?t=5" give "abc".
        String videoID = url.substring(url.indexOf(startString) + startString.length());
        if (videoID.contains("&")) {
            videoID = videoID.substring(0, videoID.indexOf("&"));
        }
        videoID = videoID.split("[?#]", -1)[0];
        return videoID;
    }
}
