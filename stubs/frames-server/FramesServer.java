// Stand-in for the frames server, which can't be had here. It answers the app's two frame lists
// from the PNG files in double/ and landscape/ beside it (frame id = file name), and serves those
// files. The app keeps its own URLs: the JVM's http.proxyHost/http.proxyPort point them here, so a
// request names its host, and the image URLs in the answer use that host.
// Run from the project root: java stubs/frames-server/FramesServer.java [port, default 8399]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.StringJoiner;

public class FramesServer {
    private static final File ROOT = new File("stubs/frames-server");
    private static final Map<String, String> LISTS = Map.of(
            "/app/api/app_dual_landscape_frames", "double", "/api/app_landscape_frames", "landscape");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8399;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", FramesServer::answer);
        server.start();
        System.out.println("frames server on 127.0.0.1:" + port);
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String list = LISTS.get(path);
        File file = new File(ROOT, path.replaceFirst("^/frames/", ""));
        if (list != null) {
            send(exchange, 200, "application/json", frames(exchange, list).getBytes(StandardCharsets.UTF_8));
        } else if (path.matches("/frames/(double|landscape)/\\d+\\.png") && file.isFile()) {
            send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** {"status":1,"result":[...]}: one entry a PNG file of the list's folder, by id. */
    private static String frames(HttpExchange exchange, String list) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String[] names = new File(ROOT, list).list((directory, name) -> name.matches("\\d+\\.png"));
        StringJoiner result = new StringJoiner(",", "{\"status\":1,\"result\":[", "]}");
        Arrays.stream(names == null ? new String[0] : names)
                .mapToInt(name -> Integer.parseInt(name.replace(".png", ""))).sorted().forEach(id -> {
                    String url = "http://" + host + "/frames/" + list + "/" + id + ".png";
                    result.add("{\"id\":" + id + ",\"image\":\"" + url + "\",\"thumbnail_image\":\"" + url + "\"}");
                });
        return result.toString();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
