// Part of the stand-in for the app's backend (see BackendServer): login (password, SMS code; one-click can't be had
// here), sign-up, password reset, the user's account, company certification and uploads, the message centre, push
// registration, the service centre, feedback and inquiries, the tracking paths (accepted and counted) and the IM
// service's API (visitor ids, user signatures, consultant, cart, orders, evaluations).
package com.cynolia.server;

import com.cynolia.server.Accounts.User;
import com.cynolia.server.BackendServer.Fail;
import com.cynolia.server.BackendServer.Req;
import com.cynolia.server.Catalogue.Goods;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import static com.cynolia.server.Catalogue.img;
import static com.cynolia.server.Json.a;
import static com.cynolia.server.Json.o;

final class AccountApi {
    private static final int[] MESSAGE_TYPES = {1, 2, 4, 6, 7};
    private static final long DAY = 24 * 3600_000L;

    private final BackendServer s;
    private final Accounts accounts;
    private final Map<String, JsonObject> pushDevices = new HashMap<>();
    private final List<JsonObject> inquiries = new ArrayList<>();
    private final Set<String> evaluated = new HashSet<>();
    private final Set<String> visitors = new HashSet<>();

    private AccountApi(BackendServer s) {
        this.s = s;
        this.accounts = s.accounts;
    }

