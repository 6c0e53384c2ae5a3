// A stand-in for the app's backend: the table of every path the app calls, each answered from the in-memory state seeded from data.json.
package stubs.backend;

import com.google.gson.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.*;
import stubs.backend.Backend.Fail;
import stubs.backend.Backend.Handler;
import stubs.backend.Backend.Req;

/** The endpoints. State lives in {@link #db}, a JSON tree first read from data.json; all writes are synchronized on it. */
final class Api {
    final JsonObject db;
    private final Backend server;
    final Map<String, Handler> routes = new LinkedHashMap<>();
    /** Paths answered without a token. */
    final Set<String> open = new HashSet<>(Arrays.asList("/passport/login", "/stub/pay"));
    private final AtomicLong seq = new AtomicLong(1000);

    Api(Backend server, JsonObject data) {
        this.server = server;
        this.db = data;
        relativeDates();
        table();
    }

    Handler prefixRoute(String path) {   // /order/amount/statistic/{shopNum}
        return path.startsWith("/order/amount/statistic/") ? routes.get("/order/amount/statistic/{shopNum}") : null;
    }

    void on(Handler h, String... paths) {
        for (String p : paths) routes.put(p, r -> { synchronized (db) { return h.handle(r); } });
    }

    /** Seeds give dates as days before/after today ("daysAgo", "cardOpenDaysAgo", "cardExpireInDays") so the statistics stay current. */
    private void relativeDates() {
        LocalDate today = LocalDate.now();
        for (String a : new String[]{"orders", "cards"})
            for (JsonElement e : arr(a)) {
                JsonObject o = e.getAsJsonObject();
                if (o.has("daysAgo")) o.addProperty("date", today.minusDays(o.remove("daysAgo").getAsLong()).toString());
            }
        for (JsonElement e : arr("shops")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("cardOpenDaysAgo")) o.addProperty("cardOpenTime", today.minusDays(o.remove("cardOpenDaysAgo").getAsLong()).toString());
            if (o.has("cardExpireInDays")) o.addProperty("cardExpireTime", today.plusDays(o.remove("cardExpireInDays").getAsLong()).toString());
        }
    }

    // ------------------------------------------------------------------ the table

    private void table() {
        // session, agent, versions
        on(this::login, "/passport/login");
        on(r -> pick(db.getAsJsonObject("agents").getAsJsonObject(agentNum(r)), "name", "shortName"), "/v1/app/agent/info");
        on(this::upgrade, "/upgrade/check");
        on(r -> o("url", abs(r, s(db.getAsJsonObject("version"), "url")), "name", s(db.getAsJsonObject("version"), "name"),
                "versionNum", s(db.getAsJsonObject("version"), "versionNum")), "/download/info");
        on(this::pay, "/stub/pay");
        // reference lists
        on(r -> o("address", names(arr("areas"))), "/declare/base/province");
        on(r -> o("address", names(children(arr("areas"), "code", r.need("provinceCode"), "cities"))), "/declare/base/city");
        on(r -> {
            for (JsonElement p : arr("areas")) {
                JsonArray c = children(p.getAsJsonObject().getAsJsonArray("cities"), "code", r.need("cityCode"), "districts");
                if (c.size() > 0) return o("address", names(c));
            }
            return o("address", new JsonArray());
        }, "/declare/base/district");
        on(r -> o("industryList", strip(arr("industries"), "children")), "/declare/base/oneindustry");
        on(r -> o("industryList", children(arr("industries"), "industryNum", r.need("oneIndustryNum"), "children")), "/declare/base/towindustry");
        on(r -> o("bank", strip(filter(arr("banks"), b -> s(b, "bankName").contains(r.get("key", "")) || s(b, "bankCode").equalsIgnoreCase(r.get("key", ""))), "hot", "hasSubBank")), "/declare/bank/list");
        on(r -> o("bank", strip(filter(arr("banks"), b -> b.get("hot").getAsBoolean()), "hot", "hasSubBank")), "/declare/hotbank/list");
        on(r -> {
            JsonArray codes = new JsonArray();
            for (JsonElement b : filter(arr("banks"), b -> !b.get("hasSubBank").getAsBoolean())) codes.add(s(b.getAsJsonObject(), "bankCode"));
            return o("bank", strip(arr("banks"), "hot", "hasSubBank"), "bankCodes", codes);
        }, "/declare/commonbank/list");
        on(r -> o("bankInfo", filter(arr("subBanks"), b -> s(b, "bankCode").equals(r.need("bankCode")) && s(b, "bankName").contains(r.get("key", "")))), "/declare/subbranch/list");
        on(r -> o("list", strip(arr("cardAreas"), "cities")), "/declare/customer/card/util/province");
        on(r -> o("list", children(arr("cardAreas"), "provinceId", r.need("provinceId"), "cities")), "/declare/customer/card/util/city");
        // merchants
        on(this::statis, "/declare/statis");
        on(r -> declareList(r, m -> s(m, "declareStatus").equals(r.need("status"))), "/declare/listbystatus");
        on(r -> declareList(r, m -> s(m, "shortName").contains(r.get("customerShortName", ""))), "/declare/listbyshortname");
        on(this::saveMerchant, "/declare/customerinfo/create", "/declare/customerinfo/modify");
        on(r -> o("isExsit", !filter(arr("merchants"), m -> s(m, "fullName").equals(r.need("fullName"))).isEmpty()), "/declare/fullname/check");
        on(r -> o("isExsit", !filter(arr("merchants"), m -> s(m, "linkPhone").equals(r.need("loginNo"))).isEmpty()
                || !filter(arr("accounts"), a -> s(a, "loginId").equals(r.need("loginNo"))).isEmpty()), "/declare/mobilephone/check");
        on(r -> strip(copy(merchant(r)), "settle", "attachBase", "attaches", "pos", "card"), "/declare/customerinfo/detail");
        // merchant steps
        on(this::settleDetail, "/declare/v2/settleinfo/detail");
        on(this::saveSettle, "/declare/v1/settleinfo/create", "/declare/v1/settleinfo/modify");
        on(r -> {
            JsonObject base = merchant(r).getAsJsonObject("attachBase");
            if (base == null) return withBankType(new JsonObject());   // not filled in yet: only the bank type the certificate choices depend on
            return withBankType(copy(base));
        }, "/declare/attach/base/detail");
        on(r -> {
            JsonObject base = params(r, "certificateType", "certificateName", "certificateCode", "licenseId", "licenseValidBeginDate", "licenseValidDate", "privateType");
            merchant(r).add("attachBase", base);
            return withBankType(copy(base));
        }, "/declare/attach/base/create");
        on(this::attachList, "/declare/v1/customer/attach/list");
        on(this::complete, "/v1/declare/completeNew", "/declare/complete");
        on(r -> addImage(r, list(merchant(r), "attaches"), r.need("customerNum"), null), "/declare/v1/attach/upload");
        on(r -> addImage(r, list(merchant(r), "attaches"), r.need("customerNum"), r.need("imageNum")), "/declare/v1/attach/update");
        on(r -> addImage(r, list(shop(r.need("shopNum")), "attaches"), r.need("shopNum"), null), "/declare/shop/attach/upload");
        on(r -> o("remove", removeImage(list(merchant(r), "attaches"), r.need("imageNum"))), "/declare/customer/attach/remove");
        on(r -> o("remove", removeImage(list(shop(r.need("shopNum")), "attaches"), r.need("imageNum"))), "/declare/shop/attach/remove");
        // declared shops
        on(r -> strip(copy(shop(r.need("shopNum"))), "attaches"), "/declare/shopinfo/detail");
        on(r -> o("shopList", strip(filter(arr("shops"), sh -> s(sh, "customerNum").equals(r.need("customerNum"))), "attaches")), "/declare/shop/list");
        on(this::saveShop, "/declare/v1/shop/create", "/declare/v1/shop/modify");
        // machines and shops
        on(r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : filter(arr("machines"), m -> r.need("shopNum").equals(s(m, "shopNum")) && "ENTITY".equals(s(m, "type"))))
                out.add(o("machineNum", s(e.getAsJsonObject(), "num"), "serialNum", s(e.getAsJsonObject(), "serialNum"),
                        "relate", r.need("virtualMachineNum").equals(s(e.getAsJsonObject(), "virtualMachineNum"))));
            return o("machines", out);
        }, "/machine/entitymachine/list");
        on(r -> {
            String virtual = r.need("virtualMachineNum");
            if (machine("num", virtual) == null) throw new Fail("NO_DATA", "no virtual machine " + virtual);
            int n = 0;
            for (String num : r.need("machineNums").split(",")) {
                JsonObject m = machine("num", num.trim());
                if (m != null) { m.addProperty("virtualMachineNum", virtual); n++; }
            }
            return o("relate", n > 0);
        }, "/machine/relate");
        on(r -> o("machineList", page(filter(arr("machines"), m -> r.need("shopNum").equals(s(m, "shopNum"))), r, 20)), "/machine/list");
        on(r -> o("bind", bind(r.need("shopNum"), r.need("serialNum")) != null), "/machine/bind");
        on(r -> {
            JsonObject m = machine("num", r.need("machineNum"));
            if (m == null || s(m, "shopNum").isEmpty()) throw new Fail("NO_DATA", "machine not bound");
            m.remove("shopNum");
            m.remove("virtualMachineNum");
            return o("unbind", true);
        }, "/machine/unbind");
        on(r -> {
            String scan = r.need("scanContent");
            String serial = scan.replaceAll(".*[/=]", "");
            JsonObject m = machine("serialNum", serial);   // "validate" only checks a free machine; "request" binds it
            if (!"validate".equals(r.opt("type")) || m == null || !s(m, "shopNum").isEmpty()) m = bind(r.need("shopNum"), serial);
            String shopName = s(shop(r.need("shopNum")), "shopName");
            return o("type", r.get("type", s(m, "type")), "tip", "validate".equals(r.opt("type"))
                    ? "设备 " + serial + " 将绑定到门店 " + shopName : "设备 " + serial + " 已绑定到门店 " + shopName);
        }, "/machine/scan/bind");
        on(r -> {
            JsonObject sh = strip(copy(shop(r.need("shopNum"))), "attaches");
            sh.addProperty("customerName", s(merchantByNum(s(sh, "customerNum")), "fullName"));
            sh.addProperty("machineCount", filter(arr("machines"), m -> s(sh, "shopNum").equals(s(m, "shopNum"))).size());
            return sh;
        }, "/shop/detail");
        on(r -> {
            String agent = r.get("agentNum", agentNum(r)), user = r.opt("userNum"), key = r.get("key", "");
            JsonArray out = new JsonArray();
            for (JsonElement e : filter(arr("shops"), sh -> agent.equals(s(sh, "agentNum")) && (user == null || user.equals(s(sh, "userNum"))) && s(sh, "shopName").contains(key))) {
                String num = s(e.getAsJsonObject(), "shopNum");
                out.add(o("shopNum", num, "shopName", s(e.getAsJsonObject(), "shopName"),
                        "hasMachine", !filter(arr("machines"), m -> num.equals(s(m, "shopNum")) && !"VIRTUAL".equals(s(m, "type"))).isEmpty()));
            }
            return o("shopList", page(out, r, 20));
        }, "/shop/list");
        // POS steps
        on(r -> {
            JsonObject m = merchant(r);
            if (!sub(m, "pos").has("baseInfo")) return null;   // nothing stored yet: every field, the type too, is the user's
            String type = m.has("settle") ? s(m.getAsJsonObject("settle"), "accountType") : s(sub(sub(m, "pos"), "bankCard"), "accountType");
            JsonObject out = copy(sub(sub(m, "pos"), "baseInfo"));
            out.addProperty("accountType", type.isEmpty() ? null : type);
            out.addProperty("canModify", String.valueOf(!Arrays.asList("WAIT_CHECK", "NORMAL").contains(s(m, "posStatus"))));
            out.addProperty("customerNum", s(m, "customerNum"));
            return out;
        }, "/declare/customer/pos/basicinfo/query");
        on(r -> {   // UploadPosBaseInfo: the merchant and its POS images so far
            posStep(r, "baseInfo", "smallTicketName", "legalPersonName", "legalPersonIdCard", "legalPersonAddress", "licenseNum");
            return o("customerNum", r.need("customerNum"), "customerAttach", list(sub(merchant(r), "pos"), "attaches"));
        }, "/declare/customer/pos/basicinfo/create");
        on(r -> {   // PosSettleinfo: the merchant and the POS terminals bound to it
            posStep(r, "tradeFee", "productType", "creditRate", "debitRate");
            merchant(r).addProperty("posStatus", "WAIT_CHECK");   // the last data step (4/5) submits the POS product
            JsonArray bound = new JsonArray();
            for (JsonElement e : filter(arr("machines"), m -> "POS".equals(s(m, "type")) && !s(m, "shopNum").isEmpty()
                    && r.need("customerNum").equals(s(shop(s(m, "shopNum")), "customerNum"))))
                bound.add(o("customerNum", r.need("customerNum"), "posSn", s(e.getAsJsonObject(), "serialNum")));
            return o("customerNum", r.need("customerNum"), "customerPosBindVO", bound);
        }, "/declare/customer/pos/settleinfo/tradefee/upload");
        on(r -> {   // PosBankcardUpload: the POS product's rates as stored by the trade-fee step
            posStep(r, "bankCard", "accountType", "bankAccountName", "bankAccountNum", "bankName", "bankBranchName", "province", "city", "status");
            JsonObject m = merchant(r), fee = sub(sub(m, "pos"), "tradeFee");
            return o("productType", fee.get("productType"), "creditRate", fee.get("creditRate"), "debitRate", fee.get("debitRate"),
                    "canModify", String.valueOf(!Arrays.asList("WAIT_CHECK", "NORMAL").contains(s(m, "posStatus"))));
        }, "/declare/customer/pos/bankcard/upload");
        on(r -> {
            JsonObject m = merchant(r), pos = sub(m, "pos");
            List<String> missing = new ArrayList<>();
            if (sub(pos, "baseInfo").size() == 0) missing.add("baseInfo");   // step 2 of 5: the steps before it and its three pictures
            for (String type : new String[]{"IDENTITYFRONTHANLE", "IDENTITYOPPOSITE", "LICENCE"})
                if (filter(list(pos, "attaches"), a -> type.equals(s(a, "type"))).size() == 0) missing.add(type);
            if (!missing.isEmpty()) throw new Fail("INCOMPLETE", "POS steps missing: " + missing);
            return pos.get("bankCard");
        }, "/declare/customer/pos/qualification/upload");
        on(r -> addImage(r, list(sub(merchant(r), "pos"), "attaches"), r.need("customerNum"), null), "/declare/customer/pos/attach/upload");
        on(r -> addImage(r, list(sub(merchant(r), "pos"), "attaches"), r.need("customerNum"), r.need("imageNum")), "/declare/customer/pos/attach/modify");
        on(r -> {
            JsonObject m = merchant(r);
            JsonArray shops = filter(arr("shops"), sh -> s(sh, "customerNum").equals(s(m, "customerNum")));
            if (shops.size() == 0) throw new Fail("NO_DATA", "the merchant has no shop to bind a POS to");
            JsonObject pos = bind(s(shops.get(0).getAsJsonObject(), "shopNum"), r.need("posSn"));
            sub(m, "pos").addProperty("posSn", r.need("posSn"));
            return o("bind", true, "machineNum", s(pos, "num"));
        }, "/declare/customer/pos/bind/possn");
        // card onboarding
        on(r -> {
            JsonObject b = params(r, "customerName", "linkPhone", "group", "cityPy", "cityId", "salePoundage", "logo", "remark");
            sub(merchant(r), "card").add("basic", b);
            return o("customerNum", r.need("customerNum"));
        }, "/declare/customer/card/basicinfo/create");
        on(this::cardBasic, "/declare/customer/card/basicinfo/detail");
        on(r -> cardShops(r, "shops"), "/declare/customer/card/shop/query");
        on(r -> cardShops(r, "renewal"), "/declare/customer/card/renewal/query");
        on(r -> saveCardShops(r, "shops"), "/declare/customer/card/shop/create");
        on(r -> saveCardShops(r, "renewal"), "/declare/customer/card/renewal/create");
        on(r -> {
            JsonObject k = sub(sub(merchant(r), "card"), "kinds");
            return o("expDiscount", k.get("expDiscount"), "kindType", k.get("kindType"), "kinds", k.has("kinds") ? k.get("kinds") : new JsonArray());
        }, "/declare/customer/card/kind/query");
        on(r -> {
            JsonElement kinds = JsonParser.parseString(r.need("kinds"));
            if (!kinds.isJsonArray()) throw new Fail("PARAM_ERROR", "kinds must be a JSON array");
            sub(merchant(r), "card").add("kinds", o("expDiscount", r.opt("expDiscount"), "kindType", r.opt("kindType"), "kinds", kinds));
            return o("customerNum", r.need("customerNum"), "count", kinds.getAsJsonArray().size());
        }, "/declare/customer/card/kind/create");
        on(this::cardFee, "/declare/customer/card/complete/detail");
        on(this::qrCode, "/declare/customer/card/order/getQRcode");
        on(r -> {
            JsonObject ord = order(r.need("payNum"));
            return o("status", s(ord, "status"), "amount", s(ord, "amount"), "operateName", s(ord, "operateName"), "payNum", s(ord, "payNum"));
        }, "/declare/customer/card/order/query");
        on(this::cardComplete, "/declare/customer/card/complete/complete");
        on(r -> {
            checkFile(r.need("imageName"));
            merchant(r);
            return o("remoteURl", fileUrl(r, r.need("imageName")), "fileName", r.need("imageName"), "canModify", true, "imageType", r.opt("imageType"));
        }, "/declare/customer/card/util/imageUrl");
        // product centre
        on(this::products, "/v1/product/customer/detail");
        // statistics
        new Stats(this).register();
        // transfer (sales gather)
        on(r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : filter(arr("accounts"), a -> s(sub(a, "userInfo"), "agentNum").equals(agentNum(r))
                    && s(sub(a, "userInfo"), "name").contains(r.get("userName", "")))) {
                JsonObject u = sub(e.getAsJsonObject(), "userInfo");
                out.add(o("num", s(u, "userNum"), "name", s(u, "name"), "loginId", s(e.getAsJsonObject(), "loginId")));
            }
            return o("userList", page(out, r, 20));
        }, "/transfer/gather/user/list");
        on(r -> {
            String user = r.get("selectedUserNum", null);
            JsonArray out = new JsonArray();
            for (JsonElement e : filter(arr("merchants"), m -> s(m, "agentNum").equals(agentNum(r)) && (user == null || user.equals(s(m, "userNum")))
                    && s(m, "shortName").contains(r.get("customerShortName", ""))))
                out.add(o("customerNum", s(e.getAsJsonObject(), "customerNum"), "customerShortName", s(e.getAsJsonObject(), "shortName")));   // no name: the list tells merchants from sales people by it
            return o("declareList", page(out, r, 20));
        }, "/transfer/gather/customer/list");
        on(r -> {
            JsonObject m = merchant(r);
            JsonObject u = null;
            for (JsonElement a : arr("accounts")) if (s(sub(a.getAsJsonObject(), "userInfo"), "userNum").equals(s(m, "userNum"))) u = sub(a.getAsJsonObject(), "userInfo");
            return o("declareQueryListVO", o("userName", u == null ? null : s(u, "name"), "userNum", s(m, "userNum"),
                    "customerNum", s(m, "customerNum"), "customerShortName", s(m, "shortName")));
        }, "/transfer/gather/customer/detail");
    }
    // ------------------------------------------------------------------ handlers

    private Object login(Req r) {
        for (JsonElement e : arr("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (s(a, "loginId").equals(r.need("loginId"))) {
                if (!s(a, "password").equals(r.need("password"))) break;
                return strip(copy(a), "password");
            }
        }
        throw new Fail("LOGIN_ERROR", "用户名或密码错误");
    }

    private Object upgrade(Req r) {
        JsonObject v = db.getAsJsonObject("version");
        boolean newer = compareVersions(s(v, "versionNum"), r.need("versionNum")) > 0;
        boolean force = newer && compareVersions(s(v, "minVersionNum"), r.need("versionNum")) > 0;
        return o("hasNew", newer, "force", force, "content", newer ? s(v, "content") : null,
                "url", newer ? abs(r, s(v, "url")) : null, "versionNum", s(v, "versionNum"));
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? parseInt(x[i]) : 0, i < y.length ? parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static int parseInt(String s) {
        try { return Integer.parseInt(s.replaceAll("\\D", "")); } catch (NumberFormatException e) { return 0; }
    }

    private Object statis(Req r) {
        String agent = r.get("agentNum", agentNum(r)), user = r.opt("userNum");
        JsonObject out = new JsonObject();
        JsonArray items = new JsonArray();
        int total = 0;
        for (Map.Entry<String, JsonElement> st : db.getAsJsonObject("declareStatuses").entrySet()) {
            int n = filter(arr("merchants"), m -> s(m, "agentNum").equals(agent) && (user == null || user.equals(s(m, "userNum")))
                    && st.getKey().equals(s(m, "declareStatus"))).size();
            out.addProperty(s(st.getValue().getAsJsonObject(), "field"), String.valueOf(n));
            items.add(o("status", st.getKey(), "name", s(st.getValue().getAsJsonObject(), "name"), "number", String.valueOf(n)));
            total += n;
        }
        out.addProperty("total", total);
        out.add("statisList", items);
        return out;
    }

    private Object declareList(Req r, Predicate<JsonObject> match) {
        String agent = r.get("agentNum", agentNum(r)), user = r.opt("userNum");
        JsonArray out = new JsonArray();
        for (JsonElement e : filter(arr("merchants"), m -> s(m, "agentNum").equals(agent) && (user == null || user.equals(s(m, "userNum"))) && match.test(m))) {
            JsonObject m = e.getAsJsonObject();
            out.add(o("customerNum", s(m, "customerNum"), "customerShortName", s(m, "shortName"), "customerFullName", s(m, "fullName"),
                    "declareStatus", s(m, "declareStatus"), "auditOpinion", m.get("auditOpinion"), "createTime", s(m, "createTime")));
        }
        return o("declareList", page(out, r, 20));
    }

    private Object saveMerchant(Req r) {
        boolean create = r.path.endsWith("/create");
        String fullName = r.need("fullName");
        JsonObject m = create ? new JsonObject() : merchant(r);
        String num = create ? "C" + seq.incrementAndGet() : s(m, "customerNum");
        if (!filter(arr("merchants"), x -> s(x, "fullName").equals(fullName) && !s(x, "customerNum").equals(num)).isEmpty())
            throw new Fail("DUPLICATE", "商户全称已存在");
        for (String k : new String[]{"fullName", "shortName", "industry", "province", "city", "district", "email", "linkMan", "linkPhone"})
            if (create || r.p.containsKey(k)) m.addProperty(k, r.opt(k));
        if (create) {
            m.addProperty("customerNum", num);
            m.addProperty("agentNum", r.get("agentNum", agentNum(r)));
            m.addProperty("userNum", r.get("userNum", s(sub(r.account, "userInfo"), "userNum")));
            m.addProperty("declareStatus", "INIT");
            m.addProperty("posStatus", "BEFOREOPEN");
            m.addProperty("cardStatus", "BEFOREOPEN");
            m.addProperty("createTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            arr("merchants").add(m);
        }
        return o("customerNum", num, "delcareBankType", s(db, "declareBankType"));
    }

    private Object settleDetail(Req r) {
        JsonObject m = merchant(r);
        JsonObject st = m.has("settle") ? copy(m.getAsJsonObject("settle")) : o("ownerNum", s(m, "customerNum"));
        if (!st.has("settleAmount")) st.addProperty("settleAmount", s(db, "defaultSettleAmount"));   // the app hides this field: the server proposes it
        List<String> products = jsonList(s(st, "supportBankCode")), rates = jsonList(s(st, "rates")), checked = jsonList(s(st, "checked"));
        JsonArray pay = new JsonArray();
        for (JsonElement e : arr("payBanks")) {
            JsonObject b = copy(e.getAsJsonObject());
            int i = products.indexOf(s(b, "num"));
            b.addProperty("rate", i >= 0 && i < rates.size() ? rates.get(i) : null);
            b.addProperty("checked", i >= 0 && (i >= checked.size() || !"false".equals(checked.get(i))));
            pay.add(b);
        }
        st.add("supportBankVOList", pay);
        st.add("bankInfo", findIn(arr("banks"), "bankName", s(st, "bankName")) == null ? null
                : strip(copy(findIn(arr("banks"), "bankName", s(st, "bankName"))), "hot", "hasSubBank"));
        st.addProperty("haseAttach", list(m, "attaches").size() > 0);
        st.addProperty("first", !m.has("settle"));
        st.addProperty("bankArea", (s(st, "province") + " " + s(st, "city")).trim());
        return st;
    }

    private Object saveSettle(Req r) {
        JsonObject m = merchantByNum(r.need("ownerNum"));
        boolean create = r.path.endsWith("/create");
        if (!create && (!m.has("settle") || !s(m.getAsJsonObject("settle"), "num").equals(r.need("num"))))
            throw new Fail("NO_DATA", "no settle info " + r.opt("num"));
        JsonObject st = params(r, "phone", "ownerNum", "bankAccountName", "bankAccountNum", "province", "city", "bankBranchName",
                "bankName", "settleAmount", "supportBankCode", "rates", "checked", "accountType");
        r.need("bankAccountNum");
        String num = create ? "ST" + seq.incrementAndGet() : r.need("num");
        st.addProperty("num", num);
        JsonObject type = db.getAsJsonObject("accountTypes");
        st.addProperty("accountTypeValue", type.has(r.get("accountType", "")) ? type.get(r.get("accountType", "")).getAsString() : null);
        m.add("settle", st);
        return o("num", num);
    }

    private Object attachList(Req r) {
        Map<String, String> group = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("attachGroups").entrySet())
            for (JsonElement t : e.getValue().getAsJsonArray()) group.put(t.getAsString(), e.getKey());
        JsonObject out = new JsonObject();
        for (JsonElement e : list(merchant(r), "attaches")) {
            String g = group.get(s(e.getAsJsonObject(), "type"));
            if (g == null) continue;
            if (!out.has(g)) out.add(g, new JsonArray());
            out.getAsJsonArray(g).add(e);
        }
        return out;
    }

    private Object complete(Req r) {
        JsonObject m = merchant(r);
        List<String> missing = new ArrayList<>();
        if (!m.has("settle")) missing.add("结算信息");
        if (!m.has("attachBase")) missing.add("资质信息");
        if (list(m, "attaches").size() == 0) missing.add("附件");
        if (!missing.isEmpty()) throw new Fail("INCOMPLETE", "请先完善: " + String.join("、", missing));
        String before = s(m, "declareStatus");   // the reply tells what was submitted: a new declaration, or one the audit did not pass
        m.addProperty("declareStatus", "WAIT_CHECK");
        return o("declareStatus", before, "mobile", s(m, "linkPhone"));
    }

    private Object saveShop(Req r) {
        boolean create = r.path.endsWith("/create");
        JsonObject m = merchantByNum(r.need("customerNum"));
        JsonObject sh = create ? new JsonObject() : shop(r.need("shopNum"));
        r.need("shopName");
        for (String k : new String[]{"shopName", "oneIndustry", "twoIndustry", "address", "mobilePhone", "province", "city", "district", "mapLng", "mapLat"})
            if (create || r.p.containsKey(k)) sh.addProperty(k, r.opt(k));
        String num = create ? "S" + seq.incrementAndGet() : s(sh, "shopNum");
        if (create) {
            sh.addProperty("shopNum", num);
            sh.addProperty("customerNum", s(m, "customerNum"));
            sh.addProperty("agentNum", s(m, "agentNum"));
            sh.addProperty("userNum", s(m, "userNum"));
            arr("shops").add(sh);
            JsonObject vm = o("num", "VM" + seq.incrementAndGet(), "type", "VIRTUAL", "shopNum", num, "serialNum", null);
            arr("machines").add(vm);   // each shop gets its virtual (QR) machine
        }
        return o("shopNum", num);
    }

    private void posStep(Req r, String step, String... keys) {
        sub(merchant(r), "pos").add(step, params(r, keys));
    }

    private Object cardBasic(Req r) {
        JsonObject b = sub(sub(merchant(r), "card"), "basic");
        if (b.size() == 0)   // not filled in yet: the merchant's own name and phone, which the form shows and submits
            return o("customerName", s(merchant(r), "fullName"), "linkPhone", s(merchant(r), "linkPhone"));
        JsonObject out = copy(b);
        for (JsonElement p : arr("cardAreas"))
            for (JsonElement c : p.getAsJsonObject().getAsJsonArray("cities"))
                if (s(c.getAsJsonObject(), "cityId").equals(s(b, "cityId"))) {
                    out.addProperty("cityName", s(c.getAsJsonObject(), "cityName"));
                    out.addProperty("provinceName", s(p.getAsJsonObject(), "provinceName"));
                }
        JsonObject groups = db.getAsJsonObject("cardGroups");
        out.addProperty("groupName", groups.has(s(b, "group")) ? groups.get(s(b, "group")).getAsString() : null);
        out.addProperty("status", s(merchantByNum(r.need("customerNum")), "cardStatus"));
        return out;
    }

    private Object cardShops(Req r, String which) {
        JsonObject m = merchant(r), card = sub(m, "card");
        Map<String, JsonObject> chosen = new HashMap<>();
        for (JsonElement e : list(card, which)) chosen.put(s(e.getAsJsonObject(), "shopNum"), e.getAsJsonObject());
        JsonArray out = new JsonArray();
        for (JsonElement e : filter(arr("shops"), sh -> s(sh, "customerNum").equals(s(m, "customerNum")))) {
            String num = s(e.getAsJsonObject(), "shopNum");
            JsonObject c = chosen.get(num), sh = e.getAsJsonObject();
            boolean open = sh.has("cardExpireTime");
            out.add(o("shopNum", num, "shopName", s(sh, "shopName"),
                    "openTime", c != null ? c.get("openTime") : open ? sh.get("cardOpenTime") : null,   // what this step saved, else the card's own dates
                    "expireTime", c != null ? c.get("expireTime") : open ? sh.get("cardExpireTime") : null,
                    "timeLength", c != null ? c.get("timeLength") : null,
                    "status", c != null ? "opened" : "notOpened"));   // ShopsInfo.Shops: "opened" = switched on in this step
        }
        return o("shops", out, "status", s(m, "cardStatus"));
    }

    private Object saveCardShops(Req r, String which) {
        JsonObject m = merchant(r);
        JsonElement shops = JsonParser.parseString(r.need("shops"));
        if (!shops.isJsonArray()) throw new Fail("PARAM_ERROR", "shops must be a JSON array");
        for (JsonElement e : shops.getAsJsonArray()) {
            JsonObject sh = shop(s(e.getAsJsonObject(), "shopNum"));
            if (!s(sh, "customerNum").equals(s(m, "customerNum"))) throw new Fail("PARAM_ERROR", "shop " + s(sh, "shopNum") + " is not this merchant's");
        }
        sub(m, "card").add(which, shops);
        return o("customerNum", s(m, "customerNum"), "count", shops.getAsJsonArray().size());
    }

    /** The fee: per-shop yearly price of the type times the years (started) of the days chosen for each shop; openTime is the longest length in days. */
    private Object cardFee(Req r) {
        JsonObject m = merchant(r), card = sub(m, "card");
        String type = r.need("type");
        JsonObject prices = db.getAsJsonObject("cardFees");
        if (!prices.has(type)) throw new Fail("PARAM_ERROR", "unknown type " + type);
        double sum = 0;
        int days = 0;
        JsonArray chosen = list(card, "RENEWAL_FEE".equals(type) ? "renewal" : "shops");
        for (JsonElement e : chosen) {
            days = Math.max(days, parseInt(s(e.getAsJsonObject(), "timeLength")));
            sum += prices.get(type).getAsDouble() * Math.max(1, (parseInt(s(e.getAsJsonObject(), "timeLength")) + 364) / 365);
        }
        JsonObject last = null;
        for (JsonElement e : arr("payOrders"))
            if (s(e.getAsJsonObject(), "customerNum").equals(s(m, "customerNum")) && type.equals(s(e.getAsJsonObject(), "payType"))) last = e.getAsJsonObject();
        return o("amount", String.format("%.2f", sum), "orderNum", last == null ? null : s(last, "payNum"),
                "status", last == null ? null : s(last, "status"), "operateName", last == null ? null : s(last, "operateName"),
                "payPicUrl", card.get("payPicUrl"), "openTime", days == 0 ? null : String.valueOf(days), "shopNum", chosen.size());
    }

    private Object qrCode(Req r) {
        JsonObject m = merchant(r);
        double amount;
        try { amount = Double.parseDouble(r.need("amount")); } catch (NumberFormatException e) { throw new Fail("PARAM_ERROR", "amount is not a number"); }
        if (amount <= 0) throw new Fail("PARAM_ERROR", "amount must be positive");
        String payNum = "P" + System.currentTimeMillis() + seq.incrementAndGet();
        arr("payOrders").add(o("payNum", payNum, "customerNum", s(m, "customerNum"), "amount", String.format("%.2f", amount),
                "payType", r.get("payType", "CARD_OPEN"), "status", "WAIT_PAY", "operateName", s(sub(r.account, "userInfo"), "name")));
        return o("payNum", payNum, "qrCodeUrl", r.base + "/stub/pay?payNum=" + payNum, "status", "WAIT_PAY");
    }

    /** Open: what a payer's scan would do. GET or POST with payNum marks the order paid. */
    private Object pay(Req r) {
        JsonObject ord = order(r.need("payNum"));
        ord.addProperty("status", "SUCCESS");
        ord.addProperty("payTime", LocalDateTime.now().toString());
        return o("payNum", s(ord, "payNum"), "status", "SUCCESS");
    }

    private Object cardComplete(Req r) {
        JsonObject m = merchant(r), card = sub(m, "card");
        String type = r.get("payType", "CARD_OPEN");
        if (r.opt("orderNum") != null) {
            JsonObject ord = order(r.need("orderNum"));
            if (!"SUCCESS".equals(s(ord, "status"))) throw new Fail("NOT_PAID", "订单尚未支付");
        } else if (r.opt("payPicUrl") == null) {
            throw new Fail("PARAM_ERROR", "完成收款或上传支付票据图片");
        }
        card.addProperty("payPicUrl", r.opt("payPicUrl"));
        String status = "RENEWAL_FEE".equals(type) ? "RENEWALFEE_CHECK" : "WAIT_CHECK";
        m.addProperty("cardStatus", status);
        return o("customerNum", s(m, "customerNum"), "status", status);
    }

    private Object products(Req r) {
        String user = r.get("userNum", s(sub(r.account, "userInfo"), "userNum"));
        String name = r.get("customerName", ""), type = r.opt("productType"), status = r.opt("customerProductStatus");
        JsonArray out = new JsonArray();
        for (JsonElement e : filter(arr("merchants"), m -> user.equals(s(m, "userNum")) && s(m, "shortName").concat(s(m, "fullName")).contains(name))) {
            JsonObject m = e.getAsJsonObject();
            JsonArray ps = new JsonArray();
            boolean keep = type == null && status == null;
            for (JsonElement p : arr("products")) {
                JsonObject prod = copy(p.getAsJsonObject());
                String st = s(m, "POS".equals(s(prod, "productType")) ? "posStatus" : "cardStatus");
                prod.addProperty("customerProductStatus", st);
                ps.add(prod);
                if ((type == null || type.equals(s(prod, "productType")) || type.equals(s(prod, "productNum")))
                        && (status == null || status.equals(st))) keep = true;
            }
            if (keep) out.add(o("customerNum", s(m, "customerNum"), "customerName", s(m, "shortName"), "products", ps));
        }
        return o("customerProductList", page(out, r, 10), "total", out.size());
    }

    // ------------------------------------------------------------------ images

    private JsonObject addImage(Req r, JsonArray into, String owner, String replaceNum) {
        String key = r.need("imageName");
        checkFile(key);
        JsonObject img = o("num", replaceNum != null ? replaceNum : "IMG" + seq.incrementAndGet(), "type", r.need("imageType"),
                "remoteUrl", fileUrl(r, key), "fileName", key, "ownerNum", owner, "canModify", true);
        if (replaceNum != null && !removeImage(into, replaceNum)) throw new Fail("NO_DATA", "no image " + replaceNum);
        into.add(img);
        return img;
    }

    private static boolean removeImage(JsonArray from, String num) {
        for (int i = 0; i < from.size(); i++)
            if (num.equals(s(from.get(i).getAsJsonObject(), "num"))) { from.remove(i); return true; }
        return false;
    }

    private void checkFile(String key) {
        if (!server.files.containsKey(key)) throw new Fail("NO_FILE", "no uploaded file " + key);
    }

    static String fileUrl(Req r, String key) { return r.base + "/files/" + key; }
    private static String abs(Req r, String url) { return url == null || url.startsWith("http") ? url : r.base + url; }

    /** The FAQ page HomeActivity opens, built from data.json "faq"; null for any other page. */
    String page(String path) {
        synchronized (db) {
            if (!path.equals("/app/question/question.htm")) return null;
            StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                    + "<title>常见问题</title></head><body><h3>常见问题</h3>");
            int i = 1;
            for (JsonElement e : arr("faq"))
                sb.append("<h4>").append(i++).append(". ").append(esc(s(e.getAsJsonObject(), "q"))).append("</h4><p>")
                        .append(esc(s(e.getAsJsonObject(), "a"))).append("</p>");
            return sb.append("</body></html>").toString();
        }
    }

    private static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"); }

    // ------------------------------------------------------------------ lookups

    JsonArray arr(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    JsonObject accountByAccessKey(String ak) {
        synchronized (db) {
            for (JsonElement e : arr("accounts"))
                if (ak.equals(s(sub(e.getAsJsonObject(), "keyPair"), "accessKey"))) return e.getAsJsonObject();
            return null;
        }
    }

    String agentNum(Req r) { return r.account == null ? r.get("agentNum", "") : s(sub(r.account, "userInfo"), "agentNum"); }

    private JsonObject merchant(Req r) { return merchantByNum(r.need("customerNum")); }

    JsonObject merchantByNum(String num) {
        JsonObject m = findIn(arr("merchants"), "customerNum", num);
        if (m == null) throw new Fail("NO_DATA", "no merchant " + num);
        return m;
    }

    JsonObject shop(String num) {
        JsonObject sh = findIn(arr("shops"), "shopNum", num);
        if (sh == null) throw new Fail("NO_DATA", "no shop " + num);
        return sh;
    }

    private JsonObject machine(String field, String value) { return findIn(arr("machines"), field, value); }

    private JsonObject order(String payNum) {
        JsonObject o = findIn(arr("payOrders"), "payNum", payNum);
        if (o == null) throw new Fail("NO_DATA", "no order " + payNum);
        return o;
    }

    /** Binds a free machine by serial number to the shop; refuses unknown or already bound ones. */
    private JsonObject bind(String shopNum, String serial) {
        shop(shopNum);
        JsonObject m = machine("serialNum", serial);
        if (m == null) throw new Fail("NO_DATA", "机具 " + serial + " 不存在");
        if (!s(m, "shopNum").isEmpty()) throw new Fail("BOUND", "机具 " + serial + " 已绑定");
        m.addProperty("shopNum", shopNum);
        return m;
    }

    // ------------------------------------------------------------------ JSON helpers

    static String s(JsonObject o, String k) {
        if (o == null || !o.has(k) || o.get(k).isJsonNull()) return "";
        return o.get(k).isJsonPrimitive() ? o.get(k).getAsString() : o.get(k).toString();
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] == null ? null : Backend.toJson(kv[i + 1]));
        return o;
    }

    static JsonObject sub(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonObject()) o.add(k, new JsonObject());
        return o.getAsJsonObject(k);
    }

    static JsonArray list(JsonObject o, String k) {
        if (!o.has(k) || !o.get(k).isJsonArray()) o.add(k, new JsonArray());
        return o.getAsJsonArray(k);
    }

    static JsonObject copy(JsonObject o) { return o.deepCopy(); }

    static JsonObject pick(JsonObject o, String... keys) {
        if (o == null) throw new Fail("NO_DATA", "not found");
        JsonObject out = new JsonObject();
        for (String k : keys) out.add(k, o.get(k));
        return out;
    }

    static <T extends JsonElement> T strip(T e, String... keys) {
        if (e.isJsonObject()) for (String k : keys) e.getAsJsonObject().remove(k);
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(strip(x.deepCopy(), keys));
            @SuppressWarnings("unchecked") T t = (T) a;
            return t;
        }
        return e;
    }

    static JsonArray filter(JsonArray a, Predicate<JsonObject> p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : a) if (p.test(e.getAsJsonObject())) out.add(e);
        return out;
    }

    static JsonObject findIn(JsonArray a, String k, String v) {
        for (JsonElement e : a) if (v != null && v.equals(s(e.getAsJsonObject(), k))) return e.getAsJsonObject();
        return null;
    }

    private static JsonArray children(JsonArray a, String k, String v, String childField) {
        JsonObject o = findIn(a, k, v);
        return o == null ? new JsonArray() : strip(list(o, childField), "cities", "districts", "children");
    }

    private static JsonArray names(JsonArray a) { return strip(a, "cities", "districts"); }

    JsonObject withBankType(JsonObject o) { o.addProperty("delcareBankType", s(db, "declareBankType")); return o; }

    static JsonObject params(Req r, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, r.opt(k));
        return o;
    }

    static List<String> jsonList(String s) {
        List<String> out = new ArrayList<>();
        if (s == null || s.isEmpty()) return out;
        try { for (JsonElement e : JsonParser.parseString(s).getAsJsonArray()) out.add(e.isJsonNull() ? null : e.getAsString()); }
        catch (RuntimeException e) { out.addAll(Arrays.asList(s.split(","))); }
        return out;
    }

    /** One page of a list by pageNum (or pageNo) and pageSize, 1-based. */
    static JsonArray page(JsonArray a, Req r, int defSize) {
        int size = Math.max(1, r.num("pageSize", defSize)), pageNum = Math.max(1, r.num("pageNum", r.num("pageNo", 1)));
        JsonArray out = new JsonArray();
        for (int i = (pageNum - 1) * size; i < Math.min(a.size(), pageNum * size); i++) out.add(a.get(i));
        return out;
    }

    static JsonArray sorted(JsonArray a, ToDoubleFunction<JsonObject> key, boolean desc) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsJsonObject());
        Comparator<JsonObject> c = Comparator.comparingDouble(key);
        l.sort(desc ? c.reversed() : c);
        JsonArray out = new JsonArray();
        l.forEach(out::add);
        return out;
    }

    static LocalDate date(String s) {
        s = s.trim();
        if (s.matches("\\d{8}")) return LocalDate.parse(s, DateTimeFormatter.BASIC_ISO_DATE);
        if (s.matches("\\d{4}-\\d{2}")) return LocalDate.parse(s + "-01");
        return LocalDate.parse(s.length() > 10 ? s.substring(0, 10) : s);
    }

    static long daysBetween(LocalDate a, LocalDate b) { return ChronoUnit.DAYS.between(a, b); }
}
