package com.galvivo.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend API server (the real one cannot be had): a small HTTP server on
 * 127.0.0.1 that answers every path of BirdApi, UserApi, DataApi, BaseApiService, BaseHttpService
 * and the list URLs from the state in {@link Store}, and serves the static files the config points
 * at. Start: {@code StubServer.start(0)} (0 = a free port) or
 * {@code java ... com.galvivo.stub.server.StubServer [port]}; the app reaches it through the
 * system property galvivo.api.host = {@link #getBaseUrl()}.
 */
public class StubServer {
    private final HttpServer http;
    private final Path dataDir;
    public final Store store;
    private final Gson gson = new Gson();

    private StubServer(int port, Path dataDir) throws IOException {
        this.dataDir = dataDir;
        this.store = new Store(new String(Files.readAllBytes(dataDir.resolve("seed.json")), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.createContext("/slow/", this::slow);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    /**
     * Starts the server on the given port (0 = a free one). Data from the system property
     * galvivo.stub.data, else stubs/server/data under the working directory.
     */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, Paths.get(System.getProperty("galvivo.stub.data", "stubs/server/data")));
    }

    /**
     * /slow/*: 2 MB of bytes sent 32 KB at a time, 100 ms apart, as a far server would (a download
     * that runs long enough to be watched, paused and resumed); "Range: bytes=N-" continues at N.
     */
    private void slow(HttpExchange ex) throws IOException {
        int total = 2 * 1024 * 1024;
        int from = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            from = Math.min(total, Integer.parseInt(range.substring(6, range.indexOf('-'))));
        }
        ex.getResponseHeaders().set("Content-Type", "video/mp4");
        if (from > 0) {
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (total - 1) + "/" + total);
        }
        ex.sendResponseHeaders(from > 0 ? 206 : 200, total - from);
        byte[] chunk = new byte[32 * 1024];
        try (OutputStream out = ex.getResponseBody()) {
            for (int sent = from; sent < total; sent += chunk.length) {
                out.write(chunk, 0, Math.min(chunk.length, total - sent));
                out.flush();
                Thread.sleep(100);
            }
        } catch (InterruptedException | IOException e) {
            // the app let go of the download
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server on " + server.getBaseUrl());
    }

    // ---- plumbing ----

    static class Req {
        String path, method, token;
        Map<String, String> q = new HashMap<>();
        byte[] body = new byte[0];
        String contentType = "";
        JsonObject json;

        String p(String name) {
            if (q.containsKey(name)) {
                return q.get(name);
            }
            return json != null && json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
        }

        int i(String name, int def) {
            String v = p(name);
            try {
                return v == null || v.isEmpty() ? def : (int) Double.parseDouble(v);
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    static class Resp {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        String location;
    }

    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        parseQuery(ex.getRequestURI().getRawQuery(), r.q);
        try (InputStream in = ex.getRequestBody()) {
            r.body = readAll(in);
        }
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        r.contentType = ct == null ? "" : ct;
        if (r.contentType.contains("json") && r.body.length > 0) {
            try {
                r.json = gson.fromJson(new String(r.body, StandardCharsets.UTF_8), JsonObject.class);
            } catch (RuntimeException ignored) {
                r.json = null;
            }
        } else if (r.contentType.contains("x-www-form-urlencoded")) {
            parseQuery(new String(r.body, StandardCharsets.UTF_8), r.q);
        }
        r.token = r.q.containsKey("token") ? r.q.get("token") : ex.getRequestHeaders().getFirst("token");
        Map<String, String> logged = new LinkedHashMap<>(r.q);
        logged.put("path", r.path);
        store.requests.add(logged);
        Resp resp;
        try {
            synchronized (store) {
                resp = route(r);
            }
        } catch (RuntimeException e) {
            resp = json(result(500, "服务器错误: " + e, null));
        }
        if (resp == null) {
            resp = new Resp();
            resp.status = 404;
            resp.type = "text/plain";
            resp.body = "not found".getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", resp.type);
        if (resp.location != null) {
            ex.getResponseHeaders().set("Location", resp.location);
        }
        ex.sendResponseHeaders(resp.status, resp.body.length == 0 ? -1 : resp.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(resp.body);
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private Resp json(Object o) {
        Resp resp = new Resp();
        resp.body = gson.toJson(o).replace("{host}", getBaseUrl()).getBytes(StandardCharsets.UTF_8);
        return resp;
    }

    private static Map<String, Object> result(int code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    private Resp ok(Object data) {
        return json(result(200, "success", data));
    }

    private Resp fail(int code, String msg) {
        return json(result(code, msg, null));
    }

    private Resp needLogin() {
        return fail(401, "请先登录");
    }

    private static <T> List<T> page(List<T> all, Req r, int defSize) {
        int page = Math.max(1, r.i("page", 1));
        int size = Math.max(1, r.i("pagesize", r.i("pageSize", defSize)));
        int from = Math.min(all.size(), (page - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ---- routes ----

    private Resp route(Req r) throws IOException {
        String p = r.path;
        if (p.startsWith("/static/") || p.startsWith("/upload/")) {
            return file(p);
        }
        if (p.startsWith("/s/")) {
            String target = store.shortUrls.get(p.substring(3));
            if (target == null) {
                return null;
            }
            Resp resp = new Resp();
            resp.status = 302;
            resp.location = target;
            resp.body = new byte[0];
            return resp;
        }
        Store.User u = store.byToken(r.token);
        switch (p) {
            // -- config, version, upload
            case "/api/config/getAll":
                return ok(store.seed.getAsJsonObject("config"));
            case "/api/version/check":
                return ok(versionInfo());
            case "/api/upload/image":
                return upload(r);
            // -- dramas
            case "/api/v3/drama/getCategory":
                return ok(store.categories);
            case "/api/v3/drama/list":
                return dramaList(r, store.findDramas(r.q));
            case "/api/v3/drama/recommend": {
                Map<String, Object> d = store.drama(r.i("id", 0));
                Map<String, String> q = new HashMap<>(r.q);
                q.remove("id");
                List<Map<String, Object>> list = store.findDramas(q);
                list.removeIf(x -> d == null || x == d || !x.get("type").equals(d.get("type")));
                return dramaList(r, list);
            }
            case "/api/v3/drama/detail": {
                Map<String, Object> d = store.drama(r.i("id", 0));
                if (d == null) {
                    return fail(404, "影片不存在");
                }
                Map<String, Object> copy = new LinkedHashMap<>(d);
                Map<String, Object> fav = u == null ? null : favoriteOf(u, r.i("id", 0));
                copy.put("favorite", fav == null ? new ArrayList<>() : Arrays.asList(fav));
                return ok(copy);
            }
            case "/api/v3/drama/requestDetail":
                return ok(String.valueOf(store.drama(r.i("movieId", 0)) != null));
            case "/api/v3/drama/score":
                return score(r, u);
            // -- favorites
            case "/api/v3/favorites/addFavorite": {
                if (u == null) {
                    return needLogin();
                }
                int dramaId = r.i("dramaId", 0);
                if (store.drama(dramaId) == null) {
                    return fail(404, "影片不存在");
                }
                Map<String, Object> fav = favoriteOf(u, dramaId);
                if (fav == null) {
                    fav = new LinkedHashMap<>();
                    fav.put("id", store.ids.incrementAndGet());
                    fav.put("userId", u.id);
                    fav.put("vodId", dramaId);
                    store.favorites.add(fav);
                }
                return ok(String.valueOf(fav.get("id")));
            }
            case "/api/v3/favorites/removeFavorite":
            case "/api/v3/favorites/deleteFavorites": {
                if (u == null) {
                    return needLogin();
                }
                String ids = r.p("ids") != null ? r.p("ids") : r.p("id");
                // the favorites list deletes by the dramas' ids, the detail page by the favorite's id
                String key = p.endsWith("deleteFavorites") ? "vodId" : "id";
                int removed = 0;
                for (String id : ids == null ? new String[0] : ids.split(",")) {
                    final String fid = id.trim();
                    if (store.favorites.removeIf(f -> String.valueOf(f.get(key)).equals(fid) && ((Number) f.get("userId")).intValue() == u.id)) {
                        removed++;
                    }
                }
                return ok(String.valueOf(removed));
            }
            case "/api/v3/favorites/getFavorites": {
                if (u == null) {
                    return needLogin();
                }
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> f : store.favorites) {
                    Map<String, Object> d = store.drama(((Number) f.get("vodId")).intValue());
                    if (((Number) f.get("userId")).intValue() != u.id || d == null) {
                        continue;
                    }
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("id", f.get("id"));
                    item.put("vodId", d.get("id"));
                    item.put("vodName", d.get("name"));
                    item.put("coverUrl", ((Map<?, ?>) d.get("coverImage")).get("url"));
                    for (String k : new String[]{"stars", "starsCount", "year", "area", "actor", "type"}) {
                        item.put(k, d.get(k));
                    }
                    list.add(item);
                }
                return ok(page(list, r, 20));
            }
            // -- comments
            case "/api/comment/getMovieCommentList.do":
                return commentList(r, u);
            case "/api/comment/addComment.do": {
                if (u == null) {
                    return needLogin();
                }
                String content = r.p("commentContent");
                if (content == null || content.trim().isEmpty()) {
                    return fail(400, "评论内容不能为空");
                }
                Map<String, Object> c = store.addComment(u, r.i("movieId", 0), r.p("movieKey"), content.trim(), r.i("commentId", 0));
                return ok(String.valueOf(c.get("id")));
            }
            case "/api/comment/commentOption.do": {
                if (u == null) {
                    return needLogin();
                }
                Map<String, Object> c = Store.find(store.comments, r.i("commentId", 0));
                if (c == null) {
                    return fail(404, "评论不存在");
                }
                // The app's option types: 0 up, 1 down, 2 report.
                int type = r.i("type", 0);
                String key = type == 0 ? "commentUp" : type == 1 ? "commentDown" : "commentReport";
                c.putIfAbsent(key, 0);
                int delta = "true".equals(r.p("checked")) ? 1 : -1;
                c.put(key, Math.max(0, ((Number) c.get(key)).intValue() + delta));
                return ok(String.valueOf(c.get(key)));
            }
            case "/api/comment/getMovieCommentCount.do": {
                int n = 0;
                for (Map<String, Object> c : store.comments) {
                    if (((Number) c.get("movieId")).intValue() == r.i("movieId", 0)) {
                        n++;
                    }
                }
                return ok(String.valueOf(n));
            }
            // -- danmu
            case "/api/danmu/getList.do": {
                List<Map<String, Object>> list = new ArrayList<>();
                long start = r.i("danmuStart", 0), end = r.i("danmuEnd", Integer.MAX_VALUE);
                for (Map<String, Object> d : store.danmus) {
                    long t = ((Number) d.get("danmuTime")).longValue();
                    if (String.valueOf(d.get("movieId")).equals(r.p("movieId")) && t >= start && t < end) {
                        list.add(d);
                    }
                }
                return ok(list);
            }
            case "/api/danmu/send.do": {
                if (u == null) {
                    return needLogin();
                }
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("id", store.ids.incrementAndGet());
                for (String k : new String[]{"movieId", "movieKey", "danmuContent", "danmuAttrs"}) {
                    d.put(k, r.p(k));
                }
                d.put("danmuTime", r.i("danmuTime", 0));
                d.put("userId", u.id);
                store.danmus.add(d);
                return ok(String.valueOf(d.get("id")));
            }
            // -- rooms
            case "/api/room/getCategory":
                return ok(store.seed.getAsJsonArray("roomCategories"));
            case "/api/room/list": {
                List<Map<String, Object>> list = new ArrayList<>();
                String ids = r.p("ids");
                String category = r.p("category");
                for (Map<String, Object> room : store.rooms) {
                    // a category page asks for its rooms only
                    if (category != null && !category.isEmpty() && !(room.get("category") instanceof Number
                            && category.equals(String.valueOf(((Number) room.get("category")).intValue())))) {
                        continue;
                    }
                    if (ids == null || ids.isEmpty() || ("," + ids + ",").contains("," + room.get("id") + ",")) {
                        list.add(room);
                    }
                }
                return ok(page(list, r, 20));
            }
            // -- feedback
            case "/api/v1/feedback/submit": {
                String content = r.p("content");
                if (content == null || content.trim().isEmpty()) {
                    return fail(400, "反馈内容不能为空");
                }
                Map<String, Object> f = store.newFeedback(u == null ? 0 : u.id, r.p("tag"), content, r.p("contact"));
                store.feedback.add(f);
                return ok(String.valueOf(f.get("id")));
            }
            case "/api/v1/feedback/getList": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> f : store.feedback) {
                    int owner = ((Number) f.get("userId")).intValue();
                    if (owner == 0 || (u != null && owner == u.id)) {
                        list.add(f);
                    }
                }
                return ok(page(list, r, 20));
            }
            case "/api/v1/feedback/getReplies": {
                Map<String, Object> f = Store.find(store.feedback, r.i("id", 0));
                return ok(f == null ? new ArrayList<>() : f.get("replies"));
            }
            // -- share, tasks, billing
            case "/api/share/getShareUrl": {
                String url = r.p("url");
                if (url == null || url.isEmpty()) {
                    return fail(400, "链接不能为空");
                }
                String code = Integer.toString(store.shortUrls.size() + 1000, 36);
                store.shortUrls.put(code, url);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("url", getBaseUrl() + "/s/" + code);
                return ok(data);
            }
            case "/api/task/getTaskList.do":
            case "/api/task/getMyDailyTaskList.do": {
                List<Map<String, Object>> list = tasks(u);
                if (p.endsWith("getTaskList.do")) {
                    return ok(list);
                }
                Map<String, Object> m = result(200, "success", null);
                m.put("taskList", list);
                return json(m);
            }
            case "/api/task/finishTask.do": {
                if (u == null) {
                    return needLogin();
                }
                for (Map<String, Object> t : tasks(u)) {
                    if (((Number) t.get("id")).intValue() == r.i("id", 0)) {
                        if (((Number) t.get("status")).intValue() == 1) {
                            return fail(400, "任务已完成");
                        }
                        u.taskDone.put(r.i("id", 0), today());
                        u.point += ((Number) t.get("reward")).doubleValue();
                        return ok(String.valueOf(u.point));
                    }
                }
                return fail(404, "任务不存在");
            }
            case "/api/vip/getProductList":
                return ok(store.seed.getAsJsonArray("products"));
            case "/api/vip/createOrder": {
                if (u == null) {
                    return needLogin();
                }
                int productId = r.i("productId", 0);
                JsonObject product = null;
                for (com.google.gson.JsonElement e : store.seed.getAsJsonArray("products")) {
                    if (e.getAsJsonObject().get("productId").getAsInt() == productId) {
                        product = e.getAsJsonObject();
                    }
                }
                if (product == null) {
                    return fail(404, "商品不存在");
                }
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("orderId", "O" + store.ids.incrementAndGet());
                order.put("productId", productId);
                order.put("price", product.get("price").getAsFloat());
                order.put("status", 0);
                order.put("userId", u.id);
                store.orders.add(order);
                return ok(order);
            }
            default:
                return userRoutes(p, r, u);
        }
    }

    private Resp userRoutes(String p, Req r, Store.User u) throws IOException {
        switch (p) {
            case "/web/user/getverify.do":
                return captcha();
            case "/api/user/login.do": {
                Store.User found;
                String uncode = r.p("uncode");
                if (r.p("username") != null) {
                    found = store.byName(r.p("username"));
                    if (found == null) {
                        return fail(400, "用户不存在");
                    }
                    if (found.password == null || !found.password.equals(r.p("password"))) {
                        return fail(400, "密码错误");
                    }
                } else if (uncode != null && !uncode.isEmpty()) {
                    found = store.byUncode(uncode);
                    if (found == null) {
                        found = store.newUser(null, null, uncode);
                    }
                } else {
                    return fail(400, "参数错误");
                }
                store.issueToken(found);
                return ok(store.userModel(found));
            }
            case "/api/user/registerWithCode.do": {
                String name = r.p("username"), pass = r.p("password"), uncode = r.p("uncode");
                if (name == null && uncode != null) {
                    Store.User created = store.byUncode(uncode) != null ? store.byUncode(uncode) : store.newUser(null, null, uncode);
                    store.issueToken(created);
                    return ok(store.userModel(created));
                }
                if (name == null || name.length() < 3) {
                    return fail(400, "用户名不能少于3位");
                }
                if (pass == null || pass.length() < 6) {
                    return fail(400, "密码不能小于6位");
                }
                if (store.captcha == null || !store.captcha.equalsIgnoreCase(r.p("verifycode"))) {
                    return fail(400, "验证码错误");
                }
                if (store.byName(name) != null) {
                    return fail(400, "用户名已存在");
                }
                store.captcha = null;
                Store.User created = store.newUser(name, pass, uncode);
                store.issueToken(created);
                return ok(store.userModel(created));
            }
            case "/api/v2/user/sendVerifyCode": {
                String phone = r.p("phone");
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return fail(400, "手机号格式错误");
                }
                store.phoneCodes.put(phone, String.format("%06d", store.random.nextInt(1000000)));
                return ok(true);
            }
            case "/api/v2/user/signin": {
                String phone = r.p("phone");
                String code = store.phoneCodes.get(phone);
                if (code == null || !code.equals(r.p("code"))) {
                    return fail(400, "验证码错误");
                }
                store.phoneCodes.remove(phone);
                Store.User found = store.byName(phone);
                if (found == null) {
                    found = store.newUser(phone, null, null);
                }
                store.issueToken(found);
                return ok(store.userModel(found));
            }
            default:
                break;
        }
        if (u == null) {
            return p.startsWith("/api/") ? needLogin() : null;
        }
        switch (p) {
            case "/api/v2/user/getUserInfo":
                return ok(store.userModel(u));
            case "/api/user/editUser.do":
                if (r.p("nickname") != null) {
                    if (r.p("nickname").trim().isEmpty()) {
                        return fail(400, "昵称不能为空");
                    }
                    u.nickname = r.p("nickname").trim();
                }
                if (r.p("avatar") != null) {
                    u.avatar = r.p("avatar");
                }
                return ok(store.userModel(u));
            case "/api/user/getJwtToken": {
                Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
                Map<String, Object> payload = new LinkedHashMap<>();
                payload.put("sub", String.valueOf(u.id));
                payload.put("exp", System.currentTimeMillis() / 1000 + 3600);
                payload.put("ext", "{\"cookieInfo\":{\"cookies\":[\"uid=" + u.id + "\",\"token=" + u.token + "\"]}}");
                String head = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
                String body = b64.encodeToString(gson.toJson(payload).getBytes(StandardCharsets.UTF_8));
                String sig = b64.encodeToString(sha256(head + "." + body + u.token));
                return ok(head + "." + body + "." + sig);
            }
            case "/api/user/getInviteCode": {
                Store.User owner = store.byId(r.i("userId", u.id));
                return owner == null ? fail(404, "用户不存在") : ok(owner.inviteCode);
            }
            case "/api/user/bindInviteCode": {
                String code = r.p("code");
                if (u.inviter != null && !u.inviter.isEmpty()) {
                    return fail(400, "已绑定过邀请码");
                }
                if (code == null || code.equalsIgnoreCase(u.inviteCode)) {
                    return fail(400, "不能绑定自己的邀请码");
                }
                for (Store.User other : store.users) {
                    if (code.equalsIgnoreCase(other.inviteCode)) {
                        u.inviter = other.nickname;
                        int bounty = store.configInt("config.points.reward", "registerReward", 0);
                        other.point += bounty;
                        Map<String, Object> invite = new LinkedHashMap<>();
                        invite.put("createTime", String.valueOf(System.currentTimeMillis()));
                        invite.put("ip", "");
                        invite.put("bounty", bounty);
                        other.invites.add(invite);
                        return json(result(200, "绑定成功", null));
                    }
                }
                return fail(400, "邀请码不存在");
            }
            case "/api/user/getInviteList":
                return ok(u.invites);
            case "/api/user/consumePoints": {
                String[] keys = {"normalPlay", "normalDownload", "vipPlay", "vipDownload"};
                int type = r.i("type", 1);
                int cost = store.configInt("config.points.consume", keys[Math.max(1, Math.min(4, type)) - 1], 1);
                if (u.point < cost) {
                    return json(result(400, "金币不足", store.pointResult(u)));
                }
                u.point -= cost;
                return ok(store.pointResult(u));
            }
            case "/api/user/sign": {
                String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
                if (day.equals(u.signDay)) {
                    return fail(400, "今日已签到");
                }
                u.signDay = day;
                int reward = store.signReward(u);
                u.point += reward;
                return ok(String.valueOf(reward));
            }
            case "/api/withdraw/getUserAccount": {
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("balance", u.point);
                return ok(data);
            }
            case "/api/withdraw/address/getAll":
            case "/api/withdraw/address/getMyList": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> a : store.addresses) {
                    if (((Number) a.get("userId")).intValue() == u.id) {
                        list.add(a);
                    }
                }
                if (p.endsWith("getAll")) {
                    return ok(list);
                }
                Map<String, Object> m = result(200, "success", null);
                m.put("list", page(list, r, 20));
                return json(m);
            }
            case "/api/withdraw/address/add": {
                if (r.p("number") == null || r.p("number").isEmpty() || r.p("name") == null || r.p("name").isEmpty()) {
                    return fail(400, "请填写完整账户信息");
                }
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("id", store.ids.incrementAndGet());
                a.put("userId", u.id);
                a.put("mark", r.p("mark"));
                a.put("number", r.p("number"));
                a.put("type", r.p("type"));
                a.put("name", r.p("name"));
                store.addresses.add(a);
                return ok(String.valueOf(a.get("id")));
            }
            case "/api/withdraw/address/delete": {
                int id = r.i("id", 0);
                boolean removed = store.addresses.removeIf(a -> ((Number) a.get("id")).intValue() == id && ((Number) a.get("userId")).intValue() == u.id);
                if (!removed) {
                    return fail(404, "账户不存在");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("id", id);
                return ok(data);
            }
            case "/api/withdraw/apply": {
                Map<String, Object> a = Store.find(store.addresses, r.i("addressId", 0));
                double amount = Double.parseDouble(r.p("amount") == null ? "0" : r.p("amount"));
                if (a == null || ((Number) a.get("userId")).intValue() != u.id) {
                    return fail(400, "请选择提现账户");
                }
                if (amount <= 0 || amount > u.point) {
                    return fail(400, "余额不足");
                }
                u.point -= amount;
                Map<String, Object> w = new LinkedHashMap<>();
                w.put("userId", u.id);
                w.put("status", 0);
                w.put("addrName", a.get("name"));
                w.put("addrNumber", a.get("number"));
                w.put("addrMark", a.get("mark"));
                w.put("addrType", String.valueOf(a.get("type")));
                w.put("cash", amount / store.configInt("config.account.setting", "exchangeRate", 1));
                w.put("retStatus", 0);
                w.put("reason", "");
                w.put("addTime", System.currentTimeMillis());
                store.withdrawals.add(0, w);
                return ok("申请成功");
            }
            case "/api/withdraw/getMyList": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> w : store.withdrawals) {
                    if (((Number) w.get("userId")).intValue() == u.id) {
                        list.add(w);
                    }
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("code", 200);
                m.put("message", "success");
                m.put("data", page(list, r, 20));
                return json(m);
            }
            default:
                return null;
        }
    }

    // ---- helpers of the routes ----

    private Resp dramaList(Req r, List<Map<String, Object>> all) {
        List<Map<String, Object>> list = page(all, r, 20);
        if ("true".equals(r.q.get("brief"))) {
            for (int i = 0; i < list.size(); i++) {
                Map<String, Object> copy = new LinkedHashMap<>(list.get(i));
                copy.remove("videos");
                copy.remove("downloads");
                list.set(i, copy);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("total", all.size());
        return ok(data);
    }

    private Map<String, Object> favoriteOf(Store.User u, int dramaId) {
        for (Map<String, Object> f : store.favorites) {
            if (((Number) f.get("userId")).intValue() == u.id && ((Number) f.get("vodId")).intValue() == dramaId) {
                return f;
            }
        }
        return null;
    }

    private Resp score(Req r, Store.User u) {
        if (u == null) {
            return needLogin();
        }
        Map<String, Object> d = store.drama(r.i("dramaId", 0));
        float score = Float.parseFloat(r.p("score") == null ? "0" : r.p("score"));
        if (d == null || score < 0 || score > 5) {
            return fail(400, "评分无效");
        }
        float stars = ((Number) d.get("stars")).floatValue();
        int count = ((Number) d.get("starsCount")).intValue();
        Float old = u.scores.put(((Number) d.get("id")).intValue(), score);
        if (old != null) {
            stars = (stars * count - old + score) / count;
        } else {
            stars = (stars * count + score) / (count + 1);
            count++;
        }
        d.put("stars", Math.round(stars * 10) / 10f);
        d.put("starsCount", count);
        return ok(d.get("stars"));
    }

    private Resp commentList(Req r, Store.User u) {
        int movieId = r.i("movieId", 0);
        int parent = r.i("commentId", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : store.comments) {
            if (((Number) c.get("movieId")).intValue() == movieId && ((Number) c.get("commentId")).intValue() == parent) {
                Map<String, Object> copy = new LinkedHashMap<>(c);
                List<Map<String, Object>> replies = new ArrayList<>();
                for (Map<String, Object> reply : store.comments) {
                    if (((Number) reply.get("commentId")).intValue() == ((Number) c.get("id")).intValue()) {
                        replies.add(reply);
                    }
                }
                copy.put("commentReplyList", replies);
                list.add(copy);
            }
        }
        if (parent > 0) {
            Map<String, Object> head = Store.find(store.comments, parent);
            if (head != null) {
                list.add(0, head);
            }
        }
        String orderBy = r.p("orderBy");
        if ("hot".equals(orderBy) || "commentUp".equals(orderBy) || "comment_up".equals(orderBy)) {
            list.sort((a, b) -> ((Number) b.get("commentUp")).intValue() - ((Number) a.get("commentUp")).intValue());
        } else if (!"false".equals(r.p("desc"))) {
            list.sort((a, b) -> Long.compare(((Number) b.get("updateTime")).longValue(), ((Number) a.get("updateTime")).longValue()));
        }
        List<Map<String, Object>> paged = page(list, r, 20);
        Map<String, Object> m = result(200, "success", null);
        m.put("list", paged);
        m.put("comments", paged);
        return json(m);
    }

    private List<Map<String, Object>> tasks(Store.User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (com.google.gson.JsonElement e : store.seed.getAsJsonArray("tasks")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> t = gson.fromJson(e, LinkedHashMap.class);
            int id = e.getAsJsonObject().get("id").getAsInt();
            t.put("id", id);
            t.put("icon", "/static/img/task" + id + ".png");
            Integer done = u == null ? null : u.taskDone.get(id);
            // a one-time task (type 1, 新手任务) stays done; the others are done for the day
            t.put("status", done != null && (done == today() || e.getAsJsonObject().get("type").getAsInt() == 1) ? 1 : 0);
            list.add(t);
        }
        return list;
    }

    private static int today() {
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
    }

    private Map<String, Object> versionInfo() throws IOException {
        Map<String, Object> v = new LinkedHashMap<>(store.version);
        v.put("type", ((Number) v.get("type")).intValue());
        String url = String.valueOf(v.get("downloadUrl"));
        byte[] apk = url.startsWith("/static/") ? staticBytes(url) : null;
        v.put("md5", apk == null ? "" : hex(md5(apk)));
        return v;
    }

    private Resp upload(Req r) {
        String ct = r.contentType;
        int b = ct.indexOf("boundary=");
        if (b < 0) {
            return fail(400, "没有文件");
        }
        byte[] boundary = ("--" + ct.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        String text = new String(r.body, StandardCharsets.ISO_8859_1);
        String sep = new String(boundary, StandardCharsets.ISO_8859_1);
        List<Map<String, Object>> files = new ArrayList<>();
        for (String part : text.split(java.util.regex.Pattern.quote(sep))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.contains("filename=")) {
                continue;
            }
            String content = part.substring(headEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = "/upload/" + store.ids.incrementAndGet() + ".png";
            store.uploads.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("url", name);
            files.add(f);
        }
        return files.isEmpty() ? fail(400, "没有文件") : ok(files);
    }

    private Resp captcha() throws IOException {
        store.captcha = String.format("%04d", store.random.nextInt(10000));
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEEEEE));
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0x3355AA));
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(store.captcha, 18, 28);
        g.dispose();
        Resp resp = new Resp();
        resp.type = "image/png";
        resp.body = png(img);
        return resp;
    }

    /**
     * Files under data/static, uploads, and generated art: /static/img/*.png (a solid colour
     * chosen by name), /static/media/* (a small MP4 header), /static/app/*.apk (a small archive).
     */
    private Resp file(String path) throws IOException {
        byte[] bytes = path.startsWith("/upload/") ? store.uploads.get(path) : staticBytes(path);
        if (bytes == null) {
            return null;
        }
        Resp resp = new Resp();
        resp.body = bytes;
        resp.type = path.endsWith(".html") ? "text/html; charset=utf-8" : path.endsWith(".png") ? "image/png"
                : path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        return resp;
    }

    private byte[] staticBytes(String path) throws IOException {
        Path f = dataDir.resolve(path.substring(1)).normalize();
        if (f.startsWith(dataDir.resolve("static")) && Files.isRegularFile(f)) {
            return Files.readAllBytes(f);
        }
        if (path.startsWith("/static/img/") && path.endsWith(".png")) {
            BufferedImage img = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
            g.fillRect(0, 0, 160, 90);
            g.dispose();
            return png(img);
        }
        if (path.startsWith("/static/torrent/") && path.endsWith(".torrent")) {
            return torrent(path.substring(16, path.length() - 8));
        }
        if (path.matches("/static/seed/[^/]+/part[12]\\.mp4")) {
            return seedFile(path.charAt(path.length() - 5) - '0');
        }
        if (path.startsWith("/static/media/") && path.endsWith(".m3u8")) {
            // an HLS playlist of three segments beside it
            StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n");
            String name = path.substring(path.lastIndexOf('/') + 1, path.length() - 5);
            for (int i = 0; i < 3; i++) {
                m3u8.append("#EXTINF:10.0,\n").append(name).append("_seg").append(i).append(".ts\n");
            }
            return m3u8.append("#EXT-X-ENDLIST\n").toString().getBytes(StandardCharsets.UTF_8);
        }
        if (path.startsWith("/static/media/") && path.endsWith(".ts")) {
            // a segment: 2 KB of bytes that tell it apart by its name
            byte[] ts = new byte[2048];
            Arrays.fill(ts, (byte) path.hashCode());
            return ts;
        }
        if (path.startsWith("/static/media/")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
            out.write(new byte[4096]);
            return out.toByteArray();
        }
        if (path.startsWith("/static/app/") && path.endsWith(".apk")) {
            byte[] apk = new byte[8192];
            System.arraycopy(new byte[]{'P', 'K', 3, 4}, 0, apk, 0, 4);
            for (int i = 4; i < apk.length; i++) {
                apk[i] = (byte) (i * 31);
            }
            return apk;
        }
        return null;
    }

    /**
     * A torrent of two files, &lt;name&gt;/part1.mp4 and part2.mp4 (6 MB each), whose web seed
     * (BEP 19 "url-list") is /static/seed/ on this server.
     */
    private byte[] torrent(String name) throws IOException {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        List<Object> files = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            byte[] data = seedFile(i);
            all.write(data);
            Map<String, Object> file = new java.util.TreeMap<>();
            file.put("length", (long) data.length);
            file.put("path", Arrays.asList("part" + i + ".mp4"));
            files.add(file);
        }
        int pieceLength = 256 * 1024;
        byte[] data = all.toByteArray();
        ByteArrayOutputStream pieces = new ByteArrayOutputStream();
        for (int from = 0; from < data.length; from += pieceLength) {
            pieces.write(digest("SHA-1", Arrays.copyOfRange(data, from, Math.min(data.length, from + pieceLength))));
        }
        Map<String, Object> info = new java.util.TreeMap<>();
        info.put("files", files);
        info.put("name", name);
        info.put("piece length", (long) pieceLength);
        info.put("pieces", pieces.toByteArray());
        Map<String, Object> torrent = new java.util.TreeMap<>();
        torrent.put("info", info);
        torrent.put("url-list", getBaseUrl() + "/static/seed/");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bencode(torrent, out);
        return out.toByteArray();
    }

    /** A file of the torrent: an MP4 header, then bytes that tell the two files apart. */
    private static byte[] seedFile(int index) {
        byte[] data = new byte[6 * 1024 * 1024];
        System.arraycopy(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'}, 0, data, 0, 12);
        Arrays.fill(data, 12, data.length, (byte) index);
        return data;
    }

    private static void bencode(Object value, ByteArrayOutputStream out) throws IOException {
        if (value instanceof Long) {
            out.write(("i" + value + "e").getBytes(StandardCharsets.US_ASCII));
        } else if (value instanceof String || value instanceof byte[]) {
            byte[] bytes = value instanceof String ? ((String) value).getBytes(StandardCharsets.UTF_8) : (byte[]) value;
            out.write((bytes.length + ":").getBytes(StandardCharsets.US_ASCII));
            out.write(bytes);
        } else if (value instanceof List) {
            out.write('l');
            for (Object item : (List<?>) value) {
                bencode(item, out);
            }
            out.write('e');
        } else {
            out.write('d');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                bencode(e.getKey(), out);
                bencode(e.getValue(), out);
            }
            out.write('e');
        }
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] md5(byte[] data) {
        return digest("MD5", data);
    }

    private static byte[] sha256(String s) {
        return digest("SHA-256", s.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
