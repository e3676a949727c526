/*
 * Stand-in for the shop's server, written for tests and the start command (not the real server).
 * Shop and wallet: products and card stock, orders (create, pay from balance, refund), card
 * pictures, recharge trades with the stand-in pay page, card-key redeem, withdraw, transfer,
 * payout accounts and fund records.
 */
package com.example.shopstub;

import com.example.shopstub.ShopStub.Fail;
import com.example.shopstub.ShopStub.Raw;
import com.example.shopstub.ShopStub.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.example.shopstub.ShopStub.esc;
import static com.example.shopstub.ShopStub.fail;

/**
 * Serves the shop and wallet routes registered in the constructor from in-memory lists filled from
 * the shared seed. An order is created unpaid (status -1), or delivered at once when its total is
 * not above zero. Paying it debits the balance, then delivers it: card products get free cards and
 * finish at status 1, others lose stock and wait at status 0. The payer's referrer then gets a
 * rebate and the payer gets points. A recharge only records a pending trade, and the balance rises
 * when markPaid receives that trade number. Withdrawals draw on commission before balance, and
 * each user's transfers are de-duplicated by request_id.
 */
final class Trade {
    private final ShopStub s;
    final List<JsonObject> tools = new ArrayList<>();
    final List<JsonObject> cards = new ArrayList<>();
    final List<JsonObject> orders = new ArrayList<>();
    private final Map<String, JsonObject> trades = new LinkedHashMap<>();
    private final List<JsonObject> withdraws = new ArrayList<>();
    private final List<JsonObject> transfers = new ArrayList<>();
    private final Map<String, JsonObject> transferIds = new HashMap<>();

    Trade(ShopStub s) {
        this.s = s;
        for (JsonElement e : J.list(s.seed, "tools")) tools.add(e.getAsJsonObject());
        for (JsonElement e : J.list(s.seed, "cards")) cards.add(e.getAsJsonObject());
        for (JsonElement e : J.list(s.seed, "orders")) {
            JsonObject o = e.getAsJsonObject();
            if (!o.has("order_no")) o.addProperty("order_no", "O" + (20240000 + J.i(o, "id")));
            if (!o.has("trade_no")) o.addProperty("trade_no", "");
            orders.add(o);
            s.bump("order", J.i(o, "id"));
        }
        for (JsonObject c : cards) s.bump("card", J.i(c, "id"));
        s.route("GET api/tools", false, this::list);
        s.route("GET api/tool", false, this::tool);
        s.route("POST api/order", true, this::create);
        s.route("GET api/order", true, this::detail);
        s.route("POST api/order/pay", true, this::pay);
        s.route("POST api/order/refund", true, this::refund);
        s.route("GET api/orders", true, this::orders);
        s.route("GET api/cardimg", true, this::cardImage);
        s.route("GET api/wallet/assets", true, this::assets);
        s.route("GET api/wallet/fundDetail", true, this::fundDetail);
        s.route("GET api/wallet/recharge", true, r -> rechargeConfig());
        s.route("POST api/wallet/recharge", true, this::recharge);
        s.route("POST api/wallet/redeem", true, this::redeem);
        s.route("GET api/wallet/withdraw", true, this::withdrawPage);
        s.route("POST api/wallet/withdraw", true, this::withdraw);
        s.route("GET api/wallet/transfer", true, this::transferPage);
        s.route("POST api/wallet/transfer", true, this::transfer);
        s.route("GET api/user/paycode", true, this::paycode);
        s.route("POST api/user/paycode", true, this::paycodeSave);
    }

    // ---------- products ----------

    JsonObject findTool(int tid) {
        for (JsonObject t : tools) if (J.i(t, "tid") == tid && (!t.has("status") || J.i(t, "status") == 1)) return t;
        return null;
    }

