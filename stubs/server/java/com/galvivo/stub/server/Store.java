package com.galvivo.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's backend data: dramas, users, favorites, comments, points, tasks,
 * withdrawals, feedback, orders... built from stubs/server/data/seed.json, kept in memory.
 * Every answer is computed from this state.
 */
public class Store {
    final JsonObject seed;
    final List<Map<String, Object>> categories = new ArrayList<>();
    final List<Map<String, Object>> dramas = new ArrayList<>();
    final Map<String, List<Integer>> topics = new LinkedHashMap<>();
    final List<Map<String, Object>> rooms = new ArrayList<>();
    final List<User> users = new ArrayList<>();
    final List<Map<String, Object>> comments = new ArrayList<>();
    final List<Map<String, Object>> favorites = new ArrayList<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final List<Map<String, Object>> addresses = new ArrayList<>();
    final List<Map<String, Object>> withdrawals = new ArrayList<>();
    final List<Map<String, Object>> orders = new ArrayList<>();
    final List<Map<String, Object>> danmus = new ArrayList<>();
    final Map<String, String> shortUrls = new LinkedHashMap<>();
    final Map<String, String> phoneCodes = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** Every request received, oldest first: its path under "path", then its query and form params; tests read it. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** The version entry the version check answers; tests may change it. */
    public final Map<String, Object> version;
    /** The code drawn on the last captcha image. */
    public volatile String captcha;
    final AtomicInteger ids = new AtomicInteger(1000);
    final Random random = new Random(7);
    final Gson gson = new Gson();

