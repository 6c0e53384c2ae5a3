// A stand-in for the app's backend: the statistics endpoints, computed from the stored orders, card sales, shops and merchants.
package stubs.backend;

import com.google.gson.*;
import java.time.LocalDate;
import java.util.*;
import java.util.function.Predicate;
import stubs.backend.Backend.Req;

import static stubs.backend.Api.daysBetween;
import static stubs.backend.Api.filter;
import static stubs.backend.Api.o;
import static stubs.backend.Api.page;
import static stubs.backend.Api.s;
import static stubs.backend.Api.sorted;

/** Sections come from data.json ("amountSections" etc.): [min, max) with a null max meaning "以上" (and above). */
final class Stats {
    private static final String ABOVE = "以上";
    private final Api api;

    Stats(Api api) { this.api = api; }

    /** Totals of a group of rows: count and amount. */
    private static final class Tot {
        int count; double amount; LocalDate last;
        void add(JsonObject row) {
            count++;
            amount += Double.parseDouble(s(row, "amount"));
            LocalDate d = LocalDate.parse(s(row, "date"));
            if (last == null || d.isAfter(last)) last = d;
        }
        double by(String sortType) { return "COUNT".equalsIgnoreCase(sortType) ? count : amount; }
    }

    void register() {
        // shop order amounts
        api.on(r -> o("orderAmountList", "COUNT".equals(r.opt("searchType"))
                ? sections("countSections", shopTotals(r, period(r)), t -> t.count, "shopCount")
                : sections("amountSections", shopTotals(r, period(r)), t -> t.amount, "shopCount")), "/order/amount/statistic/list");
        api.on(r -> o("statisticList", thirtyDays(r.path.substring("/order/amount/statistic/".length()), r.opt("dateTime"))), "/order/amount/statistic/{shopNum}");
        api.on(r -> shopRows(r, shopTotals(r, period(r)), "COUNT".equals(r.opt("searchType")) ? t -> t.count : t -> t.amount), "/order/statistic/shop/list");
        // lost shops: days since the last order
        api.on(r -> o("shopLostList", sections("lostSections", lostDays(r), d -> d, "shopCount")), "/shop/order/lost/list");
        api.on(r -> {
            Map<String, Double> days = lostDays(r);
            Map<String, Tot> tot = shopTotals(r, row -> true);
            tot.keySet().retainAll(inSection(days, r).keySet());
            JsonObject out = shopRows(r, tot, null);
            for (JsonElement e : out.getAsJsonArray("shopStatisticInfoList")) {
                Tot t = tot.get(s(e.getAsJsonObject(), "shopNum"));
                e.getAsJsonObject().addProperty("lastOrderDate", t.last == null ? null : t.last.toString());
            }
            return out;
        }, "/shop/order/info/list");
        api.on(r -> o("statisticList", thirtyDays(r.need("shopNum"), r.opt("dateTime"))), "/shop/order/info/statistic");
        // card sales
        api.on(r -> o("cardCountList", sections("cardCountSections", cardTotals(r, "customerNum", period(r)), t -> t.count, "count")), "/card/statistic/order/list");
        api.on(r -> o("cardCountList", sections("cardAmountSections", cardTotals(r, "customerNum", period(r)), t -> t.amount, "count")), "/card/statistic/amount/list");
        api.on(r -> o("cardCountList", sections("cardCountSections", cardTotals(r, "customerNum", period(r)), t -> t.count, "count")), "/card/statistic/count/list");   // by customer, as its rows list them
        api.on(r -> o("cardCountList", sections("maturitySections", expiryDays(r, r.opt("dateTime")), d -> d, "count")), "/card/statistic/maturity/list");
        api.on(r -> {
            Map<String, Double> days = inSection(expiryDays(r, null), r);
            Map<String, Tot> sales = cardTotals(r, "shopNum", row -> true);
            JsonArray rows = new JsonArray();
            for (Map.Entry<String, Double> d : days.entrySet()) {
                JsonObject sh = api.shop(d.getKey());
                Tot t = sales.getOrDefault(d.getKey(), new Tot());
                rows.add(o("shopNum", d.getKey(), "shopName", s(sh, "shopName"), "expireTime", s(sh, "cardExpireTime"),
                        "days", d.getValue().intValue(), "count", t.count, "amount", money(t.amount)));
            }
            return o("shopInfoList", page(sorted(rows, x -> x.get("days").getAsDouble(), "DESC".equals(r.opt("sortStyle"))), r, 20));
        }, "/card/statistic/shop/info/list");
        api.on(r -> customerRows(r, "COUNT"), "/card/statistic/customer/order/list");
        api.on(r -> customerRows(r, "AMOUNT".equals(r.opt("queryType")) ? "AMOUNT" : "COUNT"), "/card/statistic/customer/info/list");
        api.on(r -> {
            Predicate<JsonObject> in = between(r.opt("startDate"), r.opt("endDate"));
            String customer = r.opt("customerNum"), user = r.opt("userNum");
            Predicate<JsonObject> mer = x -> (customer == null || customer.equals(s(x, "customerNum")))
                    && (user == null || user.equals(s(api.merchantByNum(s(x, "customerNum")), "userNum")));
            Map<String, Tot> byCustomer = cardTotals(r, "customerNum", row -> in.test(row) && mer.test(row));
            Tot all = new Tot();
            byCustomer.values().forEach(t -> { all.count += t.count; all.amount += t.amount; });
            long shops = filter(api.arr("shops"), sh -> sh.has("cardExpireTime") && mine(r, sh) && mer.test(sh)).size();
            JsonArray list = new JsonArray();
            list.add(o("title", "售卡数量", "value", String.valueOf(all.count)));
            list.add(o("title", "售卡金额", "value", money(all.amount)));
            list.add(o("title", "售卡商户数", "value", String.valueOf(byCustomer.size())));
            list.add(o("title", "开通门店数", "value", String.valueOf(shops)));
            return o("summaryList", list);
        }, "/card/statistic/summary");
        // transfer statistic: four sections of title/value rows
        api.on(r -> {
            Predicate<JsonObject> in = between(r.opt("startDate"), r.opt("endDate"));
            String user = r.opt("selectedUserNum"), customer = r.opt("customerNum");
            Predicate<JsonObject> mer = m -> s(m, "agentNum").equals(api.agentNum(r)) && (user == null || user.equals(s(m, "userNum")))
                    && (customer == null || customer.equals(s(m, "customerNum")));
            JsonArray merchants = filter(api.arr("merchants"), mer);
            JsonArray one = new JsonArray();
            for (Map.Entry<String, JsonElement> st : api.db.getAsJsonObject("declareStatuses").entrySet())
                one.add(row(s(st.getValue().getAsJsonObject(), "name"), filter(merchants, m -> st.getKey().equals(s(m, "declareStatus"))).size(), "FF3F8EF2"));
            Predicate<JsonObject> ownShop = sh -> { try { return mer.test(api.merchantByNum(s(sh, "customerNum"))); } catch (RuntimeException e) { return false; } };
            JsonArray shops = filter(api.arr("shops"), ownShop);
            Tot orders = new Tot(), cards = new Tot();
            for (JsonElement e : filter(api.arr("orders"), o -> in.test(o) && ownShop.test(api.shop(s(o, "shopNum"))))) orders.add(e.getAsJsonObject());
            for (JsonElement e : filter(api.arr("cards"), c -> in.test(c) && ownShop.test(api.shop(s(c, "shopNum"))))) cards.add(e.getAsJsonObject());
            JsonArray two = new JsonArray(), three = new JsonArray(), four = new JsonArray();
            two.add(row("交易笔数", orders.count, "FFF5A623"));
            two.add(row("交易金额", money(orders.amount), "FFF5A623"));
            three.add(row("门店数", shops.size(), "FF7ED321"));
            three.add(row("机具数", filter(api.arr("machines"), m -> { try { return ownShop.test(api.shop(s(m, "shopNum"))); } catch (RuntimeException e) { return false; } }).size(), "FF7ED321"));
            four.add(row("售卡数量", cards.count, "FFD0021B"));
            four.add(row("售卡金额", money(cards.amount), "FFD0021B"));
            return o("transferGatherVOSectionOneList", section(one), "transferGatherVOSectionTwoList", section(two),
                    "transferGatherVOSectionThreeList", section(three), "transferGatherVOSectionFourList", section(four));
        }, "/transfer/gather/statistic");
    }
    private static JsonObject row(String title, Object value, String color) { return o("title", title, "value", String.valueOf(value), "color", color); }