    private List<JsonObject> freeCards(int tid, int specId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : cards) {
            if (J.i(c, "tid") == tid && J.i(c, "oid") == 0 && (specId <= 0 || J.i(c, "spec_id") == specId)) out.add(c);
        }
        return out;
    }

    /** Stock of a product or one of its specs: free cards for card products, the stock count otherwise. */
    private int stock(JsonObject t, JsonObject spec) {
        if (J.i(t, "isfaka") == 1) return freeCards(J.i(t, "tid"), spec == null ? 0 : J.i(spec, "id")).size();
        return spec != null && spec.has("stock") ? J.i(spec, "stock") : J.i(t, "stock");
    }

    private JsonObject spec(JsonObject t, int id) {
        for (JsonElement e : J.list(t, "specs")) if (J.i(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        return null;
    }

    private JsonArray specs(JsonObject t) {
        JsonArray a = new JsonArray();
        for (JsonElement e : J.list(t, "specs")) {
            JsonObject sp = e.getAsJsonObject();
            a.add(J.o("id", J.i(sp, "id"), "name", J.s(sp, "name"), "price", J.d(sp, "price"), "stock", stock(t, sp)));
        }
        return a;
    }

    private JsonObject brief(JsonObject t) {
        JsonObject o = J.o("tid", J.i(t, "tid"), "cid", J.i(t, "cid"), "name", J.s(t, "name"), "price", J.d(t, "price"),
                "shopimg", J.s(t, "shopimg"), "stock", stock(t, null), "isfaka", J.i(t, "isfaka"),
                "show_stock", J.i(t, "show_stock"), "value", J.s(t, "value"), "alert", J.s(t, "alert"));
        if (J.i(t, "spec_open") == 1) o.add("specs", specs(t));
        return o;
    }

    private Object list(Req r) {
        int cid = r.i("cid", 0), page = Math.max(1, r.i("page", 1)), limit = Math.min(50, Math.max(1, r.i("limit", 20)));
        String kw = r.s("kw").toLowerCase();
        List<JsonObject> hit = new ArrayList<>();
        for (JsonObject t : tools) {
            if (t.has("status") && J.i(t, "status") != 1) continue;
            if (cid > 0 && J.i(t, "cid") != cid) continue;
            if (!kw.isEmpty() && !J.s(t, "name").toLowerCase().contains(kw)) continue;
            hit.add(brief(t));
        }
        return paged(hit, page, limit);
    }

    static JsonObject paged(List<JsonObject> all, int page, int per) {
        JsonArray a = new JsonArray();
        for (int i = (page - 1) * per; i < Math.min(all.size(), page * per); i++) a.add(all.get(i));
        return J.o("list", a, "total", all.size(), "page", page, "per", per, "pages", Math.max(1, (all.size() + per - 1) / per));
    }

    private Object tool(Req r) {
        JsonObject t = findTool(r.i("tid", 0));
        if (t == null) throw fail("商品不存在或已下架");
        JsonObject full = brief(t);
        for (String k : new String[]{"multi", "min", "max", "close", "spec_open"}) full.addProperty(k, J.i(t, k));
        full.addProperty("input", J.s(t, "input"));
        full.addProperty("desc", J.s(t, "desc"));
        full.addProperty("realname", J.i(t, "realname"));
        JsonArray params = new JsonArray();
        for (JsonElement e : J.list(t, "params")) {
            JsonObject p = e.getAsJsonObject();
            params.add(J.o("name", J.s(p, "name"), "title", J.s(p, "title"), "type", J.s(p, "type"), "help", J.s(p, "help"),
                    "opts", J.s(p, "opts"), "rule", J.s(p, "rule"), "required", p.has("required") ? J.i(p, "required") : 1));
        }
        full.add("params", params);
        if (!full.has("specs")) full.add("specs", new JsonArray());
        return J.o("tid", J.i(t, "tid"), "name", J.s(t, "name"), "price", J.d(t, "price"), "stock", stock(t, null),
                "isfaka", J.i(t, "isfaka"), "value", J.s(t, "value"), "tool", full, "desc", J.s(t, "desc"),
                "alert", J.s(t, "alert"), "need_login", 1);
    }

    // ---------- orders ----------

    private String no(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (1000 + s.rnd.nextInt(9000));
    }

    private Object create(Req r) {
        s.checkGeetest(r, "order");
        JsonObject u = r.user;
        JsonObject t = findTool(r.i("tid", 0));
        if (t == null || J.i(t, "close") == 1) throw fail("商品不存在或已下架");
        if (J.i(t, "realname") == 1 && J.i(u, "realname_status") != 1) throw new Fail(9, "购买该商品需要先完成实名认证");
        JsonObject spec = null;
        double unit = J.d(t, "price");
        if (J.i(t, "spec_open") == 1 && J.list(t, "specs").size() > 0) {
            spec = spec(t, r.i("spec_id", 0));
            if (spec == null) throw fail("请选择商品规格");
            unit = J.d(spec, "price");
        }
        int num = r.i("num", 1);
        int min = Math.max(1, J.i(t, "min")), max = J.i(t, "max");
        if (J.i(t, "multi") != 1 && num != 1) throw fail("该商品每次只能购买 1 份");
        if (num < min) throw fail("最少购买 " + min + " 份");
        if (max > 0 && num > max) throw fail("最多购买 " + max + " 份");
        JsonObject o = J.o("id", 0, "zid", r.zid(), "tid", J.i(t, "tid"), "spec_id", spec == null ? 0 : J.i(spec, "id"),
                "num", num, "value", String.valueOf(num * Math.max(1, J.i(t, "value"))));
        JsonArray params = J.list(t, "params");
        for (int i = 0; i < Math.max(params.size(), 1); i++) {
            String v = r.s("input" + (i + 1));
            if (i < params.size()) {
                JsonObject p = params.get(i).getAsJsonObject();
                boolean required = !p.has("required") || J.i(p, "required") == 1;
                if (required && v.isEmpty()) throw fail("请填写" + J.s(p, "title"));
                if (!v.isEmpty() && J.s(p, "rule").equals("phone") && !v.matches("1\\d{10}")) throw fail(J.s(p, "title") + "格式不正确");
            } else if (J.i(t, "isfaka") != 1 && !J.s(t, "input").isBlank() && v.isEmpty()) {
                throw fail("请填写" + J.s(t, "input"));
            }
            o.addProperty(i == 0 ? "input" : "input" + (i + 1), v);
        }
        if (stock(t, spec) < num) throw fail("库存不足");
        double money = J.r2(unit * num);
        o.addProperty("id", s.nextId("order"));
        o.addProperty("money", money);
        o.addProperty("order_no", no("O"));
        o.addProperty("trade_no", no("T"));
        o.addProperty("status", -1);
        o.addProperty("djzt", 0);
        o.addProperty("result", "");
        o.addProperty("addtime", J.now());
        o.addProperty("endtime", "");
        orders.add(o);
        if (money <= 0) {
            deliver(o, t, spec);
            return J.o("msg", "领取成功", "orderid", J.i(o, "id"), "order_no", J.s(o, "order_no"), "trade_no", J.s(o, "trade_no"),
                    "status", J.i(o, "status"), "djzt", J.i(o, "djzt"), "result", J.s(o, "result"), "need_pay", 0,
                    "pay_money", 0.0, "rmb", J.d(u, "rmb"));
        }
        return J.o("msg", "下单成功，请支付", "orderid", J.i(o, "id"), "order_no", J.s(o, "order_no"), "trade_no", J.s(o, "trade_no"),
                "status", -1, "djzt", 0, "result", "", "need_pay", 1, "pay_money", money, "rmb", J.d(u, "rmb"));
    }

    private JsonObject myOrder(Req r, int id, String tradeNo) {
        for (JsonObject o : orders) {
            if (J.i(o, "zid") != r.zid()) continue;
            if ((id > 0 && J.i(o, "id") == id) || (!tradeNo.isEmpty() && J.s(o, "trade_no").equals(tradeNo))) return o;
        }
        throw fail("订单不存在");
    }

    private Object pay(Req r) {
        JsonObject u = r.user;
        JsonObject o = myOrder(r, r.i("orderid", 0), r.s("trade_no"));
        if (J.i(o, "status") != -1) throw fail("订单已支付，请勿重复支付");
        JsonObject t = findTool(J.i(o, "tid"));
        if (t == null) throw fail("商品已下架，无法支付");
        JsonObject spec = spec(t, J.i(o, "spec_id"));
        double money = J.d(o, "money");
        if (J.d(u, "rmb") < money) {
            throw new Fail(-3, "余额不足，请先充值（需 ¥" + String.format("%.2f", money) + "，余额 ¥" + String.format("%.2f", J.d(u, "rmb")) + "）")
                    .with("rmb", J.d(u, "rmb")).with("pay_money", money).with("orderid", J.i(o, "id")).with("trade_no", J.s(o, "trade_no"));
        }
        if (stock(t, spec) < J.i(o, "num")) throw fail("库存不足，请稍后再试");
        J.add(u, "rmb", -money);
        s.fund(r.zid(), "balance", "购买商品", -money, "订单 #" + J.i(o, "id") + " " + J.s(t, "name"));
        deliver(o, t, spec);
        paidExtras(u, o, money);
        return J.o("msg", "支付成功", "orderid", J.i(o, "id"), "trade_no", J.s(o, "trade_no"), "status", J.i(o, "status"),
                "djzt", J.i(o, "djzt"), "result", J.s(o, "result"), "rmb", J.d(u, "rmb"), "pay_money", money);
    }

    /** Marks a paid order: card products take cards from stock (done), others wait for processing. */
    private void deliver(JsonObject o, JsonObject t, JsonObject spec) {
        int num = J.i(o, "num");
        if (J.i(t, "isfaka") == 1) {
            StringBuilder sb = new StringBuilder();
            for (JsonObject c : freeCards(J.i(t, "tid"), spec == null ? 0 : J.i(spec, "id")).subList(0, num)) {
                c.addProperty("oid", J.i(o, "id"));
                if (sb.length() > 0) sb.append("<br>");
                if (J.i(c, "type") == 2) sb.append("[[CARDIMG:").append(J.i(c, "id")).append("]]");
                else sb.append("卡号：").append(J.s(c, "card_no")).append(" 密码：").append(J.s(c, "card_pwd"));
            }
            o.addProperty("result", sb.toString());
            o.addProperty("status", 1);
            o.addProperty("djzt", 3);
            o.addProperty("endtime", J.now());
        } else {
            if (spec != null && spec.has("stock")) J.add(spec, "stock", -num);
            else J.add(t, "stock", -num);
            o.addProperty("status", 0);
            o.addProperty("djzt", 0);
        }
    }

    /** After a paid order: invite rebate to the referrer's commission, points for the buyer. */
    private void paidExtras(JsonObject u, JsonObject o, double money) {
        JsonObject ref = s.users.get(J.i(u, "ref"));
        if (ref != null) {
            double pct = s.member.rebatePct(ref);
            double rebate = J.r2(money * pct / 100);
            if (rebate > 0) {
                J.add(ref, "rmbtc", rebate);
                J.add(ref, "rebate_total", rebate);
                JsonObject f = s.fund(J.i(ref, "zid"), "commission", "推广提成", rebate, "下级 " + J.s(u, "user") + " 订单 #" + J.i(o, "id"));
                f.addProperty("sub", J.i(u, "zid"));
            }
        }
        JsonObject pc = J.obj(s.seed, "points");
        int earn = (int) Math.floor(money * J.d(pc, "rate") / 100);
        if (J.b(pc, "earn_open") && earn > 0) J.add(u, "point", earn);
    }

    private boolean canRefund(JsonObject o) {
        return J.i(s.site, "selfrefund") == 1 && J.i(o, "status") == 0;
    }

    private Object refund(Req r) {
        JsonObject o = myOrder(r, r.i("orderid", 0), "");
        if (!canRefund(o)) throw fail("该订单不支持自助退款，请提交工单联系客服");
        double money = J.d(o, "money");
        J.add(r.user, "rmb", money);
        s.fund(r.zid(), "balance", "订单退款", money, "订单 #" + J.i(o, "id"));
        JsonObject t = findTool(J.i(o, "tid"));
        if (t != null && J.i(t, "isfaka") != 1) {
            JsonObject spec = spec(t, J.i(o, "spec_id"));
            if (spec != null && spec.has("stock")) J.add(spec, "stock", J.i(o, "num"));
            else J.add(t, "stock", J.i(o, "num"));
        }
        o.addProperty("status", 4);
        o.addProperty("endtime", J.now());
        return J.o("msg", "退款成功，¥" + String.format("%.2f", money) + " 已退回余额");
    }

    private String toolName(JsonObject o) {
        for (JsonObject t : tools) if (J.i(t, "tid") == J.i(o, "tid")) return J.s(t, "name");
        return "";
    }

    private Object detail(Req r) {
        JsonObject o = myOrder(r, r.i("id", 0), "");
        JsonObject row = J.o("id", J.i(o, "id"), "order_no", J.s(o, "order_no"), "tid", J.i(o, "tid"));
        for (String k : new String[]{"input", "input2", "input3", "input4", "input5", "value"}) row.addProperty(k, J.s(o, k));
        row.addProperty("money", J.d(o, "money"));
        row.addProperty("status", J.i(o, "status"));
        row.addProperty("djzt", J.i(o, "djzt"));
        row.addProperty("result", J.s(o, "result"));
        row.addProperty("addtime", J.s(o, "addtime"));
        row.addProperty("endtime", J.s(o, "endtime"));
        return J.o("order", row, "name", toolName(o), "trade_no", J.s(o, "trade_no"), "payable", J.i(o, "status") == -1 ? 1 : 0,
                "selfrefund", J.i(s.site, "selfrefund"), "can_refund", canRefund(o) ? 1 : 0);
    }

    static String stKey(JsonObject o) {
        int st = J.i(o, "status");
        if (st == -1) return "unpaid";
        if (st == 3 || st == 4) return "after";
        if (st == 1 || J.i(o, "djzt") == 3) return "shipped";
        return "0";
    }

    private Object orders(Req r) {
        String st = r.s("st");
        int page = Math.max(1, r.i("page", 1));
        List<JsonObject> hit = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject o = orders.get(i);
            if (J.i(o, "zid") != r.zid()) continue;
            int status = J.i(o, "status");
            boolean ok;
            switch (st) {
                case "unpaid": ok = status == -1; break;
                case "0": ok = status == 0; break;
                case "shipped": ok = status == 1 || J.i(o, "djzt") == 3; break;
                case "after": ok = status == 3 || status == 4; break;
                default: ok = true;
            }
            if (!ok) continue;
            JsonObject t = findTool(J.i(o, "tid"));
            hit.add(J.o("id", J.i(o, "id"), "tid", J.i(o, "tid"), "order_no", J.s(o, "order_no"), "name", toolName(o),
                    "money", J.d(o, "money"), "status", status, "djzt", J.i(o, "djzt"), "addtime", J.s(o, "addtime"),
                    "shopimg", t == null ? "" : J.s(t, "shopimg"), "stkey", stKey(o),
                    "kind", t != null && J.i(t, "isfaka") == 1 ? "faka" : "normal", "payable", status == -1 ? 1 : 0,
                    "trade_no", status == -1 ? J.s(o, "trade_no") : ""));
        }
        return paged(hit, page, 10);
    }

    private Object cardImage(Req r) {
        int kid = r.i("kid", 0);
        for (JsonObject c : cards) {
            if (J.i(c, "id") != kid || J.i(c, "oid") == 0) continue;
            for (JsonObject o : orders) {
                if (J.i(o, "id") == J.i(c, "oid") && J.i(o, "zid") == r.zid()) {
                    return Raw.png(Png.card("卡号 " + J.s(c, "card_no"), "密码 " + J.s(c, "card_pwd")));
                }
            }
        }
        return new Raw(404, "text/plain; charset=utf-8", "卡图不存在".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    // ---------- wallet ----------

    double withdrawable(JsonObject u) {
        return J.b(J.obj(s.seed, "withdraw"), "limit") ? J.d(u, "rmbtc") : J.r2(J.d(u, "rmbtc") + J.d(u, "rmb"));
    }

    private Object assets(Req r) {
        JsonObject u = r.user;
        return J.o("rmb", J.d(u, "rmb"), "rmbtc", J.d(u, "rmbtc"), "point", J.i(u, "point"), "freeze", J.d(u, "freeze"),
                "withdrawable", withdrawable(u), "credit", 0.0, "credit_avail", 0.0);
    }

    private Object fundDetail(Req r) {
        String type = r.s("type").isEmpty() ? "balance" : r.s("type");
        JsonArray list = new JsonArray();
        for (int i = s.funds.size() - 1; i >= 0; i--) {
            JsonObject f = s.funds.get(i);
            if (J.i(f, "zid") == r.zid() && J.s(f, "type").equals(type)) {
                list.add(J.o("action", J.s(f, "action"), "point", J.d(f, "point"), "bz", J.s(f, "bz"),
                        "addtime", J.s(f, "addtime"), "status", J.i(f, "status")));
            }
        }
        JsonObject u = r.user;
        return J.o("type", type, "rmb", J.d(u, "rmb"), "rmbtc", J.d(u, "rmbtc"), "frozen", J.d(u, "freeze"),
                "total", list.size(), "list", list);
    }

    private JsonObject rechargeConfig() {
        JsonObject c = J.obj(s.seed, "recharge").deepCopy();
        c.addProperty("epay_ready", true);
        c.addProperty("callback_base_configured", true);
        return c;
    }

    /** Amount text with at most 2 decimals, else null. */
    static Double amount(String v) {
        try {
            BigDecimal b = new BigDecimal(v.trim());
            return b.scale() > 2 ? null : b.doubleValue();
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private Object recharge(Req r) {
        JsonObject c = J.obj(s.seed, "recharge");
        if (!J.b(c, "open")) throw fail("在线充值暂未开放");
        Double money = amount(r.s("amount"));
        if (money == null || money <= 0) throw fail("请输入正确的充值金额");
        if (money < J.d(c, "min_money") || money > J.d(c, "max_money")) {
            throw fail("充值金额需在 " + J.d(c, "min_money") + " ~ " + J.d(c, "max_money") + " 元之间");
        }
        String type = r.s("type").isEmpty() ? J.s(c, "default_type") : r.s("type");
        JsonObject ch = null;
        for (JsonElement e : J.list(c, "channels")) if (J.s(e.getAsJsonObject(), "type").equals(type)) ch = e.getAsJsonObject();
        if (ch == null) throw fail("不支持的支付方式");
        String tradeNo = no("R");
        JsonObject tr = J.o("trade_no", tradeNo, "zid", r.zid(), "money", money, "type", type, "type_name", J.s(ch, "name"),
                "status", 0, "addtime", J.now());
        trades.put(tradeNo, tr);
        return J.o("msg", "充值订单已创建，请完成支付", "trade_no", tradeNo, "pay_url", s.baseUrl() + "/pay/submit?trade_no=" + tradeNo,
                "method", "GET", "form_html", "", "notify_url", "", "return_url", s.baseUrl() + "/pay/epay/return?trade_no=" + tradeNo,
                "money", money, "type", type, "type_name", J.s(ch, "name"), "name", "余额充值", "callback_reachable", true);
    }

    boolean markPaid(String tradeNo) {
        JsonObject tr = trades.get(tradeNo);
        if (tr == null || J.i(tr, "status") != 0) return false;
        JsonObject u = s.users.get(J.i(tr, "zid"));
        if (u == null) return false;
        tr.addProperty("status", 1);
        tr.addProperty("endtime", J.now());
        double money = J.d(tr, "money");
        J.add(u, "rmb", money);
        s.fund(J.i(u, "zid"), "balance", "在线充值", money, "充值单 " + tradeNo + "（" + J.s(tr, "type_name") + "）");
        JsonObject c = J.obj(s.seed, "recharge");
        double gift = 0;
        if (J.b(c, "gift_open")) {
            for (JsonElement e : J.list(c, "gifts")) {
                JsonObject g = e.getAsJsonObject();
                if (money >= J.d(g, "min")) gift = Math.max(gift, J.d(g, "gift"));
            }
        }
        if (gift > 0) {
            J.add(u, "rmb", gift);
            s.fund(J.i(u, "zid"), "balance", "充值赠送", gift, "充值单 " + tradeNo);
        }
        return true;
    }

    /** The pay host's stand-in pages: /pay/submit (the trade, no real payment) and /pay/epay/return. */
    Object payPage(Req r) {
        JsonObject tr = trades.get(r.s("trade_no"));
        String head = "<!doctype html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">";
        if (tr == null) return Raw.html(head + "<title>支付</title></head><body><p>交易不存在</p></body></html>");
        String info = "<p>交易号：" + esc(J.s(tr, "trade_no")) + "</p><p>金额：¥" + String.format("%.2f", J.d(tr, "money"))
                + "</p><p>方式：" + esc(J.s(tr, "type_name")) + "</p><p>状态：<b id=\"status\">" + (J.i(tr, "status") == 1 ? "已支付" : "待支付") + "</b></p>";
        if (r.path.equals("pay/submit")) {
            return Raw.html(head + "<title>收银台</title></head><body style=\"font-family:sans-serif;padding:16px\"><h3>收银台（测试替身）</h3>"
                    + info + "<p>本页不收款：支付网关确认到账后才会入账。</p>"
                    + "<p><a id=\"back\" href=\"" + s.baseUrl() + "/pay/epay/return?trade_no=" + esc(J.s(tr, "trade_no")) + "\">返回商户</a></p></body></html>");
        }
        if (r.path.equals("pay/epay/return")) {
            return Raw.html(head + "<title>支付结果</title></head><body style=\"font-family:sans-serif;padding:16px\"><h3>支付结果</h3>" + info + "</body></html>");
        }
        return new Raw(404, "text/plain; charset=utf-8", "not found".getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private Object redeem(Req r) {
        JsonObject c = J.obj(s.seed, "recharge");
        if (J.i(c, "card_redeem_open") != 1) throw fail("卡密充值暂未开放");
        String km = r.s("km");
        if (km.isEmpty()) throw fail("请输入卡密");
        JsonObject key = null;
        for (JsonElement e : J.list(s.seed, "card_keys")) if (J.s(e.getAsJsonObject(), "km").equalsIgnoreCase(km)) key = e.getAsJsonObject();
        if (key == null || J.i(key, "used_by") != 0) throw fail("卡密不存在或已被使用");
        int type = J.i(key, "type");
        if ((type == 1 && J.i(c, "jiakuanka_open") != 1) || (type == 2 && J.i(c, "duihuanka_open") != 1)) throw fail("该类卡密暂不支持充值");
        String typeName = type == 2 ? "兑换卡" : "加款卡";
        double money = J.d(key, "money");
        key.addProperty("used_by", r.zid());
        key.addProperty("used_time", J.now());
        J.add(r.user, "rmb", money);
        s.fund(r.zid(), "balance", "卡密充值", money, typeName + " " + J.mask(km, 4, 4));
        return J.o("msg", "充值成功，到账 ¥" + String.format("%.2f", money), "type", type, "type_name", typeName,
                "gift", money, "rmb", J.d(r.user, "rmb"));
    }

    // ---------- payout accounts, withdraw, transfer ----------

    private JsonArray ways(JsonObject u) {
        JsonArray a = new JsonArray();
        for (JsonElement e : J.list(J.obj(s.seed, "withdraw"), "ways")) {
            JsonObject w = e.getAsJsonObject();
            int type = J.i(w, "type");
            String name = J.s(u, "pay_name_" + type), acct = J.s(u, "pay_account_" + type);
            String bank = type == 1 ? J.s(u, "pay_bank_1") : "", branch = type == 1 ? J.s(u, "pay_branch_1") : "";
            boolean has = !name.isEmpty() && !acct.isEmpty() && (type != 1 || (!bank.isEmpty() && !branch.isEmpty()));
            a.add(J.o("type", type, "name", J.s(w, "name"), "need_text", J.s(w, "need_text"), "open", J.b(w, "open"),
                    "has_acct", has, "pay_name", name, "pay_account", acct, "bank", bank, "branch", branch));
        }
        return a;
    }

    private JsonObject way(JsonObject u, int type) {
        for (JsonElement e : ways(u)) if (J.i(e.getAsJsonObject(), "type") == type) return e.getAsJsonObject();
        return null;
    }

    private Object paycode(Req r) {
        JsonObject u = r.user;
        JsonObject o = J.o("pay_type", J.i(u, "pay_type"));
        for (String k : new String[]{"pay_name_0", "pay_account_0", "pay_name_1", "pay_account_1", "pay_bank_1", "pay_branch_1"}) {
            o.addProperty(k, J.s(u, k));
        }
        o.add("ways", ways(u));
        return o;
    }

    private Object paycodeSave(Req r) {
        JsonObject u = r.user;
        boolean ali = r.p.containsKey("pay_name_0") || r.p.containsKey("pay_account_0");
        boolean bank = r.p.containsKey("pay_name_1") || r.p.containsKey("pay_account_1") || r.p.containsKey("pay_bank_1") || r.p.containsKey("pay_branch_1");
        if (!ali && !bank) throw fail("收款信息没有任何改动");
        if (ali) {
            if (!J.b(way(u, 0), "open")) throw fail("支付宝收款已暂停");
            if (r.s("pay_name_0").isEmpty() || r.s("pay_account_0").isEmpty()) throw fail("支付宝收款：收款人姓名与账号需全部填写");
        }
        if (bank) {
            if (!J.b(way(u, 1), "open")) throw fail("银行卡收款已暂停");
            for (String k : new String[]{"pay_name_1", "pay_account_1", "pay_bank_1", "pay_branch_1"}) {
                if (r.s(k).isEmpty()) throw fail("银行卡收款：所属银行、开户行、收款人姓名、银行卡号需全部填写");
            }
        }
        for (String k : new String[]{"pay_name_0", "pay_account_0", "pay_name_1", "pay_account_1", "pay_bank_1", "pay_branch_1"}) {
            if (r.p.containsKey(k)) u.addProperty(k, r.s(k));
        }
        int want = r.i("pay_type", -1);
        if (want >= 0 && J.b(way(u, want), "has_acct")) u.addProperty("pay_type", want);
        else if (!J.b(way(u, J.i(u, "pay_type")), "has_acct")) u.addProperty("pay_type", ali ? 0 : 1);
        return J.o("msg", "收款信息已保存", "pay_type", J.i(u, "pay_type"));
    }

    private Object withdrawPage(Req r) {
        JsonObject c = J.obj(s.seed, "withdraw"), u = r.user;
        JsonArray list = new JsonArray();
        for (int i = withdraws.size() - 1; i >= 0; i--) if (J.i(withdraws.get(i), "zid") == r.zid()) list.add(withdraws.get(i));
        return J.o("open", J.b(c, "open"), "withdrawable", withdrawable(u), "rmb", J.d(u, "rmb"), "rmbtc", J.d(u, "rmbtc"),
                "limit", J.b(c, "limit"), "min", J.d(c, "min"), "rate", J.d(c, "rate"), "fee_percent", J.d(c, "fee_percent"),
                "notice", J.s(c, "notice"), "need_realname", J.b(c, "need_realname"), "realname_status", J.i(u, "realname_status"),
                "way_default", J.i(u, "pay_type"), "ways", ways(u), "list", list);
    }

    private Object withdraw(Req r) {
        JsonObject c = J.obj(s.seed, "withdraw"), u = r.user;
        if (!J.b(c, "open")) throw fail("站点暂未开启提现");
        if (J.b(c, "need_realname") && J.i(u, "realname_status") != 1) throw new Fail(9, "提现前请先完成实名认证");
        Double money = amount(r.s("money"));
        if (money == null || money <= 0) throw fail("请输入正确的提现金额");
        if (money < J.d(c, "min")) throw fail("单笔最低提现 " + J.d(c, "min") + " 元");
        if (money > withdrawable(u)) throw fail("超出可提现余额");
        JsonObject w = way(u, r.i("pay_type", -1));
        if (w == null || !J.b(w, "open") || !J.b(w, "has_acct")) throw fail("请先设置收款方式");
        double fromTc = Math.min(money, J.d(u, "rmbtc"));
        J.add(u, "rmbtc", -fromTc);
        if (fromTc > 0) s.fund(r.zid(), "commission", "佣金提现", -fromTc, "提现申请");
        if (money - fromTc > 0) {
            J.add(u, "rmb", -(money - fromTc));
            s.fund(r.zid(), "balance", "余额提现", -(money - fromTc), "提现申请");
        }
        double real = BigDecimal.valueOf(money).multiply(BigDecimal.valueOf(J.d(c, "rate"))).divide(BigDecimal.valueOf(100), 2, java.math.RoundingMode.DOWN).doubleValue();
        withdraws.add(J.o("id", s.nextId("withdraw"), "zid", r.zid(), "money", money, "realmoney", real, "pay_type", J.i(w, "type"),
                "pay_type_name", J.s(w, "name"), "pay_account", J.s(w, "pay_account"), "pay_name", J.s(w, "pay_name"),
                "status", 0, "status_text", "待审核", "addtime", J.now(), "endtime", "", "note", ""));
        return J.o("msg", "提现申请已提交，等待审核", "withdrawable", withdrawable(u), "rmb", J.d(u, "rmb"), "rmbtc", J.d(u, "rmbtc"));
    }

    private Object transferPage(Req r) {
        JsonObject c = J.obj(s.seed, "transfer");
        JsonArray list = new JsonArray();
        for (int i = transfers.size() - 1; i >= 0; i--) {
            JsonObject t = transfers.get(i);
            boolean out = J.i(t, "from") == r.zid(), in = J.i(t, "to") == r.zid();
            if (!out && !in) continue;
            JsonObject other = s.users.get(out ? J.i(t, "to") : J.i(t, "from"));
            list.add(J.o("id", J.i(t, "id"), "direction", out ? "out" : "in", "user", other == null ? "" : J.s(other, "user"),
                    "money", out ? J.d(t, "money") : J.d(t, "received"), "remark", J.s(t, "remark"), "addtime", J.s(t, "addtime")));
        }
        return J.o("open", J.b(c, "open"), "fee_rate", J.d(c, "fee_rate"), "remark_max", J.i(c, "remark_max"),
                "rmb", J.d(r.user, "rmb"), "list", list);
    }

    private Object transfer(Req r) {
        JsonObject c = J.obj(s.seed, "transfer"), u = r.user;
        String rid = r.s("request_id");
        if (rid.isEmpty()) throw fail("缺少请求单号");
        JsonObject done = transferIds.get(r.zid() + "|" + rid);
        if (done != null) return J.o("msg", "重复提交，已按首次结果处理", "id", J.i(done, "id"), "idempotent", 1);
        if (!J.b(c, "open")) throw fail("站点暂未开启余额转账");
        JsonObject to = s.findUser(r.s("user"));
        if (to == null || !J.s(to, "user").equalsIgnoreCase(r.s("user"))) throw fail("收款用户不存在");
        if (J.i(to, "zid") == r.zid()) throw fail("不能转账给自己");
        Double money = amount(r.s("amount"));
        if (money == null || money <= 0) throw fail("请输入正确的转账金额");
        String remark = r.s("remark");
        int max = J.i(c, "remark_max");
        if (max > 0 && remark.length() > max) throw fail("备注最多 " + max + " 字");
        if (J.d(u, "rmb") < money) throw new Fail(-3, "余额不足");
        double fee = J.r2(money * J.d(c, "fee_rate") / 100), received = J.r2(money - fee);
        J.add(u, "rmb", -money);
        J.add(to, "rmb", received);
        JsonObject t = J.o("id", s.nextId("transfer"), "from", r.zid(), "to", J.i(to, "zid"), "money", money, "fee", fee,
                "received", received, "remark", remark, "addtime", J.now());
        transfers.add(t);
        transferIds.put(r.zid() + "|" + rid, t);
        s.fund(r.zid(), "balance", "转账给 " + J.s(to, "user"), -money, remark.isEmpty() ? "站内转账" : remark);
        s.fund(J.i(to, "zid"), "balance", "收到 " + J.s(u, "user") + " 转账", received,
                (remark.isEmpty() ? "站内转账" : remark) + (fee > 0 ? "（手续费 " + fee + "）" : ""));
        return J.o("msg", "转账成功", "id", J.i(t, "id"), "idempotent", 0);
    }
}
