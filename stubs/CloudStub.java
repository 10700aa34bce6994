/*
 * STAND-IN: the route service (GRS) and the collection server that the trace uploads go to can't be had
 * here. This is one small working replacement for both, on 127.0.0.1:
 *  - GET <grs path>?issue_country=CC answers the upload root (its own base URL) with a Cache-Control max-age
 *    and logs the country it was asked for;
 *  - POST /common/hmshimaintqrt un-gzips the body, unwraps the batch key with the RSA private key in
 *    cloud-private-key.b64 (the pair of space.appSecret), decrypts and un-gzips the batch and prints each
 *    event; 200 when it could read it, 400 when not.
 * A request that arrives in proxy form (an absolute URI) is logged as proxied and served all the same, so
 * that the stub can be named as the public proxy; with "user:password" given it asks for those proxy
 * credentials first (407).
 *
 * Run: java -cp target/trace-service.jar stubs/CloudStub.java [user:password]
 * It takes its port and GRS path from spacetrace.grsUrl of common-test.properties on the class path.
 */
package stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CloudStub {
    public static final String UPLOAD_PATH = "/common/hmshimaintqrt";

    /** every event received, in order */
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /** the size of every batch received, in order */
    public final List<Integer> batches = new CopyOnWriteArrayList<>();
    /** every country that GRS was asked for, in order */
    public final List<String> countries = new CopyOnWriteArrayList<>();
    /** "<method> <path> user=<proxy user or ->" of every request that came through as a proxy */
    public final List<String> proxied = new CopyOnWriteArrayList<>();

    private final HttpServer server;
    private final String grsPath;
    private final String proxyAuthorization;
    private final PrivateKey privateKey;

    public CloudStub(int port, String grsPath, String proxyCredentials) throws Exception {
        this.grsPath = grsPath;
        this.proxyAuthorization = proxyCredentials == null ? null
            : "Basic " + Base64.getEncoder().encodeToString(proxyCredentials.getBytes(StandardCharsets.UTF_8));
        File keyFile = new File("stubs", "cloud-private-key.b64");
        byte[] der = Base64.getDecoder().decode(new String(Files.readAllBytes(keyFile.toPath()), "UTF-8").trim());
        this.privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        if (uri.isAbsolute()) {
            String auth = exchange.getRequestHeaders().getFirst("Proxy-Authorization");
            if (proxyAuthorization != null && !proxyAuthorization.equals(auth)) {
                exchange.getResponseHeaders().set("Proxy-Authenticate", "Basic realm=\"cloud-stub\"");
                answer(exchange, 407, "");
                return;
            }
            String user = auth == null ? "-"
                : new String(Base64.getDecoder().decode(auth.substring("Basic ".length())), "UTF-8").split(":")[0];
            proxied.add(exchange.getRequestMethod() + " " + path + " user=" + user);
            System.out.println("proxied: " + exchange.getRequestMethod() + " " + uri + " user=" + user);
        }
        if (path.equals(grsPath) && "GET".equals(exchange.getRequestMethod())) {
            String query = uri.getQuery() == null ? "" : uri.getQuery();
            String country = query.startsWith("issue_country=") ? query.substring("issue_country=".length()) : "";
            countries.add(country);
            System.out.println("GRS asked for country " + country);
            JSONObject root = new JSONObject();
            root.put("ROOT", "http://127.0.0.1:" + port());
            JSONObject services = new JSONObject();
            services.put("com.huawei.devecostudio.tracelog", root);
            JSONObject body = new JSONObject();
            body.put("isSuccess", "1");
            body.put("services", services);
            exchange.getResponseHeaders().set("Cache-Control", "max-age=600, public");
            answer(exchange, 200, body.toJSONString());
        } else if (path.equals(UPLOAD_PATH) && "POST".equals(exchange.getRequestMethod())) {
            collect(exchange);
        } else {
            answer(exchange, 404, "");
        }
    }

    private void collect(HttpExchange exchange) throws IOException {
        JSONArray batch;
        try {
            JSONObject upload = JSONObject.parseObject(new String(gunzip(readAll(exchange.getRequestBody())), "UTF-8"));
            JSONObject header = upload.getJSONObject("header");
            Cipher rsa = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
            rsa.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] key = rsa.doFinal(Base64.getDecoder().decode(header.getString("key")));
            byte[] in = Base64.getDecoder().decode(upload.getString("event"));
            Cipher aes = Cipher.getInstance("AES/GCM/NoPadding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, in, 0, 12));
            byte[] zipped = aes.doFinal(in, 12, in.length - 12);
            batch = JSONObject.parseObject(new String(gunzip(zipped), "UTF-8")).getJSONArray("events");
            System.out.println("upload from app " + header.getString("appId") + ", request " + header.getString("requestId"));
        } catch (Exception e) {
            System.out.println("unreadable upload: " + e);
            answer(exchange, 400, "");
            return;
        }
        for (int i = 0; i < batch.size(); i++) {
            JSONObject event = batch.getJSONObject(i);
            events.add(event);
            System.out.println("event: type=" + event.getString("type") + " event=" + event.getString("event")
                + " eventtime=" + event.getString("eventtime") + " properties=" + event.getJSONObject("properties"));
        }
        batches.add(batch.size());
        System.out.println(batch.size() + " events received, " + events.size() + " in all");
        answer(exchange, 200, "");
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        return readAll(new GZIPInputStream(new ByteArrayInputStream(data)));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        Properties properties = new Properties();
        try (InputStream in = CloudStub.class.getClassLoader().getResourceAsStream("common-test.properties")) {
            properties.load(in);
        }
        URI grsUrl = URI.create(properties.getProperty("spacetrace.grsUrl"));
        CloudStub stub = new CloudStub(grsUrl.getPort(), grsUrl.getPath(), args.length > 0 ? args[0] : null);
        System.out.println("cloud stub listening on 127.0.0.1:" + stub.port() + ", GRS at " + grsUrl.getPath()
            + (args.length > 0 ? ", proxy credentials required" : ""));
    }
}
