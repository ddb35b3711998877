/*
 * Stand-in server for the two sites GetYouTubeVideo talks to, which can't be reached from here:
 * the video site (gdata.youtube.com, www.youtube.com and the hosts of its stream links) and
 * project-site.example. It is not part of the program: the program reaches it as its HTTP proxy
 * (Settings, or -Dhttp.proxyHost/-Dhttp.proxyPort), so every request arrives with its absolute URL.
 *
 *   java stubs/StandInServer.java <port> [milliseconds to wait after each 4 KiB of a stream]
 *
 * Run from the project's folder: it reads the videos from stubs/catalogue.txt, serves the files of
 * stubs/site/ as the project site, and appends the feedback it receives to stubs/feedback.log.
 * Port 0 takes a free port; the first line printed names the port. It listens on localhost only.
 */

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;

public class StandInServer {

    static final Map<String, String[]> videos = new HashMap<>(); // id -> title, formats
    static long chunkDelay;

    public static void main(String[] args) throws Exception {
        for (String line : Files.readAllLines(Paths.get("stubs/catalogue.txt"))) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                String[] video = line.split("\\|");
                videos.put(video[0], new String[]{video[1], video[2]});
            }
        }
        chunkDelay = args.length > 1 ? Long.parseLong(args[1]) : 0;
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("listening on " + server.getLocalPort());
        while (true) {
            Socket socket = server.accept();
            Thread handler = new Thread(() -> handle(socket)); // a request per thread: some replies are left unread
            handler.setDaemon(true);
            handler.start();
        }
    }

    static void handle(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            String[] request = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                // A header sent twice keeps only its last value in this stub, while HTTP lets
                // repeated fields be combined as a comma-separated list.
                headers.put(line.substring(0, line.indexOf(':')).toLowerCase(), line.substring(line.indexOf(':') + 1).trim());
            }
            // Only Content-Length bodies are read in this stub; a request sent with chunked
            // transfer coding, which HTTP/1.1 servers must decode, is taken as having no body.
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            in.readFully(body);
            URI uri = new URI(request[1]);
            System.out.println(request[0] + " " + request[1] + (headers.containsKey("range") ? " Range: " + headers.get("range") : ""));
            reply(s.getOutputStream(), request[0], uri, query(uri.getRawQuery()), headers, new String(body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.out.println("request ended: " + e);
        }
    }

    static void reply(OutputStream out, String method, URI uri, Map<String, String> query, Map<String, String> headers, String body) throws Exception {
        String host = String.valueOf(uri.getHost()), path = uri.getPath();
        if (host.equals("gdata.youtube.com") && path.startsWith("/feeds/api/videos/")) {
            String[] video = videos.get(path.substring("/feeds/api/videos/".length()));
            if (video == null) {
                send(out, "400 Bad Request", "text/plain", "Invalid id");
            } else {
                send(out, "200 OK", "application/atom+xml", "<?xml version='1.0' encoding='UTF-8'?><entry><media:group><media:title type='plain'>"
                        + video[0] + "</media:title></media:group></entry>");
            }
        } else if (host.equals("www.youtube.com") && path.equals("/get_video_info")) {
            send(out, "200 OK", "application/x-www-form-urlencoded", videoInfo(query.get("video_id")), headers.getOrDefault("accept-encoding", ""));
        } else if (host.equals("www.youtube.com") && path.equals("/")) {
            send(out, "200 OK", "text/html", "<html><body>Video site stand-in</body></html>");
        } else if (host.endsWith(".youtube.com") && path.equals("/videoplayback")) {
            stream(out, query.get("id"), query.get("itag"), headers.get("range"));
        } else if (host.equals("project-site.example") && method.equals("POST") && path.equals("/feedback")) {
            String feedback = query(body).getOrDefault("feedback", "");
            System.out.println("feedback: " + feedback);
            Files.write(Paths.get("stubs/feedback.log"), (feedback + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            send(out, "200 OK", "text/plain", "Thanks");
        } else if (host.equals("project-site.example") && Files.isRegularFile(Paths.get("stubs/site", path))) {
            byte[] file = Files.readAllBytes(Paths.get("stubs/site", path));
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + (path.endsWith(".html") ? "text/html" : "application/octet-stream")
                    + "\r\nContent-Length: " + file.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(file);
        } else if (host.equals("project-site.example") || host.endsWith("youtube.com")) {
            send(out, "404 Not Found", "text/plain", "Not found");
        } else {
            send(out, "502 Bad Gateway", "text/plain", "Unknown host " + host);
        }
        out.flush();
    }

    /* The streams of a video, as the video site's get_video_info lists them: a url-encoded map
     * of streams separated by commas, each of them url-encoded parameters with its own encoded url. */
    static String videoInfo(String id) throws Exception {
        String[] video = videos.get(id);
        if (video == null) {
            return "status=fail&errorcode=100&reason=" + enc("This video does not exist.");
        }
        StringJoiner streams = new StringJoiner(",");
        for (String format : video[1].split(",")) {
            String itag = format.split(":")[0], mime = format.split(":")[1];
            String url = "http://r1.c.youtube.com/videoplayback?id=" + id + "&itag=" + itag
                    + "&fexp=" + enc("904820,914071") + "&sparams=" + enc("id,itag") + "&key=yt1";
            streams.add("url=" + enc(url) + "&fallback_host=tc.v1.cache1.c.youtube.com&type="
                    + enc(mime) + "&sig=" + Integer.toHexString((id + itag).hashCode()));
        }
        return "status=ok&url_encoded_fmt_stream_map=" + enc(streams.toString()) + "&video_id=" + id;
    }

    /* A format's bytes, made from id and itag, as many as the catalogue says; "bytes=N-" gets the rest */
    static void stream(OutputStream out, String id, String itag, String range) throws Exception {
        String[] video = videos.get(id);
        long size = -1;
        for (String format : video == null ? new String[0] : video[1].split(",")) {
            if (format.split(":")[0].equals(itag)) {
                size = Long.parseLong(format.split(":")[2]);
            }
        }
        if (size < 0) {
            send(out, "404 Not Found", "text/plain", "No such stream");
            return;
        }
        // Only the start of the Range is read: bytes=N-M is served from N to the end of the
        // stream, with Content-Range naming size-1, whereas an HTTP server honouring the range
        // would stop at M.
        long start = range == null ? 0 : Long.parseLong(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        if (start >= size) {
            send(out, "416 Range Not Satisfiable", "text/plain", "Range not satisfiable");
            return;
        }
        out.write(((range == null ? "HTTP/1.1 200 OK\r\n" : "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes " + start + "-" + (size - 1) + "/" + size + "\r\n")
                + "Content-Type: video/octet-stream\r\nContent-Length: " + (size - start) + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        int seed = (id + itag).hashCode();
        byte[] chunk = new byte[4096];
        for (long position = start; position < size; ) {
            int length = (int) Math.min(chunk.length, size - position);
            for (int i = 0; i < length; i++, position++) {
                chunk[i] = streamByte(seed, position);
            }
            out.write(chunk, 0, length);
            if (chunkDelay > 0) {
                out.flush();
                Thread.sleep(chunkDelay);
            }
        }
    }

    static byte streamByte(int seed, long position) {
        return (byte) (seed ^ (position * 31) ^ (position >>> 12));
    }

    static void send(OutputStream out, String status, String type, String text) throws IOException {
        send(out, status, type, text, "");
    }

    /* Compresses the reply with gzip when the request accepts it, as the video site does */
    static void send(OutputStream out, String status, String type, String text, String acceptEncoding) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        boolean gzip = acceptEncoding.contains("gzip");
        if (gzip) {
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            try (java.util.zip.GZIPOutputStream zip = new java.util.zip.GZIPOutputStream(compressed)) {
                zip.write(body);
            }
            body = compressed.toByteArray();
        }
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + (gzip ? "\r\nContent-Encoding: gzip" : "") + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
    }

    static Map<String, String> query(String query) throws Exception {
        Map<String, String> parameters = new HashMap<>();
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            int equals = parameter.indexOf('=');
            if (equals > 0) {
                parameters.put(parameter.substring(0, equals), URLDecoder.decode(parameter.substring(equals + 1), "UTF-8"));
            }
        }
        return parameters;
    }

    static String enc(String text) throws Exception {
        return URLEncoder.encode(text, "UTF-8");
    }

    static String readLine(DataInputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != '\n'; c = in.read()) {
            if (c == -1) {
                throw new EOFException("connection closed");
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }
}
