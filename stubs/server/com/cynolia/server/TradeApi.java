// Part of the stand-in for the app's backend (see BackendServer): what a signed-in user buys and keeps, in memory per
// user: cart, buy-now, orders (submit, list, detail, cancel, delete, buy again, logistics, payment, invoices,
// contracts, outbound), coupons (centre, collect, mine), addresses, after-sale applications, favourites, often-bought
// goods, sign-in points and their exchange; and the documents (PDF) it serves under files/.
// Orders move on by themselves, one step every server.orderStepSeconds (default 120): review, awaiting payment, paid,
// shipped (three steps), completed; after-sale applications likewise: review, processing, done.
package com.cynolia.server;

import com.cynolia.server.Accounts.Held;
import com.cynolia.server.Accounts.Line;
import com.cynolia.server.Accounts.User;
import com.cynolia.server.BackendServer.Fail;
import com.cynolia.server.BackendServer.Req;
import com.cynolia.server.Catalogue.Goods;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static com.cynolia.server.BackendServer.money;
import static com.cynolia.server.BackendServer.time;
import static com.cynolia.server.Catalogue.img;
import static com.cynolia.server.Json.a;
import static com.cynolia.server.Json.o;

/**
 * Serves these requests by mapping each path to a handler in register, which reads the signed-in
 * User from the request and changes that user's cart, orders, coupons, addresses and after-sale
 * lists in place. Order and after-sale status are not stored: status and afterSaleView work them
 * out from the time passed since "_at" in STEP units, with marker keys such as "_cancelled",
 * "_received", "_points", "_signed" and "_revoked" taking precedence. view and afterSaleView copy
 * every key not starting with an underscore and add the derived fields. Placing an order lowers
 * goods stock and cancelling it restores that stock, and document builds small PDFs from the same
 * order data.
 */
final class TradeApi {
    private static final long DAY = 24 * 3600_000L;
    // read as each server starts (not once per class), so that a test can start one with short steps
    private final long STEP = Long.getLong("server.orderStepSeconds", 120) * 1000;
    /** The invoice after-sale types: the ids for which the app opens ApplyInvoiceActivity. */
    private static final int INVOICE_MODIFY = 542, INVOICE_REISSUE = 1135;
    /** The receipt types of app/address/invoince/type, by type 1..3. */
    private static final List<JsonObject> RECEIPT_TYPES = List.of(o("type", 1, "desc", "电子普通发票"), o("type", 2, "desc", "纸质普通发票"),
            o("type", 3, "desc", "增值税专用发票"));
    private static final String[] AFTER_SALE_REASONS = {"商品质量问题", "发错货", "少发漏发", "不想要了", "发票信息有误"};

    private final BackendServer s;
    private final Catalogue c;

    private static final class Item {
        final Goods g;
        final int count;

        Item(Goods g, int count) {
            this.g = g;
            this.count = count;
        }
    }

    private TradeApi(BackendServer s) {
        this.s = s;
        this.c = s.catalogue;
    }

    static TradeApi of(BackendServer s) {
        return new TradeApi(s);
    }

