/*
 * Stand-in for the shop's server, written for tests and the start command (not the real server).
 * Second-hand card market: kinds and face values, sell orders with cards, buy offers that freeze
 * money and are filled from sell orders (lowest discount first, up to the offer's discount and
 * quantity), delivered cards, trades, cancel and expiry.
 * Buy offer status: 0 open, 1 partly delivered, 2 done, 3 cancelled.
 */
package com.example.shopstub;

import com.example.shopstub.ShopStub.Fail;
import com.example.shopstub.ShopStub.Raw;
import com.example.shopstub.ShopStub.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.example.shopstub.ShopStub.fail;

final class Market {
    private final ShopStub s;
    private final JsonObject conf;
    private final List<JsonObject> kinds = new ArrayList<>();
    private final List<JsonObject> sells = new ArrayList<>();
    private final List<JsonObject> buys = new ArrayList<>();
    private final List<JsonObject> trades = new ArrayList<>();

    Market(ShopStub s) {
        this.s = s;
        JsonObject sec = J.obj(s.seed, "second");
        conf = J.obj(sec, "conf");
        for (JsonElement e : J.list(sec, "kinds")) kinds.add(e.getAsJsonObject());
        for (JsonElement e : J.list(sec, "sells")) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("num", J.list(o, "cards").size());
            sells.add(o);
            s.bump("sell", J.i(o, "id"));
        }
        s.route("GET api/second", false, this::list);
        s.route("POST api/second/buy", true, this::buy);
        s.route("POST api/second/cancel", true, this::cancel);
        s.route("GET api/second/cardimg", true, this::cardImage);
    }

    void conf(String key, Object value) {
        conf.add(key, J.el(value));
    }

    private JsonObject kind(int gid) {
        for (JsonObject k : kinds) if (J.i(k, "gid") == gid) return k;
        return null;
    }

    private static boolean same(double a, double b) {
        return Math.abs(a - b) < 0.001;
    }

    private List<JsonObject> openSells(int gid, double face) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : sells) {
            if (J.i(o, "gid") == gid && (face <= 0 || same(J.d(o, "face"), face)) && J.list(o, "cards").size() > 0) out.add(o);
        }
        out.sort(Comparator.comparingDouble((JsonObject o) -> J.d(o, "disc")).thenComparingInt(o -> J.i(o, "id")));
        return out;
    }

    private JsonObject kindJson(JsonObject k) {
        int gid = J.i(k, "gid");
        JsonArray faces = new JsonArray();
        int stockAll = 0;
        double bestAll = 0;
        for (JsonElement fe : J.list(k, "faces")) {
            double face = fe.getAsDouble();
            int stock = 0, used = 0;
            double best = 0;
            for (JsonObject o : sells) {
                if (J.i(o, "gid") != gid || !same(J.d(o, "face"), face)) continue;
                int left = J.list(o, "cards").size();
                stock += left;
                used += J.i(o, "num") - left;
                if (left > 0 && (best == 0 || J.d(o, "disc") < best)) best = J.d(o, "disc");
            }
            faces.add(J.o("face", face, "disc", best, "stock", stock, "free", stock, "used", used));
            stockAll += stock;
            if (best > 0 && (bestAll == 0 || best < bestAll)) bestAll = best;
        }
        return J.o("gid", gid, "name", J.s(k, "name"), "img", J.s(k, "img"), "unit", J.s(k, "unit"), "faces", faces, "face_txt", "",
                "stock", stockAll, "disc", bestAll, "descr", J.s(k, "descr"), "sells", openSells(gid, 0).size(), "best", bestAll);
    }

    private JsonObject confJson() {
        JsonObject c = conf.deepCopy();
        for (String k : new String[]{"open", "sell", "buy", "auto", "cancel", "feeopen", "msg"}) c.addProperty(k, J.b(conf, k));
        return c;
    }

    /** Offers past their ttl (hours) are cancelled and their money unfrozen. */
    private void expire() {
        long ttl = (long) (J.d(conf, "ttl") * 3_600_000L);
        if (ttl <= 0) return;
        for (JsonObject b : buys) {
            int st = J.i(b, "status");
            if ((st == 0 || st == 1) && System.currentTimeMillis() - J.d(b, "at") > ttl) close(b, "求购到期");
        }
    }

    private Object list(Req r) {
        expire();
        int page = Math.max(1, r.i("page", 1)), per = Math.min(50, Math.max(1, r.i("per", 20)));
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject k : kinds) all.add(kindJson(k));
        JsonObject o = Trade.paged(all, page, per);
        JsonObject k = kind(r.i("gid", 0));
        if (k == null && !kinds.isEmpty()) k = kinds.get(0);
        double face = r.d("face", 0);
        if (k != null) {
            boolean known = false;
            for (JsonElement fe : J.list(k, "faces")) known |= same(fe.getAsDouble(), face);
            if (!known) face = J.list(k, "faces").size() > 0 ? J.list(k, "faces").get(0).getAsDouble() : 0;
        }
        int gid = k == null ? 0 : J.i(k, "gid");
        JsonArray sl = new JsonArray();
        for (JsonObject x : openSells(gid, face)) {
            JsonObject seller = s.users.get(J.i(x, "zid"));
            int left = J.list(x, "cards").size();
            sl.add(J.o("id", J.i(x, "id"), "gid", gid, "zid", J.i(x, "zid"), "face", J.d(x, "face"), "disc", J.d(x, "disc"),
                    "price", J.r2(J.d(x, "face") * J.d(x, "disc") / 100), "num", J.i(x, "num"), "left_num", left,
                    "status", left == J.i(x, "num") ? 0 : 1, "addtime", J.s(x, "addtime"),
                    "who", seller == null ? "" : J.mask(J.s(seller, "user"), 1, 1)));
        }
        JsonArray myBuys = new JsonArray(), myTrades = new JsonArray();
        JsonObject u = r.user;
        for (int i = buys.size() - 1; i >= 0; i--) if (J.i(buys.get(i), "zid") == r.zid()) myBuys.add(buyJson(buys.get(i)));
        for (int i = trades.size() - 1; i >= 0; i--) {
            JsonObject t = trades.get(i);
            if (u != null && (J.i(t, "buyer_zid") == r.zid() || J.i(t, "seller_zid") == r.zid())) myTrades.add(t);
        }
        o.addProperty("gid", gid);
        o.addProperty("face", face);
        o.add("kind", k == null ? null : kindJson(k));
        o.add("conf", confJson());
        o.add("sells", sl);
        o.add("my_buys", myBuys);
        o.add("my_trades", myTrades);
        o.addProperty("my_zid", r.zid());
        o.addProperty("can_buy", u != null && J.b(conf, "open") && J.b(conf, "buy") && J.i(u, "level") >= J.i(conf, "level"));
        o.addProperty("rmb", u == null ? 0.0 : J.d(u, "rmb"));
        o.addProperty("freeze", u == null ? 0.0 : J.d(u, "freeze"));
        o.addProperty("my_level", u == null ? 0 : J.i(u, "level"));
        o.addProperty("fee_open", J.b(conf, "feeopen"));
        return o;
    }

    private JsonObject buyJson(JsonObject b) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"id", "gid", "zid", "face", "disc", "price", "freeze", "num", "left_num", "status",
                "addtime", "cancel_time", "finish_time", "gname", "unit", "give"}) {
            if (b.has(k)) o.add(k, b.get(k));
        }
        return o;
    }

    private Object buy(Req r) {
        expire();
        JsonObject u = r.user;
        if (!J.b(conf, "open") || !J.b(conf, "buy")) throw fail("求购功能暂未开放");
        if (J.i(u, "level") < J.i(conf, "level")) throw fail("会员等级不足，需要 Lv." + J.i(conf, "level") + " 及以上");
        JsonObject k = kind(r.i("gid", 0));
        if (k == null) throw fail("卡券品类不存在");
        double face = r.d("face", 0);
        boolean known = false;
        for (JsonElement fe : J.list(k, "faces")) known |= same(fe.getAsDouble(), face);
        if (!known) throw fail("该面额暂不支持");
        Double disc = Trade.amount(r.s("disc"));
        if (disc == null || disc < J.d(conf, "dmin") || disc > J.d(conf, "dmax")) {
            throw fail("折扣需在 " + J.d(conf, "dmin") + " ~ " + J.d(conf, "dmax") + " 之间");
        }
        int num = r.i("num", 0);
        if (num < J.i(conf, "min") || num > J.i(conf, "max")) throw fail("数量需在 " + J.i(conf, "min") + " ~ " + J.i(conf, "max") + " 之间");
        int open = 0, today = 0;
        for (JsonObject b : buys) {
            if (J.i(b, "zid") != r.zid()) continue;
            if (J.i(b, "status") <= 1) open++;
            if (J.s(b, "addtime").startsWith(J.today())) today++;
        }
        if (J.i(conf, "maxopen") > 0 && open >= J.i(conf, "maxopen")) throw fail("进行中的求购最多 " + J.i(conf, "maxopen") + " 笔");
        if (J.i(conf, "daily") > 0 && today >= J.i(conf, "daily")) throw fail("今日求购次数已达上限");
        double price = J.r2(face * disc / 100), amount = J.r2(price * num);
        double fee = J.b(conf, "feeopen") ? Math.max(J.d(conf, "feemin"), J.r2(amount * J.d(conf, "fee") / 100)) : 0;
        double freeze = J.r2(amount + fee);
        if (J.d(conf, "maxfreeze") > 0 && J.d(u, "freeze") + freeze > J.d(conf, "maxfreeze")) throw fail("冻结金额超过上限 ¥" + J.d(conf, "maxfreeze"));
        if (J.d(u, "rmb") < freeze) throw new Fail(-3, "余额不足，本次求购需冻结 ¥" + String.format("%.2f", freeze));
        J.add(u, "rmb", -freeze);
        J.add(u, "freeze", freeze);
        s.fund(r.zid(), "balance", "求购冻结", -freeze, J.s(k, "name") + " 面值 " + face + " × " + num);
        s.fund(r.zid(), "frozen", "求购冻结", freeze, J.s(k, "name") + " 面值 " + face + " × " + num);
        JsonObject b = J.o("id", s.nextId("buy"), "gid", J.i(k, "gid"), "zid", r.zid(), "face", face, "disc", disc, "price", price,
                "fee", fee, "fee_paid", 0.0, "freeze", freeze, "num", num, "left_num", num, "status", 0, "addtime", J.now(),
                "at", System.currentTimeMillis(), "cancel_time", null, "finish_time", null, "gname", J.s(k, "name"),
                "unit", J.s(k, "unit"), "give", new JsonArray());
        buys.add(b);
        int got = J.b(conf, "auto") ? match(b) : 0;
        return J.o("msg", got > 0 ? "求购已提交，已成交 " + got + " 张" : "求购已提交，等待卖家成交", "id", J.i(b, "id"),
                "freeze", J.d(b, "freeze"), "fee", fee, "fee_rate", J.d(conf, "fee"), "fee_min", J.d(conf, "feemin"),
                "fee_open", J.b(conf, "feeopen"), "ttl", J.i(conf, "ttl"), "auto", J.b(conf, "auto"));
    }

    /** Fills [b] from sell orders at or below its discount; returns the number of cards delivered. */
    private int match(JsonObject b) {
        JsonObject buyer = s.users.get(J.i(b, "zid"));
        int total = 0;
        for (JsonObject sell : openSells(J.i(b, "gid"), J.d(b, "face"))) {
            int left = J.i(b, "left_num");
            if (left <= 0) break;
            if (J.d(sell, "disc") > J.d(b, "disc") || J.i(sell, "zid") == J.i(b, "zid")) continue;
            JsonArray cards = J.list(sell, "cards");
            int k = Math.min(left, cards.size());
            double sp = J.r2(J.d(sell, "face") * J.d(sell, "disc") / 100);
            int num = J.i(b, "num");
            double feePer = J.r2(J.d(b, "fee") / num);
            boolean last = left - k == 0;
            double feePart = last ? J.r2(J.d(b, "fee") - J.d(b, "fee_paid")) : J.r2(feePer * k);
            double release = last ? J.d(b, "freeze") : J.r2(k * J.d(b, "price") + feePart);
            double cost = J.r2(k * sp + feePart);
            for (int i = 0; i < k; i++) {
                JsonObject c = cards.remove(0).getAsJsonObject();
                int type = c.has("type") ? J.i(c, "type") : 1;
                J.list(b, "give").add(J.o("id", s.nextId("give"), "type", type, "card_no", J.s(c, "card_no"), "card_pwd", J.s(c, "card_pwd"),
                        "img", "", "img_url", "", "usetime", J.now()));
            }
            J.add(b, "fee_paid", feePart);
            J.add(b, "freeze", -release);
            b.addProperty("left_num", left - k);
            b.addProperty("status", last ? 2 : 1);
            if (last) b.addProperty("finish_time", J.now());
            J.add(buyer, "freeze", -release);
            s.fund(J.i(buyer, "zid"), "frozen", "求购成交", -release, J.s(b, "gname") + " × " + k);
            if (release - cost > 0.001) {
                J.add(buyer, "rmb", J.r2(release - cost));
                s.fund(J.i(buyer, "zid"), "balance", "成交退差", J.r2(release - cost), "求购 #" + J.i(b, "id") + " 按卖单折扣成交");
            }
            JsonObject seller = s.users.get(J.i(sell, "zid"));
            if (seller != null) {
                J.add(seller, "rmb", J.r2(k * sp));
                s.fund(J.i(seller, "zid"), "balance", "卡券出售", J.r2(k * sp), J.s(b, "gname") + " 面值 " + J.d(b, "face") + " × " + k);
            }
            trades.add(J.o("id", s.nextId("trade"), "gid", J.i(b, "gid"), "buyer_zid", J.i(b, "zid"), "seller_zid", J.i(sell, "zid"),
                    "face", J.d(b, "face"), "disc", J.d(sell, "disc"), "price", sp, "num", k, "addtime", J.now(),
                    "gname", J.s(b, "gname"), "unit", J.s(b, "unit")));
            total += k;
        }
        if (total > 0 && J.b(conf, "msg")) {
            s.member.message(J.i(b, "zid"), 2, "求购成交", J.s(b, "gname") + " 面值 " + J.d(b, "face") + " 已成交 " + total
                    + " 张，卡密已交付到「我的求购」。", "#12805C");
        }
        return total;
    }

    /** Cancels an open offer and unfreezes what is left. */
    private double close(JsonObject b, String why) {
        JsonObject u = s.users.get(J.i(b, "zid"));
        double back = J.d(b, "freeze");
        b.addProperty("status", 3);
        b.addProperty("freeze", 0.0);
        b.addProperty("cancel_time", J.now());
        if (u != null && back > 0) {
            J.add(u, "freeze", -back);
            J.add(u, "rmb", back);
            s.fund(J.i(u, "zid"), "frozen", why, -back, "求购 #" + J.i(b, "id"));
            s.fund(J.i(u, "zid"), "balance", why + "退回", back, "求购 #" + J.i(b, "id"));
        }
        return back;
    }

    private Object cancel(Req r) {
        expire();
        JsonObject b = null;
        for (JsonObject x : buys) if (J.i(x, "id") == r.i("id", 0) && J.i(x, "zid") == r.zid()) b = x;
        if (b == null) throw fail("求购单不存在");
        if (!J.b(conf, "cancel")) throw fail("当前不允许撤销求购");
        if (J.i(b, "status") > 1) throw fail(J.i(b, "status") == 2 ? "求购已完成，无法撤销" : "求购已撤销");
        double back = close(b, "撤销求购");
        return J.o("msg", "已撤销，退回 ¥" + String.format("%.2f", back), "id", J.i(b, "id"), "refund", back, "rmb", J.d(r.user, "rmb"));
    }

    private Object cardImage(Req r) {
        int id = r.i("id", 0);
        for (JsonObject b : buys) {
            if (J.i(b, "zid") != r.zid()) continue;
            for (JsonElement e : J.list(b, "give")) {
                JsonObject g = e.getAsJsonObject();
                if (J.i(g, "id") == id) return Raw.png(Png.card("卡号 " + J.s(g, "card_no"), "密码 " + J.s(g, "card_pwd")));
            }
        }
        return new Raw(404, "text/plain; charset=utf-8", "卡图不存在".getBytes(StandardCharsets.UTF_8));
    }
}
