// Part of the stub server (stand-in for the app's server): parties, their members, the party lists and QR codes.
package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A party has an organiser and members by mobile (users, or mobiles not yet users), each with a
 * status (0 invited, 1 accepted, 2 declined) and the time the party entered that member's list
 * (a distinct second per creation or invitation, ahead of the clock when many come in one second:
 * the lists page by it and the app only hands it back).
 * Its status is 0 open, 1 stopped, 2 deleted; a deleted party stays known, so the lists can answer
 * its id in deleted_ids. Every change a member should hear of goes to Conversations.
 */
public final class Parties {
    /** Kinds of party messages (message_type / update_type). */
    static final int INVITED = 1, UPDATED = 2, ANNOUNCED = 3, JOINED = 4, QUIT = 5, DELETED = 6, STOPPED = 7;
    /** Which list a party call pages. */
    private static final int LIST_ALL = 0, LIST_ORGANIZED = 1, LIST_JOINED = 2;

    /** One member of a party, by mobile. */
    static final class Member {
        final String mobile;
        int status;
        final long since;

        Member(String mobile, long since) {
            this.mobile = mobile;
            this.since = since;
        }
    }

    /** One party. */
    static final class Party {
        final String id;
        final String creatorUid;
        final long created = StubServer.now();
        final long stamp;
        String topic;
        String location;
        String description;
        String period;
        String poster;
        String announcement = "";
        long activityTime;
        int status;
        final Map<String, Member> members = new LinkedHashMap<>();

        Party(String id, String creatorUid, long stamp) {
            this.id = id;
            this.creatorUid = creatorUid;
            this.stamp = stamp;
        }

        Member memberOf(Users.User user) {
            return members.get(user.mobile);
        }

        /** Whether the user is in the party's group chat: its organiser or an accepted member. */
        boolean inChat(Users.User user) {
            Member member = memberOf(user);
            return status != 2 && (creatorUid.equals(user.uid) || member != null && member.status == 1);
        }
    }

    private final StubServer server;
    private final Map<String, Party> byId = new LinkedHashMap<>();
    private long lastStamp;

    Parties(StubServer server) {
        this.server = server;
        server.on("/1/list2", r -> list(r, r.user, LIST_ALL));
        server.on("/1/me/organize", r -> list(r, listOwner(r), LIST_ORGANIZED));
        server.on("/1/me/join", r -> list(r, listOwner(r), LIST_JOINED));
        server.on("/1/create", this::create);
        server.on("/1/update", this::update);
        server.on("/1/detail", r -> detail(party(r), r.user));
        server.on("/1/accept", this::accept);
        server.on("/1/reject", this::reject);
        server.on("/1/close", this::close);
        server.on("/1/delete", this::delete);
        server.on("/1/announcement/set", this::announce);
        server.on("/1/qrcode", this::qrcode);
    }

    Iterable<Party> all() {
        return byId.values();
    }

    /** A time of a list entry (see the class comment). */
    private long stamp() {
        lastStamp = Math.max(StubServer.now(), lastStamp + 1);
        return lastStamp;
    }

    static String mobile(String text) {
        return text.replace(" ", "").replace("-", "").replace("+86", "");
    }

    /** When the party entered the user's list (null: it never did). */
    private static Long entered(Party party, Users.User user, int list) {
        Member member = party.memberOf(user);
        if (party.creatorUid.equals(user.uid)) {
            return list == LIST_JOINED ? null : party.stamp;
        }
        return member == null || list == LIST_ORGANIZED ? null : member.since;
    }

    /** Whether the party is in the user's list now. */
    private static boolean listed(Party party, Users.User user, int list) {
        return party.status != 2 && (list != LIST_JOINED || party.memberOf(user).status == 1);
    }

    private int count(Users.User user, int list) {
        int count = 0;
        for (Party party : byId.values()) {
            if (entered(party, user, list) != null && listed(party, user, list)) {
                count++;
            }
        }
        return count;
    }

    int organizedCount(Users.User user) {
        return count(user, LIST_ORGANIZED);
    }

    int joinedCount(Users.User user) {
        return count(user, LIST_JOINED);
    }

    private Users.User listOwner(StubServer.Request request) throws StubServer.Failure {
        String uid = request.param("uid");
        Users.User user = uid.isEmpty() ? request.user : server.users.byUid(uid);
        if (user == null) {
            throw new StubServer.Failure("102001", "用户不存在");
        }
        return user;
    }