    static void register(BackendServer s) {
        TradeApi t = new TradeApi(s);
        Catalogue c = s.catalogue;
        // cart
        s.route("app/goodsCar/getGoodCarCount", r -> o("totalCount", r.user == null ? 0 : r.user.cart.size()));
        s.route("app/goodsCar/addGoodsIntoCar", r -> {
            t.addToCart(r.user(), c.goods(r.s("skuNo")), r.n("count", 1));
            return null;
        });
        s.route("app/goodsCar/list", r -> {
            User u = r.user();
            boolean commit = r.n("isCommit", 2) == 1;
            List<Line> lines = u.cart.values().stream().filter(l -> !commit || u.preCommit.contains(l.id)).collect(Collectors.toList());
            return t.cartData(u, lines, r.s("couponCode"));
        });
        s.route("app/goodsCar/updateGoodsDefault", r -> {
            User u = r.user();
            int status = r.n("status", 1);
            if (status >= 2) u.cart.values().forEach(l -> l.checked = status == 3);
            else t.line(u, r.n("carMxId", 0)).checked = status == 1;
            return null;
        });
        s.route("app/goodsCar/updateGoodsCount", r -> {
            Line l = t.line(r.user(), r.n("carMxId", 0));
            int count = r.n("count", 0);
            Goods g = c.goods(l.sku);
            if (count < 1) throw new Fail("GOODS_NUM_ERROR", "商品数量至少为1");
            if (count > g.stock) throw new Fail("GOODS_HAVE_NOT_STOCK", "库存不足，最多可购买" + g.stock + g.unit);
            l.count = count;
            return o("isHaveGiftActivity", 0, "giftGoodsList", a(), "giftGoodsActivityList", a());
        });
        s.route("app/goodsCar/deleteGoodsCarMx", r -> {
            User u = r.user();
            for (JsonElement id : Json.list(r.body, "carMxIdList")) {
                u.cart.remove(id.getAsInt());
                u.preCommit.remove(id.getAsInt());
            }
            return null;
        });
        s.route("app/goodsCar/goodsCarCouponList", r -> {
            User u = r.user();
            List<Goods> goods = u.cart.values().stream().map(l -> c.goods(l.sku)).collect(Collectors.toList());
            return t.couponLists(u, goods);
        });
        s.route("app/goodsCar/addPreCommit", r -> {
            User u = r.user();
            List<Line> lines = new ArrayList<>();
            for (JsonElement id : Json.list(r.body, "carMxIdList")) if (u.cart.containsKey(id.getAsInt())) lines.add(u.cart.get(id.getAsInt()));
            if (lines.isEmpty()) throw new Fail("shopping_car_is_empty", "购物车中没有可结算的商品");
            for (Line l : lines) {
                Goods g = c.goods(l.sku);
                if (l.count > g.stock) throw new Fail("GOODS_HAVE_NOT_STOCK", g.name + " 库存不足");
            }
            u.preCommit.clear();
            lines.forEach(l -> u.preCommit.add(l.id));
            return null;
        });
        s.route("app/goodsCar/shareGoodsCar", r -> {
            String id = r.s("carId");
            // a shared cart by its id; without one (ShareCartActivity), the user's own cart to share from
            User owner = id == null ? r.user() : id.matches("u?\\d+") ? s.accounts.byId(Integer.parseInt(id.replace("u", ""))) : null;
            if (owner == null || owner.cart.isEmpty()) throw new Fail("shopping_car_is_empty", "分享的购物车是空的");
            return t.cartData(owner, new ArrayList<>(owner.cart.values()), "-1");
        });
        s.route("app/goodsCar/batchAddGoodsToCar", r -> {
            User u = r.user();
            for (Item i : t.items(t.order(u, r.s("orderNo")))) if (i.g.stock > 0) t.addToCart(u, i.g, Math.min(i.count, i.g.stock));
            return null;
        });
        s.route("app/order/checkOrderGoods", r -> o("invalidSkuList", t.items(t.order(r.user(), r.s("orderNo"))).stream()
                .filter(i -> i.g.stock < 1).map(i -> o("skuId", i.g.sku.substring(1), "skuNo", i.g.sku, "skuName", i.g.name,
                        "imgUrl", img("goods", i.g.sku))).collect(Collectors.toList())));
        // buy now
        s.route("app/goodsBn/authCheck", r -> {
            User u = r.user();
            if (!s.accounts.certified(u)) throw new Fail("GOODS_BN_ERROR_NO_AUTH", "完成企业认证后才能购买");
            for (Item i : t.itemList(r.body, "goodsBnSkuCheckDataList")) {
                if (i.count > i.g.stock) throw new Fail("GOODS_HAVE_NOT_STOCK", i.g.name + " 库存不足");
            }
            return o();
        });
        s.route("app/goodsBn/detail", r -> {
            User u = r.user();
            List<Line> lines = new ArrayList<>();
            for (Item i : t.itemList(r.body, "goodsBnSkuDataList")) lines.add(new Line(0, i.g.sku, i.count));
            return t.cartData(u, lines, r.s("couponCode"));
        });
        s.route("app/goodsBn/getCouponListBySkuNoList", r -> t.orderCouponLists(r.user(), t.itemList(r.body, "goodsBnCouponDetailDataList")));
        s.route("app/goodsBn/saveOrderV2", r -> {
            User u = r.user();
            if (!s.accounts.certified(u)) throw new Fail("GOODS_BN_ERROR_NO_AUTH", "完成企业认证后才能购买");
            List<Item> items = t.itemList(r.body, "skuList");
            for (JsonElement e : Json.list(r.body, "skuList")) t.checkPrice(e.getAsJsonObject());
            for (Item i : items) if (i.count > 999) throw new Fail("GOODS_BN_SUBMIT_ERROR_LIMIT", "单次最多购买999件");
            return t.place(r, u, items, true);
        });
        // orders
        s.route("app/order/saveOrderV2", r -> {
            User u = r.user();
            List<Line> lines = new ArrayList<>();
            for (JsonElement id : Json.list(r.body, "placeNo")) {
                Line l = u.cart.get(id.getAsInt());
                if (l == null) throw new Fail("GOODS_ON_SALE", "订单中有失效商品，请重新选择商品再试");
                lines.add(l);
            }
            if (lines.isEmpty()) throw new Fail("shopping_car_is_empty", "购物车中没有可结算的商品");
            for (JsonElement e : Json.list(r.body, "skuPriceList")) t.checkPrice(e.getAsJsonObject());
            JsonObject order = t.place(r, u, lines.stream().map(l -> new Item(c.goods(l.sku), l.count)).collect(Collectors.toList()), false);
            lines.forEach(l -> {
                u.cart.remove(l.id);
                u.preCommit.remove(l.id);
            });
            return order;
        });
        s.route("app/order/selectOrderList", r -> t.orderList(r, false));
        s.route("/app/points/orderList", r -> t.orderList(r, true));
        s.route("app/order/selectOrderDetailV2", r -> t.view(r.user(), t.order(r.user(), r.s("orderNo"))));
        s.route("app/order/cancelList", r -> {
            List<JsonObject> out = new ArrayList<>();
            List<String> reasons = Json.strings(c.data, "cancelReasons");
            for (int i = 0; i < reasons.size(); i++) out.add(o("id", i + 1, "content", reasons.get(i), "isDel", "0"));
            return out;
        });
        s.route("app/order/cancelOrder", r -> {
            User u = r.user();
            JsonObject order = t.order(u, r.s("orderNo"));
            int status = t.status(order);
            if (status == 6) throw new Fail("ORDER_CANCELED", "订单已取消");
            if (status >= 4) throw new Fail("ORDER_CANNOT_CANCEL", "订单已发货，不能取消");
            order.addProperty("_cancelled", System.currentTimeMillis());
            order.addProperty("cancelReason", r.s("cancelReason"));
            for (Item i : t.items(order)) i.g.stock += i.count;
            if (order.has("_coupon")) u.coupons.get(order.get("_coupon").getAsInt()).used = false;
            if (order.has("_points")) u.points += order.get("_points").getAsInt();
            s.accounts.message(u, 2, "订单已取消", "订单 " + Json.str(order, "orderNo") + " 已取消。", 0, Json.str(order, "orderNo"));
            return null;
        });
        s.route("app/order/deleteOrder", r -> {
            User u = r.user();
            JsonObject order = t.order(u, r.s("orderNo"));
            if (t.status(order) < 5) throw new Fail("ORDER_CANNOT_DELETE", "只能删除已完成或已取消的订单");
            u.points += t.earned(order);
            u.orders.remove(order);
            return null;
        });
        s.route("app/order/confirmOrder", r -> {
            JsonObject order = t.order(r.user(), r.s("orderNo"));
            if (t.status(order) != 4) throw new Fail("ORDER_CANNOT_CONFIRM", "订单未发货");
            order.addProperty("_received", System.currentTimeMillis());
            return null;
        });
        s.route("app/order/make", r -> {
            JsonObject v = t.view(r.user(), t.order(r.user(), r.s("orderNo")));
            return o("money", v.get("totalMoney"), "oweAmount", v.get("oweAmount"), "paidAmount", v.get("paidAmount"),
                    "creditPaidAmount", "0.00", "realPaidAmount", v.get("realPaidAmount"));
        });
        s.route("app/logistics/getLogisticsList", r -> {
            JsonObject order = t.order(r.user(), r.s("orderNo"));
            List<JsonObject> steps = t.logistics(order);
            if (steps.isEmpty()) throw new Fail("noLogistics", "订单暂无物流信息");
            String no = Json.str(order, "orderNo");
            return a(o("accountId", String.valueOf(r.user.id), "orderNo", no, "logisticsNo", "SF" + no.substring(2),
                    "logisticsType", 1, "logisticsCode", "SF", "logisticsName", "顺丰速运", "state", t.status(order) == 5 ? "3" : "0",
                    "addTime", steps.get(steps.size() - 1).get("time"),
                    "logisticsList", steps.stream().map(x -> o("time", x.get("time"), "ftime", x.get("time"), "context", x.get("content")))
                            .collect(Collectors.toList()),
                    "goodsList", t.items(order).stream().map(i -> o("logisticsNo", "SF" + no.substring(2), "skuNo", i.g.sku,
                            "image", img("goods", i.g.sku), "goodsNum", String.valueOf(i.count), "goodsModel", "型号",
                            "specs", i.g.model, "goodsName", i.g.name)).collect(Collectors.toList())));
        });
        s.route("/app/order/getLogisticDays", r -> {
            int days = 1;
            for (String sku : Json.strings(r.body, "skuNoList")) if (c.bySku.containsKey(sku)) days = Math.max(days, c.bySku.get(sku).days);
            days = logisticDays(days, r.n("cityId"));
            return o("logisticDays", days, "pageText", "预计" + days + "天内送达", "orderLogisticDaysExplain", "自付款后" + days + "天内发货送达");
        });
        s.route("app/address/invoince/type", r -> a(RECEIPT_TYPES));
        s.route("app/online/lookInvoice", r -> {
            JsonObject order = t.order(r.user(), r.s("orderNo"));
            return o("invoiceList", t.invoices(order));
        });
        s.route("app/online/sendInvoice", r -> t.mail(r, "invoice"));
        s.route("app/online/sendContract", r -> t.mail(r, "contract"));
        s.route("/app/online/isHaveOnline", r -> o("isHavaOnline", t.status(t.order(r.user(), r.s("orderNo"))) == 6 ? 0 : 1));
        s.route("/app/online/getContractLink", r -> {
            JsonObject order = t.order(r.user(), r.s("orderNo"));
            order.addProperty("_signed", System.currentTimeMillis());
            return o("contractLink", "h5/contract/sign.html?orderNo=" + Json.str(order, "orderNo"));
        });
        s.route("/app/online/dialogSign", r -> {
            JsonObject order = t.order(r.user(), r.s("orderNo"));
            return o("haveRecord", order.has("_signed") ? 1 : 0, "username", r.user.company);
        });
        s.route("app/online/authority", r -> {
            if (t.status(t.order(r.user(), r.s("orderNo"))) == 6) throw new Fail("ORDER_CANCELED", "订单已取消");
            return null;
        });
        s.route("app/online/commitContract", r -> {
            JsonObject order = t.order(r.user(), r.s("orderNo"));
            List<String> files = Json.strings(r.body, "contractFileList");
            if (files.isEmpty()) throw new Fail("CONTRACT_EMPTY", "请上传合同");
            order.add("_contract", a(files));
            order.addProperty("_signed", System.currentTimeMillis());
            return null;
        });
        s.route("/app/online/lookContract", r -> {
            JsonObject order = t.order(r.user(), r.s("orderNo"));
            String no = Json.str(order, "orderNo");
            List<JsonObject> list = new ArrayList<>();
            list.add(o("contractName", "购销合同 " + no, "contractUrl", "files/contract/" + no + ".pdf",
                    "downloadUrl", "files/contract/" + no + ".pdf", "contractType", "pdf"));
            for (String f : Json.strings(order, "_contract")) {
                list.add(o("contractName", "已上传合同", "contractUrl", f, "downloadUrl", f, "contractType", "img"));
            }
            return o("contractStatus", order.has("_signed") ? 1 : 0, "contractList", list);
        });
        s.route("app/online/downloadContract", r -> {
            String no = Json.str(t.order(r.user(), r.s("orderNo")), "orderNo");
            return o("contractDownloadUrl", "files/contract/" + no + ".pdf", "contractFile", no + ".pdf");
        });
        s.route("/app/order/getOutbound", r -> {
            JsonObject order = t.order(r.user(), r.s("orderNo"));
            int status = t.status(order);
            if (status < 4 || status == 6) throw new Fail("OUTBOUND_NOT_EXIST", "订单尚未出库");
            String no = Json.str(order, "orderNo"), name = "outbound-" + no + (r.n("hasPrice", 1) == 1 ? "" : "-np") + ".pdf";
            int size = document(s, "outbound/" + name).length;
            return o("fileUrl", "files/outbound/" + name, "fileName", name, "fileSize", (size + 1023) / 1024 + "KB",
                    "fileSuffix", "pdf", "fileSizeByte", size);
        });
        s.route("/app/user/getOrderInvoice", r -> {
            User u = r.user();
            long done = u.orders.stream().filter(x -> !x.has("_points") && t.status(x) == 5).count();
            return o("canApplyNum", (int) done, "firstPictureUrl", u.orders.isEmpty() ? null : Json.str(t.view(u, u.orders.get(0)), "goodsPic"),
                    "afterSaleInfo", o("createNum", (int) u.afterSales.stream().filter(x -> invoiceType(x.get("afterSalesTypeId").getAsInt())).count(),
                            "modifyNum", 0, "resetNum", 0, "invoiceNum", (int) done));
        });
        // coupons
        s.route("app/coupon/queryCouponCenter", r -> o("couponRule", "每张优惠券每人限领一张，领取后在有效期内下单使用。",
                "couponList", Json.list(c.data, "coupons").stream().map(e -> t.centreItem(r.user, e.getAsJsonObject()))
                        .collect(Collectors.toList())));
        s.route("app/coupon/collectCoupons", r -> {
            t.collect(r.user(), r.n("couponId", 0));
            return null;
        });
        s.route("app/coupon/myCoupon", r -> {
            User u = r.user();
            int want = r.n("couponStatus", 1);
            int[] counts = new int[4];
            List<JsonObject> list = new ArrayList<>();
            for (Held h : u.coupons.values()) {
                int st = t.heldStatus(h);
                counts[st]++;
                if (st == want) list.add(t.couponItem(t.template(h.couponId), st, h));
            }
            return o("couponList", list, "couponRule", "优惠券仅限本账号使用，过期作废。",
                    "couponNum", o("avaliableCouponNum", counts[1], "usedCouponNum", counts[2], "expiredCouponNum", counts[3]));
        });
        // addresses
        s.route("app/address/queryAddressList", r -> r.user().addresses);
        s.route("app/address/queryAddressInfo", r -> t.address(r.user(), r.n("addressId", 0)));
        s.route("app/address/insertAddress", t::saveAddress);
        s.route("app/address/deleteAddressInfo", r -> {
            User u = r.user();
            JsonObject addr = t.address(u, r.n("addressId", 0));
            u.addresses.remove(addr);
            if (Json.num(addr, "isDefAddress", 0) == 1 && !u.addresses.isEmpty()) u.addresses.get(0).addProperty("isDefAddress", 1);
            return null;
        });
        s.route("app/address/queryDefaultAddress", r -> r.user().addresses.stream().filter(x -> Json.num(x, "isDefAddress", 0) == 1)
                .findFirst().orElse(r.user.addresses.isEmpty() ? null : r.user.addresses.get(0)));
        s.route("app/address/queryDefaultInvoinceAddress", r -> t.withReceiptType(r.user(), r.user.addresses.stream().filter(x -> Json.num(x, "isDefTicket", 0) == 1)
                .findFirst().orElse(r.user.addresses.stream().filter(x -> Json.num(x, "isDefAddress", 0) == 1).findFirst().orElse(null))));
        s.route("/app/address/intelligence/filling", r -> t.parseAddress(r.s("pasteAddressStr")));
        // after-sale
        s.route("/app/afterSales/serviceType", r -> o("afterSalesServiceList", a(
                o("parentAfterSalesType", 1, "parentAfterSalesName", "退换货", "afterSalesTypeList", a(
                        o("afterSalesTypeId", 11, "afterSalesTypeName", "退货退款", "chooseType", "1"),
                        o("afterSalesTypeId", 12, "afterSalesTypeName", "换货", "chooseType", "1"))),
                o("parentAfterSalesType", 2, "parentAfterSalesName", "发票", "afterSalesTypeList", a(
                        o("afterSalesTypeId", INVOICE_MODIFY, "afterSalesTypeName", "发票修改", "chooseType", "2"),
                        o("afterSalesTypeId", INVOICE_REISSUE, "afterSalesTypeName", "发票重开", "chooseType", "2"))),
                o("parentAfterSalesType", 3, "parentAfterSalesName", "理赔", "afterSalesTypeList", a(
                        o("afterSalesTypeId", 31, "afterSalesTypeName", "理赔", "chooseType", "1"))))));
        s.route("/app/afterSales/checkChoose", r -> {
            t.checkAfterSale(r.user(), t.order(r.user(), r.s("orderNo")), r.n("afterSalesTypeId", 11));
            return null;
        });
        s.route("/app/afterSales/selectSkuAndInvoiceForm", t::afterSaleForm);
        s.route("/app/claimSettlement/selectSkuAndInvoiceForm", t::afterSaleForm);
        s.route("/app/afterSales/orderSubmit", t::afterSaleSubmit);
        s.route("/app/claimSettlement/orderSubmit", t::afterSaleSubmit);
        s.route("/app/afterSales/orderInfoList", r -> r.user().afterSales.stream()
                .filter(x -> r.s("orderNo") == null || r.s("orderNo").equals(Json.str(x, "orderNo")))
                .map(t::afterSaleView).collect(Collectors.toList()));
        s.route("/app/afterSales/orderInfoStatus", r -> t.afterSaleView(t.afterSale(r.user(), r.s("shOrderNo"))));
        s.route("/app/afterSales/orderCancel", r -> {
            User u = r.user();
            JsonObject sh = t.afterSale(u, r.s("shOrderNo"));
            if (Json.num(t.afterSaleView(sh), "applyStatus", 0) == 3 || sh.has("_revoked")) {
                throw new Fail("AFTER_SALE_CANNOT_CANCEL", "售后单已完成或已撤销");
            }
            sh.addProperty("_revoked", System.currentTimeMillis());
            s.accounts.message(u, 7, "售后已撤销", "售后单 " + Json.str(sh, "shOrderNo") + " 已撤销。", 0,
                    "2," + Json.str(sh, "shOrderNo") + "," + Json.str(sh, "orderNo"));
            return true;
        });
        // favourites and often bought
        s.route("/app/collectGoods/queryThreeCategory", r -> o("categoryList", r.user().favourites.stream()
                .map(sku -> c.goods(sku).cat).distinct().map(id -> o("categoryId", id, "categoryName", c.categoryName(id)))
                .collect(Collectors.toList())));
        s.route("/app/collectGoods/goodsList", r -> {
            User u = r.user();
            Integer cat = r.n("categoryId");
            List<Goods> goods = new ArrayList<>();
            for (String sku : u.favourites) goods.add(0, c.goods(sku));
            goods.removeIf(g -> (cat != null && cat != 0 && !c.inCategory(g, cat)) || (r.n("isSeven", 0) == 1 && g.flag("isSeven") == 0)
                    || (r.n("isTeachLearn", 0) == 1 && g.flag("isTeachLearn") == 0)
                    || (r.n("isLightningChange", 0) == 1 && g.flag("isLightningChange") == 0));
            int size = r.n("pageSize", 10);
            return o("pages", (goods.size() + size - 1) / size, "goodsList", Catalogue.slice(goods, r.n("pageNo", 1), size).stream()
                    .map(g -> c.line(g, 0, 1, false, s.accounts.certified(u))).collect(Collectors.toList()));
        });
        s.route("/app/collectGoods/isCancelCollect", r -> {
            User u = r.user();
            for (String sku : Json.strings(r.body, "skuNoList")) {
                if (r.n("type", 0) == 1) u.favourites.add(c.goods(sku).sku);
                else u.favourites.remove(sku);
            }
            return null;
        });
        s.route("/app/oftenBuyGoods/queryGoodList", r -> {
            User u = r.user();
            Map<String, Integer> bought = new LinkedHashMap<>();
            for (JsonObject order : u.orders) for (Item i : t.items(order)) bought.merge(i.g.sku, i.count, Integer::sum);
            List<Goods> goods = bought.entrySet().stream().sorted((x, y) -> y.getValue() - x.getValue())
                    .map(e -> c.goods(e.getKey())).collect(Collectors.toList());
            int size = r.n("pageSize", 10);
            return o("pages", (goods.size() + size - 1) / size, "shoppingCartCount", u.cart.size(),
                    "goodsList", Catalogue.slice(goods, r.n("pageNo", 1), size).stream().map(g -> {
                        JsonObject line = c.line(g, 0, 1, false, s.accounts.certified(u));
                        line.addProperty("numberOfPurchased", String.valueOf(bought.get(g.sku)));
                        return line;
                    }).collect(Collectors.toList()));
        });
        // sign-in points and their exchange
        s.route("/app/point/signPage", t::signIn);
        s.route("/apibus/m/jfOrder/confirmJfOrder", r -> {
            Goods g = t.pointsGoods(r.s("goodsNo"));
            return o("goodsPic", a(img("goods", g.sku)), "goodsTitle", g.name, "goodsDetail", o("descript", g.name),
                    "marketPrice", money(g.market), "goodsPoint", String.valueOf(t.points(g)), "goodsCount", 1,
                    "lastGoodsCount", g.stock, "exchangeMaxNum", 5, "stockNum", g.stock, "goodsStatus", "1");
        });
        s.route("/apibus/m/jfOrder/addOrder", t::exchange);
    }