    private static JsonArray section(JsonArray rows) { JsonArray a = new JsonArray(); a.add(o("gatherVOList", rows)); return a; }

    static String money(double d) { return String.format("%.2f", d); }

    // ------------------------------------------------------------------ building blocks

    private boolean mine(Req r, JsonObject shop) { return api.agentNum(r).equals(s(shop, "agentNum")); }

    /** The rows of a period: a yyyy-MM month, or the month up to a given day; everything when empty. */
    private static Predicate<JsonObject> period(Req r) {
        String dt = r.opt("dateTime");
        if (dt == null) return row -> true;
        LocalDate end = Api.date(dt), start = end.withDayOfMonth(1);
        LocalDate last = dt.trim().length() <= 7 ? start.plusMonths(1).minusDays(1) : end;
        return row -> { LocalDate d = LocalDate.parse(s(row, "date")); return !d.isBefore(start) && !d.isAfter(last); };
    }

    private static Predicate<JsonObject> between(String from, String to) {
        LocalDate a = from == null ? LocalDate.MIN : Api.date(from), b = to == null ? LocalDate.MAX : Api.date(to);
        return row -> { LocalDate d = LocalDate.parse(s(row, "date")); return !d.isBefore(a) && !d.isAfter(b); };
    }

    /** Each of the agent's shops (zero when it has no orders) with its orders' totals. */
    private Map<String, Tot> shopTotals(Req r, Predicate<JsonObject> rows) {
        Map<String, Tot> out = new LinkedHashMap<>();
        for (JsonElement sh : filter(api.arr("shops"), sh -> mine(r, sh))) out.put(s(sh.getAsJsonObject(), "shopNum"), new Tot());
        for (JsonElement e : filter(api.arr("orders"), rows::test)) {
            Tot t = out.get(s(e.getAsJsonObject(), "shopNum"));
            if (t != null) t.add(e.getAsJsonObject());
        }
        return out;
    }

