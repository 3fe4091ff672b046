// Part of the stub server (stand-in for the app's server): its users, their tokens and devices, register, log in and out.
package stubserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public final class Users {
    /** One registered user. */
    public static final class User {
        public final String uid;
        public final String mobile;
        public String password;
        public String nickname;
        public String avatar = "";
        public String weiboUid = "";
        public boolean notifyChat = true;
        public boolean notifyActivity = true;

        User(String uid, String mobile, String password, String nickname) {
            this.uid = uid;
            this.mobile = mobile;
            this.password = password;
            this.nickname = nickname;
        }
    }

    private final Set<String> invitationCodes = new HashSet<>();
    private final Map<String, User> byUid = new LinkedHashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    /** The devices (push gdid) registered by signed-in users. */
    public final Map<String, User> devices = new HashMap<>();

    Users(StubServer server, String... codes) {
        for (String code : codes) {
            invitationCodes.add(code);
        }
        server.onPublic("/1/register", this::register);
        server.onPublic("/1/login", this::login);
        server.on("/1/logout", request -> {
            dropToken(request.param("access_token"));
            return null;
        });
        server.on("/1/device/register", request -> {
            if (request.param("gdid").isEmpty() || request.param("appid").isEmpty()) {
                throw new StubServer.Failure("100003", "缺少设备信息");
            }
            devices.put(request.param("gdid"), request.user);
            return null;
        });
        // By the device id alone: the app sends it beside /1/logout without waiting, so it may come
        // after the token is gone.
        server.onPublic("/1/device/cancel", request -> {
            devices.remove(request.param("gdid"));
            return null;
        });
    }

    public User byToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    public User byUid(String uid) {
        return byUid.get(uid);
    }

    public User byMobile(String mobile) {
        for (User user : byUid.values()) {
            if (user.mobile.equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    public Iterable<User> all() {
        return byUid.values();
    }

    static boolean isMobile(String mobile) {
        return mobile.matches("1[3-9][0-9]{9}");
    }

    private String newToken(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, user);
        return token;
    }

    /** Forgets a token: later calls with it answer 100604. */
    public void dropToken(String token) {
        byToken.remove(token);
    }

    private Object register(StubServer.Request request) throws Exception {
        String mobile = request.param("mobile");
        String password = request.param("password");
        String code = request.param("invitation_code");
        String nickname = request.param("nickname");
        if (code.isEmpty()) {
            throw new StubServer.Failure("101001", "需要邀请码");
        }
        if (!isMobile(mobile)) {
            throw new StubServer.Failure("101002", "手机号码格式错误");
        }
        if (password.length() < 4 || password.length() > 32) {
            throw new StubServer.Failure("101003", "密码格式错误");
        }
        if (nickname.trim().isEmpty() || nickname.length() > 20) {
            throw new StubServer.Failure("101004", "昵称格式错误");
        }
        if (!invitationCodes.contains(code)) {
            throw new StubServer.Failure("101005", "邀请码无效");
        }
        if (byMobile(mobile) != null) {
            throw new StubServer.Failure("101008", "手机号已存在");
        }
        User user = new User(String.valueOf(1000001 + byUid.size()), mobile, password, nickname);
        byUid.put(user.uid, user);
        return session(user);
    }

    private Object login(StubServer.Request request) throws Exception {
        String mobile = request.param("mobile");
        String password = request.param("password");
        if (mobile.isEmpty()) {
            throw new StubServer.Failure("101101", "需要手机号码");
        }
        if (!isMobile(mobile)) {
            throw new StubServer.Failure("101102", "手机号码格式错误");
        }
        if (password.isEmpty()) {
            throw new StubServer.Failure("101103", "需要密码");
        }
        User user = byMobile(mobile);
        if (user == null) {
            throw new StubServer.Failure("101105", "用户不存在");
        }
        if (!user.password.equals(password)) {
            throw new StubServer.Failure("101107", "密码不正确");
        }
        return session(user);
    }

    private JSONObject session(User user) throws org.json.JSONException {
        return StubServer.json("access_token", newToken(user), "uid", user.uid, "nickname", user.nickname);
    }
}