    // ------------------------------------------------------------------ cart

    private void addToCart(User u, Goods g, int count) {
        if (count < 1) throw new Fail("GOODS_NUM_ERROR", "商品数量至少为1");
        Line line = u.cart.values().stream().filter(l -> l.sku.equals(g.sku)).findFirst().orElse(null);
        int total = count + (line == null ? 0 : line.count);
        if (total > g.stock) throw new Fail("GOODS_HAVE_NOT_STOCK", "库存不足，最多可购买" + g.stock + g.unit);
        if (line == null && u.cart.size() >= 100) throw new Fail("FAIL_GOODSCAR_COUNT", "购物车最多放100种商品");
        if (line == null) {
            line = new Line(BackendServer.nextId(), g.sku, 0);
            u.cart.put(line.id, line);
        }
        line.count = total;
    }

    private Line line(User u, int id) {
        Line l = u.cart.get(id);
        if (l == null) throw new Fail("GOODS_ON_SALE", "购物车中没有该商品");
        return l;
    }

    private List<Item> itemList(JsonObject body, String key) {
        List<Item> out = new ArrayList<>();
        for (JsonElement e : Json.list(body, key)) {
            out.add(new Item(c.goods(Json.str(e.getAsJsonObject(), "skuNo")), Math.max(1, Json.num(e.getAsJsonObject(), "goodsCount", 1))));
        }
        return out;
    }

