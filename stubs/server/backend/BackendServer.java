// Stand-in for the app's HTTP backend (RpcApi, BaasRpcApi and the STS token endpoint), which is not
// served: a small server on this machine (JDK com.sun.net.httpserver) that keeps its data in
// memory, answers in the shapes the app's converter and models read ({"data":..} or
// {"error":{"code","message"}}), issues a JWT at login that later calls must carry, and checks the
// signature of each signed request with the key from the same setting as the native-library
// stand-in (system property hdteach.keyFile, see stubs/native).
// In tests: String url = new BackendServer().start(0); System.setProperty("hdteach.serviceUrl", url);
// Standalone: java -cp <classes>:fastjson.jar -Dhdteach.keyFile=FILE backend.BackendServer PORT
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Serves two APIs on one loopback HttpServer. handle first lets handleOss take the /hdteach/
 * paths, then serves /static/ files and the Weex page table, and sends every other path through
 * checkSign and answer. These run under the server's monitor, so the maps and nextId change one
 * request at a time. Login finds or creates a user by mobile and issues an HS256 JWT signed with a
 * random secret made per instance, so tokens do not outlive the instance; user() later checks that
 * JWT's signature and expiry. assume-role-for-fe issues credentials into ossCredentials, which
 * checkOssSign then requires for each PUT. start must run before any request, as it sets the
 * baseUrl that answers use and adds the Hangzhou banner and the app package.
 */
public class BackendServer {

    /** A city the service runs in; lat/lng in 1e-6 degrees, as the app sends them. */
    public static class City {
        public final String id;
        public final String name;
        public final int lat;
        public final int lng;

        City(String id, String name, int lat, int lng) {
            this.id = id;
            this.name = name;
            this.lat = lat;
            this.lng = lng;
        }
    }

    static class User {
        String id;
        String mobile;
        String name;
        int gender;
        String childBirthDay;
        int[] interests;
        boolean vipToastRead;
    }

    static class Failure extends Exception {
        final int status;
        final String code;

