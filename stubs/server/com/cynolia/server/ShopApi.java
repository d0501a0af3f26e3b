// Part of the stand-in for the app's backend (see BackendServer): the public side of the shop, computed from the
// catalogue: home page, search, filters and counts, goods detail, categories and brands, regions, purchase guides,
// news, business college, tenders (and the user's tender subscription), ads, share links and switches.
package com.cynolia.server;

import com.cynolia.server.Accounts.User;
import com.cynolia.server.BackendServer.Fail;
import com.cynolia.server.BackendServer.Req;
import com.cynolia.server.Catalogue.Goods;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static com.cynolia.server.BackendServer.money;
import static com.cynolia.server.Catalogue.empty;
import static com.cynolia.server.Catalogue.img;
import static com.cynolia.server.Json.a;
import static com.cynolia.server.Json.o;

/**
 * Answers the shop's public requests from the catalogue held by BackendServer: register builds one
 * ShopApi and binds each route path to a lambda or a method of it, so every handler reads the same
 * catalogue and the same per-instance state. Most answers are built at each request from the
 * catalogue's goods, categories and brands and from the lists in its data (regions, guides, news,
 * courses, tenders, coupons, promotions), with goods ranked by bySales (most sales first) and
 * paged through Catalogue.slice or c.page. The only state kept here is the start time, the news
 * view counts and the location reported for each device. News, course and tender dates are counted
 * back from that start time by each entry's days field, while a user's location, tender
 * subscription and closed-tip flag are stored on the User. The phone number, switches, page config
 * and default location (Nanjing) are fixed values, and the tender-file mail route only writes the
 * address and file link to the log.
 */
final class ShopApi {
    private static final long DAY = 24 * 3600_000L;
    /** The tender types as the app numbers them (TenderFilterPresenter.getTenderTypeStr): 3 is the award (中标信息). */
    private static final String[] TENDER_TYPES = {"招标公告", "招标预告", "招标变更", "招标结果"};

    private final BackendServer s;
    private final Catalogue c;
    private final long started = System.currentTimeMillis();
    private final Map<String, JsonObject> deviceLocations = new HashMap<>();
    private final Map<Integer, Long> newsViews = new HashMap<>();

    private ShopApi(BackendServer s) {
        this.s = s;
        this.c = s.catalogue;
    }

