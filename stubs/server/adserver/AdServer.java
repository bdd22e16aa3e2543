/*
 * Stand-in for the house-ad server that the welcome screen's AdView asks for an ad. It answers
 * GET /www/delivery/al.php?zoneid=N with a placeholder ad script (more than 500 characters, the
 * least that HtmlLoadTask shows), on this machine only. See README.md, "stubs/".
 *
 * Start: java stubs/server/adserver/AdServer.java [port]   (the port defaults to 8642, the one
 * R.string.ad_base_url names)
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AdServer {

    public static final int DEFAULT_PORT = 8642;

    /** Starts the server on the loopback address; stop it with stop(0). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/www/delivery/al.php", AdServer::answer);
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String zone = "";
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("zoneid=")) {
                    zone = pair.substring("zoneid=".length());
                }
            }
        }
        byte[] body = adScript(zone).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/javascript; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A placeholder house ad: one card linking to a store search, built once the page loads. */
    static String adScript(String zone) {
        return "// Placeholder house ad for zone " + zone + ", from the stand-in ad server.\n"
                + "document.addEventListener('DOMContentLoaded', function () {\n"
                + "  document.body.style.cssText = 'margin:0;background:#FFF8E1';\n"
                + "  var card = document.createElement('a');\n"
                + "  card.href = 'market://search?q=coloring+books+for+kids';\n"
                + "  card.style.cssText = 'display:block;margin:24px auto;padding:24px;max-width:280px;'\n"
                + "      + 'background:#FFD54F;border:4px solid #E65100;border-radius:16px;'\n"
                + "      + 'color:#3E2723;font:bold 22px sans-serif;text-align:center;text-decoration:none';\n"
                + "  card.textContent = 'More coloring fun! Tap here to find more coloring books.';\n"
                + "  document.body.appendChild(card);\n"
                + "});\n";
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Ad server stand-in on http://localhost:" + port + "/www/delivery/al.php");
    }
}