    public static class User {
        public int id;
        public String username, password, nickname, avatar = "", token, uncode, inviteCode, inviter = "";
        public double point;
        public int level;
        public String signDay = "";
        public final Map<Integer, Integer> taskDone = new LinkedHashMap<>();
        public final Map<Integer, Float> scores = new LinkedHashMap<>();
        /** One entry per user who bound this user's invite code: createTime (millis), ip, bounty. */
        public final List<Map<String, Object>> invites = new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    Store(String seedJson) {
        seed = gson.fromJson(seedJson, JsonObject.class);
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            categories.add(gson.fromJson(e, Map.class));
        }
        JsonObject gen = seed.getAsJsonObject("dramaGen");
        int count = gen.get("count").getAsInt();
        JsonArray w1 = gen.getAsJsonArray("words1"), w2 = gen.getAsJsonArray("words2");
        JsonArray types = gen.getAsJsonArray("types"), areas = gen.getAsJsonArray("areas");
        JsonArray actors = gen.getAsJsonArray("actors"), directors = gen.getAsJsonArray("directors");
        JsonArray tags = gen.getAsJsonArray("tags");
        JsonArray updatedToday = gen.getAsJsonArray("updatedToday"); // updated at the server's start
        // dramas whose episodes are HLS playlists (absolute links, as a CDN gives them)
        List<Integer> m3u8Dramas = new ArrayList<>();
        if (seed.has("m3u8Dramas")) {
            for (JsonElement id : seed.getAsJsonArray("m3u8Dramas")) {
                m3u8Dramas.add(id.getAsInt());
            }
        }
        // dramas whose episodes are links of another kind (a far server, a torrent): a format of the episode
        JsonObject linkDramas = seed.has("linkDramas") ? seed.getAsJsonObject("linkDramas") : new JsonObject();
        for (int i = 1; i <= count; i++) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", i);
            d.put("name", w1.get(i % w1.size()).getAsString() + w2.get(i % w2.size()).getAsString() + (i > w1.size() ? String.valueOf(i / w1.size() + 1) : ""));
            d.put("type", types.get(i % types.size()).getAsInt());
            d.put("cateType2", types.get(i % types.size()).getAsInt());
            String cover = "/static/img/cover" + (i % 6) + ".png";
            Map<String, Object> coverImage = new LinkedHashMap<>();
            coverImage.put("path", cover);
            coverImage.put("url", cover);
            coverImage.put("thumbnailPath", cover);
            d.put("coverImage", coverImage);
            d.put("intro", "第" + i + "部影片的简介。");
            d.put("stars", 3.0f + (i * 7 % 20) / 10f); // of five stars, as the app shows and rates
            d.put("starsCount", 10 + i * 3);
            d.put("hits", (i * 37) % 500);
            d.put("year", 2010 + i % 15);
            d.put("area", areas.get(i % areas.size()).getAsString());
            d.put("tag", tags.get(i % tags.size()).getAsString());
            d.put("director", directors.get(i % directors.size()).getAsString());
            d.put("actor", actors.get(i % actors.size()).getAsString() + "," + actors.get((i + 3) % actors.size()).getAsString());
            // in seconds, as the covers read it
            d.put("updateTime", updatedToday.contains(new JsonPrimitive(i)) ? System.currentTimeMillis() / 1000 : 1700000000L + i * 3600L);
            int episodes = 1 + i % 6;
            d.put("remark", episodes == 1 ? "HD" : "更新至" + episodes + "集");
            d.put("brief", "简介" + i);
            d.put("isEnd", i % 3 != 0);
            d.put("vip", i % 4 == 0);
            List<Map<String, Object>> videos = new ArrayList<>();
            for (int e = 1; e <= episodes; e++) {
                Map<String, Object> v = new LinkedHashMap<>();
                v.put("dramaId", i);
                v.put("title", episodes == 1 ? "正片" : "第" + e + "集");
                v.put("path", linkDramas.has(String.valueOf(i)) ? String.format(linkDramas.get(String.valueOf(i)).getAsString(), e)
                        : m3u8Dramas.contains(i) ? "{host}/static/media/drama" + i + "_" + e + ".m3u8"
                        : "/static/media/sample.mp4?d=" + i + "&e=" + e);
                v.put("episode", e);
                v.put("season", 1);
                v.put("source", 0);
                v.put("time", (episodes == 1 ? 90 : 45) * 60000L);
                videos.add(v);
            }
            d.put("videos", videos);
            d.put("downloads", videos);
            d.put("keyword", d.get("name"));
            d.put("config", "{\"freeTime\":" + (i % 4 == 0 ? 300 : 0) + "}");
            dramas.add(d);
        }
        // Series after the generated dramas: each episode in every source (a source's path may be
        // one the server lacks, a broken source), with their own free-watch time.
        for (JsonElement e : seed.has("series") ? seed.getAsJsonArray("series") : new JsonArray()) {
            JsonObject x = e.getAsJsonObject();
            Map<String, Object> d = new LinkedHashMap<>(dramas.get(0));
            int id = dramas.size() + 1;
            d.put("id", id);
            d.put("name", x.get("name").getAsString());
            d.put("keyword", d.get("name"));
            d.put("type", x.get("type").getAsInt());
            d.put("vip", false);
            d.put("hits", 0);
            d.put("updateTime", 1600000000L + id);
            int episodes = x.get("episodes").getAsInt();
            d.put("remark", "更新至" + episodes + "集");
            JsonArray sources = x.getAsJsonArray("sources");
            List<Map<String, Object>> videos = new ArrayList<>();
            for (int ep = 1; ep <= episodes; ep++) {
                for (JsonElement src : sources) {
                    Map<String, Object> v = new LinkedHashMap<>();
                    v.put("dramaId", id);
                    v.put("title", "第" + ep + "集");
                    v.put("path", src.getAsJsonObject().get("path").getAsString() + "?d=" + id + "&e=" + ep);
                    v.put("episode", ep);
                    v.put("season", 1);
                    v.put("source", src.getAsJsonObject().get("name").getAsString());
                    v.put("time", 45 * 60000L);
                    videos.add(v);
                }
            }
            d.put("videos", videos);
            d.put("downloads", videos);
            d.put("config", "{\"freeTime\":" + x.get("freeTime").getAsInt() + "}");
            dramas.add(d);
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("topics").entrySet()) {
            List<Integer> list = new ArrayList<>();
            for (JsonElement id : e.getValue().getAsJsonArray()) {
                list.add(id.getAsInt());
            }
            topics.put(e.getKey(), list);
        }
        for (JsonElement e : seed.getAsJsonArray("rooms")) {
            Map<String, Object> room = gson.fromJson(e, Map.class);
            room.put("id", ((Number) room.get("id")).intValue());
            room.put("imgCover", "/static/img/room" + room.get("id") + ".png");
            rooms.add(room);
        }
        User admin = new User();
        admin.id = 1;
        admin.username = "demo";
        admin.password = "123456";
        admin.nickname = "演示用户";
        admin.point = 100;
        admin.inviteCode = "DEMO01";
        users.add(admin);
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject c = e.getAsJsonObject();
            addComment(admin, c.get("movieId").getAsInt(), "", c.get("text").getAsString(), 0);
        }
        for (JsonElement e : seed.getAsJsonArray("feedback")) {
            JsonObject f = e.getAsJsonObject();
            Map<String, Object> item = newFeedback(f.get("userId").getAsInt(), f.get("tag").getAsString(), f.get("content").getAsString(), "");
            for (JsonElement r : f.getAsJsonArray("replies")) {
                Map<String, Object> reply = newFeedback(0, "", r.getAsString(), "");
                reply.put("type", 1);
                reply.put("feedbackId", item.get("id"));
                ((List<Map<String, Object>>) item.get("replies")).add(reply);
            }
            feedback.add(item);
        }
        version = gson.fromJson(seed.get("version"), Map.class);
    }

    // ---- users ----

    User byToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        for (User u : users) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    User byName(String name) {
        for (User u : users) {
            if (name != null && name.equals(u.username)) {
                return u;
            }
        }
        return null;
    }

    User byUncode(String uncode) {
        for (User u : users) {
            if (uncode != null && uncode.equals(u.uncode)) {
                return u;
            }
        }
        return null;
    }

    User newUser(String username, String password, String uncode) {
        User u = new User();
        u.id = users.size() + 1;
        u.username = username != null ? username : "u" + u.id;
        u.password = password;
        u.uncode = uncode;
        u.nickname = username != null ? username : "游客" + u.id;
        u.inviteCode = String.format("%06X", 0x100000 + u.id * 7919);
        JsonObject reward = seed.getAsJsonObject("config").getAsJsonObject("config.points.reward");
        u.point = reward == null ? 0 : reward.get("registerReward").getAsInt();
        users.add(u);
        return u;
    }

    /** A user's token stays valid for every sign-in of that user (two screens signing in at once keep working). */
    String issueToken(User u) {
        if (u.token == null) {
            u.token = "t" + u.id + "x" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        }
        return u.token;
    }

    Map<String, Object> userModel(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("id", u.id);
        user.put("nickname", u.nickname);
        user.put("username", u.username);
        user.put("token", u.token);
        m.put("user", user);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("avatar", u.avatar);
        detail.put("inviteCode", u.inviteCode);
        m.put("userDetail", detail);
        m.put("pointResult", pointResult(u));
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userId", String.valueOf(u.id));
        info.put("nickname", u.nickname);
        info.put("inviteCode", u.inviteCode);
        info.put("inviter", u.inviter);
        m.put("userInfo", info);
        return m;
    }

    Map<String, Object> pointResult(User u) {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("point", u.point);
        p.put("level", u.level);
        return p;
    }

    int configInt(String key, String field, int def) {
        JsonObject c = seed.getAsJsonObject("config");
        if (!c.has(key)) {
            return def;
        }
        JsonElement e = c.get(key);
        return field == null ? e.getAsInt() : (e.getAsJsonObject().has(field) ? e.getAsJsonObject().get(field).getAsInt() : def);
    }

    int signReward(User u) {
        for (JsonElement e : seed.getAsJsonObject("config").getAsJsonArray("config.user.levels")) {
            JsonObject level = e.getAsJsonObject();
            if (level.get("roleType").getAsInt() == u.level) {
                return level.get("signReward").getAsInt();
            }
        }
        return 0;
    }

    // ---- dramas ----

    public Map<String, Object> drama(int id) {
        for (Map<String, Object> d : dramas) {
            if (((Number) d.get("id")).intValue() == id) {
                return d;
            }
        }
        return null;
    }

    /**
     * Filters by the params the list screens and cards send; sorted by orderBy; null page = all.
     */
    List<Map<String, Object>> findDramas(Map<String, String> q) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<Integer> only = null;
        if (notEmpty(q.get("topicName")) && topics.containsKey(q.get("topicName"))) {
            only = topics.get(q.get("topicName"));
        }
        if (notEmpty(q.get("vodIds"))) {
            only = new ArrayList<>();
            for (String s : q.get("vodIds").split(",")) {
                if (s.trim().matches("\\d+")) {
                    only.add(Integer.parseInt(s.trim()));
                }
            }
        }
        String keyword = notEmpty(q.get("searchKeys")) ? q.get("searchKeys") : q.get("key");
        String type = notEmpty(q.get("typeId")) ? q.get("typeId") : q.get("typeId1");
        String year = notEmpty(q.get("vodYear")) ? q.get("vodYear") : q.get("year");
        String area = notEmpty(q.get("vodArea")) ? q.get("vodArea") : q.get("area");
        for (Map<String, Object> d : dramas) {
            int id = ((Number) d.get("id")).intValue();
            if (only != null && !only.contains(id)) {
                continue;
            }
            if (notEmpty(keyword) && !(d.get("name") + "," + d.get("actor") + "," + d.get("tag") + "," + d.get("area") + "," + d.get("director")).contains(keyword)) {
                continue;
            }
            if (notEmpty(type) && type.matches("\\d+") && !typeMatches(((Number) d.get("type")).intValue(), Integer.parseInt(type))) {
                continue;
            }
            if ("1".equals(q.get("vodLock")) || "true".equals(q.get("vodLock"))) {
                if (!Boolean.TRUE.equals(d.get("vip"))) {
                    continue;
                }
            }
            if (notEmpty(year) && !year.equals(String.valueOf(d.get("year")))) {
                continue;
            }
            if (notEmpty(area) && !area.equals(d.get("area"))) {
                continue;
            }
            list.add(d);
        }
        if (only != null) {
            final List<Integer> order = only;
            list.sort((a, b) -> order.indexOf(((Number) a.get("id")).intValue()) - order.indexOf(((Number) b.get("id")).intValue()));
        }
        String orderBy = q.get("orderBy") == null ? "" : q.get("orderBy").toLowerCase();
        if (orderBy.contains("star") || orderBy.contains("score")) {
            list.sort((a, b) -> Float.compare(((Number) b.get("stars")).floatValue(), ((Number) a.get("stars")).floatValue()));
        } else if (orderBy.contains("time") || orderBy.contains("new") || orderBy.contains("update")) {
            list.sort((a, b) -> Long.compare(((Number) b.get("updateTime")).longValue(), ((Number) a.get("updateTime")).longValue()));
        } else if (orderBy.contains("hit")) {
            list.sort((a, b) -> ((Number) b.get("hits")).intValue() - ((Number) a.get("hits")).intValue());
        }
        if ("true".equals(q.get("randomEnable"))) {
            Collections.shuffle(list, random);
        }
        return list;
    }

    boolean typeMatches(int dramaType, int wanted) {
        if (dramaType == wanted) {
            return true;
        }
        for (Map<String, Object> c : categories) {
            if (((Number) c.get("id")).intValue() == dramaType) {
                return ((Number) c.get("typePid")).intValue() == wanted;
            }
        }
        return false;
    }

    // ---- comments, feedback ----

    Map<String, Object> addComment(User u, int movieId, String movieKey, String content, int replyTo) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", ids.incrementAndGet());
        c.put("movieId", movieId);
        c.put("movieKey", movieKey == null ? "" : movieKey);
        c.put("commentId", replyTo);
        c.put("userId", u.id);
        c.put("commentContent", content);
        c.put("commentStatus", 1);
        c.put("commentUp", 0);
        c.put("commentDown", 0);
        c.put("commentReply", 0);
        c.put("updateTime", System.currentTimeMillis());
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("username", u.username);
        user.put("nickname", u.nickname);
        user.put("level", u.level);
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("avatar", u.avatar);
        user.put("userDetail", detail);
        c.put("user", user);
        comments.add(c);
        if (replyTo > 0) {
            Map<String, Object> parent = find(comments, replyTo);
            if (parent != null) {
                parent.put("commentReply", ((Number) parent.get("commentReply")).intValue() + 1);
            }
        }
        return c;
    }

    Map<String, Object> newFeedback(int userId, String tag, String content, String contact) {
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("id", ids.incrementAndGet());
        f.put("userId", userId);
        f.put("content", content);
        f.put("tag", tag);
        f.put("contact", contact);
        f.put("status", 0);
        f.put("type", 0);
        f.put("updateTime", System.currentTimeMillis());
        f.put("replies", new ArrayList<Map<String, Object>>());
        return f;
    }

    /**
     * Marks an order paid (what the payment provider's callback would do); only tests call it.
     */
    public synchronized boolean payOrder(String orderId) {
        for (Map<String, Object> o : orders) {
            if (o.get("orderId").equals(orderId)) {
                o.put("status", 1);
                User u = byId(((Number) o.get("userId")).intValue());
                if (u != null) {
                    u.level = Math.max(u.level, 1);
                }
                return true;
            }
        }
        return false;
    }

    /** The VIP orders created so far, oldest first (what the payment provider would see). */
    public synchronized List<Map<String, Object>> orders() {
        return new ArrayList<>(orders);
    }

    /** The code sent to a phone by sendVerifyCode (what the SMS would carry). */
    public String phoneCode(String phone) {
        return phoneCodes.get(phone);
    }

    public User user(String username) {
        return byName(username);
    }

    User byId(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    static Map<String, Object> find(List<Map<String, Object>> list, int id) {
        for (Map<String, Object> m : list) {
            if (((Number) m.get("id")).intValue() == id) {
                return m;
            }
        }
        return null;
    }

    static boolean notEmpty(String s) {
        return s != null && !s.isEmpty();
    }
}
