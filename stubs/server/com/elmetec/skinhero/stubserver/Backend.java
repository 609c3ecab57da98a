/*
 * Stand-in for the app's backend, which can't be had: its state and rules, kept in memory.
 * StubServer puts this on HTTP. Users are made on first sign-in from the token of the local
 * sign-in stand-ins (stubs/com/facebook/login, stubs/com/google/android/gms/auth): "local-fb-<id>"
 * or "local-google-<id>". Each user has sessions, a coin balance, boxes and openings. A box's
 * price is 100 coins a skin, as the app's PriceView counts it; opening it charges that price and
 * wins one of its skins. A new user's balance opens a box of one skin. When someone opens a box
 * that isn't theirs, the owner is paid a tenth of the price: that shows in the owner's referral
 * list (one entry per box) and as an event on the owner's next profile call (the login answer
 * leaves pending events there, as the app shows them only from the profile).
 * Ids are numeric strings, so the app can page by the last id it has seen. Refusals carry the
 * exception types of the app's models/ResponseException.java.
 */
package com.elmetec.skinhero.stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

final class Backend {
    static final long START_BALANCE = 100;
    static final int REFERRAL_PERCENT = 10;
    /** PriceView's multiplier: what one skin adds to a box's price. */
    static final long SKIN_PRICE = 100;
    static final int DEFAULT_PAGE = 20;
    /** EventData.REFERRAL_CHARGED_EVENT_TYPE: a referral brought the user coins. */
    static final int REFERRAL_CHARGED_EVENT_TYPE = 5;

    /** A refused call: HTTP status, and the exception the body carries. */
    static final class Refusal extends Exception {
        final int status;
        final String type;

        Refusal(int status, String type, String message) {
            super(message);
            this.status = status;
            this.type = type;
        }
    }

    static final class User {
        final String id;
        final String userId;
        long balance = START_BALANCE;
        int clientVersion;
        final List<Map<String, Object>> events = new ArrayList<>();
        final List<Opening> openings = new ArrayList<>();
        /** Referral payments by the owner's box id. */
        final TreeMap<Integer, Long> referrals = new TreeMap<>();

        User(String id, String userId) {
            this.id = id;
            this.userId = userId;
        }
    }

    static final class Box {
        final String id;
        final User owner;
        final List<Map<String, Object>> skins = new ArrayList<>();
        String avatarUrl;

        Box(String id, User owner) {
            this.id = id;
            this.owner = owner;
        }

        long price() {
            return SKIN_PRICE * skins.size();
        }
    }

    static final class Opening {
        final String id;
        final long price;
        final Map<String, Object> skin;

        Opening(String id, long price, Map<String, Object> skin) {
            this.id = id;
            this.price = price;
            this.skin = skin;
        }
    }

    private final String baseUrl;
    /** The catalogue as read from skins.json, by id, in file order. */
    private final Map<String, Map<String, Object>> catalogue = new LinkedHashMap<>();
    private final Map<String, User> usersByAccount = new HashMap<>();
    private final Map<String, User> usersBySession = new HashMap<>();
    private final Map<String, Box> boxes = new HashMap<>();
    private final Random random = new Random();
    private int lastUserId;
    private int lastBoxId;
    private int lastOpeningId;
    private int lastEventId;

    Backend(String baseUrl, List<Map<String, Object>> skins) {
        this.baseUrl = baseUrl;
        for (Map<String, Object> skin : skins) {
            catalogue.put((String) skin.get("id"), skin);
        }
    }

    synchronized String auth(String fbToken, String gToken) throws Refusal {
        String account;
        if (fbToken != null && fbToken.startsWith("local-fb-")) {
            account = "fb:" + fbToken.substring("local-fb-".length());
        } else if (gToken != null && gToken.startsWith("local-google-")) {
            account = "google:" + gToken.substring("local-google-".length());
        } else {
            throw new Refusal(401, "INVALID_ACCOUNT", "Unknown sign-in token");
        }
        User user = usersByAccount.get(account);
        if (user == null) {
            user = new User(String.valueOf(++lastUserId), account);
            usersByAccount.put(account, user);
        }
        String session = UUID.randomUUID().toString();
        usersBySession.put(session, user);
        return session;
    }

    synchronized User user(String session) throws Refusal {
        User user = session == null ? null : usersBySession.get(session);
        if (user == null) {
            throw new Refusal(401, "SESSION_EXPIRED", "Please sign in again");
        }
        return user;
    }

    /** The session's user, or null without a known session. */
    synchronized User userOrNull(String session) {
        return session == null ? null : usersBySession.get(session);
    }

    /** LoginData; hands over the user's pending events. */
    synchronized Map<String, Object> profile(User user) {
        Map<String, Object> profile = loginData(user);
        profile.put("events", new ArrayList<>(user.events));
        user.events.clear();
        return profile;
    }

    /** LoginData with no events. */
    private Map<String, Object> loginData(User user) {
        Map<String, Object> profile = new LinkedHashMap<>();
        Map<String, Object> userJson = new LinkedHashMap<>();
        userJson.put("id", user.id);
        userJson.put("userId", user.userId);
        userJson.put("clientVersion", user.clientVersion);
        userJson.put("agreementAccepted", true);
        userJson.put("balanceAsString", user.balance);
        profile.put("user", userJson);
        profile.put("userName", "Player " + user.id);
        profile.put("events", new ArrayList<>());
        // The offerwall's settings by network name, as ProviderManager.connect reads them.
        profile.put("providers", Collections.singletonMap("tapjoy", Collections.singletonMap("sdkKey", "stub-tapjoy-sdk-key")));
        profile.put("currentClientVersion", user.clientVersion);
        profile.put("hasAgreement", true);
        return profile;
    }

