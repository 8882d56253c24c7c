/*
 * Stand-in for the app's backend server: answers every act/op the app's Requestor sends, computing
 * each answer from the in-memory State (no canned answer per URL). The answer object's keys are the
 * private field names of the RetTypes class the app parses it into.
 */
package com.bratatia.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class Api {
    /** Ops that need a logged-in member (a valid {@code key}); others answer 10014 without one. */
    private static final Set<String> LOGIN_GATED = new HashSet<>(Arrays.asList(
            "account.edit", "account.exchangeIcon", "account.uploadFile", "account.info",
            "addressex.list", "addressex.del", "addressex.add", "addressex.edit",
            "article.pri_list", "article.mine_list", "article.del", "article.support", "article.upload", "article.publish",
            "bonus.predeposit", "bonus.make_random", "bonus.make_normal", "bonus.shake", "bonus.received_list",
            "buy.buy_first", "buy.buy_second_virtual",
            "cart.add_goods",
            "favorite.goodsList", "favorite.add", "favorite.del",
            "friend.rank_list",
            "goods.fcode_add",
            "invoice.list", "invoice.add", "invoice.edit",
            "qorder.list", "qorder.vList", "qorder.info", "qorder.vinfo", "qorder.change_state", "qorder.change_vstate",
            "qorder.order_pay_info", "qorder.vorder_pay_info", "qorder.order_pay", "qorder.vorder_pay",
            "qorder.evaluate_info", "qorder.evaluate", "qorder.uploadCertification",
            "refund.list", "refund.view", "refund.ship", "refund.return_info", "refund.goods_return",
            "refund.refund_order", "refund.refund_vorder",
            "store.index", "store.cars", "store.confirm", "store.share"));

    private static final int PAGE_SIZE = 10;

    private final State s;
    /** Base URL of the request being answered (for links into this server). */
    private String base = "";

    Api(State state) {
        this.s = state;
    }

    // ------------------------------------------------------------------ envelope

    JsonObject call(String act, String op, Req r) {
        JsonObject env = new JsonObject();
        try {
            if (act == null || op == null) throw new ApiError(ApiError.BAD_PARAM, "缺少act或op");
            JsonObject datas;
            synchronized (s) {
                base = r.base;
                datas = dispatch(act.toLowerCase(), op, r);
            }
            env.addProperty("code", 200);
            env.add("datas", datas);
        } catch (ApiError e) {
            env.addProperty("code", e.code);
            JsonObject err = new JsonObject();
            err.addProperty("error", e.getMessage());
            env.add("datas", err);
        }
        return env;
    }

    private JsonObject dispatch(String act, String op, Req r) {
        String name = act + "." + op;
        JsonObject me = memberOf(r);
        if (LOGIN_GATED.contains(name) && me == null) throw new ApiError(ApiError.NOT_LOGGED_IN, "请登录");
        switch (name) {
            // ---- account
            case "account.getCode": return getCode(r);
            case "account.wxBindMobile": return wxBindMobile(r, me);
            case "account.wxAuthLogin": return wxAuthLogin(r, me);
            case "account.loginStatus": return me == null ? new JsonObject() : loginModel(me, r.str("key"));
            case "account.logout": s.tokens.remove(r.str("key")); return new JsonObject();
            case "account.edit": return accountEdit(r, me);
            case "account.exchangeIcon": return exchangeIcon(r, me);
            case "account.uploadFile": return uploadFile(r);
            case "account.info": return userInfo(me, r.i("lastMsgId"));
            // ---- addresses
            case "addressex.list": return addressList(me);
            case "addressex.add": return addressAdd(r, me);
            case "addressex.edit": return addressEdit(r, me);
            case "addressex.del": return addressDel(r, me);
            // ---- articles
            case "article.tabs": return tabs(s.arr("article_tabs"));
            case "article.pub_list": return articleList(r, me, "pub");
            case "article.pri_list": return articleList(r, me, "pri");
            case "article.mine_list": return articleList(r, me, "mine");
            case "article.del": return articleDel(r, me);
            case "article.support": return articleSupport(r, me);
            case "article.upload": return articleUpload(r, me);
            case "article.publish": return articlePublish(r, me);
            case "article.goodsList": return goodsBlocks(filterKeyword(r.str("keyword")), r.page("page"), r.size("limit"), "home1", "goods_choice");
            // ---- bonuses
            case "bonus.predeposit": return predeposit(me);
            case "bonus.make_random": return makeBonus(r, me, true);
            case "bonus.make_normal": return makeBonus(r, me, false);
            case "bonus.shake": return shake(r, me);
            case "bonus.received_list": return receivedList(r, me);
            // ---- buying
            case "buy.buy_first": return buyFirst(r, me);
            case "buy.buy_second_virtual": return buySecondVirtual(r, me);
            // ---- cart, favorites, friends, goods, home
            case "cart.add_goods": return cartAdd(r, me);
            case "favorite.goodsList": return goodsBlocks(favoriteGoods(me), r.page("page"), PAGE_SIZE, "home_goods");
            case "friend.rank_list": return rankList(r, me);
            case "goods.fcode_add": return fcodeAdd(r, me);
            case "goods.match_goods": return goodsBlocks(matchGoods(), r.page("page"), PAGE_SIZE, "home_goods");
            case "home.home_tabs": return tabs(s.arr("home_tabs"));
            case "home.special": return special(r.i("specialId"), r.page("page"));
            case "home.limit_sale_start": return limitSales(true);
            case "home.limit_sale_unstart": return limitSales(false);
            // ---- invoices
            case "invoice.list": return invoiceList(me);
            case "invoice.add": return invoiceAdd(r, me);
            case "invoice.edit": return invoiceEdit(r, me);
            // ---- orders
            case "qorder.list": return orderList(me, false, r.i("orderState"), r.page("page"), r.size("pageSize"));
            case "qorder.vList": return orderList(me, true, 0, r.page("page"), r.size("pageSize"));
            case "qorder.info": return orderDetail(r, me, false);
            case "qorder.vinfo": return orderDetail(r, me, true);
            case "qorder.change_state": return changeState(r, me, false);
            case "qorder.change_vstate": return changeState(r, me, true);
            case "qorder.order_pay_info": return orderPayInfo(r, me, false);
            case "qorder.vorder_pay_info": return orderPayInfo(r, me, true);
            case "qorder.order_pay": return orderPay(r, me, false);
            case "qorder.vorder_pay": return orderPay(r, me, true);
            case "qorder.evaluate_info": return evaluateInfo(r, me);
            case "qorder.evaluate": return evaluate(r, me);
            case "qorder.evaluations": return evaluations(r);
            case "qorder.uploadCertification": return uploadCertification(r, me);
            // ---- refunds
            case "refund.list": return refundList(r, me);
            case "refund.view": return refundView(r, me);
            case "refund.ship": return refundShip(r, me);
            case "refund.return_info": return returnInfo(r, me);
            case "refund.goods_return": return goodsReturn(r, me);
            case "refund.refund_order": return refundOrder(r, me, false);
            case "refund.refund_vorder": return refundOrder(r, me, true);
            // ---- search
            case "search.suggest": return suggest(r);
            case "search.search_count": return searchCount(r);
            case "search.search": return goodsBlocks(sortGoods(filterGoods(r), r.i("order")), r.page("page"), r.size("pageSize"), "home_goods");
            case "search.reportCar": return reportCar(r, me);
            // ---- the member's store
            case "store.index": return storeIndex(me);
            case "store.cars": return storeCars(r);
            case "store.confirm": return storeConfirm(r, me);
            case "store.share": return storeShare(r, me);
            // ---- system
            case "system.update": return copy(s.obj("update"));
            case "system.app_config": { JsonObject o = new JsonObject(); o.add("app_config", copy(s.obj("app_config"))); return o; }
            case "system.splash": return copy(s.obj("splash"));
            case "system.brands": { JsonObject o = new JsonObject(); o.add("brands", s.arr("brands").deepCopy()); return o; }
            default:
                throw new ApiError(ApiError.NOT_FOUND, "未知接口: act=" + act + "&op=" + op);
        }
    }

    private JsonObject memberOf(Req r) {
        Integer id = s.tokens.get(r.str("key"));
        return id == null ? null : s.member(id);
    }

    // ------------------------------------------------------------------ WeChat stand-in (no envelope)

    JsonObject wechat(String path, java.util.Map<String, String> q) {
        synchronized (s) {
            JsonObject o = new JsonObject();
            if (path.startsWith("oauth2/access_token")) {
                String code = q.get("code");
                // Any code that is not empty and does not start with "invalid" gets a user here, a
                // new one if no seeded user has that code, and the same code can be exchanged
                // again and again. On WeChat a code is good for one exchange only, and a code
                // WeChat did not issue answers errcode 40029.
                JsonObject user = wxUserForCode(code);
                if (user == null) {
                    o.addProperty("errcode", 40029);
                    o.addProperty("errmsg", "invalid code");
                    return o;
                }
                // The token goes into wxTokens with no expiry, so userinfo keeps taking it after
                // the 7200 seconds it announces. WeChat turns down an access token once it has
                // expired.
                String token = "wxat_" + s.newToken();
                s.wxTokens.put(token, user);
                o.addProperty("access_token", token);
                o.addProperty("expires_in", 7200);
                // This refresh token is not stored, and a refresh request falls through to errcode
                // 40066 below. WeChat exchanges a refresh token for a new access token.
                o.addProperty("refresh_token", "wxrt_" + s.newToken());
                o.addProperty("openid", user.get("openid").getAsString());
                o.addProperty("scope", "snsapi_userinfo");
                o.addProperty("unionid", user.get("unionid").getAsString());
                return o;
            }
            if (path.startsWith("userinfo")) {
                String token = q.get("access_token");
                // Only access_token is read, so the token always answers its own user. The openid
                // parameter, which WeChat's userinfo call requires, is ignored here.
                JsonObject user = s.wxTokens.get(token);
                if (user == null) {
                    o.addProperty("errcode", 40001);
                    o.addProperty("errmsg", "invalid credential, access_token is invalid or not latest");
                    return o;
                }
                JsonObject u = user.deepCopy();
                u.remove("code");
                if (!u.has("privilege")) u.add("privilege", new JsonArray());
                return u;
            }
            o.addProperty("errcode", 40066);
            o.addProperty("errmsg", "invalid url");
            return o;
        }
    }

    /** A seeded WeChat user whose code matches, or a new one made from the code; null for a bad code. */
    private JsonObject wxUserForCode(String code) {
        if (code == null || code.isEmpty() || code.startsWith("invalid")) return null;
        JsonObject known = s.find("wx_users", "code", code);
        if (known != null) return known;
        JsonObject u = new JsonObject();
        String id = Integer.toHexString(code.hashCode());
        u.addProperty("code", code);
        u.addProperty("openid", "o_" + id);
        u.addProperty("nickname", "微信用户" + id.substring(0, Math.min(4, id.length())));
        u.addProperty("sex", 1);
        u.addProperty("province", "Guangdong");
        u.addProperty("city", "Shenzhen");
        u.addProperty("country", "CN");
        u.addProperty("headimgurl", "");
        u.add("privilege", new JsonArray());
        u.addProperty("unionid", "u_" + id);
        s.arr("wx_users").add(u);
        return u;
    }

    // ------------------------------------------------------------------ account

    private JsonObject getCode(Req r) {
        String mobile = r.str("phone");
        if (!mobile.matches("1\\d{10}")) throw new ApiError(ApiError.BAD_PARAM, "手机号码格式不正确");
        s.issueSms(mobile);
        return new JsonObject();
    }

    private JsonObject wxBindMobile(Req r, JsonObject current) {
        String mobile = r.str("phone");
        if (!s.checkSms(mobile, r.str("smsCode"))) throw new ApiError(ApiError.WRONG_SMS_CODE, "验证码错误");
        JsonObject owner = s.find("members", "member_mobile", mobile);
        if (current != null && !has(current, "member_mobile")) {
            // a WeChat-only member binds this mobile; an existing member with it takes the WeChat id
            if (owner == null) {
                current.addProperty("member_mobile", mobile);
                owner = current;
            } else if (has(current, "wx_openid")) {
                owner.add("wx_openid", current.get("wx_openid"));
                s.arr("members").remove(current);
            }
        }
        if (owner == null) owner = newMember(mobile, "用户" + mobile.substring(7), "");
        String token = s.newToken();
        s.tokens.put(token, owner.get("member_id").getAsInt());
        return loginModel(owner, token);
    }

    /** With a logged-in member's key the WeChat account is bound to that member. */
    private JsonObject wxAuthLogin(Req r, JsonObject current) {
        JsonObject wx;
        try {
            wx = new JsonParser().parse(r.str("wxUserInfoJson")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.BAD_PARAM, "微信用户信息无效");
        }
        if (!has(wx, "openid")) throw new ApiError(0, "微信授权失败");
        JsonObject m = current != null ? current : s.find("members", "wx_openid", wx.get("openid").getAsString());
        if (m == null) {
            m = newMember(null, has(wx, "nickname") ? wx.get("nickname").getAsString() : "微信用户",
                    has(wx, "headimgurl") ? wx.get("headimgurl").getAsString() : "");
            if (wx.has("sex")) m.addProperty("member_sex", wx.get("sex").getAsInt());
        }
        m.addProperty("wx_openid", wx.get("openid").getAsString());
        String token = s.newToken();
        s.tokens.put(token, m.get("member_id").getAsInt());
        return loginModel(m, token);
    }

    private JsonObject newMember(String mobile, String nickname, String avatar) {
        JsonObject m = new JsonObject();
        m.addProperty("member_id", s.nextId());
        if (mobile != null) m.addProperty("member_mobile", mobile);
        m.addProperty("member_nickname", nickname);
        m.addProperty("member_avatar", avatar);
        m.addProperty("member_sex", 0);
        m.addProperty("member_birthday", 0);
        m.addProperty("jyc_points", 0);
        m.addProperty("exchange_points", "0");
        m.addProperty("usable_bonus", 0);
        m.addProperty("iscounselor", false);
        s.arr("members").add(m);
        return m;
    }

    /** RAccount.LoginModel / LoginStatus, plus {@code key}: the token the app sends back. */
    private JsonObject loginModel(JsonObject m, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("member_id", m.get("member_id").getAsInt());
        o.add("userinfo", userInfoFields(m));
        o.addProperty("hasmobile", has(m, "member_mobile"));
        o.addProperty("hasauthor", has(m, "wx_openid"));
        o.addProperty("iscounselor", bool(m, "iscounselor"));
        o.addProperty("key", token);
        return o;
    }

    private JsonObject userInfoFields(JsonObject m) {
        JsonObject u = new JsonObject();
        for (String k : new String[]{"member_avatar", "member_mobile", "member_nickname", "member_birthday", "member_sex",
                "exchange_points", "share_invite", "qrcode", "qrcode_tip", "jyc_points", "member_truename", "member_signname"}) {
            if (m.has(k)) u.add(k, m.get(k));
        }
        return u;
    }

    private JsonObject userInfo(JsonObject m, int lastMsgId) {
        JsonObject u = userInfoFields(m);
        int max = 0, unread = 0;
        for (JsonElement e : s.arr("messages")) {
            JsonObject msg = e.getAsJsonObject();
            int to = msg.get("member_id").getAsInt();
            if (to != 0 && to != m.get("member_id").getAsInt()) continue;
            int id = msg.get("msg_id").getAsInt();
            max = Math.max(max, id);
            if (id > lastMsgId) unread++;
        }
        u.addProperty("msg_cnt", unread);
        u.addProperty("msg_id", max);
        JsonObject counselor = new JsonObject();
        counselor.addProperty("merit", m.has("merit") ? m.get("merit").getAsInt() : 0);
        u.add("counselor_info", counselor);
        if (s.seed.has("sub_titles")) u.add("sub_titles", s.seed.get("sub_titles").deepCopy());
        return u;
    }

    private JsonObject accountEdit(Req r, JsonObject m) {
        if (r.has("nickname")) m.addProperty("member_nickname", r.str("nickname"));
        m.addProperty("member_sex", r.i("sex"));
        m.addProperty("member_birthday", (long) r.d("birthdaySeconds"));
        return new JsonObject();
    }

    private JsonObject exchangeIcon(Req r, JsonObject m) {
        if (!r.has("url")) throw new ApiError(ApiError.BAD_PARAM, "头像地址为空");
        m.addProperty("member_avatar", r.str("url"));
        JsonObject o = new JsonObject();
        o.addProperty("member_avatar", r.str("url"));
        return o;
    }

    private JsonObject uploadFile(Req r) {
        Req.Part file = r.files.get("file");
        if (file == null || file.data.length == 0) throw new ApiError(ApiError.BAD_PARAM, "没有上传文件");
        String ext = file.filename.contains(".") ? file.filename.substring(file.filename.lastIndexOf('.')) : "";
        String name = s.putUpload(State.md5(file.data).toLowerCase() + ext, file.type, file.data);
        JsonObject o = new JsonObject();
        o.addProperty("file_path", r.base + "/stub/upload/" + name);
        o.addProperty("src_name", file.filename);
        return o;
    }

    // ------------------------------------------------------------------ addresses (RAddress)

    private JsonObject addressList(JsonObject m) {
        JsonObject o = new JsonObject();
        JsonArray list = ofMember(s.arr("addresses"), m);
        o.add("address_list", strip(list));
        o.add("mobile_page", mobilePage(1, 1, false, list.size()));
        return o;
    }

    private JsonObject myAddress(Req r, JsonObject m) {
        JsonObject a = s.find("addresses", "address_id", r.i("addressId"));
        return a != null && owned(a, m) ? a : null;
    }

    private JsonObject addressAdd(Req r, JsonObject m) {
        if (!r.has("true_name") || !r.has("mob_phone")) throw new ApiError(ApiError.BAD_PARAM, "请填写收货人和手机号");
        JsonObject a = new JsonObject();
        a.addProperty("address_id", s.nextId());
        a.addProperty("member_id", m.get("member_id").getAsInt());
        fillAddress(a, r);
        if (ofMember(s.arr("addresses"), m).size() == 0) a.addProperty("is_default", true);
        s.arr("addresses").add(a);
        JsonObject o = new JsonObject();
        o.addProperty("address_id", a.get("address_id").getAsInt());
        return o;
    }

    private void fillAddress(JsonObject a, Req r) {
        for (String k : new String[]{"true_name", "mob_phone", "tel_phone", "area_info", "address"}) {
            if (r.params.containsKey(k)) a.addProperty(k, r.str(k));
        }
        for (String k : new String[]{"province_id", "city_id", "area_id"}) {
            if (r.params.containsKey(k)) a.addProperty(k, r.i(k));
        }
    }

    private JsonObject addressEdit(Req r, JsonObject m) {
        JsonObject a = myAddress(r, m);
        if (a == null) return result(false);
        fillAddress(a, r);
        return result(true);
    }

    private JsonObject addressDel(Req r, JsonObject m) {
        JsonObject a = myAddress(r, m);
        if (a == null) return result(false);
        s.arr("addresses").remove(a);
        if (bool(a, "is_default")) {
            JsonArray left = ofMember(s.arr("addresses"), m);
            if (left.size() > 0) left.get(0).getAsJsonObject().addProperty("is_default", true);
        }
        return result(true);
    }

    private JsonObject defaultAddress(JsonObject m) {
        JsonArray list = ofMember(s.arr("addresses"), m);
        for (JsonElement e : list) if (bool(e.getAsJsonObject(), "is_default")) return e.getAsJsonObject();
        return list.size() > 0 ? list.get(0).getAsJsonObject() : null;
    }

    // ------------------------------------------------------------------ invoices (InvoiceEx)

    private JsonObject invoiceList(JsonObject m) {
        JsonObject o = new JsonObject();
        o.add("invoice_list", strip(ofMember(s.arr("invoices"), m)));
        return o;
    }

    private JsonObject invoiceAdd(Req r, JsonObject m) {
        String title = r.str("title").trim();
        if (title.isEmpty()) return result(false);
        JsonObject inv = new JsonObject();
        inv.addProperty("inv_id", s.nextId());
        inv.addProperty("member_id", m.get("member_id").getAsInt());
        inv.addProperty("inv_title", title);
        inv.addProperty("inv_content", r.b("isCompany") ? "明细(单位)" : "明细");
        s.arr("invoices").add(inv);
        JsonObject o = result(true);
        o.addProperty("inv_id", inv.get("inv_id").getAsInt());
        return o;
    }

    private JsonObject invoiceEdit(Req r, JsonObject m) {
        JsonObject inv = s.find("invoices", "inv_id", r.i("invId"));
        if (inv == null || !owned(inv, m) || r.str("title").trim().isEmpty()) return result(false);
        inv.addProperty("inv_title", r.str("title").trim());
        return result(true);
    }

    // ------------------------------------------------------------------ blocks and goods lists (BlockMeta)

    private JsonObject tabs(JsonArray tabs) {
        JsonObject o = new JsonObject();
        o.add("tabs", tabs.deepCopy());
        return o;
    }

    /** A home/special page by id (0 = the home page): its blocks, paged by block, with the data they name. */
    private JsonObject special(int specialId, int page) {
        JsonObject pages = s.obj("pages");
        JsonObject p = pages.has(String.valueOf(specialId)) ? pages.getAsJsonObject(String.valueOf(specialId)) : null;
        if (p == null) throw new ApiError(ApiError.NOT_FOUND, "专题不存在");
        JsonArray blocks = p.getAsJsonArray("blocks");
        JsonObject o = new JsonObject();
        JsonArray slice = slice(blocks, page, PAGE_SIZE);
        o.add("special_list", slice.deepCopy());
        o.add("mobile_page", mobilePage(page, pages(blocks.size(), PAGE_SIZE), page * PAGE_SIZE < blocks.size(), blocks.size()));
        o.add("tabs", page == 1 && p.has("tabs") ? p.get("tabs").deepCopy() : new JsonArray());
        addReferencedData(o, slice);
        return o;
    }

    /** Adds the summaries, limited-time sales and price filter the blocks refer to. */
    private void addReferencedData(JsonObject o, JsonArray blocks) {
        Set<Integer> goodsIds = new LinkedHashSet<>();
        JsonArray limits = new JsonArray();
        for (JsonElement be : blocks) {
            JsonObject b = be.getAsJsonObject();
            String type = str(b, "block_type");
            if ("home_limit".equals(type)) {
                JsonObject limit = s.find("limit_sales", "limit_id", str(b, "title"));
                if (limit != null) limits.add(limitJson(limit));
            }
            if ("pricecmp".equals(type) && s.seed.has("pricecmp")) o.add("priceCMPModel", s.seed.get("pricecmp").deepCopy());
            if (!b.has("items")) continue;
            for (JsonElement ie : b.getAsJsonArray("items")) {
                JsonObject it = ie.getAsJsonObject();
                if (isGoodsItem(type, str(it, "show_type"))) addInt(goodsIds, str(it, "show_data"));
                if ("goods".equals(str(it, "action_type"))) addInt(goodsIds, str(it, "action_data"));
            }
        }
        if (!goodsIds.isEmpty()) o.add("summary", summaries(goodsIds));
        if (limits.size() > 0) o.add("limitime", limits);
    }

    private static boolean isGoodsItem(String blockType, String showType) {
        return blockType.equals("home_goods") || blockType.equals("home_limit") || blockType.equals("home_group")
                || blockType.equals("home_grid") || blockType.equals("horizon_goods")
                || (showType != null && (showType.startsWith("goods") || showType.equals("home_goods")));
    }

    private static void addInt(Set<Integer> ids, String v) {
        try {
            ids.add(Integer.parseInt(v.trim()));
        } catch (RuntimeException ignored) {
            // not an id
        }
    }

    private JsonArray summaries(Iterable<Integer> ids) {
        JsonArray arr = new JsonArray();
        for (int id : ids) {
            JsonObject g = s.goods(id);
            if (g != null) arr.add(summary(g));
        }
        return arr;
    }

    /** Goods.Summary of one goods: the seeded fields with the filter-only ones left out, plus the computed ones. */
    private JsonObject summary(JsonObject g) {
        JsonObject o = g.deepCopy();
        for (String k : new String[]{"city_ids", "car_type", "keywords", "down_payment", "monthly_payment", "stages"}) o.remove(k);
        if (!o.has("pay_tip") && g.has("down_payment")) {
            o.addProperty("pay_tip", "首付" + trim(num(g, "down_payment") / 10000) + "万 月供" + trim(num(g, "monthly_payment")) + "元");
        }
        if (!o.has("stages_tip") && g.has("stages")) o.addProperty("stages_tip", "分" + g.get("stages").getAsInt() + "期");
        return o;
    }

    /** One page of goods as a block list: one block of {@code blockType} holding one item per goods. */
    private JsonObject goodsBlocks(List<JsonObject> goods, int page, int size, String blockType) {
        return goodsBlocks(goods, page, size, blockType, blockType);
    }

    /** The same with the items' own {@code showType} (a "home1" block lays out each item by its show_type). */
    private JsonObject goodsBlocks(List<JsonObject> goods, int page, int size, String blockType, String showType) {
        if (size <= 0) size = PAGE_SIZE;
        int from = Math.min((page - 1) * size, goods.size());
        int to = Math.min(from + size, goods.size());
        JsonArray items = new JsonArray();
        List<Integer> ids = new ArrayList<>();
        for (JsonObject g : goods.subList(from, to)) {
            int id = g.get("goods_id").getAsInt();
            ids.add(id);
            items.add(item(showType, String.valueOf(id), str(g, "goods_name"), "goods", String.valueOf(id), str(g, "goods_image")));
        }
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        if (items.size() > 0) list.add(block(blockType, "", items));
        o.add("special_list", list);
        o.add("summary", summaries(ids));
        o.add("tabs", new JsonArray());
        o.add("mobile_page", mobilePage(page, pages(goods.size(), size), to < goods.size(), goods.size()));
        return o;
    }

    private JsonObject block(String type, String title, JsonArray items) {
        JsonObject b = new JsonObject();
        b.addProperty("block_type", type);
        b.addProperty("title", title);
        b.addProperty("bg_type", "color");
        b.addProperty("bg_data", "#ffffff");
        b.addProperty("scale", 0);
        b.add("items", items);
        return b;
    }

    private JsonObject item(String showType, String showData, String title, String actionType, String actionData, String img) {
        JsonObject it = new JsonObject();
        it.addProperty("show_type", showType);
        it.addProperty("show_data", showData);
        it.addProperty("title", title);
        it.addProperty("action_type", actionType);
        it.addProperty("action_data", actionData);
        it.addProperty("img_url", img);
        it.addProperty("width", 1080);
        it.addProperty("height", 0);
        return it;
    }

    private List<JsonObject> allGoods() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.arr("goods")) list.add(e.getAsJsonObject());
        return list;
    }

    private List<JsonObject> filterKeyword(String keyword) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : allGoods()) if (matchesKeyword(g, keyword)) out.add(g);
        return out;
    }

    private static boolean matchesKeyword(JsonObject g, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) return true;
        String k = keyword.trim().toLowerCase();
        return str(g, "goods_name").toLowerCase().contains(k) || str(g, "brand_name").toLowerCase().contains(k)
                || str(g, "keywords").toLowerCase().contains(k);
    }

    /** Goods matching the search filters: keyword, brand, price range, down/monthly payment ranges, car types, city. */
    private List<JsonObject> filterGoods(Req r) {
        String brand = r.str("brandId").trim();
        double[] price = range(r.str("prices"));
        double[] month = range(r.str("monthlyPay"));
        double[] down = range(r.str("downPay"));
        Set<Integer> types = new HashSet<>();
        for (JsonElement e : r.list("carTypes")) types.add(e.getAsInt());
        int city = r.i("cityId");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : allGoods()) {
            if (!matchesKeyword(g, r.str("keyword"))) continue;
            if (!brand.isEmpty() && !"0".equals(brand) && !Arrays.asList(brand.split(",")).contains(str(g, "brand_id"))) continue;
            if (!inRange(num(g, "goods_price"), price) || !inRange(num(g, "monthly_payment"), month)
                    || !inRange(num(g, "down_payment"), down)) continue;
            if (!types.isEmpty() && !types.contains(g.has("car_type") ? g.get("car_type").getAsInt() : 0)) continue;
            if (city > 0 && g.has("city_ids")) {
                boolean ok = false;
                for (JsonElement c : g.getAsJsonArray("city_ids")) ok |= c.getAsInt() == 0 || c.getAsInt() == city;
                if (!ok) continue;
            }
            out.add(g);
        }
        return out;
    }

    /** The list's order: 1 most sold, 2 dearest, 3 cheapest, 4 lowest down payment, 5 lowest monthly payment; else as stored. */
    private static List<JsonObject> sortGoods(List<JsonObject> goods, int order) {
        String[] keys = {"goods_salenum", "goods_price", "goods_price", "down_payment", "monthly_payment"};
        if (order < 1 || order > keys.length) return goods;
        Comparator<JsonObject> by = Comparator.comparingDouble(g -> num(g, keys[order - 1]));
        goods.sort(order <= 2 ? by.reversed() : by);
        return goods;
    }

    /** "min,max" with an empty side unbounded, or "min" alone (the app's top choices); "" means no filter (null). */
    private static double[] range(String text) {
        if (text == null || text.trim().isEmpty()) return null;
        String[] p = text.split(",", -1);
        try {
            double lo = p[0].trim().isEmpty() ? Double.NEGATIVE_INFINITY : Double.parseDouble(p[0].trim());
            double hi = p.length < 2 || p[1].trim().isEmpty() ? Double.POSITIVE_INFINITY : Double.parseDouble(p[1].trim());
            return new double[]{lo, hi};
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_PARAM, "参数错误: " + text);
        }
    }

    private static boolean inRange(double v, double[] range) {
        return range == null || (v >= range[0] && v <= range[1]);
    }

    private JsonObject searchCount(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("count", filterGoods(r).size());
        return o;
    }

    private JsonObject suggest(Req r) {
        String q = r.str("query").trim().toLowerCase();
        Set<String> words = new LinkedHashSet<>();
        if (!q.isEmpty()) {
            for (JsonObject g : allGoods()) {
                if (str(g, "brand_name").toLowerCase().contains(q)) words.add(str(g, "brand_name"));
                if (str(g, "goods_name").toLowerCase().contains(q)) words.add(str(g, "goods_name"));
            }
            for (JsonElement w : s.arr("hot_words")) if (w.getAsString().toLowerCase().contains(q)) words.add(w.getAsString());
        }
        JsonObject o = new JsonObject();
        JsonArray arr = new JsonArray();
        for (String w : words) arr.add(w);
        o.add("words", arr);
        return o;
    }

    private JsonObject reportCar(Req r, JsonObject me) {
        if (!r.str("mobile").matches("1\\d{10}")) throw new ApiError(ApiError.BAD_PARAM, "手机号码格式不正确");
        JsonObject rep = new JsonObject();
        rep.addProperty("brand_id", r.str("brandId"));
        rep.addProperty("city_id", r.str("cityId"));
        rep.addProperty("user_name", r.str("userName"));
        rep.addProperty("mobile", r.str("mobile"));
        rep.addProperty("member_id", me == null ? 0 : me.get("member_id").getAsInt());
        s.arr("car_reports").add(rep);
        return new JsonObject();
    }

    private List<JsonObject> matchGoods() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : allGoods()) if (num(g, "bonus_price") > 0) out.add(g);
        return out;
    }

    private List<JsonObject> favoriteGoods(JsonObject m) {
        List<JsonObject> out = new ArrayList<>();
        if (m.has("favorites")) for (JsonElement e : m.getAsJsonArray("favorites")) {
            JsonObject g = s.goods(e.getAsInt());
            if (g != null) out.add(g);
        }
        return out;
    }

    private JsonObject limitJson(JsonObject limit) {
        JsonObject l = limit.deepCopy();
        l.remove("goods");
        return l;
    }

    /** Limited-time sales started (start <= now < end) or not yet started (start > now), each as a home_limit block. */
    private JsonObject limitSales(boolean started) {
        long now = System.currentTimeMillis() / 1000;
        JsonArray blocks = new JsonArray();
        for (JsonElement e : s.arr("limit_sales")) {
            JsonObject l = e.getAsJsonObject();
            long start = l.get("start_time").getAsLong(), end = l.get("end_time").getAsLong();
            boolean match = started ? start <= now && now < end : start > now;
            if (!match) continue;
            JsonArray items = new JsonArray();
            for (JsonElement g : l.getAsJsonArray("goods")) {
                JsonObject goods = s.goods(g.getAsInt());
                items.add(item("home_limit", g.getAsString(), goods == null ? "" : str(goods, "goods_name"), "goods", g.getAsString(),
                        goods == null ? "" : str(goods, "goods_image")));
            }
            blocks.add(block("home_limit", str(l, "limit_id"), items));
        }
        JsonObject o = new JsonObject();
        o.add("special_list", blocks);
        o.add("tabs", new JsonArray());
        o.add("mobile_page", mobilePage(1, 1, false, blocks.size()));
        addReferencedData(o, blocks);
        return o;
    }

    // ------------------------------------------------------------------ articles

    private JsonObject articleList(Req r, JsonObject me, String kind) {
        int lastId = r.i("lastId", -1);
        int typeId = r.i("typeId");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.arr("articles")) {
            JsonObject a = e.getAsJsonObject();
            boolean mine = me != null && a.get("member_id").getAsInt() == me.get("member_id").getAsInt();
            boolean pub = "published".equals(str(a, "state"));
            if ("pub".equals(kind) && (!pub || a.get("type_id").getAsInt() != typeId)) continue;
            if ("mine".equals(kind) && !mine) continue;
            if ("pri".equals(kind) && (!mine || pub)) continue;
            if (lastId > 0 && a.get("special_id").getAsInt() >= lastId) continue;
            list.add(a);
        }
        list.sort(Comparator.comparingInt((JsonObject a) -> a.get("special_id").getAsInt()).reversed());
        int size = 20;
        List<JsonObject> pageList = list.subList(0, Math.min(size, list.size()));
        JsonArray blocks = new JsonArray();
        JsonArray ugcs = new JsonArray();
        for (JsonObject a : pageList) {
            String id = str(a, "special_id");
            // One block per article: the app reads each article as the first item of its block.
            JsonArray items = new JsonArray();
            items.add(item("article", id, str(a, "title"), "special", id, str(a, "img_url")));
            blocks.add(block("home1", "", items));
            JsonObject u = a.deepCopy();
            u.addProperty("can_del", me != null && a.get("member_id").getAsInt() == me.get("member_id").getAsInt());
            u.addProperty("supported", me != null && a.has("supporters") && contains(a.getAsJsonArray("supporters"), me.get("member_id").getAsInt()));
            u.addProperty("support_num", a.has("supporters") ? a.getAsJsonArray("supporters").size() : 0);
            u.remove("supporters");
            u.remove("content");
            JsonObject author = s.member(a.get("member_id").getAsInt());
            if (author != null) {
                u.addProperty("member_nickname", str(author, "member_nickname"));
                u.addProperty("member_avatar", str(author, "member_avatar"));
            }
            JsonObject tab = s.find("article_tabs", "id", a.get("type_id").getAsInt());
            if (tab != null) u.addProperty("category", str(tab, "name"));
            ugcs.add(u);
        }
        JsonObject o = new JsonObject();
        o.add("special_list", blocks);
        o.add("ugcs", ugcs);
        o.add("tabs", new JsonArray());
        o.add("mobile_page", mobilePage(r.page("page"), 0, list.size() > size, list.size()));
        return o;
    }

    private JsonObject myArticle(Req r, JsonObject me) {
        JsonObject a = s.find("articles", "special_id", r.i("specialId"));
        if (a == null) throw new ApiError(ApiError.NOT_FOUND, "文章不存在");
        return a;
    }

    private JsonObject articleDel(Req r, JsonObject me) {
        JsonObject a = myArticle(r, me);
        if (!owned(a, me)) throw new ApiError(ApiError.BAD_PARAM, "不能删除别人的文章");
        s.arr("articles").remove(a);
        return new JsonObject();
    }

    private JsonObject articleSupport(Req r, JsonObject me) {
        JsonObject a = myArticle(r, me);
        if (!a.has("supporters")) a.add("supporters", new JsonArray());
        JsonArray sup = a.getAsJsonArray("supporters");
        JsonPrimitive id = new JsonPrimitive(me.get("member_id").getAsInt());
        if (contains(sup, id.getAsInt())) sup.remove(id);
        else sup.add(id);
        return new JsonObject();
    }

    private JsonObject articleUpload(Req r, JsonObject me) {
        JsonObject meta;
        try {
            meta = new JsonParser().parse(r.str("json")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.BAD_PARAM, "文章内容无效");
        }
        int id = meta.has("special_id") && meta.get("special_id").getAsInt() > 0 ? meta.get("special_id").getAsInt() : 0;
        JsonObject a = id > 0 ? s.find("articles", "special_id", id) : null;
        if (a != null && !owned(a, me)) throw new ApiError(ApiError.BAD_PARAM, "不能修改别人的文章");
        if (a == null) {
            a = new JsonObject();
            a.addProperty("special_id", s.nextId());
            a.addProperty("member_id", me.get("member_id").getAsInt());
            a.addProperty("type_id", 0);
            a.addProperty("state", "draft");
            a.addProperty("clicks", 0);
            a.addProperty("comment_num", 0);
            s.arr("articles").add(a);
        }
        a.add("content", meta);
        a.addProperty("pubtime", System.currentTimeMillis() / 1000);
        // The app sends the title as desc.
        for (String k : new String[]{"desc", "title"}) if (meta.has(k)) a.add("title", meta.get(k));
        for (String k : new String[]{"cover", "img_url"}) if (meta.has(k)) a.add("img_url", meta.get(k));
        JsonObject o = new JsonObject();
        o.addProperty("special_id", a.get("special_id").getAsInt());
        return o;
    }

    private JsonObject articlePublish(Req r, JsonObject me) {
        JsonObject a = myArticle(r, me);
        if (!owned(a, me)) throw new ApiError(ApiError.BAD_PARAM, "不能发布别人的文章");
        JsonObject setting;
        try {
            setting = r.has("settingJson") ? new JsonParser().parse(r.str("settingJson")).getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.BAD_PARAM, "发布设置无效");
        }
        a.addProperty("state", "published");
        if (setting.has("tab_id")) a.addProperty("type_id", setting.get("tab_id").getAsInt());
        a.add("setting", setting);
        return new JsonObject();
    }

    // ------------------------------------------------------------------ bonuses

    private double usable(JsonObject m) {
        return m.has("usable_bonus") ? m.get("usable_bonus").getAsDouble() : 0;
    }

    private JsonObject predeposit(JsonObject m) {
        long now = System.currentTimeMillis() / 1000;
        double expiring = 0, used = 0, expired = 0;
        for (JsonElement e : ofMember(s.arr("bonuses"), m)) {
            JsonObject b = e.getAsJsonObject();
            int st = b.get("bonus_state").getAsInt();
            double amount = num(b, "remain_amount");
            if (st == 3) used += num(b, "total_amount");
            else if (st == 4 || b.get("expire_time").getAsLong() < now) expired += amount;
            else if (b.get("expire_time").getAsLong() < now + 7 * 86400) expiring += amount;
        }
        JsonObject o = new JsonObject();
        o.addProperty("usable", usable(m));
        o.addProperty("expiring", expiring);
        o.addProperty("used", used);
        o.addProperty("expired", expired);
        o.addProperty("bonus_total", usable(m) + used + expired);
        o.addProperty("expire_tip", expiring > 0 ? "有" + trim(expiring) + "元红包7天内过期" : "");
        o.addProperty("send_bless", s.obj("bonus_config").has("send_bless") ? str(s.obj("bonus_config"), "send_bless") : "");
        o.add("bonus_rate", s.arr("bonus_rate").deepCopy());
        o.add("share_bonus_rate", s.arr("share_bonus_rate").deepCopy());
        if (s.seed.has("sub_titles")) o.add("sub_titles", s.seed.get("sub_titles").deepCopy());
        return o;
    }

    private JsonObject makeBonus(Req r, JsonObject m, boolean random) {
        int count = r.i("count");
        double money = random ? r.d("totalMoney") : r.d("perPacketMoney");
        if (count <= 0 || money <= 0) throw new ApiError(ApiError.BAD_PARAM, "红包金额或个数不正确");
        double total = random ? money : money * count;
        if (total > usable(m) + 1e-6) throw new ApiError(ApiError.BAD_PARAM, "可用红包余额不足");
        m.addProperty("usable_bonus", round2(usable(m) - total));
        JsonObject t = new JsonObject();
        String sn = "T" + s.nextId();
        t.addProperty("type_sn", sn);
        t.addProperty("member_id", m.get("member_id").getAsInt());
        t.addProperty("from_type", r.str("fromType"));
        t.addProperty("title", r.has("message") ? r.str("message") : "恭喜发财，大吉大利");
        t.addProperty("random", random);
        t.addProperty("total_amount", round2(total));
        t.addProperty("remain_amount", round2(total));
        t.addProperty("count", count);
        t.addProperty("grap_num", "0/" + count);
        t.addProperty("expire_time", System.currentTimeMillis() / 1000 + 86400);
        t.addProperty("bonus_state", 1);
        // a usable bonus (state 1) is drawn in colour, as the seed rows are
        t.addProperty("color_ful", true);
        t.addProperty("detail_url", r.base + "/wap/bonus_detail.html?type_sn=" + sn);
        s.arr("bonus_types").add(t);
        JsonObject o = share("bonus", sn, str(m, "member_nickname") + "给你发了一个红包", str(t, "title"), str(m, "member_avatar"), r.base);
        JsonObject typeSn = new JsonObject();
        typeSn.addProperty("type_sn", sn);
        typeSn.addProperty("total_amount", round2(total));
        typeSn.addProperty("count", count);
        o.add("type_sn", typeSn);
        return o;
    }

    private JsonObject share(String kind, String id, String title, String subTitle, String img, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("share_type", "");
        o.addProperty("title", title);
        o.addProperty("sub_title", subTitle);
        o.addProperty("url", base + "/wap/share_" + kind + ".html?id=" + id);
        o.addProperty("img_url", img);
        o.addProperty("path", "pages/" + kind + "/index?id=" + id);
        return o;
    }

    private JsonObject shake(Req r, JsonObject m) {
        List<JsonObject> open = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : s.arr("bonus_types")) {
            JsonObject t = e.getAsJsonObject();
            if (num(t, "remain_amount") > 0 && t.get("expire_time").getAsLong() > now
                    && t.get("member_id").getAsInt() != m.get("member_id").getAsInt()) open.add(t);
        }
        JsonObject info = new JsonObject();
        info.addProperty("speed", r.str("data"));
        JsonArray got = new JsonArray();
        if (!open.isEmpty()) {
            JsonObject t = open.get(s.random.nextInt(open.size()));
            int[] grab = grabCount(t);
            int left = grab[1] - grab[0];
            double amount = left <= 1 ? num(t, "remain_amount")
                    : bool(t, "random") ? round2(Math.max(0.01, num(t, "remain_amount") * (0.2 + 0.6 * s.random.nextDouble()) * 2 / left))
                    : round2(num(t, "total_amount") / grab[1]);
            amount = Math.min(amount, num(t, "remain_amount"));
            t.addProperty("remain_amount", round2(num(t, "remain_amount") - amount));
            t.addProperty("grap_num", (grab[0] + 1) + "/" + grab[1]);
            JsonObject b = new JsonObject();
            b.addProperty("bonus_sn", "B" + s.nextId());
            b.addProperty("member_id", m.get("member_id").getAsInt());
            b.addProperty("type_sn", str(t, "type_sn"));
            b.addProperty("title", str(t, "title"));
            b.addProperty("random", bool(t, "random"));
            b.addProperty("total_amount", amount);
            b.addProperty("remain_amount", amount);
            b.addProperty("grap_num", str(t, "grap_num"));
            b.addProperty("expire_time", now + 30 * 86400);
            b.addProperty("bonus_state", 1);
            b.addProperty("color_ful", true);
            b.addProperty("detail_url", str(t, "detail_url"));
            s.arr("bonuses").add(b);
            m.addProperty("usable_bonus", round2(usable(m) + amount));
            got.add(strip1(b));
            info.addProperty("amount", amount);
        }
        info.addProperty("count", got.size());
        info.addProperty("tip", got.size() > 0 ? "恭喜你摇到红包" : "什么都没摇到，再试试");
        JsonObject o = new JsonObject();
        o.add("info", info);
        o.add("bonuses", got);
        return o;
    }

    private static int[] grabCount(JsonObject t) {
        String[] p = str(t, "grap_num").split("/");
        try {
            return new int[]{Integer.parseInt(p[0]), Integer.parseInt(p[1])};
        } catch (RuntimeException e) {
            return new int[]{0, t.has("count") ? t.get("count").getAsInt() : 1};
        }
    }

    /** The member's F-codes, then the bonuses it received, then those it sent (each latest expiry first), as rows of their holders. */
    private JsonObject receivedList(Req r, JsonObject m) {
        String filter = r.str("filter");
        long now = System.currentTimeMillis() / 1000;
        // state list, row show_type, key, state key and its usable value, meta key
        String[][] kinds = {{"fcodes", "fcode", "fcode_id", "fcode_state", "0", "fcodes"},
                {"bonuses", "bonus", "bonus_sn", "bonus_state", "1", "bonuses"},
                {"bonus_types", "bonus_type", "type_sn", "bonus_state", "1", "typeinfos"}};
        List<String[]> rows = new ArrayList<>();
        List<JsonObject> models = new ArrayList<>();
        for (String[] k : kinds) {
            JsonArray mine = ofMember(s.arr(k[0]), m);
            sortDesc(mine, "expire_time");
            for (JsonElement e : mine) {
                JsonObject b = strip1(e.getAsJsonObject());
                boolean expired = b.get("expire_time").getAsLong() <= now;
                if (expired && k[0].equals("fcodes")) b.addProperty("fcode_state", 2);
                boolean usable = !expired && str(b, k[3]).equals(k[4]);
                if ("usable".equals(filter) && !usable) continue;
                if ("unusable".equals(filter) && usable) continue;
                rows.add(k);
                models.add(b);
            }
        }
        int page = r.page("page"), size = r.size("pageSize");
        JsonObject o = new JsonObject();
        JsonArray items = new JsonArray();
        Set<Integer> goods = new LinkedHashSet<>();
        for (String[] k : kinds) o.add(k[5], new JsonArray());
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            String[] k = rows.get(i);
            JsonObject b = models.get(i);
            String key = str(b, k[2]);
            // an F-code opens the car it buys; a bonus its detail
            if (k[0].equals("fcodes")) goods.add(b.get("goods_id").getAsInt());
            items.add(k[0].equals("fcodes") ? item(k[1], key, "", "goods", str(b, "goods_id"), "")
                    : item(k[1], key, str(b, "title"), k[1], key, ""));
            o.getAsJsonArray(k[5]).add(b);
        }
        JsonArray blocks = new JsonArray();
        if (items.size() > 0) blocks.add(block("home1", "", items));
        o.add("special_list", blocks);
        o.add("summary", summaries(goods));
        o.add("tabs", new JsonArray());
        o.add("mobile_page", mobilePage(page, pages(rows.size(), size), page * size < rows.size(), rows.size()));
        return o;
    }

    // ------------------------------------------------------------------ buying

    private JsonArray paytypes() {
        return s.arr("paytypes").deepCopy();
    }

    private JsonObject buyFirst(Req r, JsonObject m) {
        JsonObject g = s.goods(r.i("goodsId"));
        if (g == null) throw new ApiError(ApiError.NOT_FOUND, "商品不存在");
        JsonObject o = new JsonObject();
        o.add("paytype", paytypes());
        JsonObject v = new JsonObject();
        v.addProperty("goods_id", g.get("goods_id").getAsInt());
        v.addProperty("goods_name", str(g, "goods_name"));
        v.addProperty("goods_amount", num(g, "deposit"));
        v.addProperty("phone", str(m, "member_mobile"));
        v.addProperty("pay_cash", num(g, "deposit"));
        o.add("vpayinfo", v);
        JsonArray list = new JsonArray();
        JsonObject line = new JsonObject();
        line.addProperty("goods_id", g.get("goods_id").getAsInt());
        line.addProperty("goods_num", 1);
        list.add(line);
        o.add("goods_list", list);
        JsonArray sum = new JsonArray();
        sum.add(summary(g));
        o.add("summary", sum);
        JsonObject addr = defaultAddress(m);
        if (addr != null) o.add("address", strip1(addr));
        JsonObject counselor = s.member(r.i("counselorId"));
        if (counselor != null && bool(counselor, "iscounselor")) o.add("counselor_info", memberDescription(counselor));
        return o;
    }

    private JsonObject buySecondVirtual(Req r, JsonObject m) {
        String payment = r.str("payment");
        if (s.find("paytypes", "payment", payment) == null) throw new ApiError(ApiError.BAD_PARAM, "不支持的支付方式");
        if (!r.str("phone").matches("1\\d{10}")) throw new ApiError(ApiError.BAD_PARAM, "手机号码格式不正确");
        JsonObject g = s.goods(r.i("goodsId"));
        if (g == null) throw new ApiError(ApiError.NOT_FOUND, "商品不存在");
        JsonObject order = new JsonObject();
        int id = s.nextId();
        order.addProperty("order_id", id);
        order.addProperty("order_sn", "V" + id);
        order.addProperty("pay_sn", "P" + id);
        order.addProperty("member_id", m.get("member_id").getAsInt());
        order.addProperty("virtual", true);
        order.addProperty("order_state", 10);
        order.addProperty("add_time", System.currentTimeMillis() / 1000);
        order.addProperty("evaluation_state", 0);
        order.addProperty("city_id", r.i("cityId"));
        order.addProperty("counselor_id", r.i("counselorId"));
        order.addProperty("shipping_fee", 0);
        JsonObject rec = new JsonObject();
        rec.addProperty("reciver_name", r.str("userName"));
        rec.addProperty("mob_phone", r.str("phone"));
        rec.addProperty("phone", r.str("phone"));
        rec.addProperty("address", "");
        order.add("reciver_info", rec);
        JsonArray goods = new JsonArray();
        JsonObject line = new JsonObject();
        line.addProperty("rec_id", s.nextId());
        line.addProperty("goods_id", g.get("goods_id").getAsInt());
        line.addProperty("goods_num", 1);
        line.addProperty("goods_price", num(g, "deposit"));
        goods.add(line);
        order.add("goods", goods);
        s.arr("orders").add(order);
        return paySecond(order, payment, r.base);
    }

    private JsonObject paySecond(JsonObject order, String payment, String base) {
        double amount = orderAmount(order);
        JsonObject o = new JsonObject();
        o.addProperty("pay_sn", str(order, "pay_sn"));
        o.addProperty("need_pay", amount > 0);
        o.addProperty("payment", payment);
        o.addProperty("tips", amount > 0 ? "请在30分钟内完成支付" : "无需支付");
        JsonObject param = new JsonObject();
        if ("wxpay".equals(payment)) {
            param.addProperty("appid", "wx_stub_appid");
            param.addProperty("partnerid", "1900000109");
            param.addProperty("prepayid", "wx" + str(order, "pay_sn"));
            param.addProperty("noncestr", s.newToken().substring(0, 16));
            param.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            param.addProperty("package", "Sign=WXPay");
            // The sign here is an MD5 of pay_sn and the amount alone, and appid is a fixed string.
            // WeChat Pay computes an app payment's sign over all of its parameters with the
            // merchant's key.
            param.addProperty("sign", State.md5((str(order, "pay_sn") + amount).getBytes(StandardCharsets.UTF_8)));
            JsonObject wx = new JsonObject();
            wx.add("data", param);
            param = wx;
        } else {
            // This order string carries no sign or sign_type, and biz_content is not URL-encoded.
            // Alipay's app payment needs the order string signed.
            param.addProperty("data", "app_id=stub&biz_content={\"out_trade_no\":\"" + str(order, "pay_sn")
                    + "\",\"total_amount\":\"" + amount + "\"}&method=alipay.trade.app.pay&notify_url=" + base + "/stub/notify");
        }
        o.add("param", param);
        return o;
    }

    // ------------------------------------------------------------------ cart, rank, fcode

    private JsonObject cartAdd(Req r, JsonObject m) {
        int goodsId = r.i("goodsId");
        int qty = Math.max(1, r.i("qty", 1));
        if (s.goods(goodsId) == null) throw new ApiError(ApiError.NOT_FOUND, "商品不存在");
        if (!m.has("cart")) m.add("cart", new JsonArray());
        JsonArray cart = m.getAsJsonArray("cart");
        JsonObject line = State.find(cart, "goods_id", goodsId);
        if (line == null) {
            line = new JsonObject();
            line.addProperty("cart_id", s.nextId());
            line.addProperty("goods_id", goodsId);
            line.addProperty("goods_num", 0);
            line.addProperty("bl_id", 0);
            cart.add(line);
        }
        line.addProperty("goods_num", line.get("goods_num").getAsInt() + qty);
        return cartCount(m);
    }

    private JsonObject cartCount(JsonObject m) {
        JsonArray cart = m.has("cart") ? m.getAsJsonArray("cart") : new JsonArray();
        int count = 0;
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : cart) {
            count += e.getAsJsonObject().get("goods_num").getAsInt();
            ids.add(e.getAsJsonObject().get("goods_id").getAsInt());
        }
        JsonObject o = new JsonObject();
        o.addProperty("cart_count", count);
        o.add("cart_list", cart.deepCopy());
        o.add("summary", summaries(ids));
        o.add("free_info", new JsonArray());
        o.add("mobile_page", mobilePage(1, 1, false, cart.size()));
        return o;
    }

    private JsonObject rankList(Req r, JsonObject m) {
        JsonArray mine = ofMember(s.arr("rankings"), m);
        if (mine.size() == 0) throw new ApiError(ApiError.RANK_EMPTY, "暂无排行");
        sortDesc(mine, "list_date");
        JsonObject o = new JsonObject();
        page(o, "top_list", mine, r.page("page"), r.size("count"));
        o.addProperty("count", mine.size());
        // Each list's champion (top_id is a member id), described for the rows.
        JsonArray descriptions = new JsonArray();
        Set<Integer> described = new HashSet<>();
        for (JsonElement e : mine) {
            JsonObject top = s.member(e.getAsJsonObject().get("top_id").getAsInt());
            if (top != null && described.add(top.get("member_id").getAsInt())) descriptions.add(memberDescription(top));
        }
        o.add("mem_desc", descriptions);
        return o;
    }

    private JsonObject fcodeAdd(Req r, JsonObject m) {
        JsonObject f = s.find("fcodes", "fcode", r.str("fcode").trim());
        if (f == null) throw new ApiError(ApiError.BAD_PARAM, "F码不存在");
        if (f.get("member_id").getAsInt() != 0) throw new ApiError(ApiError.BAD_PARAM, "F码已被使用");
        if (f.get("expire_time").getAsLong() < System.currentTimeMillis() / 1000) throw new ApiError(ApiError.BAD_PARAM, "F码已过期");
        f.addProperty("member_id", m.get("member_id").getAsInt());
        return new JsonObject();
    }

    // ------------------------------------------------------------------ orders

    private static final String[][] ACTION_TITLES = {
            {"if_cancel", "取消订单"}, {"if_payment", "立即付款"}, {"if_refund_cancel", "申请退款"}, {"if_receive", "确认收货"},
            {"if_deliver", "查看物流"}, {"if_evaluation", "评价"}, {"if_delete", "删除订单"}, {"if_lock", "退款中"},
            {"if_upcert", "上传凭证"}};

    private static final long PAY_WINDOW = 30 * 60;

    private static String stateDesc(int state) {
        switch (state) {
            case 0: return "已取消";
            case 10: return "待付款";
            case 20: return "待发货";
            case 30: return "待收货";
            case 40: return "交易完成";
            default: return "";
        }
    }

    /** The detail's tip line: what the order waits for in its state. */
    private String tips(JsonObject o) {
        if (refunding(o)) return "退款处理中，进度见退款详情";
        switch (o.get("order_state").getAsInt()) {
            case 10: return "请在30分钟内完成支付，超时订单将自动取消";
            case 20: return bool(o, "virtual") ? "付款成功，提车后请上传购车凭证" : "付款成功，商家正在备货";
            case 30: return "商品已发货，物流单号: " + str(o, "shipping_code");
            case 40: return "交易完成，欢迎评价";
            default: return "订单已取消";
        }
    }

    private List<String> actions(JsonObject o) {
        List<String> a = new ArrayList<>();
        int st = o.get("order_state").getAsInt();
        boolean virtual = bool(o, "virtual");
        if (refunding(o)) {
            a.add("if_lock");
            return a;
        }
        switch (st) {
            case 10: a.add("if_cancel"); a.add("if_payment"); break;
            case 20:
                a.add("if_refund_cancel");
                if (virtual && !o.has("certification")) a.add("if_upcert");
                break;
            case 30: a.add("if_deliver"); a.add("if_receive"); break;
            case 40:
                if (o.get("evaluation_state").getAsInt() == 0) a.add("if_evaluation");
                a.add("if_delete");
                break;
            default: a.add("if_delete");
        }
        return a;
    }

    private boolean refunding(JsonObject o) {
        for (JsonElement e : s.arr("refunds")) {
            JsonObject rf = e.getAsJsonObject();
            if (rf.get("order_id").getAsInt() == o.get("order_id").getAsInt() && !refundDone(rf)) return true;
        }
        return false;
    }

    private double goodsAmount(JsonObject o) {
        double sum = 0;
        for (JsonElement e : o.getAsJsonArray("goods")) sum += num(e.getAsJsonObject(), "goods_price") * e.getAsJsonObject().get("goods_num").getAsInt();
        return round2(sum);
    }

    private double orderAmount(JsonObject o) {
        return round2(goodsAmount(o) + num(o, "shipping_fee"));
    }

    /** OrderModel.Order of one stored order (order_* keys, or vorder_* for a virtual order). */
    private JsonObject orderJson(JsonObject o) {
        boolean v = bool(o, "virtual");
        JsonObject info = new JsonObject();
        for (String k : new String[]{"order_id", "order_sn", "pay_sn", "add_time", "payment_code", "payment_time", "finnshed_time",
                "order_state", "evaluation_state", "shipping_code", "cancel_time", "trade_no"}) {
            if (o.has(k)) info.add(k, o.get(k));
        }
        // An unpaid order can be paid for 30 minutes; cancel_time is that deadline.
        if (o.get("order_state").getAsInt() == 10 && !o.has("cancel_time")) {
            info.addProperty("cancel_time", o.get("add_time").getAsLong() + PAY_WINDOW);
        }
        JsonObject paytype = s.find("paytypes", "payment", str(o, "payment_code"));
        info.addProperty("payment_desc", paytype == null ? "未支付" : str(paytype, "desc"));
        info.addProperty("goods_amount", goodsAmount(o));
        info.addProperty("shipping_fee", num(o, "shipping_fee"));
        info.addProperty("freight", num(o, "shipping_fee"));
        info.addProperty("order_amount", orderAmount(o));
        info.addProperty("pay_cash", orderAmount(o));
        info.addProperty("state_desc", stateDesc(o.get("order_state").getAsInt()));
        info.addProperty("tips", tips(o));
        info.addProperty("delay_time", o.get("add_time").getAsLong() + 10 * 86400);
        info.addProperty("refund_state", refunding(o) ? 1 : 0);
        JsonArray goods = new JsonArray();
        List<Integer> ids = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject line = e.getAsJsonObject();
            JsonObject g = s.goods(line.get("goods_id").getAsInt());
            JsonObject out = line.deepCopy();
            out.addProperty("order_id", o.get("order_id").getAsInt());
            out.addProperty("buyer_id", o.get("member_id").getAsInt());
            out.addProperty("goods_type", 1);
            if (g != null) {
                ids.add(g.get("goods_id").getAsInt());
                out.addProperty("goods_commonid", g.has("goods_commonid") ? g.get("goods_commonid").getAsInt() : g.get("goods_id").getAsInt());
                out.addProperty("goods_name", str(g, "goods_name"));
                out.addProperty("goods_image", str(g, "goods_image"));
                out.addProperty("goods_spec", str(g, "goods_spec"));
            }
            JsonObject rf = refundOfLine(line.get("rec_id").getAsInt());
            out.addProperty("refund", rf != null ? 1 : 0);
            out.addProperty("refund_id", rf != null ? rf.get("refund_id").getAsInt() : 0);
            out.addProperty("refund_state", rf != null ? rf.get("refund_step").getAsInt() : 0);
            goods.add(out);
        }
        JsonArray actions = new JsonArray();
        for (String a : actions(o)) {
            JsonObject act = new JsonObject();
            act.addProperty("action", a);
            for (String[] t : ACTION_TITLES) if (t[0].equals(a)) act.addProperty("title", t[1]);
            actions.add(act);
        }
        JsonObject out = new JsonObject();
        out.add(v ? "vorder_info" : "order_info", info);
        out.add(v ? "vorder_goods" : "order_goods", goods);
        out.add("actions", actions);
        if (o.has("reciver_info")) out.add("reciver_info", o.get("reciver_info").deepCopy());
        if (o.has("invoice_info")) out.add("invoice_info", o.get("invoice_info").deepCopy());
        out.add("summary", summaries(ids));
        JsonObject counselor = o.has("counselor_id") ? s.member(o.get("counselor_id").getAsInt()) : null;
        if (counselor != null) out.add("counselor_info", memberDescription(counselor));
        return out;
    }

    private JsonObject refundOfLine(int recId) {
        return s.find("refunds", "rec_id", recId);
    }

    private JsonObject orderList(JsonObject m, boolean virtual, int state, int page, int size) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : ofMember(s.arr("orders"), m)) {
            JsonObject o = e.getAsJsonObject();
            if (bool(o, "virtual") != virtual) continue;
            if (state != 0 && o.get("order_state").getAsInt() != state) continue;
            if (state == 40 && o.get("evaluation_state").getAsInt() != 0) continue;
            mine.add(o);
        }
        sortDesc(mine, "add_time");
        JsonArray out = new JsonArray();
        JsonArray slice = slice(mine, page, size <= 0 ? PAGE_SIZE : size);
        for (JsonElement e : slice) out.add(orderJson(e.getAsJsonObject()));
        JsonObject o = new JsonObject();
        o.add(virtual ? "vorders" : "orders", out);
        o.add("mobile_page", mobilePage(page, pages(mine.size(), size), page * size < mine.size(), mine.size()));
        return o;
    }

    /** The member's order named by pay_sn, order_sn or order_id (the app passes any of them). */
    private JsonObject myOrder(String ref, JsonObject m, boolean virtual) {
        for (JsonElement e : ofMember(s.arr("orders"), m)) {
            JsonObject o = e.getAsJsonObject();
            if (bool(o, "virtual") != virtual) continue;
            if (ref.equals(str(o, "pay_sn")) || ref.equals(str(o, "order_sn")) || ref.equals(str(o, "order_id"))) return o;
        }
        throw new ApiError(ApiError.NOT_FOUND, "订单不存在");
    }

    /** What the delivery page (/wap/delivery.html?order_id=…) shows of the order: number, state, tracking number. */
    java.util.Map<String, String> delivery(String orderId) {
        java.util.Map<String, String> out = new java.util.HashMap<>();
        synchronized (s) {
            JsonObject o = s.find("orders", "order_id", orderId);
            if (o == null) return out;
            out.put("order_sn", str(o, "order_sn"));
            out.put("state_desc", stateDesc(o.get("order_state").getAsInt()));
            out.put("shipping_code", str(o, "shipping_code"));
        }
        return out;
    }

    private JsonObject orderDetail(Req r, JsonObject m, boolean virtual) {
        JsonObject o = new JsonObject();
        o.add("order", orderJson(myOrder(r.str("paySn"), m, virtual)));
        return o;
    }

    private JsonObject changeState(Req r, JsonObject m, boolean virtual) {
        String action = r.str("action");
        JsonObject o = myOrder(r.str("orderId"), m, virtual);
        if (!actions(o).contains(action)) throw new ApiError(ApiError.BAD_PARAM, "订单当前状态不能执行此操作");
        long now = System.currentTimeMillis() / 1000;
        JsonObject out = new JsonObject();
        out.addProperty("act_type", action);
        out.addProperty("order_id", o.get("order_id").getAsInt());
        switch (action) {
            case "if_cancel":
                o.addProperty("order_state", 0);
                o.addProperty("cancel_time", now);
                break;
            case "if_receive":
                o.addProperty("order_state", 40);
                o.addProperty("finnshed_time", now);
                break;
            case "if_delete":
                s.arr("orders").remove(o);
                out.add("order", JsonNull.INSTANCE);
                return out;
            default:
                throw new ApiError(ApiError.BAD_PARAM, "不支持的操作");
        }
        out.add("order", orderJson(o));
        return out;
    }

    private JsonObject orderPayInfo(Req r, JsonObject m, boolean virtual) {
        JsonObject o = myOrder(r.str("paySn"), m, virtual);
        JsonObject out = new JsonObject();
        out.add("paytype", paytypes());
        out.add("order", orderJson(o));
        return out;
    }

    /** Pays an order: marks it paid (state 20) with the chosen payment and answers the payment parameters. */
    private JsonObject orderPay(Req r, JsonObject m, boolean virtual) {
        String payment = r.str("payment");
        if (s.find("paytypes", "payment", payment) == null) throw new ApiError(ApiError.BAD_PARAM, "不支持的支付方式");
        JsonObject o = myOrder(r.str("paySn"), m, virtual);
        if (o.get("order_state").getAsInt() != 10) throw new ApiError(ApiError.BAD_PARAM, "订单不是待付款状态");
        o.addProperty("payment_code", payment);
        return paySecond(o, payment, r.base);
    }

    private JsonObject evaluateInfo(Req r, JsonObject m) {
        JsonObject o = myOrder(r.str("orderId"), m, false);
        JsonArray list = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("goods")) {
            JsonObject g = s.goods(e.getAsJsonObject().get("goods_id").getAsInt());
            if (g == null) continue;
            JsonObject ev = new JsonObject();
            ev.addProperty("goods_id", g.get("goods_id").getAsInt());
            ev.addProperty("goods_image", str(g, "goods_image"));
            ev.addProperty("goods_name", str(g, "goods_name"));
            ev.addProperty("comment", "");
            ev.addProperty("score", 5);
            ev.add("images", new JsonArray());
            list.add(ev);
        }
        JsonObject out = new JsonObject();
        out.add("order_goods", list);
        out.add("mobile_page", mobilePage(1, 1, false, list.size()));
        return out;
    }

    private JsonObject evaluate(Req r, JsonObject m) {
        JsonObject o = myOrder(r.str("orderId"), m, false);
        if (!actions(o).contains("if_evaluation")) throw new ApiError(ApiError.BAD_PARAM, "订单不能评价");
        JsonArray evals;
        try {
            String json = new String(Base64.getMimeDecoder().decode(r.str("base64Json")), StandardCharsets.UTF_8);
            evals = new JsonParser().parse(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.BAD_PARAM, "评价内容无效");
        }
        for (JsonElement e : evals) {
            JsonObject ev = e.getAsJsonObject();
            JsonObject g = s.goods(ev.get("goods_id").getAsInt());
            if (g == null) continue;
            JsonObject c = new JsonObject();
            c.addProperty("geval_id", s.nextId());
            c.addProperty("goods_commonid", g.has("goods_commonid") ? g.get("goods_commonid").getAsInt() : g.get("goods_id").getAsInt());
            c.addProperty("member_id", m.get("member_id").getAsInt());
            c.addProperty("member_avatar", str(m, "member_avatar"));
            c.addProperty("nickname", str(m, "member_nickname"));
            c.addProperty("addtime", System.currentTimeMillis() / 1000);
            c.addProperty("goods_sku", str(g, "goods_spec"));
            c.addProperty("content", ev.has("comment") ? ev.get("comment").getAsString() : "");
            c.addProperty("scores", ev.has("score") ? ev.get("score").getAsInt() : 5);
            c.add("images", ev.has("images") ? ev.get("images").deepCopy() : new JsonArray());
            s.arr("comments").add(c);
        }
        o.addProperty("evaluation_state", 1);
        JsonObject out = new JsonObject();
        out.addProperty("act_type", "if_evaluation");
        out.addProperty("order_id", o.get("order_id").getAsInt());
        out.add("order", orderJson(o));
        return out;
    }

    private JsonObject evaluations(Req r) {
        int common = r.i("commonId");
        JsonArray list = new JsonArray();
        for (JsonElement e : s.arr("comments")) {
            if (e.getAsJsonObject().get("goods_commonid").getAsInt() == common) list.add(e);
        }
        sortDesc(list, "addtime");
        JsonObject o = new JsonObject();
        page(o, "comments", list, r.page("page"), r.size("size"));
        o.add("mem_desc", new JsonArray());
        return o;
    }

    private JsonObject uploadCertification(Req r, JsonObject m) {
        JsonObject o = myOrder(r.str("orderSn"), m, true);
        if (!actions(o).contains("if_upcert")) throw new ApiError(ApiError.BAD_PARAM, "订单不能上传凭证");
        if (!s.checkSms(r.str("phone"), r.str("smsCode"))) throw new ApiError(ApiError.WRONG_SMS_CODE, "验证码错误");
        if (r.list("contractImgs").size() == 0) throw new ApiError(ApiError.BAD_PARAM, "请上传合同照片");
        JsonObject cert = new JsonObject();
        cert.addProperty("ali_account", r.str("aliAccount"));
        cert.addProperty("phone", r.str("phone"));
        cert.add("contract_imgs", r.list("contractImgs"));
        cert.add("invoice_imgs", r.list("invoiceImgs"));
        cert.add("license_imgs", r.list("licenseImgs"));
        cert.addProperty("need_evaluate", r.b("needEvaluate"));
        cert.addProperty("satisfied", r.b("satisfied"));
        o.add("certification", cert);
        o.addProperty("order_state", 40);
        o.addProperty("finnshed_time", System.currentTimeMillis() / 1000);
        return new JsonObject();
    }

    // ------------------------------------------------------------------ refunds

    private JsonObject refundJson(JsonObject rf) {
        JsonObject out = rf.deepCopy();
        JsonObject o = s.find("orders", "order_id", rf.get("order_id").getAsInt());
        if (o != null) {
            out.addProperty("order_sn", str(o, "order_sn"));
            JsonObject pay = s.find("paytypes", "payment", str(o, "payment_code"));
            out.addProperty("payment_desc", pay == null ? "" : str(pay, "desc"));
            JsonObject line = State.find(o.getAsJsonArray("goods"), "rec_id", rf.get("rec_id").getAsInt());
            JsonObject g = line == null ? null : s.goods(line.get("goods_id").getAsInt());
            if (g != null) {
                out.addProperty("goods_id", g.get("goods_id").getAsInt());
                out.addProperty("goods_name", str(g, "goods_name"));
                out.addProperty("goods_image", str(g, "goods_image"));
                out.addProperty("goods_spec", str(g, "goods_spec"));
                out.addProperty("goods_price", num(line, "goods_price"));
            }
        }
        String[] steps = {"待审核", "同意", "待收货"};
        out.addProperty("refund_state", refundDone(rf) ? "已完成" : steps[Math.min(rf.get("refund_step").getAsInt(), 2)]);
        out.addProperty("admin_message", refundDone(rf) ? "退款已原路退回" : "");
        out.addProperty("refund_type_desc", rf.get("refund_type").getAsInt() == 1 ? "仅退款" : "退货退款");
        out.remove("member_id");
        return out;
    }

    /** A refund ends at step 3; a goods return has one step more (3: sent back, 4: received). */
    private static boolean refundDone(JsonObject rf) {
        return rf.get("refund_step").getAsInt() >= (rf.get("refund_type").getAsInt() == 1 ? 3 : 4);
    }

    private JsonObject refundList(Req r, JsonObject m) {
        JsonArray mine = ofMember(s.arr("refunds"), m);
        sortDesc(mine, "add_time");
        int page = r.page("page"), size = r.size("pageSize");
        JsonArray out = new JsonArray();
        for (JsonElement e : slice(mine, page, size)) out.add(refundJson(e.getAsJsonObject()));
        JsonObject o = new JsonObject();
        o.add("refunds", out);
        o.add("mobile_page", mobilePage(page, pages(mine.size(), size), page * size < mine.size(), mine.size()));
        return o;
    }

    private JsonObject myRefund(Req r, JsonObject m) {
        JsonObject rf = s.find("refunds", "refund_id", r.i("refundId"));
        if (rf == null || !owned(rf, m)) throw new ApiError(ApiError.NOT_FOUND, "退款记录不存在");
        return rf;
    }

    private JsonObject refundView(Req r, JsonObject m) {
        JsonObject rf = myRefund(r, m);
        JsonObject o = new JsonObject();
        o.add("refund", refundJson(rf));
        JsonObject order = s.find("orders", "order_id", rf.get("order_id").getAsInt());
        if (order != null) o.add("order", orderJson(order));
        o.add("return_address", s.obj("return_address").deepCopy());
        return o;
    }

    private JsonObject refundShip(Req r, JsonObject m) {
        JsonObject rf = myRefund(r, m);
        // The app takes the tracking number at step 2 (seller agreed), as its return progress shows.
        if (rf.get("refund_step").getAsInt() != 2 || !"同意".equals(str(rf, "seller_state")))
            throw new ApiError(ApiError.BAD_PARAM, "商家尚未同意退货");
        if (r.str("shippingCode").trim().isEmpty()) throw new ApiError(ApiError.BAD_PARAM, "请填写物流单号");
        rf.addProperty("shipping_code", r.str("shippingCode").trim());
        rf.addProperty("refund_step", 3);
        rf.addProperty("goods_state", "待收货");
        return new JsonObject();
    }

    private JsonObject returnInfo(Req r, JsonObject m) {
        JsonObject o = myOrder(r.str("orderSn"), m, false);
        int recId = r.i("recId");
        if (State.find(o.getAsJsonArray("goods"), "rec_id", recId) == null) throw new ApiError(ApiError.NOT_FOUND, "订单商品不存在");
        JsonObject out = new JsonObject();
        out.addProperty("rec_id", recId);
        out.add("order", orderJson(o));
        out.add("reason_list", s.arr("refund_reasons").deepCopy());
        return out;
    }

    private JsonObject goodsReturn(Req r, JsonObject m) {
        JsonObject o = myOrder(r.str("orderSn"), m, false);
        int recId = r.i("recId");
        JsonObject line = State.find(o.getAsJsonArray("goods"), "rec_id", recId);
        if (line == null) throw new ApiError(ApiError.NOT_FOUND, "订单商品不存在");
        if (refundOfLine(recId) != null) throw new ApiError(ApiError.BAD_PARAM, "该商品已申请退货");
        int num = r.i("num");
        if (num <= 0 || num > line.get("goods_num").getAsInt()) throw new ApiError(ApiError.BAD_PARAM, "退货数量不正确");
        double money = r.d("money");
        if (money <= 0 || money > num(line, "goods_price") * num + 1e-6) throw new ApiError(ApiError.BAD_PARAM, "退款金额不正确");
        JsonObject reason = s.find("refund_reasons", "reason_id", r.i("reasonId"));
        addRefund(o, recId, 2, num, money, reason == null ? "" : str(reason, "reason_info"), r.str("reason"));
        JsonObject out = new JsonObject();
        out.add("order", orderJson(o));
        return out;
    }

    private JsonObject refundOrder(Req r, JsonObject m, boolean virtual) {
        JsonObject o = myOrder(r.str("orderId"), m, virtual);
        if (!actions(o).contains("if_refund_cancel")) throw new ApiError(ApiError.BAD_PARAM, "订单当前状态不能退款");
        JsonObject first = o.getAsJsonArray("goods").get(0).getAsJsonObject();
        addRefund(o, first.get("rec_id").getAsInt(), 1, first.get("goods_num").getAsInt(), orderAmount(o), "取消订单，全部退款", "");
        JsonObject out = new JsonObject();
        out.add("order", orderJson(o));
        return out;
    }

    private void addRefund(JsonObject o, int recId, int type, int num, double money, String reason, String message) {
        JsonObject rf = new JsonObject();
        int id = s.nextId();
        rf.addProperty("refund_id", id);
        rf.addProperty("refund_sn", "R" + id);
        rf.addProperty("order_id", o.get("order_id").getAsInt());
        rf.addProperty("member_id", o.get("member_id").getAsInt());
        rf.addProperty("rec_id", recId);
        rf.addProperty("refund_type", type);
        rf.addProperty("goods_num", num);
        rf.addProperty("refund_amount", round2(money));
        rf.addProperty("reason_info", reason);
        rf.addProperty("buyer_message", message);
        rf.addProperty("seller_state", "待审核");
        rf.addProperty("refund_step", 0);
        rf.addProperty("add_time", System.currentTimeMillis() / 1000);
        s.arr("refunds").add(rf);
    }

    // ------------------------------------------------------------------ the member's store

    private JsonObject memberDescription(JsonObject m) {
        JsonObject d = new JsonObject();
        d.addProperty("member_id", m.get("member_id").getAsInt());
        d.addProperty("avatar", str(m, "member_avatar"));
        d.addProperty("nickname", str(m, "member_nickname"));
        d.addProperty("counselor_name", has(m, "member_truename") ? str(m, "member_truename") : str(m, "member_nickname"));
        d.addProperty("new_visitors", m.has("visitors") ? m.getAsJsonArray("visitors").size() : 0);
        d.addProperty("company", str(m, "company"));
        d.addProperty("company_addr", str(m, "company_addr"));
        d.addProperty("member_index", base + "/wap/member.html?member_id=" + m.get("member_id").getAsInt());
        return d;
    }

    private JsonObject storeIndex(JsonObject m) {
        JsonArray table = m.has("store_goods") ? m.getAsJsonArray("store_goods") : new JsonArray();
        JsonArray items = new JsonArray();
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonElement e : table) {
            JsonObject mg = e.getAsJsonObject();
            int key = mg.get("key").getAsInt();
            JsonObject g = s.goods(key);
            items.add(item("goods_select", String.valueOf(key), g == null ? "" : str(g, "goods_name"), "goods", String.valueOf(key),
                    g == null ? "" : str(g, "goods_image")));
            ids.add(key);
            if (mg.get("value").getAsInt() > 0) ids.add(mg.get("value").getAsInt());
        }
        JsonObject o = new JsonObject();
        JsonArray blocks = new JsonArray();
        if (items.size() > 0) blocks.add(block("home1", "", items));
        o.add("special_list", blocks);
        o.add("summary", summaries(ids));
        o.add("match_table", table.deepCopy());
        o.add("tabs", new JsonArray());
        JsonObject desc = memberDescription(m);
        if (m.has("visitors")) o.add("counselor_visitors", m.get("visitors").deepCopy());
        o.add("counselor_info", desc);
        o.add("mobile_page", mobilePage(1, 1, false, items.size()));
        return o;
    }

    /** The store's car picker: the limit tip, then a goods_select row for each car not in goodsIds (those the store shows). */
    private JsonObject storeCars(Req r) {
        Set<Integer> chosen = new HashSet<>();
        for (JsonElement e : r.list("goodsIds")) chosen.add(e.getAsInt());
        JsonArray items = new JsonArray();
        items.add(item("goods_sel_tip", "", "", "none", "", ""));
        List<Integer> ids = new ArrayList<>();
        for (JsonObject g : allGoods()) {
            int id = g.get("goods_id").getAsInt();
            if (chosen.contains(id)) continue;
            ids.add(id);
            items.add(item("goods_select", String.valueOf(id), str(g, "goods_name"), "goods", String.valueOf(id), str(g, "goods_image")));
        }
        JsonObject o = new JsonObject();
        JsonArray blocks = new JsonArray();
        blocks.add(block("home1", "", items));
        o.add("special_list", blocks);
        o.add("summary", summaries(ids));
        o.add("tabs", new JsonArray());
        o.add("mobile_page", mobilePage(1, 1, false, ids.size()));
        return o;
    }

    private JsonObject storeConfirm(Req r, JsonObject m) {
        JsonArray table = r.list("goods");
        JsonArray clean = new JsonArray();
        int max = s.obj("app_config").has("config_goods_selectable") ? s.obj("app_config").get("config_goods_selectable").getAsInt() : 5;
        for (JsonElement e : table) {
            if (!e.isJsonObject()) throw new ApiError(ApiError.BAD_PARAM, "参数错误: goods");
            JsonObject mg = e.getAsJsonObject();
            int key = mg.has("key") ? mg.get("key").getAsInt() : 0;
            if (s.goods(key) == null) throw new ApiError(ApiError.NOT_FOUND, "商品不存在: " + key);
            JsonObject c = new JsonObject();
            c.addProperty("key", key);
            c.addProperty("value", mg.has("value") ? mg.get("value").getAsInt() : 0);
            c.addProperty("hide", mg.has("hide") && mg.get("hide").getAsBoolean());
            clean.add(c);
        }
        if (clean.size() > max) throw new ApiError(ApiError.BAD_PARAM, "店铺最多展示" + max + "款车型");
        m.add("store_goods", clean);
        return new JsonObject();
    }

    private JsonObject storeShare(Req r, JsonObject m) {
        // the store's picture: its owner's, as on the store's first row
        return share("store", str(m, "member_id"), str(m, "member_nickname") + "的店铺", "好车推荐，欢迎光临", str(m, "member_avatar"), r.base);
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject mobilePage(int page, int total, boolean more, int count) {
        JsonObject p = new JsonObject();
        p.addProperty("hasmore", more);
        p.addProperty("page_total", total);
        p.addProperty("curpage", page);
        return p;
    }

    private static int pages(int count, int size) {
        return size <= 0 ? 1 : Math.max(1, (count + size - 1) / size);
    }

    private static JsonArray slice(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        if (size <= 0) size = PAGE_SIZE;
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) out.add(all.get(i));
        return out;
    }

    private void page(JsonObject out, String key, JsonArray all, int page, int size) {
        if (size <= 0) size = PAGE_SIZE;
        out.add(key, strip(slice(all, page, size)));
        out.add("mobile_page", mobilePage(page, pages(all.size(), size), page * size < all.size(), all.size()));
    }

    private static JsonArray ofMember(JsonArray list, JsonObject m) {
        JsonArray out = new JsonArray();
        int id = m.get("member_id").getAsInt();
        for (JsonElement e : list) if (e.getAsJsonObject().get("member_id").getAsInt() == id) out.add(e);
        return out;
    }

    private static boolean owned(JsonObject o, JsonObject m) {
        return o.has("member_id") && o.get("member_id").getAsInt() == m.get("member_id").getAsInt();
    }

    /** Copies without the owner key (server-side bookkeeping). */
    private static JsonArray strip(JsonArray list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) out.add(strip1(e.getAsJsonObject()));
        return out;
    }

    private static JsonObject strip1(JsonObject o) {
        JsonObject c = o.deepCopy();
        c.remove("member_id");
        return c;
    }

    private static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }

    private static void sortDesc(JsonArray arr, String key) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement e : arr) list.add(e);
        list.sort((a, b) -> Long.compare(b.getAsJsonObject().get(key).getAsLong(), a.getAsJsonObject().get(key).getAsLong()));
        while (arr.size() > 0) arr.remove(0);
        for (JsonElement e : list) arr.add(e);
    }

    private static JsonObject result(boolean ok) {
        JsonObject o = new JsonObject();
        o.addProperty("result", ok ? 1 : 0);
        return o;
    }

    private static boolean contains(JsonArray arr, int v) {
        for (JsonElement e : arr) if (e.getAsInt() == v) return true;
        return false;
    }

    private static boolean has(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() && !o.get(k).getAsString().isEmpty();
    }

    private static boolean bool(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() && o.get(k).getAsBoolean();
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static double num(JsonObject o, String k) {
        try {
            return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsDouble() : 0;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** 2 decimals at most, no trailing zeros: 0.55 -> "0.55", 1580.0 -> "1580". */
    private static String trim(double v) {
        String t = String.valueOf(round2(v));
        return t.endsWith(".0") ? t.substring(0, t.length() - 2) : t;
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }
}
