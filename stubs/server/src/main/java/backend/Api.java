package backend;

import backend.State.Branch;
import backend.State.Gift;
import backend.State.GiftEvent;
import backend.State.HccDetail;
import backend.State.HccEvent;
import backend.State.Invoice;
import backend.State.Member;
import backend.State.Message;
import backend.State.Otp;
import backend.State.Parking;
import backend.State.Pending;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static backend.State.GSON;
import static backend.State.ROOT;
import static backend.State.active;
import static backend.State.day;
import static backend.State.digits;
import static backend.State.jo;
import static backend.State.m;
import static backend.State.maskName;
import static backend.State.maskPhone;
import static backend.State.now;
import static backend.State.today;

/**
 * The endpoints of the app's three REST services (CRM, COM, Other) that some line of the app
 * calls, and the /_test/ control endpoints. Each answer is computed from the request and State.
 */
final class Api {
    static State s;

    interface H { Object run(JsonObject b, Member me, Headers h); }

    static final String CRM = "crm/webservice/", COM = "com/webservice/", OTH = "other/webservice/";
    static final Map<String, H> PUBLIC = new HashMap<>(), AUTH = new HashMap<>();

    /** A business failure: sent as HTTP 200 with this code in the envelope. */
    static final class Fail extends RuntimeException {
        final int code, level;
        final String title;
        Object data;

        Fail(int code, int level, String title, String desc) {
            super(desc);
            this.code = code;
            this.level = level;
            this.title = title;
        }
    }

    static Fail fail(int code, String title, String desc) { return new Fail(code, 4, title, desc); }
    static Fail bad(String desc) { return fail(1904, "資料有誤", desc); }

    static Map<String, Object> envelope(int code, int level, String title, String desc, Object data) {
        return m("returnCode", code, "returnCodeLevel", level, "returnCodeTitle", title, "returnCodeDesc", desc, "data", data);
    }

    static boolean knows(String path) { return PUBLIC.containsKey(path) || AUTH.containsKey(path); }

    static Map<String, Object> call(String path, JsonObject b, Headers h) {
        try {
            H pub = PUBLIC.get(path);
            Member me = pub == null ? authenticate(path, b, h) : null;
            return envelope(0, 0, "", "", (pub != null ? pub : AUTH.get(path)).run(b, me, h));
        } catch (Fail f) {
            Object data = path.endsWith("/getAuthToken") ? m("authToken", "", "msg", f.getMessage()) : f.data;
            return envelope(f.code, f.level, f.title, f.getMessage(), data);
        }
    }

    /** appId must be a member, and SOGO-API-TOKEN his current token (a later login elsewhere replaces it). */
    static Member authenticate(String path, JsonObject b, Headers h) {
        String token = h.getFirst("SOGO-API-TOKEN"), appId = str(b, "appId");
        Member me = appId != null ? s.member(appId)
                : s.members.stream().filter(x -> token != null && token.equals(x.apiToken)).findFirst().orElseThrow(Api::relogin);
        if (me == null || me.deleted) throw fail(1036, "查無會員資料", "會員資訊不存在，無法使用此功能");
        if (token == null || !token.equals(me.apiToken) || path.endsWith("/getAuthToken") && !me.appId.equals(h.getFirst("APPID")))
            throw relogin();
        return me;
    }

    static Fail relogin() { return fail(1008, "登入異動", "您的帳號已在其他裝置登入，請重新登入"); }

    // ---------------------------------------------------------------- request helpers