    static long number(String text, long otherwise) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /**
     * A page of a list, newest first: since_time pages the newest (after that time), max_time the
     * older ones (before it); deleted_ids holds the parties gone from the list whose times lie
     * between list_min_time and list_max_time, the client's window.
     */
    private Object list(StubServer.Request request, Users.User owner, int list) throws Exception {
        long max = number(request.param("max_time"), 0);
        long since = number(request.param("since_time"), 0);
        long count = number(request.param("count"), 5);
        long listMin = number(request.param("list_min_time"), 0);
        long listMax = number(request.param("list_max_time"), 0);
        long low = Math.min(listMin, listMax);
        long high = Math.max(listMin, listMax);
        List<Party> page = new ArrayList<>();
        JSONArray deleted = new JSONArray();
        for (Party party : byId.values()) {
            Long time = entered(party, owner, list);
            if (time == null) {
                continue;
            }
            if (!listed(party, owner, list)) {
                if (high > 0 && time >= low && time <= high) {
                    deleted.put(party.id);
                }
            } else if (request.params.containsKey("max_time") ? time < max : time > since) {
                page.add(party);
            }
        }
        page.sort((p, q) -> Long.compare(entered(q, owner, list), entered(p, owner, list)));
        JSONArray parties = new JSONArray();
        for (Party party : page.subList(0, (int) Math.min(count, page.size()))) {
            parties.put(detail(party, owner).put("accepted_time", entered(party, owner, list)));
        }
        return StubServer.json("new_activities", parties, "deleted_ids", deleted);
    }

    /** A party as the user sees it (the detail, and each entry of the lists). */
    JSONObject detail(Party party, Users.User viewer) throws Exception {
        Users.User creator = server.users.byUid(party.creatorUid);
        JSONArray members = new JSONArray();
        int accepted = 0;
        for (Member member : party.members.values()) {
            Users.User user = server.users.byMobile(member.mobile);
            members.put(StubServer.json("uid", user == null ? "" : user.uid, "mobile", member.mobile,
                    "nickname", user == null ? "" : user.nickname, "status", member.status,
                    "avatar", Profiles.image(user == null ? "" : user.avatar)));
            accepted += member.status == 1 ? 1 : 0;
        }
        Long entered = entered(party, viewer, LIST_ALL);
        return StubServer.json("id", party.id, "topic", party.topic, "status", party.status,
                "location", party.location, "description", party.description,
                "period", Integer.parseInt(party.period), "activity_time", party.activityTime,
                "create_time", party.created, "accepted_time", entered == null ? party.stamp : entered,
                "poster", Profiles.image(party.poster), "announcement", StubServer.json("content", party.announcement),
                "creator_id", creator.uid, "creator_nickname", creator.nickname, "creator_mobile", creator.mobile,
                "creator_avatar", Profiles.image(creator.avatar), "member_count", accepted, "members", members);
    }

    private Party party(StubServer.Request request) throws StubServer.Failure {
        Party party = byId.get(request.param("activity_id"));
        if (party == null) {
            throw new StubServer.Failure("103107", "活动不存在");
        }
        return party;
    }

    /** The party, which the user organised and has not deleted. */
    private Party own(StubServer.Request request) throws StubServer.Failure {
        Party party = party(request);
        if (!party.creatorUid.equals(request.user.uid)) {
            throw new StubServer.Failure("103110", "只有发起人可以这样做");
        }
        if (party.status == 2) {
            throw new StubServer.Failure("103107", "活动已被删除");
        }
        return party;
    }

    /** Adds the mobiles of a JSON array not yet in the party as invited members; answers the new ones. */
    private List<Member> invite(Party party, String json, long since) throws StubServer.Failure {
        List<Member> added = new ArrayList<>();
        try {
            JSONArray mobiles = new JSONArray(json);
            for (int i = 0; i < mobiles.length(); i++) {
                String mobile = mobile(mobiles.getString(i));
                Users.User creator = server.users.byUid(party.creatorUid);
                if (!mobile.isEmpty() && !mobile.equals(creator.mobile) && !party.members.containsKey(mobile)) {
                    Member member = new Member(mobile, since);
                    party.members.put(mobile, member);
                    added.add(member);
                }
            }
        } catch (org.json.JSONException e) {
            throw new StubServer.Failure("103002", "邀请名单格式错误");
        }
        return added;
    }

    /** Tells the newly invited users of their invitation. */
    private void tellInvited(Party party, List<Member> added) {
        Users.User creator = server.users.byUid(party.creatorUid);
        for (Member member : added) {
            Users.User user = server.users.byMobile(member.mobile);
            if (user != null) {
                server.conversations.partyMessage(user, party, INVITED, creator.nickname + " 邀请你参加「" + party.topic + "」");
            }
        }
    }

    /**
     * Writes a party message to the organiser and the members who hear of the party (accepted
     * ones, or also invited ones when invitedToo), but not to the actor; updates also go to the
     * notice bar of the party's group chat.
     */
    private void tell(Party party, Users.User actor, int kind, String content, boolean invitedToo) {
        List<Users.User> to = new ArrayList<>();
        to.add(server.users.byUid(party.creatorUid));
        for (Member member : party.members.values()) {
            Users.User user = server.users.byMobile(member.mobile);
            if (user != null && (member.status == 1 || invitedToo && member.status == 0)) {
                to.add(user);
            }
        }
        for (Users.User user : to) {
            if (user != actor) {
                server.conversations.partyMessage(user, party, kind, content);
            }
        }
        if (kind == UPDATED || kind == ANNOUNCED || kind == STOPPED) {
            server.conversations.chatUpdate(party, kind, content);
        }
    }

