/*
 * Answers the app's HTTP calls on the loopback address from one data file, parsed once at start.
 * The handle method routes each exchange by its path. For /api.php it decodes the Base64 form
 * field into a JSON object, and answer dispatches that object by its method_name. The answer, apps
 * and image methods are synchronized on the server, so the GIF counters, ratings, report list and
 * lazily drawn image cache change on one pool thread at a time. Wallpaper lists are filtered by
 * type and colour, sorted, then cut into pages of six. Every image URL is built from the port the
 * server is bound to.
 */
package wallpaperapi;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's web API, since the real server cannot be had. Runs on 127.0.0.1 only and
 * serves, from a data file (see stubs/server/data.json) and from what it is told:
 * <ul>
 * <li>POST /api.php: every method of the app's protocol; form field {@code data} = Base64 of a JSON
 * request signed with md5(sign_key + salt); answers {"HD_WALLPAPER":[...]}. Keeps GIF views,
 * downloads, ratings per android_id and reports in memory.</li>
 * <li>GET /request_ads.php?package=X: the recommended apps whose package differs from X.</li>
 * <li>GET /images/&lt;file&gt;: a one-colour placeholder of the size and colour the data file gives
 * for that file (GIF for .gif, PNG otherwise).</li>
 * </ul>
 */
public class ApiServer {

    private static final int PAGE_SIZE = 6;

