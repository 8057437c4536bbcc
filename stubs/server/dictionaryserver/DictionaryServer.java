// Small working replacement for the online dictionary server that the app asks (autocomplete.py
// and gundert_query.py), which can't be reached here. It serves the entries of
// stubs/server/gundert.tsv (headword, page or nothing, entry markup) on 127.0.0.1 and matches on them.
package dictionaryserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jsoup.Jsoup;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DictionaryServer {
    private final List<String[]> entries = new ArrayList<>();
    private final HttpServer server;

    public DictionaryServer() throws IOException {
        for (String line : Files.readAllLines(Path.of("stubs/server/gundert.tsv"))) {
            entries.add(line.split("\t", 3));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/cgi-bin/app/gundert/autocomplete.py",
                exchange -> answer(exchange, "application/json", autocomplete(query(exchange))));
        server.createContext("/cgi-bin/app/gundert_query.py",
                exchange -> answer(exchange, "text/html", lookUp(query(exchange))));
        server.start();
    }

    /** The value for the app's "dictionary.server" setting. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    // each headword that begins with the term
    private String autocomplete(Map<String, String> query) {
        String term = query.getOrDefault("term", "");
        List<Map<String, String>> words = new ArrayList<>();
        for (String[] entry : entries) {
            if (entry[0].startsWith(term)) words.add(Map.of("value", entry[0]));
        }
        return new Gson().toJson(words);
    }

    // matchtype=exact: the headword equal to qs; else each entry whose headword or text holds qs
    private String lookUp(Map<String, String> query) {
        String qs = query.getOrDefault("qs", "");
        boolean exact = "exact".equals(query.get("matchtype"));
        StringBuilder page = new StringBuilder("<html><body>");
        int number = 0;
        for (String[] entry : entries) {
            boolean match = exact ? entry[0].equals(qs)
                    : entry[0].contains(qs) || Jsoup.parse(entry[2]).text().contains(qs);
            if (match) {
                page.append("<div class=\"hw_result\">").append(++number).append(") <a href=\"#\">")
                        .append(entry[0]).append(entry[1].isEmpty() ? "" : " p. " + entry[1]).append("</a> ")
                        .append(entry[2]).append("</div>");
            }
        }
        return page.append("</body></html>").toString();
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], URLDecoder.decode(keyValue.length > 1 ? keyValue[1] : "", StandardCharsets.UTF_8));
        }
        return query;
    }

    private static void answer(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
