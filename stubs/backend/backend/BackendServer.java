// Stand-in for the app's backend (http://www.api.example/ServiceTest/<Name>, https for Login, and /App/Pay),
// which can't be had. It answers every call of NetworkHelper from its own state, seeded from stubs/backend/seed.json.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer implements HttpHandler {
    private static final String SEED = "stubs/backend/seed.json";
    private static final String PIC = "stubs/backend/pic.png";
    private static final String HOST = "http://www.api.example";
    private static final int FIRST_CODE = 10000001;
    private static final String[] PERIOD_STATUS = {"", "进行中", "即将揭晓", "已揭晓"};
    private static final String[] PRIZE_STATUS = {"待确认收货地址", "待发货", "已发货", "已收货", "已完成"};

    private static BackendServer sInstance;

    private final HttpServer mServer;
    private ServerSocket mTunnel;
    private final Map<String, byte[]> mPics = new HashMap<>();
    private final Random mRandom = new Random();
    private JSONObject mDb;
    private long mNow;

    /** 失败应答：ack 与 msg */
    private static class Fail extends Exception {
        final int ack;

        Fail(int ack, String msg) {
            super(msg);
            this.ack = ack;
        }
    }

    private BackendServer(HttpServer server) {
        mServer = server;
    }

    /** Binds 127.0.0.1 once per JVM and routes every plain HTTP request of the app here as a proxy. */
    public static synchronized BackendServer start() {
        if (sInstance == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
                sInstance = new BackendServer(server);
                sInstance.reset();
                server.createContext("/", sInstance);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "backend");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                sInstance.startTls();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(sInstance.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(sInstance.mTunnel.getLocalPort()));
        return sInstance;
    }

    /**
     * The https side: a certificate for www.api.example made by keytool, which this JVM's https
     * clients trust, a TLS server with the same handler, and a proxy that tunnels CONNECT to it.
     */
    private void startTls() throws Exception {
        File store = File.createTempFile("backend", ".p12");
        store.delete();
        store.deleteOnExit();
        char[] pass = "backend".toCharArray();
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-keyalg", "RSA", "-alias", "backend", "-dname", "CN=www.api.example",
                "-ext", "SAN=dns:www.api.example", "-validity", "30", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "backend")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("backend", keys.getCertificate("backend"));
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext server = SSLContext.getInstance("TLS");
        server.init(kmf.getKeyManagers(), null, null);
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());

        HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(server));
        tls.createContext("/", this);
        tls.setExecutor(mServer.getExecutor());
        tls.start();
        int tlsPort = tls.getAddress().getPort();
        mTunnel = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            while (true) {
                Socket from = mTunnel.accept();
                daemon(() -> {
                    // reads the CONNECT request up to its blank line, then joins the two sockets
                    InputStream in = from.getInputStream();
                    for (int matched = 0; matched < 4; ) {
                        int b = in.read();
                        if (b < 0) {
                            from.close();
                            return;
                        }
                        matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
                    }
                    from.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(ISO_8859_1));
                    Socket to = new Socket("127.0.0.1", tlsPort);
                    daemon(() -> pump(to.getInputStream(), from));
                    pump(in, to);
                });
            }
        });
    }

    private interface Job {
        void run() throws Exception;
    }

    /** Runs job on the servers' daemon threads. */
    private void daemon(Job job) {
        mServer.getExecutor().execute(() -> {
            try {
                job.run();
            } catch (Exception ignored) {
                // a closed connection ends its job
            }
        });
    }

    /** Copies until the end of in, then closes the sending side of out. */
    private static void pump(InputStream in, Socket out) throws IOException {
        in.transferTo(out.getOutputStream());
        out.shutdownOutput();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The live state (seed tables plus tokens, codes, messages); callers hold no lock. */
    public synchronized JSONObject state() {
        return mDb;
    }

    /** Reloads the seed: relative seed times become absolute, purchases get their codes. */
    public synchronized void reset() {
        try {
            mDb = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), UTF_8));
            mPics.clear();
            mNow = System.currentTimeMillis();
            for (Iterator<String> t = mDb.keys(); t.hasNext(); ) {
                JSONArray table = mDb.optJSONArray(t.next());
                for (int i = 0; table != null && i < table.length(); i++) {
                    JSONObject o = table.optJSONObject(i);
                    for (Iterator<String> k = o == null ? Collections.emptyIterator() : o.keys(); k.hasNext(); ) {
                        String key = k.next();
                        if ((key.equals("time") || key.endsWith("_time")) && o.optLong(key) != 0) {
                            o.put(key, mNow + o.optLong(key) * 1000);
                        }
                    }
                }
            }
            Map<String, Integer> sold = new HashMap<>();
            for (JSONObject b : all("purchases")) {
                if (!b.has("id")) {
                    b.put("id", nid("purchases"));
                }
                b.put("first", sold.getOrDefault(s(b, "gid"), 0));
                sold.merge(s(b, "gid"), b.optInt("num"), Integer::sum);
            }
            settle();
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.startsWith("/pic/")) {
            byte[] pic;
            synchronized (this) {
                pic = mPics.get(path);
            }
            send(ex, "image/png", pic != null ? pic : Files.readAllBytes(Paths.get(PIC)));
            return;
        }
        String reply;
        try {
            JSONObject r = new JSONObject();
            try {
                r.put("ack", 1).put("msg", "").put("result", call(path.substring(path.lastIndexOf('/') + 1),
                        parse(ex.getRequestHeaders().getFirst("Content-Type"), body)));
            } catch (Fail f) {
                r.put("ack", f.ack).put("msg", f.getMessage()).put("result", "");
            } catch (Exception e) {
                e.printStackTrace();
                r.put("ack", 0).put("msg", String.valueOf(e)).put("result", "");
            }
            reply = r.toString();
        } catch (JSONException e) {
            reply = "{\"ack\":0,\"msg\":\"\",\"result\":\"\"}";
        }
        send(ex, "application/json; charset=utf-8", reply.getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** JSON body, multipart form (files under "_files" as {name, bytes} pairs) or nothing. */
    private static JSONObject parse(String type, byte[] body) throws JSONException {
        if (type == null || !type.startsWith("multipart/")) {
            String text = new String(body, UTF_8).trim();
            return text.startsWith("{") ? new JSONObject(text) : new JSONObject();
        }
        JSONObject p = new JSONObject();
        List<Object[]> files = new ArrayList<>();
        String boundary = "--" + type.replaceAll("(?i).*boundary=\"?([^\";]+).*", "$1");
        Pattern name = Pattern.compile("(?:^|[; ])name=\"([^\"]*)\"");
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = name.matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) {
                continue;
            }
            String data = part.substring(h + 4);
            byte[] bytes = (data.endsWith("\r\n") ? data.substring(0, data.length() - 2) : data).getBytes(ISO_8859_1);
            if (part.substring(0, h).contains("filename=")) {
                files.add(new Object[]{m.group(1), bytes});
            } else {
                p.put(m.group(1), new String(bytes, UTF_8));
            }
        }
        p.put("_files", files);
        return p;
    }

    @SuppressWarnings("unchecked")
    private static List<byte[]> files(JSONObject p, String prefix) {
        List<byte[]> list = new ArrayList<>();
        for (Object[] f : (List<Object[]>) p.opt("_files")) {
            if (((String) f[0]).startsWith(prefix)) {
                list.add((byte[]) f[1]);
            }
        }
        return list;
    }

    private synchronized Object call(String name, JSONObject p) throws Exception {
        mNow = System.currentTimeMillis();
        settle();
        JSONObject u;
        JSONObject per;
        switch (name) {
        case "Login": {
            String account = (s(p, "username").isEmpty() ? s(p, "account") : s(p, "username")).toLowerCase();
            u = find("users", "account", account);
            if (u == null || account.isEmpty() || !s(u, "password").equalsIgnoreCase(s(p, "password"))) {
                throw new Fail(0, "用户名或密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            mDb.getJSONObject("tokens").put(token, s(u, "id"));
            return obj("token", token, "vid", s(u, "id"));
        }
        case "GetPrdCatalogList":
            return mDb.getJSONArray("categories");
        case "GetRollAd":
            return mDb.getJSONArray("ads");
        case "GetHotKey":
            return mDb.getJSONArray("hot_keys");
        case "GetVersion":
            return mDb.getJSONObject("version");
        case "GetProductList": {
            int type = n(p, "type", 0);
            int sort = n(p, "sort_type", 1);
            String cat = s(p, "catalogid");
            String key = s(p, "key").trim().toLowerCase();
            List<JSONObject> list = select("periods", x -> {
                int st = status(x);
                JSONObject g = goods(x);
                return (type == 0 ? st == 1 : type == 1 ? st != 1 : st == 3)
                        && (cat.isEmpty() || cat.equals(s(g, "catalog")))
                        && (key.isEmpty() || s(g, "title").toLowerCase().contains(key));
            });
            // 1 人气（已售），2 最新（开始或开奖时间），3 进度，4 总需人次；均为降序
            list.sort(Comparator.comparingDouble(x -> -(sort == 2 ? Math.max(x.optLong("start_time"), x.optLong("open_time"))
                    : sort == 3 ? sold(x) / (double) goods(x).optInt("price")
                    : sort == 4 ? goods(x).optInt("price") : sold(x))));
            return page(details(list, null), p);
        }
        case "GetProductDetail":
            u = user(p, false);
            return detail(need("periods", "id", s(p, "ID"), "商品不存在"), u == null ? null : s(u, "id"));
        case "GetLuckList": {
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject x : byOpenTime(select("periods", x -> status(x) == 3))) {
                String nick = s(find("users", "id", s(x, "luck_vid")), "nick_name");
                list.add(obj("id", s(x, "id"), "nickname", nick, "nick_name", nick, "title", s(goods(x), "title")));
            }
            return page(list, p);
        }
        case "GetDuobaoRecord": {
            String gid = s(need("periods", "id", s(p, "id"), "商品不存在"), "id");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject b : byTime(select("purchases", b -> s(b, "gid").equals(gid)))) {
                JSONObject buyer = find("users", "id", s(b, "vid"));
                list.add(obj("vid", s(b, "vid"), "id", s(b, "id"), "account", s(buyer, "account"),
                        "nick_name", s(buyer, "nick_name"), "num", b.optInt("num"), "time", b.optLong("time"),
                        "place", s(buyer, "place"), "ip", s(buyer, "ip")));
            }
            return page(list, p);
        }
        case "GetVipAtricle": {
            String vid = s(p, "vid");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject a : byTime(select("basks", a -> vid.isEmpty() || vid.equals(s(a, "vid"))))) {
                per = find("periods", "id", s(a, "gid"));
                list.add(obj("luck_user", luckUser(per), "product", product(per), "vip_atricle_detial",
                        obj("id", s(a, "id"), "title", s(a, "title"), "content", s(a, "content"),
                                "pic_list", a.optJSONArray("pics"), "time", a.optLong("time"))));
            }
            return page(list, p);
        }
        case "SubmitOrder": {
            u = user(p, true);
            Map<JSONObject, Integer> order = new LinkedHashMap<>();
            for (String item : s(p, "info").split(";")) {
                String[] f = item.split(",");
                per = f.length == 2 ? find("periods", "id", f[0].trim()) : null;
                int num = f.length == 2 ? n(f[1], 0) : 0;
                if (per == null || num <= 0) {
                    throw new Fail(0, "订单信息有误");
                }
                order.merge(per, num, Integer::sum);
            }
            int total = 0;
            for (Map.Entry<JSONObject, Integer> e : order.entrySet()) {
                if (status(e.getKey()) != 1 || e.getValue() > goods(e.getKey()).optInt("price") - sold(e.getKey())) {
                    throw new Fail(0, s(goods(e.getKey()), "title") + " 剩余人次不足");
                }
                total += e.getValue();
            }
            if (total > u.optInt("amount")) {
                throw new Fail(0, "余额不足");
            }
            u.put("amount", u.optInt("amount") - total);
            JSONArray result = new JSONArray();
            for (Map.Entry<JSONObject, Integer> e : order.entrySet()) {
                result.put(buy(u, e.getKey(), e.getValue()));
            }
            return result;
        }
        case "ChangeVipInfo": {
            u = user(p, true);
            String value = s(p, "value").trim();
            if (n(p, "type", 0) == 1 && !value.isEmpty()) {
                u.put("nick_name", value);
            } else if (n(p, "type", 0) == 2) {
                String code = s(mDb.getJSONObject("codes"), value);
                if (value.isEmpty() || code.isEmpty() || !code.equals(s(p, "valid_code"))) {
                    throw new Fail(0, "验证码错误");
                }
                mDb.getJSONObject("codes").remove(value);
                u.put("mobile", value);
            } else {
                throw new Fail(0, "修改失败");
            }
            return "";
        }
        case "GetUserInfo": {
            String vid = !s(p, "vid").isEmpty() ? s(p, "vid") : !s(p, "id").isEmpty() ? s(p, "id") : s(p, "uid");
            u = need("users", "id", vid, "用户不存在");
            return obj("id", s(u, "id"), "account", s(u, "account"), "nick_name", s(u, "nick_name"),
                    "head_pic", s(u, "head_pic"), "amount", u.optInt("amount"), "mobile", s(u, "mobile"));
        }
        case "GetMyOrder": {
            String vid = s(who(p), "id");
            int type = n(p, "type", 1);
            List<JSONObject> mine = byTime(select("purchases", b -> s(b, "vid").equals(vid)));
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject b : mine) {
                per = find("periods", "id", s(b, "gid"));
                if (!list.contains(per) && (type == 1 || (type == 3) == (status(per) == 3))) {
                    list.add(per);
                }
            }
            return page(details(list, vid), p);
        }
        case "GetMyLuck": {
            String vid = s(who(p), "id");
            List<JSONObject> list = new ArrayList<>();
            for (JSONObject a : select("prizes", a -> s(a, "vid").equals(vid))) {
                list.add(find("periods", "id", s(a, "gid")));
            }
            return page(details(byOpenTime(list), vid), p);
        }
        case "GetMyLuckDetail": {
            u = user(p, true);
            JSONObject prize = find("prizes", "gid", s(p, "gid"));
            if (prize == null || !s(prize, "vid").equals(s(u, "id"))) {
                throw new Fail(0, "没有该中奖记录");
            }
            per = find("periods", "id", s(prize, "gid"));
            JSONObject detail = new JSONObject(prize.toString()).put("status_name", PRIZE_STATUS[prize.optInt("status")]);
            return obj("product", product(per), "prd_luck_detail", detail, "cur_user", curUser(per, s(u, "id")));
        }
        case "GetCharge": {
            String vid = s(user(p, true), "id");
            return page(byTime(select("recharges", r -> s(r, "vid").equals(vid))), p);
        }
        case "GetAddressList": {
            String vid = s(user(p, true), "id");
            List<JSONObject> list = select("addresses", a -> s(a, "vid").equals(vid));
            list.sort(Comparator.comparingInt(a -> -a.optInt("is_default")));
            return page(list, p);
        }
        case "SaveAddress": {
            u = user(p, true);
            String vid = s(u, "id");
            JSONObject a = s(p, "id").isEmpty() ? add("addresses", obj("id", nid("addresses"), "vid", vid))
                    : find("addresses", "id", s(p, "id"));
            if (a == null || !s(a, "vid").equals(vid)) {
                throw new Fail(0, "地址不存在");
            }
            for (String k : new String[]{"name", "mobile", "province", "city", "region", "address", "alipay_account",
                    "area", "area_id", "city_id", "region_id"}) {
                a.put(k, s(p, k));
            }
            List<JSONObject> own = select("addresses", x -> s(x, "vid").equals(vid));
            boolean isDefault = n(p, "is_default", 0) == 1 || own.stream().noneMatch(x -> x != a && x.optInt("is_default") == 1);
            for (JSONObject x : own) {
                x.put("is_default", x == a ? (isDefault ? 1 : 0) : isDefault ? 0 : x.optInt("is_default"));
            }
            return "";
        }
        case "DeleteAddress": {
            String vid = s(user(p, true), "id");
            JSONObject a = find("addresses", "id", s(p, "id"));
            if (a == null || !s(a, "vid").equals(vid)) {
                throw new Fail(0, "地址不存在");
            }
            JSONArray table = mDb.getJSONArray("addresses");
            for (int i = 0; i < table.length(); i++) {
                if (table.get(i) == a) {
                    table.remove(i);
                }
            }
            List<JSONObject> own = select("addresses", x -> s(x, "vid").equals(vid));
            if (a.optInt("is_default") == 1 && !own.isEmpty()) {
                own.get(0).put("is_default", 1);
            }
            return "";
        }
        case "GetGameHistory": {
            String pid = s(need("periods", "id", s(p, "id"), "商品不存在"), "pid");
            List<JSONObject> list = select("periods", x -> s(x, "pid").equals(pid) && status(x) == 3);
            list.sort(Comparator.comparingInt(x -> -x.optInt("period")));
            return page(details(list, null), p);
        }
        case "GetBuyList": {
            String vid = s(who(p), "id");
            per = need("periods", "id", s(p, "id"), "商品不存在");
            List<JSONObject> list = new ArrayList<>();
            int total = 0;
            for (JSONObject b : byTime(buys(per, vid))) {
                list.add(obj("id", s(b, "id"), "time", b.optLong("time"), "num", b.optInt("num")));
                total += b.optInt("num");
            }
            return obj("product", product(per), "total_num", total, "pager_info", page(list, p));
        }
        case "GetBuyDetail": {
            String vid = s(who(p), "id");
            per = need("periods", "id", s(p, "gid"), "商品不存在");
            List<String> codes = new ArrayList<>();
            for (JSONObject b : buys(per, vid)) {
                if (s(p, "id").isEmpty() || s(p, "id").equals(s(b, "id"))) {
                    codes.addAll(codes(b));
                }
            }
            return obj("product", product(per), "total_num", codes.size(), "pager_info", page(codes, p));
        }
        case "ConfirmLuck":
        case "ConfirmDelivery": {
            u = user(p, true);
            boolean luck = name.equals("ConfirmLuck");
            JSONObject prize = find("prizes", "id", s(p, "id"));
            if (prize == null || !s(prize, "vid").equals(s(u, "id")) || prize.optInt("status") != (luck ? 0 : 2)) {
                throw new Fail(0, "订单状态不正确");
            }
            if (luck) {
                prize.put("status", 1).put("confirm_time", mNow).put("name", s(p, "name")).put("mobile", s(p, "mobile"))
                        .put("address", s(p, "province") + s(p, "city") + s(p, "region") + s(p, "address"));
            } else {
                prize.put("status", 3).put("delivery_time", mNow);
            }
            return "";
        }
        case "GetUserNoticeTag":
            return user(p, true).optInt("notice") == 1 ? "1" : "0";
        case "SendMessage": {
            u = user(p, true);
            String message = s(p, "message").isEmpty() ? s(p, "content") : s(p, "message");
            if (message.trim().isEmpty()) {
                throw new Fail(0, "内容不能为空");
            }
            mDb.getJSONArray("messages").put(obj("vid", s(u, "id"), "message", message, "time", mNow));
            return "true";
        }
        case "SendValidCode": {
            user(p, true);
            if (s(p, "mobile").isEmpty()) {
                throw new Fail(0, "手机号码不能为空");
            }
            mDb.getJSONObject("codes").put(s(p, "mobile"), String.format("%06d", mRandom.nextInt(1000000)));
            return "true";
        }
        case "UploadHeadImg": {
            u = user(p, true);
            List<byte[]> img = files(p, "img");
            if (img.isEmpty()) {
                throw new Fail(0, "没有图片");
            }
            String path = "/pic/head_" + s(u, "id") + "_" + mNow + ".png";
            mPics.put(path, img.get(0));
            u.put("head_pic", HOST + path);
            return "";
        }
        case "SaveUserArticle": {
            u = user(p, true);
            JSONObject prize = find("prizes", "gid", s(p, "gid"));
            if (prize == null || !s(prize, "vid").equals(s(u, "id")) || prize.optInt("status") != 3) {
                throw new Fail(0, "该奖品不能晒单");
            }
            if (s(p, "content").trim().isEmpty()) {
                throw new Fail(0, "内容不能为空");
            }
            String id = nid("basks");
            JSONArray pics = new JSONArray();
            for (byte[] pic : files(p, "pics")) {
                String path = "/pic/bask_" + id + "_" + pics.length() + ".png";
                mPics.put(path, pic);
                pics.put(HOST + path);
            }
            per = find("periods", "id", s(prize, "gid"));
            add("basks", obj("id", id, "vid", s(u, "id"), "gid", s(per, "id"), "title", s(goods(per), "title"),
                    "content", s(p, "content").trim(), "pics", pics, "time", mNow));
            prize.put("status", 4).put("end_time", mNow);
            return "";
        }
        case "Pay": {
            u = user(p, true);
            int money = n(p, "money", n(p, "amount", 0));
            if (money <= 0) {
                throw new Fail(0, "充值金额不正确");
            }
            String typeName = mDb.getJSONObject("pay_types").optString(s(p, "type"), "在线支付");
            add("recharges", obj("id", nid("recharges"), "vid", s(u, "id"), "title", "账户充值", "time", mNow, "status", 0,
                    "status_name", "未支付", "type", n(p, "type", 0), "type_name", typeName, "amount", money));
            return "";
        }
        default:
            throw new Fail(0, "unknown call " + name);
        }
    }

    // ---- 夺宝 ----

    /**
     * Records a purchase of num person-times; a sold-out period starts its draw and the next period opens.
     * The reply lists only the first 10 codes; the app's "更多" fetches them all.
     */
    private JSONObject buy(JSONObject u, JSONObject per, int num) throws JSONException {
        int sold = sold(per);
        JSONObject b = add("purchases", obj("id", nid("purchases"), "gid", s(per, "id"), "vid", s(u, "id"),
                "num", num, "time", mNow, "first", sold));
        if (sold + num == goods(per).optInt("price")) {
            per.put("open_time", mNow + mDb.optLong("draw_seconds") * 1000);
            add("periods", obj("id", nid("periods"), "pid", s(per, "pid"), "period", per.optInt("period") + 1,
                    "start_time", mNow, "open_time", 0));
        }
        return obj("id", s(per, "id"), "period", per.optInt("period"), "title", s(goods(per), "title"), "num", num,
                "luck_codes", new JSONArray(codes(b).subList(0, Math.min(num, 10))));
    }

    /** Draws every sold-out period whose open time has passed. */
    private void settle() throws JSONException {
        for (JSONObject per : select("periods", x -> status(x) == 2 && x.optLong("open_time") <= mNow)) {
            List<JSONObject> buys = buys(per, null);
            long sum = 0;
            for (JSONObject b : buys) {
                sum += b.optLong("time");
            }
            if (s(per, "luck_number").isEmpty()) {
                per.put("luck_number", String.valueOf(FIRST_CODE + sum % goods(per).optInt("price")));
            }
            int code = Integer.parseInt(s(per, "luck_number")) - FIRST_CODE;
            for (JSONObject b : buys) {
                if (code >= b.optInt("first") && code < b.optInt("first") + b.optInt("num")) {
                    per.put("luck_vid", s(b, "vid")).put("luck_buy_id", s(b, "id"));
                }
            }
            JSONObject prize = find("prizes", "gid", s(per, "id"));
            if (prize == null) {
                add("prizes", obj("id", nid("prizes"), "gid", s(per, "id"), "vid", s(per, "luck_vid"), "status", 0,
                        "add_time", per.optLong("open_time")));
            }
        }
    }

    private int status(JSONObject per) {
        return sold(per) < goods(per).optInt("price") ? 1 : s(per, "luck_vid").isEmpty() ? 2 : 3;
    }

    private JSONObject goods(JSONObject per) {
        return find("products", "id", s(per, "pid"));
    }

    private JSONObject current(JSONObject per) {
        JSONObject cur = per;
        for (JSONObject x : select("periods", x -> s(x, "pid").equals(s(per, "pid")))) {
            cur = x.optInt("period") > cur.optInt("period") ? x : cur;
        }
        return cur;
    }

    private int sold(JSONObject per) {
        int sold = 0;
        for (JSONObject b : buys(per, null)) {
            sold += b.optInt("num");
        }
        return sold;
    }

    /** Purchases of a period, of one user or (vid null) of all. */
    private List<JSONObject> buys(JSONObject per, String vid) {
        return select("purchases", b -> s(b, "gid").equals(s(per, "id")) && (vid == null || s(b, "vid").equals(vid)));
    }

    private static List<String> codes(JSONObject b) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < b.optInt("num"); i++) {
            codes.add(String.valueOf(FIRST_CODE + b.optInt("first") + i));
        }
        return codes;
    }

    /** The wire Product of a period. */
    private JSONObject product(JSONObject per) throws JSONException {
        JSONObject g = goods(per);
        JSONObject cur = current(per);
        int price = g.optInt("price");
        int sold = sold(per);
        int status = status(per);
        JSONObject prize = status == 3 ? find("prizes", "gid", s(per, "id")) : null;
        JSONArray pics = g.optJSONArray("pics");
        return obj("id", s(per, "id"), "period", per.optInt("period"), "title", s(g, "title"), "sub_title", s(g, "sub_title"),
                "pic", pics.optString(0), "pic_list", pics, "progress", sold / (double) price,
                "unit_price", g.optInt("unit_price"), "price", price, "blance", price - sold, "status", status,
                "status_name", PERIOD_STATUS[status], "start_time", per.optLong("start_time"),
                "open_time", per.optLong("open_time"),
                "time_out", status == 2 ? Math.max(0, (per.optLong("open_time") - mNow + 999) / 1000) : 0,
                "luck_number", status == 3 ? s(per, "luck_number") : "",
                "luck_order_status", prize == null ? 0 : prize.optInt("status"),
                "luck_order_status_name", prize == null ? "" : PRIZE_STATUS[prize.optInt("status")],
                "cur_id", s(cur, "id"), "cur_period", cur.optInt("period"), "cur_status", status(cur));
    }

    private JSONObject luckUser(JSONObject per) throws JSONException {
        JSONObject u = find("users", "id", s(per, "luck_vid"));
        JSONObject b = find("purchases", "id", s(per, "luck_buy_id"));
        int num = 0;
        for (JSONObject x : buys(per, s(u, "id"))) {
            num += x.optInt("num");
        }
        return obj("gid", s(per, "id"), "id", s(u, "id"), "account", s(u, "account"), "nickname", s(u, "nick_name"),
                "num", num, "luck_buy_id", s(b, "id"), "luck_codes", new JSONArray(codes(b)), "time", b.optLong("time"),
                "place", s(u, "place"), "ip", s(u, "ip"), "head_pic", s(u, "head_pic"));
    }

    private JSONObject curUser(JSONObject per, String vid) throws JSONException {
        List<String> codes = new ArrayList<>();
        for (JSONObject b : buys(per, vid)) {
            codes.addAll(codes(b));
        }
        return obj("id", vid, "count", codes.size(), "luck_number", new JSONArray(codes));
    }

    /** ProductDetail item: product, luck_user once drawn, cur_user when a user is known. */
    private JSONObject detail(JSONObject per, String vid) throws JSONException {
        JSONObject o = obj("product", product(per));
        if (status(per) == 3) {
            o.put("luck_user", luckUser(per));
        }
        return vid == null ? o : o.put("cur_user", curUser(per, vid));
    }

    private List<JSONObject> details(List<JSONObject> periods, String vid) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject per : periods) {
            list.add(detail(per, vid));
        }
        return list;
    }

    // ---- 用户 ----

    /** The token's user: null for a public call without one; ack 0 if a private call has none, ack -1 if unknown. */
    private JSONObject user(JSONObject p, boolean required) throws Fail {
        String token = s(p, "token");
        JSONObject u = token.isEmpty() ? null : find("users", "id", s(mDb.optJSONObject("tokens"), token));
        if (u == null && required) {
            throw token.isEmpty() ? new Fail(0, "请先登录") : new Fail(-1, "登录已过期，请重新登录");
        }
        return u;
    }

    /** The user named by vid, else the token's user. */
    private JSONObject who(JSONObject p) throws Fail {
        return s(p, "vid").isEmpty() ? user(p, true) : need("users", "id", s(p, "vid"), "用户不存在");
    }

    // ---- 表与参数 ----

    private List<JSONObject> all(String table) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray array = mDb.optJSONArray(table);
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    private List<JSONObject> select(String table, Predicate<JSONObject> filter) {
        List<JSONObject> list = all(table);
        list.removeIf(filter.negate());
        return list;
    }

    private JSONObject find(String table, String key, String value) {
        List<JSONObject> list = select(table, o -> s(o, key).equals(value));
        return list.isEmpty() ? null : list.get(0);
    }

    private JSONObject need(String table, String key, String value, String msg) throws Fail {
        JSONObject o = value.isEmpty() ? null : find(table, key, value);
        if (o == null) {
            throw new Fail(0, msg);
        }
        return o;
    }

    private JSONObject add(String table, JSONObject o) throws JSONException {
        mDb.getJSONArray(table).put(o);
        return o;
    }

    private String nid(String table) {
        int max = 0;
        for (JSONObject o : all(table)) {
            max = Math.max(max, n(s(o, "id"), 0));
        }
        return String.valueOf(max + 1);
    }

    private static List<JSONObject> byTime(List<JSONObject> list) {
        list.sort(Comparator.comparingLong(o -> -o.optLong("time")));
        return list;
    }

    private static List<JSONObject> byOpenTime(List<JSONObject> list) {
        list.sort(Comparator.comparingLong(o -> -o.optLong("open_time")));
        return list;
    }

    /** List wrapper of one page; page_index 0 counts as 1, an index past the end gives an empty list. */
    private static JSONObject page(List<?> items, JSONObject p) throws JSONException {
        int size = Math.max(1, n(p, "page_size", 10));
        int index = Math.max(1, n(p, "page_index", 1));
        long from = Math.min((long) (index - 1) * size, items.size());
        int to = (int) Math.min(from + size, items.size());
        return obj("total", items.size(), "page_count", (int) ((items.size() + (long) size - 1) / size),
                "current_page", index, "page_size", size, "list", new JSONArray(items.subList((int) from, to)));
    }

    private static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    /** A string value; JSON null and absent both give "". */
    private static String s(JSONObject o, String key) {
        return o == null || o.isNull(key) ? "" : o.optString(key);
    }

    private static int n(JSONObject o, String key, int def) {
        return n(s(o, key), def);
    }

    private static int n(String text, int def) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
