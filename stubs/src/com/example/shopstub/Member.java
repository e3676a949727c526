/*
 * Stand-in for the shop's server, written for tests and the start command (not the real server).
 * Member pages: profile and password, avatar upload, real-name check, phone change, check-in,
 * points mall, invite, levels, messages, tickets and the supplier sign-up.
 */
package com.example.shopstub;

import com.example.shopstub.ShopStub.Fail;
import com.example.shopstub.ShopStub.Raw;
import com.example.shopstub.ShopStub.Req;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.example.shopstub.ShopStub.fail;

final class Member {
    private final ShopStub s;
    private final List<JsonObject> checkins = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<Integer, Set<Integer>> readBy = new HashMap<>();
    private final List<JsonObject> tickets = new ArrayList<>();
    private final Map<String, byte[]> ticketPics = new HashMap<>();
    /** Points redemptions by "zid/good id". */
    private final Map<String, Integer> redeemed = new HashMap<>();

    Member(ShopStub s) {
        this.s = s;
        for (JsonElement e : J.list(s.seed, "messages")) {
            messages.add(e.getAsJsonObject());
            s.bump("message", J.i(e.getAsJsonObject(), "id"));
        }
        for (JsonElement e : J.list(s.seed, "tickets")) {
            tickets.add(e.getAsJsonObject());
            s.bump("ticket", J.i(e.getAsJsonObject(), "id"));
        }
        // Seed check-ins are dated relative to today (days_ago), oldest first, so a streak can be continued.
        for (JsonElement e : J.list(s.seed, "checkins")) {
            JsonObject c = e.getAsJsonObject();
            String date = LocalDate.now().minusDays(J.i(c, "days_ago")).toString();
            checkins.add(J.o("id", s.nextId("checkin"), "zid", J.i(c, "zid"), "date", date, "reward", J.d(c, "reward"),
                    "continue", J.i(c, "continue"), "time", date + " 08:00:00"));
        }
        s.route("GET api/user/profile", true, this::profile);
        s.route("POST api/user/profile", true, this::profileSave);
        s.route("POST api/user/avatar", true, this::avatar);
        s.route("POST api/user/realname", true, this::realname);
        s.route("POST api/user/phone", true, this::phoneCode);
        s.route("POST api/user/phone/verify", true, this::phoneVerify);
        s.route("GET api/checkin", true, this::checkinStatus);
        s.route("POST api/checkin", true, this::checkin);
        s.route("GET api/points/goods", true, this::pointGoods);
        s.route("POST api/points/redeem", true, this::pointRedeem);
        s.route("GET api/invite", true, this::invite);
        s.route("GET api/level", true, this::level);
        s.route("POST api/level/upgrade", true, this::upgrade);
        s.route("GET api/message", true, this::messages);
        s.route("POST api/message/read", true, this::read);
        s.route("GET api/ticket", true, this::tickets);
        s.route("POST api/ticket/submit", true, this::ticketSubmit);
        s.route("GET api/ticket/detail", true, this::ticketDetail);
        s.route("GET api/ticket/pic", true, this::ticketPic);
        s.route("GET api/supplier", true, this::supplier);
        s.route("POST api/supplier/open", true, this::supplierOpen);
    }

    // ---------- profile ----------

    private Object profile(Req r) {
        JsonObject u = r.user;
        boolean real = J.i(u, "realname_status") == 1;
        return J.o("zid", J.i(u, "zid"), "user", J.s(u, "user"), "nickname", J.s(u, "nickname"), "faceimg", J.s(u, "faceimg"),
                "power", J.i(u, "power"), "level", J.i(u, "level"), "phone", J.s(u, "phone"), "phone_mask", J.mask(J.s(u, "phone"), 3, 4),
                "email", J.s(u, "email"), "qq", J.s(u, "qq"), "wechat", J.s(u, "wechat"), "rmb", J.d(u, "rmb"), "point", J.i(u, "point"),
                "realname", J.s(u, "realname"), "realname_mask", real ? J.mask(J.s(u, "realname"), 0, 1) : "",
                "idcard_mask", real ? J.mask(J.s(u, "idcard"), 3, 4) : "", "realname_status", J.i(u, "realname_status"),
                "realname_time", J.s(u, "realname_time"), "addtime", J.s(u, "addtime"),
                "sms_open", J.b(s.site, "sms_open"), "realname_open", J.b(s.site, "realname_open"));
    }

