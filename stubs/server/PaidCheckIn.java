/*
 * Part of the server stand-in (see StubServer): the paid check-in (PaySignInDialog). The
 * seven-day check-in (Tasks) offers a check-in pack (a type-5 prize, its ext {price, productId,
 * priceTitle, list: [{url, count}]}) that a user may buy once a cycle (currentSignInfo.canBuy).
 * CFG GET /rest/activity/pay/initial?channel=alipay|weixin&passthrough= opens an order for the pack's
 * price: alipay answers ParamsResponse {data {params}} with an Alipay order string whose notify_url
 * is this server's /rest/activity/pay/notify, weixin answers WechatResponse2 {data: WeChatPayParams}.
 * As with the wallet's deposits (Wallet), nothing counts until the payment service reports the order
 * paid: POST /rest/activity/pay/notify (out_trade_no, trade_status TRADE_SUCCESS, total_amount of
 * the order) signs today in if it was not, and gives the pack's coins, once. An order left unpaid
 * gives nothing, and the pack stays on offer.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class PaidCheckIn implements Area {
    /** The pack: its price (CNY), its product id and the coins it gives. */
    static final BigDecimal PRICE = new BigDecimal("6.00");
    static final String PRODUCT_ID = "sign_in_pack";
    static final long COINS = 60;
    private static final String NOTIFY = "/rest/activity/pay/notify";

    /** An order for the pack, paid once. */
    static final class Order {
        final String orderId;
        final long uid;
        final String channel;
        boolean paid;

        Order(String orderId, long uid, String channel) {
            this.orderId = orderId;
            this.uid = uid;
            this.channel = channel;
        }
    }

    private final State state;
    private final Tasks tasks;
    private final String baseUrl;
    private final Map<String, Order> orders = new LinkedHashMap<>();
    /** uid to the check-in cycle (Tasks.cycleStart) in which the user bought the pack. */
    private final Map<Long, String> bought = new HashMap<>();
    private long nextOrder = 1;

    PaidCheckIn(State state, Tasks tasks, String baseUrl) {
        this.state = state;
        this.tasks = tasks;
        this.baseUrl = baseUrl;
    }

    /** Whether the user may buy the pack: not bought in the current cycle. */
    synchronized boolean canBuy(long uid) {
        return !tasks.cycleStart(uid).equals(bought.get(uid));
    }

    /** The pack as the check-in lists it (SignPrizeInfo of type 5). */
    JsonObject pack(int day) {
        JsonObject coins = new JsonObject();
        coins.addProperty("url", baseUrl + "/gifts/art/1.png");
        coins.addProperty("count", COINS);
        JsonArray list = new JsonArray();
        list.add(coins);
        JsonObject ext = new JsonObject();
        ext.addProperty("price", PRICE.doubleValue());
        ext.addProperty("productId", PRODUCT_ID);
        ext.addProperty("priceTitle", "¥" + PRICE.toPlainString() + " ");
        ext.add("list", list);
        JsonObject prize = new JsonObject();
        prize.addProperty("id", day);
        prize.addProperty("name", "Check-in pack");
        prize.addProperty("type", 5);
        prize.addProperty("count", String.valueOf(COINS));
        prize.addProperty("content", COINS + " coins");
        prize.addProperty("day", day);
        prize.add("ext", ext);
        return prize;
    }

    @Override
    public StubServer.Reply rest(String method, String path, Map<String, String> query, State.Session session,
                                 String body) throws Exception {
        if (method.equals("POST") && path.equals(NOTIFY)) {
            return StubServer.Reply.text("text/plain", notified(form(body)) ? "success" : "failure");
        }
        if (!method.equals("GET") || !path.equals("/rest/activity/pay/initial")) {
            return null;
        }
        if (session == null) {
            throw new State.Fault(State.ERROR_INVALID_TOKEN, "no session");
        }
        String channel = query.get("channel");
        if (!"alipay".equals(channel) && !"weixin".equals(channel)) {
            throw new State.Fault(State.ERROR_INVALID_PARAMS, "no channel " + channel);
        }
        Order order;
        synchronized (this) {
            if (!canBuy(session.uid)) {
                JsonObject json = new JsonObject();
                json.addProperty("errorCode", State.ERROR_INVALID_PARAMS);
                json.addProperty("message", "bought in this cycle already");
                return StubServer.Reply.json(json);
            }
            order = new Order("signin-" + nextOrder++, session.uid, channel);
            orders.put(order.orderId, order);
        }
        JsonObject data = new JsonObject();
        if (channel.equals("alipay")) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", order.orderId);
            biz.addProperty("total_amount", PRICE.toPlainString());
            biz.addProperty("subject", "Check-in pack");
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            data.addProperty("params", "app_id=stub-server&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                    + URLEncoder.encode(biz.toString(), "UTF-8")
                    + "&notify_url=" + URLEncoder.encode(baseUrl + NOTIFY, "UTF-8"));
        } else {
            data.addProperty("appid", "stub-server");
            data.addProperty("partnerid", "stub-server");
            data.addProperty("prepayid", order.orderId);
            data.addProperty("package", "Sign=WXPay");
            data.addProperty("noncestr", Long.toHexString(System.nanoTime()));
            data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            data.addProperty("sign", "");
        }
        return LiveRoom.ok(data);
    }

    /** A paid order signs today in (if it was not) and gives the pack's coins, once. */
    private boolean notified(Map<String, String> form) {
        if (!"TRADE_SUCCESS".equals(form.get("trade_status")) || form.get("total_amount") == null) {
            return false;
        }
        Order order;
        synchronized (this) {
            order = orders.get(form.get("out_trade_no"));
            if (order == null || order.paid || !order.channel.equals("alipay")
                    || new BigDecimal(form.get("total_amount")).compareTo(PRICE) != 0 || !canBuy(order.uid)) {
                return false;
            }
            order.paid = true;
            bought.put(order.uid, tasks.cycleStart(order.uid));
        }
        tasks.signToday(order.uid);
        state.move(order.uid, COINS, "check-in pack");
        return true;
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