    private void checkPrice(JsonObject skuPrice) {
        Goods g = c.goods(Json.str(skuPrice, "skuNo"));
        String price = Json.str(skuPrice, "price");
        if (price != null && new BigDecimal(price).compareTo(g.price) != 0) throw new Fail("PRICE_UPDATE", "订单中有商品价格更新，请重新提交");
    }

    /** CartData of lines: the checked ones make the goods total (totalPrice) and, less the chosen (or best) coupon, the order total (totalCouponedAmount). */
    private JsonObject cartData(User u, List<Line> lines, String couponCode) {
        boolean auth = s.accounts.certified(u);
        List<Item> checked = new ArrayList<>();
        List<JsonObject> goods = new ArrayList<>();
        for (Line l : lines) {
            Goods g = c.goods(l.sku);
            goods.add(c.line(g, l.id, l.count, l.checked, auth));
            if (l.checked) checked.add(new Item(g, l.count));
        }
        BigDecimal total = sum(checked);
        Held coupon = "-1".equals(couponCode) ? null : pick(u, checked, couponCode);
        BigDecimal off = coupon == null ? BigDecimal.ZERO : new BigDecimal(Json.str(template(coupon.couponId), "amount"));
        String hint = coupon != null ? "已使用优惠券，立减" + money(off) + "元" : nextCouponHint(u, checked);
        return o("aduitPriceMode", false, "checkedCategoryCount", checked.size(),
                "checkedTotalCount", checked.stream().mapToInt(i -> i.count).sum(), "goodsList", goods,
                "totalPrice", money(total), "isShowWin", 0, "hasAuthSeeMPrice", 1, "couponMessage", hint,
                "couponPrice", money(off), "couponCode", coupon == null ? null : "C" + coupon.couponId,
                "totalCouponedAmount", money(total.subtract(off)), "isFirst", u.orders.isEmpty() ? 1 : 0);
    }

    private static BigDecimal sum(List<Item> items) {
        BigDecimal t = BigDecimal.ZERO;
        for (Item i : items) t = t.add(i.g.price.multiply(BigDecimal.valueOf(i.count)));
        return t;
    }

    // ------------------------------------------------------------------ coupons

    JsonObject template(int id) {
        return Json.list(c.data, "coupons").stream().map(JsonElement::getAsJsonObject).filter(x -> Json.num(x, "id") == id)
                .findFirst().orElse(null);
    }

    boolean applies(JsonObject t, Goods g) {
        Integer brand = Json.num(t, "brand"), cat = Json.num(t, "cat");
        return (brand == null || g.brand == brand) && (cat == null || c.inCategory(g, cat));
    }

    /** The amount of the items the coupon applies to. */
    private BigDecimal base(JsonObject t, List<Item> items) {
        return sum(items.stream().filter(i -> applies(t, i.g)).collect(Collectors.toList()));
    }

    /** 1 usable, 2 used, 3 expired. */
    private int heldStatus(Held h) {
        if (h.used) return 2;
        return System.currentTimeMillis() > h.at + Json.num(template(h.couponId), "days") * DAY ? 3 : 1;
    }

    private int issued(int id) {
        return (int) s.accounts.all().stream().filter(u -> u.coupons.containsKey(id)).count();
    }

    /** The coupon with the code, or the best usable one for the items; a given code that doesn't fit fails. */
    private Held pick(User u, List<Item> items, String code) {
        Held best = null;
        BigDecimal bestOff = BigDecimal.ZERO;
        for (Held h : u.coupons.values()) {
            JsonObject t = template(h.couponId);
            boolean fits = heldStatus(h) == 1 && base(t, items).compareTo(new BigDecimal(Json.str(t, "min"))) >= 0;
            if (code != null && !code.isEmpty()) {
                if (code.equals("C" + h.couponId)) {
                    if (!fits) throw new Fail("COUPON_ERROR", "您选择的优惠券已失效，请重新选择");
                    return h;
                }
            } else if (fits && new BigDecimal(Json.str(t, "amount")).compareTo(bestOff) > 0) {
                best = h;
                bestOff = new BigDecimal(Json.str(t, "amount"));
            }
        }
        if (code != null && !code.isEmpty()) throw new Fail("COUPON_ERROR", "您选择的优惠券已失效，请重新选择");
        return best;
    }

    private String nextCouponHint(User u, List<Item> items) {
        for (Held h : u.coupons.values()) {
            JsonObject t = template(h.couponId);
            BigDecimal lack = new BigDecimal(Json.str(t, "min")).subtract(base(t, items));
            if (heldStatus(h) == 1 && base(t, items).signum() > 0 && lack.signum() > 0) {
                return "再买" + money(lack) + "元可用满" + Json.str(t, "min") + "减" + Json.str(t, "amount") + "优惠券";
            }
        }
        return "";
    }

    private JsonObject couponItem(JsonObject t, int status, Held h) {
        int id = Json.num(t, "id"), days = Json.num(t, "days");
        long end = h == null ? 0 : h.at + days * DAY;
        List<Goods> scope = c.goods.stream().filter(g -> applies(t, g)).collect(Collectors.toList());
        return o("couponId", id, "couponCode", "C" + id, "couponType", 1, "denomination", Json.str(t, "amount"),
                "useLimit", "满" + Json.str(t, "min") + "元可用", "limitType", t.has("brand") ? 2 : t.has("cat") ? 3 : 1,
                "couponDesc", Json.str(t, "desc"), "couponStatus", status, "useApp", 0, "selected", false,
                "useDate", h == null ? "领取后" + days + "天内有效" : BackendServer.date(h.at) + "至" + BackendServer.date(end),
                "useLabel", h != null && status == 1 && end - System.currentTimeMillis() < 3 * DAY ? 2 : 0,
                "isExpire", h != null && status == 3 ? 1 : 0,
                "skuNoList", scope.stream().limit(3).map(g -> o("skuNo", g.sku, "goodsName", g.name, "imageUrl", img("goods", g.sku),
                        "isMore", scope.size() > 3)).collect(Collectors.toList()));
    }

    /** A coupon of the centre for the user: 1 to collect, 2 collected (usable), 3 all gone. */
    private JsonObject centreItem(User u, JsonObject t) {
        int id = Json.num(t, "id");
        Held h = u == null ? null : u.coupons.get(id);
        int status = h != null && heldStatus(h) == 1 ? 2 : issued(id) >= Json.num(t, "total") ? 3 : 1;
        return couponItem(t, status, h);
    }

