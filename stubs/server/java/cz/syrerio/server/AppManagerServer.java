/*
 * Stand-in for the Syrerio app manager server, which can't be had. Written from the app's callers
 * (AppManagerRemoteRepo, ApiClient, LoadingPresenter, VouchersFragment, VoucherActivity, FormFragment,
 * RSSFragment, LinkFragment). Every answer comes from its data folder and the request:
 *
 *   GET  /api/apps/{appCode}[?loggedIn=..]  apps/{appCode}.json as data (an unknown app: data with the name "")
 *   POST /api/apps/{appCode}/installs       counts the install in installs/{appCode}.txt
 *   GET  /api/apps/{appCode}/vouchers       vouchers/{appCode}.json without the confirm codes
 *   POST /api/vouchers/{voucherId}/use      form field confirmCode; right: the id is added to vouchers/used.txt,
 *                                           wrong: error "[wrong-confirm-code]"
 *   POST /api/sections/{sectionId}/forms    form field text, kept as forms/{sectionId}-{n}.txt (n = 1, 2, ..)
 *   GET  /images/{name}, /rss/{name}, /pages/{name}   the files of those folders
 *
 * The API answers with the envelope {"data": .., "success": .., "error": ..}.
 */
package cz.syrerio.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppManagerServer {

    private static final Gson GSON = new Gson();
    private static final Pattern APP = Pattern.compile("GET /api/apps/(\\d+)");
    private static final Pattern INSTALL = Pattern.compile("POST /api/apps/(\\d+)/installs");
    private static final Pattern VOUCHERS = Pattern.compile("GET /api/apps/(\\d+)/vouchers");
    private static final Pattern VOUCHER_USE = Pattern.compile("POST /api/vouchers/(\\d+)/use");
    private static final Pattern FORM = Pattern.compile("POST /api/sections/(\\d+)/forms");

    private final File mDataDir;

    private AppManagerServer(File dataDir) {
        mDataDir = dataDir;
    }

    public static HttpServer start(int port, File dataDir) throws IOException {
        AppManagerServer server = new AppManagerServer(dataDir);
        HttpServer httpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        httpServer.createContext("/api/", server::handleApi);
        for (String folder : new String[]{"images", "rss", "pages"}) {
            httpServer.createContext("/" + folder + "/", exchange -> server.handleFile(exchange, folder));
        }
        httpServer.start();
        return httpServer;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        start(port, new File(args[1]));
        System.out.println("App manager stand-in on http://localhost:" + port + "/ serving " + args[1]);
    }

    private void handleApi(HttpExchange exchange) throws IOException {
        try {
            String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
            Matcher m;
            JsonObject reply;
            if ((m = APP.matcher(route)).matches()) {
                reply = getAppData(m.group(1));
            } else if ((m = INSTALL.matcher(route)).matches()) {
                reply = addInstall(m.group(1));
            } else if ((m = VOUCHERS.matcher(route)).matches()) {
                reply = getVouchers(m.group(1));
            } else if ((m = VOUCHER_USE.matcher(route)).matches()) {
                reply = useVoucher(Integer.parseInt(m.group(1)), readForm(exchange).get("confirmCode"));
            } else if ((m = FORM.matcher(route)).matches()) {
                reply = saveForm(m.group(1), readForm(exchange).get("text"));
            } else {
                send(exchange, 404, "text/plain", ("No route " + route).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject getAppData(String appCode) throws IOException {
        File file = new File(mDataDir, "apps/" + appCode + ".json");
        if (!file.exists()) {
            // the app shows an app it doesn't know by its empty name
            JsonObject unknown = new JsonObject();
            unknown.addProperty("name", "");
            unknown.add("sections", new JsonArray());
            return envelope(unknown, false, "[app-not-found]");
        }
        return envelope(readJson(file), true, null);
    }

    private JsonObject addInstall(String appCode) throws IOException {
        File file = new File(mDataDir, "installs/" + appCode + ".txt");
        int count = file.exists() ? Integer.parseInt(Files.readString(file.toPath()).trim()) + 1 : 1;
        write(file, String.valueOf(count));
        JsonObject info = new JsonObject();
        info.addProperty("message", "Install " + count + " of app " + appCode + " counted");
        return envelope(info, true, null);
    }

    private JsonObject getVouchers(String appCode) throws IOException {
        File file = new File(mDataDir, "vouchers/" + appCode + ".json");
        JsonObject vouchers = file.exists() ? readJson(file).getAsJsonObject() : new JsonObject();
        if (!vouchers.has("vouchers")) {
            vouchers.add("vouchers", new JsonArray());
        }
        for (JsonElement voucher : vouchers.getAsJsonArray("vouchers")) {
            voucher.getAsJsonObject().remove("confirmCode");
        }
        return envelope(vouchers, true, null);
    }

    private JsonObject useVoucher(int voucherId, String confirmCode) throws IOException {
        JsonObject voucher = findVoucher(voucherId);
        if (voucher == null) {
            return envelope(null, false, "[voucher-not-found]");
        }
        JsonObject voucherUse = new JsonObject();
        if (!voucher.get("confirmCode").getAsString().equals(confirmCode)) {
            voucherUse.addProperty("used", false);
            return envelope(voucherUse, false, "[wrong-confirm-code]");
        }
        File usedFile = new File(mDataDir, "vouchers/used.txt");
        List<String> used = usedFile.exists() ? Files.readAllLines(usedFile.toPath()) : List.of();
        if (!used.contains(String.valueOf(voucherId))) {
            usedFile.getParentFile().mkdirs();
            Files.writeString(usedFile.toPath(), voucherId + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        voucherUse.addProperty("used", true);
        return envelope(voucherUse, true, null);
    }

    private JsonObject findVoucher(int voucherId) throws IOException {
        File[] files = new File(mDataDir, "vouchers").listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            for (File file : files) {
                for (JsonElement voucher : readJson(file).getAsJsonObject().getAsJsonArray("vouchers")) {
                    if (voucher.getAsJsonObject().get("id").getAsInt() == voucherId) {
                        return voucher.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private JsonObject saveForm(String sectionId, String text) throws IOException {
        int n = 1;
        File file;
        while ((file = new File(mDataDir, "forms/" + sectionId + "-" + n + ".txt")).exists()) {
            n++;
        }
        write(file, text == null ? "" : text);
        JsonObject info = new JsonObject();
        info.addProperty("message", "Form saved as forms/" + file.getName());
        return envelope(info, true, null);
    }

    private void handleFile(HttpExchange exchange, String folder) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(folder.length() + 2);
        File file = new File(mDataDir, folder + "/" + name);
        if (!exchange.getRequestMethod().equals("GET") || !file.isFile()) {
            send(exchange, 404, "text/plain", ("Not found: " + folder + "/" + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, contentType(name), Files.readAllBytes(file.toPath()));
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg")) return "image/jpeg";
        if (name.endsWith(".xml")) return "application/xml; charset=utf-8";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".pdf")) return "application/pdf";
        return "application/octet-stream";
    }

    private static JsonObject envelope(JsonElement data, boolean success, String error) {
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        reply.addProperty("success", success);
        reply.addProperty("error", error);
        return reply;
    }

    private static JsonElement readJson(File file) throws IOException {
        return JsonParser.parseString(Files.readString(file.toPath()));
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
