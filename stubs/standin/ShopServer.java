// Stand-in for the shop's server (partner-api.example and shop.example), which can't be had here: its API, over
// HTTPS on 127.0.0.1:443, the address that the hosts file beside it gives both names (see pom.xml).
// Partners, their messages and earlier orders, and the products come from shopdata.json beside it; the orders that
// insertorder takes are kept in memory while it runs.
// suggestcart's rule: for ordertype "leltar" a product's amount is its target stock less the counted stock (0 where
// stockinfo has no count), not below 0; for "fast" it is the product's default amount.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopServer implements HttpHandler {

    private static final File DIR = new File("stubs/standin");

    private final HttpsServer server;
    private final JSONObject data;
    private int lastOrderId = 1000;

    public static ShopServer start() throws Exception {
        return new ShopServer(443);
    }

    public ShopServer(int port) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(new File(DIR, "shopdata.json").toPath()), StandardCharsets.UTF_8));
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", this);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/api") && exchange.getRequestMethod().equals("POST")) {
                String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
                reply(exchange, 200, "application/json; charset=utf-8", answer(form(body)).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (JSONException e) {
            reply(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return params;
    }

    private synchronized JSONObject answer(Map<String, String> params) throws JSONException {
        JSONObject partner = data.getJSONObject("partners").optJSONObject(String.valueOf(params.get("usercode")));
        JSONObject ret = new JSONObject().put("userok", partner == null ? "no" : "ok");
        if (partner == null) {
            return ret;
        }
        switch (String.valueOf(params.get("cmd"))) {
            case "checkcode":
                return ret.put("partnername", partner.getString("name"));
            case "listproducts":
                return ret.put("products", data.getJSONArray("products"));
            case "listmessages":
                return ret.put("messages", partner.getJSONArray("messages"));
            case "listorders":
                return ret.put("orders", partner.getJSONArray("orders"));
            case "suggestcart":
                return ret.put("products", suggestCart(new JSONObject(params.get("stockinfo")), params.get("ordertype")));
            case "insertorder":
                return insertOrder(partner, new JSONObject(params.get("products")), params.get("comment"), ret);
            default:
                return ret.put("userok", "no");
        }
    }

    private JSONArray suggestCart(JSONObject stockinfo, String ordertype) throws JSONException {
        JSONArray products = data.getJSONArray("products");
        JSONArray cart = new JSONArray();
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = new JSONObject(products.getJSONObject(i).toString());
            if ("leltar".equals(ordertype)) {
                int counted = stockinfo.optInt(product.getString("id"), 0);
                product.put("amount", Math.max(0, product.getInt("target") - counted));
            }
            cart.put(product);
        }
        return cart;
    }

    private JSONObject insertOrder(JSONObject partner, JSONObject cart, String comment, JSONObject ret) throws JSONException {
        JSONArray products = data.getJSONArray("products");
        StringBuilder items = new StringBuilder();
        double total = 0;
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            JSONObject line = cart.optJSONObject(product.getString("id"));
            int amount = line == null ? 0 : line.optInt("amount", 0);
            if (amount > 0) {
                items.append(items.length() > 0 ? ", " : "").append(product.getString("name")).append(" x ").append(amount);
                total += amount * product.getDouble("price");
            }
        }
        if (items.length() == 0) {
            return ret.put("orderstate", "empty").put("messagetitle", "Sikertelen rendelés")
                    .put("ordermessage", "A rendelés egy ismert terméket sem tartalmaz.");
        }
        String id = String.valueOf(++lastOrderId);
        partner.getJSONArray("orders").put(new JSONObject().put("id", id)
                .put("ordertime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()))
                .put("itemstext", items.toString()).put("statusflag", 1).put("totalprice", total).put("comment", comment));
        return ret.put("orderstate", "ok").put("messagetitle", "Sikeres rendelés")
                .put("ordermessage", "Megrendelését " + id + " számon rögzítettük.");
    }
}
