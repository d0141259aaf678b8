// Stand-in for the app's install-report backend (its server cannot be had here). It prints each
// form POSTed to /report/install on one line and answers success when the report names its pkg and
// app_store, else a status that says what is missing (1 pkg, 2 app_store, 3 both).
// Run: java stubs/InstallReportServer.java PORT (on 127.0.0.1 only).

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class InstallReportServer {

    public static void main(String[] args) throws Exception {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/report/install", exchange -> {
            Map<String, String> report = new LinkedHashMap<>();
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] nameAndValue = URLDecoder.decode(field.replace("=", "\0"), StandardCharsets.UTF_8).split("\0", 2);
                report.put(nameAndValue[0], nameAndValue.length < 2 ? "" : nameAndValue[1]);
            }
            System.out.println("install report: " + report);
            int status = (report.getOrDefault("pkg", "").isEmpty() ? 1 : 0)
                    + (report.getOrDefault("app_store", "").isEmpty() ? 2 : 0);
            byte[] answer = ("{\"success\":" + (status == 0) + ",\"status\":" + status + "}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }
}