    private Object create(StubServer.Request request) throws Exception {
        String topic = request.param("topic");
        if (topic.trim().isEmpty() || topic.length() > 20) {
            throw new StubServer.Failure("103001", "活动主题需要1到20个字");
        }
        if (request.param("poster").isEmpty()) {
            throw new StubServer.Failure("103003", "请添加活动海报");
        }
        Party party = new Party(String.valueOf(byId.size() + 1), request.user.uid, stamp());
        party.topic = topic;
        party.location = request.param("location");
        party.description = request.param("description");
        party.period = String.valueOf(number(request.param("period"), 0));
        party.activityTime = number(request.param("activity_time"), party.created);
        party.poster = server.putBase64Image("poster", request.param("poster"));
        List<Member> added = invite(party, request.param("members").isEmpty() ? "[]" : request.param("members"), party.stamp);
        byId.put(party.id, party);
        tellInvited(party, added);
        return detail(party, request.user);
    }

    private Object update(StubServer.Request request) throws Exception {
        // An accepted member may add members; every other field is the organiser's.
        boolean onlyMembers = (request.param("topic") + request.param("activity_time") + request.param("period")
                + request.param("location") + request.param("description") + request.param("poster")).isEmpty();
        Party party = onlyMembers && party(request).inChat(request.user) ? party(request) : own(request);
        boolean changed = false;
        if (!request.param("topic").isEmpty()) {
            party.topic = request.param("topic");
            changed = true;
        }
        if (!request.param("activity_time").isEmpty()) {
            party.activityTime = number(request.param("activity_time"), party.activityTime);
            changed = true;
        }
        if (!request.param("period").isEmpty()) {
            party.period = String.valueOf(number(request.param("period"), 0));
            changed = true;
        }
        if (!request.param("location").isEmpty()) {
            party.location = request.param("location");
            changed = true;
        }
        if (!request.param("description").isEmpty()) {
            party.description = request.param("description");
            changed = true;
        }
        if (!request.param("poster").isEmpty()) {
            party.poster = server.putBase64Image("poster", request.param("poster"));
            changed = true;
        }
        if (changed) {
            tell(party, request.user, UPDATED, "「" + party.topic + "」的活动信息有更新", true);
        }
        if (!request.param("members").isEmpty()) {
            tellInvited(party, invite(party, request.param("members"), stamp()));
        }
        return detail(party, request.user);
    }

    /** The user's member entry in a party not deleted. */
    private Member invitation(Party party, Users.User user) throws StubServer.Failure {
        Member member = party.memberOf(user);
        if (member == null) {
            throw new StubServer.Failure("103108", "你没有被邀请参加这个活动");
        }
        if (party.status == 2) {
            throw new StubServer.Failure("103107", "活动已被删除");
        }
        return member;
    }

    private Object accept(StubServer.Request request) throws Exception {
        Party party = party(request);
        Member member = invitation(party, request.user);
        if (party.status == 1) {
            throw new StubServer.Failure("103109", "活动已停止");
        }
        if (member.status != 1) {
            member.status = 1;
            tell(party, request.user, JOINED, request.user.nickname + " 参加了「" + party.topic + "」", false);
            server.conversations.chatLine(party, request.user, true);
        }
        return null;
    }

    private Object reject(StubServer.Request request) throws Exception {
        Party party = party(request);
        Member member = invitation(party, request.user);
        if (member.status != 2) {
            boolean wasIn = member.status == 1;
            member.status = 2;
            tell(party, request.user, QUIT, request.user.nickname + (wasIn ? " 退出了「" : " 谢绝了「") + party.topic + "」", false);
            if (wasIn) {
                server.conversations.chatLine(party, request.user, false);
            }
        }
        return null;
    }

    private Object close(StubServer.Request request) throws Exception {
        Party party = own(request);
        if (party.status == 0) {
            party.status = 1;
            tell(party, request.user, STOPPED, "「" + party.topic + "」已停止", true);
        }
        return null;
    }

    private Object delete(StubServer.Request request) throws Exception {
        Party party = own(request);
        tell(party, request.user, DELETED, "「" + party.topic + "」已被删除", true);
        party.status = 2;
        return null;
    }

    private Object announce(StubServer.Request request) throws Exception {
        Party party = own(request);
        String content = request.param("content");
        if (content.trim().isEmpty() || content.length() > 100) {
            throw new StubServer.Failure("103111", "公告需要1到100个字");
        }
        party.announcement = content;
        tell(party, request.user, ANNOUNCED, "「" + party.topic + "」的公告：" + content.trim(), true);
        return null;
    }

    /** A QR code PNG of a party's link (type 2) or a user's (type 1), served at data.middle and data.avatar. */
    private Object qrcode(StubServer.Request request) throws Exception {
        String id = request.param("id");
        String link;
        if (request.param("type").equals("2") && byId.containsKey(id)) {
            link = "letsgo://activity/" + id;
        } else if (request.param("type").equals("1") && server.users.byUid(id) != null) {
            link = "letsgo://user/" + id;
        } else {
            throw new StubServer.Failure("103112", "二维码对象不存在");
        }
        BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 360, 360);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String url = server.putFile("qrcode_" + request.param("type") + "_" + id + ".png", png.toByteArray());
        return StubServer.json("middle", url, "avatar", url);
    }
}
