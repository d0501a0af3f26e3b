// Part of the stand-in for the app's backend (see BackendServer): the catalogue of goods, brands and categories that
// ships with it (catalogue.json), and the search, filters and counts computed from it.
package com.cynolia.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class Catalogue {
    static final class Goods {
        String sku, name, spu, attr, model, unit, reg;
        int brand, cat, stock, days, sales;
        BigDecimal price, market;
        Set<String> tags = new HashSet<>();
        JsonObject params;

        int flag(String tag) {
            return tags.contains(tag) ? 1 : 0;
        }
    }

    final JsonObject data;
    final List<Goods> goods = new ArrayList<>();
    final Map<String, Goods> bySku = new LinkedHashMap<>();
    /** Every category by id: {id, name, parent, level}. */
    final Map<Integer, JsonObject> categories = new LinkedHashMap<>();
    final Map<Integer, JsonObject> brands = new LinkedHashMap<>();
    /** Keywords searched, with how often. */
    final Map<String, Integer> searched = new LinkedHashMap<>();

    Catalogue(JsonObject data) {
        this.data = data;
        for (JsonElement b : Json.list(data, "brands")) brands.put(b.getAsJsonObject().get("id").getAsInt(), b.getAsJsonObject());
        for (JsonElement c : Json.list(data, "categories")) addCategory(c.getAsJsonObject(), 0, 1);
        for (JsonElement e : Json.list(data, "goods")) {
            JsonObject o = e.getAsJsonObject();
            Goods g = new Goods();
            g.sku = Json.str(o, "sku");
            g.name = Json.str(o, "name");
            g.spu = Json.str(o, "spu");
            g.attr = Json.str(o, "attr");
            g.model = Json.str(o, "model");
            g.unit = Json.str(o, "unit");
            g.reg = Json.str(o, "reg");
            g.brand = Json.num(o, "brand");
            g.cat = Json.num(o, "cat");
            g.stock = Json.num(o, "stock");
            g.days = Json.num(o, "days");
            g.sales = Json.num(o, "sales");
            g.price = new BigDecimal(Json.str(o, "price"));
            g.market = new BigDecimal(Json.str(o, "market"));
            g.tags.addAll(Json.strings(o, "tags"));
            g.params = Json.obj(o, "params");
            goods.add(g);
            bySku.put(g.sku, g);
        }
    }

    private void addCategory(JsonObject c, int parent, int level) {
        int id = c.get("id").getAsInt();
        categories.put(id, Json.o("id", id, "name", Json.str(c, "name"), "parent", parent, "level", level));
        for (JsonElement child : Json.list(c, "children")) addCategory(child.getAsJsonObject(), id, level + 1);
    }

    Goods goods(String sku) {
        Goods g = sku == null ? null : bySku.get(sku);
        if (g == null) throw new BackendServer.Fail("GOODS_ON_SALE", "商品不存在或已下架");
        return g;
    }

    String brandName(int id) {
        JsonObject b = brands.get(id);
        return b == null ? "" : Json.str(b, "name");
    }

    String categoryName(int id) {
        JsonObject c = categories.get(id);
        return c == null ? "" : Json.str(c, "name");
    }

    int parent(int category) {
        JsonObject c = categories.get(category);
        return c == null ? 0 : c.get("parent").getAsInt();
    }

    /** The top-level category of a category. */
    int top(int category) {
        while (parent(category) != 0) category = parent(category);
        return category;
    }

    /** Whether goods are in the category or below it. */
    boolean inCategory(Goods g, int category) {
        for (int c = g.cat; c != 0; c = parent(c)) if (c == category) return true;
        return false;
    }

    List<Goods> inSpu(String spu) {
        return goods.stream().filter(g -> g.spu.equals(spu)).collect(Collectors.toList());
    }

    /** The words goods are found by: name, model, sku, brand and category names. */
    private String words(Goods g) {
        StringBuilder s = new StringBuilder(g.name).append(' ').append(g.model).append(' ').append(g.sku).append(' ')
                .append(brandName(g.brand)).append(' ').append(Json.str(brands.get(g.brand), "en"));
        for (int c = g.cat; c != 0; c = parent(c)) s.append(' ').append(categoryName(c));
        return s.toString().toLowerCase(Locale.ROOT);
    }

    static List<String> tokens(String keyword) {
        List<String> out = new ArrayList<>();
        if (keyword != null) for (String t : keyword.trim().toLowerCase(Locale.ROOT).split("\\s+")) if (!t.isEmpty()) out.add(t);
        return out;
    }

    /** How many of the keyword's words the goods have. */
    int hits(Goods g, List<String> tokens) {
        String w = words(g);
        int n = 0;
        for (String t : tokens) if (w.contains(t)) n++;
        return n;
    }

    /** Goods that have every word of the keyword and are in the category and brand (each optional). */
    List<Goods> base(String keyword, String categoryId, String brandId) {
        List<String> t = tokens(keyword);
        return goods.stream().filter(g -> hits(g, t) == t.size()
                && (empty(categoryId) || inCategory(g, Integer.parseInt(categoryId.trim())))
                && (empty(brandId) || String.valueOf(g.brand).equals(brandId.trim()))).collect(Collectors.toList());
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty() || s.trim().equals("0");
    }

    /** The selections of a filterItemList: id "2" categories, "3" brands, "4" services. */
    static Map<String, List<String>> selections(JsonObject param) {
        Map<String, List<String>> sel = new LinkedHashMap<>();
        for (JsonElement e : Json.list(param, "filterItemList")) {
            JsonObject item = e.getAsJsonObject();
            List<String> ids = Json.strings(item, "selectedIdList");
            if (ids.isEmpty()) ids = Json.strings(item, "mCurSubIdSet");
            if (!ids.isEmpty()) sel.computeIfAbsent(Json.str(item, "id"), k -> new ArrayList<>()).addAll(ids);
        }
        return sel;
    }

    boolean selected(Goods g, Map<String, List<String>> sel) {
        for (Map.Entry<String, List<String>> e : sel.entrySet()) {
            List<String> ids = e.getValue();
            boolean ok;
            switch (e.getKey()) {
                case "2": ok = ids.stream().anyMatch(id -> id.matches("\\d+") && inCategory(g, Integer.parseInt(id))); break;
                case "3": ok = ids.contains(String.valueOf(g.brand)); break;
                case "4": ok = ids.stream().anyMatch(g.tags::contains); break;
                default: ok = true;
            }
            if (!ok) return false;
        }
        return true;
    }

    /** A search as SearchParamNew asks it: base, filters, service, then the order of sortType (0 overall, 1 delivery, 2 sales). */
    List<Goods> search(JsonObject p) {
        String keyword = Json.str(p, "keyword");
        if (keyword != null && !keyword.trim().isEmpty()) searched.merge(keyword.trim(), 1, Integer::sum);
        Map<String, List<String>> sel = selections(p);
        String service = Json.str(p, "serviceId");
        List<String> t = tokens(keyword);
        List<Goods> out = base(keyword, Json.str(p, "categoryId"), Json.str(p, "brandId")).stream()
                .filter(g -> selected(g, sel) && (empty(service) || g.tags.contains(service))).collect(Collectors.toList());
        int sort = Json.num(p, "sortType", 0);
        if (sort == 1) out.sort(Comparator.comparingInt(g -> g.days));
        else if (sort == 2) out.sort(Comparator.comparingInt((Goods g) -> g.sales).reversed());
        else out.sort(Comparator.comparingInt((Goods g) -> g.stock > 0 ? 0 : 1).thenComparing(g -> -g.sales));
        return out;
    }

    /** The filters of a search: the categories, brands and services of the goods found without the filters. */
    JsonObject filters(JsonObject p, List<Goods> found, int page, int size) {
        List<Goods> all = base(Json.str(p, "keyword"), Json.str(p, "categoryId"), Json.str(p, "brandId"));
        Map<String, List<String>> sel = selections(p);
        Map<String, String> cats = new LinkedHashMap<>(), brandItems = new LinkedHashMap<>(), services = new LinkedHashMap<>();
        for (Goods g : all) {
            cats.put(String.valueOf(g.cat), categoryName(g.cat));
            brandItems.put(String.valueOf(g.brand), brandName(g.brand));
        }
        for (JsonElement s : Json.list(data, "services")) {
            String id = Json.str(s.getAsJsonObject(), "id");
            if (all.stream().anyMatch(g -> g.tags.contains(id))) services.put(id, Json.str(s.getAsJsonObject(), "name"));
        }
        List<JsonObject> items = new ArrayList<>();
        items.add(filterItem("2", "分类", cats, sel));
        items.add(filterItem("3", "品牌", brandItems, sel));
        if (!services.isEmpty()) items.add(filterItem("4", "服务", services, sel));
        return Json.o("filterItemList", items, "skuList", page(found, page, size), "hasNextPage", page * size < found.size());
    }

    private static JsonObject filterItem(String id, String name, Map<String, String> values, Map<String, List<String>> sel) {
        List<JsonObject> sub = new ArrayList<>();
        values.forEach((k, v) -> sub.add(Json.o("id", k, "name", v)));
        return Json.o("id", id, "type", 1, "name", name, "itemList", sub, "multipled", true,
                "selectedIdList", sel.getOrDefault(id, new ArrayList<>()));
    }

    static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    List<JsonObject> page(List<Goods> all, int page, int size) {
        return slice(all, page, size).stream().map(this::sku).collect(Collectors.toList());
    }

    static String img(String kind, String id) {
        return "img/" + kind + "/" + id + ".png";
    }

    /** The goods as the search lists show them (common.bean.SKU). Paths under img/ are made absolute when answered. */
    JsonObject sku(Goods g) {
        return Json.o("skuNo", g.sku, "skuName", g.name, "skuImg", img("goods", g.sku), "picUrl", img("goods", g.sku),
                "tmStock", g.stock, "tmPrice", BackendServer.money(g.price), "jxPrice", BackendServer.money(g.price),
                "jxMarketPrice", BackendServer.money(g.market), "modelSpecShow", g.model, "modelSpecShowChineseName", "型号",
                "modelOrSpecName", "型号", "modelOrSpecValue", g.model, "deliverTotalDays", String.valueOf(g.days),
                "isSeven", g.flag("isSeven"), "isContract", g.flag("isContract"), "isTeachLearn", g.flag("isTeachLearn"),
                "isLightningChange", g.flag("isLightningChange"), "isNew", g.flag("new"), "isHot", g.flag("hot"),
                "couponTag", false, "giftFlag", 0, "skuLabelList", labels(g), "pageText", g.days + "天内");
    }

    List<String> labels(Goods g) {
        List<String> out = new ArrayList<>();
        for (JsonElement s : Json.list(data, "services")) {
            if (g.tags.contains(Json.str(s.getAsJsonObject(), "id"))) out.add(Json.str(s.getAsJsonObject(), "name"));
        }
        return out;
    }

    /** The goods as cart, favourites and often-bought lists show them (net.response.Goods). */
    JsonObject line(Goods g, int lineId, int count, boolean checked, boolean priceAuth) {
        return Json.o("carMxId", lineId, "goodsCount", count, "lastGoodsCount", g.stock, "inOnSale", 1,
                "picUrl", img("goods", g.sku), "skuName", g.name, "skuNo", g.sku, "specs", g.model, "specsShowName", "型号",
                "status", checked ? 1 : 0, "marketPrice", BackendServer.money(g.market), "priceAuth", priceAuth ? 1 : 0,
                "salePrice", BackendServer.money(g.price), "isContract", g.tags.contains("isContract"), "hasSkuTag", true,
                "isSeven", g.flag("isSeven"), "minOrderInt", 1, "baseUnitName", g.unit, "isTeachLearn", g.flag("isTeachLearn"),
                "isLightningChange", g.flag("isLightningChange"), "deliveryDaysType", 1, "deliveryDays", g.days + "天",
                "pageText", g.days + "天内", "isHave", g.stock > 0 ? 1 : 0, "invalidateFlag", g.stock >= count ? 0 : 1,
                "invalidationMsg", g.stock >= count ? null : "库存不足（剩余" + g.stock + g.unit + "）");
    }
}