    static void register(BackendServer s) {
        AccountApi api = new AccountApi(s);
        Accounts acc = s.accounts;
        // login
        s.route("/app/version/systemRule", r -> o("orderRules", "订单提交后由商家审核，审核通过后请按页面提示付款。",
                "md5Key", acc.md5Key, "rsaPubKey", acc.rsaPublicKey()));
        s.route("app/signInOrUp/signInWithPwdV2", r -> {
            if (!acc.signatureOk(r.s("timestamp"), r.s("md5hash"))) throw new Fail("PASSPORT.SIGN_ERROR", "请求已失效，请重试");
            String mobile = acc.decrypt(r.s("mobile")), password = acc.decrypt(r.s("password"));
            if (mobile == null || password == null) throw new Fail("PASSPORT.PARAM_ERROR", "登录信息无法识别，请重新打开应用");
            return api.signIn(r, acc.passwordLogin(mobile, password));
        });
        s.route("app/signInOrUp/getCodeV2", r -> {
            String mobile = r.s("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) throw new Fail("PASSPORT.MOBILE_ERROR", "手机号码格式不正确");
            return o("leftSecond", acc.sendCode(mobile));
        });
        s.route("app/signInOrUp/checkCode", r -> {
            String mobile = r.s("mobile"), type = r.s("smsType");
            acc.checkCode(mobile, r.s("smsCode"));
            User u = acc.byMobile(mobile);
            if ("1".equals(type)) {
                if (u == null) throw new Fail("PASSPORT.FAIL_CODE_LOGIN_NOT_REGISTER", "该手机号尚未注册");
                acc.consume(mobile);
                return api.signIn(r, u);
            }
            if ("4".equals(type) && u == null) throw new Fail("PASSPORT.PASSPORT_FAIL_NOT_REGISTER", "该手机号尚未注册");
            return o();
        });
        s.route("app/signInOrUp/signUp", r -> {
            String mobile = r.s("mobile"), password = r.s("password"), company = r.s("companyName");
            if (!acc.verified(mobile)) throw new Fail("PASSPORT.FAIL_CODE", "请先完成短信验证");
            if (acc.byMobile(mobile) != null) throw new Fail("PASSPORT.USER_EXIST", "该手机号已注册，请直接登录");
            api.checkPassword(password);
            if (company == null || company.trim().isEmpty()) throw new Fail("PASSPORT.COMPANY_EMPTY", "请填写公司名称");
            acc.consume(mobile);
            return api.signIn(r, acc.register(mobile, password, company.trim()));
        });
        s.route("app/signInOrUp/saveOrResetPwd", r -> {
            String mobile = r.s("mobile");
            User u = acc.byMobile(mobile);
            if (u == null) throw new Fail("PASSPORT.PASSPORT_FAIL_NOT_REGISTER", "该手机号尚未注册");
            if (!acc.verified(mobile)) throw new Fail("PASSPORT.FAIL_CODE", "请先完成短信验证");
            api.checkPassword(r.s("password"));
            u.password = r.s("password");
            acc.consume(mobile);
            acc.message(u, 6, "密码已修改", "您的登录密码已修改。");
            return api.signIn(r, u);
        });
        s.route("app/signInOrUp/getFullPhoneLogin", r -> {
            throw new Fail("OBTAIN_FULL_PHONE_NUMBER_ERROR", "无法获取本机号码，请使用验证码登录");
        });
        s.route("app/user/selectUser", api::baseInfo);
        s.route("app/user/outLogin", r -> {
            r.user();
            acc.closeSession(r.header("sid"));
            r.signedOut = true;
            return null;
        });
        s.route("/app/loginOff", r -> {
            User u = r.user();
            BackendServer.log("account " + u.mobile + " deleted: " + r.s("remark"));
            acc.remove(u);
            r.signedOut = true;
            return null;
        });
        // company certification
        s.route("app/authentication/getAuthenticationInfo", r -> {
            User u = r.user();
            JsonObject auth = u.auth == null ? o() : u.auth;
            return o("traderId", u.id, "traderName", u.company, "registerTraderName", u.company, "customerNature", "465",
                    "traderStatus", acc.traderStatus(u), "belongPlatform", 1, "existBusiness", u.auth != null,
                    "authType", auth.get("authType"), "businessLicensePic", auth.get("businessLicensePic"),
                    "businessCards", auth.get("businessCards"), "secondMedicalQualificationPic", auth.get("secondMedicalQualificationPic"),
                    "thirdMedicalQualificationPic", auth.get("thirdMedicalQualificationPic"), "tzCustomer", 0, "tzCustomerLevel", 0);
        });
        s.route("app/authentication/saveAuthenticationInfo", r -> {
            if (acc.certified(r.user()) || r.user.traderStatus == 1) {
                throw new Fail("AUTHEENTICATION_ENTERPRISE_EXIST", "企业认证已提交，请勿重复提交");
            }
            return api.certify(r);
        });
        s.route("app/authentication/updateAuthenticationInfo", r -> {
            if (r.user().auth == null) throw new Fail("AUTHEENTICATION_NOT_EXIST", "尚未提交企业认证");
            return api.certify(r);
        });
        s.route("app/fileUpload/fileUploadImg", r -> {
            Object[] file = BackendServer.multipartFile(r);
            if (file == null) throw new Fail("UPLOAD_EMPTY", "请选择文件");
            byte[] bytes = (byte[]) file[1];
            if (bytes.length > 10 * 1024 * 1024) throw new Fail("UPLOAD_TOO_LARGE", "文件不能超过10M");
            String name = BackendServer.nextId() + "-" + ((String) file[0]).replaceAll("[^\\w.\\-]", "_");
            s.uploads.put(name, bytes);
            return o("url", "files/upload/" + name, "resourceId", name, "immortality", true);
        });
        s.route("/app/getSalesInfo", r -> api.sales(r.user()));
        // messages
        s.route("app/message/index", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (int type : MESSAGE_TYPES) {
                // the row's line under the type's name: the title of its newest message
                String newest = r.user().messages.stream().filter(m -> Json.num(m, "messageType") == type)
                        .map(m -> Json.str(m, "messageTitle")).findFirst().orElse(null);
                out.add(o("messageType", type, "messageTitle", newest, "count", api.unread(r.user, type)));
            }
            return out;
        });
        s.route("app/message/getMessage", r -> {
            User u = r.user();
            int type = r.n("messageType", 0);
            List<JsonObject> all = u.messages.stream().filter(m -> type <= 0 || Json.num(m, "messageType") == type)
                    .collect(Collectors.toList());
            int page = r.n("pageNo", 1), size = r.n("pageSize", 10);
            return o("messageNoReadTotal", api.unread(u, type), "messageList", Catalogue.slice(all, page, size),
                    "hasNextPage", page * size < all.size());
        });
        s.route("app/message/getNoReadCount", r -> o("noReadCount", r.user == null ? 0 : api.unread(r.user, 0)));
        s.route("app/message/readMessage", r -> {
            Integer id = r.n("messageId"), type = r.n("messageType");
            for (JsonObject m : r.user().messages) {
                if (id != null ? Json.num(m, "messageId").equals(id) : type == null || type <= 0 || Json.num(m, "messageType").equals(type)) {
                    m.addProperty("isRead", true);
                }
            }
            return null;
        });
        // push, tracking, notices
        s.route("app/updatePushRelateInfo", r -> {
            api.pushDevices.put(r.s("uniqueDeviceId"), o("registId", r.s("registId"), "mobileBrand", r.s("mobileBrand"),
                    "mobile", r.user == null ? null : r.user.mobile));
            return null;
        });
        s.route("app/deletePushRelateInfo", r -> {
            api.pushDevices.remove(r.s("uniqueDeviceId"));
            return null;
        });
        s.route("/app/record/pushRecord", r -> api.count(r, 1));
        s.route("app/track/getUserCookieId", r -> o("trackCookieId", UUID.randomUUID().toString().replace("-", "")));
        s.route("app/track/eventTrackingData", r -> api.count(r, r.raw != null && r.raw.isJsonArray() ? r.raw.getAsJsonArray().size() : 1));
        s.route("/bigData/event/batchTrackingData", r -> api.count(r, api.events(r.raw)));
        s.route("monitor/monitor/wx", r -> api.count(r, 1));
        for (String notice : new String[]{"collectSku", "downloadData", "collectCoupons", "playVideo", "getQuote"}) {
            s.route("/app/notice/" + notice, r -> api.count(r, 1));
        }
        s.route("/app/suggestion/submitSuggestion", r -> {
            String text = r.s("suggest");
            if (text == null || text.trim().isEmpty()) throw new Fail("SUGGEST_EMPTY", "请填写反馈内容");
            BackendServer.log("feedback (" + r.s("type") + ", " + r.s("mobile") + "): " + text);
            return null;
        });
        s.route("app/enquiryGoods/submitUserGoods", r -> {
            String mobile = r.s("mobile") != null ? r.s("mobile") : r.user != null ? r.user.mobile : null;
            if (mobile == null || !mobile.matches("1\\d{10}")) throw new Fail("INQUIRY_MOBILE_ERROR", "请填写正确的手机号");
            api.inquiries.add(r.body);
            BackendServer.log("inquiry " + api.inquiries.size() + " from " + mobile + ": " + r.s("skuNo") + " " + r.s("skuName"));
            return null;
        });
        // service centre (regional partners): the users who registered with the partner's invite code, and their orders
        s.route("app/regional/detailList", r -> {
            User u = r.user();
            TradeApi t = api.trade();
            List<User> customers = api.customers(u);
            String month = BackendServer.date(System.currentTimeMillis()).substring(0, 7);
            java.time.YearMonth last = java.time.YearMonth.parse(month).minusMonths(1);
            List<JsonObject> monthOrders = api.customerOrders(u, null).stream()
                    .filter(x -> Json.str(x, "addTime").startsWith(month) && t.status(x) != 6).collect(Collectors.toList());
            int current = api.traded(customers, month), before = api.traded(customers, last.toString());
            JsonObject sales = api.sales(u);
            return o("totalTrader", customers.size(), "currentMonthTrader", current, "lastMonthTrader", before,
                    "contrast", before == 0 ? (current > 0 ? "+100%" : "0%") : (current >= before ? "+" : "") + (current - before) * 100 / before + "%",
                    "type", 1, "currentMonthOrder", monthOrders.size(), "currentMonthMoney", BackendServer.money(monthOrders.stream()
                            .map(x -> new java.math.BigDecimal(Json.str(x, "totalMoney"))).reduce(java.math.BigDecimal.ZERO, java.math.BigDecimal::add)),
                    "orgName", u.company, "userName", sales.get("salesName"), "mobile", sales.get("mobile"),
                    "ruleDesc", "邀请客户注册并完成认证即计入业绩。");
        });
        s.route("/app/regional/customerType", r -> {
            List<User> customers = api.customers(r.user());
            long certified = customers.stream().filter(acc::certified).count();
            return o("typeList", a(o("type", 1, "desc", "已认证", "counts", certified),
                    o("type", 2, "desc", "未认证", "counts", customers.size() - certified)));
        });
        s.route("/app/regional/customerList", r -> {
            Integer type = r.n("type");
            List<JsonObject> all = api.customers(r.user()).stream()
                    .filter(c -> type == null || type == 0 || (type == 1) == acc.certified(c)).map(c -> {
                        // the review state as CustomerListFragment shows it, and the days since the customer's last order
                        long lastOrder = c.orders.stream().filter(x -> api.trade().status(x) != 6)
                                .mapToLong(x -> x.get("_at").getAsLong()).max().orElse(-1);
                        return o("invitatedTraderName", c.company, "traderId", c.id, "invitatedMobile", c.mobile,
                                "invitatedTraderStatus", acc.traderStatus(c) - 1,
                                "days", lastOrder < 0 ? -1 : (int) ((System.currentTimeMillis() - lastOrder) / DAY));
                    }).collect(Collectors.toList());
            int page = r.n("pageNo", 1), size = r.n("pageSize", 20);
            return o("pages", (all.size() + size - 1) / size, "customerDataList", Catalogue.slice(all, page, size));
        });
        s.route("/app/regional/inviteCode", r -> o("number", "I" + r.user().id, "qrCodeUrl", img("qr", "invite" + r.user.id),
                "medicalUrl", "h5/invite.html?code=I" + r.user.id));
        s.route("/app/regional/inviteCustomerList", r -> {
            List<JsonObject> all = api.customers(r.user()).stream().map(c -> {
                boolean certified = acc.certified(c);
                return o("month", new java.text.SimpleDateFormat("yyyy年MM月").format(new java.util.Date(c.registeredAt)),
                        "invitatedTime", BackendServer.time(c.registeredAt),
                        "invitatedMobile", c.mobile.substring(0, 3) + "****" + c.mobile.substring(7),
                        "invitatedResult", certified ? 1 : 4, "qualification", certified ? "已认证" : c.traderStatus == 1 ? "审核中" : "未认证",
                        "type", certified ? 1 : 4);
            }).collect(Collectors.toList());
            int page = r.n("pageNo", 1), size = r.n("pageSize", 20);
            return o("pages", (all.size() + size - 1) / size, "inviteCustomerDataList", Catalogue.slice(all, page, size));
        });
        s.route("app/regional/queryCustomers", r -> o("traderDataList", api.customers(r.user()).stream()
                .filter(c -> r.s("traderName") == null || c.company.contains(r.s("traderName")))
                .map(c -> o("traderName", c.company, "traderId", c.id)).collect(Collectors.toList())));
        s.route("app/regional/customerOrderList", r -> {
            // type 1 all, 2 awaiting payment, 3 paid, 4 cancelled; orderStatus as CustomerOrderItemView reads it: 1 cancelled, 2 paid, 3 awaiting payment
            TradeApi t = api.trade();
            List<JsonObject> orders = api.customerOrders(r.user(), r.n("traderId"));
            java.util.function.ToIntFunction<JsonObject> state = x -> t.status(x) == 6 ? 1 : t.status(x) >= 3 ? 2 : 3;
            int type = r.n("type", 1), want = type == 2 ? 3 : type == 3 ? 2 : 1, page = r.n("pageNo", 1), size = r.n("pageSize", 20);
            List<JsonObject> all = orders.stream().filter(x -> type <= 1 || state.applyAsInt(x) == want).collect(Collectors.toList());
            return o("totalOrder", (int) orders.stream().filter(x -> state.applyAsInt(x) == 3).count(), "currentPage", page,
                    "pages", (all.size() + size - 1) / size, "customerOrderDataList", Catalogue.slice(all, page, size).stream().map(x -> {
                        User owner = acc.all().stream().filter(c -> c.orders.contains(x)).findFirst().orElse(null);
                        JsonObject v = t.view(owner, x);
                        return o("orderNo", x.get("orderNo"), "traderName", owner == null ? null : owner.company, "addTime", x.get("addTime"),
                                "payTime", t.paidAt(x), "orderTotalMoney", x.get("totalMoney"), "actualMoney", v.get("paidAmount"),
                                "orderStatus", state.applyAsInt(x), "goodsData", Json.list(v, "goodList").stream()
                                        .map(JsonElement::getAsJsonObject).map(g -> o("goodsName", g.get("goodsName"), "skuNo", g.get("goodsSku"),
                                                "modelNo", g.get("specs"), "salePrice", g.get("salesMoney"), "goodsNum", g.get("goodsNum")))
                                        .collect(Collectors.toList()));
                    }).collect(Collectors.toList()));
        });
        // IM service
        s.route("login/getVisitorId", r -> {
            String id = "v" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            api.visitors.add(id);
            return o("visitorId", id);
        });
        s.route("login/getImUserSign", r -> {
            String id;
            if (r.user != null) id = r.user.imUserId();
            else if (api.visitors.contains(r.s("visitorId"))) id = r.s("visitorId");
            else throw new Fail("IM_VISITOR_ERROR", "访客身份无效");
            long expire = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;
            String sig = java.util.Base64.getEncoder().encodeToString((id + ":" + expire + ":"
                    + Accounts.md5(id + expire + acc.md5Key)).getBytes(StandardCharsets.UTF_8));
            return o("imUserId", id, "imUserSign", sig, "userType", r.user != null ? 1 : 2, "visitorEnquiryFlag", 0);
        });
        s.route("consultant/getExclusiveConsultant", r -> o("imUserId", "s100" + api.buyerId(r) % 3,
                "erpUserName", "sales" + api.buyerId(r) % 3, "erpUserCnName", "客服" + "甲乙丙".charAt(api.buyerId(r) % 3),
                "rolesName", "专属顾问", "headPicture", img("avatar", "s" + api.buyerId(r) % 3)));
        s.route("login/getUserOnlineStatus", r -> {
            int hour = java.time.LocalTime.now().getHour();
            return Json.strings(r.body, "userIds").stream().map(id -> o("imUserId", id, "imOnlineFlag",
                    id.startsWith("s") ? (hour >= 9 && hour < 21 ? 1 : 0) : api.online(id) ? 1 : 0)).collect(Collectors.toList());
        });
        s.route("keywords/getKeywords", r -> {
            String[] words = {"查订单", "查物流", "开发票", "售后服务", "领优惠券"};
            List<JsonObject> out = new ArrayList<>();
            for (int i = 0; i < words.length; i++) {
                out.add(o("keyWordsId", i + 1, "keyWordsName", words[i], "keyWordsContent", words[i], "keyWordsType", 1, "keyWordsLink", ""));
            }
            return out;
        });
        s.route("evaluate/user/existEvaluation", r -> {
            if (api.evaluated.contains(r.s("imUserId") + "/" + r.s("imSalerId"))) throw new Fail("already_evaluate", "您已评价");
            return o();
        });
        s.route("evaluate/user/evaluation", r -> {
            if (!api.evaluated.add(r.s("imUserId") + "/" + r.s("imSalerId"))) r.code = "user_already_evaluate";
            return o();
        });
        s.route("heartbeat/timeInterval", r -> o("customerTimeInterval", 30));
        // a consultant to switch to only when the chat's is not the user's own (ChatActivity signs in again on one)
        s.route("heartbeat/up", r -> {
            String own = "s100" + api.buyerId(r) % 3;
            boolean other = !own.equals(r.s("contactImUserId"));
            return o("systemTime", BackendServer.time(System.currentTimeMillis()), "blackFlag", false,
                    "customerToSalerImUserId", other ? own : null, "customerToSalerImUserName", other ? "客服" + "甲乙丙".charAt(api.buyerId(r) % 3) : null);
        });
        s.route("businessOpportunity/insertAccountBrowse", r -> {
            api.count(r, 1);
            return o();
        });
        s.route("shoppingCar/getShoppingCarInfo", r -> {
            User u = api.imUser(r.s("imUserId"));
            if (u == null || u.cart.isEmpty()) throw new Fail("shopping_car_is_empty", "购物车是空的");
            return u.cart.values().stream().map(l -> {
                Goods g = s.catalogue.goods(l.sku);
                return o("skuId", Integer.parseInt(g.sku.substring(1)), "skuNo", g.sku, "skuName", g.name,
                        "imgUrl", img("goods", g.sku), "errorMsg", g.stock < l.count ? "库存不足" : null);
            }).collect(Collectors.toList());
        });
        s.route("buy/link/queryOrder", r -> {
            User u = api.imUser(r.s("imUserId"));
            List<JsonObject> orders = u == null ? new ArrayList<>() : u.orders;
            TradeApi t = api.trade();
            int want = r.n("orderStatus", -1), page = r.n("currentPage", 1), size = r.n("pageSize", 10);
            List<JsonObject> views = orders.stream().map(x -> t.view(u, x))
                    .filter(v -> want < 0 || Json.num(v, "orderStatus") == want).collect(Collectors.toList());
            return o("currentPage", page, "pageSize", String.valueOf(size), "total", String.valueOf(views.size()),
                    "pages", String.valueOf((views.size() + size - 1) / size),
                    "content", Catalogue.slice(views, page, size).stream().map(v -> o("saleorderId",
                            Long.parseLong(Json.str(v, "orderNo").replaceAll("\\D", "")), "orderNo", v.get("orderNo"),
                            "orderStatus", v.get("orderStatus"), "totalMoney", v.get("totalMoney"), "orderRemark", v.get("orderRemark"),
                            "productNum", Json.list(v, "goodList").size(),
                            "goodsList", Json.list(v, "goodList").stream().map(JsonElement::getAsJsonObject).map(g -> o(
                                    "skuNo", g.get("goodsSku"), "goodsName", g.get("goodsName"), "goodsNum", g.get("goodsNum"),
                                    "salesMoney", g.get("salesMoney"), "skuImage", g.get("goodsUri"))).collect(Collectors.toList())))
                            .collect(Collectors.toList()));
        });
        s.route("buy/link/queryOrderNo", r -> {
            User u = api.imUser(r.s("imBuyerId"));
            if (u == null) throw new Fail("ORDER_NOT_EXIST", "订单不存在");
            JsonObject v = api.trade().view(u, api.trade().order(u, r.s("orderNo")));
            JsonObject first = Json.list(v, "goodList").get(0).getAsJsonObject();
            String[] names = {"商家审核", "待确认", "待付款", "待发货", "已发货", "已完成", "已取消"};
            return o("orderNo", v.get("orderNo"), "totalMoney", v.get("totalMoney"), "orderStatus", v.get("orderStatus"),
                    "orderStatusName", names[Json.num(v, "orderStatus")], "addTime", v.get("addTime"),
                    "skuTotalNum", Json.list(v, "goodList").stream().mapToInt(g -> Json.num(g.getAsJsonObject(), "goodsNum")).sum(),
                    "skuType", Json.list(v, "goodList").size(), "skuName", first.get("goodsName"), "skuNo", first.get("goodsSku"),
                    "skuImage", first.get("goodsUri"), "price", first.get("salesMoney"), "skuNum", first.get("goodsNum"));
        });
        s.route("buy/link/querySku", r -> {
            Goods g = s.catalogue.goods(r.s("skuNo"));
            return o("skuNo", g.sku, "skuName", g.name, "pic", img("goods", g.sku), "specName", "型号", "specValue", g.model);
        });
        s.route("buy/link/querySpecial", r -> {
            String code = r.s("specialCode");
            String name = code != null && code.matches("\\d+") ? s.catalogue.categoryName(Integer.parseInt(code)) : "";
            if (name.isEmpty()) throw new Fail("SPECIAL_NOT_EXIST", "专题不存在");
            return o("specialName", name + "专题", "specialTitle", name, "specialUrl", "h5/special/" + code + ".html",
                    "modeImageHeader", img("special", code));
        });
        s.route("buy/link/sendSkuMessage", r -> {
            for (String sku : Json.strings(r.body, "skuNoList")) s.catalogue.goods(sku);
            return api.count(r, Json.strings(r.body, "skuNoList").size());
        });
        s.route("visitor/submitEnquiry", r -> {
            String mobile = r.s("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) throw new Fail("ENQUIRY_MOBILE_ERROR", "请填写正确的手机号");
            api.inquiries.add(r.body);
            BackendServer.log("enquiry from visitor " + r.s("imUserId") + " (" + mobile + "): " + r.s("skuNo"));
            return null;
        });
    }

    private Object signIn(Req r, User u) {
        r.after = u;
        return o("sid", accounts.openSession(u));
    }

    private void checkPassword(String password) {
        if (password == null || password.length() < 6 || password.length() > 16 || password.matches(".*[\\u4e00-\\u9fa5].*")) {
            throw new Fail("PASSPORT.PASSWORD_FORMAT_ERROR", "密码为6-16位，不能含中文");
        }
    }

    private Object baseInfo(Req r) {
        User u = r.user();
        TradeApi t = trade();
        int[] counts = new int[8];
        for (JsonObject order : u.orders) counts[t.status(order)]++;
        long usable = u.coupons.values().stream().filter(h -> !h.used
                && System.currentTimeMillis() < h.at + Json.num(t.template(h.couponId), "days") * 24 * 3600_000L).count();
        long boughtKinds = u.orders.stream().flatMap(o -> Json.list(o, "_items").stream())
                .map(i -> Json.str(i.getAsJsonObject(), "sku")).distinct().count();
        return o("accountJx", o("accountId", u.id, "account", u.mobile, "mobile", u.mobile, "companyName", u.company,
                        "hiddenMobile", u.mobile.substring(0, 3) + "****" + u.mobile.substring(7), "nickname", u.company,
                        "status", 1, "companyStatus", accounts.traderStatus(u), "avatarUri", img("avatar", "u" + u.id), "avatarDomain", "",
                        "inviteCode", "I" + u.id, "accountType", 1),
                "orderCountDataList", a(o("orderStatus", 0, "count", counts[0]), o("orderStatus", 2, "count", counts[2]),
                        o("orderStatus", 3, "count", counts[3]), o("orderStatus", 4, "count", counts[4])),
                "couponCountDataList", a(o("couponType", 1, "count", (int) usable)),
                "oftenBuyGoodsEntranceData", o("isShow", boughtKinds > 0 ? 1 : 0, "showCategoryNum", String.valueOf(boughtKinds)),
                "regionalData", o("isShow", u.regional),
                "collectGoodsData", o("showCategoryNum", String.valueOf(u.favourites.size())),
                "point", String.valueOf(t.balance(u)), "directBuyCompanyStatus", 0);
    }

    private Object certify(Req r) {
        User u = r.user;
        String company = r.s("companyName");
        if (company == null || company.trim().isEmpty()) throw new Fail("AUTHEENTICATION_PARAM_ERROR", "请填写公司名称");
        if (Json.list(r.body, "businessLicensePic").isEmpty()) throw new Fail("AUTHEENTICATION_PARAM_ERROR", "请上传营业执照");
        u.auth = r.body.deepCopy();
        u.company = company.trim();
        u.traderStatus = 1;
        u.authAt = System.currentTimeMillis();
        accounts.message(u, 6, "企业认证已提交", "您的企业认证资料已提交，请等待审核。");
        return null;
    }

    /** The user's sales manager, one of five by the user's id. */
    private JsonObject sales(User u) {
        return o("salesName", "客户经理" + (char) ('A' + u.id % 5), "position", "区域客户经理", "salesId", "S" + (u.id % 5),
                "mobile", "1377000000" + u.id % 5, "userId", String.valueOf(u.id), "wxQrCode", img("qr", "wx" + u.id % 5),
                "mobileQrCode", img("qr", "tel" + u.id % 5));
    }

    /** The customers of a regional partner: the users registered under its invite code, the newest first. */
    private List<User> customers(User partner) {
        return accounts.all().stream().filter(c -> ("I" + partner.id).equals(c.inviteCode))
                .sorted((x, y) -> Long.compare(y.registeredAt, x.registeredAt)).collect(Collectors.toList());
    }

    /** The orders of the partner's customers (or of one of them), the newest first. */
    private List<JsonObject> customerOrders(User partner, Integer traderId) {
        return customers(partner).stream().filter(c -> traderId == null || c.id == traderId).flatMap(c -> c.orders.stream())
                .filter(x -> !x.has("_points")).sorted((x, y) -> Long.compare(y.get("_at").getAsLong(), x.get("_at").getAsLong()))
                .collect(Collectors.toList());
    }

    /** How many of the customers ordered (not cancelled) in the month (yyyy-MM). */
    private int traded(List<User> customers, String month) {
        return (int) customers.stream().filter(c -> c.orders.stream()
                .anyMatch(x -> Json.str(x, "addTime").startsWith(month) && trade().status(x) != 6)).count();
    }

    private int unread(User u, int type) {
        return (int) u.messages.stream().filter(m -> !m.get("isRead").getAsBoolean()
                && (type <= 0 || Json.num(m, "messageType") == type)).count();
    }

    /** Counts the events a tracking path received. */
    private Object count(Req r, int events) {
        s.tracked.merge(r.path, events, Integer::sum);
        return null;
    }

    private int events(JsonElement raw) {
        if (raw == null) return 0;
        if (raw.isJsonArray()) return raw.getAsJsonArray().size();
        for (Map.Entry<String, JsonElement> e : raw.getAsJsonObject().entrySet()) {
            if (e.getValue().isJsonArray()) return e.getValue().getAsJsonArray().size();
        }
        return 1;
    }

    private User imUser(String imUserId) {
        return imUserId != null && imUserId.matches("u\\d+") ? accounts.byId(Integer.parseInt(imUserId.substring(1))) : null;
    }

    private boolean online(String imUserId) {
        User u = imUser(imUserId);
        return u != null && accounts.hasSession(u);
    }

    private int buyerId(Req r) {
        User u = r.user != null ? r.user : imUser(r.s("imUserId"));
        return u == null ? 0 : u.id;
    }

    private TradeApi trade() {
        return TradeApi.of(s);
    }
}
