/*
 * Stands in for the app's backend, which can't be had here: a small HTTP server (the JDK's
 * com.sun.net.httpserver and Gson) answering every path that BaseApi names, after whatever prefix
 * the app's base URLs carry. It keeps all its data in memory and is seeded only with what an
 * operator configures: cities, subscription plans, car features and the bank account text.
 * Everything else comes from requests, and every answer is computed from that state.
 */
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class BackendServer {

    static class City {
        int id, phoneDigits;
        String name, phoneCode;
    }

    static class Plan {
        int id, type, days;
        String name;
        double price;
    }

    static class Account {
        int id, cityId, type;
        String firstName, lastName, password, phone, code, resetCode;
        double credit;
        Plan plan;
        long endTime;
        Set<Integer> features = new LinkedHashSet<>();
    }

    /** An offered trip (request false) or a user's request (request true). */
    static class Trip {
        int id, type, seats, seatsLeft;
        Account owner, driver;
        boolean request, finished;
        String title, from, to, time, people;
        long date;
        double price, acceptedPrice;
    }

    static class Reply {
        int id;
        Trip trip;
        Account user;
        double price;
        String text;
    }

    static class Booking {
        Trip trip;
        Account user;
        double price;
        boolean finished;
    }

    static class Rating {
        Account user, driver;
        Trip trip;
        int stars;
    }

    private static final String[] TYPE_NAMES = {"", "Kadad", "Deliverer", "School", "Furniture", "User"};

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private int nextId = 1;

    private final List<City> cities = new ArrayList<>();
    private final List<Plan> plans = new ArrayList<>();
    private final Map<Integer, String> features = new LinkedHashMap<>();
    private final String bankAccount = "Example Bank, account 0123 4567 8901";

    private final Map<Integer, Account> accounts = new LinkedHashMap<>();
    private final Map<Integer, Trip> trips = new LinkedHashMap<>();
    private final List<Reply> replies = new ArrayList<>();
    private final List<Booking> bookings = new ArrayList<>();
    private final List<Rating> ratings = new ArrayList<>();
    private final List<Map<String, Object>> creditLog = new ArrayList<>();

    private BackendServer(int port) throws IOException {
        city(1, "Riyadh", "966", 9);
        city(2, "Jeddah", "966", 9);
        city(3, "Cairo", "20", 10);
        for (int type = 1; type <= 4; type++) {
            plan(type, "Monthly", 50, 30);
            plan(type, "Yearly", 500, 365);
        }
        for (String feature : new String[]{"Air conditioning", "Child seat", "Wi-Fi", "Large boot"}) {
            features.put(features.size() + 1, feature);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void city(int id, String name, String code, int digits) {
        City c = new City();
        c.id = id;
        c.name = name;
        c.phoneCode = code;
        c.phoneDigits = digits;
        cities.add(c);
    }

    private void plan(int type, String name, double price, int days) {
        Plan p = new Plan();
        p.id = plans.size() + 1;
        p.type = type;
        p.name = name;
        p.price = price;
        p.days = days;
        plans.add(p);
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        String form = "POST".equals(exchange.getRequestMethod())
                ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                : exchange.getRequestURI().getRawQuery();
        Map<String, String> in = parseForm(form);
        Map<String, Object> out;
        try {
            out = answer(name, in);
        } catch (RuntimeException e) {
            // an unknown id, a missing or malformed field
            out = fail(String.valueOf(e.getMessage()));
        }
        byte[] body = out == null ? new byte[0] : gson.toJson(out).getBytes(StandardCharsets.UTF_8);
        if (Boolean.getBoolean("backend.log")) {
            System.out.println("[backend stub] " + path + " -> " + new String(body, StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(out == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private Map<String, Object> answer(String name, Map<String, String> in) {
        switch (name) {
            case "city": return cities();
            case "subscription": return subscriptions(in);
            case "signUp": return signUp(in);
            case "login": return login(in);
            case "getUserData": return withUser(account(in, "id"));
            case "updateUserData": return updateUser(in);
            case "forgetPass": return forgetPassword(in);
            case "codeForgetPass": return checkCode(in);
            case "sendPassword": return sendPassword(in);
            case "getUserCredit": return credit(in);
            case "configCredit": return ok("credit", bankAccount);
            case "transferMoney": return transferMoney(in);
            case "getCredit": return subscriptionInfo(in);
            case "renewAccount": return renew(in);
            case "getListFeatures": return carFeatures(in);
            case "addFeature": return setFeature(in, true);
            case "deleteFeature": return setFeature(in, false);
            case "addTrip": return addOffered(in, day(need(in, "trip_date")), "");
            case "addService": return addOffered(in, System.currentTimeMillis() / 1000, need(in, "trip_time"));
            case "addServiceUser": return addRequest(in);
            case "editServiceUser": return editRequest(in);
            case "searchDriver": return searchRequests(in);
            case "searchUser": return searchTrips(in);
            case "getDateTrip": return tripDetails(in);
            case "addReply": return addReply(in);
            case "acceptReply": return acceptReply(in);
            case "bookingTrip": return book(in);
            case "getActiveTrip": return userTrips(in, false);
            case "getOldTrip": return userTrips(in, true);
            case "getActiveTripDriver": return driverTrips(in, false);
            case "getOldTripDriver": return driverTrips(in, true);
            case "deleteTrip": return deleteTrip(in);
            case "cancelTrip": return cancel(in);
            case "activeTrip": return finish(in);
            case "rateTrip": return rate(in);
            default: return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> ok(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", true);
        map.put("message", "done");
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> fail(String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", false);
        map.put("message", message);
        return map;
    }

    private static String need(Map<String, String> in, String key) {
        String value = in.get(key);
        if (value == null || value.trim().isEmpty()) {
            throw new IllegalArgumentException("missing " + key);
        }
        return value.trim();
    }

    private static int number(Map<String, String> in, String key) {
        return Integer.parseInt(need(in, key));
    }

    private Account account(Map<String, String> in, String key) {
        Account account = accounts.get(number(in, key));
        if (account == null) {
            throw new IllegalArgumentException("unknown account");
        }
        return account;
    }

    private Trip trip(Map<String, String> in, String key) {
        Trip trip = trips.get(number(in, key));
        if (trip == null) {
            throw new IllegalArgumentException("unknown trip");
        }
        return trip;
    }

    private City cityOf(int id) {
        for (City c : cities) {
            if (c.id == id) {
                return c;
            }
        }
        throw new IllegalArgumentException("unknown city");
    }

    /** A date as the app writes it (year-month-day), as the epoch seconds of that day. */
    private static long day(String date) {
        String[] parts = date.split("-");
        return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]))
                .atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** The epoch seconds of the start of the day that holds the given epoch seconds. */
    private static long day(long seconds) {
        return LocalDate.ofInstant(Instant.ofEpochSecond(seconds), ZoneId.systemDefault())
                .atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String amount(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    private void log(Account account, String text, double price, String from) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("log_credit_id", creditLog.size() + 1);
        entry.put("log_credit_date", String.valueOf(now()));
        entry.put("log_credit_text", text);
        entry.put("log_credit_price", amount(price));
        entry.put("log_credit_from", from);
        entry.put("log_credit_uid", account.id);
        creditLog.add(entry);
    }

    private void pay(Account account, double price, String text, String from) {
        account.credit -= price;
        log(account, text, -price, from);
    }

    private void refund(Account account, double price, String from) {
        account.credit += price;
        log(account, "Refund", price, from);
    }

    private static String fullName(Account account) {
        return account.firstName + " " + account.lastName;
    }

    private Map<String, Object> user(Account a) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("id", a.id);
        map.put("first_name", a.firstName);
        map.put("last_name", a.lastName);
        map.put("phone", a.phone);
        map.put("city_id", a.cityId);
        map.put("city_name", cityOf(a.cityId).name);
        map.put("type", a.type);
        map.put("credit", a.credit);
        map.put("code", a.code);
        return map;
    }

    private Map<String, Object> withUser(Account account) {
        return ok("user", user(account));
    }

    private String averageRate(Account driver) {
        int count = 0, sum = 0;
        for (Rating r : ratings) {
            if (r.driver == driver) {
                count++;
                sum += r.stars;
            }
        }
        return count == 0 ? "0" : String.valueOf((double) sum / count);
    }

    /** A trip in the shape every list reads, with the names and phone of the other side, if any. */
    private Map<String, Object> tripRow(Trip t, Account other, String people) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("trip_id", t.id);
        map.put("trip_title", t.title);
        map.put("trip_type", t.type);
        map.put("trip_from", t.from);
        map.put("trip_to", t.to);
        map.put("trip_date", String.valueOf(t.date));
        map.put("trip_time", t.time);
        map.put("trip_num", people);
        if (other != null) {
            map.put("id", other.id);
            map.put("first_name", other.firstName);
            map.put("last_name", other.lastName);
            map.put("phone", other.phone);
        }
        return map;
    }

    private Map<String, Object> twoLists(List<Map<String, Object>> tripUser, List<Map<String, Object>> userTripLog) {
        if (tripUser.isEmpty() && userTripLog.isEmpty()) {
            return fail("nothing found");
        }
        return ok("tripUser", tripUser, "userTripLog", userTripLog);
    }

    // ---------------------------------------------------------------- accounts

    private Map<String, Object> cities() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (City c : cities) {
            list.add(Map.of("city_id", c.id, "city_name", c.name, "city_code", c.phoneCode, "city_num_phone", c.phoneDigits));
        }
        return ok("cities", list);
    }

    private Map<String, Object> subscriptions(Map<String, String> in) {
        int type = number(in, "type");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Plan p : plans) {
            if (p.type == type) {
                list.add(Map.of("sub_id", p.id, "sub_name", p.name, "sub_price", p.price, "sub_type_id", p.type));
            }
        }
        return ok("subscription", list);
    }

    private Plan planOf(Map<String, String> in, String key, int type) {
        int id = number(in, key);
        for (Plan p : plans) {
            if (p.id == id && p.type == type) {
                return p;
            }
        }
        throw new IllegalArgumentException("unknown plan");
    }

    private Map<String, Object> signUp(Map<String, String> in) {
        Account a = new Account();
        a.firstName = need(in, "first_name");
        a.lastName = need(in, "last_name");
        a.password = need(in, "password");
        a.phone = need(in, "phone");
        a.cityId = cityOf(number(in, "city")).id;
        a.type = number(in, "type");
        if (a.type < 1 || a.type > 5) {
            return fail("unknown type");
        }
        for (Account other : accounts.values()) {
            if (other.phone.equals(a.phone)) {
                return fail("duplicate phone");
            }
        }
        if (in.containsKey("period")) {
            a.plan = planOf(in, "period", a.type);
            a.endTime = now() + a.plan.days * 86400L;
        }
        do {
            a.code = Integer.toString(100000 + random.nextInt(900000), 36).toUpperCase();
        } while (byCode(a.code) != null);
        a.id = nextId++;
        accounts.put(a.id, a);
        return ok("id", a.id, "code", a.code);
    }

    private Account byCode(String code) {
        for (Account a : accounts.values()) {
            if (code.equals(a.code)) {
                return a;
            }
        }
        return null;
    }

    private Map<String, Object> login(Map<String, String> in) {
        String phone = need(in, "phone"), password = need(in, "password");
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone) && a.password.equals(password)) {
                return withUser(a);
            }
        }
        return fail("wrong phone or password");
    }

    private Map<String, Object> updateUser(Map<String, String> in) {
        Account a = account(in, "id");
        String first = need(in, "first_name"), last = need(in, "last_name");
        a.cityId = cityOf(number(in, "city")).id;
        a.firstName = first;
        a.lastName = last;
        if (in.containsKey("password")) {
            a.password = need(in, "password");
        }
        return ok();
    }

    private Map<String, Object> forgetPassword(Map<String, String> in) {
        String phone = need(in, "phone");
        for (Account a : accounts.values()) {
            if (a.phone.equals(phone)) {
                a.resetCode = String.valueOf(1000 + random.nextInt(9000));
                // stands in for the SMS
                System.out.println("[backend stub] SMS to " + phone + ": your code is " + a.resetCode);
                return ok();
            }
        }
        return fail("unknown phone");
    }

    private Map<String, Object> checkCode(Map<String, String> in) {
        String code = need(in, "code");
        for (Account a : accounts.values()) {
            if (code.equals(a.resetCode)) {
                return ok("id", a.id);
            }
        }
        return fail("wrong code");
    }

    private Map<String, Object> sendPassword(Map<String, String> in) {
        Account a = account(in, "id");
        if (a.resetCode == null) {
            return fail("no code was sent");
        }
        a.password = need(in, "password");
        a.resetCode = null;
        return withUser(a);
    }

    // ---------------------------------------------------------------- credit and plans

    private Map<String, Object> credit(Map<String, String> in) {
        Account a = account(in, "id");
        List<Map<String, Object>> log = new ArrayList<>();
        for (Map<String, Object> entry : creditLog) {
            if (entry.get("log_credit_uid").equals(a.id)) {
                log.add(0, entry);
            }
        }
        return ok("user", user(a), "log", log);
    }

    private Map<String, Object> transferMoney(Map<String, String> in) {
        Account a = account(in, "id");
        String account = need(in, "account"), number = need(in, "number");
        double money;
        try {
            money = Double.parseDouble(need(in, "money"));
        } catch (NumberFormatException e) {
            return fail("money is not a number");
        }
        if (money <= 0) {
            return fail("money is not a number");
        }
        a.credit += money;
        log(a, "Charge", money, account + " " + number);
        return ok();
    }

    private Map<String, Object> subscriptionInfo(Map<String, String> in) {
        Account a = account(in, "id");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("type_name", TYPE_NAMES[a.type]);
        info.put("sub_name", a.plan == null ? "" : a.plan.name);
        info.put("active", a.plan != null ? "1" : "0");
        info.put("end_time", a.endTime);
        return ok("user", info);
    }

    private Map<String, Object> renew(Map<String, String> in) {
        Account a = account(in, "id");
        Plan plan = planOf(in, "sub_id", a.type);
        if (a.credit < plan.price) {
            return fail("can not find credit in your account");
        }
        pay(a, plan.price, "Subscription", plan.name);
        a.plan = plan;
        a.endTime = Math.max(a.endTime, now()) + plan.days * 86400L;
        return ok();
    }

    private Map<String, Object> carFeatures(Map<String, String> in) {
        Account a = account(in, "id");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, String> f : features.entrySet()) {
            list.add(Map.of("feat_id", f.getKey(), "feat_title", f.getValue(), "re_user_id", a.features.contains(f.getKey())));
        }
        return ok("features", list);
    }

    private Map<String, Object> setFeature(Map<String, String> in, boolean on) {
        Account a = account(in, "id");
        int feature = number(in, "feature_id");
        if (!features.containsKey(feature)) {
            return fail("unknown feature");
        }
        if (on) {
            a.features.add(feature);
        } else {
            a.features.remove(feature);
        }
        return ok();
    }

    // ---------------------------------------------------------------- trips and requests

    private Trip newTrip(Map<String, String> in, Account owner) {
        Trip t = new Trip();
        t.owner = owner;
        t.title = need(in, "trip_title");
        t.from = need(in, "trip_from");
        t.to = need(in, "trip_to");
        return t;
    }

    private Map<String, Object> addOffered(Map<String, String> in, long date, String time) {
        Account owner = account(in, "id");
        if (owner.type == 5) {
            return fail("users can not offer trips");
        }
        Trip t = newTrip(in, owner);
        t.date = date;
        t.time = time;
        t.seats = number(in, "trip_num");
        t.seatsLeft = t.seats;
        t.people = String.valueOf(t.seats);
        t.price = Double.parseDouble(need(in, "trip_price"));
        t.id = nextId++;
        trips.put(t.id, t);
        return ok();
    }

    private void fillRequest(Trip t, Map<String, String> in) {
        t.time = need(in, "trip_time");
        t.date = day(need(in, "trip_date"));
        t.people = need(in, "trip_num");
    }

    private Map<String, Object> addRequest(Map<String, String> in) {
        Account owner = account(in, "id");
        if (owner.type != 5) {
            return fail("only users make requests");
        }
        Trip t = newTrip(in, owner);
        t.request = true;
        t.type = number(in, "trip_type");
        fillRequest(t, in);
        t.id = nextId++;
        trips.put(t.id, t);
        return ok();
    }

    private Map<String, Object> editRequest(Map<String, String> in) {
        Trip t = trip(in, "trip_id");
        Account owner = account(in, "id");
        if (!t.request || t.owner != owner || t.finished) {
            return fail("not your open request");
        }
        Trip edited = newTrip(in, owner);
        fillRequest(edited, in);
        t.title = edited.title;
        t.from = edited.from;
        t.to = edited.to;
        t.time = edited.time;
        t.date = edited.date;
        t.people = edited.people;
        return ok();
    }

    private Map<String, Object> searchRequests(Map<String, String> in) {
        Account caller = account(in, "id");
        int cityId = number(in, "to");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Trip t : trips.values()) {
            if (t.request && !t.finished && t.driver == null && t.owner != caller && t.owner.cityId == cityId) {
                list.add(Map.of("trip_id", String.valueOf(t.id), "trip_title", t.title, "id", String.valueOf(t.owner.id),
                        "first_name", t.owner.firstName, "last_name", t.owner.lastName, "phone", t.owner.phone));
            }
        }
        return list.isEmpty() ? fail("nothing found") : ok("trips", list);
    }

    private Map<String, Object> searchTrips(Map<String, String> in) {
        account(in, "id");
        String from = need(in, "from"), to = need(in, "to");
        Long date = in.containsKey("date") ? day(need(in, "date")) : null;
        Integer seats = in.containsKey("number") ? number(in, "number") : null;
        List<Map<String, Object>> list = new ArrayList<>();
        for (Trip t : trips.values()) {
            if (t.request || !t.from.equalsIgnoreCase(from) || !t.to.equalsIgnoreCase(to)
                    || (date != null && day(t.date) != date) || (seats != null && t.seatsLeft < seats)) {
                continue;
            }
            List<Map<String, Object>> carFeatures = new ArrayList<>();
            for (int f : t.owner.features) {
                carFeatures.add(Map.of("feat_id", f, "feat_title", features.get(f), "re_feature_id", f, "re_user_id", t.owner.id));
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("trip_id", t.id);
            row.put("trip_title", t.title);
            row.put("id", t.owner.id);
            row.put("first_name", t.owner.firstName);
            row.put("last_name", t.owner.lastName);
            row.put("phone", t.owner.phone);
            row.put("rate", averageRate(t.owner));
            row.put("features", carFeatures);
            row.put("trip_num", t.seats);
            row.put("trip_price", amount(t.price));
            row.put("trip_num_available", t.seatsLeft);
            list.add(row);
        }
        return list.isEmpty() ? fail("nothing found") : ok("trips", list);
    }

    private Map<String, Object> tripDetails(Map<String, String> in) {
        Trip t = trip(in, "id");
        List<Map<String, Object>> offers = new ArrayList<>();
        for (Reply r : replies) {
            if (r.trip == t) {
                offers.add(Map.of("reply_id", r.id, "reply_user_id", r.user.id, "first_name", r.user.firstName,
                        "last_name", r.user.lastName, "rate", averageRate(r.user), "reply_text", r.text));
            }
        }
        return ok("trip", tripRow(t, null, t.people), "offers", offers);
    }

    private Map<String, Object> addReply(Map<String, String> in) {
        Account user = account(in, "id");
        Trip t = trip(in, "trip_id");
        if (!t.request || t.finished || t.driver != null || t.owner == user || user.type == 5) {
            return fail("this request takes no offers from you");
        }
        Reply r = new Reply();
        r.text = need(in, "reply_text");
        r.price = Double.parseDouble(r.text);
        r.id = nextId++;
        r.trip = t;
        r.user = user;
        replies.add(r);
        return ok();
    }

    private Map<String, Object> acceptReply(Map<String, String> in) {
        Account owner = account(in, "id");
        Trip t = trip(in, "trip_id");
        int replyId = number(in, "reply_id");
        for (Reply r : replies) {
            if (r.id == replyId && r.trip == t && t.owner == owner && t.driver == null && !t.finished) {
                if (owner.credit < r.price) {
                    return fail("your credit is not allowed");
                }
                pay(owner, r.price, "Offer", fullName(r.user));
                t.driver = r.user;
                t.acceptedPrice = r.price;
                return ok();
            }
        }
        return fail("unknown offer");
    }

    private Map<String, Object> book(Map<String, String> in) {
        Account user = account(in, "id");
        Trip t = trip(in, "trip");
        if (t.request || t.owner == user) {
            return fail("not a trip you can book");
        }
        if (t.seatsLeft <= 0) {
            return fail("no seat left");
        }
        if (user.credit < t.price) {
            return fail("your credit is not allowed");
        }
        pay(user, t.price, "Booking", fullName(t.owner));
        t.seatsLeft--;
        Booking b = new Booking();
        b.trip = t;
        b.user = user;
        b.price = t.price;
        bookings.add(b);
        return ok();
    }

    private Booking openBooking(Account user, Trip t) {
        for (Booking b : bookings) {
            if (b.user == user && b.trip == t && !b.finished) {
                return b;
            }
        }
        return null;
    }

    /** A user's row; the user's lists show trip_date as it comes, so it is the date and time as text. */
    private Map<String, Object> userRow(Trip t, Account other, String people) {
        Map<String, Object> row = tripRow(t, other, people);
        LocalDate date = LocalDate.ofInstant(Instant.ofEpochSecond(t.date), ZoneId.systemDefault());
        row.put("trip_date", (date.getYear() + "-" + date.getMonthValue() + "-" + date.getDayOfMonth() + " " + t.time).trim());
        return row;
    }

    private Map<String, Object> userTrips(Map<String, String> in, boolean finished) {
        Account user = account(in, "id");
        List<Map<String, Object>> requests = new ArrayList<>(), booked = new ArrayList<>();
        for (Trip t : trips.values()) {
            if (t.request && t.owner == user && t.finished == finished) {
                requests.add(userRow(t, t.driver, t.people));
            }
        }
        for (Booking b : bookings) {
            if (b.user == user && b.finished == finished) {
                booked.add(userRow(b.trip, b.trip.owner, "1"));
            }
        }
        return twoLists(requests, booked);
    }

    private Map<String, Object> driverTrips(Map<String, String> in, boolean finished) {
        Account driver = account(in, "id");
        List<Map<String, Object>> own = new ArrayList<>(), given = new ArrayList<>();
        if (finished) {
            // a finished booking of an own trip, with the traveller's names
            for (Booking b : bookings) {
                if (b.trip.owner == driver && b.finished) {
                    own.add(tripRow(b.trip, b.user, "1"));
                }
            }
        } else {
            for (Trip t : trips.values()) {
                if (!t.request && t.owner == driver) {
                    own.add(tripRow(t, null, t.people));
                }
            }
        }
        for (Trip t : trips.values()) {
            if (t.request && t.driver == driver && t.finished == finished) {
                given.add(tripRow(t, t.owner, t.people));
            }
        }
        return twoLists(own, given);
    }

    private Map<String, Object> deleteTrip(Map<String, String> in) {
        Trip t = trip(in, "id");
        trips.remove(t.id);
        replies.removeIf(r -> r.trip == t);
        for (Booking b : new ArrayList<>(bookings)) {
            if (b.trip == t) {
                if (!b.finished) {
                    refund(b.user, b.price, t.title);
                }
                bookings.remove(b);
            }
        }
        if (t.request && t.driver != null && !t.finished) {
            refund(t.owner, t.acceptedPrice, t.title);
        }
        return ok();
    }

    private Map<String, Object> cancel(Map<String, String> in) {
        Account caller = account(in, "user_id");
        Trip t = trip(in, "id");
        Booking b = openBooking(caller, t);
        if (b != null) {
            bookings.remove(b);
            t.seatsLeft++;
            refund(caller, b.price, t.title);
            return ok();
        }
        if (t.request && t.driver == caller && !t.finished) {
            t.driver = null;
            refund(t.owner, t.acceptedPrice, t.title);
            return ok();
        }
        return fail("nothing to cancel");
    }

    private Map<String, Object> finish(Map<String, String> in) {
        Account caller = account(in, "id");
        Trip t = trip(in, "trip");
        if (t.request && t.owner == caller && !t.finished) {
            t.finished = true;
            return ok();
        }
        Booking b = openBooking(caller, t);
        if (b != null) {
            b.finished = true;
            return ok();
        }
        return fail("nothing to finish");
    }

    private Map<String, Object> rate(Map<String, String> in) {
        Account user = account(in, "id");
        Trip t = trip(in, "trip_id");
        int stars = number(in, "rate_stars");
        if (stars < 1 || stars > 5) {
            return fail("a rate is 1 to 5 stars");
        }
        Account driver = null;
        if (t.request && t.owner == user && t.finished) {
            driver = t.driver;
        }
        for (Booking b : bookings) {
            if (b.user == user && b.trip == t && b.finished) {
                driver = t.owner;
            }
        }
        if (driver == null) {
            return fail("no finished trip to rate");
        }
        ratings.removeIf(r -> r.user == user && r.trip == t);
        Rating r = new Rating();
        r.user = user;
        r.driver = driver;
        r.trip = t;
        r.stars = stars;
        ratings.add(r);
        return ok();
    }
}
