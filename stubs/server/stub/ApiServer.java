package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 服务器替身（stand-in）：应用所连的服务器无法获得，这里用 JDK 的 HttpServer 在 127.0.0.1 上代替它。
 * 应用的固定地址不变，JVM 代理设置（http.proxyHost/http.proxyPort）把请求送到这里；
 * 只按表单的 action 分派（路径不管），答复由表单参数和 stubs/data.json 的数据算出。
 * 启动：mvn -q test-compile exec:java -Dexec.mainClass=stub.ApiServer -Dexec.args=8080
 */
public class ApiServer {

    private static HttpServer server;
    private static JsonObject data;

    /** 收到的贷款申请（ProductReg 的整个表单） */
    public static final List<Map<String, String>> applications = new CopyOnWriteArrayList<>();
    /** 最近收到的表单 */
    public static volatile Map<String, String> lastForm;

    public static void main(String[] args) throws Exception {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ApiServer 127.0.0.1:" + port);
        Thread.currentThread().join();
    }

    /** 启动（已在运行则不再启动），返回端口；port 为 0 时取空闲端口 */
    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            data = JsonParser.parseReader(new InputStreamReader(new FileInputStream("stubs/data.json"),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", ApiServer::handle);
            server.start();
        }
        return server.getAddress().getPort();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(read(exchange.getRequestBody()));
        if (form.containsKey("action")) lastForm = form;
        JsonObject answer;
        try {
            answer = answer(form);
        } catch (RuntimeException e) {
            answer = fail("参数错误");
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // 每次答完即关连接：代理设置改变后客户端不会再用旧连接
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static JsonObject answer(Map<String, String> form) {
        String action = String.valueOf(form.get("action"));
        JsonObject ok = new JsonObject();
        ok.addProperty("ret", "1");
        switch (action) {
            case "GetProductList":
                return paged(ok, "products", products(form), form, "productInfoList");
            case "GetKindProductList":
                JsonArray kinds = new JsonArray();
                for (JsonElement k : data.getAsJsonArray("kinds")) {
                    Map<String, String> f = new LinkedHashMap<>();
                    f.put("kind", str(k, "code"));
                    List<JsonObject> list = products(f);
                    if (!list.isEmpty()) {
                        list.sort((a, b) -> id(b) - id(a));
                        JsonObject kind = new JsonObject();
                        kind.addProperty("kind", str(k, "name"));
                        kind.add("productInfoList", array(list));
                        kinds.add(kind);
                    }
                }
                ok.add("productKindInfoList", kinds);
                return ok;
            case "GetBankListNew":
                ok.add("bankInfoList", page(list("banks"), form));
                return ok;
            case "CardList":
                List<JsonObject> cards = new ArrayList<>();
                for (JsonObject c : list("cards")) {
                    if ((all(form.get("bankId")) || form.get("bankId").equals(str(c, "bankId")))
                            && (all(form.get("kind")) || form.get("kind").equals(str(c, "kind")))) {
                        cards.add(c);
                    }
                }
                return paged(ok, "cards", cards, form, "cardInfoList");
            case "GetBannerList":
                ok.add("bannerInfoList", data.get("banners"));
                return ok;
            case "GetBannerProAllList":
                ok.add("bannerInfoList", data.get("bigImages"));
                return ok;
            case "GetMessageList":
                JsonArray messages = data.getAsJsonObject("messages").getAsJsonArray(form.get("uId"));
                ok.add("messageInfoList", messages == null ? new JsonArray() : messages);
                return ok;
            case "ProductReg":
                String[][] required = {{"name", "姓名"}, {"mobile", "手机号"}, {"uId", "用户ID"}, {"loan", "贷款金额"}};
                for (String[] r : required) {
                    if (form.get(r[0]) == null || form.get(r[0]).isEmpty()) {
                        return fail(r[1] + "不能为空");
                    }
                }
                applications.add(form);
                ok.addProperty("msg", "申请成功");
                return ok;
            default:
                return fail("未知的请求：" + action);
        }
    }

    /** 按 kind、loanOp（最高额度，万）、dateOp（期限）、key（名称）筛选产品 */
    private static List<JsonObject> products(Map<String, String> form) {
        String kind = form.get("kind"), loanOp = form.get("loanOp"), dateOp = form.get("dateOp"), key = form.get("key");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : list("products")) {
            if ((all(kind) || kind.equals(str(p, "kind")))
                    && (all(loanOp) || p.get("maxLoan").getAsDouble() <= Double.parseDouble(loanOp))
                    && (all(dateOp) || p.getAsJsonArray("terms").contains(new JsonPrimitive(dateOp)))
                    && (key == null || str(p, "name").contains(key))) {
                list.add(p);
            }
        }
        return list;
    }

    /** maxId 为 "0" 时取当前最新 id，之后只算 id 不超过它的，新的在前，再分页 */
    private static JsonObject paged(JsonObject ok, String source, List<JsonObject> list, Map<String, String> form, String name) {
        int maxId = Integer.parseInt(form.get("maxId"));
        if (maxId == 0) {
            for (JsonObject o : list(source)) {
                maxId = Math.max(maxId, id(o));
            }
        }
        List<JsonObject> kept = new ArrayList<>();
        for (JsonObject o : list) {
            if (id(o) <= maxId) {
                kept.add(o);
            }
        }
        kept.sort((a, b) -> id(b) - id(a));
        ok.addProperty("maxId", String.valueOf(maxId));
        ok.add(name, page(kept, form));
        return ok;
    }

    private static JsonArray page(List<JsonObject> list, Map<String, String> form) {
        int page = Integer.parseInt(form.get("page")), count = Integer.parseInt(form.get("pageCount"));
        int from = (page - 1) * count;
        return array(list.subList(Math.min(from, list.size()), Math.min(from + count, list.size())));
    }

    private static boolean all(String v) {
        return v == null || v.isEmpty() || v.equals("0");
    }

    private static List<JsonObject> list(String name) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            a.add(o);
        }
        return a;
    }

    private static String str(JsonElement o, String name) {
        return o.getAsJsonObject().get(name).getAsString();
    }

    private static int id(JsonObject o) {
        return Integer.parseInt(str(o, "id"));
    }

    private static JsonObject fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", "0");
        o.addProperty("msg", msg);
        return o;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> parse(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                form.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return form;
    }
}
