// Part of the stub server (stand-in for the app's server): friends, friend requests, blacklists, remarks, bound sign-in accounts.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What one user is to another is a link seen from each side: status 2 friends, 3 asked them, 4
 * asked by them (with the request's type, that is where the asker found them: 1 contacts, 2 the
 * sign-in service, 3 a QR code, 4 search, and its message); no link is status 1, and a mobile
 * that is no user is status 5. The sign-in service's friends are modelled plainly: everyone who
 * bound an account is a friend there of everyone else who did; an account bound once and then
 * unbound is such a friend who is no user here.
 */
public final class Friends {
    /** Request kinds of system notices. */
    static final int ASKED = 1, ACCEPTED = 2;

    /** One side of a link. */
    static final class Link {
        int status;
        final int type;
        final String content;
        long time = StubServer.now();

        Link(int status, int type, String content) {
            this.status = status;
            this.type = type;
            this.content = content;
        }
    }

    private final StubServer server;
    private final Map<String, Map<String, Link>> links = new HashMap<>();
    private final Map<String, Set<String>> blacklists = new HashMap<>();
    private final Map<String, Map<String, String>> remarks = new HashMap<>();
    private final Set<String> weiboAccounts = new LinkedHashSet<>();
    /** The mobiles of each user's phone contacts, as their last /1/synchronize sent them. */
    private final Map<String, Set<String>> contacts = new HashMap<>();

    Friends(StubServer server) {
        this.server = server;
        server.on("/1/friends/list", this::friends);
        server.on("/1/friends/new/list", this::requests);
        server.on("/1/friends/new/add", this::add);
        server.on("/1/friends/new/accept", this::accept);
        server.on("/1/friends/new/delete", this::delete);
        server.on("/1/friends/search", this::search);
        server.on("/1/synchronize", this::synchronize);
        server.on("/1/me/bind", this::bind);
        server.on("/1/me/unbind", this::unbind);
        server.on("/1/friends/new/weibo/list", this::weiboFriends);
        server.on("/1/blacklist/set", r -> blacklist(r, true));
        server.on("/1/blacklist/revert", r -> blacklist(r, false));
        server.on("/1/me/setting/remarks/set", this::setRemarks);
    }

    static String weiboNickname(String weiboUid) {
        return weiboUid.isEmpty() ? "" : "微博用户" + weiboUid;
    }

    private Map<String, Link> linksOf(Users.User user) {
        return links.computeIfAbsent(user.uid, uid -> new LinkedHashMap<>());
    }

    private Link link(Users.User user, Users.User other) {
        return linksOf(user).get(other.uid);
    }

    /** What the other user is to the user (see the class comment). */
    int status(Users.User user, Users.User other) {
        Link link = link(user, other);
        return link == null ? 1 : link.status;
    }

    boolean isBlack(Users.User user, Users.User other) {
        return blacklists.getOrDefault(user.uid, new HashSet<>()).contains(other.uid);
    }

    String remarks(Users.User user, Users.User other) {
        return remarks.getOrDefault(user.uid, new HashMap<>()).getOrDefault(other.uid, "");
    }

    private Users.User other(StubServer.Request request, String name) throws StubServer.Failure {
        Users.User other = server.users.byUid(request.param(name));
        if (other == null) {
            throw new StubServer.Failure("102001", "用户不存在");
        }
        return other;
    }

    /** Another user as a row of the friend lists. */
    private static JSONObject row(Users.User other, Link link, int type) throws org.json.JSONException {
        return StubServer.json("uid", other.uid, "nickname", other.nickname, "mobile", other.mobile,
                "avatar", Profiles.image(other.avatar), "status", link == null ? 1 : link.status,
                "type", link == null ? type : link.type, "request_content", link == null ? "" : link.content,
                "tp_uid", other.weiboUid, "tp_nickname", weiboNickname(other.weiboUid));
    }

    /** The user's links of the given statuses (all when none are given), newest first. */
    private JSONArray rows(Users.User user, Integer... statuses) throws org.json.JSONException {
        List<Map.Entry<String, Link>> entries = new ArrayList<>(linksOf(user).entrySet());
        entries.sort((a, b) -> Long.compare(b.getValue().time, a.getValue().time));
        JSONArray rows = new JSONArray();
        for (Map.Entry<String, Link> entry : entries) {
            if (statuses.length == 0 || java.util.Arrays.asList(statuses).contains(entry.getValue().status)) {
                rows.put(row(server.users.byUid(entry.getKey()), entry.getValue(), 0));
            }
        }
        return rows;
    }

    private Object friends(StubServer.Request request) throws Exception {
        return StubServer.json("friends", rows(request.user, 2), "new_friends", rows(request.user, 4).length());
    }

    /** The caller's links, then the users among their contacts not linked yet (status 1, type 1: to add). */
    private Object requests(StubServer.Request request) throws Exception {
        JSONArray rows = rows(request.user);
        for (String mobile : contacts.getOrDefault(request.user.uid, new HashSet<>())) {
            Users.User user = server.users.byMobile(mobile);
            if (user != null && user != request.user && link(request.user, user) == null) {
                rows.put(row(user, null, 1));
            }
        }
        return StubServer.json("friends", rows);
    }

    private void befriend(Users.User user, Users.User other) {
        link(user, other).status = 2;
        link(other, user).status = 2;
        link(user, other).time = link(other, user).time = StubServer.now();
        server.conversations.notice(other, ACCEPTED, "好友通知", user.nickname + " 接受了你的好友请求", user.avatar);
    }