    private final HttpServer server;
    private final ExecutorService executor;
    private final Data data;
    private final Map<String, Image> images = new HashMap<>();
    private final Map<String, byte[]> imageBytes = new HashMap<>();
    private final List<Report> reports = new ArrayList<>();

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static ApiServer start(int port, Path dataFile) throws IOException {
        System.setProperty("java.awt.headless", "true");
        Data data;
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, Data.class);
        }
        return new ApiServer(port, data);
    }

    private ApiServer(int port, Data data) throws IOException {
        this.data = data;
        for (Category c : data.categories) {
            images.put(c.image, c);
        }
        for (Wallpaper w : data.wallpapers) {
            images.put(w.image, w);
        }
        for (Gif g : data.gifs) {
            images.put(g.image, g);
        }
        for (App a : data.apps) {
            images.put(a.image, a);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Args: [port] [dataFile], defaults 8080 and stubs/server/data.json. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        ApiServer apiServer = start(port, dataFile);
        System.out.println("API stand-in at " + apiServer.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/api.php")) {
                String body = read(exchange.getRequestBody());
                JsonObject request = JsonParser.parseString(new String(
                        Base64.getMimeDecoder().decode(formField(body, "data")), StandardCharsets.UTF_8)).getAsJsonObject();
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("HD_WALLPAPER", answer(request));
                send(exchange, 200, "application/json; charset=utf-8", json(answer));
            } else if (path.equals("/request_ads.php")) {
                String query = exchange.getRequestURI().getRawQuery();
                send(exchange, 200, "application/json; charset=utf-8", json(apps(formField(query == null ? "" : query, "package"))));
            } else if (path.startsWith("/images/") && images.containsKey(path.substring(8))) {
                String file = path.substring(8);
                send(exchange, 200, file.endsWith(".gif") ? "image/gif" : "image/png", image(file));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private synchronized List<Map<String, String>> answer(JsonObject req) throws IOException {
        if (!md5(data.sign_key + field(req, "salt")).equals(field(req, "sign"))) {
            return status("-1", "Unauthorized access");
        }
        String method = field(req, "method_name");
        String type = field(req, "wallpaper_type");
        String filter = field(req, "filter");
        int page = req.has("page") ? req.get("page").getAsInt() : 0;
        String text = field(req, "search_text").replace("%20", " ").trim().toLowerCase(Locale.ROOT);
        Gif gif = gif(field(req, "post_id"));
        List<Map<String, String>> result = new ArrayList<>();
        switch (method) {
            case "get_app_details":
                result.add(new LinkedHashMap<>(data.app));
                return result;
            case "get_category":
                for (Category c : data.categories) {
                    int count = 0;
                    for (Wallpaper w : data.wallpapers) {
                        if (w.cid.equals(c.cid) && typeMatches(w, type)) {
                            count++;
                        }
                    }
                    Map<String, String> e = new LinkedHashMap<>();
                    e.put("cid", c.cid);
                    e.put("category_name", c.name);
                    e.put("category_image", imageUrl(c.image));
                    e.put("category_image_thumb", imageUrl(c.image));
                    e.put("category_total_wall", String.valueOf(count));
                    result.add(e);
                }
                return result;
            case "get_latest":
                return page(wallpapers(type, filter, Collections.reverseOrder(byId())), page);
            case "get_wallpaper_most_viewed":
                return page(wallpapers(type, filter, Comparator.comparingInt((Wallpaper w) -> w.views).reversed()), page);
            case "get_wallpaper_most_rated":
                return page(wallpapers(type, filter, Comparator.comparingDouble((Wallpaper w) -> w.rate_avg).reversed()), page);
            case "get_wallpaper":
                List<Wallpaper> inCategory = new ArrayList<>();
                for (Wallpaper w : wallpapers(type, filter, byId())) {
                    if (w.cid.equals(field(req, "cat_id"))) {
                        inCategory.add(w);
                    }
                }
                return page(inCategory, page);
            case "search_wallpaper":
                for (Wallpaper w : wallpapers(type, filter, byId())) {
                    if (w.tags.toLowerCase(Locale.ROOT).contains(text)
                            || category(w.cid).name.toLowerCase(Locale.ROOT).contains(text)) {
                        result.add(wallpaperEntry(w));
                    }
                }
                return result;
            case "search_gif":
                for (Gif g : data.gifs) {
                    if (g.tags.toLowerCase(Locale.ROOT).contains(text)) {
                        Map<String, String> e = new LinkedHashMap<>();
                        e.put("id", g.id);
                        e.put("gif_image", imageUrl(g.image));
                        e.put("total_views", String.valueOf(g.views));
                        e.put("total_rate", String.valueOf(g.ratings.size()));
                        e.put("rate_avg", average(g));
                        e.put("gif_tags", g.tags);
                        result.add(e);
                    }
                }
                return result;
            case "get_single_gif":
            case "download_gif":
                if (gif == null) {
                    return status("0", "GIF not found");
                }
                if (method.equals("get_single_gif")) {
                    gif.views++;
                } else {
                    gif.downloads++;
                }
                Map<String, String> info = new LinkedHashMap<>();
                info.put("id", gif.id);
                info.put("total_views", String.valueOf(gif.views));
                info.put("total_download", String.valueOf(gif.downloads));
                info.put("resolution", gif.width + "X" + gif.height);
                info.put("size", (image(gif.image).length + 1023) / 1024 + " KB");
                result.add(info);
                return result;
            case "get_gif_rate":
                if (gif == null) {
                    return status("0", "GIF not found");
                }
                String own = gif.ratings.get(field(req, "android_id"));
                result.add(Collections.singletonMap("total_rate", own == null ? "0" : own));
                return result;
            case "gif_rate":
                if (gif == null) {
                    return status("0", "GIF not found");
                }
                String androidId = field(req, "android_id");
                String msg = "You have already rated this GIF";
                if (!gif.ratings.containsKey(androidId)) {
                    gif.ratings.put(androidId, String.valueOf(Double.parseDouble(field(req, "rate"))));
                    msg = "Thanks for rating";
                }
                result = status("1", msg);
                result.get(0).put("rate_avg", average(gif));
                return result;
            case "user_report":
                User reporter = user(field(req, "filter"));
                boolean known = field(req, "post_type").equals("gif") ? gif != null : wallpaper(field(req, "post_id")) != null;
                if (reporter == null || !known) {
                    return status("0", "Unknown user or post");
                }
                reports.add(new Report(field(req, "post_id"), reporter.user_id, field(req, "search_text"), field(req, "post_type")));
                return status("1", "Report submitted");
            case "user_login":
                for (User u : data.users) {
                    if (u.email.equalsIgnoreCase(field(req, "email")) && u.password.equals(field(req, "password"))) {
                        Map<String, String> login = new LinkedHashMap<>();
                        login.put("success", "1");
                        login.put("user_id", u.user_id);
                        login.put("name", u.name);
                        result.add(login);
                        return result;
                    }
                }
                return status("0", "Wrong email or password");
            case "user_profile":
                User user = user(field(req, "filter"));
                if (user == null) {
                    return status("0", "User not found");
                }
                Map<String, String> profile = new LinkedHashMap<>();
                profile.put("success", "1");
                profile.put("user_id", user.user_id);
                profile.put("name", user.name);
                profile.put("email", user.email);
                profile.put("phone", user.phone);
                result.add(profile);
                return result;
            default:
                return status("0", "Unknown method");
        }
    }

    /** The wallpapers of that orientation ("" = all) sharing a colour id with the filter ("" = none), sorted. */
    private List<Wallpaper> wallpapers(String type, String filter, Comparator<Wallpaper> order) {
        List<Wallpaper> list = new ArrayList<>();
        for (Wallpaper w : data.wallpapers) {
            if (typeMatches(w, type) && colorsMatch(w, filter)) {
                list.add(w);
            }
        }
        list.sort(order);
        return list;
    }

    private static boolean typeMatches(Wallpaper w, String type) {
        return type.isEmpty() || w.type.equalsIgnoreCase(type);
    }

    private static boolean colorsMatch(Wallpaper w, String filter) {
        if (filter.trim().isEmpty()) {
            return true;
        }
        for (String wanted : filter.split(",")) {
            for (String own : w.colors.split(",")) {
                if (own.trim().equals(wanted.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Comparator<Wallpaper> byId() {
        return Comparator.comparingInt((Wallpaper w) -> Integer.parseInt(w.id));
    }

    /** Page 1 (or less) is the first page; a page past the end is empty. */
    private List<Map<String, String>> page(List<Wallpaper> list, int page) {
        List<Map<String, String>> result = new ArrayList<>();
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        for (int i = from; i < list.size() && i < from + PAGE_SIZE; i++) {
            result.add(wallpaperEntry(list.get(i)));
        }
        return result;
    }

    private Map<String, String> wallpaperEntry(Wallpaper w) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put("id", w.id);
        e.put("cid", w.cid);
        e.put("category_name", category(w.cid).name);
        e.put("wallpaper_image", imageUrl(w.image));
        e.put("wallpaper_image_thumb", imageUrl(w.image));
        e.put("total_views", String.valueOf(w.views));
        e.put("total_rate", String.valueOf(w.total_rate));
        e.put("rate_avg", String.format(Locale.ROOT, "%.1f", w.rate_avg));
        e.put("wall_tags", w.tags);
        e.put("wallpaper_type", w.type);
        e.put("wall_colors", w.colors);
        return e;
    }

    private static String average(Gif g) {
        double sum = 0;
        for (String rate : g.ratings.values()) {
            sum += Double.parseDouble(rate);
        }
        return String.format(Locale.ROOT, "%.1f", g.ratings.isEmpty() ? 0 : sum / g.ratings.size());
    }

    private synchronized List<Map<String, String>> apps(String packageName) {
        List<Map<String, String>> result = new ArrayList<>();
        for (App a : data.apps) {
            if (packageName.equals(a.package_name)) {
                continue;
            }
            Map<String, String> e = new LinkedHashMap<>();
            e.put("type", a.type);
            e.put("image_url", imageUrl(a.image));
            if (a.type.equals("1")) {
                e.put("package_name", a.package_name);
            } else {
                e.put("website_url", a.website_url);
            }
            result.add(e);
        }
        return result;
    }

    /** The placeholder's bytes, made once per file. */
    private synchronized byte[] image(String file) throws IOException {
        byte[] bytes = imageBytes.get(file);
        if (bytes == null) {
            Image spec = images.get(file);
            BufferedImage img = new BufferedImage(spec.width, spec.height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.decode(spec.color));
            g.fillRect(0, 0, spec.width, spec.height);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, file.endsWith(".gif") ? "gif" : "png", out);
            bytes = out.toByteArray();
            imageBytes.put(file, bytes);
        }
        return bytes;
    }

    private String imageUrl(String file) {
        return baseUrl() + "images/" + file;
    }

    private Category category(String cid) {
        for (Category c : data.categories) {
            if (c.cid.equals(cid)) {
                return c;
            }
        }
        return null;
    }

    private Wallpaper wallpaper(String id) {
        for (Wallpaper w : data.wallpapers) {
            if (w.id.equals(id)) {
                return w;
            }
        }
        return null;
    }

    private Gif gif(String id) {
        for (Gif g : data.gifs) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        return null;
    }

    private User user(String id) {
        for (User u : data.users) {
            if (u.user_id.equals(id)) {
                return u;
            }
        }
        return null;
    }

    private static List<Map<String, String>> status(String success, String msg) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put("success", success);
        e.put("MSG", msg);
        List<Map<String, String>> result = new ArrayList<>();
        result.add(e);
        return result;
    }

    private static String field(JsonObject req, String name) {
        JsonElement value = req.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The URL-decoded value of one field of a form or query string, "" if absent. */
    private static String formField(String form, String name) throws IOException {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return "";
    }

    private static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static byte[] json(Object value) {
        return new Gson().toJson(value).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The data file's shape. */
    static class Data {
        String sign_key;
        Map<String, String> app;
        List<Category> categories;
        List<Wallpaper> wallpapers;
        List<Gif> gifs;
        List<User> users;
        List<App> apps;
    }

    /** An image file the server paints: one colour ("#RRGGBB"), width x height. */
    static class Image {
        String image;
        int width;
        int height;
        String color;
    }

    static class Category extends Image {
        String cid;
        String name;
    }

    static class Wallpaper extends Image {
        String id;
        String cid;
        String colors;
        String tags;
        String type;
        int views;
        int total_rate;
        double rate_avg;
    }

    static class Gif extends Image {
        String id;
        String tags;
        int views;
        int downloads;
        /** android_id -> rating text, e.g. "4.0". */
        Map<String, String> ratings = new LinkedHashMap<>();
    }

    static class User {
        String user_id;
        String name;
        String email;
        String password;
        String phone;
    }

    static class App extends Image {
        String type;
        String package_name;
        String website_url;
    }

    static class Report {
        final String postId;
        final String userId;
        final String text;
        final String type;

        Report(String postId, String userId, String text, String type) {
            this.postId = postId;
            this.userId = userId;
            this.text = text;
            this.type = type;
        }
    }
}