    private Map<String, Tot> cardTotals(Req r, String by, Predicate<JsonObject> rows) {
        Map<String, Tot> out = new LinkedHashMap<>();
        for (JsonElement e : filter(api.arr("cards"), rows::test)) {
            JsonObject c = e.getAsJsonObject();
            if (!mine(r, api.shop(s(c, "shopNum")))) continue;
            out.computeIfAbsent(s(c, by), k -> new Tot()).add(c);
        }
        return out;
    }

    private Map<String, Double> lostDays(Req r) {
        Map<String, Double> out = new LinkedHashMap<>();
        LocalDate today = LocalDate.now();
        for (Map.Entry<String, Tot> e : shopTotals(r, row -> true).entrySet())
            out.put(e.getKey(), e.getValue().last == null ? Double.MAX_VALUE : (double) daysBetween(e.getValue().last, today));
        return out;
    }

    /** Days until each card-service shop's expiry, counted from dateTime (or today). */
    private Map<String, Double> expiryDays(Req r, String from) {
        LocalDate start = from == null ? LocalDate.now() : Api.date(from);
        Map<String, Double> out = new LinkedHashMap<>();
        for (JsonElement e : filter(api.arr("shops"), sh -> sh.has("cardExpireTime") && mine(r, sh)))
            out.put(s(e.getAsJsonObject(), "shopNum"), (double) daysBetween(start, LocalDate.parse(s(e.getAsJsonObject(), "cardExpireTime"))));
        return out;
    }

    interface Measure<T> { double of(T t); }

    /** Counts the values falling in each of the named sections. */
    private <T> JsonArray sections(String name, Map<String, T> values, Measure<T> m, String countField) {
        JsonArray out = new JsonArray();
        for (JsonElement e : api.db.getAsJsonArray(name)) {
            JsonObject sec = e.getAsJsonObject();
            double min = sec.get("min").getAsDouble();
            Double max = sec.get("max").isJsonNull() ? null : sec.get("max").getAsDouble();
            int n = 0;
            for (T v : values.values()) { double x = m.of(v); if (x >= min && (max == null || x < max)) n++; }
            String lo = s(sec, "min"), hi = max == null ? ABOVE : s(sec, "max");
            boolean card = name.startsWith("card") || name.startsWith("maturity");   // card sections leave the open end's max null
            out.add(o("minSection", lo, "maxSection", card && max == null ? null : hi, "section", max == null ? lo + ABOVE : lo + "-" + hi, countField, n));
        }
        return out;
    }

