package com.torlavio.trackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

/** Stand-in for the tracking server: serves the plug-in's paths on 127.0.0.1 and keeps what it received. */
public class TrackServer {
    private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    private final List<Map<String, String>> received = new ArrayList<>();
    private final Set<String> issued = new HashSet<>();

    public TrackServer() throws IOException {
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized List<Map<String, String>> received(String path) {
        return received.stream().filter(r -> path == null || path.equals(r.get("path"))).collect(Collectors.toList());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = Objects.requireNonNullElse(exchange.getRequestURI().getRawQuery(),
                new String(exchange.getRequestBody().readAllBytes(), UTF_8));
        Map<String, String> params = new HashMap<>(Map.of("path", path.substring(path.lastIndexOf('/') + 1)));
        for (String pair : query.split("&")) {
            String[] keyValue = pair.split("=", 2);
            params.put(URLDecoder.decode(keyValue[0], UTF_8), URLDecoder.decode(keyValue[1], UTF_8));
        }
        String data = "{}";
        if (path.endsWith("/activateMulti")) {
            String deviceId = UUID.randomUUID().toString();
            String token = UUID.randomUUID().toString();
            data = signed(params) && issued.add(deviceId) && issued.add(token) ? "{\"trackDeviceId\":\"" + deviceId
                    + "\",\"trackToken\":\"" + token + "\",\"channelId\":\"" + params.get("channelIds") + "\"}" : null;
        } else if (path.startsWith("/track/") && !issued.contains(params.getOrDefault("trackDeviceId", params.get("trackToken")))) {
            data = null;
        }
        if (data != null) {
            received.add(params);
        }
        int status = data == null ? 403 : 200;
        byte[] body = ("{\"status\":" + status + ",\"data\":" + data + "}").getBytes(UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static boolean signed(Map<String, String> params) {
        try {
            String sign = params.get("sign");
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sign.substring(0, 24).getBytes(UTF_8), "DESede"));
            String plain = new String(cipher.doFinal(Base64.getDecoder().decode(sign.substring(24))), UTF_8);
            return plain.contains("\"channelIds\":\"" + params.get("channelIds") + "\"");
        } catch (Exception e) {
            return false;
        }
    }
}
