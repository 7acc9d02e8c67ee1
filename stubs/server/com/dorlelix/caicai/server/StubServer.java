// Stand-in for the app's backend (not available): every ApiService endpoint over HTTP, state in memory, seeded from seed.json.
package com.dorlelix.caicai.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int NOTHING = 9201, CAPTCHA = 9400, REFUSED = 9300;

    /** A refusal, answered with success false, its code and message. */
    private static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static class User {
        int id, sex, deliveryId = -1;
        String phone, password, token, code, nickname = "", avatar = "", address = "";
        User inviter;
        double money, spent;
        final Set<Integer> favorites = new LinkedHashSet<>(), readMessages = new HashSet<>(), readNotices = new HashSet<>();
    }

    private class Req {
        final Map<String, String> f = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String token;

        String s(String k) {
            String v = f.get(k);
            if (v == null) throw new Fail(REFUSED, "缺少参数" + k);
            return v;
        }

        int i(String k) {
            return toInt(s(k), k);
        }

        double num(String k) {
            try {
                return Double.parseDouble(f.getOrDefault(k, "0"));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        User optUser() {
            return token == null ? null : tokens.get(token);
        }

        User user() {
            User u = optUser();
            if (u == null) throw new Fail(NOTHING, "请先登录");
            return u;
        }
    }

    private interface Handler {
        Object handle(Req r) throws Exception;
    }

    private HttpServer http;
    private final String base;
    private final JsonObject seed;
    private final LocalDateTime started = LocalDateTime.now();
    private final Random random = new Random();
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<JsonObject> cart = new ArrayList<>(), orders = new ArrayList<>(), coupons = new ArrayList<>(),
            comments = new ArrayList<>(), deposits = new ArrayList<>(), fees = new ArrayList<>(), refunds = new ArrayList<>(),
            reservations = new ArrayList<>(), messages = new ArrayList<>();
    private int nextId = 1000;

    public static StubServer start() throws IOException {
        return new StubServer();
    }

    public static void main(String[] args) throws Exception {
        System.out.println("stub server at " + start().baseUrl());
        Thread.currentThread().join();
    }

    private StubServer() throws IOException {
        listen(0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        InputStream res = StubServer.class.getResourceAsStream("/seed.json");
        try (InputStream in = res != null ? res : Files.newInputStream(Path.of("stubs/server/seed.json"))) {
            seed = JsonParser.parseString(new String(in.readAllBytes(), UTF_8).replace("@/", base)).getAsJsonObject();
        }
        for (JsonObject m : list("messages")) messages.add(with(m.deepCopy(), "userId", 0));
        routes();
    }

    private void listen(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public String baseUrl() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    /** Serves again on the same port after stop(), with the state kept. */
    public void restart() throws IOException {
        listen(java.net.URI.create(base).getPort());
    }

    /** The last captcha "sent" to this phone, or null. */
    public synchronized String lastCaptcha(String phone) {
        return captchas.get(phone);
    }

    /** The pickup point the user with this phone has chosen, or -1. */
    public synchronized int deliveryId(String phone) {
        User u = userByPhone(phone);
        return u == null ? -1 : u.deliveryId;
    }

    /** The pay provider's notice that the Alipay or WeChat payment with this trade number went through. */
    public synchronized void paid(String outTradeNo) {
        for (JsonObject o : orders) if (s(o, "outTradeNo").equals(outTradeNo) && i(o, "payState") == 1) orderPaid(o);
        for (JsonObject d : deposits)
            if (s(d, "tradeNo").equals(outTradeNo) && !d.get("paid").getAsBoolean()) {
                d.addProperty("paid", true);
                userById(i(d, "userId")).money += d(d, "money") + d(d, "addMoney");
            }
        for (JsonObject c : reservations) if (s(c, "tradeNo").equals(outTradeNo) && i(c, "payState") == 1) c.addProperty("payState", 2);
    }

    /** The pickup point hands over a paid order's goods. */
    public synchronized void pickUp(int orderId) {
        for (JsonObject o : orders)
            if (i(o, "orderId") == orderId && i(o, "payState") == 3) with(o, "payState", 4).addProperty("actualTime", now());
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Req r = new Req();
            form(ex.getRequestURI().getRawQuery(), r);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/")) multipart(body, type, r);
            else form(new String(body, UTF_8), r);
            String token = ex.getRequestHeaders().getFirst("token");
            r.token = token == null || token.isEmpty() ? null : token;
            byte[] out;
            String contentType = "application/json; charset=utf-8";
            int status = 200;
            synchronized (this) {
                refresh();
                if (ex.getRequestMethod().equals("GET")) {
                    out = get(path, r);
                    contentType = path.endsWith(".png") ? "image/png" : path.startsWith("upload/")
                            ? URLConnection.guessContentTypeFromName(path) : "text/html; charset=utf-8";
                    if (out == null) {
                        status = 404;
                        out = "not found".getBytes(UTF_8);
                    }
                } else {
                    out = GSON.toJson(reply(routes.get(path), r)).getBytes(UTF_8);
                }
            }
            if (contentType != null) ex.getResponseHeaders().set("Content-Type", contentType);
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> reply(Handler h, Req r) throws Exception {
        Map<String, Object> env = new LinkedHashMap<>();
        try {
            if (h == null) throw new Fail(404, "接口不存在");
            Object data = h.handle(r);
            env.put("success", true);
            env.put("code", 200);
            env.put("msg", "成功");
            env.put("data", data);
        } catch (Fail f) {
            env.put("success", false);
            env.put("code", f.code);
            env.put("msg", f.getMessage());
        }
        return env;
    }

    private static void form(String s, Req r) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            r.f.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
        }
    }

    private static void multipart(byte[] body, String type, Req r) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\""), file = Pattern.compile("filename=\"([^\"]*)\"");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher n = name.matcher(head), fn = file.matcher(head);
            if (!n.find()) continue;
            if (fn.find()) r.files.put(fn.group(1), content.getBytes(ISO_8859_1));
            else r.f.put(n.group(1), new String(content.getBytes(ISO_8859_1), UTF_8));
        }
    }

    /** Pictures, uploaded files and the web pages the app opens by URL. */
    private byte[] get(String path, Req r) throws IOException {
        if (path.startsWith("img/") && path.endsWith(".png")) return png(path);
        if (path.startsWith("upload/")) return uploads.get(path);
        String[] p = path.split("/");
        if (p.length == 2 && p[0].equals("activity")) {
            JsonObject b = find("banners", "id", p[1]);
            return b == null ? null : page(s(b, "title"), s(b, "content"));
        }
        if (p.length == 2 && p[0].equals("cookbook")) {
            JsonObject c = find("cookbooks", "id", p[1]);
            if (c == null) return null;
            StringBuilder steps = new StringBuilder();
            for (JsonElement st : c.getAsJsonArray("steps")) steps.append("<li>").append(st.getAsString()).append("</li>");
            return page(s(c, "name"), s(c, "introduction") + "<ol>" + steps + "</ol>");
        }
        if (path.equals("setting/agreement")) return page("用户协议", s(seed, "agreement"));
        if (path.equals("invite")) return page(s(seed.getAsJsonObject("share"), "shareTitle"), "邀请码：" + r.f.getOrDefault("code", s(seed, "invitationCode")));
        return null;
    }

    private static byte[] page(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + body + "</p></body></html>").getBytes(UTF_8);
    }

    /** A small solid-colour picture, its colour taken from the name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- JSON and state helpers

    private static String s(JsonObject o, String k) {
        return o == null || o.get(k) == null || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    private static int i(JsonObject o, String k) {
        return o.get(k).getAsInt();
    }

    private static double d(JsonObject o, String k) {
        return o.get(k).getAsDouble();
    }

    private static JsonObject with(JsonObject o, String k, Object v) {
        o.add(k, GSON.toJsonTree(v));
        return o;
    }

    private static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) with(o, (String) kv[n], kv[n + 1]);
        return o;
    }

    private static int toInt(String v, String k) {
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(REFUSED, "参数错误" + k);
        }
    }

    private static double money(double x) {
        return Math.round(x * 100) / 100.0;
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }

    private String tradeNo() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + (nextId++);
    }

    private List<JsonObject> list(String k) {
        return StreamSupport.stream(seed.getAsJsonArray(k).spliterator(), false).map(JsonElement::getAsJsonObject).collect(Collectors.toList());
    }

    private JsonObject find(String list, String key, Object id) {
        for (JsonObject o : list(list)) if (s(o, key).equals(String.valueOf(id))) return o;
        return null;
    }

    private JsonObject need(String list, String key, Object id, String what) {
        JsonObject o = find(list, key, id);
        if (o == null) throw new Fail(REFUSED, what + "不存在");
        return o;
    }

    private static List<JsonObject> mine(List<JsonObject> l, User u, Predicate<JsonObject> p) {
        return l.stream().filter(o -> i(o, "userId") == u.id && p.test(o)).collect(Collectors.toList());
    }

    private static JsonObject one(List<JsonObject> l, User u, String key, int id, String what) {
        return mine(l, u, o -> i(o, key) == id).stream().findFirst().orElseThrow(() -> new Fail(REFUSED, what + "不存在"));
    }

    private User userById(int id) {
        return users.stream().filter(u -> u.id == id).findFirst().orElse(null);
    }

    private User userByPhone(String phone) {
        return users.stream().filter(u -> u.phone.equals(phone)).findFirst().orElse(null);
    }

    private LocalDateTime presaleEnd(JsonObject g) {
        return started.plusHours(g.has("endHours") ? i(g, "endHours") : 0);
    }

    private long remaining(JsonObject g) {
        return i(g, "type") != 2 ? 0 : Math.max(0, Duration.between(LocalDateTime.now(), presaleEnd(g)).getSeconds());
    }

    /** Presale goods are picked up the day after the presale ends, the others the next day. */
    private String takeDate(JsonObject g) {
        return (i(g, "type") == 2 ? presaleEnd(g).toLocalDate() : LocalDate.now()).plusDays(1).toString();
    }

    private JsonObject brief(JsonObject g) {
        return o("id", i(g, "id"), "goodsId", i(g, "id"), "name", s(g, "name"), "introduction", s(g, "introduction"),
                "coverPic", s(g, "coverPic"), "packPrice", d(g, "packPrice"), "unitPrice", d(g, "unitPrice"), "unit", s(g, "unit"),
                "type", i(g, "type"), "remainingSecond", remaining(g));
    }

    private List<JsonObject> goods(Predicate<JsonObject> p) {
        return list("goods").stream().filter(p).map(this::brief).collect(Collectors.toList());
    }

    private boolean onSale(JsonObject g) {
        return i(g, "type") != 2 || remaining(g) > 0;
    }

    private JsonObject usableCoupon(JsonObject c, double amount) {
        boolean ok = !c.get("used").getAsBoolean() && s(c, "endTime").compareTo(now()) > 0 && d(c, "min") <= amount;
        return ok ? c : null;
    }

    private List<JsonObject> usableCoupons(User u, double amount) {
        return mine(coupons, u, c -> usableCoupon(c, amount) != null);
    }

    private int level(User u) {
        int n = 0;
        for (JsonElement t : seed.getAsJsonArray("levels")) if (u.spent >= t.getAsDouble()) n++;
        return n;
    }

    private String sign(String s) throws Exception {
        StringBuilder h = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) h.append(String.format("%02X", b));
        return h.toString();
    }

    /** What the app hands to the Alipay or WeChat client for this trade. */
    private JsonObject payParams(int payType, String tradeNo, double amount, String subject) throws Exception {
        JsonObject pay = seed.getAsJsonObject("pay");
        if (payType == 2) {
            // Alipay's app-pay order string carries these trade fields inside a biz_content JSON,
            // with method, charset, version and sign_type beside it, and is signed with RSA or
            // RSA2 rather than with this bare MD5.
            String q = "app_id=" + s(pay, "alipayAppId") + "&out_trade_no=" + tradeNo + "&total_amount=" + amount + "&subject=" + subject
                    + "&timestamp=" + now();
            return o("orderString", q + "&sign=" + sign(q));
        }
        if (payType != 3) throw new Fail(REFUSED, "不支持的支付方式");
        String nonce = Long.toHexString(random.nextLong()), time = String.valueOf(System.currentTimeMillis() / 1000);
        // Made up from the trade number, where in WeChat Pay the prepay id comes back from the
        // merchant's unified order call.
        String prepay = "wx" + tradeNo;
        // These fields are already in ASCII order as WeChat Pay wants, but they are hashed without
        // the merchant API key, which WeChat Pay appends as a key field before taking the MD5.
        String q = "appid=" + s(pay, "wxAppId") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + s(pay, "wxPartnerId")
                + "&prepayid=" + prepay + "&timestamp=" + time;
        return o("appid", s(pay, "wxAppId"), "partnerid", s(pay, "wxPartnerId"), "prepayid", prepay, "package", "Sign=WXPay",
                "noncestr", nonce, "timestamp", time, "sign", sign(q));
    }

    // ---- orders

    /** Unpaid orders close when their pay time runs out; paid orders not picked up by their day time out and are refunded. */
    private void refresh() {
        String now = now(), today = LocalDate.now().toString();
        for (JsonObject o : orders) {
            if (i(o, "payState") == 1 && LocalDateTime.parse(s(o, "createTime"), TIME).plusMinutes(i(seed, "payMinutes")).isBefore(LocalDateTime.now()))
                close(o);
            if (i(o, "payState") == 3 && s(o, "takeDate").compareTo(today) < 0) {
                o.addProperty("payState", 6);
                User u = userById(i(o, "userId"));
                double share = d(o, "payAmount") / d(o, "amount");
                for (JsonElement e : o.getAsJsonArray("goodsList")) {
                    JsonObject l = e.getAsJsonObject();
                    double back = money(d(l, "packPrice") * d(l, "goodsNum") * share);
                    u.money += back;
                    refunds.add(o("userId", u.id, "createTime", now, "goodsName", s(l, "name"), "money", back));
                }
            }
        }
        for (JsonObject c : reservations)
            if (i(c, "payState") == 2 && s(c, "repastTime").compareTo(now) < 0) c.addProperty("payState", 3);
    }

    private void close(JsonObject o) {
        o.addProperty("payState", 2);
        for (JsonElement e : o.getAsJsonArray("goodsList")) {
            JsonObject l = e.getAsJsonObject(), g = find("goods", "id", i(l, "goodsId"));
            g.addProperty("stockNum", i(g, "stockNum") + i(l, "goodsNum"));
        }
        for (JsonObject c : coupons) if (i(c, "couponId") == i(o, "couponId")) c.addProperty("used", false);
    }

    private JsonObject settle(User u, Map<Integer, Integer> items) {
        List<JsonObject> lines = new ArrayList<>();
        double amount = 0;
        for (Map.Entry<Integer, Integer> e : items.entrySet()) {
            JsonObject g = need("goods", "id", e.getKey(), "商品");
            if (e.getValue() < 1) throw new Fail(REFUSED, "购买数量有误");
            amount += d(g, "packPrice") * e.getValue();
            lines.add(o("goodsId", i(g, "id"), "name", s(g, "name"), "coverPic", s(g, "coverPic"), "packPrice", d(g, "packPrice"),
                    "goodsNum", e.getValue(), "takeDate", takeDate(g)));
        }
        List<JsonObject> cs = usableCoupons(u, amount).stream().map(c -> o("couponId", i(c, "couponId"), "money", d(c, "money"),
                "name", s(c, "name"), "endTime", s(c, "endTime"))).collect(Collectors.toList());
        return o("amount", money(amount), "goodsList", lines, "bagList", seed.get("bags"), "couponList", cs);
    }

    /** Creates an order from the settlement of these goods and pays it the chosen way. */
    private Object order(Req r, User u, Map<Integer, Integer> items) throws Exception {
        JsonObject bill = settle(u, items), d = need("deliveries", "deliveryId", r.i("deliveryId"), "取货点");
        double amount = d(bill, "amount"), cut = 0, bag = 0;
        JsonObject coupon = null;
        if (r.f.containsKey("couponId")) {
            coupon = one(coupons, u, "couponId", r.i("couponId"), "优惠券");
            if (usableCoupon(coupon, amount) == null) throw new Fail(REFUSED, "优惠券不可用");
            cut = d(coupon, "money");
        }
        if (r.f.containsKey("bagId")) bag = d(need("bags", "bagId", r.i("bagId"), "购物袋"), "price");
        double pay = money((amount - cut > 0 ? amount - cut : 0.01) + bag);
        int payType = r.i("payType");
        if (payType == 1 && u.money < pay) throw new Fail(REFUSED, "钱包余额不足");
        for (JsonElement e : bill.getAsJsonArray("goodsList")) {
            JsonObject l = e.getAsJsonObject(), g = find("goods", "id", i(l, "goodsId"));
            if (!onSale(g)) throw new Fail(REFUSED, s(g, "name") + "预售已结束");
            if (i(g, "stockNum") < i(l, "goodsNum")) throw new Fail(REFUSED, s(g, "name") + "库存不足");
        }
        for (JsonElement e : bill.getAsJsonArray("goodsList")) {
            JsonObject l = e.getAsJsonObject(), g = find("goods", "id", i(l, "goodsId"));
            g.addProperty("stockNum", i(g, "stockNum") - i(l, "goodsNum"));
        }
        if (coupon != null) coupon.addProperty("used", true);
        JsonObject o = o("orderId", nextId++, "userId", u.id, "outTradeNo", tradeNo(), "payState", 1, "createTime", now(),
                "deliveryId", i(d, "deliveryId"), "takeDate", r.s("takeDate"), "takeTime", r.s("takeTime"), "amount", amount,
                "discount", money(Math.min(cut, amount)), "payAmount", pay, "couponId", coupon == null ? -1 : i(coupon, "couponId"),
                "actualTime", "", "goodsList", bill.get("goodsList"));
        orders.add(o);
        return pay(o, payType, u);
    }

    private Object pay(JsonObject o, int payType, User u) throws Exception {
        if (i(o, "payState") != 1) throw new Fail(REFUSED, "订单状态已变化");
        double amount = d(o, "payAmount");
        if (payType == 1) {
            if (u.money < amount) throw new Fail(REFUSED, "钱包余额不足");
            u.money -= amount;
        }
        JsonObject params = payType == 1 ? null : payParams(payType, s(o, "outTradeNo"), amount, "订单" + s(o, "outTradeNo"));
        o.addProperty("payType", payType);
        if (payType == 1) orderPaid(o);
        return params;
    }

    /** A paid order waits for pickup; the buyer's inviters earn their fee. */
    private void orderPaid(JsonObject o) {
        o.addProperty("payState", 3);
        User u = userById(i(o, "userId"));
        double amount = d(o, "payAmount");
        u.spent += amount;
        User up = u.inviter;
        JsonArray rates = seed.getAsJsonArray("feeRates");
        for (int level = 1; up != null && level <= rates.size(); level++, up = up.inviter) {
            double fee = money(amount * rates.get(level - 1).getAsDouble());
            up.money += fee;
            fees.add(o("userId", up.id, "level", level, "fee", fee, "createTime", now()));
        }
        JsonObject d = find("deliveries", "deliveryId", i(o, "deliveryId"));
        messages.add(o("messageId", nextId++, "userId", u.id, "title", "订单支付成功", "createTime", now(), "content",
                "订单" + s(o, "outTradeNo") + "已支付，请于" + s(o, "takeDate") + " " + s(o, "takeTime") + "到" + s(d, "name") + "取货。"));
    }

    private JsonObject myOrder(Req r) {
        return one(orders, r.user(), "orderId", r.i("orderId"), "订单");
    }

    private static Map<Integer, Integer> oneGoods(Req r) {
        Map<Integer, Integer> m = new LinkedHashMap<>();
        m.put(r.i("goodsId"), r.i("goodsNum"));
        return m;
    }

    private List<JsonObject> cartRows(Req r, User u) {
        List<JsonObject> rows = new ArrayList<>();
        for (String id : r.s("ids").split(",")) {
            if (!id.trim().isEmpty()) rows.add(one(cart, u, "id", toInt(id, "ids"), "购物车商品"));
        }
        if (rows.isEmpty()) throw new Fail(REFUSED, "请选择商品后进行结算");
        return rows;
    }

    private static Map<Integer, Integer> items(List<JsonObject> rows) {
        Map<Integer, Integer> m = new LinkedHashMap<>();
        for (JsonObject c : rows) m.put(i(c, "goodsId"), i(c, "goodsNum"));
        return m;
    }

    private JsonObject cartRow(User u, int goodsId) {
        return mine(cart, u, c -> i(c, "goodsId") == goodsId).stream().findFirst().orElse(null);
    }

    private int cartCount(User u) {
        return mine(cart, u, c -> true).stream().mapToInt(c -> i(c, "goodsNum")).sum();
    }

    private JsonObject loginData(User u) {
        JsonObject d = find("deliveries", "deliveryId", u.deliveryId), dist = d == null ? null : find("districts", "districtId", i(d, "districtId"));
        return o("id", String.valueOf(u.id), "token", u.token, "avatar", u.avatar, "nickname", u.nickname,
                "deliveryId", d == null ? "" : String.valueOf(u.deliveryId), "name", s(d, "name"), "address", s(d, "address"),
                "latitude", s(d, "latitude"), "longitude", s(d, "longitude"), "districtName", s(dist, "name"));
    }

    private JsonObject reservation(Req r) {
        JsonObject c = one(reservations, r.user(), "reservationId", r.i("reservationId"), "预约");
        if (i(c, "payState") != 1) throw new Fail(REFUSED, "预约已支付");
        return c;
    }

    private Object payReservation(Req r, int payType) throws Exception {
        JsonObject c = reservation(r);
        c.addProperty("payType", payType);
        return payParams(payType, s(c, "tradeNo"), d(c, "price"), "预约厨师");
    }

    private Object deposit(Req r) throws Exception {
        User u = r.user();
        JsonObject a = need("deposits", "activityId", r.i("activityId"), "充值活动");
        String no = tradeNo();
        int payType = r.i("payType");
        JsonObject params = payParams(payType, no, d(a, "money"), "钱包充值");
        deposits.add(o("userId", u.id, "tradeNo", no, "payType", payType, "money", d(a, "money"), "addMoney", d(a, "addMoney"),
                "paid", false, "createTime", now()));
        return params;
    }

    private String captcha(String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        captchas.put(phone, code);
        System.out.println("captcha for " + phone + ": " + code);
        return code;
    }

    private void checkCaptcha(Req r) {
        if (!r.s("code").equals(captchas.get(r.s("phone")))) throw new Fail(CAPTCHA, "验证码错误");
        captchas.remove(r.s("phone"));
    }

    private void on(String path, Handler h) {
        routes.put(path, h);
    }

    private void routes() {
        on("index", r -> {
            List<JsonObject> tops = list("categories").stream().filter(c -> i(c, "pid") == 0).collect(Collectors.toList());
            List<JsonObject> blocks = new ArrayList<>(), cats = new ArrayList<>();
            for (JsonObject c : tops) {
                Set<Integer> subs = list("categories").stream().filter(x -> i(x, "pid") == i(c, "id")).map(x -> i(x, "id")).collect(Collectors.toSet());
                blocks.add(o("categoryId", i(c, "id"), "picture", s(c, "picture"), "goodsList", goods(g -> subs.contains(i(g, "categoryId")) && onSale(g))));
                cats.add(o("categoryId", i(c, "id"), "name", s(c, "name"), "thump", s(c, "thump")));
            }
            List<JsonObject> banners = list("banners").stream().map(b -> o("picture", s(b, "picture"), "activityUrl", "activity/" + i(b, "id")))
                    .collect(Collectors.toList());
            return o("bannerList", banners, "categoryList", cats, "categoryGoodsList", blocks,
                    "discountGoods", o("discountPic", s(seed, "discountPic"), "goodsList", goods(g -> i(g, "type") == 3)),
                    "preGoods", o("preSoldPic", s(seed, "preSoldPic"), "goodsList", goods(g -> i(g, "type") == 2 && onSale(g))));
        });
        on("goods/discountList", r -> goods(g -> i(g, "type") == 3));
        on("goods/preGoodsList", r -> goods(g -> i(g, "type") == 2 && onSale(g)));
        on("goods/keywordList", r -> StreamSupport.stream(seed.getAsJsonArray("keywords").spliterator(), false)
                .map(k -> o("name", k.getAsString())).collect(Collectors.toList()));
        on("goods/searchList", r -> goods(g -> s(g, "name").contains(r.s("goodsName").trim()) || s(g, "introduction").contains(r.s("goodsName").trim())));
        on("goodsCategory/list", r -> list("categories").stream().filter(c -> i(c, "pid") == r.i("pid"))
                .map(c -> o("id", i(c, "id"), "name", s(c, "name"), "pid", i(c, "pid"))).collect(Collectors.toList()));
        on("goods/list", r -> {
            String category = r.f.getOrDefault("categoryId", "");
            int pid = r.i("pid");
            Set<String> subs = list("categories").stream().filter(c -> pid == 0 || i(c, "pid") == pid).map(c -> s(c, "id")).collect(Collectors.toSet());
            return goods(g -> category.isEmpty() ? subs.contains(s(g, "categoryId")) : s(g, "categoryId").equals(category));
        });
        on("goods/detail", r -> {
            JsonObject g = need("goods", "id", r.i("goodsId"), "商品"), d = brief(g);
            User u = r.optUser();
            List<JsonObject> cs = comments.stream().filter(c -> i(c, "goodsId") == i(g, "id")).collect(Collectors.toList());
            for (String k : new String[]{"pictures", "detailPics", "detail", "specification", "stockNum", "isWeigh", "direction"}) d.add(k, g.get(k));
            return with(with(with(with(d, "takeDate", takeDate(g)), "isLike", u != null && u.favorites.contains(i(g, "id"))),
                    "goodsSum", u == null ? 0 : cartCount(u)), "commentList", cs);
        });

        on("sendCaptchaByRegister", r -> {
            if (userByPhone(r.s("phone")) != null) throw new Fail(CAPTCHA, "该手机号已注册");
            captcha(r.s("phone"));
            return null;
        });
        on("sendCaptchaByResetPassword", r -> {
            if (userByPhone(r.s("phone")) == null) throw new Fail(CAPTCHA, "该手机号未注册");
            captcha(r.s("phone"));
            return null;
        });
        on("register", r -> {
            if (userByPhone(r.s("phone")) != null) throw new Fail(REFUSED, "该手机号已注册");
            checkCaptcha(r);
            String pCode = r.s("pCode").trim();
            User inviter = users.stream().filter(x -> x.code.equals(pCode)).findFirst().orElse(null);
            if (inviter == null && !pCode.equals(s(seed, "invitationCode"))) throw new Fail(REFUSED, "邀请码无效");
            User u = new User();
            u.id = nextId++;
            u.phone = r.s("phone");
            u.password = r.s("password");
            u.code = String.valueOf(100000 + u.id);
            u.inviter = inviter;
            users.add(u);
            for (JsonObject t : list("coupons"))
                coupons.add(o("couponId", nextId++, "userId", u.id, "name", s(t, "name"), "money", d(t, "money"), "min", d(t, "min"),
                        "endTime", LocalDateTime.now().plusDays(i(t, "days")).format(TIME), "used", false));
            return o("id", u.id, "phone", u.phone);
        });
        on("resetPassword", r -> {
            User u = userByPhone(r.s("phone"));
            if (u == null) throw new Fail(REFUSED, "该手机号未注册");
            checkCaptcha(r);
            u.password = r.s("password");
            tokens.remove(u.token);
            return o("id", u.id, "phone", u.phone);
        });
        on("login", r -> {
            User u = userByPhone(r.s("phone"));
            if (u == null || !u.password.equals(r.s("password"))) throw new Fail(REFUSED, "手机号或密码错误");
            if (u.token != null) tokens.remove(u.token);
            u.token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(u.token, u);
            return loginData(u);
        });
        on("logout", r -> {
            User u = r.user();
            tokens.remove(u.token);
            u.token = null;
            return null;
        });

        on("cart/plus", r -> {
            User u = r.user();
            JsonObject g = need("goods", "id", r.i("goodsId"), "商品"), row = cartRow(u, i(g, "id"));
            int num = row == null ? 1 : i(row, "goodsNum") + 1;
            if (!onSale(g)) throw new Fail(REFUSED, "预售已结束");
            if (num > i(g, "stockNum")) throw new Fail(REFUSED, "库存不足");
            if (row == null) cart.add(o("id", nextId++, "userId", u.id, "goodsId", i(g, "id"), "goodsNum", 1));
            else row.addProperty("goodsNum", num);
            return null;
        });
        on("cart/minus", r -> {
            JsonObject row = one(cart, r.user(), "goodsId", r.i("goodsId"), "购物车商品");
            if (i(row, "goodsNum") <= 1) throw new Fail(REFUSED, "数量不能少于1");
            row.addProperty("goodsNum", i(row, "goodsNum") - 1);
            return null;
        });
        on("cart/remove", r -> {
            cart.remove(one(cart, r.user(), "id", r.i("id"), "购物车商品"));
            return null;
        });
        on("cart/goodsCount", r -> cartCount(r.user()));
        on("cart/list", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : mine(cart, r.user(), c -> true)) {
                JsonObject g = find("goods", "id", i(c, "goodsId"));
                rows.add(o("id", i(c, "id"), "goodsId", i(g, "id"), "name", s(g, "name"), "coverPic", s(g, "coverPic"),
                        "packPrice", d(g, "packPrice"), "unitPrice", d(g, "unitPrice"), "goodsNum", i(c, "goodsNum")));
            }
            if (rows.isEmpty()) throw new Fail(NOTHING, "购物车为空");
            return rows;
        });

        on("favorite/list", r -> {
            User u = r.user();
            return o("list", goods(g -> u.favorites.contains(i(g, "id"))));
        });
        on("favorite/add", r -> {
            r.user().favorites.add(i(need("goods", "id", r.i("goodsId"), "商品"), "id"));
            return null;
        });
        on("favorite/remove", r -> {
            r.user().favorites.remove(r.i("goodsId"));
            return null;
        });

        on("delivery/districtList", r -> list("districts"));
        on("delivery/list", r -> {
            String district = r.f.getOrDefault("districtId", "");
            double lat = r.num("latitude"), lng = r.num("longitude");
            List<JsonObject> points = new ArrayList<>();
            for (JsonObject d : list("deliveries")) {
                if (!district.isEmpty() && !s(d, "districtId").equals(district)) continue;
                double a = Math.toRadians(d(d, "latitude") - lat) / 2, b = Math.toRadians(d(d, "longitude") - lng) / 2;
                double km = lat == 0 && lng == 0 ? 0 : 12742 * Math.asin(Math.sqrt(Math.pow(Math.sin(a), 2)
                        + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(d(d, "latitude"))) * Math.pow(Math.sin(b), 2)));
                points.add(o("deliveryId", i(d, "deliveryId"), "name", s(d, "name"), "address", s(d, "address"), "tel", s(d, "tel"),
                        "latitude", s(d, "latitude"), "longitude", s(d, "longitude"), "distance", money(km)));
            }
            points.sort((x, y) -> Double.compare(d(x, "distance"), d(y, "distance")));
            return points;
        });
        on("delivery/choose", r -> {
            User u = r.user();
            u.deliveryId = i(need("deliveries", "deliveryId", r.i("deliveryId"), "取货点"), "deliveryId");
            return null;
        });
        on("delivery/detail", r -> need("deliveries", "deliveryId", r.i("deliveryId"), "取货点"));

        on("order/settlement", r -> {
            User u = r.user();
            return settle(u, items(cartRows(r, u)));
        });
        on("goods/settlement", r -> settle(r.user(), oneGoods(r)));
        on("order/pay", r -> {
            User u = r.user();
            List<JsonObject> rows = cartRows(r, u);
            Object reply = order(r, u, items(rows));
            cart.removeAll(rows);
            return reply;
        });
        on("goods/pay", r -> order(r, r.user(), oneGoods(r)));
        on("order/toPay", r -> pay(myOrder(r), r.i("payType"), r.user()));
        on("order/close", r -> {
            JsonObject o = myOrder(r);
            if (i(o, "payState") != 1) throw new Fail(REFUSED, "订单状态已变化");
            close(o);
            return null;
        });
        on("order/list", r -> {
            String state = r.f.getOrDefault("payState", "");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : mine(orders, r.user(), o -> i(o, "payState") != 2 && (state.isEmpty() || s(o, "payState").equals(state)))) {
                int num = 0;
                for (JsonElement e : o.getAsJsonArray("goodsList")) num += i(e.getAsJsonObject(), "goodsNum");
                list.add(0, with(o.deepCopy(), "num", num));
            }
            return list;
        });
        on("order/detail", r -> {
            JsonObject o = myOrder(r).deepCopy(), d = find("deliveries", "deliveryId", i(o, "deliveryId"));
            int num = 0;
            for (JsonElement e : o.getAsJsonArray("goodsList")) num += i(e.getAsJsonObject(), "goodsNum");
            long left = i(o, "payState") != 1 ? 0 : Duration.between(LocalDateTime.now(),
                    LocalDateTime.parse(s(o, "createTime"), TIME).plusMinutes(i(seed, "payMinutes"))).getSeconds();
            return with(with(with(with(o, "num", num), "remainingSecond", Math.max(0, left)), "address", s(d, "address")), "tel", s(d, "tel"));
        });
        on("order/takeList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : mine(orders, r.user(), o -> i(o, "payState") == 3))
                list.add(o("orderId", i(o, "orderId"), "outTradeNo", s(o, "outTradeNo"), "takeTime", s(o, "takeDate") + " " + s(o, "takeTime"),
                        "deliveryName", s(find("deliveries", "deliveryId", i(o, "deliveryId")), "name")));
            if (list.isEmpty()) throw new Fail(NOTHING, "暂无待取货订单");
            return list;
        });
        on("order/comment", r -> myOrder(r).get("goodsList"));
        on("order/commentSubmit", r -> {
            User u = r.user();
            JsonObject o = myOrder(r);
            if (i(o, "payState") != 4) throw new Fail(REFUSED, "该订单不能评价");
            JsonObject texts = JsonParser.parseString(r.s("jsonContent")).getAsJsonObject();
            for (String goodsId : texts.keySet())
                comments.add(o("goodsId", Integer.parseInt(goodsId), "avatar", u.avatar, "nickname", u.nickname.isEmpty() ? u.phone : u.nickname,
                        "createTime", now(), "content", texts.get(goodsId).getAsString()));
            o.addProperty("payState", 5);
            return null;
        });
        on("order/wallet/balance", r -> o("moneyNum", money(r.user().money)));
        on("coupon/list", r -> usableCoupons(r.user(), Double.MAX_VALUE));

        on("deposit/activityList", r -> list("deposits"));
        on("deposit/pay", this::deposit);
        on("deposit/list", r -> mine(deposits, r.user(), d -> d.get("paid").getAsBoolean()));
        on("refund/list", r -> mine(refunds, r.user(), x -> true));
        on("user/feeList", r -> mine(fees, r.user(), f -> i(f, "level") == r.i("level")));

        on("user/detail", r -> {
            User u = r.user();
            return o("avatar", u.avatar, "nickname", u.nickname, "phone", u.phone, "address", u.address, "sex", u.sex, "level", level(u),
                    "moneyNum", money(u.money), "couponCount", usableCoupons(u, Double.MAX_VALUE).size());
        });
        on("user/update", r -> {
            User u = r.user();
            if (r.f.containsKey("nickname")) u.nickname = r.s("nickname");
            if (r.f.containsKey("address")) u.address = r.s("address");
            if (r.f.containsKey("sex")) u.sex = r.i("sex");
            return null;
        });
        on("user/updateAvatar", r -> {
            User u = r.user();
            if (r.files.isEmpty()) throw new Fail(REFUSED, "请选择头像图片");
            String name = r.files.keySet().iterator().next(), path = "upload/" + u.id + "-" + (nextId++) + "-" + name;
            uploads.put(path, r.files.get(name));
            u.avatar = base + path;
            return null;
        });
        on("user/share", r -> {
            User u = r.user();
            return o("invitationCode", u.code, "url", base + "invite?code=" + u.code);
        });
        on("share", r -> {
            User u = r.optUser();
            return with(seed.getAsJsonObject("share").deepCopy(), "url", base + "invite" + (u == null ? "" : "?code=" + u.code));
        });

        on("message/list", r -> {
            User u = r.user();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : messages)
                if (i(m, "userId") == 0 || i(m, "userId") == u.id) list.add(0, with(m.deepCopy(), "status", u.readMessages.contains(i(m, "messageId")) ? 2 : 1));
            return list;
        });
        on("message/detail", r -> {
            User u = r.user();
            JsonObject m = messages.stream().filter(x -> i(x, "messageId") == r.i("messageId") && (i(x, "userId") == 0 || i(x, "userId") == u.id))
                    .findFirst().orElseThrow(() -> new Fail(REFUSED, "消息不存在"));
            u.readMessages.add(i(m, "messageId"));
            return m;
        });
        on("notice/list", r -> {
            User u = r.optUser();
            return list("notices").stream().map(n -> with(n.deepCopy(), "isRead", u != null && u.readNotices.contains(i(n, "noticeId")))).collect(Collectors.toList());
        });
        on("notice/detail", r -> {
            JsonObject n = need("notices", "noticeId", r.i("noticeId"), "通知");
            User u = r.optUser();
            if (u != null) u.readNotices.add(i(n, "noticeId"));
            return n;
        });
        on("message/isHas", r -> {
            User u = r.user();
            boolean has = messages.stream().anyMatch(m -> (i(m, "userId") == 0 || i(m, "userId") == u.id) && !u.readMessages.contains(i(m, "messageId")))
                    || list("notices").stream().anyMatch(n -> !u.readNotices.contains(i(n, "noticeId")));
            return o("isHas", has);
        });

        on("cook/list", r -> list("cooks"));
        on("cook/reservation", r -> {
            User u = r.user();
            JsonObject c = need("cooks", "cookId", r.i("cookId"), "厨师");
            if (r.s("address").trim().isEmpty()) throw new Fail(REFUSED, "请输入做菜地点");
            if (r.s("repastTime").compareTo(now()) < 0) throw new Fail(REFUSED, "所选时间应不小于当前时间");
            int id = nextId++;
            reservations.add(o("reservationId", id, "userId", u.id, "cookId", i(c, "cookId"), "level", s(c, "level"), "repastNum", s(c, "repastNum"),
                    "price", d(c, "price"), "repastTime", r.s("repastTime"), "address", r.s("address"), "createtime", now(), "payState", 1,
                    "tradeNo", tradeNo()));
            return o("reservationId", id);
        });
        on("cook/reservationList", r -> {
            List<JsonObject> list = new ArrayList<>(mine(reservations, r.user(), c -> true));
            Collections.reverse(list);
            return list;
        });
        on("cook/reservation/wallet", r -> {
            User u = r.user();
            JsonObject c = reservation(r);
            if (u.money < d(c, "price")) throw new Fail(REFUSED, "钱包余额不足");
            u.money -= d(c, "price");
            with(c, "payType", 1).addProperty("payState", 2);
            return null;
        });
        on("cook/reservation/weixin", r -> payReservation(r, 3));
        on("cook/reservation/alipay", r -> payReservation(r, 2));
        on("cookbook/list", r -> list("cookbooks").stream().map(c -> o("name", s(c, "name"), "introduction", s(c, "introduction"),
                "coverPic", s(c, "coverPic"), "cookbookUrl", "cookbook/" + i(c, "id"))).collect(Collectors.toList()));

        on("customer", r -> o("customerId", s(seed, "customerId")));
        on("setting/tel", r -> s(seed, "tel"));
        on("setting/about", r -> seed.get("about"));
    }
}
