// Part of the stub server (stand-in for the app's server): one's own profile and settings, others' profiles, reports.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class Profiles {
    /** Every report and feedback received: its parameters (but the token) and "from", the sender's uid. */
    public final List<Map<String, String>> reports = new ArrayList<>();
    private final StubServer server;

    Profiles(StubServer server) {
        this.server = server;
        server.on("/1/me", this::me);
        server.on("/1/avatar", this::avatar);
        server.on("/1/profile", this::profile);
        server.on("/1/me/setting/notify/list", r -> StubServer.json("chat", r.user.notifyChat ? 1 : 0,
                "activity", r.user.notifyActivity ? 1 : 0));
        server.on("/1/me/setting/notify/chat", r -> {
            r.user.notifyChat = onOff(r);
            return null;
        });
        server.on("/1/me/setting/notify/activity", r -> {
            r.user.notifyActivity = onOff(r);
            return null;
        });
        server.on("/1/me/setting/nickname", this::nickname);
        server.on("/1/me/setting/password", this::password);
        server.on("/1/report", this::report);
    }

    /** An image's URL under every name the app reads it by. */
    static JSONObject image(String url) throws org.json.JSONException {
        return StubServer.json("avatar", url, "square", url, "middle", url);
    }

    private static boolean onOff(StubServer.Request request) throws StubServer.Failure {
        if (!request.param("validation").matches("[01]")) {
            throw new StubServer.Failure("102407", "设置值无效");
        }
        return request.param("validation").equals("1");
    }

    private JSONObject basics(Users.User user) throws org.json.JSONException {
        return StubServer.json("uid", user.uid, "nickname", user.nickname, "mobile", user.mobile,
                "avatar", image(user.avatar), "joined_count", server.parties.joinedCount(user),
                "organized_count", server.parties.organizedCount(user));
    }

    private Object me(StubServer.Request request) throws Exception {
        Users.User user = request.user;
        return basics(user).put("is_bind_to_weibo", !user.weiboUid.isEmpty()).put("weibo_uid", user.weiboUid)
                .put("weibo_nickname", Friends.weiboNickname(user.weiboUid));
    }

    private Object avatar(StubServer.Request request) throws Exception {
        request.user.avatar = server.putBase64Image("avatar_" + request.user.uid, request.param("avatar"));
        return StubServer.json("avatar", request.user.avatar);
    }

    /** Another user as the caller sees them: status is what Friends.status answers. */
    private Object profile(StubServer.Request request) throws Exception {
        Users.User user = server.users.byUid(request.param("uid"));
        if (user == null) {
            throw new StubServer.Failure("102001", "用户不存在");
        }
        Friends friends = server.friends;
        int status = friends.status(request.user, user);
        return basics(user).put("status", String.valueOf(status)).put("is_friend", String.valueOf(status == 2))
                .put("is_black", friends.isBlack(request.user, user) ? "1" : "0")
                .put("remarks", friends.remarks(request.user, user));
    }

    private Object nickname(StubServer.Request request) throws Exception {
        String nickname = request.param("nickname");
        if (nickname.trim().isEmpty() || nickname.length() > 20) {
            throw new StubServer.Failure("102401", "昵称需要1到20个字");
        }
        request.user.nickname = nickname;
        return null;
    }

    private Object password(StubServer.Request request) throws Exception {
        String password = request.param("new_password");
        if (!request.param("old_password").equals(request.user.password)) {
            throw new StubServer.Failure("102409", "当前密码错误");
        }
        if (password.length() < 4 || password.length() > 32) {
            throw new StubServer.Failure("102410", "新密码需要4到32位");
        }
        request.user.password = password;
        return null;
    }

    private Object report(StubServer.Request request) throws Exception {
        String message = request.param("message");
        if (message.isEmpty() || message.length() > 200) {
            throw new StubServer.Failure("102601", "内容需要1到200个字");
        }
        Map<String, String> report = new HashMap<>(request.params);
        report.remove("access_token");
        report.put("from", request.user.uid);
        reports.add(report);
        return null;
    }
}
