/*
 * A stand-in for the company server, which can't be had here: a small working replacement that
 * serves the app's POST forms at http://127.0.0.1:PORT/NAME.php from a data file given at its start.
 *   java stubs/CompanyServer.java stubs/malumot.txt 8089      (port 0 takes a free one)
 * It prints "port N" once it listens. The data file holds one row a line, "list|key=value|...",
 * the list being gt_tvr, gt_kontr (shops with qarzi_som and qarzi_val), gt_kurs, gt_rgn, gt_gruppa
 * or get_agent; lines starting with # are passed over.
 *   in_svl (user_id, sorov_turi, sorov_izox): records a debt request for shop sorov_izox and
 *     answers its id; "no" when sorov_turi isn't "1".
 *   gt_jvb (user_id, sorov_id): "no" at a request's first poll, then the shop's debt as
 *     "som:val" written like "1 250,50:12,5"; "0:0" for a shop it doesn't hold; "no_c" for an
 *     unknown sorov_id.
 *   the six lists (user_id): a JSON array of the list's rows; get_agent only the row of that agent.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public class CompanyServer {
    static final List<String> ROYHATLAR = List.of("gt_tvr", "gt_kontr", "gt_kurs", "gt_rgn", "gt_gruppa", "get_agent");
    static final Map<String, List<Map<String, String>>> malumot = new HashMap<>();
    /** The shop id of each request; a request's id is its place in this list, from 1. */
    static final List<String> sorovlar = new ArrayList<>();
    static final Set<String> soralgan = new HashSet<>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Path.of(args[0]), UTF_8)) {
            if (line.isBlank() || line.startsWith("#"))
                continue;
            String[] parts = line.trim().split("\\|");
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 1; i < parts.length; i++) {
                String[] kv = parts[i].split("=", 2);
                row.put(kv[0], kv[1]);
            }
            malumot.computeIfAbsent(parts[0], k -> new ArrayList<>()).add(row);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[1])), 0);
        server.createContext("/", exchange -> {
            String name = exchange.getRequestURI().getPath().replaceAll("^/|\\.php$", "");
            String answer = javob(name, forma(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
            byte[] bytes = (answer == null ? "" : answer).getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("port " + server.getAddress().getPort());
    }

    static Map<String, String> forma(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2)
                form.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
        }
        return form;
    }

    static synchronized String javob(String name, Map<String, String> form) {
        if (name.equals("in_svl")) {
            if (!"1".equals(form.get("sorov_turi")))
                return "no";
            sorovlar.add(form.get("sorov_izox"));
            return String.valueOf(sorovlar.size());
        }
        if (name.equals("gt_jvb")) {
            String id = form.getOrDefault("sorov_id", "");
            if (!id.matches("\\d+") || Integer.parseInt(id) < 1 || Integer.parseInt(id) > sorovlar.size())
                return "no_c";
            if (soralgan.add(id))
                return "no";
            String dokon_id = sorovlar.get(Integer.parseInt(id) - 1);
            for (Map<String, String> dokon : malumot.getOrDefault("gt_kontr", List.of()))
                if (dokon.get("dokon_id").equals(dokon_id))
                    return yozilishi(dokon.get("qarzi_som")) + ":" + yozilishi(dokon.get("qarzi_val"));
            return "0:0";
        }
        if (!ROYHATLAR.contains(name))
            return null;
        return malumot.getOrDefault(name, List.of()).stream()
                .filter(row -> !name.equals("get_agent") || row.get("agent_id").equals(form.get("user_id")))
                .map(row -> row.entrySet().stream()
                        .map(e -> json(e.getKey()) + ":" + json(e.getValue()))
                        .collect(Collectors.joining(",", "{", "}")))
                .collect(Collectors.joining(",", "[", "]"));
    }

    /** "1250.50" as the server writes it: "1 250,50". */
    static String yozilishi(String son) {
        String[] qism = son.split("\\.", 2);
        return qism[0].replaceAll("(\\d)(?=(\\d{3})+$)", "$1 ") + (qism.length > 1 ? "," + qism[1] : "");
    }

    static String json(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
