// Stand-in for the Marine Conus recognition API, a server that can't be had here and whose recognition
// no served package does. A small HTTP server on loopback: POST /recognize takes the multipart upload
// that APRService sends and answers a result computed from the uploaded images: each image's mean
// colour is compared with a typical shell colour per species, the closer the likelier, and the
// probabilities, averaged over the images, are sent best first with Wikipedia links made from the names.
// It answers 400 when no image part is sent or an image can't be read.
package marineconus;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public class MarineConusApiStub {
    static final String[] SPECIES = {
            "Conus textile", "Conus geographus", "Conus marmoreus",
            "Conus ebraeus", "Conus tulipa", "Conus imperialis"};
    /** A typical shell colour (RGB) per species. */
    static final int[][] COLOURS = {
            {150, 110, 60}, {200, 170, 140}, {60, 50, 40},
            {230, 230, 230}, {170, 90, 120}, {220, 200, 80}};
    /** How fast a species' likelihood falls with the colour distance. */
    private static final double SPREAD = 60d;

    private final HttpServer server;

    /** Starts the server on 127.0.0.1 at the given port (0 for a free one). */
    public MarineConusApiStub(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/recognize", this::handle);
        server.start();
    }

    /** The base address to give APRServiceProvider. */
    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        List<byte[]> images = contentType == null || !contentType.contains("boundary=")
                ? new ArrayList<>()
                : imageParts(body, contentType.substring(contentType.indexOf("boundary=") + 9));
        double[] probabilities = new double[SPECIES.length];
        for (byte[] image : images) {
            BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(image));
            if (decoded == null) {
                images.clear();
                break;
            }
            double[] p = probabilities(meanColour(decoded));
            for (int i = 0; i < p.length; i++) {
                probabilities[i] += p[i] / images.size();
            }
        }
        if (images.isEmpty()) {
            send(exchange, 400, "{\"error\":\"no image\"}");
            return;
        }
        Integer[] order = new Integer[SPECIES.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, (a, b) -> Double.compare(probabilities[b], probabilities[a]));
        String[] plants = new String[order.length];
        String[] probability = new String[order.length];
        String[] links = new String[order.length];
        for (int i = 0; i < order.length; i++) {
            plants[i] = SPECIES[order[i]];
            probability[i] = String.format(Locale.US, "%.4f", probabilities[order[i]]);
            links[i] = "https://en.wikipedia.org/wiki/" + plants[i].replace(' ', '_');
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("plants", plants);
        result.put("probability", probability);
        result.put("wikipediaLinks", links);
        send(exchange, 200, new Gson().toJson(result));
    }

    /** The contents of the parts of a multipart body that carry a file name. */
    static List<byte[]> imageParts(byte[] body, String boundary) {
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the bytes
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary.replace("\"", "");
        List<byte[]> parts = new ArrayList<>();
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int next = text.indexOf("\r\n" + delimiter, start + delimiter.length());
            if (next < 0) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", start);
            if (headersEnd > 0 && headersEnd < next
                    && text.substring(start, headersEnd).contains("filename=")) {
                parts.add(Arrays.copyOfRange(body, headersEnd + 4, next));
            }
            start = next + 2;
        }
        return parts;
    }

    static double[] meanColour(BufferedImage image) {
        double[] sum = new double[3];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                sum[0] += (rgb >> 16) & 0xff;
                sum[1] += (rgb >> 8) & 0xff;
                sum[2] += rgb & 0xff;
            }
        }
        double pixels = (double) image.getWidth() * image.getHeight();
        return new double[]{sum[0] / pixels, sum[1] / pixels, sum[2] / pixels};
    }

    static double[] probabilities(double[] colour) {
        double[] weights = new double[SPECIES.length];
        double total = 0;
        for (int i = 0; i < weights.length; i++) {
            double d = Math.sqrt(Math.pow(colour[0] - COLOURS[i][0], 2)
                    + Math.pow(colour[1] - COLOURS[i][1], 2)
                    + Math.pow(colour[2] - COLOURS[i][2], 2));
            weights[i] = Math.exp(-d / SPREAD);
            total += weights[i];
        }
        for (int i = 0; i < weights.length; i++) {
            weights[i] /= total;
        }
        return weights;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