        Failure(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public final List<City> cities = new ArrayList<>();
    /** cityId -> banners ({id, imageUri, redirectUri, locationType}). */
    public final Map<String, List<JSONObject>> banners = new HashMap<>();
    /** appVersion|channel|subChannel -> audit result (1 = in audit). */
    public final Map<String, Integer> audits = new HashMap<>();
    public final Map<String, String> captchas = new HashMap<>();
    public final Map<String, User> users = new HashMap<>();
    /** push client id -> "visitor" or the user id it is bound to. */
    public final Map<String, String> clientBindings = new HashMap<>();
    /** notify record id -> user id ("" for a visitor) that read it. */
    public final Map<String, String> readNotifies = new HashMap<>();

    public String latestAppVersion = "1.0.0";
    /**
     * For clients older than latestAppVersion (others get 0, no update): 2 update offered, 1 or 4
     * update required, 3 patch.
     */
    public int latestUpdateType = 2;
    public String latestAppInfo = "修复已知问题";
    public String latestWeexVersion = "1.0.0";
    /**
     * The Weex page table (weex_config "js_list") by page: {page, version, jsSwitch, name,
     * htmlUrl}; each answer adds the row's bundle address and the md5 of its bundle.
     */
    public final Map<String, JSONObject> weexPages = new LinkedHashMap<>();
    /**
     * Static files by path under static/: the pages' bundles (weex/PAGE), the app package
     * (app-VERSION.apk); other paths are a PNG.
     */
    public final Map<String, byte[]> staticFiles = new HashMap<>();

    private final SecureRandom random = new SecureRandom();
    private final byte[] jwtSecret = new byte[32];
    private HttpServer server;
    private String baseUrl;
    private int nextId = 1000;

    public BackendServer() {
        random.nextBytes(jwtSecret);
        cities.add(new City("330100", "杭州市", 30274084, 120155070));
        cities.add(new City("310100", "上海市", 31230416, 121473701));
        cities.add(new City("110100", "北京市", 39904211, 116407395));
        for (String page : new String[]{"home/index.js", "learning/index.js", "my/index.js", "credit/index.js", "guide/index.js"}) {
            JSONObject row = new JSONObject(true);
            row.put("page", page);
            row.put("version", latestWeexVersion);
            row.put("jsSwitch", 1);
            weexPages.put(page, row);
            staticFiles.put("weex/" + page, ("// { \"framework\": \"Vue\" }\n"
                    + "new Vue({ el: '#root', render: function (h) { return h('text', '" + page + "'); } });\n")
                    .getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Starts on the loopback port (0 = any free port) and returns the base URL, ending in "/". */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        List<JSONObject> hangzhou = new ArrayList<>();
        hangzhou.add(banner(1, baseUrl + "static/advert.png", baseUrl + "h5/advert", 1));
        banners.put("330100", hangzhou);
        staticFiles.put("app-" + latestAppVersion + ".apk", appPackage(latestAppVersion));
        return baseUrl;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public JSONObject banner(int id, String imageUri, String redirectUri, int locationType) {
        JSONObject banner = new JSONObject(true);
        banner.put("id", id);
        banner.put("imageUri", imageUri);
        banner.put("redirectUri", redirectUri);
        banner.put("locationType", locationType);
        return banner;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8899;
        System.out.println("backend stand-in at " + new BackendServer().start(port));
    }

    // OSS stand-in: the object storage that OssUploadClient uploads to, on the same port (the
    // build's setting hdteach.ossEndpoint points the OSS client here). Path-style requests
    // /BUCKET/KEY: a PUT is stored once its V1 header signature verifies with STS credentials
    // issued by assume-role-for-fe; GET serves the object back (the bucket is public-read).
    public static final String OSS_BUCKET = "hdteach";
    /** STS credentials issued by assume-role-for-fe, by access key id. */
    public final Map<String, JSONObject> ossCredentials = new HashMap<>();
    /** The bucket's objects by key. */
    public final Map<String, byte[]> ossObjects = new HashMap<>();

    private boolean handleOss(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith("/" + OSS_BUCKET + "/")) {
            return false;
        }
        String key = path.substring(OSS_BUCKET.length() + 2);
        String requestId = hex(12);
        int status = 200;
        byte[] out;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            if ("PUT".equals(exchange.getRequestMethod())) {
                checkOssSign(exchange, "/" + OSS_BUCKET + "/" + key);
                byte[] md5 = MessageDigest.getInstance("MD5").digest(body);
                String given = exchange.getRequestHeaders().getFirst("Content-MD5");
                if (given != null && !given.equals(Base64.getEncoder().encodeToString(md5))) {
                    throw new Failure(400, "InvalidDigest", "The Content-MD5 you specified was invalid.");
                }
                synchronized (this) {
                    ossObjects.put(key, body);
                }
                exchange.getResponseHeaders().set("ETag", String.format("\"%032X\"", new java.math.BigInteger(1, md5)));
                out = new byte[0];
            } else if ("GET".equals(exchange.getRequestMethod())) {
                synchronized (this) {
                    out = ossObjects.get(key);
                }
                if (out == null) {
                    throw new Failure(404, "NoSuchKey", "The specified key does not exist.");
                }
                // Objects are always served as application/octet-stream, since the Content-Type
                // given at PUT is not kept. OSS answers with the type stored at upload.
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            } else {
                // HEAD, DELETE and multipart uploads, which OSS supports, all get this 405.
                throw new Failure(405, "MethodNotAllowed", "The specified method is not allowed.");
            }
        } catch (Exception e) {
            Failure f = e instanceof Failure ? (Failure) e : new Failure(500, "InternalError", String.valueOf(e));
            status = f.status;
            out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + f.code + "</Code><Message>"
                    + f.getMessage() + "</Message><RequestId>" + requestId + "</RequestId></Error>").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/xml");
        }
        exchange.getResponseHeaders().set("x-oss-request-id", requestId);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
        return true;
    }

    /**
     * OSS's V1 header signature: "OSS " + AccessKeyId + ":" + base64(hmac-sha1(AccessKeySecret,
     * VERB \n Content-MD5 \n Content-Type \n Date \n x-oss-* headers (lower case, sorted,
     * "name:value\n") + /BUCKET/KEY)), with the STS security token in x-oss-security-token.
     */
    private void checkOssSign(HttpExchange exchange, String resource) throws Exception {
        com.sun.net.httpserver.Headers headers = exchange.getRequestHeaders();
        String auth = String.valueOf(headers.getFirst("Authorization"));
        int colon = auth.lastIndexOf(':');
        JSONObject sts;
        synchronized (this) {
            sts = auth.startsWith("OSS ") && colon > 4 ? ossCredentials.get(auth.substring(4, colon)) : null;
        }
        if (sts == null) {
            throw new Failure(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.");
        }
        // Neither the expiration issued with these credentials nor the age of the Date header is
        // checked. OSS rejects expired STS tokens and requests whose Date is too far from its
        // clock.
        if (!sts.getString("securityToken").equals(headers.getFirst("x-oss-security-token"))) {
            throw new Failure(403, "InvalidSecurityToken", "The security token you provided is invalid.");
        }
        TreeMap<String, String> ossHeaders = new TreeMap<>();
        for (Map.Entry<String, List<String>> header : headers.entrySet()) {
            if (header.getKey().toLowerCase().startsWith("x-oss-")) {
                ossHeaders.put(header.getKey().toLowerCase(), header.getValue().get(0).trim());
            }
        }
        StringBuilder text = new StringBuilder(exchange.getRequestMethod()).append('\n');
        for (String name : new String[]{"Content-MD5", "Content-Type", "Date"}) {
            text.append(headers.getFirst(name) == null ? "" : headers.getFirst(name)).append('\n');
        }
        for (Map.Entry<String, String> header : ossHeaders.entrySet()) {
            text.append(header.getKey()).append(':').append(header.getValue()).append('\n');
        }
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(sts.getString("accessKeySecret").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(text.append(resource).toString().getBytes(StandardCharsets.UTF_8)));
        if (!expected.equals(auth.substring(colon + 1))) {
            throw new Failure(403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.");
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        if (handleOss(exchange)) {
            return;
        }
        int status = 200;
        byte[] out;
        String contentType = "application/json; charset=UTF-8";
        try {
            String path = exchange.getRequestURI().getPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            byte[] bodyBytes = readAll(exchange.getRequestBody());
            String body = new String(bodyBytes, StandardCharsets.UTF_8);
            if (path.startsWith("/static/weex_config")) {
                synchronized (this) {
                    out = weexConfig().toJSONString().getBytes(StandardCharsets.UTF_8);
                }
            } else if (path.startsWith("/static/")) {
                byte[] file;
                synchronized (this) {
                    file = staticFiles.get(path.substring("/static/".length()));
                }
                if (file != null) {
                    out = file;
                    contentType = path.endsWith(".js") ? "application/javascript; charset=UTF-8"
                            : path.endsWith(".apk") ? "application/octet-stream" : contentType;
                } else if (path.endsWith(".js") || path.endsWith(".json") || path.startsWith("/static/app-")) {
                    throw new Failure(404, "404", "文件不存在");
                } else {
                    out = image();
                    contentType = "image/png";
                }
            } else {
                String salt = bearer(exchange);
                if (!"NORMAL".equals(exchange.getRequestHeaders().getFirst("REQUEST_TYPE"))) {
                    checkSign(exchange.getRequestMethod(), rawQuery, body, salt == null ? "" : salt);
                }
                Map<String, String> query = parseQuery(rawQuery);
                JSONObject request = body.isEmpty() ? new JSONObject() : JSON.parseObject(body);
                Object data;
                synchronized (this) {
                    data = answer(path, query, request, salt);
                }
                JSONObject reply = new JSONObject(true);
                reply.put("data", data);
                out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Failure f) {
            status = f.status;
            JSONObject error = new JSONObject(true);
            error.put("code", f.code);
            error.put("message", f.getMessage());
            JSONObject reply = new JSONObject();
            reply.put("error", error);
            out = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            out = ("{\"error\":{\"code\":\"500\",\"message\":\"服务器异常\"}}").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Object answer(String path, Map<String, String> q, JSONObject body, String jwt) throws Failure {
        switch (path) {
            case "/api/v1/customer/get-captcha": {
                String mobile = required(q, "mobile");
                String code = String.format("%06d", random.nextInt(1000000));
                captchas.put(mobile, code);
                System.out.println("backend stand-in: captcha for " + mobile + " is " + code);
                return success("验证码已发送");
            }
            case "/api/v1/customer/login":
                return login(body);
            case "/api/v1/avm/check-version-update-info":
                return checkUpdate(q);
            case "/api/v1/banner/find-banners": {
                int locationType = parseInt(q.get("locationType"), 0);
                JSONObject result = new JSONObject();
                JSONArray list = new JSONArray();
                for (JSONObject banner : banners.getOrDefault(q.get("cityId"), new ArrayList<>())) {
                    if (banner.getIntValue("locationType") == locationType) {
                        list.add(banner);
                    }
                }
                result.put("bannersDisplayDto", list);
                return result;
            }
            case "/api/v1/city/get-city":
                return city(q);
            case "/api/v1/config/find-scan-biz-text": {
                int type = parseInt(q.get("type"), 0);
                JSONObject result = new JSONObject();
                result.put("scanBizText", type == 2 ? "扫描课程二维码，即可加入课程" : "扫描二维码");
                return result;
            }
            case "/api/v1/course-order/scan-course-order": {
                user(jwt);
                JSONObject result = new JSONObject();
                result.put("status", 0);
                result.put("warnText", "未找到该课程订单");
                return result;
            }
            case "/api/v1/config/get-app-config": {
                JSONObject config = new JSONObject();
                if (parseInt(q.get("type"), 0) == 1) {
                    config.put("tuitionReimbursementUrl", baseUrl + "h5/tuition");
                    config.put("literallyChangeUrl", baseUrl + "h5/change");
                    config.put("literallyChangeMoreUrl", baseUrl + "h5/change-more");
                }
                JSONObject result = new JSONObject();
                result.put("activeConfig", config);
                return result;
            }
            case "/api/v1/avm/check-audit-app-version": {
                String key = q.get("appVersion") + "|" + q.get("channel") + "|" + q.get("subChannel");
                JSONObject result = new JSONObject();
                result.put("result", audits.getOrDefault(key, 0));
                return result;
            }
            case "/api/v1/customer/update-customer-interest-infos": {
                User user = user(jwt);
                user.childBirthDay = body.getString("childBirthDay");
                if (body.containsKey("name")) {
                    user.name = body.getString("name");
                }
                if (body.getIntValue("gender") > 0) {
                    user.gender = body.getIntValue("gender");
                }
                JSONArray ids = body.getJSONArray("interestCategoryIds");
                if (ids != null) {
                    user.interests = ids.toJavaObject(int[].class);
                }
                return success("保存成功");
            }
            case "/api/v1/base/mapping-for-visitor":
                clientBindings.put(required(body, "clientId"), "visitor");
                return success("绑定成功");
            case "/api/v1/base/mapping-for-user":
                clientBindings.put(required(body, "clientId"), user(jwt).id);
                return success("绑定成功");
            case "/api/v1/notify/read-notify-record": {
                User user = jwt == null ? null : user(jwt);
                readNotifies.put(required(body, "notifyRecordId"), user == null ? "" : user.id);
                return success("已读");
            }
            case "/api/v1/customer/set-vip-read":
                user(jwt).vipToastRead = true;
                return success("已读");
            case "/api/v1/base-service/sts/assume-role-for-fe":
            case "/api/v1/base/assume-role-for-fe": {
                user(jwt);
                JSONObject sts = new JSONObject(true);
                sts.put("accessKeyId", "STS." + hex(8));
                sts.put("accessKeySecret", hex(16));
                sts.put("securityToken", hex(32));
                SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                iso.setTimeZone(TimeZone.getTimeZone("UTC"));
                sts.put("expiration", iso.format(new Date(System.currentTimeMillis() + 3600_000L)));
                ossCredentials.put(sts.getString("accessKeyId"), sts);
                return sts;
            }
            case "/api/config/appTab/info":
                return tabConfig(q);
            case "/api/im/sig": {
                User user = user(jwt);
                if (!user.id.equals(required(q, "userId"))) {
                    throw new Failure(403, "403", "无权获取该用户签名");
                }
                return Base64.getEncoder().encodeToString(hmac(("im:" + user.id).getBytes(StandardCharsets.UTF_8)));
            }
            default:
                throw new Failure(404, "404", "接口不存在");
        }
    }

    private JSONObject login(JSONObject body) throws Failure {
        String loginType = required(body, "loginType");
        String key;
        if ("1".equals(loginType)) {
            String mobile = required(body, "mobile");
            String captcha = captchas.get(mobile);
            if (captcha == null || !captcha.equals(body.getString("captcha"))) {
                throw new Failure(400, "1001", "验证码错误");
            }
            captchas.remove(mobile);
            key = mobile;
        } else if ("2".equals(loginType)) {
            key = numberOf(required(body, "accessToken"));
        } else {
            throw new Failure(400, "1002", "不支持的登录方式");
        }
        User user = users.get(key);
        if (user == null) {
            user = new User();
            user.id = String.valueOf(nextId++);
            user.mobile = key;
            user.name = "用户" + user.id;
            users.put(key, user);
        }
        long now = System.currentTimeMillis() / 1000;
        JSONObject claims = new JSONObject(true);
        claims.put("sub", user.id);
        claims.put("iat", now);
        claims.put("exp", now + 7 * 24 * 3600);
        JSONObject result = new JSONObject(true);
        result.put("token", jwt(claims));
        result.put("userId", user.id);
        result.put("id", user.id);
        result.put("mobile", user.mobile);
        result.put("customerName", user.name);
        result.put("gender", user.gender);
        result.put("traceId", body.getString("traceId"));
        result.put("courseQty", "0");
        result.put("personalStatus", user.interests == null ? "0" : "1");
        result.put("receiveChangeToVipToast", user.vipToastRead ? 0 : 1);
        result.put("vipToastUrl", baseUrl + "static/vip.png");
        result.put("vipToastRedirectUrl", baseUrl + "h5/vip");
        return result;
    }

    /**
     * The number a one-click token names (payload.signature, base64url), when the number-auth
     * stand-in signed it with the "numberauth" key of the shared key file.
     */
    private static String numberOf(String token) throws Failure {
        String[] parts = token.split("\\.");
        try (InputStream in = new FileInputStream(String.valueOf(System.getProperty("hdteach.keyFile")))) {
            Properties keys = new Properties();
            keys.load(in);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(String.valueOf(keys.getProperty("numberauth")).getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            if (parts.length == 2 && b64(mac.doFinal(parts[0].getBytes(StandardCharsets.UTF_8))).equals(parts[1])) {
                return JSON.parseObject(new String(Base64.getUrlDecoder().decode(parts[0]), StandardCharsets.UTF_8)).getString("mobile");
            }
        } catch (Exception e) {
            // no key file: no token verifies
        }
        throw new Failure(400, "1003", "一键登录失败，请使用验证码登录");
    }

    private JSONObject checkUpdate(Map<String, String> q) {
        JSONObject app = new JSONObject(true);
        boolean older = compareVersions(q.get("currentAppVersionName"), latestAppVersion) < 0;
        app.put("newestVersionName", latestAppVersion);
        app.put("updateType", older ? latestUpdateType : 0);
        app.put("info", older ? latestAppInfo : "");
        app.put("downloadPath", baseUrl + "static/app-" + latestAppVersion + ".apk");
        app.put("downloadPath64", baseUrl + "static/app-" + latestAppVersion + "-arm64.apk");
        JSONObject weex = new JSONObject(true);
        weex.put("newestVersionName", latestWeexVersion);
        weex.put("needUpdated", compareVersions(q.get("currentWeexVersionName"), latestWeexVersion) < 0);
        weex.put("downloadPath", baseUrl + "static/weex_config-" + latestWeexVersion + ".json");
        JSONObject result = new JSONObject(true);
        result.put("checkAppVersionResultDto", app);
        result.put("checkWeexVersionResultDto", weex);
        return result;
    }

    /** The page table file (weex_config): {version, js_list: [{page, jsFileUrl, md5, version, jsSwitch, ...}]}. */
    private JSONObject weexConfig() {
        JSONArray list = new JSONArray();
        for (JSONObject page : weexPages.values()) {
            JSONObject row = new JSONObject(true);
            row.putAll(page);
            byte[] bundle = staticFiles.get("weex/" + page.getString("page"));
            row.put("jsFileUrl", baseUrl + "static/weex/" + page.getString("page"));
            row.put("md5", bundle == null ? "" : hexOf("MD5", new String(bundle, StandardCharsets.UTF_8)));
            list.add(row);
        }
        JSONObject config = new JSONObject(true);
        config.put("version", latestWeexVersion);
        config.put("js_list", list);
        return config;
    }

    private JSONObject city(Map<String, String> q) throws Failure {
        String name = q.get("cityName");
        City found = null;
        for (City city : cities) {
            if (name != null && !name.isEmpty() && (city.name.equals(name) || city.name.equals(name + "市"))) {
                found = city;
            }
        }
        if (found == null) {
            // Nearest city within about 100 km (1 degree ~ 111 km).
            int lat = parseInt(q.get("lat"), 0);
            int lng = parseInt(q.get("lng"), 0);
            double best = 0.9e6;
            for (City city : cities) {
                double d = Math.hypot(city.lat - lat, city.lng - lng);
                if (d < best) {
                    best = d;
                    found = city;
                }
            }
        }
        if (found == null) {
            throw new Failure(400, "2001", "你当前所在的城市尚未开通业务，敬请期待！");
        }
        JSONObject result = new JSONObject(true);
        result.put("cityId", found.id);
        result.put("cityName", found.name);
        return result;
    }

    private JSONObject tabConfig(Map<String, String> q) {
        JSONArray content = new JSONArray();
        String[][] tabs = {{"home", "首页"}, {"course", "课程"}, {"discover", "发现"}, {"mine", "我的"}};
        for (String[] tab : tabs) {
            JSONObject item = new JSONObject(true);
            item.put("tabName", tab[0]);
            item.put("title", tab[1]);
            item.put("type", "weex");
            item.put("version", latestWeexVersion);
            item.put("url", tab[0] + "/index.js");
            content.add(item);
        }
        JSONObject result = new JSONObject(true);
        result.put("id", 1);
        result.put("appKey", q.get("appKey"));
        result.put("tag", "config_tabbar");
        result.put("version", latestWeexVersion);
        result.put("updateTime", System.currentTimeMillis());
        result.put("content", content);
        return result;
    }

    private JSONObject success(String message) {
        JSONObject result = new JSONObject();
        result.put("message", message);
        return result;
    }

    /** The user the JWT names, or 401 when there is none or it does not verify. */
    private User user(String jwt) throws Failure {
        if (jwt != null) {
            String[] parts = jwt.split("\\.");
            if (parts.length == 3) {
                String expected = b64(hmac((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8)));
                if (expected.equals(parts[2])) {
                    JSONObject claims = JSON.parseObject(new String(Base64.getUrlDecoder().decode(parts[1]),
                            StandardCharsets.UTF_8));
                    if (claims.getLongValue("exp") > System.currentTimeMillis() / 1000) {
                        for (User user : users.values()) {
                            if (user.id.equals(claims.getString("sub"))) {
                                return user;
                            }
                        }
                    }
                }
            }
        }
        throw new Failure(401, "401", "登录已失效，请重新登录");
    }

    private String jwt(JSONObject claims) {
        String head = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String payload = b64(claims.toJSONString().getBytes(StandardCharsets.UTF_8));
        return head + "." + payload + "." + b64(hmac((head + "." + payload).getBytes(StandardCharsets.UTF_8)));
    }

    private byte[] hmac(byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(jwtSecret, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }

    private static String bearer(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
    }

    /**
     * The app's signing (SignUtils, AndroidOkHttpClient.encrypt): the salt is the JWT (or "").
     * GET: the query ends in "&sign=" + md5(sha1(key + sorted decoded query + salt)), and is left
     * unsigned when the salt is empty. Other methods: "?sign=" + md5(sha1(key + body + salt)),
     * the body's top-level keys sorted.
     */
    private void checkSign(String method, String rawQuery, String body, String salt) throws Failure {
        String query = rawQuery == null ? "" : rawQuery;
        String given = null;
        String signed = query;
        int at = query.lastIndexOf("sign=");
        if (at >= 0 && (at == 0 || query.charAt(at - 1) == '&')) {
            given = query.substring(at + 5);
            signed = query.substring(0, Math.max(0, at - 1));
        }
        String expected;
        if ("GET".equals(method)) {
            if (salt.isEmpty() && given == null) {
                return;
            }
            String[] params = signed.split("&");
            Arrays.sort(params);
            String text = String.join("&", params);
            try {
                text = URLDecoder.decode(text, "UTF-8");
            } catch (Exception e) {
                // the app signs the encoded text when decoding fails
            }
            expected = digest(key() + text + salt);
        } else {
            String json = "";
            if (!body.isEmpty()) {
                JSONObject sorted = new JSONObject(true);
                sorted.putAll(new TreeMap<>(JSON.parseObject(body)));
                json = sorted.toJSONString();
            }
            expected = digest(key() + json + salt);
        }
        if (!expected.equals(given)) {
            throw new Failure(403, "403", "签名校验失败");
        }
    }

    /** The signing key, from the key file the native-library stand-in reads too. */
    private static String key() throws Failure {
        String file = System.getProperty("hdteach.keyFile");
        Properties keys = new Properties();
        if (file != null) {
            try (InputStream in = new FileInputStream(file)) {
                keys.load(in);
            } catch (IOException e) {
                throw new Failure(500, "500", "签名密钥不可用");
            }
        }
        // The app appends a null key as "null".
        return String.valueOf(keys.getProperty("encrytkey"));
    }

    private static String digest(String text) {
        return hexOf("MD5", hexOf("SHA-1", text));
    }

    private static String hexOf(String algorithm, String text) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String hex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** An app package for a version: a zip holding one entry that names the version. */
    public static byte[] appPackage(String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    /** A small PNG for advert and VIP images. */
    private static byte[] image() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                image.setRGB(x, y, 0xff8800);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = parseInt(i < x.length ? x[i] : "0", 0) - parseInt(i < y.length ? y[i] : "0", 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    static int parseInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    private static String required(Map<String, ?> values, String name) throws Failure {
        Object value = values.get(name);
        if (value == null || String.valueOf(value).isEmpty()) {
            throw new Failure(400, "400", "缺少参数" + name);
        }
        return String.valueOf(value);
    }

    private static Map<String, String> parseQuery(String rawQuery) throws Exception {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
