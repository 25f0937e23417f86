/*
 * Part of the backend stand-in (see BackendServer): accounts made by the Facebook sign-in, their tokens and
 * profiles, devices, ratings, and the server's own settings (app version, common-data URL templates).
 */
package songbook.server;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {
    /** One account; its field names are the JSON names of ServerUserProfileDM. */
    public static class Account {
        public String contact, full_name, email, profile_pic, referral_code, user_status = "", online = "true", last_seen = "", token;
        /** used_referral: the code of the account that referred this one (api/user/update-referral/). */
        public transient String facebook_id, gender, device_id, fb_access_token, used_referral;
        public int account_type, rate_type = -1;
        public boolean ps_clicked, new_user;

        public String contact() {
            return contact;
        }

        public String token() {
            return token;
        }
    }

    private final BackendServer server;
    private final Map<String, Account> byContact = new ConcurrentHashMap<>();
    private final Properties settings = new Properties();

    Accounts(BackendServer server) {
        this.server = server;
        try (InputStream in = Accounts.class.getResourceAsStream("/songbook-server.properties")) {
            if (in != null) settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    Account byToken(String header) {
        if (header == null || !header.startsWith("Token ")) return null;
        String token = header.substring(6);
        for (Account a : byContact.values()) {
            if (token.equals(a.token)) return a;
        }
        return null;
    }

    public Account byContact(String contact) {
        return contact == null ? null : byContact.get(contact);
    }

    public List<Account> all() {
        return new ArrayList<>(byContact.values());
    }

    /** Ends an account's session on the server: its token is no longer known (the app then gets 401). */
    public void dropToken(String contact) {
        Account a = byContact(contact);
        if (a != null) a.token = null;
    }

    private Account byReferralCode(String code) {
        for (Account a : byContact.values()) {
            if (code.equalsIgnoreCase(a.referral_code)) return a;
        }
        return null;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Signs an account in as the app does, for tests that prepare other users. */
    public Account signIn(String facebookId, String name) {
        return signIn(facebookId, name, facebookId + "@example.org", "", "male");
    }

    Account signIn(String facebookId, String name, String email, String picture, String gender) {
        synchronized (byContact) {
            for (Account a : byContact.values()) {
                if (facebookId.equals(a.facebook_id)) {
                    a.new_user = false;
                    if (a.token == null) a.token = newToken();
                    return a;
                }
            }
            Account a = new Account();
            a.facebook_id = facebookId;
            // The sign-in sends no phone number ("0"), so the account's contact, by which the other
            // endpoints name users, is made from the Facebook id.
            a.contact = facebookId;
            a.full_name = name;
            a.email = email;
            a.profile_pic = picture;
            a.gender = gender;
            a.referral_code = "SB" + Integer.toString(Math.abs(facebookId.hashCode()) % 1000000, 36).toUpperCase();
            a.token = newToken();
            a.new_user = true;
            byContact.put(a.contact, a);
            return a;
        }
    }

    String setting(String key) {
        return System.getProperty("songbook.server." + key, settings.getProperty(key, ""));
    }

    void routes() {
        server.openPost("api/auth/fblogin/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                String id = r.field("facebook_id");
                if (id == null || id.isEmpty()) return BackendServer.badRequest("facebook_id is required");
                return signIn(id, r.field("full_name"), r.field("email"), r.field("profile_pic"), r.field("gender"));
            }
        });
        server.get("api/user/token-validity/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                return BackendServer.message("Token is valid.");
            }
        });
        server.post("api/user/device-details/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                String device = r.field("device_id");
                if (device == null || device.isEmpty()) return BackendServer.badRequest("device_id is required");
                r.account.device_id = device;
                return BackendServer.message("Device saved.");
            }
        });
        server.post("api/recommendation/fb-friends/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                String token = r.field("access_token");
                if (token == null || token.isEmpty()) return BackendServer.badRequest("access_token is required");
                r.account.fb_access_token = token;
                return BackendServer.message("Facebook token saved.");
            }
        });
        server.post("api/user/update-referral/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                String code = r.field("referral_code");
                if (code == null || code.trim().isEmpty()) return BackendServer.badRequest("referral_code is required");
                if (r.account.used_referral != null) return BackendServer.badRequest("A referral code is already applied.");
                Account referrer = byReferralCode(code.trim());
                if (referrer == null) return BackendServer.badRequest("Invalid referral code.");
                if (referrer == r.account) return BackendServer.badRequest("You can't use your own referral code.");
                r.account.used_referral = referrer.referral_code;
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("referral_code", referrer.referral_code);
                return body;
            }
        });
        server.get("api/user/details/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                return r.account;
            }
        });
        // Multipart: the parts that the app leaves null are not sent; contact and referral_code are not changed here.
        server.post("api/user/update/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                String name = r.field("full_name"), email = r.field("email");
                byte[] picture = r.files.get("profile_pic");
                if (name == null && email == null && picture == null) return BackendServer.badRequest("Nothing to update.");
                if (name != null && name.trim().isEmpty()) return BackendServer.badRequest("Enter your name.");
                if (email != null && !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return BackendServer.badRequest("Enter a valid email address.");
                if (picture != null && picture.length == 0) return BackendServer.badRequest("The picture is empty.");
                if (name != null) r.account.full_name = name.trim();
                if (email != null) r.account.email = email;
                if (picture != null) r.account.profile_pic = server.keepPicture(picture);
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("key", r.account.token);
                return body;
            }
        });
        server.post("api/user/account-type/change/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                int type = r.intField("account", -1);
                if (type != 0 && type != 1) return BackendServer.badRequest("account must be 0 (public) or 1 (private)");
                r.account.account_type = type;
                return BackendServer.message(type == 1 ? "Your account is private." : "Your account is public.");
            }
        });
        // One endpoint for both: rate_type (0 love, 1 okay, 2 not okay) or ps_clicked (the store listing was opened).
        server.post("api/user/rating/add/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                String rate = r.field("rate_type"), clicked = r.field("ps_clicked");
                if (rate == null && clicked == null) return BackendServer.badRequest("rate_type or ps_clicked is required");
                int type = r.intField("rate_type", -1);
                if (rate != null && (type < 0 || type > 2)) return BackendServer.badRequest("rate_type must be 0, 1 or 2");
                if (rate != null) r.account.rate_type = type;
                if (clicked != null) r.account.ps_clicked = Boolean.parseBoolean(clicked);
                return BackendServer.message("Thanks for your rating.");
            }
        });
        server.get("api/app-version/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                Map<String, Object> body = new LinkedHashMap<>();
                body.put("latest_version", Integer.parseInt(setting("app.latest_version")));
                body.put("update_type", setting("app.update_type"));
                body.put("version_name", setting("app.version_name"));
                body.put("message", setting("app.message"));
                return body;
            }
        });
        server.get("api/common-data/", new BackendServer.Handler() {
            @Override
            public Object handle(BackendServer.Request r) {
                List<Map<String, String>> sites = new ArrayList<>();
                for (String name : settings.stringPropertyNames()) {
                    if (!name.startsWith("site.")) continue;
                    Map<String, String> site = new LinkedHashMap<>();
                    site.put("site_name", name.substring(5));
                    site.put("site_url", setting(name));
                    sites.add(site);
                }
                return sites;
            }
        });
    }
}