    private Object profileSave(Req r) {
        JsonObject u = r.user;
        if (r.raw("oldpass").isEmpty()) throw fail("请输入当前密码");
        if (!J.s(u, "pass").equals(r.raw("oldpass"))) throw fail("当前密码错误");
        String nick = r.s("nickname"), email = r.s("email"), qq = r.s("qq"), newpass = r.raw("newpass");
        if (nick.length() > 20) throw fail("昵称最多 20 个字");
        if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail("邮箱格式不正确");
        if (!qq.isEmpty() && !qq.matches("\\d{5,12}")) throw fail("QQ 号格式不正确");
        if (!newpass.isEmpty() && newpass.length() < 6) throw fail("新密码至少 6 位");
        for (String k : new String[]{"nickname", "email", "qq", "wechat"}) if (r.p.containsKey(k)) u.addProperty(k, r.s(k));
        if (newpass.isEmpty()) return J.o("msg", "资料已保存", "pwd_changed", false, "token", "");
        u.addProperty("pass", newpass);
        s.revokeUser(r.zid(), r.sess);
        s.renewAccess(r.sess);
        return J.o("msg", "资料已保存，密码已修改", "pwd_changed", true, "token", r.sess.access);
    }

    private Object avatar(Req r) {
        List<byte[]> files = r.files.get("avatar");
        if (files == null || files.isEmpty()) throw fail("请选择头像图片");
        byte[] b = files.get(0);
        String ext = imageExt(b);
        if (ext == null) throw fail("只支持 PNG / JPG / GIF / WebP 图片");
        if (b.length > 2 * 1024 * 1024) throw fail("图片不能超过 2MB");
        String path = "upload/avatar/" + r.zid() + "-" + s.nextId("upload") + "." + ext;
        s.uploads.put(path, b);
        r.user.addProperty("faceimg", path);
        return J.o("msg", "头像已更新", "url", s.baseUrl() + "/" + path, "faceimg", path);
    }