    /** The coupons of goods: the ones to collect (or all gone) and the collected usable ones. */
    static List<JsonObject> couponsFor(BackendServer s, User u, List<Goods> goods) {
        TradeApi t = new TradeApi(s);
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : Json.list(s.catalogue.data, "coupons")) {
            JsonObject tpl = e.getAsJsonObject();
            if (goods.stream().anyMatch(g -> t.applies(tpl, g))) {
                JsonObject item = t.centreItem(u, tpl);
                Held h = u == null ? null : u.coupons.get(Json.num(tpl, "id"));
                if (h == null || t.heldStatus(h) == 1) out.add(item);
            }
        }
        return out;
    }

    private JsonObject couponLists(User u, List<Goods> goods) {
        List<JsonObject> all = couponsFor(s, u, goods);
        return o("canReceiveCoupons", all.stream().filter(x -> x.get("couponStatus").getAsInt() == 1).collect(Collectors.toList()),
                "receivedCoupons", all.stream().filter(x -> x.get("couponStatus").getAsInt() == 2).collect(Collectors.toList()));
    }

    /**
     * The submit-order sheet (CouponSubmitDialog): the held coupons that the items can use (canReceiveCoupons, 可用优惠券) and
     * the other held ones (receivedCoupons, 不可用优惠券), with why not: 1 under the threshold, 3 no goods it applies to.
     */
    private JsonObject orderCouponLists(User u, List<Item> items) {
        List<JsonObject> usable = new ArrayList<>(), unusable = new ArrayList<>();
        for (Held h : u.coupons.values()) {
            if (heldStatus(h) != 1) continue;
            JsonObject t = template(h.couponId), item = couponItem(t, 1, h);
            item.addProperty("isExpire", item.get("useLabel").getAsInt() == 2 ? 1 : 0);
            BigDecimal base = base(t, items), lack = new BigDecimal(Json.str(t, "min")).subtract(base);
            if (base.signum() == 0) {
                item.addProperty("unAvailableCode", 3);
                item.addProperty("noUseContent", "所结算商品不在可用商品范围内");
            } else if (lack.signum() > 0) {
                item.addProperty("unAvailableCode", 1);
                item.addProperty("noUseContent", "还差" + money(lack) + "元可用");
            }
            (base.signum() > 0 && lack.signum() <= 0 ? usable : unusable).add(item);
        }
        return o("canReceiveCoupons", usable, "receivedCoupons", unusable);
    }

    private void collect(User u, int id) {
        JsonObject t = template(id);
        if (t == null) throw new Fail("loseEfficacy", "优惠券已失效");
        // coupons are for certified dealers (CouponCenterActivity's "noAuth")
        if (!s.accounts.certified(u)) throw new Fail("noAuth", "企业认证后即可领取优惠券");
        Held h = u.coupons.get(id);
        if (h != null) throw new Fail("upperLimit", "您已领取过该优惠券");
        if (issued(id) >= Json.num(t, "total")) throw new Fail("robbedLight", "优惠券已抢光");
        u.coupons.put(id, new Held(id, System.currentTimeMillis()));
        s.accounts.message(u, 4, "优惠券领取成功", "满" + Json.str(t, "min") + "减" + Json.str(t, "amount") + "优惠券已放入您的账户，"
                + Json.num(t, "days") + "天内有效。", 437, null);
    }

    // ------------------------------------------------------------------ orders

    private JsonObject place(Req r, User u, List<Item> items, boolean buyNow) {
        JsonObject address;
        Integer addressId = r.n("accountAddressId");
        JsonObject bean = Json.obj(r.body, "accountAddress");
        if (addressId == null && bean != null) addressId = Json.num(bean, "accountAddressId");
        if (addressId != null) {
            int id = addressId;
            address = u.addresses.stream().filter(x -> Json.num(x, "addressId") == id).findFirst().orElse(null);
            if (address == null) {
                throw new Fail(buyNow ? "GOODS_BN_SUBMIT_ADDRESS_ERROR" : "ADDR_NOT_EXIST", "收货地址不存在，请重新选择");
            }
        } else if (bean != null && bean.has("addressInfo")) {
            address = o("accountName", bean.get("accountName"), "phone", bean.get("phone"), "regionName", bean.get("regionName"),
                    "addressInfo", bean.get("addressInfo"));
        } else {
            throw new Fail("ADDRESS_IS_NULL", "请选择收货地址");
        }
        for (Item i : items) if (i.count > i.g.stock) throw new Fail("GOODS_HAVE_NOT_STOCK", i.g.name + " 库存不足");
        // a coupon is used only when the order says so (isCoupons 1) and names it
        String code = r.n("isCoupons", 0) == 1 ? r.s("couponCode") : null;
        Held coupon = code == null || code.isEmpty() || "-1".equals(code) ? null : pickOrFail(u, items, code, buyNow);
        BigDecimal goodsMoney = sum(items);
        BigDecimal off = coupon == null ? BigDecimal.ZERO : new BigDecimal(Json.str(template(coupon.couponId), "amount"));
        long now = System.currentTimeMillis();
        String no = "VD" + new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(now)) + BackendServer.nextId();
        JsonObject invoice = Json.obj(r.body, "accountInvoinceAddress");
        JsonObject order = o("orderNo", no, "addTime", time(now), "orderTime", time(now), "companyName", u.company,
                "couponMoney", money(off), "deliverMoney", "0.00", "salesMoney", money(goodsMoney),
                "totalMoney", money(goodsMoney.subtract(off)), "orderRemark", r.s("remarks"),
                "invoiceType", Json.num(r.body, "invoinceType", 1), "invoiceMessage", "发票抬头：" + u.company,
                "deliveryUserName", Json.str(address, "accountName"), "deliveryUserPhone", Json.str(address, "phone"),
                "deliveryUserAddress", (Json.str(address, "regionName") == null ? "" : Json.str(address, "regionName").replace(",", ""))
                        + Json.str(address, "addressInfo"),
                "invoiceUserName", invoice == null ? null : Json.str(invoice, "accountName"),
                "invoiceUserPhone", invoice == null ? null : Json.str(invoice, "phone"),
                "invoiceUserAddress", invoice == null ? null : Json.str(invoice, "addressInfo"),
                "orderLogisticDaysExplain", "自付款后" + r.n("logisticDays", 3) + "天内发货送达",
                "_at", now, "_items", items.stream().map(i -> o("sku", i.g.sku, "count", i.count, "price", money(i.g.price)))
                        .collect(Collectors.toList()));
        if (coupon != null) {
            coupon.used = true;
            order.addProperty("_coupon", coupon.couponId);
        }
        for (Item i : items) {
            i.g.stock -= i.count;
            i.g.sales += i.count;
        }
        u.orders.add(0, order);
        s.accounts.message(u, 2, "订单提交成功", "订单 " + no + " 已提交，商家审核后请按页面提示付款。", 0, no);
        return o("orderNo", no, "isShow", 0);
    }

    private Held pickOrFail(User u, List<Item> items, String code, boolean buyNow) {
        try {
            return pick(u, items, code);
        } catch (Fail f) {
            throw buyNow ? new Fail("GOODS_BN_SUBMIT_COUPON_ERROR", f.getMessage()) : f;
        }
    }

    JsonObject order(User u, String no) {
        return u.orders.stream().filter(x -> Json.str(x, "orderNo").equals(no)).findFirst()
                .orElseThrow(() -> new Fail("ORDER_NOT_EXIST", "订单不存在"));
    }

    private List<Item> items(JsonObject order) {
        List<Item> out = new ArrayList<>();
        for (JsonElement e : Json.list(order, "_items")) {
            out.add(new Item(c.goods(Json.str(e.getAsJsonObject(), "sku")), Json.num(e.getAsJsonObject(), "count")));
        }
        return out;
    }

    /** 0 review, 2 awaiting payment, 3 paid, 4 shipped, 5 completed, 6 cancelled: one step every STEP. */
    int status(JsonObject order) {
        if (order.has("_cancelled")) return 6;
        if (order.has("_received")) return 5;
        long steps = (System.currentTimeMillis() - order.get("_at").getAsLong()) / STEP;
        if (order.has("_points")) return steps < 1 ? 3 : steps < 3 ? 4 : 5;
        return steps < 1 ? 0 : steps < 2 ? 2 : steps < 3 ? 3 : steps < 6 ? 4 : 5;
    }

    /** The days that goods of {@code days} take to reach the city (a day more outside Jiangsu; none more when the city is not known). */
    static int logisticDays(int days, Integer city) {
        return days + (city != null && (city < 320000 || city >= 330000) ? 1 : 0);
    }

    /** When the order was paid, or "" while it is not. */
    String paidAt(JsonObject order) {
        int status = status(order);
        return status < 3 || status == 6 ? "" : time(order.get("_at").getAsLong() + 2 * STEP);
    }

    private List<JsonObject> logistics(JsonObject order) {
        int status = status(order);
        List<JsonObject> out = new ArrayList<>();
        if (status < 4 || status == 6) return out;
        long at = order.get("_at").getAsLong() + (order.has("_points") ? 1 : 3) * STEP;
        String to = Json.str(order, "deliveryUserAddress");
        out.add(o("time", time(at), "content", "您的订单已出库，快递已揽收", "state", "0", "logisticsContent", "已揽收"));
        if (System.currentTimeMillis() > at + STEP) out.add(o("time", time(at + STEP), "content", "快件运输中，发往 " + to, "state", "0"));
        if (status == 5) out.add(o("time", time(Math.max(at + 2 * STEP, order.has("_received") ? order.get("_received").getAsLong() : 0)),
                "content", "快件已签收", "state", "3"));
        java.util.Collections.reverse(out);
        return out;
    }

    private List<JsonObject> invoices(JsonObject order) {
        if (status(order) != 5 || order.has("_points")) return new ArrayList<>();
        String no = Json.str(order, "orderNo");
        // the order's receipt type 2 (纸质普通发票, app/address/invoince/type) is a paper invoice; the others electronic
        boolean paper = Json.num(order, "invoiceType", 1) == 2;
        return new ArrayList<>(List.of(o("invoiceNo", no.substring(2), "invoiceCode", "0320" + no.substring(2, 10),
                "invoiceType", paper ? 1 : 2, "invoicingType", paper ? "纸质发票" : "电子发票", "invoiceMoney", Json.str(order, "totalMoney"),
                "invoiceTime", time(order.get("_at").getAsLong() + 6 * STEP), "invoiceColorType", 2,
                "invoiceDetail", "files/invoice/" + no + ".pdf", "invoiceCancel", 0, "invoiceDownloadUrl", "files/invoice/" + no + ".pdf")));
    }

    /** The order as the app reads it (OrderDetailData), with its state now. */
    JsonObject view(User u, JsonObject order) {
        JsonObject v = new JsonObject();
        order.entrySet().forEach(e -> {
            if (!e.getKey().startsWith("_")) v.add(e.getKey(), e.getValue());
        });
        int status = status(order);
        String no = Json.str(order, "orderNo");
        List<JsonObject> goods = items(order).stream().map(i -> o("goodsSku", i.g.sku, "goodsName", i.g.name, "goodsNum", i.count,
                "goodsModel", "型号", "specs", i.g.model, "goodsUri", img("goods", i.g.sku), "orderNo", no,
                "salesMoney", money(i.g.price), "marketMoney", money(i.g.market), "isSeven", i.g.flag("isSeven"),
                "isContract", i.g.flag("isContract"), "isTeachLearn", i.g.flag("isTeachLearn"),
                "isLightningChange", i.g.flag("isLightningChange"), "serviceTags", c.labels(i.g))).collect(Collectors.toList());
        List<JsonObject> steps = logistics(order);
        boolean paid = status >= 3 && status != 6;
        v.addProperty("orderStatus", status);
        v.add("goodList", a(goods));
        v.add("goodsList", a(goods));
        v.addProperty("goodsPic", img("goods", Json.str(goods.get(0), "goodsSku")));
        // the order goes out in one parcel: its newest step
        v.add("logisticsList", steps.isEmpty() ? a() : a(o("logisticsNo", "SF" + no.substring(2), "logisticsContent", steps.get(0).get("content"),
                "content", steps.get(0).get("content"), "state", steps.get(0).get("state"), "time", steps.get(0).get("time"))));
        v.addProperty("logisticsContent", steps.isEmpty() ? "" : Json.str(steps.get(0), "content"));
        v.addProperty("paidAmount", paid ? Json.str(order, "totalMoney") : "0.00");
        v.addProperty("realPaidAmount", paid ? Json.str(order, "totalMoney") : "0.00");
        v.addProperty("creditPaidAmount", "0.00");
        v.addProperty("oweAmount", paid ? "0.00" : Json.str(order, "totalMoney"));
        v.addProperty("cancelFormStatus", status == 6 ? 1 : 2);
        v.addProperty("cancelDate", status == 2 ? "请于" + time(order.get("_at").getAsLong() + 3 * DAY) + "前完成付款" : null);
        v.addProperty("confirmContent", "商家已审核，请确认订单");
        v.addProperty("isLookInvoice", invoices(order).isEmpty() ? 0 : 1);
        v.addProperty("isSendInvoice", invoices(order).isEmpty() ? 0 : 1);
        v.addProperty("isSignContract", status != 6 && !order.has("_signed") && !order.has("_points") ? 1 : 0);
        v.addProperty("isLookContract", order.has("_signed") ? 1 : 0);
        v.addProperty("createShOrderFlag", (status == 4 || status == 5) && !order.has("_points"));
        v.addProperty("selectShOrderFlag", u.afterSales.stream().anyMatch(x -> no.equals(Json.str(x, "orderNo"))));
        v.addProperty("outboundFlag", status == 4 || status == 5);
        v.addProperty("isShowOutboundShadow", false);
        v.addProperty("aduitPriceMode", false);
        return v;
    }

    private Object orderList(Req r, boolean points) {
        User u = r.user();
        int want = r.n("status", -1);
        List<JsonObject> all = u.orders.stream().filter(x -> x.has("_points") == points).filter(x -> {
            int st = status(x);
            return want == -1 || st == want || (want == 2 && st == 7) || (want == 4 && st == 3);
        }).collect(Collectors.toList());
        int page = r.n("pageNo", 1), size = r.n("pageSize", 10);
        return o("orderList", Catalogue.slice(all, page, size).stream().map(x -> view(u, x)).collect(Collectors.toList()),
                "hasNextPage", page * size < all.size(), "total", String.valueOf(all.size()),
                "totalPoint", points ? String.valueOf(balance(u)) : null);
    }

    private Object mail(Req r, String what) {
        String mail = r.s("emailUrl");
        if (mail == null || !mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail("EMAIL_ERROR", "邮箱格式不正确");
        JsonObject order = order(r.user(), r.s("orderNo"));
        BackendServer.log("mail to " + mail + ": " + what + " of order " + Json.str(order, "orderNo") + " "
                + r.base + "files/" + what + "/" + Json.str(order, "orderNo") + ".pdf");
        return null;
    }

    // ------------------------------------------------------------------ addresses

    private JsonObject address(User u, int id) {
        return u.addresses.stream().filter(x -> Json.num(x, "addressId") == id).findFirst()
                .orElseThrow(() -> new Fail("ADDR_NOT_EXIST", "该地址已被删除"));
    }

    private String region(Integer id) {
        if (id == null) return null;
        for (JsonElement e : Json.list(c.data, "regions")) {
            if (e.getAsJsonArray().get(0).getAsInt() == id) return e.getAsJsonArray().get(2).getAsString();
        }
        return null;
    }

    private Object saveAddress(Req r) {
        User u = r.user();
        JsonObject b = r.body;
        String name = Json.str(b, "accountName"), phone = Json.str(b, "phone"), info = Json.str(b, "addressInfo");
        if (phone == null) phone = Json.str(b, "phoneNumber");
        if (name == null || name.trim().isEmpty()) throw new Fail("ADDRESS_NAME_ERROR", "请填写收货人");
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail("ADDRESS_PHONE_ERROR", "手机号格式不正确");
        if (info == null || info.trim().isEmpty()) throw new Fail("ADDRESS_INFO_ERROR", "请填写详细地址");
        String province = region(Json.num(b, "provinceCode")), city = region(Json.num(b, "cityCode")), district = region(Json.num(b, "districtCode"));
        if (province == null || city == null) throw new Fail("ADDRESS_REGION_ERROR", "请选择所在地区");
        JsonObject addr;
        if (Json.num(b, "flag", 1) == 2 || Json.num(b, "addressId") != null) {
            addr = address(u, Json.num(b, "addressId", 0));
        } else {
            if (u.addresses.size() >= 20) throw new Fail("ADDRESS_LIMIT", "最多保存20个地址");
            addr = o("addressId", BackendServer.nextId());
            u.addresses.add(addr);
        }
        boolean def = Json.num(b, "isDefAddress", 0) == 1 || u.addresses.size() == 1;
        boolean ticket = Json.num(b, "isDefTicket", 0) == 1;
        if (def) u.addresses.forEach(x -> x.addProperty("isDefAddress", 0));
        if (ticket) u.addresses.forEach(x -> x.addProperty("isDefTicket", 0));
        for (String k : new String[]{"accountName", "addressInfo", "label", "provinceCode", "cityCode", "districtCode"}) {
            if (b.has(k)) addr.add(k, b.get(k));
        }
        addr.addProperty("phone", phone);
        addr.addProperty("phoneNumber", phone);
        addr.addProperty("province", province);
        addr.addProperty("city", city);
        addr.addProperty("district", district);
        addr.addProperty("regionName", province + "," + city + (district == null ? "" : "," + district));
        addr.addProperty("isDefAddress", def ? 1 : 0);
        addr.addProperty("isDefTicket", ticket ? 1 : 0);
        if (b.has("invoinceType")) addr.add("invoinceType", b.get("invoinceType"));
        if (def) {
            u.addresses.remove(addr);
            u.addresses.add(0, addr);
        }
        return addr;
    }

    /** The invoice address with the receipt type the user's newest order took (the first type before any order). */
    private JsonObject withReceiptType(User u, JsonObject addr) {
        if (addr == null) return null;
        JsonObject v = addr.deepCopy();
        v.add("invoinceType", RECEIPT_TYPES.get(u.orders.isEmpty() ? 0 : Json.num(u.orders.get(0), "invoiceType", 1) - 1));
        return v;
    }

    /** "name phone region address" pasted in any order: the phone, the regions named, the rest. */
    private Object parseAddress(String text) {
        if (text == null || text.trim().isEmpty()) throw new Fail("ADDRESS_PARSE_ERROR", "请粘贴地址信息");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("1\\d{10}").matcher(text);
        String phone = m.find() ? m.group() : null;
        String rest = phone == null ? text : text.replace(phone, " ");
        Integer[] codes = new Integer[3];
        String[] names = new String[3];
        int parent = 0;
        for (int level = 0; level < 3; level++) {
            for (JsonElement e : Json.list(c.data, "regions")) {
                String n = e.getAsJsonArray().get(2).getAsString();
                if (e.getAsJsonArray().get(1).getAsInt() == parent && (rest.contains(n) || (level == 1 && names[0] != null && names[0].equals(n)))) {
                    codes[level] = e.getAsJsonArray().get(0).getAsInt();
                    names[level] = n;
                    rest = rest.replaceFirst(java.util.regex.Pattern.quote(n), " ");
                    break;
                }
            }
            if (codes[level] == null) break;
            parent = codes[level];
        }
        String[] words = rest.replaceAll("(收货人|姓名|电话|手机|地址)[:：]?", " ").trim().split("[\\s,，;；]+");
        String name = null;
        StringBuilder info = new StringBuilder();
        for (String w : words) {
            if (name == null && w.length() >= 2 && w.length() <= 4 && w.matches("[\\u4e00-\\u9fa5]+")) name = w;
            else info.append(w);
        }
        return o("accountName", name, "phone", phone, "province", names[0], "city", names[1], "district", names[2],
                "provinceCode", codes[0], "cityCode", codes[1], "districtCode", codes[2], "addressInfo", info.toString());
    }

    // ------------------------------------------------------------------ after-sale

    private static boolean invoiceType(int type) {
        return type == INVOICE_MODIFY || type == INVOICE_REISSUE;
    }

    private void checkAfterSale(User u, JsonObject order, int type) {
        int status = status(order);
        if (invoiceType(type) ? status != 5 : status != 4 && status != 5) {
            throw new Fail("AFTER_SALE_NOT_ALLOWED", invoiceType(type) ? "订单完成并开票后才能申请发票售后" : "订单发货后才能申请售后");
        }
        boolean open = u.afterSales.stream().anyMatch(x -> Json.str(x, "orderNo").equals(Json.str(order, "orderNo"))
                && Json.num(x, "afterSalesTypeId") == type && !x.has("_revoked") && Json.num(afterSaleView(x), "applyStatus", 0) < 3);
        if (open) throw new Fail("AFTER_SALE_EXIST", "该订单已有处理中的同类售后申请");
    }

    private Object afterSaleForm(Req r) {
        User u = r.user();
        JsonObject order = order(u, r.s("orderNo"));
        JsonObject sh = r.s("shOrderNo") == null ? null : afterSale(u, r.s("shOrderNo"));
        JsonObject v = view(u, order);
        List<JsonObject> skus = new ArrayList<>();
        int i = 0;
        for (Item it : items(order)) {
            skus.add(o("orderGoodsId", ++i, "goodsSku", it.g.sku, "goodsName", it.g.name, "goodsNum", it.count,
                    "skuNum", String.valueOf(it.count), "goodsModel", it.g.model, "specs", it.g.model, "goodsDomain", "",
                    "goodsUri", img("goods", it.g.sku), "hasSelectFlag", 0, "editNum", it.count, "isEnable", true, "giftFlag", "0"));
        }
        List<JsonObject> reasons = new ArrayList<>();
        for (int k = 0; k < AFTER_SALE_REASONS.length; k++) {
            reasons.add(o("afterSalesReasonId", k + 1, "afterSalesReasonName", AFTER_SALE_REASONS[k], "selectFlag", false));
        }
        return o("orderNo", Json.str(order, "orderNo"), "orderStatus", status(order), "skuList", skus,
                "invoiceList", invoices(order).stream().map(x -> o("invoiceNo", x.get("invoiceNo"), "invoiceCode", x.get("invoiceCode"),
                        "invoiceMoney", x.get("invoiceMoney"), "addTime", x.get("invoiceTime"), "invoiceType", Json.str(x, "invoicingType"),
                        "invoiceMes", x.get("invoicingType"), "invoiceId", 1, "invoiceColorType", 0, "invoiceHref", x.get("invoiceDownloadUrl"), "selectFlag", 1,
                        "hasSelectFlag", 0, "isEnable", true)).collect(Collectors.toList()),
                "afterSalesReasonList", reasons,
                "contactData", sh != null ? sh.get("contactData") : o("contactUserName", v.get("deliveryUserName"),
                        "contactMobile", v.get("deliveryUserPhone"), "mobile", u.mobile, "contactAddress", v.get("deliveryUserAddress"),
                        "contactAddressName", v.get("deliveryUserAddress")),
                "afterSalesComment", sh == null ? null : sh.get("afterSalesComment"),
                "attachements", sh == null ? a() : sh.get("attachements"),
                "afterSalesTypeName", sh == null ? null : sh.get("afterSalesTypeName"));
    }

    private Object afterSaleSubmit(Req r) {
        User u = r.user();
        JsonObject order = order(u, r.s("orderNo"));
        int type = r.n("afterSalesTypeId", r.path.contains("claimSettlement") ? 31 : 11);
        JsonObject existing = r.s("shOrderNo") == null || r.s("shOrderNo").isEmpty() ? null : afterSale(u, r.s("shOrderNo"));
        if (existing == null) checkAfterSale(u, order, type);
        List<Item> bought = items(order);
        List<JsonObject> goods = new ArrayList<>();
        for (JsonElement e : Json.list(r.body, "shOrderGoodsList")) {
            JsonObject g = e.getAsJsonObject();
            Item it = bought.stream().filter(x -> x.g.sku.equals(Json.str(g, "goodsSku"))).findFirst()
                    .orElseThrow(() -> new Fail("AFTER_SALE_GOODS_ERROR", "售后商品不在订单中"));
            int n = Json.num(g, "goodsNum", it.count);
            if (n < 1 || n > it.count) throw new Fail("AFTER_SALE_GOODS_ERROR", it.g.name + " 售后数量不能超过购买数量");
            goods.add(o("goodsSku", it.g.sku, "goodsNum", String.valueOf(n), "goodsUri", img("goods", it.g.sku), "goodsDomain", "", "giftFlag", "0"));
        }
        if (goods.isEmpty() && Json.list(r.body, "invoiceList").isEmpty()) throw new Fail("AFTER_SALE_GOODS_ERROR", "请选择售后商品或发票");
        String typeName = Json.str(r.body, "afterSalesTypeName");
        JsonObject sh = existing != null ? existing : o("shOrderNo", "SH" + BackendServer.nextId(), "orderNo", Json.str(order, "orderNo"),
                "addTime", time(System.currentTimeMillis()), "_at", System.currentTimeMillis());
        sh.addProperty("afterSalesTypeId", type);
        sh.addProperty("afterSalesTypeName", typeName != null ? typeName : invoiceType(type) ? "发票售后" : type == 31 ? "理赔" : "退换货");
        sh.addProperty("afterSalesReasonName", Json.str(r.body, "afterSalesReasonName"));
        sh.addProperty("afterSalesComment", Json.str(r.body, "afterSalesComment"));
        sh.add("contactData", Json.obj(r.body, "contactData") != null ? Json.obj(r.body, "contactData") : o());
        sh.add("attachements", a(Json.list(r.body, "attachements")));
        sh.add("shOrderGoodsList", a(goods));
        sh.add("afterSalesInvoiceList", a(Json.list(r.body, "invoiceList")));
        if (existing == null) u.afterSales.add(0, sh);
        else sh.addProperty("_at", System.currentTimeMillis());
        s.accounts.message(u, 7, "售后申请已提交", "售后单 " + Json.str(sh, "shOrderNo") + " 已提交，我们会尽快审核。", 0,
                "2," + Json.str(sh, "shOrderNo") + "," + Json.str(sh, "orderNo"));
        return Json.str(sh, "shOrderNo");
    }

    private JsonObject afterSale(User u, String no) {
        return u.afterSales.stream().filter(x -> Json.str(x, "shOrderNo").equals(no)).findFirst()
                .orElseThrow(() -> new Fail("AFTER_SALE_NOT_EXIST", "售后单不存在"));
    }

    /** applyStatus 1 review, 2 processing, 3 done (one step every STEP); orderStatus 2 open (may be revoked), 1 done, 4 revoked. */
    private JsonObject afterSaleView(JsonObject sh) {
        JsonObject v = new JsonObject();
        sh.entrySet().forEach(e -> {
            if (!e.getKey().startsWith("_")) v.add(e.getKey(), e.getValue());
        });
        long steps = (System.currentTimeMillis() - sh.get("_at").getAsLong()) / STEP;
        int apply = steps < 1 ? 1 : steps < 2 ? 2 : 3;
        boolean revoked = sh.has("_revoked");
        v.addProperty("applyStatus", apply);
        v.addProperty("afterSalesOrderStatus", revoked ? 4 : apply);
        v.addProperty("orderStatus", revoked ? 4 : apply < 3 ? 2 : 1);
        String msg = revoked ? "已撤销" : apply == 1 ? "审核中" : apply == 2 ? "处理中" : "已完成";
        v.addProperty("orderStatusMsg", msg);
        v.addProperty("statusMsg", msg);
        v.addProperty("specMsg", revoked ? "您已撤销本次售后申请" : apply == 1 ? "售后申请已提交，客服将在<font color=\"#FF6600\">1个工作日</font>内审核"
                : apply == 2 ? "审核通过，售后处理中" : "售后已处理完成");
        v.addProperty("orderApplyResult", apply >= 2 && !revoked ? "审核通过" : "");
        return v;
    }

    // ------------------------------------------------------------------ points

    /** The points: of sign-ins and exchanges (kept), plus one a yuan of the completed orders. */
    int balance(User u) {
        int p = u.points;
        for (JsonObject order : u.orders) p += earned(order);
        return p;
    }

    private int earned(JsonObject order) {
        return order.has("_points") || status(order) != 5 ? 0 : new BigDecimal(Json.str(order, "totalMoney")).intValue();
    }

    /** Signing in: opening the page signs the user in for today (5 points, 20 on every 7th day in a row); only that first opening of the day tells the points just won (dayPoint). */
    private Object signIn(Req r) {
        User u = r.user();
        String today = BackendServer.date(System.currentTimeMillis());
        int streak = 0;
        for (long d = System.currentTimeMillis() - DAY; u.signDays.contains(BackendServer.date(d)); d -= DAY) streak++;
        boolean signedNow = u.signDays.add(today);
        if (signedNow) {
            u.points += (streak + 1) % 7 == 0 ? 20 : 5;
        }
        int days = streak + 1;
        List<JsonObject> nodes = new ArrayList<>();
        for (int d = 1; d <= 7; d++) nodes.add(o("day", d, "point", String.valueOf(d == 7 ? 20 : 5)));
        String month = today.substring(0, 7);
        return o("pointRule", "每日签到得5积分，连续签到7天得20积分；订单完成后每1元得1积分。", "point", balance(u),
                "monthDay", (int) u.signDays.stream().filter(x -> x.startsWith(month)).count(),
                "sumPoint", String.valueOf(balance(u)), "dayPoint", signedNow ? String.valueOf(days % 7 == 0 ? 20 : 5) : null, "rewardPoint", "20",
                "pointNode", nodes, "signDays", days, "bannerList", a());
    }

    /** Goods of the points mall: those under 100 yuan, at 100 points a yuan. */
    private Goods pointsGoods(String sku) {
        Goods g = c.goods(sku);
        if (g.price.compareTo(new BigDecimal("100")) > 0) throw new Fail("GOODS_IN_ORDER_IS_NOT_ONSALE", "该商品不能用积分兑换");
        return g;
    }

    private int points(Goods g) {
        return g.price.multiply(BigDecimal.valueOf(100)).intValue();
    }

    private Object exchange(Req r) {
        User u = r.user();
        Goods g = pointsGoods(r.s("goodsNo"));
        int n = r.n("number", 1);
        JsonObject address = Json.obj(r.body, "accountAddress");
        if (address == null || Json.str(address, "addressInfo") == null) throw new Fail("ADDRESS_IS_NULL", "请选择收货地址");
        if (r.n("goodsPoint", points(g)) != points(g)) throw new Fail("GOODS_POINT_IS_CHANGED", "商品积分已变更，请重新结算");
        if (n > 5) throw new Fail("GOODS_EXCHANGE_NUM_OUT", "每次最多兑换5件");
        if (n > g.stock) throw new Fail("GOODS_HAVE_NOT_STOCK", "库存不足");
        int need = points(g) * n;
        if (balance(u) < need) throw new Fail("POINT_IS_NOT_ENOUGH", "积分不足，还差" + (need - balance(u)) + "积分");
        u.points -= need;
        g.stock -= n;
        long now = System.currentTimeMillis();
        String no = "JF" + BackendServer.nextId();
        u.orders.add(0, o("orderNo", no, "addTime", time(now), "orderTime", time(now), "companyName", u.company,
                "couponMoney", "0.00", "deliverMoney", "0.00", "salesMoney", "0.00", "totalMoney", "0.00",
                "pageText", need + "积分", "deliveryUserName", Json.str(address, "accountName"),
                "deliveryUserPhone", Json.str(address, "phone"), "deliveryUserAddress", Json.str(address, "addressInfo"),
                "_at", now, "_points", need, "_items", a(o("sku", g.sku, "count", n, "price", "0.00"))));
        s.accounts.message(u, 2, "积分兑换成功", "兑换单 " + no + " 已提交，消耗" + need + "积分。", 0, no);
        return no;
    }

    // ------------------------------------------------------------------ documents

    /** A document under files/: goods/<sku>.pdf, contract|invoice/<orderNo>.pdf, outbound/<name>.pdf, tender/<id>.pdf. */
    static byte[] document(BackendServer s, String path) {
        synchronized (s) {
            String[] parts = path.split("/");
            if (parts.length != 2 || !parts[1].endsWith(".pdf")) return null;
            String id = parts[1].substring(0, parts[1].length() - 4).replaceAll("^outbound-", "").replaceAll("-np$", "");
            List<String> lines = new ArrayList<>();
            switch (parts[0]) {
                case "goods": {
                    Goods g = s.catalogue.bySku.get(id);
                    if (g == null) return null;
                    lines.add("Product data " + g.sku);
                    lines.add("Model: " + g.model);
                    lines.add("Price: " + money(g.price) + " CNY");
                    break;
                }
                case "tender":
                    lines.add("Tender notice " + id);
                    break;
                case "contract": case "invoice": case "outbound": {
                    TradeApi t = new TradeApi(s);
                    JsonObject order = null;
                    for (User u : s.accounts.all()) for (JsonObject o : u.orders) if (Json.str(o, "orderNo").equals(id)) order = o;
                    if (order == null) return null;
                    lines.add(parts[0].substring(0, 1).toUpperCase() + parts[0].substring(1) + " of order " + id);
                    lines.add("Date: " + Json.str(order, "addTime"));
                    for (Item i : t.items(order)) {
                        lines.add(i.g.sku + "  " + i.g.model + "  x" + i.count + (parts[1].endsWith("-np.pdf") ? "" : "  " + money(i.g.price)));
                    }
                    if (!parts[1].endsWith("-np.pdf")) lines.add("Total: " + Json.str(order, "totalMoney") + " CNY");
                    break;
                }
                default:
                    return null;
            }
            return pdf(lines);
        }
    }

    /** A one-page PDF of ASCII lines. */
    static byte[] pdf(Collection<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL\n");
        for (String l : lines) text.append('(').append(l.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\")
                .replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        text.append("ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
