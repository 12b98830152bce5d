/*
 * STAND-IN for the app's backend: the CRM, COM and Other REST services that the app reaches at
 * https://app.store.example/{crm,com,other}/webservice/. It is NOT the real backend. It serves
 * HTTPS on 127.0.0.1:443 with a self-signed certificate for app.store.example (made with keytool
 * at the first start), computes every answer from the request and an in-memory state loaded from
 * seed.json, and also serves tiny PNGs under /static/ and plain HTML under /web/ (every URL it
 * hands out is on its own host). Start/stop: stubs/server/run (see README.md).
 *
 * Seed members (passwords are compared upper-cased; apiToken is valid until the next login):
 *   S000000001  phone 0912345678  ID A123456789  password abc12345  apiToken TOKEN-S000000001
 *               (points card, vouchers, gifts, invoices, messages, club types SOGO_VIP + SOGO_BANK)
 *   S000000002  phone 0922333444  ID B223456782  password xyz98765  apiToken TOKEN-S000000002
 *               (transfer recipient; no points card, profile incomplete)
 *   not registered: phone 0933000111 (a valid ID to register with: C120001113)
 *
 * Control endpoints (what the outside world would do), same envelope as the API:
 *   GET  /_test/otp?phone=0912345678         last SMS code sent to that phone {code, expired}
 *   POST /_test/pos/scan {code[, count][, branchId]}  a cashier scans a gift/voucher QR: consumes it
 *   GET  /_test/pos/invoice?invNo=CD20000001 the e-invoice QR text of a known invoice {qr}
 *   POST /_test/pos/invoice {branchId, amount[, creditCardNo][, appId]}  a new sale; gives its QR
 *                                            (with appId it is linked to that member at checkout)
 *   POST /_test/parking/enter {carNo, branchId}  a car enters a car park {pvSeqNum}
 *   POST /_test/push {appId | branchId, title[, summary, content, imageURL]}  a push message {msgId}
 *   POST /_test/grant {appId, type G|P, amount}  vouchers waiting to be received
 *   POST /_test/reset                        back to the seed
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class Main {
    static final char[] PASS = "changeit".toCharArray();
    static Path seed;
    /** The loopback address to serve on (-Dstub.addr; another one lets several copies run at once). */
    static final String ADDR = System.getProperty("stub.addr", "127.0.0.1");

    /** args[0]: the stubs/server folder (seed.json is read there, target/ gets the key files). */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        Path dir = Path.of(args.length > 0 ? args[0] : ".").toAbsolutePath().normalize(), target = dir.resolve("target");
        seed = dir.resolve("seed.json");
        Api.s = State.load(seed);
        Path ks = certificates(target);

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks.toFile())) {
            store.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, PASS);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(ADDR, 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", Main::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        System.out.println("stand-in backend on https://app.store.example/ (" + ADDR + ":443)");
    }

    /** keystore.p12 (server key), truststore.p12 (its certificate) and hosts, made once with keytool. */
    static Path certificates(Path target) throws Exception {
        Files.createDirectories(target);
        Path ks = target.resolve("keystore.p12"), ts = target.resolve("truststore.p12"), crt = target.resolve("server.crt");
        if (!Files.exists(ks) || !Files.exists(ts)) {
            Files.deleteIfExists(ks);
            Files.deleteIfExists(ts);
            String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
            keytool(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=app.store.example", "-ext", "SAN=dns:app.store.example",
                    "-keystore", ks.toString(), "-storetype", "PKCS12", "-storepass", "changeit");
            keytool(keytool, "-exportcert", "-rfc", "-alias", "server", "-keystore", ks.toString(), "-storepass", "changeit", "-file", crt.toString());
            keytool(keytool, "-importcert", "-noprompt", "-alias", "app.store.example", "-file", crt.toString(),
                    "-keystore", ts.toString(), "-storetype", "PKCS12", "-storepass", "changeit");
        }
        Files.writeString(target.resolve("127.0.0.1".equals(ADDR) ? "hosts" : "hosts-" + ADDR), ADDR + " app.store.example\n");
        return ks;
    }

    static void keytool(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IllegalStateException(String.join(" ", cmd) + "\n" + out);
    }

    static void serve(HttpExchange ex) {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/static/")) {
                if (path.endsWith(".png")) send(ex, 200, "image/png", png(path));
                else send(ex, 404, "text/plain", new byte[0]);
            } else if (path.startsWith("/web/") || path.equals("/SogoCallback")) {
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>頁面</title></head><body><h1>"
                        + path.replace("<", "") + "</h1><p>" + String.valueOf(ex.getRequestURI().getQuery()).replace("<", "") + "</p></body></html>";
                send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            } else {
                api(ex, path.substring(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client is gone
            }
        }
    }

    static void api(HttpExchange ex, String path) throws Exception {
        byte[] raw = ex.getRequestBody().readAllBytes();
        JsonObject body = new JsonObject();
        Map<String, Object> env = null;
        int status = 200;
        try {
            JsonElement e = raw.length == 0 ? body : JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
            body = e.isJsonObject() ? e.getAsJsonObject() : body;
        } catch (RuntimeException e) {
            env = Api.envelope(1904, 4, "資料有誤", "JSON 格式有誤", null);
        }
        if (env == null) {
            synchronized (Main.class) {
                if (path.startsWith("_test/")) {
                    try {
                        env = Api.control(path.substring(6), query(ex.getRequestURI().getRawQuery()), body);
                    } catch (IllegalArgumentException e) {
                        status = 404;
                    }
                } else if (Api.knows(path)) {
                    env = Api.call(path, body, ex.getRequestHeaders());
                } else {
                    status = 404;
                }
            }
        }
        if (env == null) env = Api.envelope(1904, 4, "查無此服務", path, null);
        System.out.println(ex.getRequestMethod() + " /" + path + " -> " + status + " " + env.get("returnCode"));
        send(ex, status, "application/json; charset=UTF-8", State.GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> query(String q) {
        Map<String, String> r = new HashMap<>();
        if (q != null) for (String kv : q.split("&")) {
            String[] p = kv.split("=", 2);
            r.put(URLDecoder.decode(p[0], StandardCharsets.UTF_8), p.length > 1 ? URLDecoder.decode(p[1], StandardCharsets.UTF_8) : "");
        }
        return r;
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
    }

    /** A small plain square, its colour taken from the file name, so different images look different. */
    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