    /** Queues an event of any type for the user with this id, handed over on its next profile. */
    synchronized void addEvent(String userId, int type, long payment, String message) {
        for (User user : usersByAccount.values()) {
            if (user.id.equals(userId)) {
                Map<String, Object> event = new LinkedHashMap<>();
                event.put("id", ++lastEventId);
                event.put("type", type);
                event.put("payment", payment);
                event.put("count", 1);
                event.put("createTime", System.currentTimeMillis());
                event.put("message", message);
                user.events.add(event);
            }
        }
    }

    synchronized Map<String, Object> login(User user, int clientVersion) {
        user.clientVersion = clientVersion;
        return loginData(user);
    }

    synchronized List<Map<String, Object>> skins() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> skin : catalogue.values()) {
            list.add(skinJson(skin));
        }
        return list;
    }

    private Map<String, Object> skinJson(Map<String, Object> skin) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", skin.get("id"));
        json.put("name", skin.get("name"));
        json.put("skinUrl", baseUrl + "skins/" + skin.get("id") + ".png");
        json.put("schemaUrl", baseUrl + "skins/" + skin.get("id") + ".png");
        return json;
    }

    /** The catalogue colour of a skin, or null for an unknown id. */
    synchronized String skinColor(String id) {
        Map<String, Object> skin = catalogue.get(id);
        return skin == null ? null : (String) skin.get("color");
    }

    synchronized Map<String, Object> initBox(User user) {
        Box box = new Box(String.valueOf(++lastBoxId), user);
        boxes.put(box.id, box);
        return boxJson(box);
    }

    synchronized Map<String, Object> getBox(String id) throws Refusal {
        return boxJson(box(id));
    }

    synchronized Map<String, Object> setSkins(String id, List<String> skinIds) throws Refusal {
        Box box = box(id);
        List<Map<String, Object>> skins = new ArrayList<>();
        for (String skinId : skinIds) {
            Map<String, Object> skin = catalogue.get(skinId);
            if (skin == null) {
                throw new Refusal(400, "UNKNOWN", "No skin " + skinId);
            }
            skins.add(skin);
        }
        box.skins.clear();
        box.skins.addAll(skins);
        return boxJson(box);
    }

    synchronized Map<String, Object> setAvatar(String id, String avatarUrl) throws Refusal {
        Box box = box(id);
        box.avatarUrl = avatarUrl;
        return boxJson(box);
    }

    /** OpenedBoxResponse: charges the box's price and wins one of its skins. */
    synchronized Map<String, Object> open(User user, String id) throws Refusal {
        Box box = box(id);
        if (box.skins.isEmpty()) {
            throw new Refusal(200, "INVALID_PURCHASE", "This box has no skins yet");
        }
        long price = box.price();
        if (user.balance < price) {
            throw new Refusal(200, "INSUFFICIENT_BALANCE", "Not enough coins: the box costs " + price);
        }
        user.balance -= price;
        Opening opening = new Opening(String.valueOf(++lastOpeningId), price,
                box.skins.get(random.nextInt(box.skins.size())));
        user.openings.add(opening);
        if (box.owner != null && box.owner != user) {
            long payment = price * REFERRAL_PERCENT / 100;
            User owner = box.owner;
            owner.balance += payment;
            owner.referrals.merge(Integer.valueOf(box.id), payment, Long::sum);
            Map<String, Object> event = new LinkedHashMap<>();
            event.put("id", ++lastEventId);
            event.put("type", REFERRAL_CHARGED_EVENT_TYPE);
            event.put("payment", payment * 100);
            event.put("count", 1);
            event.put("createTime", System.currentTimeMillis());
            event.put("message", "Player " + user.id + " opened your box " + box.id);
            owner.events.add(event);
        }
        Map<String, Object> response = new LinkedHashMap<>();
        response.put("balanceAsString", user.balance);
        response.put("opening", openingJson(opening));
        return response;
    }

    /** The user's openings with ids above offset, oldest first. */
    synchronized List<Map<String, Object>> openings(User user, int offset, int limit) {
        List<Map<String, Object>> page = new ArrayList<>();
        for (Opening opening : user.openings) {
            if (Integer.parseInt(opening.id) > offset && page.size() < limit) {
                page.add(openingJson(opening));
            }
        }
        return page;
    }

    /** The user's boxes that others opened, with ids above offset, and what each paid. */
    synchronized List<Map<String, Object>> referrals(User user, int offset, int limit) {
        List<Map<String, Object>> page = new ArrayList<>();
        for (Map.Entry<Integer, Long> entry : user.referrals.tailMap(offset, false).entrySet()) {
            if (page.size() == limit) {
                break;
            }
            Map<String, Object> referral = new LinkedHashMap<>();
            referral.put("box", boxJson(boxes.get(String.valueOf(entry.getKey()))));
            referral.put("payment", entry.getValue());
            page.add(referral);
        }
        return page;
    }

    private Box box(String id) throws Refusal {
        Box box = boxes.get(id);
        if (box == null) {
            throw new Refusal(404, "UNKNOWN", "No box " + id);
        }
        return box;
    }

    private Map<String, Object> boxJson(Box box) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", box.id);
        json.put("price", box.price());
        List<Map<String, Object>> skins = new ArrayList<>();
        for (Map<String, Object> skin : box.skins) {
            skins.add(skinJson(skin));
        }
        json.put("skins", skins);
        json.put("avatarUrl", box.avatarUrl);
        json.put("linkToShare", baseUrl + "boxes?id=" + box.id);
        return json;
    }

    private Map<String, Object> openingJson(Opening opening) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("id", opening.id);
        json.put("price", opening.price);
        json.put("selected", false);
        json.put("skin", skinJson(opening.skin));
        return json;
    }
}
