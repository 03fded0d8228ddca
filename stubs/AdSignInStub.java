/*
 * Stand-in for the Microsoft sign-in service (Azure AD), which is not rebuilt here. Run it with
 * `java stubs/AdSignInStub.java [port]` (default 8092). It makes an RSA key at start and serves:
 *   GET /discovery/v2.0/keys  the public key as a JWKS, which ad.jwksUrl points at
 *   GET /token?email=<e-mail> an RS256 ID token for that e-mail, valid for one hour
 * Tokens are only good while the same run of the stand-in is up.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;

public class AdSignInStub {

    private static final Base64.Encoder URL = Base64.getUrlEncoder().withoutPadding();
    private static final String KEY_ID = "stub-key";

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8092;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keyPair = generator.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // The key set has no x5c or x5t certificate fields, which the keys Azure AD publishes do
        // carry.
        server.createContext("/discovery/v2.0/keys", exchange -> reply(exchange, 200, "application/json",
                "{\"keys\":[{\"kty\":\"RSA\",\"use\":\"sig\",\"alg\":\"RS256\",\"kid\":\"" + KEY_ID + "\",\"n\":\""
                        + URL.encodeToString(unsigned(publicKey.getModulus().toByteArray())) + "\",\"e\":\""
                        + URL.encodeToString(unsigned(publicKey.getPublicExponent().toByteArray())) + "\"}]}"));
        server.createContext("/token", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            if (query == null || !query.startsWith("email=")) {
                reply(exchange, 400, "text/plain", "usage: /token?email=<e-mail>");
                return;
            }
            String email = URLDecoder.decode(query.substring("email=".length()), StandardCharsets.UTF_8);
            long now = System.currentTimeMillis() / 1000;
            String header = "{\"alg\":\"RS256\",\"typ\":\"JWT\",\"kid\":\"" + KEY_ID + "\"}";
            // Unlike Azure AD ID tokens, these claims have no aud or tid, and sub is the e-mail
            // itself rather than an opaque per-application identifier.
            String claims = "{\"iss\":\"http://127.0.0.1:" + port + "/v2.0\",\"sub\":\"" + email + "\",\"email\":\"" + email
                    + "\",\"iat\":" + now + ",\"exp\":" + (now + 3600) + "}";
            String signingInput = encode(header) + "." + encode(claims);
            try {
                Signature signature = Signature.getInstance("SHA256withRSA");
                signature.initSign(keyPair.getPrivate());
                signature.update(signingInput.getBytes(StandardCharsets.US_ASCII));
                reply(exchange, 200, "text/plain", signingInput + "." + URL.encodeToString(signature.sign()));
            } catch (Exception e) {
                reply(exchange, 500, "text/plain", e.toString());
            }
        });
        server.start();
        System.out.println("Sign-in stand-in on http://127.0.0.1:" + port);
    }

    private static String encode(String json) {
        return URL.encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] unsigned(byte[] bytes) {
        return bytes.length > 1 && bytes[0] == 0 ? java.util.Arrays.copyOfRange(bytes, 1, bytes.length) : bytes;
    }

    private static void reply(HttpExchange exchange, int status, String type, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