    private Object add(StubServer.Request request) throws Exception {
        Users.User other = other(request, "friend_id");
        Users.User user = request.user;
        if (other == user) {
            throw new StubServer.Failure("102002", "不能添加自己为好友");
        }
        if (isBlack(other, user)) {
            throw new StubServer.Failure("102003", "对方拒绝了你的好友请求");
        }
        int status = status(user, other);
        if (status == 4) {
            befriend(user, other);
        } else if (status != 2) {
            int type = (int) Parties.number(request.param("type"), 0);
            linksOf(user).put(other.uid, new Link(3, type, request.param("request_content")));
            linksOf(other).put(user.uid, new Link(4, type, request.param("request_content")));
            server.conversations.notice(other, ASKED, "好友通知",
                    user.nickname + " 请求添加你为好友：" + request.param("request_content"), user.avatar);
        }
        return null;
    }

    private Object accept(StubServer.Request request) throws Exception {
        Users.User other = other(request, "friend_id");
        int status = status(request.user, other);
        if (status == 4) {
            befriend(request.user, other);
        } else if (status != 2) {
            throw new StubServer.Failure("102004", "没有这个好友请求");
        }
        return null;
    }

    private Object delete(StubServer.Request request) throws Exception {
        Users.User other = other(request, "friend_id");
        linksOf(request.user).remove(other.uid);
        linksOf(other).remove(request.user.uid);
        return null;
    }

    /** The first other user whose mobile is the text, else whose nickname is, else whose nickname holds it. */
    private Object search(StubServer.Request request) throws Exception {
        String content = request.param("content").trim();
        Users.User found = null;
        for (int pass = 0; pass < 3 && found == null; pass++) {
            for (Users.User user : server.users.all()) {
                boolean match = pass == 0 ? user.mobile.equals(Parties.mobile(content))
                        : pass == 1 ? user.nickname.equals(content) : !content.isEmpty() && user.nickname.contains(content);
                if (match && user != request.user) {
                    found = user;
                    break;
                }
            }
        }
        return found == null ? new JSONObject() : StubServer.json("friend", row(found, link(request.user, found), 4));
    }

    /** contact: the given mobiles that are users; member: the caller's friends. */
    private Object synchronize(StubServer.Request request) throws Exception {
        JSONArray mobiles;
        try {
            mobiles = new JSONArray(request.param("contact"));
        } catch (org.json.JSONException e) {
            throw new StubServer.Failure("102301", "通讯录格式错误");
        }
        JSONArray contact = new JSONArray();
        Set<String> held = new LinkedHashSet<>();
        contacts.put(request.user.uid, held);
        for (int i = 0; i < mobiles.length(); i++) {
            held.add(Parties.mobile(mobiles.optString(i)));
            Users.User user = server.users.byMobile(Parties.mobile(mobiles.optString(i)));
            if (user != null && user != request.user) {
                contact.put(row(user, link(request.user, user), 1));
            }
        }
        JSONArray member = new JSONArray();
        JSONArray friends = rows(request.user, 2);
        for (int i = 0; i < friends.length(); i++) {
            member.put(friends.getJSONObject(i).put("registered", 1));
        }
        return StubServer.json("contact", contact, "member", member);
    }

    private Object bind(StubServer.Request request) throws Exception {
        String weiboUid = request.param("weibo_uid");
        if (weiboUid.isEmpty() || request.param("open_api_access_token").isEmpty()) {
            throw new StubServer.Failure("102501", "需要微博授权");
        }
        for (Users.User user : server.users.all()) {
            if (user != request.user && user.weiboUid.equals(weiboUid)) {
                throw new StubServer.Failure("102502", "这个微博帐号已绑定其他用户");
            }
        }
        request.user.weiboUid = weiboUid;
        weiboAccounts.add(weiboUid);
        return null;
    }

    private Object unbind(StubServer.Request request) throws Exception {
        if (request.user.weiboUid.isEmpty()) {
            throw new StubServer.Failure("102503", "还没有绑定微博");
        }
        request.user.weiboUid = "";
        return null;
    }

    /** registered_friends: the other users with a bound account; unregistered_friends: accounts no user holds now. */
    private Object weiboFriends(StubServer.Request request) throws Exception {
        JSONArray registered = new JSONArray();
        JSONArray unregistered = new JSONArray();
        if (!request.user.weiboUid.isEmpty()) {
            Set<String> held = new HashSet<>();
            for (Users.User user : server.users.all()) {
                held.add(user.weiboUid);
                if (user != request.user && !user.weiboUid.isEmpty()) {
                    registered.put(row(user, link(request.user, user), 2));
                }
            }
            for (String account : weiboAccounts) {
                if (!held.contains(account)) {
                    unregistered.put(StubServer.json("mobile", "", "tp_uid", account, "tp_nickname", weiboNickname(account),
                            "avatar", Profiles.image(""), "status", 5, "request_content", "", "type", 2));
                }
            }
        }
        return StubServer.json("registered_friends", registered, "unregistered_friends", unregistered);
    }

    private Object blacklist(StubServer.Request request, boolean black) throws Exception {
        Users.User other = other(request, "black_uid");
        Set<String> list = blacklists.computeIfAbsent(request.user.uid, uid -> new HashSet<>());
        if (black) {
            list.add(other.uid);
        } else {
            list.remove(other.uid);
        }
        return null;
    }

    private Object setRemarks(StubServer.Request request) throws Exception {
        Users.User other = other(request, "friend_id");
        remarks.computeIfAbsent(request.user.uid, uid -> new HashMap<>()).put(other.uid, request.param("remarks"));
        return null;
    }
}
