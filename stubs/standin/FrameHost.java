/*
 * Stand-in for the frame download host, which can't be had here: a small HTTP server on loopback that
 * serves a placeholder image for each frame and background file name that the app's URL lists name
 * (single_frame_N.png, double_frame_N.png, rose_background_N.jpg, N from 11 to 50), the exit page's
 * promoted-apps list (vs_exitAds.json, from the data below) with their icons (app_icon_N.png, N from 1
 * to 6), and answers 404 for any other. start() also routes the app's https URLs on the frame hosts to it, so the URL lists in the
 * code stay as they are; an https URL on any other host is refused, as this machine has no network.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class FrameHost {
    /** The hosts that the app's frame and background URL lists name. */
    public static final List<String> HOSTS = Arrays.asList(
            "cdn.example", "storage.googleapis.com", "media.example", "frames.example", "images.example");
    private static final Pattern NAME = Pattern.compile("(single_frame|double_frame)_(\\d+)\\.png|rose_background_(\\d+)\\.jpg");
    private static final Pattern ICON = Pattern.compile("app_icon_([1-6])\\.png");
    private static final String[] PROMOTED = {"Rose Collage Maker", "Love Photo Frames", "Flower Photo Frames",
            "Garden Photo Frames", "Sunset Photo Frames", "Heart Photo Frames"};
    /** Set once a JVM: Robolectric may load this class again in each sandbox. */
    private static final String PORT_PROPERTY = "standin.framehost.port";

    private FrameHost() {
    }

    /** Starts the server and the https routing once in this JVM; returns the server's port. */
    public static synchronized int start() throws IOException {
        String running = System.getProperty(PORT_PROPERTY);
        if (running != null) {
            return Integer.parseInt(running);
        }
        System.setProperty("java.awt.headless", "true");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", FrameHost::serve);
        server.start();
        int port = server.getAddress().getPort();
        URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (!HOSTS.contains(url.getHost())) {
                    throw new IOException("no network to " + url.getHost());
                }
                return new URL("http", InetAddress.getLoopbackAddress().getHostAddress(), port, url.getFile()).openConnection();
            }
        } : null);
        System.setProperty(PORT_PROPERTY, String.valueOf(port));
        return port;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = name.equals("vs_exitAds.json") ? promotedApps() : image(name);
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", path.endsWith(".json") ? "application/json"
                    : path.endsWith(".png") ? "image/png" : "image/jpeg");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    /** The promoted apps, their icons on the same host as the list. */
    private static byte[] promotedApps() {
        String base = "https://cdn.example/exit/";
        StringBuilder json = new StringBuilder("{\"exit_ads\":[");
        for (int i = 0; i < PROMOTED.length; i++) {
            json.append(i == 0 ? "" : ",").append("{\"app_name\":\"").append(PROMOTED[i])
                    .append("\",\"app_icon_link\":\"").append(base).append("app_icon_").append(i + 1).append(".png\"")
                    .append(",\"app_play_store_link\":\"https://play.google.com/store/apps/details?id=com.example.app").append(i + 1)
                    .append("\",\"version_number\":1}");
        }
        return json.append("]}").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    /**
     * A frame is a coloured border round a transparent window where the photo shows; a background is
     * a solid picture. The number sets the colour, so that items tell apart.
     */
    static byte[] image(String name) throws IOException {
        Matcher icon = ICON.matcher(name);
        if (icon.matches()) {
            return placeholder(Integer.parseInt(icon.group(1)) * 60, false, "png");
        }
        Matcher m = NAME.matcher(name);
        if (!m.matches()) {
            return null;
        }
        boolean frame = m.group(1) != null;
        int n = Integer.parseInt(frame ? m.group(2) : m.group(3));
        if (n < 11 || n > 50) {
            return null;
        }
        return placeholder(n * 37, frame, frame ? "png" : "jpg");
    }

    private static byte[] placeholder(int hue, boolean frame, String format) throws IOException {
        Color color = Color.getHSBColor((hue % 360) / 360f, 0.7f, 0.9f);
        BufferedImage img = new BufferedImage(200, 200, format.equals("png") ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 200, 200);
        if (frame) {
            g.setComposite(java.awt.AlphaComposite.Clear);
            g.fillRect(25, 25, 150, 150);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }
}