    /** The entries whose value lies in the request's [minSection, maxSection) ("以上" or empty: no upper end). */
    private static <T extends Number> Map<String, T> inSection(Map<String, T> values, Req r) {
        double min = parse(r.opt("minSection"), 0), max = parse(r.opt("maxSection"), Double.MAX_VALUE);
        Map<String, T> out = new LinkedHashMap<>();
        values.forEach((k, v) -> { if (v.doubleValue() >= min && v.doubleValue() < max) out.put(k, v); });
        return out;
    }

    private static double parse(String s, double def) {
        try { return s == null || ABOVE.equals(s.trim()) ? def : Double.parseDouble(s.trim()); } catch (NumberFormatException e) { throw new Backend.Fail("PARAM_ERROR", "not a number: " + s); }
    }

    /** Shop rows in the request's section (by the measure), sorted by sortType/sortStyle, one page (20). */
    private JsonObject shopRows(Req r, Map<String, Tot> totals, Measure<Tot> sectionBy) {
        double min = parse(r.opt("minSection"), 0), max = parse(r.opt("maxSection"), Double.MAX_VALUE);
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, Tot> e : totals.entrySet()) {
            if (sectionBy != null) { double x = sectionBy.of(e.getValue()); if (x < min || x >= max) continue; }
            JsonObject sh = api.shop(e.getKey()), m = api.merchantByNum(s(sh, "customerNum"));
            JsonArray phones = new JsonArray();   // the shop's phone, then the owner's
            phones.add(o("introduce", "门店电话", "num", s(sh, "mobilePhone")));
            phones.add(o("introduce", "联系人 " + s(m, "linkMan"), "num", s(m, "linkPhone")));
            rows.add(o("shopNum", e.getKey(), "name", s(sh, "shopName"), "customerName", s(m, "fullName"),
                    "address", s(sh, "address"), "phone", phones, "count", e.getValue().count, "amount", money(e.getValue().amount)));
        }
        boolean lost = sectionBy == null;   // the lost-shop list sends the direction as sortType and the measure as searchType
        String sortType = lost ? r.get("searchType", "COUNT") : r.get("sortType", "AMOUNT");
        return o("shopStatisticInfoList", page(sorted(rows, x -> "COUNT".equals(sortType) ? x.get("count").getAsDouble() : x.get("amount").getAsDouble(),
                !"ASC".equals(r.opt(lost ? "sortType" : "sortStyle"))), r, 20));
    }

    private JsonObject customerRows(Req r, String measure) {
        Map<String, Tot> totals = cardTotals(r, "customerNum", period(r));
        double min = parse(r.opt("minSection"), 0), max = parse(r.opt("maxSection"), Double.MAX_VALUE);
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, Tot> e : totals.entrySet()) {
            double x = e.getValue().by(measure);
            if (x < min || x >= max) continue;
            rows.add(o("customerNum", e.getKey(), "customerName", s(api.merchantByNum(e.getKey()), "shortName"),
                    "count", e.getValue().count, "amount", money(e.getValue().amount)));
        }
        String sortType = r.get("sortType", measure);
        return o("customerInfoList", page(sorted(rows, x -> "AMOUNT".equals(sortType) ? x.get("amount").getAsDouble() : x.get("count").getAsDouble(),
                !"ASC".equals(r.opt("sortStyle"))), r, 20));
    }

    /** Per-day count and amount of a shop's orders over the 30 days ending at the date (or today). */
    private JsonArray thirtyDays(String shopNum, String dateTime) {
        api.shop(shopNum);
        LocalDate end = dateTime == null ? LocalDate.now() : Api.date(dateTime);
        Map<LocalDate, Tot> days = new LinkedHashMap<>();
        for (int i = 29; i >= 0; i--) days.put(end.minusDays(i), new Tot());
        for (JsonElement e : filter(api.arr("orders"), o -> shopNum.equals(s(o, "shopNum")))) {
            Tot t = days.get(LocalDate.parse(s(e.getAsJsonObject(), "date")));
            if (t != null) t.add(e.getAsJsonObject());
        }
        JsonArray out = new JsonArray();
        days.forEach((d, t) -> out.add(o("dateTime", d.toString(), "count", t.count, "amount", money(t.amount))));
        return out;
    }
}
