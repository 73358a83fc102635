// Stand-in for the filter web service at color.photofuneditor.com, which can't be reached from here.
// GET /<style> answers the style's page, which names the upload path; a POST of the form field fileToUpload
// (a Base64 PNG) to that path draws the photo with a plain per-pixel effect chosen by the style, stores the
// PNG under output/ and answers {"file_link":"<name>"}; GET /output/<name> answers that PNG; anything else is 404.
package filterservice;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class FilterServer {
    private final Map<String, byte[]> outputs = new ConcurrentHashMap<>();
    private final HttpServer server;

    public FilterServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new FilterServer(args.length > 0 ? Integer.parseInt(args[0]) : 80);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        boolean post = exchange.getRequestMethod().equals("POST");
        byte[] answer = null;
        if (post && path.startsWith("upload/") && path.endsWith(".php")) {
            String style = path.substring("upload/".length(), path.length() - ".php".length());
            String photo = formField(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "fileToUpload");
            BufferedImage image = photo == null ? null : ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(photo)));
            if (image != null) {
                String name = UUID.randomUUID() + ".png";
                outputs.put("output/" + name, draw(image, style));
                answer = ("{\"file_link\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8);
            }
        } else if (!post && path.startsWith("output/")) {
            answer = outputs.get(path);
        } else if (!post && !path.isEmpty() && !path.contains("/")) {
            answer = ("<html><script>\nvar filtern = \"" + path + "\";\nvar upload = 'upload/'+filtern+'.php';\n</script></html>\n")
                    .getBytes(StandardCharsets.UTF_8);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(answer);
            }
        }
        exchange.close();
    }

    private static String formField(String form, String name) {
        for (String pair : form.split("&")) {
            String[] nameAndValue = pair.split("=", 2);
            if (nameAndValue.length == 2 && URLDecoder.decode(nameAndValue[0], StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** Grayscale, invert, sepia or posterize, by the number in the style's name. */
    static byte[] draw(BufferedImage image, String style) throws IOException {
        String digits = style.replaceAll("\\D", "");
        int effect = digits.isEmpty() ? 0 : Integer.parseInt(digits) % 4;
        BufferedImage drawn = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
                int gray = (r * 299 + g * 587 + b * 114) / 1000;
                switch (effect) {
                    case 0 -> rgb = gray * 0x010101;
                    case 1 -> rgb = ~rgb;
                    case 2 -> rgb = Math.min(255, gray * 107 / 100) << 16 | gray * 74 / 100 << 8 | gray * 43 / 100;
                    default -> rgb = rgb & 0xc0c0c0 | 0x202020;
                }
                drawn.setRGB(x, y, rgb & 0xffffff);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(drawn, "png", png);
        return png.toByteArray();
    }
}
