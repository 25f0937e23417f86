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
        String contact, full_name, email, profile_pic, referral_code, user_status = "", online = "true", last_seen = "", token;
        transient String facebook_id, gender, device_id, fb_access_token, used_referral;
        int account_type, rate_type = -1;
        boolean ps_clicked, new_user;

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

    /** Signs an account in as the app does, for tests that prepare other users. */
    public Account signIn(String facebookId, String name) {
        return signIn(facebookId, name, facebookId + "@example.org", "", "male");
    }

    Account signIn(String facebookId, String name, String email, String picture, String gender) {
        synchronized (byContact) {
            for (Account a : byContact.values()) {
                if (facebookId.equals(a.facebook_id)) {
                    a.new_user = false;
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
            a.token = UUID.randomUUID().toString().replace("-", "");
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
                r.account.fb_access_token = r.field("access_token");
                return BackendServer.message("Facebook token saved.");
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