    static String imageExt(byte[] b) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "png";
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8) return "jpg";
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "gif";
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[2] == 'F' && b[3] == 'F' && b[8] == 'W' && b[9] == 'E') return "webp";
        return null;
    }

    /** The content type of an image [imageExt] accepts. */
    static String imageType(byte[] b) {
        String ext = imageExt(b);
        return ext.equals("jpg") ? "image/jpeg" : "image/" + ext;
    }

    static boolean idcardOk(String id) {
        if (id.matches("\\d{15}")) return true;
        if (!id.matches("\\d{17}[\\dX]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private Object realname(Req r) {
        JsonObject u = r.user;
        if (!J.b(s.site, "realname_open")) throw fail("站点暂未开放实名认证");
        if (J.i(u, "realname_status") == 1) throw fail("你已完成实名认证");
        String name = r.s("realname"), id = r.s("idcard").toUpperCase();
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}|[A-Za-z ]{2,40}")) throw fail("请填写与身份证一致的真实姓名");
        if (!idcardOk(id)) throw fail("身份证号校验未通过，请检查后重新输入");
        for (JsonObject o : s.users.values()) {
            if (o != u && J.i(o, "realname_status") == 1 && J.s(o, "idcard").equals(id)) throw fail("该身份证号已被其他账号认证");
        }
        u.addProperty("realname", name);
        u.addProperty("idcard", id);
        u.addProperty("realname_status", 1);
        u.addProperty("realname_time", J.now());
        return J.o("msg", "实名认证通过", "realname_mask", J.mask(name, 0, 1), "idcard_mask", J.mask(id, 3, 4), "realname_status", 1);
    }

    private Object phoneCode(Req r) {
        String phone = r.s("mobile");
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        if (phone.equals(J.s(r.user, "phone"))) throw fail("新手机号与当前绑定的相同");
        if (s.findByPhone(phone) != null) throw fail("该手机号已被其他账号绑定");
        s.sendSms(phone, "bind");
        return J.o("msg", "验证码已发送至 " + J.mask(phone, 3, 4));
    }

    private Object phoneVerify(Req r) {
        String phone = r.s("mobile");
        if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        if (s.findByPhone(phone) != null) throw fail("该手机号已被其他账号绑定");
        s.checkSms(phone, "bind", r.s("code"));
        r.user.addProperty("phone", phone);
        return J.o("msg", "手机号已更换", "phone", phone, "phone_mask", J.mask(phone, 3, 4));
    }

    // ---------- check-in ----------

    private List<JsonObject> myCheckins(int zid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : checkins) if (J.i(c, "zid") == zid) out.add(c);
        return out;
    }

    private double rewardFor(JsonObject conf, int day) {
        int cap = Math.max(1, J.i(conf, "day_cap"));
        return J.d(J.obj(conf, "rewards"), String.valueOf(Math.min(day, cap)));
    }

    private Object checkinStatus(Req r) {
        JsonObject conf = J.obj(s.seed, "checkin");
        List<JsonObject> mine = myCheckins(r.zid());
        JsonObject last = mine.isEmpty() ? null : mine.get(mine.size() - 1);
        String today = LocalDate.now().toString(), yesterday = LocalDate.now().minusDays(1).toString();
        boolean signed = last != null && J.s(last, "date").equals(today);
        int cont = last == null ? 0 : signed || J.s(last, "date").equals(yesterday) ? J.i(last, "continue") : 0;
        double total = 0;
        for (JsonObject c : mine) total += J.d(c, "reward");
        JsonArray recent = new JsonArray();
        for (int i = mine.size() - 1; i >= Math.max(0, mine.size() - 10); i--) {
            JsonObject c = mine.get(i);
            recent.add(J.o("id", J.i(c, "id"), "date", J.s(c, "date"), "reward", J.d(c, "reward"), "continue", J.i(c, "continue"), "time", J.s(c, "time")));
        }
        return J.o("open", J.b(conf, "open"), "date", today, "signed_today", signed, "continue", cont,
                "reward", signed ? J.d(last, "reward") : rewardFor(conf, cont + 1), "reward_today", signed ? J.d(last, "reward") : rewardFor(conf, cont + 1),
                "day_cap", J.i(conf, "day_cap"), "total_reward", J.r2(total), "rule", J.s(conf, "rule"),
                "reward_map", J.obj(conf, "rewards"), "recent", recent);
    }

    private Object checkin(Req r) {
        JsonObject conf = J.obj(s.seed, "checkin");
        if (!J.b(conf, "open")) throw fail("签到功能暂未开启");
        List<JsonObject> mine = myCheckins(r.zid());
        JsonObject last = mine.isEmpty() ? null : mine.get(mine.size() - 1);
        String today = LocalDate.now().toString();
        if (last != null && J.s(last, "date").equals(today)) throw fail("今天已经签到过了");
        int cont = last != null && J.s(last, "date").equals(LocalDate.now().minusDays(1).toString()) ? J.i(last, "continue") + 1 : 1;
        double reward = rewardFor(conf, cont);
        checkins.add(J.o("id", s.nextId("checkin"), "zid", r.zid(), "date", today, "reward", reward, "continue", cont, "time", J.now()));
        if (reward > 0) {
            J.add(r.user, "rmb", reward);
            s.fund(r.zid(), "balance", "签到奖励", reward, "连续签到第 " + cont + " 天");
        }
        return J.o("msg", "签到成功，获得 ¥" + String.format("%.2f", reward), "reward", reward, "continue", cont, "date", today,
                "rmb", J.d(r.user, "rmb"));
    }

    // ---------- points mall ----------

    private Object pointGoods(Req r) {
        JsonObject pc = J.obj(s.seed, "points");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : J.list(pc, "goods")) {
            JsonObject g = e.getAsJsonObject();
            list.add(J.o("id", J.i(g, "id"), "name", J.s(g, "name"), "point", J.i(g, "point"), "stock", goodStock(g),
                    "unlimited", J.b(g, "unlimited"), "img", J.s(g, "img"), "desc", J.s(g, "desc"), "remark", J.s(g, "remark"),
                    "addtime", J.s(g, "addtime")));
        }
        JsonObject o = Trade.paged(list, Math.max(1, r.i("page", 1)), 20);
        o.addProperty("point", J.i(r.user, "point"));
        o.addProperty("mall_open", J.b(pc, "mall_open"));
        o.addProperty("earn_open", J.b(pc, "earn_open"));
        o.addProperty("rate", J.d(pc, "rate"));
        return o;
    }

    private static int goodStock(JsonObject g) {
        return J.s(g, "kind").equals("card") ? J.list(g, "cards").size() : J.i(g, "stock");
    }

    private Object pointRedeem(Req r) {
        JsonObject pc = J.obj(s.seed, "points");
        if (!J.b(pc, "mall_open")) throw fail("积分商城暂未开放");
        JsonObject g = null;
        for (JsonElement e : J.list(pc, "goods")) if (J.i(e.getAsJsonObject(), "id") == r.i("gid", 0)) g = e.getAsJsonObject();
        if (g == null) throw fail("商品不存在或已下架");
        String key = r.zid() + "/" + J.i(g, "id");
        int perUser = J.i(g, "per_user");
        if (perUser > 0 && redeemed.getOrDefault(key, 0) >= perUser) throw fail("该商品每人限兑 " + perUser + " 次");
        if (!J.b(g, "unlimited") && goodStock(g) <= 0) throw fail("该商品已兑完");
        int cost = J.i(g, "point");
        if (J.i(r.user, "point") < cost) throw fail("积分不足（需要 " + cost + "，当前 " + J.i(r.user, "point") + "）");
        String content;
        switch (J.s(g, "kind")) {
            case "card":
                content = J.list(g, "cards").remove(0).getAsString();
                break;
            case "rmb":
                J.add(r.user, "rmb", J.d(g, "value"));
                s.fund(r.zid(), "balance", "积分兑换", J.d(g, "value"), J.s(g, "name"));
                content = "¥" + String.format("%.2f", J.d(g, "value")) + " 已加到余额";
                break;
            default:
                content = J.s(g, "content");
        }
        if (!J.b(g, "unlimited") && !J.s(g, "kind").equals("card")) J.add(g, "stock", -1);
        J.add(r.user, "point", -cost);
        redeemed.merge(key, 1, Integer::sum);
        return J.o("msg", "兑换成功", "name", J.s(g, "name"), "content", content, "point", J.i(r.user, "point"));
    }

    // ---------- invite, levels ----------

    private JsonObject levelOf(JsonObject u) {
        JsonObject def = null;
        for (JsonElement e : J.list(s.seed, "levels")) {
            JsonObject l = e.getAsJsonObject();
            if (J.i(l, "id") == J.i(u, "level")) return l;
            if (J.i(l, "is_default") == 1) def = l;
        }
        return def == null ? new JsonObject() : def;
    }

    /** Rebate percent a referrer gets: the level's rebate, else the site's invite rate. */
    double rebatePct(JsonObject ref) {
        double lv = J.d(levelOf(ref), "rebate");
        return lv > 0 ? lv : J.d(J.obj(s.seed, "invite"), "rebate_pct");
    }

    private Object invite(Req r) {
        JsonObject u = r.user, conf = J.obj(s.seed, "invite");
        JsonArray subs = new JsonArray();
        for (JsonObject o : s.users.values()) {
            if (J.i(o, "ref") == r.zid()) {
                subs.add(J.o("zid", J.i(o, "zid"), "user", J.mask(J.s(o, "user"), 1, 1), "nickname", J.s(o, "nickname"),
                        "addtime", J.s(o, "addtime"), "status", J.i(o, "status") < 0 ? 0 : 1));
            }
        }
        JsonArray logs = new JsonArray();
        double total = 0;
        for (int i = s.funds.size() - 1; i >= 0; i--) {
            JsonObject f = s.funds.get(i);
            if (J.i(f, "zid") == r.zid() && J.s(f, "action").equals("推广提成")) {
                total += J.d(f, "point");
                logs.add(J.o("id", J.i(f, "id"), "action", J.s(f, "action"), "point", J.d(f, "point"), "bz", J.s(f, "bz"), "addtime", J.s(f, "addtime")));
            }
        }
        JsonObject lv = levelOf(u);
        return J.o("ref", r.zid(), "invite_code", String.valueOf(r.zid()), "invite_url", s.baseUrl() + "/?ref=" + r.zid(),
                "invite_count", subs.size(), "rebate_pct", rebatePct(u), "rebate_total", J.r2(total), "rebate_frozen", 0.0,
                "rebate_desc", J.s(conf, "rebate_desc"), "level", J.i(lv, "id"), "level_name", J.s(lv, "name"), "subs", subs, "logs", logs);
    }

    private JsonArray targets(JsonObject u) {
        JsonObject cur = levelOf(u);
        JsonArray a = new JsonArray();
        for (JsonElement e : J.list(s.seed, "levels")) {
            JsonObject l = e.getAsJsonObject();
            if (J.i(l, "status") == 1 && J.i(l, "sort") > J.i(cur, "sort")) {
                a.add(J.o("id", J.i(l, "id"), "name", J.s(l, "name"), "price", J.r2(Math.max(0, J.d(l, "price") - J.d(cur, "price"))),
                        "rebate", J.d(l, "rebate")));
            }
        }
        return a;
    }

    private Object level(Req r) {
        JsonObject u = r.user, cur = levelOf(u);
        JsonArray levels = new JsonArray();
        for (JsonElement e : J.list(s.seed, "levels")) {
            JsonObject l = e.getAsJsonObject();
            levels.add(J.o("id", J.i(l, "id"), "name", J.s(l, "name"), "sort", J.i(l, "sort"), "is_default", J.i(l, "is_default"),
                    "status", J.i(l, "status"), "is_mine", J.i(l, "id") == J.i(cur, "id")));
        }
        return J.o("cur_level", J.i(cur, "id"), "cur_name", J.s(cur, "name"), "level_name", J.s(cur, "name"), "rmb", J.d(u, "rmb"),
                "rebate_pct", rebatePct(u), "upgrade_open", J.b(s.seed, "level_upgrade_open"), "targets", targets(u),
                "levels", levels, "rule", J.s(s.seed, "level_rule"));
    }

    private Object upgrade(Req r) {
        if (!J.b(s.seed, "level_upgrade_open")) throw fail("自助升级暂未开放");
        int want = r.i("level", r.i("id", 0));
        JsonObject t = null;
        for (JsonElement e : targets(r.user)) if (J.i(e.getAsJsonObject(), "id") == want) t = e.getAsJsonObject();
        if (t == null) throw fail("不能升级到该等级");
        double price = J.d(t, "price");
        if (J.d(r.user, "rmb") < price) throw new Fail(-3, "余额不足，升级需 ¥" + String.format("%.2f", price));
        J.add(r.user, "rmb", -price);
        if (price > 0) s.fund(r.zid(), "balance", "会员升级", -price, "升级为 " + J.s(t, "name"));
        r.user.addProperty("level", want);
        return J.o("msg", "已升级为 " + J.s(t, "name"), "level", want, "level_name", J.s(t, "name"), "rmb", J.d(r.user, "rmb"));
    }

    // ---------- messages ----------

    /** Adds a message for [zid] (0 = everyone). */
    void message(int zid, int type, String title, String content, String color) {
        messages.add(J.o("id", s.nextId("message"), "zid", zid, "type", type, "title", title, "content", content, "color", color, "addtime", J.now()));
    }

    private List<JsonObject> myMessages(int zid) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject m = messages.get(i);
            if (J.i(m, "zid") == 0 || J.i(m, "zid") == zid) out.add(m);
        }
        return out;
    }

    private int unread(int zid) {
        Set<Integer> read = readBy.getOrDefault(zid, Set.of());
        int n = 0;
        for (JsonObject m : myMessages(zid)) if (!read.contains(J.i(m, "id"))) n++;
        return n;
    }

    private Object messages(Req r) {
        Set<Integer> read = readBy.getOrDefault(r.zid(), Set.of());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : myMessages(r.zid())) {
            rows.add(J.o("id", J.i(m, "id"), "type", J.i(m, "type"), "title", J.s(m, "title"), "content", J.s(m, "content"),
                    "color", J.s(m, "color"), "addtime", J.s(m, "addtime"), "read", read.contains(J.i(m, "id"))));
        }
        JsonObject o = Trade.paged(rows, Math.max(1, r.i("page", 1)), 20);
        o.addProperty("unread", unread(r.zid()));
        return o;
    }

    private Object read(Req r) {
        Set<Integer> read = readBy.computeIfAbsent(r.zid(), k -> new HashSet<>());
        int marked = 0;
        boolean all = r.s("all").equals("1");
        int id = r.i("id", 0);
        if (!all && id <= 0) throw fail("缺少消息 id");
        boolean found = all;
        for (JsonObject m : myMessages(r.zid())) {
            if (all || J.i(m, "id") == id) {
                found = true;
                if (read.add(J.i(m, "id"))) marked++;
            }
        }
        if (!found) throw fail("消息不存在");
        return J.o("msg", all ? "已全部标为已读" : "已读", "marked", marked, "unread", unread(r.zid()));
    }

    // ---------- tickets ----------

    private static final String[] TICKET_STATUS = {"待处理", "处理中", "已完成"};

    private JsonObject ticketRow(JsonObject t) {
        JsonArray types = J.list(s.seed, "ticket_types");
        int type = J.i(t, "type"), st = J.i(t, "status");
        String orderNo = "";
        for (JsonObject o : s.trade.orders) if (J.i(o, "id") == J.i(t, "orderid")) orderNo = J.s(o, "order_no");
        JsonArray pics = J.list(t, "pics");
        return J.o("id", J.i(t, "id"), "type", type, "type_name", type >= 0 && type < types.size() ? types.get(type).getAsString() : "",
                "orderid", J.i(t, "orderid"), "content", J.s(t, "content"), "pics", pics, "pic_count", pics.size(), "status", st,
                "status_text", st >= 0 && st < 3 ? TICKET_STATUS[st] : "", "addtime", J.s(t, "addtime"), "order_no", orderNo);
    }

    private JsonObject myTicket(Req r) {
        for (JsonObject t : tickets) if (J.i(t, "id") == r.i("id", 0) && J.i(t, "zid") == r.zid()) return t;
        throw fail("工单不存在");
    }

    private Object tickets(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        int[] stat = new int[3];
        for (int i = tickets.size() - 1; i >= 0; i--) {
            JsonObject t = tickets.get(i);
            if (J.i(t, "zid") != r.zid()) continue;
            rows.add(ticketRow(t));
            int st = J.i(t, "status");
            if (st >= 0 && st < 3) stat[st]++;
        }
        JsonObject o = Trade.paged(rows, Math.max(1, r.i("page", 1)), 20);
        o.add("types", J.list(s.seed, "ticket_types"));
        o.add("stat", J.o("all", rows.size(), "wait", stat[0], "doing", stat[1], "done", stat[2]));
        return o;
    }

    private Object ticketDetail(Req r) {
        return ticketRow(myTicket(r));
    }

    private Object ticketPic(Req r) {
        JsonObject t = myTicket(r);
        byte[] b = ticketPics.get(J.i(t, "id") + "/" + r.i("index", -1));
        if (b == null) return new Raw(404, "text/plain; charset=utf-8", "图片不存在".getBytes(StandardCharsets.UTF_8));
        return new Raw(200, imageType(b), b);
    }

    private Object ticketSubmit(Req r) {
        JsonArray types = J.list(s.seed, "ticket_types");
        int type = r.i("type", -1);
        if (types.size() > 0 && (type < 0 || type >= types.size())) throw fail("请选择工单类型");
        String content = r.s("content");
        if (content.length() < 5) throw fail("请详细描述问题（至少 5 个字）");
        if (content.length() > 1000) throw fail("问题描述最多 1000 字");
        int orderid = 0;
        String ord = r.s("orderid");
        if (!ord.isEmpty() && !ord.equals("0")) {
            for (JsonObject o : s.trade.orders) {
                if (J.i(o, "zid") == r.zid() && (String.valueOf(J.i(o, "id")).equals(ord) || J.s(o, "order_no").equals(ord))) orderid = J.i(o, "id");
            }
            if (orderid == 0) throw fail("订单不存在或不属于当前账号");
        }
        List<byte[]> pics = r.files.getOrDefault("pics", List.of());
        if (pics.size() > 3) throw fail("最多上传 3 张图片");
        for (byte[] b : pics) {
            if (imageExt(b) == null) throw fail("凭证只支持图片");
            if (b.length > 5 * 1024 * 1024) throw fail("单张图片不能超过 5MB");
        }
        int id = s.nextId("ticket");
        JsonArray names = new JsonArray();
        for (int i = 0; i < pics.size(); i++) {
            ticketPics.put(id + "/" + i, pics.get(i));
            names.add(r.fileNames.get("pics").get(i));
        }
        tickets.add(J.o("id", id, "zid", r.zid(), "type", Math.max(0, type), "orderid", orderid, "content", content, "status", 0,
                "addtime", J.now(), "pics", names));
        return J.o("msg", "工单已提交，客服会尽快处理", "id", id, "wid", id);
    }

    // ---------- supplier ----------

    private Object supplier(Req r) {
        JsonObject c = J.obj(s.seed, "supplier"), u = r.user;
        int sid = J.i(u, "sid"), max = J.i(c, "quota_max"), used = 0;
        boolean already = sid > 0, open = J.b(c, "open"), reg = J.b(c, "reg_open");
        // An opened supplier keeps the audit rule it opened under; the site's rule is for new ones.
        boolean audit = already ? J.b(u, "supplier_audit") : J.b(c, "need_audit");
        for (JsonObject t : s.trade.tools) if (already && J.i(t, "sid") == sid) used++;
        boolean quotaOk = max <= 0 || used < max;
        JsonObject lv = levelOf(u);
        return J.o("open", open, "regOpen", reg, "mineEntry", J.b(c, "mine_entry"),
                "already", already, "sid", sid, "canOpen", open && reg && !already,
                "needAudit", audit, "settleDays", J.i(c, "settle_days"),
                "level_code", "L" + J.i(lv, "id"), "level_name", J.s(lv, "name"), "level_ready", true,
                "need_bond", J.b(c, "need_bond"), "bond", J.d(c, "bond"), "bond_cash", 0.0, "bond_bal", 0.0, "bond_status", 0,
                "require", J.d(c, "bond"), "rmb", J.d(u, "supplier_rmb"), "freeze", J.d(u, "supplier_freeze"),
                "quota", J.o("used", used, "max", max, "ok", quotaOk, "msg", quotaOk ? "" : "在架商品已达上限"),
                "allowed_names", J.list(c, "allowed_names"), "balance", J.d(u, "rmb"), "balance_shared", true,
                "supplier_status", already ? 1 : 0, "supplier_audit", audit ? 1 : 0);
    }

    private Object supplierOpen(Req r) {
        JsonObject c = J.obj(s.seed, "supplier"), u = r.user;
        if (J.i(u, "sid") > 0) return J.o("msg", "你已开通供货权限", "sid", J.i(u, "sid"), "already", true);
        if (!J.b(c, "open")) throw fail("供应商功能当前未开放");
        if (!J.b(c, "reg_open")) throw fail("暂未开放自助开通，请联系管理员");
        s.bump("sid", 5000);
        int sid = s.nextId("sid");
        u.addProperty("sid", sid);
        boolean audit = J.b(c, "need_audit");
        u.addProperty("supplier_audit", audit);
        return J.o("msg", audit ? "已开通供货权限，上架商品需审核通过后售卖" : "已开通供货权限", "sid", sid, "already", false);
    }
}
