// Stand-in for the merchant's RSA-key service (GetRSA): a local HTTP server that makes an RSA key pair and answers a POST with its public key.
package merchant;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.util.Base64;

public final class RsaKeyServer {
    private static HttpServer server;

    /** Serves on 127.0.0.1:port; a port already served (by another run of this stand-in) is left as it is. */
    public static synchronized void start(int port) throws IOException, GeneralSecurityException {
        if (server != null) return;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        String publicKey = Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded());
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/", exchange -> {
            String form;
            try (InputStream in = exchange.getRequestBody()) {
                form = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            boolean valid = "POST".equals(exchange.getRequestMethod()) && form.contains("access_code=") && form.contains("order_id=");
            byte[] body = (valid ? publicKey : "!ERROR!Invalid Request").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }
}
