package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in backend's whole state, held in memory. It is read from seed.json at start and on
 * POST /_test/reset. Seed dates may be relative to the day the server runs: "@+30" / "@-5" (days
 * from today), "@cur-2" (today minus 2 days, but not before the current two-month invoice period)
 * and "@prev+9" (9 days into the previous invoice period).
 */
final class State {
    static final String ROOT = "https://app.store.example/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm");
    /**
     * Invoice dates are kept in this compact form after load, and day() parses all three formats
     * through it.
     */
    static final DateTimeFormatter INV = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final SecureRandom RND = new SecureRandom();

    static class Branch { String branchId, appShowName, longitude, area, address, sellerId; int capacity; }
    static class Store { String branchId, storeName, storeFloor; }
    static class Club { String branchId, memberType, endDate; }
    static class Card { String cardNo, expiryDate; int points, expiryPoints, expiryPointsBy30D; }
    static class Cash { String totalPoint, expiryThisMonthPoint, expirySixMonthPoints; }
    static class Grant { String type, desc; int amount; }

    static class Member {
        String appId, idNo, phone, password, name, nickname, birthday, county, township, address, email;
        String carrierNo = "", apiToken, pushToken, actionKeyValue, muid, bioKey, deleteReason;
        boolean bioEnabled, deleted;
        int voucherG, voucherP;
        Card card;
        Cash cash;
        List<String> oldPasswords = new ArrayList<>();
        List<Club> clubTypes = new ArrayList<>();
        Map<String, Boolean> push = new HashMap<>();
        List<Grant> grants = new ArrayList<>();
        List<JsonObject> deposits = new ArrayList<>(), transactions = new ArrayList<>(), giftUsage = new ArrayList<>();
        Map<String, Integer> used = new HashMap<>();
    }

    /** An e-invoice; owner set = registered to that member. state: null, REGISTERED, PENDING_CARD, EXCHANGED. */
    static class Invoice {
        /**
         * invDate is yyyyMMdd once load has stripped the slashes, even when the seed gave
         * yyyy/MM/dd or a relative date.
         */
        String invNo, invDate, salTime, randomCode, branchId, counterName, burui, owner, pendingOwner, dataSource, state, creditCardNo;
        int invAmt, prizeAmt, hpgPoints;
        List<JsonObject> redeems = new ArrayList<>();
    }

    /** A "spend X, get a coupon" event: every `threshold` NT$ of registered invoices gives one coupon. */
    static class GiftEvent {
        String eventId, eventName, couponName, desc, startDate, endDate;
        List<String> branchIds = new ArrayList<>();
        int threshold, couponType, denomination, quota;
    }

    static class Gift {
        String couponKey, owner, eventName, couponName, desc, startDate, endDate;
        List<String> branchIds = new ArrayList<>();
        int couponType, denomination, count;
        boolean transferable;
        List<JsonObject> origin = new ArrayList<>();
    }

    static class HccDetail { int point, couponType, denomination; String exchangeName; }

    static class HccEvent {
        String eventNo, type, eventName, eventMemo, startDate, endDate;
        List<String> branchIds = new ArrayList<>();
        int maxChangeNum, quota;
        List<HccDetail> details = new ArrayList<>();
    }

    /** A push message: personal (appId set) or for a branch (branchId set). */
    static class Message {
        String msgId, appId, branchId, title, summary, content, imageURL, startDate, endDate;
        Set<String> readBy = new HashSet<>(), deletedBy = new HashSet<>();
    }

    static class Parking { String pvSeqNum, carNo, branchId, arrivalTime; double hours; List<String> invNos = new ArrayList<>(); }
    static class Otp { String code; long expires; }
    /** A QR shown at a counter (GIFT or VOUCHER), waiting for the cashier's scan. */
    static class Pending { String code, kind, appId, couponKey; int gc, mv; long expires; }

    List<Branch> branches;
    JsonArray counties;
    List<Store> stores;
    JsonObject homes;
    List<Member> members;
    List<Invoice> invoices;
    List<GiftEvent> giftEvents;
    List<Gift> gifts;
    List<HccEvent> hccEvents;
    List<Message> messages;
    List<Parking> parking;
    List<String> clubCodes;
    List<JsonObject> clubPromotes, marketing;
    int voucherRebatePercent;
    /**
     * Gson skips transient fields, so the seed cannot set these; every load, including a reset,
     * starts with no OTPs, no pending QRs and seq at 100.
     */
    transient Map<String, Otp> otps = new HashMap<>();
    transient Map<String, Pending> pending = new HashMap<>();
    transient int seq = 100;

    /**
     * Relative dates are resolved on the raw tree before Gson maps it, so the typed fields only
     * ever receive finished yyyy/MM/dd strings; for invoices those are then reduced to yyyyMMdd,
     * so "@-5" ends as a slash-free date.
     */
    static State load(Path seed) throws IOException {
        JsonElement tree = JsonParser.parseString(Files.readString(seed));
        State s = GSON.fromJson(resolve(tree), State.class);
        s.invoices.forEach(i -> i.invDate = i.invDate.replace("/", ""));
        return s;
    }

    private static final Pattern REL = Pattern.compile("@(cur|prev)?([+-]\\d+)");

    /** Turns the relative seed dates into yyyy/MM/dd. */
    private static JsonElement resolve(JsonElement e) {
        // Object members and array slots are replaced in place, so the tree passed in is the one
        // that comes back changed.
        if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(en -> en.setValue(resolve(en.getValue())));
        else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolve(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = REL.matcher(e.getAsString());
            if (m.matches()) {
                LocalDate today = LocalDate.now(), start = periodStart(today);
                int n = Integer.parseInt(m.group(2));
                // With no prefix the offset is from today; "cur" cannot go earlier than the period
                // start, so "@cur-40" in the second week of a period gives its first day; "prev"
                // counts from the previous period's first day, so "@prev+9" is its tenth day.
                LocalDate d = m.group(1) == null ? today.plusDays(n)
                        : m.group(1).equals("cur") ? max(start, today.plusDays(n)) : start.minusMonths(2).plusDays(n);
                return new JsonPrimitive(d.format(DAY));
            }
        }
        return e;
    }

    /**
     * Invoice periods are two months starting on odd months: for April (4-1)/2*2+1 = 3, so the
     * period starts on 1 March; for May it is (5-1)/2*2+1 = 5, 1 May.
     */
    static LocalDate periodStart(LocalDate d) { return LocalDate.of(d.getYear(), (d.getMonthValue() - 1) / 2 * 2 + 1, 1); }
    static LocalDate max(LocalDate a, LocalDate b) { return a.isAfter(b) ? a : b; }
    /** Parses yyyy/MM/dd, yyyy-MM-dd or yyyyMMdd. */
    static LocalDate day(String s) { return LocalDate.parse(s.replaceAll("[-/]", ""), INV); }
    static String now() { return LocalDateTime.now().format(TIME); }
    static String today() { return LocalDate.now().format(DAY); }

    /** True when today is inside [start, end]; a missing bound is open. */
    static boolean active(String start, String end) {
        LocalDate t = LocalDate.now();
        // Both ends are inclusive: a start or end equal to today still counts as active.
        return (start == null || !t.isBefore(day(start))) && (end == null || !t.isAfter(day(end)));
    }

    /**
     * Each position is an independent decimal digit, so leading zeros are kept and the length is
     * always n.
     */
    static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(RND.nextInt(10));
        return b.toString();
    }

    /**
     * toHexString drops leading zeros, so the token is at most 32 hex characters and can be
     * shorter.
     */
    static String token() { return Long.toHexString(RND.nextLong()) + Long.toHexString(RND.nextLong()); }

    /**
     * Keeps the first four and last three characters: "0912345678" becomes "0912***678"; values
     * shorter than 7 come back unchanged.
     */
    static String maskPhone(String p) { return p == null || p.length() < 7 ? p : p.substring(0, 4) + "***" + p.substring(p.length() - 3); }

    static String maskName(String n) {
        if (n == null || n.length() < 2) return n == null ? "" : n;
        // Two characters give the first plus one mark ("AB" to "A○"); three give "A○C"; four give
        // "A○○D"; one character is returned as it is and null gives "".
        return n.charAt(0) + "○".repeat(Math.max(1, n.length() - 2)) + (n.length() > 2 ? n.substring(n.length() - 1) : "");
    }

    /**
     * Arguments alternate key and value; the LinkedHashMap keeps their order, so JSON built from
     * it lists the fields as written.
     */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static JsonObject jo(Object... kv) { return GSON.toJsonTree(m(kv)).getAsJsonObject(); }

    /**
     * Unlike memberByPhone, this finds deleted members too.
     */
    Member member(String appId) { return members.stream().filter(x -> x.appId.equals(appId)).findFirst().orElse(null); }
    Member memberByPhone(String phone) { return members.stream().filter(x -> !x.deleted && x.phone.equals(phone)).findFirst().orElse(null); }
    Branch branch(String id) { return branches.stream().filter(x -> x.branchId.equals(id)).findFirst().orElse(null); }
    String branchName(String id) { Branch b = branch(id); return b == null ? "" : b.appShowName; }
    Invoice invoice(String invNo) { return invoices.stream().filter(x -> x.invNo.equals(invNo)).findFirst().orElse(null); }
    Gift gift(String key) { return gifts.stream().filter(x -> x.couponKey.equals(key)).findFirst().orElse(null); }
    /**
     * seq is incremented before use, so the first id after a load is prefix + "101".
     */
    String next(String prefix) { return prefix + (++seq); }

    String newAppId() {
        // Takes the numeric part of every appId, deleted members included, so a number is not
        // handed out twice: with S000000002 the highest, the next is S000000003, and an empty list
        // gives S000000001.
        int max = members.stream().mapToInt(x -> Integer.parseInt(x.appId.substring(1))).max().orElse(0);
        return String.format("S%09d", max + 1);
    }
}