    static void register(BackendServer s) {
        ShopApi api = new ShopApi(s);
        Catalogue c = s.catalogue;
        // home
        s.route("app/newAppIndex", api::home);
        s.route("app/indexTabSearch", r -> {
            Integer cat = r.n("categoryId");
            List<Goods> all = api.bySales(c.goods.stream().filter(g -> cat == null || cat == 0 || c.inCategory(g, cat)));
            int page = r.n("pageNo", 1), size = r.n("pageSize", 10);
            return o("hasNextPage", page * size < all.size(), "appIndexSkuData", Catalogue.slice(all, page, size).stream()
                    .map(g -> o("skuNo", g.sku, "skuName", g.name, "picUrl", img("goods", g.sku), "marketPrice", money(g.price),
                            "isOnSale", 1, "homeSkuType", 0, "directBuyFlag", 0, "coreSkuFlag", 0)).collect(Collectors.toList()));
        });
        s.route("/app/selectCustomRecommend", api::recommend);
        s.route("/app/public/getPageConfigInfo", r -> o("data", o("appglobalcheckinflag", "1",
                "config_business_license_name", "营业执照", "config_business_license_url", "h5/cert/license.html",
                "config_ylqxjyxkz_name", "医疗器械经营许可证", "config_ylqxjyxkz_url", "h5/cert/ylqxjyxkz.html",
                "config_ylqxbapz_name", "第二类医疗器械经营备案凭证", "config_ylqxbapz_url", "h5/cert/ylqxbapz.html",
                "config_icp_record_name", "ICP备案", "config_copy_right_name", "本机后端替身")));
        s.route("/app/getLocation", api::location);
        s.route("/app/updateLocation", r -> {
            JsonObject loc = o("provinceId", r.n("provinceId"), "provinceName", r.s("provinceName"),
                    "cityId", r.n("cityId"), "cityName", r.s("cityName"));
            if (r.user != null) r.user.location = loc;
            if (r.s("deviceNo") != null) api.deviceLocations.put(r.s("deviceNo"), loc);
            return true;
        });
        s.route("app/version/getVersionAndroid", r -> {
            String latest = latestVersion(), mine = r.s("versionNo");
            // a new major or minor version (the first two numbers) must be taken (updateType 1); a new patch may wait
            String release = "^(\\d+\\.\\d+).*";
            boolean forced = mine != null && !mine.replaceAll(release, "$1").equals(latest.replaceAll(release, "$1"));
            return o("versionNo", latest, "apkUrl", "files/app-" + latest + ".apk", "client", 1, "content", "版本 " + latest,
                    "updateType", forced ? 1 : 0, "isCpm", 0, "isOpen", 1, "isDel", 0, "platformId", 1, "id", 1);
        });
        s.route("app/advertise/getSplashScreen", r -> o("advertiseId", 1, "imgUrl", img("ad", "splash"), "showType", 436,
                "url", api.bySales(c.goods.stream()).get(0).sku, "displayTime", 3, "frequency", 3, "timeInterval", 0));
        s.route("app/advertise/getPopupAd", r -> o("advertiseId", 2, "imgUrl", img("ad", "coupon"), "showType", 445,
                "url", "", "frequency", 1, "timeInterval", DAY / 1000));
        s.route("app/advertise/getPersonalBannerAd", r -> a(o("imgUrl", img("ad", "signin"), "url", "", "showType", 520,
                "advertiseId", 3)));
        s.route("/app/getTel", r -> "400-000-0000");
        s.route("app/address/regions", r -> {
            int asked = r.n("regionId", 0);
            // the app's region root is 1 (the parent of each province: AddressSelectDialog, NewAddressActivity); 0 too
            int parent = asked == 1 ? 0 : asked;
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : Json.list(c.data, "regions")) {
                if (e.getAsJsonArray().get(1).getAsInt() == parent) {
                    out.add(o("regionId", e.getAsJsonArray().get(0).getAsInt(), "parentId", asked,
                            "regionName", e.getAsJsonArray().get(2).getAsString()));
                }
            }
            return out;
        });
        s.route("app/appUrl", r -> o("appUrl", r.base));
        s.route("app/goodsSearch/getAppSwitch", r -> o("searchPageSwitch", true, "logisticsSwitch", true,
                "lookContractSwitch", true, "showInvoiceSwitch", true, "signContractSwitch", true, "orderFlutterSwitch", false,
                "tenderSwitch", false, "cartSwitch", false, "goodsDetailSwitch", false, "oneKeyLogin", false));
        s.route("app/share/getShareData", r -> {
            String type = r.s("shareType"), code = r.s("specialCode");
            Goods g = code == null ? null : c.bySku.get(code);
            return o("title", g != null ? g.name : "医疗器械采购", "description", g != null ? "¥" + money(g.price) + " " + c.brandName(g.brand) : "",
                    "webpageUrl", "h5/share/" + type + "/" + (code == null ? "" : code) + ".html",
                    "thumbDataUrl", g != null ? img("goods", g.sku) : img("ad", "share"));
        });
        s.route("/app/serviceTag/selectAllServiceTag", r -> a(o("serviceTagName", "服务保障", "serviceTagCode", "service",
                "icon", img("icon", "service"), "serviceTagList", Json.list(c.data, "services").stream().map(e -> o(
                        "serviceTagName", Json.str(e.getAsJsonObject(), "name"), "serviceTagCode", Json.str(e.getAsJsonObject(), "id"),
                        "serviceDescription", Json.str(e.getAsJsonObject(), "name"))).collect(Collectors.toList()))));
        // search
        s.route("app/search/getNewSuggest", api::suggest);
        s.route("/app/search/getKeyWordsForBusiness", r -> o("recommendKeywordList", api.hotKeywords(8), "searchWordList", a()));
        s.route("app/search/searchIndexName", r -> api.hotKeywords(8));
        s.route("/app/rank/rankRecommend", r -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject top : c.categories.values()) {
                if (top.get("level").getAsInt() != 1) continue;
                int id = top.get("id").getAsInt();
                List<Goods> ranked = api.bySales(c.goods.stream().filter(g -> c.inCategory(g, id)));
                List<JsonObject> list = new ArrayList<>();
                for (int i = 0; i < Math.min(5, ranked.size()); i++) { // the app's ranking card colours five ranks
                    list.add(o("skuNo", ranked.get(i).sku, "skuName", ranked.get(i).name, "rank", i + 1));
                }
                out.add(o("queryType", 1, "rankType", 1, "dateType", 1, "oneCategoryId", id, "oneCategoryName",
                        Json.str(top, "name"), "rankRecommendList", list));
            }
            return out;
        });
        s.route("app/goodsSearch/getSearchResult", api::searchResult);
        s.route("/app/goodsSearch/getFilterItems", r -> {
            List<Goods> found = c.search(r.body);
            return c.filters(r.body, found, r.n("currentPage", 1), r.n("pageSize", 20));
        });
        s.route("/app/goodsSearch/getSearchCount", r -> o("showTotal", String.valueOf(c.search(r.body).size())));
        s.route("/app/goodsSearch/getNewFilterSearchCount", r -> o("showTotal", String.valueOf(c.search(r.body).size())));
        s.route("/app/goodsSearch/getLowLevelSearch", api::lowLevel);
        // the old search result screen (SearchResultActivity, its SearchParam): the same search, with its filters
        s.route("app/search/getSearchResult", api::oldSearch);
        s.route("app/search/getFilterCondition", api::oldSearch);
        s.route("/app/clearTm/search", r -> {
            // clearance goods: sold at 15% or more below the market price
            List<Goods> found = c.search(o("keyword", r.s("keyword"), "filterItemList", r.body.get("filterItemList"))).stream()
                    .filter(g -> g.price.compareTo(g.market.multiply(new BigDecimal("0.85"))) <= 0).collect(Collectors.toList());
            if ("1".equals(r.s("sortType"))) {
                found.sort("desc".equals(r.s("descOrAsc")) ? Comparator.comparing((Goods g) -> g.price).reversed()
                        : Comparator.comparing((Goods g) -> g.price));
            }
            JsonObject out = c.filters(o("keyword", r.s("keyword"), "filterItemList", r.body.get("filterItemList")), found,
                    r.n("currentPage", 1), r.n("pageSize", 20));
            // their list price (jxPrice, which the app strikes through) is the market price they are sold below
            Json.list(out, "skuList").forEach(e -> e.getAsJsonObject().add("jxPrice", e.getAsJsonObject().get("jxMarketPrice")));
            return out;
        });
        // goods
        s.route("app/goods/getNewGoodsDetail", r -> api.detail(c.goods(r.s("skuNo")), r.user));
        s.route("/app/goods/getNewGoodsDetailSwitch", r -> {
            Goods g = c.goods(r.s("skuNo"));
            String want = r.s("primaryAttrValueIds");
            Goods pick = c.inSpu(g.spu).stream().filter(x -> x.sku.equals(want)).findFirst().orElse(g);
            return o("baseAttributeValues", pick.attr, "skuAttr", true, "skuNo", pick.sku);
        });
        s.route("/app/enquiryGoods/getGoodsBySkuNo", r -> {
            Goods g = c.goods(r.s("skuNo"));
            return o("skuInfo", o("modelSpecShow", g.model, "modelSpecShowChineseName", "型号"));
        });
        s.route("app/category/getnewsearchCategory", r -> {
            // the first-level categories of the goods type asked (CategoryFragment's tabs), or all of them
            Integer type = r.n("spuType");
            List<String> ofType = Json.list(c.data, "spuTypes").stream().map(JsonElement::getAsJsonObject)
                    .filter(x -> Json.num(x, "id").equals(type)).findFirst().map(x -> Json.strings(x, "categories")).orElse(null);
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject top : c.categories.values()) {
                if (top.get("level").getAsInt() == 1 && (ofType == null || ofType.contains(Json.str(top, "id")))) out.add(api.category(top));
            }
            return out;
        });
        s.route("app/category/getsputypes", r -> Json.list(c.data, "spuTypes").stream().map(JsonElement::getAsJsonObject)
                .map(x -> o("typeId", x.get("id"), "typeName", x.get("name"))).collect(Collectors.toList()));
        s.route("app/brand/getNewAllBrand", r -> c.brands.values().stream().map(api::brand).collect(Collectors.toList()));
        // purchase guides
        s.route("/app/purchase/list", api::guides);
        s.route("/app/purchase/hasPurchaseGuideOneCategoryList", r -> Json.list(c.data, "guides").stream()
                .map(e -> Json.num(e.getAsJsonObject(), "cat")).distinct()
                .map(id -> o("categoryId", id, "categoryName", c.categoryName(id))).collect(Collectors.toList()));
        s.route("/app/purchase/detail", r -> api.guide(api.guideBy("id", r.s("purchaseId"))));
        s.route("/app/enquiryGoods/purchase", r -> {
            JsonObject g = api.guideBy("leaf", r.s("vCategoryId"));
            return g != null ? api.guide(g) : o("categoryName", c.categoryName(r.n("vCategoryId", 0)));
        });
        // news
        s.route("app/information/index", r -> o("categorys", api.groups("news")));
        s.route("app/information/list", r -> {
            List<JsonObject> all = api.items("news", r.n("categoryId"));
            int page = r.n("pageNum", 1), size = r.n("pageSize", 10);
            return o("isExistNextPage", page * size < all.size() ? 1 : 0, "informationList",
                    Catalogue.slice(all, page, size).stream().map(api::newsItem).collect(Collectors.toList()));
        });
        s.route("app/information/detail", r -> {
            JsonObject n = api.items("news", null).stream().filter(x -> x.get("id").getAsInt() == r.n("infoId", 0))
                    .findFirst().orElseThrow(() -> new Fail("INFO_NOT_EXIST", "资讯不存在"));
            api.newsViews.merge(n.get("id").getAsInt(), 1L, Long::sum);
            JsonObject item = api.newsItem(n);
            return o("informationDetail", o("infoId", n.get("id"), "title", n.get("title"), "viewCounts", item.get("viewCounts"),
                    "publishTime", item.get("publishTime"), "sourceType", 1, "sourceValue", "电商资讯",
                    "content", "<p>" + Json.str(n, "content") + "</p>"),
                    "recommendCategoryDTOS", api.newsCategories(n), "relativeInformation", api.items("news", Json.num(n, "cat")).stream()
                            .filter(x -> x != n).map(api::newsItem).collect(Collectors.toList()));
        });
        s.route("app/information/queryTopNewsList", r -> o("vdTopNewsType", 1, "topNewsInformations", api.items("news", null)
                .stream().map(n -> o("infoId", n.get("id"), "categoryId", n.get("cat"), "title", n.get("title"))).collect(Collectors.toList())));
        // business college
        s.route("/app/businessCourseRedesign/queryCourseIndex", r -> o(
                "threePrefecture", api.groups("courses").stream().map(g -> o("zoneId", g.get("categoryId"), "zoneType", 1,
                        "zoneTitle", g.get("categoryName"), "courseList", api.items("courses", g.get("categoryId").getAsInt()).stream()
                                .map(x -> api.course(x)).collect(Collectors.toList()))).collect(Collectors.toList()),
                "bannerData", a(o("imgLink", img("ad", "college"), "imgId", 1, "jumpLink", "h5/college/index.html", "showType", "1")),
                "kingKongData", api.groups("courses").stream().map(g -> o("categoryId", g.get("categoryId"),
                        "channelName", g.get("categoryName"), "channelId", g.get("categoryId"),
                        "channelIcon", img("icon", "college" + g.get("categoryId")))).collect(Collectors.toList())));
        s.route("app/businessCourse/queryCategoryList", r -> api.groups("courses"));
        BackendServer.Handler courses = r -> {
            Integer cat = r.n("categoryId") != null ? r.n("categoryId") : r.n("zoneId");
            List<JsonObject> all = api.items("courses", cat);
            int page = r.n("pageNum", 1), size = r.n("pageSize", 10);
            return o("isNextPage", page * size < all.size() ? 1 : 0, "zoneId", cat == null ? null : String.valueOf(cat),
                    "zoneTitle", cat == null ? "全部课程" : api.groupName("courses", cat), "zoneType", "1",
                    "courseList", Catalogue.slice(all, page, size).stream().map(api::course).collect(Collectors.toList()));
        };
        s.route("app/businessCourse/queryCourseList", courses);
        s.route("/app/businessCourseRedesign/queryZoneCourse", courses);
        s.route("app/valvoza/syncUserInfo", r -> o("tokenKey", "college_token",
                "tokenValue", Accounts.md5(r.user().id + "_" + s.accounts.md5Key)));
        // tenders
        s.route("app/cusDateStageTwo/index", r -> o("sumInfoCount", api.tenders().size(), "sumInfoDayCount", api.today(),
                "latestTenderList", api.tenders().stream().filter(t -> Json.num(t, "type") != 3).limit(5)
                        .map(t -> api.tenderItem(t, true)).collect(Collectors.toList()),
                "latestTenderWinList", api.tenders().stream().filter(t -> Json.num(t, "type") == 3).limit(5)
                        .map(t -> api.tenderItem(t, true)).collect(Collectors.toList())));
        s.route("app/cusDateStageTwo/search", api::tenderSearch);
        s.route("app/cusDate/getInfoDetail", r -> api.tenderDetail(api.tender(r.n("infoId", 0))));
        s.route("app/cusDate/getAddress", r -> {
            int parent = r.n("provinceId", 0);
            // region 1 as the app reads it: 全国 first among the provinces, 全部 first in an area's list (全国's alone)
            List<JsonObject> out = new ArrayList<>(List.of(o("infoCategoryId", 1, "infoCategoryName", parent == 0 ? "全国" : "全部")));
            Json.list(c.data, "regions").stream().filter(e -> e.getAsJsonArray().get(1).getAsInt() == parent)
                    .forEach(e -> out.add(o("infoCategoryId", e.getAsJsonArray().get(0), "infoCategoryName", e.getAsJsonArray().get(2))));
            return out;
        });
        s.route("app/cusDateStageTwo/queryPeerAttentionList", r -> {
            Set<String> words = new LinkedHashSet<>();
            api.tenders().forEach(t -> words.addAll(Json.strings(t, "keywords")));
            List<JsonObject> all = new ArrayList<>();
            int i = 0;
            for (String w : words) all.add(o("attentionId", ++i, "keyWord", w));
            // the batch after the last one shown (the app sends its last attentionId as currentId; 换一换), from the start again at the end
            int from = Math.max(0, r.n("currentId", -1));
            return Catalogue.slice(all.subList(from < all.size() ? from : 0, all.size()), 1, 6);
        });
        s.route("/app/cusDate/getMatterGoodsInfo", r -> o("subjectMatterListInfo", Json.strings(r.body, "keywords").stream()
                .map(k -> o("subjectName", k, "goodsList", api.tenderGoods(k))).collect(Collectors.toList())));
        s.route("app/cusDateStageTwo/querySubscribe", r -> r.user().subscription);
        s.route("app/cusDateStageTwo/addSubscribe", r -> {
            if (r.user().subscription != null) throw new Fail("SUBSCRIBE_EXIST", "已订阅，请修改订阅");
            r.user.subscription = api.subscription(r, BackendServer.nextId());
            return null;
        });
        s.route("app/cusDateStageTwo/editSubscribe", r -> {
            JsonObject sub = r.user().subscription;
            if (sub == null || sub.get("subscribeId").getAsInt() != r.n("subscribeId", -1)) {
                throw new Fail("SUBSCRIBE_NOT_EXIST", "订阅不存在");
            }
            r.user.subscription = api.subscription(r, sub.get("subscribeId").getAsInt());
            return null;
        });
        s.route("app/cusDateStageTwo/deleteSubscribe", r -> {
            r.user().subscription = null;
            return null;
        });
        s.route("app/cusDateStageTwo/checkIsSubscribe", r -> o("isSubscribe", r.user().subscription != null ? 1 : 0));
        s.route("app/cusDateStageTwo/checkIsCloseTip", r -> o("isCloseTip", r.user().tenderTipClosed ? 1 : 0));
        s.route("app/cusDateStageTwo/changeTipStatus", r -> {
            // the app reports the prompt closed (its ad or its close button tapped) with status 0
            r.user().tenderTipClosed = r.n("status", 0) == 0;
            return null;
        });
        s.route("app/cusDate/sendFileUrlByEmail", r -> {
            String mail = r.s("emailUrl");
            if (mail == null || !mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("EMAIL_ERROR", "邮箱格式不正确");
            JsonObject t = api.tender(r.n("infoId", 0));
            BackendServer.log("mail to " + mail + ": files of tender " + t.get("id") + " " + r.base + "files/tender/" + t.get("id") + ".pdf");
            return null;
        });
    }

    static String latestVersion() {
        return System.getProperty("server.latestVersion", "2.9.6");
    }

    /**
     * The file of the app update that the version answer names (files/app-<version>.apk), for the latest version only.
     * It is not an Android package of the app (none can be built here): a zip made at each request, holding a manifest
     * naming the version, the catalogue, and a payload of bytes drawn from the version, so that it is as large as
     * DownloadService wants a package to be (over 10 KB to start, over 1 MB to count as complete).
     */
    static byte[] apk(BackendServer s, String version) throws java.io.IOException {
        if (!version.equals(latestVersion())) return null;
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"com.cynolia.android\" versionName=\"" + version + "\"/>\n")
                    .getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.putNextEntry(new java.util.zip.ZipEntry("assets/catalogue.json"));
            zip.write(BackendServer.GSON.toJson(s.catalogue.data).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            zip.putNextEntry(new java.util.zip.ZipEntry("assets/payload.bin"));
            byte[] payload = new byte[1536 * 1024];
            new java.util.Random(version.hashCode()).nextBytes(payload);
            zip.write(payload);
        }
        return bytes.toByteArray();
    }

    private List<Goods> bySales(java.util.stream.Stream<Goods> goods) {
        return goods.sorted(Comparator.comparingInt((Goods g) -> -g.sales)).collect(Collectors.toList());
    }

    /** Searched keywords, most searched first, then the best-selling categories. */
    List<String> hotKeywords(int n) {
        List<String> out = c.searched.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue())
                .map(Map.Entry::getKey).collect(Collectors.toList());
        for (Goods g : bySales(c.goods.stream())) {
            String name = c.categoryName(g.cat);
            if (!out.contains(name)) out.add(name);
        }
        return out.subList(0, Math.min(n, out.size()));
    }

    private JsonObject brand(JsonObject b) {
        return o("brandId", b.get("id"), "brandName", b.get("name"), "brandNameEn", b.get("en"), "brandNature", 1,
                "logo", o("uri", img("brand", Json.str(b, "id"))), "url", img("brand", Json.str(b, "id")),
                "hasBrandShowroom", b.get("showroom"), "showTitle", false);
    }

    private JsonObject showroom(int id) {
        JsonObject b = c.brands.get(id);
        return b == null ? null : o("brandId", String.valueOf(id), "brandName", b.get("name"), "brandLogo",
                img("brand", String.valueOf(id)), "brandRecommendDesc", b.get("desc"), "hasBrandShowroom", b.get("showroom"));
    }

    private JsonObject category(JsonObject cat) {
        int id = cat.get("id").getAsInt();
        return o("vCategoryId", id, "categoryName", cat.get("name"), "level", cat.get("level"), "parentId", cat.get("parent"),
                "status", 1, "isDel", 0, "isRecommend", 0, "url", img("category", String.valueOf(id)),
                "childCategoryList", c.categories.values().stream().filter(x -> x.get("parent").getAsInt() == id)
                        .map(this::category).collect(Collectors.toList()));
    }

    private Object home(Req r) {
        String[][] kingKong = {{"1", "招标信息"}, {"2", "电商资讯"}, {"3", "领券中心"}, {"4", "商学院"}, {"8", "每日签到"},
                {"9", "选购指南"}, {"14", "排行榜"}};
        List<JsonObject> icons = new ArrayList<>();
        for (int i = 0; i < kingKong.length; i++) {
            icons.add(o("orderNo", i + 1, "screenIcon", img("icon", "k" + kingKong[i][0]), "showContent", "",
                    "channelName", kingKong[i][1], "showType", Integer.parseInt(kingKong[i][0])));
        }
        List<Goods> hot = bySales(c.goods.stream()).subList(0, 3);
        List<JsonObject> tenders = tenders().stream().limit(3).map(t -> o("tenderId", t.get("id"), "tenderName", t.get("title"),
                "tenderType", t.get("type"), "tenderTypeStr", TENDER_TYPES[Json.num(t, "type")], "area", area(t),
                "cityId", t.get("city"), "provinceId", t.get("province"), "tenderTimeStr", BackendServer.date(pushed(t))))
                .collect(Collectors.toList());
        return o("checkPriceAuth", s.accounts.certified(r.user),
                "bannerList", hot.stream().map(g -> o("imgUrl", img("banner", g.sku), "url", g.sku, "showType", 436))
                        .collect(Collectors.toList()),
                "middleBannerList", a(o("imgUrl", img("banner", "coupon"), "url", "", "showType", 445, "advertiseId", 2)),
                "fixedShowModelData", o("screenType", 1, "backgroundType", 0, "fixedShowData", icons),
                "brandList", c.brands.values().stream().map(this::brand).collect(Collectors.toList()),
                "searchKeyWords", hotKeywords(5),
                "fixedShowCategoryData", c.categories.values().stream().filter(x -> x.get("level").getAsInt() == 1)
                        .map(x -> o("categoryId", x.get("id"), "categoryName", x.get("name"))).collect(Collectors.toList()),
                "recommendBrandList", c.brands.keySet().stream().filter(id -> c.brands.get(id).get("showroom").getAsBoolean())
                        .map(this::showroom).collect(Collectors.toList()),
                "indexTenderData", o("sumInfoDayCount", today(), "tenderDetailData", tenders),
                "promotionZone", Json.list(c.data, "promotions").stream().map(JsonElement::getAsJsonObject).map(p -> o(
                        "specialCode", p.get("code"), "spacialName", p.get("name"), "specialTitle", p.get("title"),
                        "portUrl", "h5/special/" + Json.str(p, "code") + ".html", "activitySkuList", bySales(c.goods.stream()
                                .filter(g -> g.tags.contains(Json.str(p, "tag")))).stream().limit(2).map(g -> o("skuName", g.name,
                                "skuNo", g.sku, "picUrl", img("goods", g.sku))).collect(Collectors.toList()))).collect(Collectors.toList()),
                "quickLinkZone", quickLinks(), "specialIndexDtos", a(), "exclusiveLicenseBannerList", a());
    }

    /** The home's quick links, routed by the showType in portUrl (HomeFragment.jumpActivity): the coupon centre, and the
     *  showroom of the best-selling brand that has one. */
    private List<JsonObject> quickLinks() {
        int most = Json.list(c.data, "coupons").stream().mapToInt(e -> Json.num(e.getAsJsonObject(), "amount")).max().orElse(0);
        Goods top = bySales(c.goods.stream().filter(g -> c.brands.get(g.brand).get("showroom").getAsBoolean())).get(0);
        JsonObject brand = c.brands.get(top.brand);
        return List.of(o("spacialName", "领券中心", "specialTitle", "最高立减" + most + "元", "picUrl", img("icon", "k3"), "type", 0,
                        "portUrl", "3"),
                o("spacialName", brand.get("name"), "specialTitle", brand.get("desc"), "picUrl", img("brand", Json.str(brand, "id")),
                        "type", 0, "portUrl", "11", "extraName", brand.get("name"), "showContent", Json.str(brand, "id")));
    }

    /** Guess-you-like: goods of the categories the user bought, carted or collected, then the best sellers. */
    private Object recommend(Req r) {
        Set<Integer> cats = new LinkedHashSet<>();
        Set<String> own = new LinkedHashSet<>();
        User u = r.user;
        if (u != null) {
            u.cart.values().forEach(l -> own.add(l.sku));
            own.addAll(u.favourites);
            for (JsonObject order : u.orders) Json.list(order, "goodList").forEach(g -> own.add(Json.str(g.getAsJsonObject(), "goodsSku")));
        }
        if (r.s("skuNo") != null && c.bySku.containsKey(r.s("skuNo"))) own.add(r.s("skuNo"));
        own.forEach(sku -> cats.add(c.bySku.containsKey(sku) ? c.bySku.get(sku).cat : 0));
        List<Goods> out = bySales(c.goods.stream().filter(g -> cats.contains(g.cat) && !own.contains(g.sku)));
        bySales(c.goods.stream()).forEach(g -> {
            if (!out.contains(g) && !own.contains(g.sku)) out.add(g);
        });
        // a user the shop knows (cart, favourites, orders) gets the guess-you-like group (2); the others the SKU tabs (1)
        return o("groupType", own.isEmpty() || u == null ? 1 : 2, "skuAndBrandList", out.stream().limit(10).map(g -> o("skuNo", g.sku, "skuName", g.name,
                "skuImg", img("goods", g.sku), "brandId", String.valueOf(g.brand), "brandName", c.brandName(g.brand),
                "brandImg", img("brand", String.valueOf(g.brand)), "marketPrice", money(g.market), "isOnSale", 1,
                "homeSkuType", 0, "isHot", String.valueOf(g.flag("hot")), "isNew", String.valueOf(g.flag("new")),
                "giftFlag", 0, "type", "sku", "directBuyFlag", 0, "isHaveDiscount", 0)).collect(Collectors.toList()));
    }

    private Object location(Req r) {
        JsonObject loc = r.user != null ? r.user.location : null;
        if (loc == null) loc = deviceLocations.get(r.s("deviceNo"));
        return loc != null ? loc : o("provinceId", 320000, "provinceName", "江苏省", "cityId", 320100, "cityName", "南京市");
    }

    private Object suggest(Req r) {
        String k = r.s("keyword");
        List<JsonObject> out = new ArrayList<>();
        if (k == null || k.trim().isEmpty()) return out;
        String key = k.trim().toLowerCase();
        c.categories.values().stream().filter(x -> Json.str(x, "name").contains(key)).forEach(x ->
                out.add(o("suggestWord", x.get("name"), "type", 1, "typeId", Json.str(x, "id"), "hasBrandShowroom", false)));
        c.brands.values().stream().filter(b -> Json.str(b, "name").contains(key) || Json.str(b, "en").toLowerCase().contains(key))
                .forEach(b -> out.add(o("suggestWord", b.get("name"), "type", 2, "typeId", Json.str(b, "id"),
                        "hasBrandShowroom", b.get("showroom"))));
        bySales(c.goods.stream().filter(g -> c.hits(g, Catalogue.tokens(k)) == Catalogue.tokens(k).size())).stream().limit(8)
                .forEach(g -> out.add(o("suggestWord", g.name, "type", 3, "typeId", "", "hasBrandShowroom", false)));
        return out;
    }

    private Object searchResult(Req r) {
        List<Goods> found = c.search(r.body);
        int page = r.n("currentPage", 1), size = r.n("pageSize", 20);
        String brandId = r.s("brandId"), categoryId = r.s("categoryId"), keyword = r.s("keyword");
        String title = keyword != null && !keyword.isEmpty() ? keyword : !empty(categoryId) ? c.categoryName(Integer.parseInt(categoryId))
                : !empty(brandId) ? c.brandName(Integer.parseInt(brandId)) : "全部商品";
        boolean wantBrand = "true".equals(r.s("needBrandInfo"));
        return o("pageInfo", o("pageNum", page, "total", found.size(), "isFirstPage", page == 1,
                        "hasNextPage", page * size < found.size(), "list", c.page(found, page, size)),
                "searchInfo", o("titleName", title, "checkPriceAuth", s.accounts.certified(r.user), "isCorrectWords", false,
                        "msgTrackData", o()),
                "showTotal", found.size(),
                "brandInfo", !empty(brandId) && (wantBrand || empty(categoryId)) ? showroom(Integer.parseInt(brandId)) : null,
                // the words of a search widened for want of goods (the app shows them over its goods): this one is never widened
                "keywordList", a());
    }

    /** The old screen's search: brand and category filters as ids, the filters as brand and category lists; a coupon's
     *  search (couponId) has the goods that the coupon applies to, under the coupon's description. */
    private Object oldSearch(Req r) {
        String category = r.s("filterCategory") != null ? r.s("filterCategory") : r.s("categoryId");
        List<Goods> found = c.search(o("keyword", r.s("keyword"), "categoryId", category, "brandId", r.s("brandId"),
                "sortType", r.n("sortType", 0), "filterItemList", a(o("id", "3", "selectedIdList", r.body.get("filterBrands")))));
        List<Goods> all = c.base(r.s("keyword"), r.s("categoryId"), r.s("brandId"));
        TradeApi trade = TradeApi.of(s);
        JsonObject coupon = r.n("couponId", 0) == 0 ? null : trade.template(r.n("couponId"));
        if (coupon != null) {
            found.removeIf(g -> !trade.applies(coupon, g));
            all.removeIf(g -> !trade.applies(coupon, g));
        }
        int page = r.n("currentPage", 1), size = r.n("pageSize", 20);
        String keyword = r.s("keyword");
        String title = coupon != null ? Json.str(coupon, "desc") : keyword != null && !keyword.isEmpty() ? keyword
                : !empty(r.s("categoryId")) ? c.categoryName(r.n("categoryId")) : !empty(r.s("brandId")) ? c.brandName(r.n("brandId")) : "全部商品";
        return o("pageInfo", o("pageNum", page, "total", found.size(), "isFirstPage", page == 1,
                        "hasNextPage", page * size < found.size(), "list", c.page(found, page, size)),
                "filterCondition", o("brandList", all.stream().map(g -> g.brand).distinct()
                                .map(b -> o("brandId", b, "brandName", c.brandName(b))).collect(Collectors.toList()),
                        "categoryList", all.stream().map(g -> g.cat).distinct()
                                .map(x -> o("categoryId", x, "categoryName", c.categoryName(x))).collect(Collectors.toList())),
                "searchInfo", o("titleName", title, "checkPriceAuth", s.accounts.certified(r.user), "isCorrect", "0", "correctedKeyword", ""),
                // the filter lists above, in the order that the screen shows them
                "searchConditionOrder", "categoryList,brandList",
                "showTotal", found.size());
    }

    /** Goods that have some of the keyword's words but not all: what the app shows under a search with few results. */
    private Object lowLevel(Req r) {
        List<String> t = Catalogue.tokens(r.s("keyword"));
        String cat = r.s("filterCategoryId");
        List<String> brands = Json.strings(r.body, "filterBrandIdList");
        List<Goods> found = bySales(c.goods.stream().filter(g -> {
            int h = c.hits(g, t);
            return h > 0 && h < t.size() && (empty(cat) || c.inCategory(g, Integer.parseInt(cat)))
                    && (brands.isEmpty() || brands.contains(String.valueOf(g.brand)));
        }));
        int page = r.n("pageNum", 1), size = r.n("pageSize", 20);
        return o("pageInfo", o("pageNum", page, "total", found.size(), "isFirstPage", page == 1,
                "hasNextPage", page * size < found.size(), "list", c.page(found, page, size)), "showTotal", found.size(),
                "searchInfo", o("titleName", r.s("keyword"), "checkPriceAuth", s.accounts.certified(r.user), "isCorrectWords", false));
    }

    private JsonObject detail(Goods g, User u) {
        List<String> keys = new ArrayList<>(g.params.keySet());
        List<String> values = keys.stream().map(k -> Json.str(g.params, k)).collect(Collectors.toList());
        String paramStr = keys.stream().map(k -> k + "：" + Json.str(g.params, k)).collect(Collectors.joining("；"));
        JsonObject pack = o("goodsPackKey", a("包装单位"), "goodsPackValue", a(g.unit), "goodsPackStr", "包装单位：" + g.unit);
        String pic = img("goods", g.sku);
        List<Goods> spu = c.inSpu(g.spu);
        List<JsonObject> attrs = spu.stream().map(x -> o("baseAttributeValueIds", x.sku, "baseAttributeValues", x.attr,
                "baseAttributeValueIdsSort", x.sku, "exsitFlag", "1", "isPrimary", "1", "skuAttr", true, "skuId", x.sku,
                "attrNameId", a("1"), "attrNameKey", a("规格"), "attrNameValue", a(x.attr),
                "skuList", a(o("skuId", x.sku, "skuNo", x.sku, "imgUrl", img("goods", x.sku), "marketPrice", money(x.price),
                        "onSaleFlag", "1", "showModel", x.model)))).collect(Collectors.toList());
        List<JsonObject> coupons = TradeApi.couponsFor(s, u, List.of(g));
        List<JsonObject> noReceive = coupons.stream().filter(x -> x.get("couponStatus").getAsInt() == 1).collect(Collectors.toList());
        List<JsonObject> received = coupons.stream().filter(x -> x.get("couponStatus").getAsInt() == 2).collect(Collectors.toList());
        JsonObject policy = o("serviceItemName", "退货", "serviceItemValue", g.tags.contains("isSeven") ? "签收后7天内无理由退货" : "质量问题15天内可退");
        List<Goods> similar = bySales(c.goods.stream().filter(x -> x.cat == g.cat && !x.spu.equals(g.spu)));
        // the arrival time to the user's city, as /app/order/getLogisticDays reckons it
        Integer city = u != null && u.location != null ? Json.num(u.location, "cityId") : null;
        int days = TradeApi.logisticDays(Math.max(1, g.days), city);
        return o("hasSkuTag", true, "loginState", u != null ? 1 : 0, "isPriceAuth", s.accounts.certified(u) ? 1 : 0,
                "skuInfo", o("skuNo", g.sku, "skuName", g.name, "subTitle", c.brandName(g.brand) + " " + c.categoryName(g.cat),
                        "isChosen", 0, "isHot", g.flag("hot"), "isNew", g.flag("new"), "isOnSale", 1, "isSeven", g.flag("isSeven"),
                        "isContract", g.flag("isContract"), "isTeachLearn", g.flag("isTeachLearn"),
                        "isLightningChange", g.flag("isLightningChange"), "minOrderInt", 1, "marketPrice", money(g.price),
                        "priceStatus", 1, "baseAttributeValues", g.attr, "modelSpecShow", g.model, "modelSpecShowChineseName", "型号",
                        "goodsParameterKey", keys, "goodsParameterValue", values, "goodsParameterStr", paramStr,
                        "specUnitName", g.unit, "picList", a(o("imgDomain", "", "url", pic, "url160", pic, "url120", pic,
                                "url215", pic, "url800", pic, "urlWithoutDomain", pic)),
                        "deliveryDaysType", 1, "deliveryDays", g.days + "天", "goodsPack", pack),
                "goodsAttrCombine", o("goodsPack", pack,
                        "goodsAfterSale", o("goodsAfterSaleKey", a("退换货"), "goodsAfterSaleValue", a(Json.str(policy, "serviceItemValue"))),
                        "goodsStorage", o("goodsStorageKey", a("储存条件"), "goodsStorageValue", a("常温、干燥、避光"))),
                "msAndAttrList", spu.stream().map(x -> o("modelSpecShow", x.model, "allOffFlag", 0, "skuNo", x.sku,
                        "attrList", a(o("skuNo", x.sku, "onSaleFlag", 1, "attributeValues", x.attr)))).collect(Collectors.toList()),
                "attrName", a("规格"),
                "descriptInfo", o("descript", "<p>" + g.name + "</p><p>" + paramStr + "</p>"),
                "registInfo", o("registrationName", "医疗器械注册证/备案凭证", "registrationNumber", g.reg,
                        "registrationNumberId", g.reg, "registrationProductName", g.name),
                "brandInfo", o("brandId", g.brand, "brandName", c.brandName(g.brand), "logoURI", img("brand", String.valueOf(g.brand)),
                        "isActive", 1, "isOnShow", 1),
                "couponInfo", o("couponStr", coupons.stream().map(x -> "满" + Json.str(TradeApi.of(s).template(Json.num(x, "couponId")), "min") + "减" + Json.str(x, "denomination"))
                        .collect(Collectors.joining(" ")), "couponCount", coupons.size(), "noReceiveCoupon", noReceive,
                        "receiveCoupon", received),
                "goodsCombine", o("recommendCategory", c.categories.values().stream()
                                .filter(x -> x.get("parent").getAsInt() == c.parent(g.cat))
                                .map(x -> o("vCategoryId", x.get("id"), "categoryName", x.get("name"))).collect(Collectors.toList()),
                        "recomendGoods", similar.stream().map(x -> o("skuId", x.sku.substring(1), "skuNo", x.sku, "showName", x.name,
                                "skuName", x.name, "skuImage", img("goods", x.sku), "marketPrice", money(x.price),
                                "isContract", x.flag("isContract"), "specName", "型号", "specValue", x.model)).collect(Collectors.toList()),
                        "opSupportingSku", a()),
                "afterSaleInfo", o("afterSaleIsShow", 1, "afterSaleCharacter", "售后服务",
                        "returnPolicy", o("returnPolicy", a(policy), "returnPolicyIsShow", 1),
                        "guaranteePolicy", o("guaranteePolicy", a(o("serviceItemName", "保修", "serviceItemValue", "整机保修一年")),
                                "guaranteePolicyIsShow", 1)),
                "isCollect", u != null && u.favourites.contains(g.sku) ? 1 : 0,
                "showAttrCombine", "1",
                "attrCombine", o("primaryShowName", "规格", "primaryAttr", attrs, "secondAttr", a(), "packagingAttr", a(),
                        "currentSkuPrimaryAttr", attrs.get(spu.indexOf(g))),
                "serviceTags", a(o("serviceTagName", "服务保障", "serviceTagCode", "service", "serviceTagList",
                        c.labels(g).stream().map(l -> o("serviceTagName", l, "serviceDescription", l)).collect(Collectors.toList()))),
                "isHave", g.stock > 0 ? 1 : 0,
                "pageText", g.stock > 0 ? "预计" + days + "天内送达" : "暂时缺货", "goodsDetailExplain", "自付款后" + days + "天内发货送达",
                "downloadList", a(o("title", "产品资料", "fileList", a(o("dataId", Integer.parseInt(g.sku.substring(1)),
                        "dataName", "说明书", "dataFile", "files/goods/" + g.sku + ".pdf",
                        // the download name is the goods' name before the data's name, without the suffix (DataViewInGoodDetail)
                        "dataDownloadUrl", "files/goods/" + g.sku + ".pdf", "dataDownloadName", g.name + " 说明书",
                        "fileSuffix", "pdf", "fileSize", "1KB", "fileSizeByte", 1024)))),
                "relatedList", a(o("relatedName", "相关分类", "relatedItemList", a(o("categoryId", String.valueOf(g.cat),
                        "relatedWord", c.categoryName(g.cat))))),
                "brandShowRoomInfo", showroom(g.brand));
    }

    private Object guides(Req r) {
        Integer top = r.n("purchaseOneCategoryId");
        String leaf = r.s("purchaseThreeCategoryId"), word = r.s("searchWord"), sku = r.s("skuNo");
        Goods g = sku == null ? null : c.bySku.get(sku);
        List<JsonObject> all = Json.list(c.data, "guides").stream().map(JsonElement::getAsJsonObject)
                .filter(x -> (top == null || top == 0 || Json.num(x, "cat").equals(top))
                        && (empty(leaf) || Json.str(x, "leaf").equals(leaf))
                        && (word == null || word.isEmpty() || Json.str(x, "title").contains(word))
                        && (sku == null || (g != null && g.cat == Json.num(x, "leaf")))).collect(Collectors.toList());
        int page = r.n("pageNo", 1), size = r.n("pageSize", 10);
        return o("pageCount", (all.size() + size - 1) / size, "purchaseList",
                Catalogue.slice(all, page, size).stream().map(this::guideItem).collect(Collectors.toList()), "selectedPurchaseList", a());
    }

    private JsonObject guideItem(JsonObject g) {
        return o("purchaseId", g.get("id"), "purchaseTitle", g.get("title"), "purchaseSeoTips", g.get("tips"),
                "purchaseFloorTitle", new ArrayList<>(g.getAsJsonObject("floors").keySet()),
                "purchasePictureUrl", img("guide", Json.str(g, "id")));
    }

    private JsonObject guideBy(String key, String value) {
        return Json.list(c.data, "guides").stream().map(JsonElement::getAsJsonObject)
                .filter(x -> Json.str(x, key).equals(value)).findFirst().orElse(null);
    }

    private JsonObject guide(JsonObject g) {
        if (g == null) throw new Fail("PURCHASE_NOT_EXIST", "选购指南不存在");
        int leaf = Json.num(g, "leaf");
        List<Goods> goods = bySales(c.goods.stream().filter(x -> x.cat == leaf));
        List<JsonObject> floors = new ArrayList<>();
        g.getAsJsonObject("floors").entrySet().forEach(e -> floors.add(o("purchaseFloorTitle", e.getKey(),
                "purchaseFloorContent", e.getValue().getAsString())));
        return o("purchaseTitle", g.get("title"), "purchaseSeoTips", g.get("tips"), "purchaseThreeCategoryId", String.valueOf(leaf),
                "categoryName", c.categoryName(leaf), "floorList", floors,
                "relatedGuides", Json.list(c.data, "guides").stream().map(JsonElement::getAsJsonObject).filter(x -> x != g)
                        .map(this::guideItem).collect(Collectors.toList()),
                "relatedBrands", goods.stream().map(x -> x.brand).distinct().map(b -> o("brandId", String.valueOf(b),
                        "brandName", c.brandName(b), "brandLogo", img("brand", String.valueOf(b)))).collect(Collectors.toList()),
                "relatedSkus", goods.stream().map(x -> o("purchaseRelatedSku", x.sku, "skuNo", x.sku, "skuId", x.sku.substring(1),
                        "skuName", x.name, "goodsPic", img("goods", x.sku), "marketPrice", money(x.price))).collect(Collectors.toList()),
                "relatedList", a());
    }

    /** The groups (categories) of news or courses. */
    private List<JsonObject> groups(String kind) {
        Map<Integer, String> out = new LinkedHashMap<>();
        Json.list(c.data, kind).forEach(e -> out.put(Json.num(e.getAsJsonObject(), "cat"), Json.str(e.getAsJsonObject(), "catName")));
        return out.entrySet().stream().map(e -> o("categoryId", e.getKey(), "categoryName", e.getValue())).collect(Collectors.toList());
    }

    private String groupName(String kind, int cat) {
        return groups(kind).stream().filter(g -> g.get("categoryId").getAsInt() == cat).map(g -> Json.str(g, "categoryName"))
                .findFirst().orElse("");
    }

    private List<JsonObject> items(String kind, Integer cat) {
        return Json.list(c.data, kind).stream().map(JsonElement::getAsJsonObject)
                .filter(x -> cat == null || cat == 0 || Json.num(x, "cat").equals(cat))
                .sorted(Comparator.comparingInt(x -> Json.num(x, "days"))).collect(Collectors.toList());
    }

    private JsonObject newsItem(JsonObject n) {
        return o("title", n.get("title"), "infoId", n.get("id"), "isTop", 0, "imgUrl", img("news", Json.str(n, "id")),
                "publishTime", BackendServer.date(started - Json.num(n, "days") * DAY),
                "viewCounts", newsViews.getOrDefault(n.get("id").getAsInt(), 0L));
    }

    /** The categories of the goods that the article's keywords find (NewsDetailActivity's 精选品类). */
    private List<JsonObject> newsCategories(JsonObject n) {
        Set<Integer> cats = new LinkedHashSet<>();
        Json.strings(n, "keywords").forEach(w -> c.goods.stream().filter(g -> c.hits(g, Catalogue.tokens(w)) > 0).forEach(g -> cats.add(g.cat)));
        return cats.stream().map(id -> o("categoryId", id, "erpCategoryId", id, "categoryName", c.categoryName(id))).collect(Collectors.toList());
    }

    private JsonObject course(JsonObject x) {
        return o("courseTitle", x.get("title"), "summary", x.get("summary"), "categoryId", x.get("cat"),
                "categoryName", x.get("catName"), "courseId", x.get("id"), "courseLink", "h5/college/" + Json.str(x, "id") + ".html",
                "courseType", 1, "publishTime", BackendServer.date(started - Json.num(x, "days") * DAY),
                "visitNumber", x.get("views"), "isTop", 0, "imgUrl", img("course", Json.str(x, "id")),
                "days", String.valueOf(Json.num(x, "days")));
    }

    private List<JsonObject> tenders() {
        return Json.list(c.data, "tenders").stream().map(JsonElement::getAsJsonObject)
                .sorted(Comparator.comparingInt(x -> Json.num(x, "days"))).collect(Collectors.toList());
    }

    private JsonObject tender(int id) {
        return tenders().stream().filter(t -> Json.num(t, "id") == id).findFirst()
                .orElseThrow(() -> new Fail("INFO_NOT_EXIST", "信息不存在"));
    }

    private long pushed(JsonObject t) {
        return started - Json.num(t, "days") * DAY;
    }

    private int today() {
        return (int) tenders().stream().filter(t -> Json.num(t, "days") == 0).count();
    }

    private String area(JsonObject t) {
        String province = "", city = "";
        for (JsonElement e : Json.list(c.data, "regions")) {
            if (e.getAsJsonArray().get(0).getAsInt() == Json.num(t, "province")) province = e.getAsJsonArray().get(2).getAsString();
            if (e.getAsJsonArray().get(0).getAsInt() == Json.num(t, "city")) city = e.getAsJsonArray().get(2).getAsString();
        }
        return province.equals(city) ? province : province + city;
    }

    private JsonObject tenderItem(JsonObject t, boolean typeAsText) {
        return o("infoId", t.get("id"), "infoType", typeAsText ? TENDER_TYPES[Json.num(t, "type")] : t.get("type"),
                "infoTitle", t.get("title"), "area", area(t), "pushTimeStr", BackendServer.date(pushed(t)), "itemShowType", 0);
    }

    private List<JsonObject> tenderGoods(String keyword) {
        return bySales(c.goods.stream().filter(g -> c.hits(g, Catalogue.tokens(keyword)) > 0)).stream().limit(6)
                .map(g -> o("skuId", g.sku.substring(1), "skuNo", g.sku, "skuName", g.name, "jxMarketPrice", money(g.market),
                        "price", money(g.price), "skuPicUrl", img("goods", g.sku), "picUrl", img("goods", g.sku)))
                .collect(Collectors.toList());
    }

    /** Tenders by area, type, push time and words, or by the user's subscription; ten at a time after searchAfter. */
    private Object tenderSearch(Req r) {
        String areas = r.s("areaIdStr"), types = r.s("infoTypeStr"), word = r.s("searchWord");
        if (r.n("subscribeSearch", 0) == 1 && r.user().subscription != null) {
            areas = Json.str(r.user.subscription, "infoArea");
            types = Json.str(r.user.subscription, "infoTypeStr");
            word = Json.str(r.user.subscription, "keyWordStr");
        }
        int[] window = {0, 1, 3, 7, 30};
        int time = r.n("pushTimeType", 0);
        List<String> areaIds = new ArrayList<>(), typeIds = split(types), words = split(word);
        // a province with no cities or 全部 ("1") is the whole province; 全国 ("1") is no area filter
        areas(areas).forEach((province, cities) -> areaIds.addAll(cities.isEmpty() || cities.contains("1") ? List.of(province) : cities));
        if (areaIds.contains("1")) areaIds.clear();
        List<JsonObject> found = tenders().stream().filter(t -> (areaIds.isEmpty() || areaIds.contains(Json.str(t, "province"))
                        || areaIds.contains(Json.str(t, "city")))
                && (typeIds.isEmpty() || typeIds.contains("-1") || typeIds.contains(Json.str(t, "type")))
                && (time <= 0 || time >= window.length || Json.num(t, "days") < window[time])
                && (words.isEmpty() || words.stream().anyMatch(w -> Json.str(t, "title").contains(w)
                        || Json.strings(t, "keywords").contains(w)))).collect(Collectors.toList());
        String after = r.s("searchAfter");
        int from = 0;
        for (int i = 0; after != null && i < found.size(); i++) if (Json.str(found.get(i), "id").equals(after)) from = i + 1;
        List<JsonObject> page = found.subList(from, Math.min(found.size(), from + 10));
        List<String> selectedTypes = typeIds;
        return o("sumInfoDayCount", today(), "total", found.size(),
                "searchAfter", page.isEmpty() ? after : Json.str(page.get(page.size() - 1), "id"),
                "infoTendersList", page.stream().map(t -> tenderItem(t, false)).collect(Collectors.toList()),
                "cusDatePushTimeList", a(o("msg", "全部", "type", 0), o("msg", "今天", "type", 1), o("msg", "近3天", "type", 2),
                        o("msg", "近7天", "type", 3), o("msg", "近30天", "type", 4)),
                "cusDateTenderTypeList", java.util.stream.IntStream.range(0, TENDER_TYPES.length).mapToObj(e -> o("msg", TENDER_TYPES[e],
                        "type", e, "select", selectedTypes.contains(String.valueOf(e)) ? 1 : 0)).collect(Collectors.toList()));
    }

    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        if (s != null) for (String x : s.split("[,，\\s]+")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    /**
     * The areas as the app sends them (areaIdStr, infoArea): province id to its city ids, as a list or as the JSON of one
     * ({"320000":"[]"} from a province of the tender centre, {"320000":["320100"]} from the area picker).
     */
    private static Map<String, List<String>> areas(String json) {
        Map<String, List<String>> out = new LinkedHashMap<>();
        if (json == null || json.trim().isEmpty()) return out;
        for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            JsonElement v = e.getValue().isJsonPrimitive() ? JsonParser.parseString(e.getValue().getAsString()) : e.getValue();
            List<String> cities = new ArrayList<>();
            if (v.isJsonArray()) v.getAsJsonArray().forEach(x -> cities.add(x.getAsString()));
            out.put(e.getKey(), cities);
        }
        return out;
    }

    private JsonObject tenderDetail(JsonObject t) {
        List<String> words = Json.strings(t, "keywords");
        Set<Integer> cats = new LinkedHashSet<>();
        words.forEach(w -> c.goods.stream().filter(g -> c.hits(g, Catalogue.tokens(w)) > 0).forEach(g -> cats.add(g.cat)));
        List<JsonObject> catGoods = cats.stream().map(id -> o("categoryId", id, "categoryName", c.categoryName(id),
                "goodsList", tenderGoods(c.categoryName(id)))).collect(Collectors.toList());
        List<JsonObject> goods = words.stream().flatMap(w -> tenderGoods(w).stream()).distinct().collect(Collectors.toList());
        return o("infoId", t.get("id"), "infoType", t.get("type"), "infoTitle", t.get("title"), "area", area(t),
                "pushTimeStr", BackendServer.date(pushed(t)), "infoContent", "<p>" + Json.str(t, "content") + "</p>",
                "subjectMatterList", words,
                "downloadFileDtoList", a(o("iconType", 1, "fileName", Json.str(t, "title"), "fileSuffix", "pdf", "fileSize", 1024)),
                "cusDateCategoryListInfo", catGoods, "recommendCategoryDTOList", catGoods,
                "cusDateGoodsList", goods.stream().map(g -> o("skuNo", g.get("skuNo"), "skuName", g.get("skuName"),
                        "marketPrice", g.get("price"), "image", g.get("picUrl"))).collect(Collectors.toList()),
                "recommendGoodsDTOList", goods,
                "cusDateBrandList", goods.stream().map(g -> c.bySku.get(Json.str(g, "skuNo")).brand).distinct()
                        .map(b -> o("brandId", String.valueOf(b), "brandName", c.brandName(b), "relatedWord", c.brandName(b)))
                        .collect(Collectors.toList()));
    }

    private JsonObject subscription(Req r, int id) {
        // the names of the provinces and cities chosen, by id, as AttentionModifyActivity reads them back
        JsonObject names = new JsonObject();
        areas(r.s("infoArea")).forEach((province, cities) -> {
            List<String> ids = new ArrayList<>(cities);
            ids.add(province);
            Json.list(c.data, "regions").stream().filter(e -> ids.contains(e.getAsJsonArray().get(0).getAsString()))
                    .forEach(e -> names.addProperty(e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(2).getAsString()));
        });
        return o("subscribeId", id, "pushFlag", r.n("pushFlag", 1), "infoArea", r.s("infoArea"),
                "infoAreaName", names.toString(), "infoTypeStr", r.s("infoTypeStr"), "keyWordStr", r.s("keyWordStr"));
    }
}
