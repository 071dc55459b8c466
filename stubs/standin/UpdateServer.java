// Stand-in for the update server that GCNTUpdater asks: a small HTTP server on loopback whose
// answer is two lines, the latest version and its download page, both given at its start.
// Usage: UpdateServer <port> <latest version> <download page>
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

public final class UpdateServer {
    private UpdateServer() {
    }

    public static HttpServer start(int port, String latest, String page) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        byte[] answer = (latest + "\n" + page + "\n").getBytes(StandardCharsets.UTF_8);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("Update server on http://127.0.0.1:" + server.getAddress().getPort() + "/ answers " + args[1] + " " + args[2]);
    }
}
