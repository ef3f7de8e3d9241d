package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the HVAC portal server (not part of the app), over a folder of box state files, one
 * <deviceNo>.json each: system/home/listEdge lists them, system/home/systemState?deviceNo= answers
 * one (data null for an unknown box). Run: java stubs/portal/PortalStub.java PORT FOLDER
 */
public class PortalStub {

    public static HttpServer start(int port, final File boxes) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/system/home/listEdge", ex -> {
            String[] names = boxes.list((dir, name) -> name.endsWith(".json"));
            Arrays.sort(names);
            StringBuilder list = new StringBuilder();
            for (String name : names)
                list.append(list.length() == 0 ? "" : ",").append("{\"deviceNo\":\"").append(name, 0, name.length() - 5).append("\"}");
            reply(ex, 200, "ok", "[" + list + "]");
        });
        server.createContext("/system/home/systemState", ex -> {
            String query = ex.getRequestURI().getQuery();
            String deviceNo = null == query ? "" : query.replaceFirst("^deviceNo=", "");
            File state = new File(boxes, deviceNo + ".json");
            if (deviceNo.matches("[\\w-]+") && state.isFile())
                reply(ex, 200, "ok", Files.readString(state.toPath()));
            else
                reply(ex, 404, "unknown box", "null");
        });
        server.start();
        return server;
    }

    private static void reply(HttpExchange ex, int code, String msg, String data) throws IOException {
        byte[] body = ("{\"code\":" + code + ",\"msg\":\"" + msg + "\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
    }
}