    static String str(JsonObject b, String k) {
        JsonElement e = b == null ? null : b.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String first(JsonObject b, String k1, String k2) { return str(b, k1) != null ? str(b, k1) : str(b, k2); }

    static Integer num(JsonObject b, String k) {
        String v = str(b, k);
        try {
            return v == null || v.isBlank() ? null : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw bad(k + " 不是數字");
        }
    }

    static int num(JsonObject b, String k, int def) { Integer v = num(b, k); return v == null ? def : v; }
    static boolean blank(String v) { return v == null || v.isBlank(); }
    static String up(String v) { return v == null ? "" : v.trim().toUpperCase(); }

    static String phone(JsonObject b) {
        String p = str(b, "phoneNo");
        if (p == null || !p.matches("09\\d{8}")) throw fail(1002, "手機號碼有誤", "請輸入正確的手機號碼");
        return p;
    }

    /** Password rule of the app's FormatChecker; stored and compared upper-cased. */
    static String password(String pw) {
        if (pw == null || !pw.matches("[A-Za-z0-9]{6,20}") || !pw.matches(".*[A-Za-z].*") || !pw.matches(".*\\d.*"))
            throw bad("密碼須為6-20碼英數字混合");
        return pw.toUpperCase();
    }

    static void checkOtp(String phone, String code) {
        Otp o = s.otps.get(phone);
        if (o == null || !o.code.equals(code)) throw fail(1003, "驗證碼錯誤", "簡訊驗證碼不正確，請重新輸入");
        if (System.currentTimeMillis() > o.expires) throw fail(1009, "驗證碼逾期", "簡訊驗證碼已逾期，請重新發送");
    }

    /** National ID (or resident certificate) with its check digit. */
    static boolean validId(String id) {
        if (!id.matches("[A-Z][A-Z0-9]\\d{8}")) return false;
        if (!Character.isDigit(id.charAt(1))) return true;
        int n = "ABCDEFGHJKLMNPQRSTUVXYWZIO".indexOf(id.charAt(0)) + 10, sum = n / 10 + n % 10 * 9;
        for (int i = 1; i < 9; i++) sum += (id.charAt(i) - '0') * (9 - i);
        return (sum + id.charAt(9) - '0') % 10 == 0;
    }

    static Map<String, Object> login(Member x, String pushToken) {
        x.apiToken = "T" + State.token();
        x.pushToken = pushToken;
        return m("appId", x.appId, "apiToken", x.apiToken);
    }

    static void setPassword(Member x, String pw) {
        if (pw.equals(x.password) || x.oldPasswords.contains(pw)) throw fail(1005, "密碼不可重複", "新密碼不可與前3次使用的密碼相同");
        x.oldPasswords.add(0, x.password);
        while (x.oldPasswords.size() > 2) x.oldPasswords.remove(2);
        x.password = pw;
    }

    static String md5(String v) {
        try {
            StringBuilder r = new StringBuilder();
            for (byte c : MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.UTF_8))) r.append(String.format("%02x", c & 0xff));
            return r.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String b64(String v) { return Base64.getUrlEncoder().withoutPadding().encodeToString(v.getBytes(StandardCharsets.UTF_8)); }

    // ---------------------------------------------------------------- members

    static Map<String, Object> accountInfo(Member x) {
        String qr = "SGM1" + String.format("%029d", System.currentTimeMillis() / 60000) + x.appId + "0000";
        return m("idNo", x.idNo, "showPhoneNo", maskPhone(x.phone), "name", x.name, "showName", maskName(x.name),
                "optional", x.nickname, "birthday", x.birthday, "county", x.county, "township", x.township,
                "address", x.address, "appEmail", x.email, "carrierNo", x.carrierNo,
                "happyGoCardNo", x.card == null ? "" : x.card.cardNo, "appQRCode", qr,
                "actionKeyValue", x.actionKeyValue, "muid", x.muid,
                "clubTypes", x.clubTypes.stream().map(c -> m("branchId", c.branchId, "memberType", c.memberType,
                        "clubType", c.memberType, "endDate", c.endDate.replace("/", "-"))).toList());
    }

    static void modifyMember(JsonObject b, Member me) {
        String bd = str(b, "birthday"), county = str(b, "county"), town = str(b, "township"), mail = str(b, "appEmail");
        if (!blank(bd)) {
            try {
                if (LocalDate.parse(bd, DateTimeFormatter.ofPattern("uuuu/MM/dd").withResolverStyle(ResolverStyle.STRICT)).isAfter(LocalDate.now()))
                    throw bad("生日不可晚於今天");
            } catch (DateTimeException e) {
                throw bad("生日格式有誤");
            }
        }
        String c = county != null ? county : me.county;
        JsonObject ct = null;
        for (JsonElement e : s.counties) if (e.getAsJsonObject().get("countyValue").getAsString().equals(c)) ct = e.getAsJsonObject();
        if (!blank(county) && ct == null) throw bad("縣市有誤");
        if (!blank(town) && (ct == null || ct.getAsJsonArray("townships").asList().stream()
                .noneMatch(t -> t.getAsJsonObject().get("townshipValue").getAsString().equals(town)))) throw bad("鄉鎮市區有誤");
        if (!blank(mail) && !mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw bad("電子郵件格式有誤");
        if (str(b, "name") != null) me.name = str(b, "name");
        if (str(b, "optional") != null) me.nickname = str(b, "optional");
        if (bd != null) me.birthday = bd;
        if (county != null) me.county = county;
        if (town != null) me.township = town;
        if (str(b, "address") != null) me.address = str(b, "address");
        if (mail != null) me.email = mail;
    }

    // ---------------------------------------------------------------- notifications

    static boolean pushOn(Member me, String branchId) { return me.push.getOrDefault(branchId, true); }

    static Stream<Message> personal(Member me) {
        return s.messages.stream().filter(g -> me.appId.equals(g.appId) && !g.deletedBy.contains(me.appId));
    }

    /** Messages of one branch, or of every branch the member gets pushes from (branchId null). */
    static Stream<Message> branchMsgs(Member me, String branchId) {
        return s.messages.stream().filter(g -> g.branchId != null && !g.deletedBy.contains(me.appId)
                && (branchId == null ? pushOn(me, g.branchId) : g.branchId.equals(branchId)));
    }

    static Map<String, Object> msgInfo(Message g, Member me) {
        return m("msgId", g.msgId, "msgTitle", g.title, "actStartDate", g.startDate, "actEndDate", g.endDate,
                "msgSummary", g.summary, "msgContent", g.content, "imageURL", g.imageURL, "read", g.readBy.contains(me.appId));
    }

    static List<Object> newestFirst(Stream<Message> msgs, Member me) {
        List<Object> r = msgs.map(g -> (Object) msgInfo(g, me)).collect(Collectors.toList());
        Collections.reverse(r);
        return r;
    }

    /** totalCount (the bell) counts personal messages only: this app lists and marks read no branch message. */
    static Map<String, Object> unread(Member me) {
        Map<String, Integer> perBranch = new LinkedHashMap<>();
        branchMsgs(me, null).filter(g -> !g.readBy.contains(me.appId)).forEach(g -> perBranch.merge(g.branchId, 1, Integer::sum));
        int personal = (int) personal(me).filter(g -> !g.readBy.contains(me.appId)).count();
        int branch = perBranch.values().stream().mapToInt(Integer::intValue).sum();
        return m("totalCount", personal, "branchCount", branch, "personalCount", personal, "branchCountMap", perBranch);
    }

    // ---------------------------------------------------------------- invoices

    record InvoiceQr(String invNo, String invDate, String random, int total, Branch branch) {}

    static final Pattern QR = Pattern.compile("^([A-Z]{2}\\d{8})(\\d{7})(\\d{4})([0-9A-Fa-f]{8})([0-9A-Fa-f]{8})(\\d{8})(\\d{8})");

    /** The left QR code of an e-invoice: number, ROC date, random code, sales and total (hex), buyer, seller. */
    static InvoiceQr parseQr(String text) {
        Matcher q = QR.matcher(text == null ? "" : text.trim());
        if (!q.find()) throw fail(1054, "發票資料有誤", "無法辨識此發票條碼");
        Branch br = s.branches.stream().filter(x -> x.sellerId.equals(q.group(7))).findFirst().orElse(null);
        if (br == null) throw fail(1054, "發票資料有誤", "此發票非本公司開立");
        LocalDate d;
        try {
            String roc = q.group(2);
            d = LocalDate.of(Integer.parseInt(roc.substring(0, 3)) + 1911, Integer.parseInt(roc.substring(3, 5)), Integer.parseInt(roc.substring(5)));
        } catch (DateTimeException e) {
            throw fail(1054, "發票資料有誤", "發票日期有誤");
        }
        if (d.isAfter(LocalDate.now())) throw fail(1054, "發票資料有誤", "發票日期有誤");
        return new InvoiceQr(q.group(1), d.format(State.INV), q.group(3), Integer.parseInt(q.group(5), 16), br);
    }

    static String qrText(Invoice i) {
        LocalDate d = day(i.invDate);
        // After the seller ID the text carries 24 zeros, where a real e-invoice left QR code holds
        // a 24-character encrypted check field.
        return i.invNo + String.format("%03d%02d%02d", d.getYear() - 1911, d.getMonthValue(), d.getDayOfMonth()) + i.randomCode
                + String.format("%08x%08x", Math.round(i.invAmt / 1.05), i.invAmt) + "00000000" + s.branch(i.branchId).sellerId
                + "0".repeat(24);
    }

    static Map<String, Object> regData(Invoice i) { return m("branchCd", i.branchId, "invDate", i.invDate, "invNo", i.invNo); }

    /** Registers the invoice to the member: HAPPY GO points (1 per NT$100) and a pending voucher rebate. */
    static void register(Invoice i, Member me, String source) {
        i.owner = me.appId;
        i.dataSource = source;
        i.state = "REGISTERED";
        i.pendingOwner = null;
        if (me.card != null) {
            i.hpgPoints = i.invAmt / 100;
            me.card.points += i.hpgPoints;
        }
        int rebate = i.invAmt * s.voucherRebatePercent / 100;
        if (rebate > 0) {
            State.Grant g = new State.Grant();
            g.type = "G";
            g.amount = rebate;
            g.desc = "發票登錄回饋";
            me.grants.add(g);
        }
    }

    static Invoice myInvoice(JsonObject b, Member me) {
        Invoice i = s.invoice(str(b, "invNo"));
        if (i == null || !me.appId.equals(i.owner) || !i.invDate.equals(str(b, "invDate"))) throw bad("查無此發票");
        return i;
    }

    static List<Object> purchases(JsonObject b, Member me, boolean history) {
        Integer y = num(b, "invYear"), p = num(b, "invPeriods");
        if (y == null || p == null || p < 1 || p > 6) throw bad("發票期別有誤");
        return s.invoices.stream().filter(i -> me.appId.equals(i.owner)
                        && (history || "SCAN".equals(i.dataSource) && !"PENDING_CARD".equals(i.state))
                        && day(i.invDate).getYear() == y && (day(i.invDate).getMonthValue() + 1) / 2 == p)
                .sorted(Comparator.comparing((Invoice i) -> i.invDate + i.salTime).reversed())
                .map(i -> (Object) purchaseInfo(i)).toList();
    }

    static Map<String, Object> purchaseInfo(Invoice i) {
        Branch br = s.branch(i.branchId);
        Member owner = s.member(i.owner);
        boolean card = !blank(i.creditCardNo);
        String amt = String.valueOf(i.invAmt);
        Map<String, Object> receipts = card ? m("merchantId", "0001" + br.sellerId, "terminalId", "T" + br.sellerId, "serverId", "03",
                "waveCard", "02", "transType", "01", "receiptNo", i.invNo.substring(4), "approvalNo", "A" + i.randomCode,
                "batchNo", "001", "referenceNo", i.invNo.substring(2), "taiwanCurrencyAmount", "NTD" + amt, "rdmTotalAmount", amt,
                "numberOfStages", "", "guid", "G" + i.invNo) : m();
        return m("branchName", br.appShowName, "branchId", i.branchId, "counterName", i.counterName, "dataSource", i.dataSource,
                "invDate", i.invDate, "salTime", i.salTime, "invNo", i.invNo, "invAmt", i.invAmt, "prizeAmt", i.prizeAmt,
                "taxableAmt", i.invAmt, "dutyFreeAmt", 0, "burui", i.burui, "isExchanged", "EXCHANGED".equals(i.state),
                "ctbcCoBrandedCard", "N", "rewardHpgPoint", String.valueOf(i.hpgPoints),
                "detail", m("salesInfo", m("posNo", "01", "trnNo", i.invNo.substring(2), "invRandomNo", i.randomCode,
                                "vehicleType", "", "vehicleNo", "", "buyerIdno", "", "lovePoint", "", "friendlyPoint", "0",
                                "appId", i.owner, "hpgNo", owner == null || owner.card == null ? "" : owner.card.cardNo,
                                "creditCardNo", card ? "************" + i.creditCardNo : ""),
                        "receiptsInfo", receipts,
                        "transactionsInfo", m("burui1", i.burui, "burui1Amt", amt, "productName1", i.counterName),
                        "paymentInfo", List.of(m("payKindDesc", card ? "信用卡" : "現金", "payAmount", amt)),
                        "qrCode", qrText(i)));
    }

    // ---------------------------------------------------------------- purchase rewards

    static List<Invoice> qualifying(Member me, GiftEvent e) {
        return s.invoices.stream().filter(i -> me.appId.equals(i.owner) && "REGISTERED".equals(i.state) && e.branchIds.contains(i.branchId)
                && !day(i.invDate).isBefore(day(e.startDate)) && !day(i.invDate).isAfter(day(e.endDate))).toList();
    }

    static int units(Member me, GiftEvent e) {
        int sum = qualifying(me, e).stream().mapToInt(i -> i.invAmt).sum();
        return Math.max(0, Math.min(sum / e.threshold, e.quota - me.used.getOrDefault(e.eventId, 0)));
    }

    static String names(List<String> branchIds) { return branchIds.stream().map(s::branchName).collect(Collectors.joining("、")); }

    static Gift newGift(Member me, String event, String coupon, int type, int denomination, int count, List<String> branchIds, String source) {
        Gift g = new Gift();
        g.couponKey = s.next("C");
        g.owner = me.appId;
        g.eventName = event;
        g.couponName = coupon;
        g.couponType = type;
        g.denomination = denomination;
        g.count = count;
        g.branchIds = new ArrayList<>(branchIds);
        g.startDate = today();
        g.endDate = LocalDate.now().plusDays(90).format(State.DAY);
        g.transferable = type == 1;
        g.desc = "限" + names(branchIds) + "使用，每次限用一張。";
        g.origin.add(jo("eventName", event, "couponName", coupon, "exchangeTime", now(), "exchangeSource", source, "count", count, "amt", count * denomination));
        s.gifts.add(g);
        return g;
    }

    static void redeem(Member me, GiftEvent e, int units) {
        newGift(me, e.eventName, e.couponName, e.couponType, e.denomination, units, e.branchIds, "消費滿額兌換");
        for (Invoice i : qualifying(me, e)) {
            i.state = "EXCHANGED";
            i.redeems.add(jo("eventName", e.eventName, "couponName", e.couponName, "exchangeTime", now(), "source", i.invNo));
        }
        me.used.merge(e.eventId, units, Integer::sum);
    }

    // ---------------------------------------------------------------- gifts and vouchers

    static Stream<Gift> usableGifts(Member me) {
        return s.gifts.stream().filter(g -> me.appId.equals(g.owner) && g.count > 0 && active(g.startDate, g.endDate));
    }

    static Gift myGift(JsonObject b, Member me) {
        Gift g = s.gift(str(b, "couponKey"));
        if (g == null || !me.appId.equals(g.owner)) throw bad("查無此禮券");
        return g;
    }

    static Map<String, Object> giftInfo(Gift g) {
        return m("couponKey", g.couponKey, "eventName", g.eventName, "couponName", g.couponName, "startDate", g.startDate,
                "endDate", g.endDate, "usingBranchId", String.join(",", g.branchIds), "usingBranch", names(g.branchIds),
                "denomination", g.denomination, "count", g.count, "amt", g.count * g.denomination,
                "expiring", !day(g.endDate).isAfter(LocalDate.now().plusDays(30)), "transfer", g.transferable,
                "desc", g.desc, "couponUrl", ROOT + "web/coupon/" + g.couponKey);
    }

    static Pending newPending(String kind, Member me) {
        Pending p = new Pending();
        p.code = digits(12);
        p.kind = kind;
        p.appId = me.appId;
        p.expires = System.currentTimeMillis() + 90_000;
        s.pending.put(p.code, p);
        return p;
    }

    /** ddim signature: md5(presentAppId + appId + salt + mvAmt + transTime), transTime within 5 minutes. */
    static void checkSignature(JsonObject b, Member me) {
        String sig = str(b, "signature");
        long t;
        try {
            t = Long.parseLong(Objects.toString(str(b, "transTime"), ""));
        } catch (NumberFormatException e) {
            throw bad("交易驗證失敗，請重新操作");
        }
        if (sig == null || Math.abs(System.currentTimeMillis() - t) > 300_000
                || !sig.equalsIgnoreCase(md5(String.valueOf(str(b, "presentAppId")) + me.appId + "SIGNATURE_SALT_PLACEHOLDER" + num(b, "mvAmt", 0) + t)))
            throw bad("交易驗證失敗，請重新操作");
    }

    static int[] voucherAmounts(JsonObject b, Member me) {
        int gc = num(b, "gcAmt", 0), mv = num(b, "mvAmt", 0);
        if (gc < 0 || mv < 0 || gc + mv <= 0) throw bad("金額有誤");
        if (gc > me.voucherG || mv > me.voucherP) throw fail(1901, "餘額不足", "可用餘額不足");
        return new int[]{gc, mv};
    }

    static JsonObject deposit(String presenter, int type, String ticket, int amount) {
        return jo("trnTime", now(), "presenter", presenter, "trnType", type, "trnBranchId", "APP", "ticketType", ticket,
                "ticketDesc", ticket.equals("G") ? "行動點數" : "商品禮券", "amount", amount);
    }

    // ---------------------------------------------------------------- HAPPY GO events

    static Stream<HccEvent> hcc(Member me, String type) {
        return s.hccEvents.stream().filter(e -> e.type.equals(type) && active(e.startDate, e.endDate)
                && (!type.equals("CLUB_DEDUCT_POINT") || !me.clubTypes.isEmpty()));
    }

    static Map<String, Object> hccInfo(HccEvent e, String branchId) {
        return m("eventNo", e.eventNo, "eventBranch", s.branchName(branchId), "eventName", e.eventName, "startDate", e.startDate,
                "endDate", e.endDate, "usingBranchNames", names(e.branchIds), "giftInforUrl", ROOT + "web/hcc/" + e.eventNo + "/info",
                "giftAttentionUrl", ROOT + "web/hcc/" + e.eventNo + "/attention", "maxChangeNum", e.maxChangeNum,
                "eventMemo", e.eventMemo, "eventFlag", 1,
                "detailList", e.details.stream().map(d -> m("point", d.point, "exchangeName", d.exchangeName)).toList());
    }

    static State.Card card(Member me) {
        if (me.card == null) throw fail(1045, "尚未綁定點數卡", "您的點數卡尚未完成綁定，無法使用此功能");
        return me.card;
    }

    // ---------------------------------------------------------------- branch content

    static Branch branch(JsonObject b) {
        Branch br = s.branch(str(b, "branchId"));
        if (br == null) throw fail(1020, "查無分館資料", "分館資料讀取錯誤");
        return br;
    }

    static JsonObject home(Branch br) { return s.homes.has(br.branchId) ? s.homes.getAsJsonObject(br.branchId) : s.homes.getAsJsonObject("*"); }

    /** The items of a list that are shown today (startDate/endDate, when present). */
    static JsonArray live(JsonArray a) {
        JsonArray r = new JsonArray();
        if (a != null) for (JsonElement e : a) if (active(str(e.getAsJsonObject(), "startDate"), str(e.getAsJsonObject(), "endDate"))) r.add(e);
        return r;
    }

    static final String[] URLS = {"restaurantUrl", "deliveryUrl", "floorDataUrl", "dmUrl", "presentUrl", "winningListUrl", "noticeUrl",
            "storeInfoUrl", "fbLinkUrl", "lineLinkUrl", "igLinkUrl", "contackUsUrl", "parkingUrl", "youtubeChannelUrl", "happyGoPayRuleUrl",
            "emenuUrl", "gameUrl", "aboutUrl", "esgUrl", "sogoPlusUrl", "relatedUrl", "threadsUrl", "smartRobotUrl", "sogoBankUrl", "ncccReceiptUrl"};

    static Map<String, Object> branchInfo(Branch br) {
        JsonObject h = home(br);
        Map<String, Object> r = m("branchId", br.branchId, "appShowName", br.appShowName, "longitude", br.longitude,
                "searchMonthCount", str(h, "searchMonthCount"), "actInterval", str(h, "actInterval"));
        for (String k : URLS) r.put(k, ROOT + "web/" + br.branchId + "/" + k.substring(0, k.length() - 3) + (k.equals("ncccReceiptUrl") ? "/" : ""));
        return r;
    }

    static long freeSpaces(Branch br) {
        return Math.max(0, br.capacity - s.parking.stream().filter(p -> p.branchId.equals(br.branchId)).count());
    }

    // ---------------------------------------------------------------- the endpoints

    static void pub(String path, H h) { PUBLIC.put(path, h); }
    static void auth(String path, H h) { AUTH.put(path, h); }

    static {
        // ---- CRM: account
        pub(CRM + "checkPhone", (b, me, h) -> m("member", s.memberByPhone(phone(b)) != null));
        pub(CRM + "sendOtp", (b, me, h) -> {
            Otp o = new Otp();
            o.code = digits(5);
            o.expires = System.currentTimeMillis() + 180_000;
            s.otps.put(phone(b), o);
            return null;
        });
        pub(CRM + "checkPW1", (b, me, h) -> PUBLIC.get(CRM + "sendOtp").run(b, me, h)); // the older screens' sendOtp
        pub(CRM + "checkPW2", (b, me, h) -> {
            Member x = s.memberByPhone(phone(b));
            if (x == null) throw fail(1001, "查無此會員", "此手機號碼尚未註冊會員");
            checkOtp(x.phone, str(b, "otpPW"));
            s.otps.remove(x.phone);
            return login(x, str(b, "pushToken"));
        });
        pub(CRM + "registerMember", (b, me, h) -> {
            String id = up(str(b, "idNo"));
            if (!validId(id)) throw fail(1010, "身分證字號無效", "請確認身分證字號");
            String p = phone(b);
            checkOtp(p, str(b, "otpPW"));
            if (s.memberByPhone(p) != null) throw fail(1012, "門號已註冊", "此手機號碼已是會員，請直接登入");
            if (s.members.stream().anyMatch(x -> !x.deleted && x.idNo.equals(id))) throw fail(1021, "身分證字號已註冊", "此身分證字號已註冊會員");
            Member x = new Member();
            x.password = password(str(b, "password"));
            x.appId = s.newAppId();
            x.idNo = id;
            x.phone = p;
            x.name = x.nickname = x.birthday = x.county = x.township = x.address = x.email = "";
            x.actionKeyValue = State.token();
            x.muid = State.token();
            s.members.add(x);
            s.otps.remove(p);
            return login(x, str(b, "pushToken"));
        });
        pub(CRM + "memberLogin", (b, me, h) -> {
            String p = str(b, "phoneNo"), acc = blank(first(b, "account", "idNo")) ? null : up(first(b, "account", "idNo"));
            Member x = p == null ? null : s.memberByPhone(p);
            if (x == null && acc != null) x = s.members.stream().filter(y -> !y.deleted && (acc.equals(y.idNo) || acc.equals(y.phone))).findFirst().orElse(null);
            if (x == null) throw fail(1001, "查無此會員", "此手機號碼尚未註冊會員");
            if (acc != null && !acc.equals(x.idNo) && !acc.equals(x.phone) || !up(str(b, "password")).equals(x.password))
                throw fail(1015, "帳號或密碼錯誤", "請確認身分證字號與密碼");
            if (!blank(str(b, "otpPW"))) {
                checkOtp(x.phone, str(b, "otpPW"));
                s.otps.remove(x.phone);
            }
            return login(x, str(b, "pushToken"));
        });
        pub(CRM + "forgetPw", (b, me, h) -> {
            Member x = s.memberByPhone(str(b, "phoneNo"));
            if (x == null) throw fail(1001, "查無此會員", "此手機號碼尚未註冊會員");
            String tail = up(str(b, "checkIdNo"));
            if (tail.isEmpty() || !x.idNo.endsWith(tail)) throw fail(1002, "身分證字號末碼不符", "請確認身分證字號末4碼");
            checkOtp(x.phone, str(b, "otpPW"));
            setPassword(x, password(str(b, "newPassword")));
            s.otps.remove(x.phone);
            return x.apiToken != null ? m("appId", x.appId, "apiToken", x.apiToken) : login(x, x.pushToken); // a reset keeps the session
        });
        pub(CRM + "logOut", (b, me, h) -> {
            Member x = s.member(str(b, "appId"));
            if (x != null && x.apiToken != null && x.apiToken.equals(h.getFirst("SOGO-API-TOKEN"))) x.apiToken = null;
            return null;
        });
        pub(CRM + "addressData", (b, me, h) -> s.counties);
        auth(CRM + "getAuthToken", (b, me, h) -> {
            long exp = System.currentTimeMillis() / 1000 + 300;
            // The header names HS256, yet the third part is the hex MD5 of the body plus apiToken.
            // A JWT with that header carries the base64url HMAC-SHA256 of the first two parts
            // instead.
            String body = b64("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + b64("{\"sub\":\"" + me.appId + "\",\"exp\":" + exp + "}");
            return m("authToken", body + "." + md5(body + me.apiToken), "msg", "");
        });
        auth(CRM + "appMemberData", (b, me, h) -> accountInfo(me));
        auth(CRM + "homeMemberInfo", (b, me, h) -> m(
                "voucherBalance", m("status", "AVAILABLE", "totalAmount", me.voucherG + me.voucherP),
                "happyGoPointBalance", me.card == null ? m("status", "UNAVAILABLE", "totalPoints", 0) : m("status", "AVAILABLE", "totalPoints", me.card.points),
                "couponBalance", m("status", "AVAILABLE", "totalAmount", usableGifts(me).mapToInt(g -> g.count * g.denomination).sum()),
                "unreadMessageCount", unread(me)));
        auth(CRM + "modifyMemberData", (b, me, h) -> {
            modifyMember(b, me);
            return null;
        });
        auth(CRM + "setupCarrierNo", (b, me, h) -> {
            String c = str(b, "carrierNo");
            if (!blank(c) && !c.matches("/[0-9A-Z+\\-.]{7}")) throw bad("手機條碼格式有誤");
            me.carrierNo = c == null ? "" : c;
            return null;
        });
        auth(CRM + "checkPW3", (b, me, h) -> {
            if (!up(str(b, "password")).equals(me.password)) throw new Fail(1015, 3, "密碼錯誤", "請重新輸入密碼");
            return null;
        });
        auth(CRM + "changePW2", (b, me, h) -> {
            if (!up(str(b, "oldPassword")).equals(me.password)) throw fail(1024, "舊密碼錯誤", "請確認目前的密碼");
            setPassword(me, password(str(b, "newPassword")));
            return null;
        });
        auth(CRM + "findAppMemberId", (b, me, h) -> {
            Member x = s.memberByPhone(str(b, "phoneNo"));
            if (x == null) throw fail(1001, "查無此會員", "此手機號碼尚未註冊會員");
            String tail = up(str(b, "checkIdNo"));
            if (tail.isEmpty() || !x.idNo.endsWith(tail)) throw fail(1004, "身分證字號末碼不符", "請確認受贈人的身分證字號末5碼");
            if (x == me) throw fail(1022, "帳號資訊無效", "不可轉贈給自己");
            return m("appId", x.appId);
        });
        auth(CRM + "deleteMember", (b, me, h) -> {
            me.deleted = true;
            me.deleteReason = first(b, "deleteType", "reasonType") + ":" + first(b, "deleteReason", "reasonDesc");
            me.apiToken = null;
            return null;
        });

        // ---- CRM: notifications
        auth(CRM + "appMemberPushSetups", (b, me, h) -> s.branches.stream()
                .map(x -> m("branchId", x.branchId, "branchName", x.appShowName, "enabled", pushOn(me, x.branchId))).toList());
        auth(CRM + "modifyPushSetups", (b, me, h) -> {
            JsonArray d = b.has("details") && b.get("details").isJsonArray() ? b.getAsJsonArray("details") : null;
            if (d == null) throw bad("缺少設定資料");
            for (JsonElement e : d) if (s.branch(str(e.getAsJsonObject(), "branchId")) == null) throw fail(1020, "查無分館資料", "分館資料讀取錯誤");
            for (JsonElement e : d) me.push.put(str(e.getAsJsonObject(), "branchId"), "true".equals(str(e.getAsJsonObject(), "enabled")));
            return null;
        });
        auth(CRM + "appMemberPushList", (b, me, h) -> {
            boolean mine = num(b, "msgType", 2) == 2;
            String br = str(b, "branchId");
            List<Message> list = (mine ? personal(me) : branchMsgs(me, br)).toList();
            return m("branchName", mine || br == null ? "" : s.branchName(br),
                    "count", list.stream().filter(g -> !g.readBy.contains(me.appId)).count(), "details", newestFirst(list.stream(), me));
        });
        auth(CRM + "appMsgNotClickCount", (b, me, h) -> unread(me));
        auth(CRM + "msgReadAll", (b, me, h) -> {
            (num(b, "msgType", 2) == 2 ? personal(me) : branchMsgs(me, str(b, "branchId"))).forEach(g -> g.readBy.add(me.appId));
            return null;
        });
        auth(CRM + "msgDisableAll", (b, me, h) -> {
            personal(me).toList().forEach(g -> g.deletedBy.add(me.appId));
            return null;
        });
        auth(CRM + "appMemberPushMsgClick", (b, me, h) -> {
            Message g = Stream.concat(personal(me), s.messages.stream().filter(x -> x.branchId != null && !x.deletedBy.contains(me.appId)))
                    .filter(x -> x.msgId.equals(str(b, "msgId"))).findFirst().orElseThrow(() -> bad("查無此訊息"));
            g.readBy.add(me.appId);
            return msgInfo(g, me);
        });

        // ---- CRM: purchases and rewards
        auth(CRM + "registerInvoice", (b, me, h) -> {
            InvoiceQr q = parseQr(str(b, "invoiceDataStr"));
            Invoice i = s.invoice(q.invNo());
            if (i != null && i.owner != null) throw fail(1032, "發票已登錄", "此發票號碼已登錄過");
            if (i != null && (!i.randomCode.equals(q.random()) || !i.invDate.equals(q.invDate()))) throw fail(1054, "發票資料有誤", "發票隨機碼或日期不符");
            if (i == null) {
                i = new Invoice();
                i.invNo = q.invNo();
                i.invDate = q.invDate();
                i.randomCode = q.random();
                i.invAmt = q.total();
                i.branchId = q.branch().branchId;
                i.salTime = LocalTime.now().format(DateTimeFormatter.ofPattern("HHmm"));
                i.counterName = i.burui = "";
                s.invoices.add(i);
            }
            if (!blank(i.creditCardNo)) {
                i.state = "PENDING_CARD";
                i.pendingOwner = me.appId;
                Fail f = fail(1072, "信用卡發票驗證", "請輸入付款信用卡卡號末4碼以完成登錄");
                f.data = regData(i);
                throw f;
            }
            register(i, me, "SCAN");
            return regData(i);
        });
        auth(CRM + "registerInvoiceCardNo", (b, me, h) -> {
            Invoice i = s.invoice(str(b, "invNo"));
            if (i == null || !"PENDING_CARD".equals(i.state) || !me.appId.equals(i.pendingOwner)
                    || !i.branchId.equals(str(b, "branchCd")) || !i.invDate.equals(str(b, "invDate"))) throw bad("查無待驗證的發票");
            String c = str(b, "cardNo");
            if (c == null || !c.endsWith(i.creditCardNo)) throw fail(1022, "卡號不符", "信用卡卡號與發票付款卡號不符");
            register(i, me, "SCAN");
            return null;
        });
        auth(CRM + "memberInvoiceData", (b, me, h) -> purchases(b, me, false));
        auth(CRM + "memberInvoiceHistoryData", (b, me, h) -> purchases(b, me, true));
        auth(CRM + "trnInvoice", (b, me, h) -> {
            Invoice i = myInvoice(b, me);
            if ("EXCHANGED".equals(i.state)) throw fail(1031, "發票已兌換", "已兌換贈品的發票無法刪除");
            if (me.card != null) me.card.points = Math.max(0, me.card.points - i.hpgPoints);
            i.hpgPoints = 0;
            i.owner = i.state = i.dataSource = null;
            return null;
        });
        auth(CRM + "findVoExchangeInfoByInvoice", (b, me, h) -> myInvoice(b, me).redeems);
        auth(CRM + "findVoEvent", (b, me, h) -> {
            String br = str(b, "branchId");
            return s.giftEvents.stream().filter(e -> active(e.startDate, e.endDate) && (br == null || e.branchIds.contains(br)))
                    .map(e -> m("eventId", e.eventId, "eventName", e.eventName, "startDate", e.startDate, "endDate", e.endDate,
                            "detailURL", ROOT + "web/event/" + e.eventId)).toList();
        });
        auth(CRM + "findExchangeInfo", (b, me, h) -> s.giftEvents.stream().filter(e -> active(e.startDate, e.endDate)).map(e -> {
            int u = units(me, e);
            return m("exchangeKey", e.eventId, "eventName", e.eventName, "couponName", e.couponName,
                    "dateRange", e.startDate + " ~ " + e.endDate, "usingBranchNames", names(e.branchIds),
                    "usingBranchIds", String.join(",", e.branchIds), "denomination", e.denomination, "count", u,
                    "amt", u * e.denomination, "canExchange", u > 0);
        }).toList());
        auth(CRM + "singleExchange", (b, me, h) -> {
            GiftEvent e = s.giftEvents.stream().filter(x -> x.eventId.equals(str(b, "exchangeKey"))).findFirst()
                    .orElseThrow(() -> fail(1033, "無符合的活動", "查無此兌換活動"));
            if (!active(e.startDate, e.endDate)) throw fail(1037, "活動已結束", "本活動已過兌換期間");
            if (me.used.getOrDefault(e.eventId, 0) >= e.quota) throw fail(1034, "已達兌換上限", "本活動兌換數量已達上限");
            int u = units(me, e);
            if (u == 0) throw fail(1033, "無符合的活動", "消費金額未達兌換門檻");
            redeem(me, e, u);
            return null;
        });
        auth(CRM + "allExchange", (b, me, h) -> {
            Map<GiftEvent, Integer> list = new LinkedHashMap<>(); // counted first: each redeem marks the invoices it used
            s.giftEvents.stream().filter(e -> active(e.startDate, e.endDate) && units(me, e) > 0).forEach(e -> list.put(e, units(me, e)));
            if (list.isEmpty()) throw fail(1033, "無符合的活動", "目前沒有可兌換的贈品");
            list.forEach((e, u) -> redeem(me, e, u));
            return null;
        });

        // ---- CRM: gifts
        auth(CRM + "findVoCouponInfo", (b, me, h) -> {
            Integer type = num(b, "couponType"), page = num(b, "paging");
            String br = str(b, "branchId");
            if (page != null && page < 1) throw bad("頁碼有誤");
            Stream<Gift> list = usableGifts(me).filter(g -> (type == null || g.couponType == type) && (br == null || g.branchIds.contains(br)))
                    .sorted(Comparator.comparing(g -> day(g.endDate)));
            if (page != null) list = list.skip((page - 1) * 10L).limit(10);
            return list.map(Api::giftInfo).toList();
        });
        auth(CRM + "findCouponQrCode", (b, me, h) -> {
            Gift g = myGift(b, me);
            if (g.count <= 0 || !active(g.startDate, g.endDate)) throw bad("此禮券已無可用數量");
            Pending p = newPending("GIFT", me);
            p.couponKey = g.couponKey;
            return m("couponQrCode", "SGC1|" + p.code);
        });
        auth(CRM + "transfer", (b, me, h) -> {
            Gift g = myGift(b, me);
            int n = num(b, "count", 1);
            if (n < 1 || n > g.count) throw bad("轉贈數量有誤");
            Member to = s.member(str(b, "presentAppId"));
            if (to == null || to.deleted) throw fail(1036, "查無會員資料", "查無受贈人");
            if (to == me) throw fail(1022, "帳號資訊無效", "不可轉贈給自己");
            if (!g.transferable) throw bad("此禮券不可轉贈");
            g.count -= n;
            Gift c = GSON.fromJson(GSON.toJson(g), Gift.class);
            c.couponKey = s.next("C");
            c.owner = to.appId;
            c.count = n;
            c.origin = new ArrayList<>(List.of(jo("eventName", g.eventName, "couponName", g.couponName, "exchangeTime", now(),
                    "exchangeSource", "好友轉贈（" + maskName(me.name) + "）", "count", n, "amt", n * g.denomination)));
            s.gifts.add(c);
            return m("phoneNo", maskPhone(to.phone));
        });
        auth(CRM + "findVoExchangeInfo", (b, me, h) -> myGift(b, me).origin);
        auth(CRM + "findVoCouponTransInfo", (b, me, h) -> {
            List<JsonObject> r = new ArrayList<>(me.giftUsage);
            Collections.reverse(r);
            return r;
        });
        auth(CRM + "findCouponAmt", (b, me, h) -> m("couponAmt", usableGifts(me).mapToInt(g -> g.count * g.denomination).sum(),
                "couponType", usableGifts(me).mapToInt(g -> g.couponType).min().orElse(1)));

        // ---- CRM: HAPPY GO events, biometrics, marketing
        auth(CRM + "hasHccEvent", (b, me, h) -> m("hccEvent", hcc(me, Objects.toString(str(b, "hccEventType"), "")).findAny().isPresent()));
        auth(CRM + "findHccEventBranchInfo", (b, me, h) -> {
            List<HccEvent> events = hcc(me, Objects.toString(str(b, "hccEventType"), "")).toList();
            return s.branches.stream().filter(x -> events.stream().anyMatch(e -> e.branchIds.contains(x.branchId)))
                    .map(x -> m("branchId", x.branchId, "branchName", x.appShowName)).toList();
        });
        auth(CRM + "findHccEventInfo", (b, me, h) -> {
            String br = str(b, "branchId");
            return hcc(me, Objects.toString(str(b, "hccEventType"), "")).filter(e -> e.branchIds.contains(br)).map(e -> hccInfo(e, br)).toList();
        });
        auth(CRM + "doExchangePoint", (b, me, h) -> {
            State.Card card = card(me);
            if (!card.cardNo.equals(str(b, "happyGoCardNo"))) throw fail(1045, "點數卡不符", "點數卡號與會員綁定的卡號不符");
            HccEvent e = s.hccEvents.stream().filter(x -> x.eventNo.equals(str(b, "eventNo"))).findFirst()
                    .orElseThrow(() -> fail(1033, "無符合的活動", "查無此兌換活動"));
            if (!active(e.startDate, e.endDate)) throw fail(1037, "活動已結束", "本活動已過兌換期間");
            if (hcc(me, e.type).noneMatch(x -> x == e)) throw fail(1033, "無符合的活動", "您不符合此活動的兌換資格");
            JsonArray list = b.has("detailList") && b.get("detailList").isJsonArray() ? b.getAsJsonArray("detailList") : new JsonArray();
            Map<HccDetail, Integer> counts = new LinkedHashMap<>();
            for (JsonElement el : list) {
                int point = num(el.getAsJsonObject(), "point", -1), n = num(el.getAsJsonObject(), "changeCount", 0);
                HccDetail d = e.details.stream().filter(x -> x.point == point).findFirst().orElseThrow(() -> bad("兌換項目有誤"));
                if (n < 0) throw bad("兌換數量有誤");
                counts.merge(d, n, Integer::sum);
            }
            int total = counts.values().stream().mapToInt(Integer::intValue).sum();
            int points = counts.entrySet().stream().mapToInt(en -> en.getKey().point * en.getValue()).sum();
            if (total <= 0) throw bad("請選擇兌換數量");
            if (total > e.maxChangeNum || me.used.getOrDefault(e.eventNo, 0) + total > e.quota)
                throw fail(1034, "已達兌換上限", "本活動兌換數量已達上限");
            if (points > card.points) throw fail(1901, "點數不足", "您的點數不足以兌換");
            card.points -= points;
            me.used.merge(e.eventNo, total, Integer::sum);
            counts.forEach((d, n) -> {
                if (n > 0 && d.couponType > 0) newGift(me, e.eventName, d.exchangeName, d.couponType, d.denomination, n, e.branchIds, "點數兌換");
            });
            return null;
        });
        auth(CRM + "isSupBiometric", (b, me, h) -> m("supBiometric", me.bioEnabled));
        auth(CRM + "setupSupBiometric", (b, me, h) -> {
            me.bioEnabled = "true".equals(str(b, "supBiometric"));
            if (!me.bioEnabled) me.bioKey = null;
            return null;
        });
        auth(CRM + "setupAuthenticateKey", (b, me, h) -> {
            if (blank(str(b, "authenticateKey"))) throw bad("缺少驗證金鑰");
            me.bioKey = str(b, "authenticateKey");
            return null;
        });
        auth(CRM + "marketActionWebView", (b, me, h) -> {
            JsonObject a = s.marketing.stream().filter(x -> str(x, "actionId").equals(str(b, "actionId"))).findFirst()
                    .orElseThrow(() -> fail(1033, "無符合的活動", "查無此活動"));
            if (!active(str(a, "startDate"), str(a, "endDate"))) throw fail(1037, "活動已結束", "本活動已結束");
            return m("redirectUrl", str(a, "redirectUrl"));
        });

        // ---- COM (no login)
        pub(COM + "branchDataList", (b, me, h) -> s.branches.stream()
                .map(x -> m("branchId", x.branchId, "appShowName", x.appShowName, "longitude", x.longitude)).toList());
        pub(COM + "homeComInfo", (b, me, h) -> {
            Branch br = branch(b);
            JsonObject c = home(br);
            return m("branchInfo", branchInfo(br), "announcementInfo", c.get("announcementInfo"), "promotionInfo", c.get("promotionInfo"),
                    "swipeBannerInfo", live(c.getAsJsonArray("swipeBannerInfo")), "gridBannerInfo", live(c.getAsJsonArray("gridBannerInfo")),
                    "topNewsInfo", live(c.getAsJsonArray("topNewsInfo")));
        });
        pub(COM + "comNewsCategoriesInfo", (b, me, h) -> home(branch(b)).getAsJsonArray("newsCategories").asList().stream()
                .map(c -> m("categoryId", str(c.getAsJsonObject(), "categoryId"), "categoryName", str(c.getAsJsonObject(), "categoryName"))).toList());
        pub(COM + "comNewsInfo", (b, me, h) -> home(branch(b)).getAsJsonArray("newsCategories").asList().stream()
                .map(JsonElement::getAsJsonObject).filter(c -> str(c, "categoryId").equals(str(b, "categoryId"))).findFirst()
                .map(c -> live(c.getAsJsonArray("news"))).orElseThrow(() -> bad("查無此分類")));
        pub(COM + "comParkingCountInfo", (b, me, h) -> {
            Branch br = branch(b);
            List<Map<String, Object>> d = s.branches.stream().filter(x -> x.area.equals(br.area))
                    .map(x -> m("branchId", x.branchId, "branchName", x.appShowName, "branchAddress", x.address, "updateTime", now(),
                            "count", String.valueOf(freeSpaces(x)), "parkingURL", ROOT + "web/" + x.branchId + "/parking"))
                    .collect(Collectors.toList());
            return m("areaName", br.area, "areaCount", String.valueOf(s.branches.stream().filter(x -> x.area.equals(br.area))
                    .mapToLong(Api::freeSpaces).sum()), "details", d);
        });
        pub(COM + "comSearchInfo", (b, me, h) -> {
            String q = str(b, "brandName"), br = str(b, "branchId");
            if (blank(q)) throw bad("請輸入搜尋關鍵字");
            Map<String, List<Object>> found = new LinkedHashMap<>();
            s.branches.forEach(x -> found.put(x.branchId, new ArrayList<>()));
            s.stores.stream().filter(x -> (br == null || x.branchId.equals(br)) && x.storeName.toLowerCase().contains(q.trim().toLowerCase()))
                    .forEach(x -> found.get(x.branchId).add(m("storeName", x.storeName, "storeFloor", x.storeFloor,
                            "linkURL", ROOT + "web/" + x.branchId + "/store?floor=" + x.storeFloor)));
            List<Object> results = new ArrayList<>();
            found.forEach((id, list) -> {
                if (!list.isEmpty()) results.add(m("branchId", id, "branchName", s.branchName(id), "storeInBranchList", list));
            });
            return m("totalResultNum", found.values().stream().mapToInt(List::size).sum(), "searchResults", results);
        });
        pub(COM + "findIaService", (b, me, h) -> {
            StringBuilder u = new StringBuilder(ROOT + "web/ia?branchId=" + Objects.toString(str(b, "branchId"), "") + "&appId=" + Objects.toString(str(b, "appId"), ""));
            for (String k : new String[]{"points", "vouchers", "giftTicketAmt", "prodTicketAmt", "couponAmt"})
                if (str(b, k) != null) u.append('&').append(k).append('=').append(str(b, k));
            return m("iaServiceUrl", u.toString());
        });
        pub(COM + "clubRule", (b, me, h) -> s.clubCodes.stream()
                .map(c -> m("memberType", c, "url1", ROOT + "web/club/" + c + "/rule", "url2", ROOT + "web/club/" + c + "/join")).toList());
        pub(COM + "clubPromote", (b, me, h) -> {
            String br = str(b, "branchId"), type = str(b, "memberType");
            if (br != null) branch(b);
            return m("memberType", type, "branchId", br, "clubPromote", s.clubPromotes.stream()
                    .filter(x -> (str(x, "branchId").equals("*") || str(x, "branchId").equals(br)) && str(x, "memberType").equalsIgnoreCase(Objects.toString(type, "")))
                    .map(x -> m("subject", str(x, "subject"), "url", str(x, "url"))).toList());
        });

        // ---- Other: parking (no login)
        pub(OTH + "ddmc/queryParking", (b, me, h) -> {
            Parking p = s.parking.stream().filter(x -> x.carNo.equals(up(str(b, "carNo")))).findFirst()
                    .orElseThrow(() -> fail(1062, "目前查無此車牌的停車紀錄", "請確認車牌號碼"));
            return m("branchId", p.branchId, "branchName", s.branchName(p.branchId), "carNo", p.carNo, "arrivalTime", p.arrivalTime,
                    "deductionTime", p.hours, "pvSeqNum", p.pvSeqNum);
        });
        pub(OTH + "ddmc/addInvoice", (b, me, h) -> {
            Parking p = s.parking.stream().filter(x -> x.carNo.equals(up(str(b, "carNo"))) && x.pvSeqNum.equals(str(b, "pvSeqNum"))).findFirst()
                    .orElseThrow(() -> fail(1062, "目前查無此車牌的停車紀錄", "請確認車牌號碼"));
            InvoiceQr q = parseQr(str(b, "invoiceDetail"));
            if (s.parking.stream().anyMatch(x -> x.invNos.contains(q.invNo()))) throw fail(1032, "發票已使用", "此發票已折抵過停車費");
            if (q.total() < 1000) throw bad("消費每滿1000元折抵1小時，此發票金額不足");
            p.hours += q.total() / 1000;
            p.invNos.add(q.invNo());
            return null;
        });

        // ---- Other: SOGO cash, vouchers, HAPPY GO
        auth(OTH + "bank/inquirySogoCash", (b, me, h) -> {
            if (me.cash == null || me.clubTypes.stream().noneMatch(c -> c.memberType.equals("SOGO_BANK")))
                throw fail(1036, "查無聯名卡資料", "您尚未持有聯名卡");
            return m("totalPoint", me.cash.totalPoint, "expiryThisMonthPoint", me.cash.expiryThisMonthPoint,
                    "expirySixMonthPoints", me.cash.expirySixMonthPoints);
        });
        auth(OTH + "ddim/findVoucherAmount", (b, me, h) -> m("giftTicketAmt", me.voucherG, "prodTicketAmt", me.voucherP));
        auth(OTH + "ddim/voucherReceiveAll", (b, me, h) -> {
            if (me.grants.isEmpty()) throw new Fail(1047, 2, "無新的點數", "您近期未獲得新的行動點數與商品禮券");
            for (State.Grant g : me.grants) {
                if (g.type.equals("P")) me.voucherP += g.amount;
                else me.voucherG += g.amount;
                me.deposits.add(deposit(g.desc, 1, g.type.equals("P") ? "P" : "G", g.amount));
            }
            me.grants.clear();
            return null;
        });
        auth(OTH + "ddim/findVoucherDetails", (b, me, h) -> {
            List<JsonObject> r = new ArrayList<>(me.deposits);
            Collections.reverse(r);
            return r;
        });
        auth(OTH + "ddim/findTrnVoucherDetails", (b, me, h) -> {
            List<JsonObject> r = new ArrayList<>(me.transactions);
            Collections.reverse(r);
            return r;
        });
        auth(OTH + "ddim/voucherQrCode", (b, me, h) -> {
            checkSignature(b, me);
            int[] a = voucherAmounts(b, me);
            Pending p = newPending("VOUCHER", me);
            p.gc = a[0];
            p.mv = a[1];
            return m("qrCode", "SGV1|" + p.code);
        });
        auth(OTH + "ddim/sendPresent", (b, me, h) -> {
            checkSignature(b, me);
            Member to = s.member(str(b, "presentAppId"));
            if (to == null || to.deleted) throw fail(1036, "查無會員資料", "查無受贈人");
            if (to == me) throw fail(1022, "帳號資訊無效", "不可轉贈給自己");
            int[] a = voucherAmounts(b, me);
            me.voucherG -= a[0];
            me.voucherP -= a[1];
            to.voucherG += a[0];
            to.voucherP += a[1];
            if (a[0] > 0) to.deposits.add(deposit(maskName(me.name), 2, "G", a[0]));
            if (a[1] > 0) to.deposits.add(deposit(maskName(me.name), 2, "P", a[1]));
            me.transactions.add(jo("trnTime", now(), "trnBranchId", "APP", "trnType", "TRANSFER",
                    "trnDesc", "轉贈 " + maskPhone(to.phone), "mvAmt", a[1], "gcAmt", a[0]));
            return m("phoneNo", maskPhone(to.phone));
        });
        auth(OTH + "ddim/selHGPoints", (b, me, h) -> {
            State.Card c = card(me);
            return m("totalPoints", c.points, "expiryDate", c.expiryDate, "expiryPoints", c.expiryPoints,
                    "expiryPointsBy30D", c.expiryPointsBy30D, "settleDate", LocalDate.now().minusDays(1).format(State.DAY));
        });
        auth(OTH + "feib/mCheckaddBindMember", (b, me, h) -> {
            if (me.card != null) throw fail(1026, "已綁定點數卡", "您已完成點數卡綁定");
            if (Stream.of(me.name, me.birthday, me.address, me.email).anyMatch(Api::blank))
                throw fail(1027, "會員資料不完整", "請先填寫姓名、生日、地址與電子郵件");
            me.card = new State.Card();
            me.card.cardNo = "98" + digits(14);
            me.card.expiryDate = LocalDate.of(LocalDate.now().getYear() + 1, 12, 31).format(State.DAY);
            return null;
        });
        auth(OTH + "feib/goHappGoPayWebView", (b, me, h) -> {
            card(me);
            return m("redirectUrl", ROOT + "web/hgpay?appId=" + me.appId + "&bio=" + me.bioEnabled + "&mode=pay");
        });
        auth(OTH + "feib/goHappGoPayVerifyPWWebView", (b, me, h) -> {
            card(me);
            return m("redirectUrl", ROOT + "web/hgpay?appId=" + me.appId + "&bio=" + me.bioEnabled + "&mode=verify");
        });
    }

    // ---------------------------------------------------------------- /_test/ control endpoints

    static Map<String, Object> control(String path, Map<String, String> query, JsonObject b) throws Exception {
        try {
            return envelope(0, 0, "", "", switch (path) {
                case "otp" -> {
                    Otp o = s.otps.get(query.get("phone"));
                    if (o == null) throw bad("此門號沒有簡訊驗證碼");
                    yield m("phone", query.get("phone"), "code", o.code, "expired", System.currentTimeMillis() > o.expires);
                }
                case "reset" -> {
                    s = State.load(Main.seed);
                    yield m("members", s.members.size());
                }
                case "pos/scan" -> scan(b);
                case "pos/invoice" -> posInvoice(query, b);
                case "parking/enter" -> {
                    Branch br = branch(b);
                    String car = up(str(b, "carNo"));
                    if (!car.matches("[A-Z0-9]{4,}")) throw bad("車牌號碼有誤");
                    if (s.parking.stream().anyMatch(p -> p.carNo.equals(car))) throw bad("此車已在場內");
                    Parking p = new Parking();
                    p.carNo = car;
                    p.branchId = br.branchId;
                    p.pvSeqNum = digits(10);
                    p.arrivalTime = now();
                    s.parking.add(p);
                    yield m("pvSeqNum", p.pvSeqNum, "branchId", p.branchId);
                }
                case "push" -> {
                    Message g = new Message();
                    g.appId = str(b, "appId");
                    g.branchId = g.appId == null ? branch(b).branchId : null;
                    if (g.appId != null && s.member(g.appId) == null) throw fail(1036, "查無會員資料", g.appId);
                    g.msgId = s.next("M");
                    g.title = Objects.toString(str(b, "title"), "通知");
                    g.summary = Objects.toString(str(b, "summary"), g.title);
                    g.content = Objects.toString(str(b, "content"), g.summary);
                    g.imageURL = str(b, "imageURL");
                    g.startDate = today();
                    g.endDate = LocalDate.now().plusDays(30).format(State.DAY);
                    s.messages.add(g);
                    yield m("msgId", g.msgId);
                }
                case "grant" -> {
                    Member x = s.member(str(b, "appId"));
                    if (x == null) throw fail(1036, "查無會員資料", str(b, "appId"));
                    State.Grant g = new State.Grant();
                    g.type = "P".equals(str(b, "type")) ? "P" : "G";
                    g.amount = num(b, "amount", 0);
                    if (g.amount <= 0) throw bad("金額有誤");
                    g.desc = Objects.toString(str(b, "desc"), "活動贈送");
                    x.grants.add(g);
                    yield m("pending", x.grants.size());
                }
                case "gift" -> {
                    Member x = s.member(str(b, "appId"));
                    if (x == null) throw fail(1036, "查無會員資料", str(b, "appId"));
                    int type = num(b, "couponType", 1);
                    if (type < 1 || type > 4) throw bad("禮券類型有誤");
                    Gift g = newGift(x, Objects.toString(str(b, "eventName"), "活動贈送"), Objects.toString(str(b, "couponName"), "購物金"),
                            type, num(b, "denomination", 100), num(b, "count", 1), List.of(branch(b).branchId), "活動贈送");
                    yield m("couponKey", g.couponKey);
                }
                default -> throw new IllegalArgumentException(path);
            });
        } catch (Fail f) {
            return envelope(f.code, f.level, f.title, f.getMessage(), null);
        }
    }

    /** A cashier scans a gift or voucher QR: it is used up (one gift unit unless `count` says more). */
    static Object scan(JsonObject b) {
        String code = Objects.toString(str(b, "code"), "");
        Pending p = s.pending.get(code.substring(code.indexOf('|') + 1));
        if (p == null) throw bad("查無此條碼");
        if (System.currentTimeMillis() > p.expires) throw bad("條碼已逾期");
        Member me = s.member(p.appId);
        String br = Objects.toString(str(b, "branchId"), "BRANCH_JS");
        if (p.kind.equals("GIFT")) {
            Gift g = s.gift(p.couponKey);
            int n = num(b, "count", 1);
            if (n < 1 || g.count < n) throw fail(1901, "數量不足", "禮券可用數量不足");
            if (!g.branchIds.contains(br)) throw bad("此禮券不適用於本館");
            s.pending.remove(p.code);
            g.count -= n;
            me.giftUsage.add(jo("eventName", g.eventName, "couponName", g.couponName, "usingTime", now(), "usingBrand", s.branchName(br),
                    "denomination", g.denomination, "count", n, "amt", n * g.denomination));
            return m("couponKey", g.couponKey, "used", n, "left", g.count);
        }
        if (p.gc > me.voucherG || p.mv > me.voucherP) throw fail(1901, "餘額不足", "可用餘額不足");
        s.pending.remove(p.code);
        me.voucherG -= p.gc;
        me.voucherP -= p.mv;
        me.transactions.add(jo("trnTime", now(), "trnBranchId", s.branchName(br), "trnType", "USE", "trnDesc", "門市消費使用",
                "mvAmt", p.mv, "gcAmt", p.gc));
        return m("gcAmt", p.gc, "mvAmt", p.mv);
    }

    /** GET ?invNo= gives a known invoice's QR text; POST {branchId, amount[, creditCardNo][, appId]} rings up a new sale. */
    static Object posInvoice(Map<String, String> query, JsonObject b) {
        Invoice i = s.invoice(query.get("invNo"));
        if (query.containsKey("invNo") && i == null) throw bad("查無此發票");
        if (i == null) {
            i = new Invoice();
            Branch br = branch(b);
            i.branchId = br.branchId;
            i.invAmt = num(b, "amount", 0);
            if (i.invAmt <= 0) throw bad("金額有誤");
            i.invNo = "ZZ" + String.format("%08d", s.seq++ * 7919 % 100_000_000);
            i.invDate = LocalDate.now().format(State.INV);
            i.salTime = LocalTime.now().format(DateTimeFormatter.ofPattern("HHmm"));
            i.randomCode = digits(4);
            i.counterName = Objects.toString(str(b, "counterName"), s.stores.stream().filter(x -> x.branchId.equals(br.branchId))
                    .map(x -> x.storeName).findFirst().orElse(br.appShowName));
            i.burui = Objects.toString(str(b, "burui"), "");
            i.creditCardNo = str(b, "creditCardNo");
            s.invoices.add(i);
            Member x = s.member(str(b, "appId"));
            if (x != null) register(i, x, "POS");
        }
        return m("invNo", i.invNo, "invDate", i.invDate, "qr", qrText(i));
    }
}
