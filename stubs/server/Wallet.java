/*
 * Part of the server stand-in (see StubServer): the wallet. It stands in for the payment gateway
 * (funbank, served on the stand-in's TLS port, see TlsKeys) and for the user gate's coin calls.
 *
 * Funbank: GET /api/v1/vendor/products?uid= answers GetProductResponse {code, body {user
 * {is_first_time_purchase}, gateways_order, gateways {name: {attributes, packages}}}} from the
 * catalogue below; a first-purchase package (attribute is_first) is offered only to a user who has
 * never paid. GET /api/v1/vendor/gateway/{alipay,weixin,paytm,spgateway}/deposit/initial opens an
 * order: alipay answers AliPayParamsResponse {body {params}} with an Alipay order string whose
 * notify_url is this gateway, weixin answers WeChatPayParams, paytm and spgateway answer the order's
 * payment page (HTML). POST /api/v1/vendor/gateway/alipay/notify is the payment service's
 * notification (out_trade_no, trade_status, total_amount): a TRADE_SUCCESS for an open order of
 * that amount credits its coins, once.
 *
 * User gate: deposit (ConsumeParams, a Google Play receipt {data, signature}) credits the coins of
 * the receipt's product only when the store reports that purchase token as sold for that product
 * (the billing stand-in's record, asked through BillingClient.soldProduct; with no store there,
 * nothing is sold), once per token; it answers Balance {balance, depositCount}. A refusal's ex is
 * the gateway's {code, reason} (3006: already deposited, 3005: not paid). wxDepositForActive opens
 * a WeChat order for a small-charge offer and answers WxDepositResponse {FunbankResult} (the
 * WeChatPayParams JSON). transactionList (the wish page's record, MyFreeCoinListActivity) answers
 * TransactionResponse {list: [{amount, reason, date}], offset}: every movement of the user's wishes
 * (State.moveWishes), newest first, 20 a page.
 *
 * Offers: fetchFirstChargeConfig answers FetchConfigFirstPayResponse {content: {list: [sku]},
 * timestamp, disabled, valid, bonus}: the catalogue's first-purchase packages (type "wx" for
 * WeChat), valid only for a user who has never deposited. fetchSmallChargeConfig answers
 * FetchSmallChargeResponse {content ("%1" is the price), time, enabled, startTime, endTime, amount,
 * productId} for the small-charge package (see smallCharge).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Wallet implements Area {
    private static final List<String> CALLS = Arrays.asList("deposit", "wxDepositForActive", "transactionList",
            "fetchFirstChargeConfig", "fetchSmallChargeConfig");
    private static final String GATEWAY = "/api/v1/vendor/gateway/";
    /** Bank code of a deposit refused because the order was deposited already (GooglePayClientImpl). */
    static final int BANK_DUPLICATE = 3006;
    /** Bank code of a deposit refused because the store has no such paid purchase. */
    static final int BANK_NOT_PAID = 3005;
    static final int TRANSACTION_PAGE = 20;
    /** Coins per currency unit for a custom amount (MyMCoinActivity's "factor"). */
    static final int FACTOR = 10;
    /** Seconds before a room opens the small-charge offer by itself, and how long the offer lasts. */
    static final int SMALL_CHARGE_DELAY = 60;
    static final int SMALL_CHARGE_SECONDS = 24 * 60 * 60;

    /** A package of the catalogue. bonus > 0 marks a first-purchase package (with that bonus). */
    static final class Product {
        final String gateway;
        final String productId;
        final String currency;
        final String amount;
        final long coins;
        final long bonus;

        Product(String gateway, String productId, String currency, String amount, long coins, long bonus) {
            this.gateway = gateway;
            this.productId = productId;
            this.currency = currency;
            this.amount = amount;
            this.coins = coins;
            this.bonus = bonus;
        }
    }

    static final List<Product> CATALOGUE = Arrays.asList(
            new Product("alipay", "ali_first_10", "CNY", "1.00", 10, 50),
            new Product("alipay", "ali_60", "CNY", "6.00", 60, 0),
            new Product("alipay", "ali_300", "CNY", "30.00", 300, 0),
            new Product("alipay", "ali_980", "CNY", "98.00", 980, 0),
            new Product("weixin", "wx_first_10", "CNY", "1.00", 10, 50),
            new Product("weixin", "wx_60", "CNY", "6.00", 60, 0),
            new Product("weixin", "wx_300", "CNY", "30.00", 300, 0),
            new Product("googleplayiab", "coins_first_60", "USD", "0.99", 60, 60),
            new Product("googleplayiab", "coins_60", "USD", "0.99", 60, 0),
            new Product("googleplayiab", "coins_330", "USD", "4.99", 330, 0),
            new Product("googleplayiab", "coins_1400", "USD", "19.99", 1400, 0),
            new Product("paytm", "ptm_60", "INR", "75", 60, 0),
            new Product("paytm", "ptm_330", "INR", "380", 330, 0),
            new Product("spgateway", "sp_60", "TWD", "30", 60, 0),
            new Product("spgateway", "sp_330", "TWD", "150", 330, 0));
    static final List<String> GATEWAYS = Arrays.asList("alipay", "weixin", "googleplayiab", "paytm", "spgateway");

    /** An order opened at a gateway, paid once. */
    static final class Order {
        final String orderId;
        final long uid;
        final String gateway;
        final BigDecimal amount;
        final long coins;
        boolean paid;

        Order(String orderId, long uid, String gateway, BigDecimal amount, long coins) {
            this.orderId = orderId;
            this.uid = uid;
            this.gateway = gateway;
            this.amount = amount;
            this.coins = coins;
        }
    }

    private final State state;
    private final String funbankUrl;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** Google purchase tokens already deposited. */
    private final Set<String> depositedTokens = new HashSet<>();
    private long nextOrder = 1;

    Wallet(State state, String funbankUrl) {
        this.state = state;
        this.funbankUrl = funbankUrl;
    }

    // ---- funbank (REST on the TLS port) ----

    @Override
    public StubServer.Reply rest(String method, String path, Map<String, String> query, State.Session session,
                                 String body) throws Exception {
        if (method.equals("GET") && path.equals("/api/v1/vendor/products")) {
            return StubServer.Reply.json(products(state.user(StubServer.parseLong(query.get("uid"))).uid));
        }
        if (!path.startsWith(GATEWAY)) {
            return null;
        }
        String gateway = path.substring(GATEWAY.length(), path.indexOf('/', GATEWAY.length()) < 0
                ? path.length() : path.indexOf('/', GATEWAY.length()));
        if (method.equals("POST") && path.equals(GATEWAY + "alipay/notify")) {
            return text("text/plain", alipayNotified(form(body)) ? "success" : "failure");
        }
        if (!method.equals("GET") || !path.equals(GATEWAY + gateway + "/deposit/initial") || !GATEWAYS.contains(gateway)) {
            return null;
        }
        long uid = state.user(StubServer.parseLong(query.get("uid"))).uid;
        String amount = query.get("amount");
        switch (gateway) {
            case "alipay": {
                // AliPayClientImpl sends the price in fen.
                Order order = open(uid, gateway, fen(amount).movePointLeft(2));
                JsonObject body2 = new JsonObject();
                body2.addProperty("params", alipayOrder(order));
                JsonObject json = new JsonObject();
                json.addProperty("code", 0);
                json.add("body", body2);
                return StubServer.Reply.json(json);
            }
            case "weixin":
                // WeChatPayClientImpl sends the price in fen as "amount".
                return StubServer.Reply.json(weChatParams(open(uid, gateway, fen(amount).movePointLeft(2))));
            default: {
                Order order = open(uid, gateway, decimal(amount));
                return text("text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + gateway
                        + "</title></head><body><h1>Order " + order.orderId + "</h1><p>" + order.amount.toPlainString()
                        + " " + currencyOf(gateway) + " for " + order.coins + " coins</p><p>Awaiting payment at "
                        + gateway + ".</p></body></html>");
            }
        }
    }

    private JsonObject products(long uid) {
        boolean first = !hasPaid(uid);
        JsonObject gateways = new JsonObject();
        JsonArray order = new JsonArray();
        for (String gateway : GATEWAYS) {
            JsonArray packages = new JsonArray();
            for (Product product : CATALOGUE) {
                if (!product.gateway.equals(gateway) || (product.bonus > 0 && !first)) {
                    continue;
                }
                JsonObject p = new JsonObject();
                p.addProperty("product_id", product.productId);
                p.addProperty("currency", product.currency);
                p.addProperty("amount", product.amount);
                p.addProperty("gateway_name", gateway);
                JsonObject bundle = new JsonObject();
                bundle.addProperty("DIAMOND", String.valueOf(product.coins + product.bonus));
                p.add("bundle", bundle);
                JsonObject attributes = new JsonObject();
                if (product.bonus > 0) {
                    attributes.add("is_first", list("1"));
                    attributes.add("base_mcoin", list(String.valueOf(product.coins)));
                    attributes.add("bonus_mcoin", list(String.valueOf(product.bonus)));
                }
                p.add("attributes", attributes);
                packages.add(p);
            }
            JsonObject attributes = new JsonObject();
            attributes.addProperty("factor", String.valueOf(FACTOR));
            attributes.addProperty("profile", "default");
            JsonObject info = new JsonObject();
            info.add("attributes", attributes);
            info.add("packages", packages);
            gateways.add(gateway, info);
            order.add(gateway);
        }
        JsonObject user = new JsonObject();
        user.addProperty("is_first_time_purchase", first);
        JsonObject body = new JsonObject();
        body.add("user", user);
        body.add("gateways_order", order);
        body.add("gateways", gateways);
        JsonObject json = new JsonObject();
        json.addProperty("code", 0);
        json.addProperty("reason", "");
        json.add("body", body);
        return json;
    }

    /** Opens an order: a package's coins (with its bonus for a first purchase), else FACTOR a unit. */
    private synchronized Order open(long uid, String gateway, BigDecimal amount) {
        if (amount.signum() <= 0) {
            throw new State.Fault(State.ERROR_INVALID_PARAMS, "no amount");
        }
        boolean first = !hasPaid(uid);
        Long coins = null;
        for (Product product : CATALOGUE) {
            if (product.gateway.equals(gateway) && decimal(product.amount).compareTo(amount) == 0
                    && (product.bonus == 0 || first) && (coins == null || product.bonus > 0)) {
                coins = product.coins + product.bonus;
            }
        }
        if (coins == null) {
            coins = amount.multiply(BigDecimal.valueOf(FACTOR)).longValue();
        }
        Order order = new Order(gateway + "-" + nextOrder++, uid, gateway, amount, coins);
        orders.put(order.orderId, order);
        return order;
    }

    /** The Alipay order string (key=value&..., biz_content JSON) that PayTask.payV2 is handed. */
    private String alipayOrder(Order order) throws Exception {
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", order.orderId);
        biz.addProperty("total_amount", order.amount.setScale(2).toPlainString());
        biz.addProperty("subject", order.coins + " coins");
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        return "app_id=stub-server&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                + URLEncoder.encode(biz.toString(), "UTF-8")
                + "&notify_url=" + URLEncoder.encode(funbankUrl + GATEWAY + "alipay/notify", "UTF-8");
    }

    private boolean alipayNotified(Map<String, String> form) {
        if (!"TRADE_SUCCESS".equals(form.get("trade_status"))) {
            return false;
        }
        Order order;
        synchronized (this) {
            order = orders.get(form.get("out_trade_no"));
            if (order == null || order.paid || !order.gateway.equals("alipay")
                    || form.get("total_amount") == null || decimal(form.get("total_amount")).compareTo(order.amount) != 0) {
                return false;
            }
            order.paid = true;
        }
        state.move(order.uid, order.coins, "deposit");
        return true;
    }

    /** WeChatPayParams of an opened order; WeChat's app would pay it (none is here). */
    private JsonObject weChatParams(Order order) {
        JsonObject json = new JsonObject();
        json.addProperty("appid", "stub-server");
        json.addProperty("partnerid", "stub-server");
        json.addProperty("prepayid", order.orderId);
        json.addProperty("package", "Sign=WXPay");
        json.addProperty("noncestr", Long.toHexString(System.nanoTime()));
        json.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        json.addProperty("sign", "");
        json.addProperty("status_check_url", funbankUrl + GATEWAY + "weixin/deposit/status?order=" + order.orderId);
        return json;
    }

    // ---- user gate ----

    @Override
    public boolean servesFpnn(String name) {
        return CALLS.contains(name);
    }

    @Override
    public StubServer.Reply fpnn(String name, State.Session session, JsonObject p) throws Exception {
        long me = session.uid;
        switch (name) {
            case "deposit":
                return UserGate.result(session, deposit(me, p));
            case "wxDepositForActive": {
                Product product = smallCharge();
                JsonObject json = new JsonObject();
                json.addProperty("FunbankResult", weChatParams(open(me, "weixin", decimal(product.amount))).toString());
                return UserGate.result(session, json);
            }
            case "fetchFirstChargeConfig":
                return UserGate.result(session, firstChargeConfig(me));
            case "fetchSmallChargeConfig": {
                Product product = smallCharge();
                long now = System.currentTimeMillis() / 1000;
                JsonObject json = new JsonObject();
                json.addProperty("content", "%1 = " + product.coins);
                json.addProperty("time", SMALL_CHARGE_DELAY);
                json.addProperty("enabled", true);
                json.addProperty("startTime", now);
                json.addProperty("endTime", now + SMALL_CHARGE_SECONDS);
                json.addProperty("amount", decimal(product.amount).doubleValue());
                json.addProperty("productId", product.productId);
                return UserGate.result(session, json);
            }
            default: { // transactionList
                List<State.Movement> movements = state.wishMovements(me);
                int offset = (int) Math.max(0, Math.min(StubServer.number(p, "offset"), movements.size()));
                int end = Math.min(movements.size(), offset + TRANSACTION_PAGE);
                JsonArray list = new JsonArray();
                for (State.Movement movement : movements.subList(offset, end)) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("amount", movement.amount);
                    entry.addProperty("reason", movement.reason);
                    entry.addProperty("date", movement.date);
                    list.add(entry);
                }
                JsonObject json = new JsonObject();
                json.add("list", list);
                json.addProperty("offset", end);
                return UserGate.result(session, json);
            }
        }
    }

    /** The first-charge offer: the first-purchase packages, open while the user has never paid. */
    private JsonObject firstChargeConfig(long uid) {
        boolean first = !hasPaid(uid);
        JsonArray skus = new JsonArray();
        String bonus = null;
        for (Product product : CATALOGUE) {
            if (product.bonus == 0 || !first) {
                continue;
            }
            String type = product.gateway.equals("weixin") ? "wx" : product.gateway;
            JsonObject sku = new JsonObject();
            sku.addProperty("skuId", CATALOGUE.indexOf(product));
            sku.addProperty("productId", product.productId);
            sku.addProperty("title", product.coins);
            sku.addProperty("bonus", "+" + product.bonus);
            sku.addProperty("extra", product.bonus);
            sku.addProperty("price", decimal(product.amount).doubleValue());
            sku.addProperty("type", type);
            skus.add(sku);
            if (bonus == null || type.equals("wx")) {
                bonus = "+" + product.bonus;
            }
        }
        JsonObject content = new JsonObject();
        content.add("list", skus);
        JsonObject json = new JsonObject();
        json.addProperty("content", content.toString());
        json.addProperty("timestamp", System.currentTimeMillis());
        json.addProperty("disabled", !first);
        json.addProperty("valid", first);
        json.addProperty("bonus", bonus);
        return json;
    }

    /** The small-charge offer: the cheapest WeChat package that is not a first-purchase one. */
    static Product smallCharge() {
        Product cheapest = null;
        for (Product product : CATALOGUE) {
            if (product.gateway.equals("weixin") && product.bonus == 0
                    && (cheapest == null || decimal(product.amount).compareTo(decimal(cheapest.amount)) < 0)) {
                cheapest = product;
            }
        }
        return cheapest;
    }

    private JsonObject deposit(long uid, JsonObject p) {
        JsonObject receipt = StubServer.parseObject(StubServer.string(p, "receipt"));
        JsonObject purchase = StubServer.parseObject(StubServer.string(receipt, "data"));
        String token = StubServer.string(purchase, "purchaseToken");
        if (token == null) {
            token = StubServer.string(purchase, "token");
        }
        String productId = StubServer.string(purchase, "productId");
        Product product = null;
        for (Product candidate : CATALOGUE) {
            if (candidate.gateway.equals("googleplayiab") && candidate.productId.equals(productId)) {
                product = candidate;
            }
        }
        if (product == null || token == null || !productId.equals(soldProduct(token))) {
            throw bank(BANK_NOT_PAID, "no paid purchase of " + productId);
        }
        boolean first = !hasPaid(uid);
        synchronized (this) {
            if (!depositedTokens.add(token)) {
                throw bank(BANK_DUPLICATE, "purchase already deposited");
            }
        }
        long balance = state.move(uid, product.coins + (first ? product.bonus : 0), "deposit");
        JsonObject json = new JsonObject();
        json.addProperty("balance", balance);
        json.addProperty("depositCount", depositCount(uid));
        return json;
    }

    /** What the store's server says was sold under the token (a product id), or null. */
    private static String soldProduct(String purchaseToken) {
        try {
            Method sold = Class.forName("com.android.billingclient.api.BillingClient").getMethod("soldProduct", String.class);
            return (String) sold.invoke(null, purchaseToken);
        } catch (ReflectiveOperationException e) {
            // No store beside the server (it runs on its own): nothing was sold.
            return null;
        }
    }

    // ---- helpers ----

    private boolean hasPaid(long uid) {
        return depositCount(uid) > 0;
    }

    private long depositCount(long uid) {
        long count = 0;
        for (State.Movement movement : state.movements(uid)) {
            if (movement.reason.equals("deposit") && movement.amount > 0) {
                count++;
            }
        }
        return count;
    }

    private static State.Fault bank(int code, String reason) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("reason", reason);
        return new State.Fault(State.ERROR_INVALID_PARAMS, json.toString());
    }

    private static String currencyOf(String gateway) {
        for (Product product : CATALOGUE) {
            if (product.gateway.equals(gateway)) {
                return product.currency;
            }
        }
        return "";
    }

    private static BigDecimal fen(String amount) {
        return new BigDecimal(StubServer.parseLong(amount));
    }

    private static BigDecimal decimal(String amount) {
        try {
            return new BigDecimal(amount == null ? "" : amount.trim());
        } catch (NumberFormatException e) {
            throw new State.Fault(State.ERROR_INVALID_PARAMS, "not an amount: " + amount);
        }
    }

    private static JsonArray list(String value) {
        JsonArray array = new JsonArray();
        array.add(value);
        return array;
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body == null ? new String[0] : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static StubServer.Reply text(String type, String text) {
        return StubServer.Reply.text(type, text);
    }
}
