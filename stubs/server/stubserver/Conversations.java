// Part of the stub server (stand-in for the app's server): conversations, their messages and unread counts.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each user has two inboxes, system notices (type 1) and party messages (type 2); each party has
 * a group chat (type 3) among its organiser and accepted members, which also keeps the party's
 * updates for the chat's notice bar. Message ids are one rising sequence over all conversations;
 * a user has read a conversation up to a message id, and reading any page of it reads it all.
 */
public final class Conversations {
    static final int SYSTEM = 1, PARTY = 2, CHAT = 3;
    private static final int PAGE = 20;

    /**
     * One message: a notice or a party message (kind = message_type), or in a chat a message (kind
     * -1) or the line that someone joined (kind 0) or quit (kind 1), the app's notify_status.
     */
    static final class Message {
        final long id;
        final long time = StubServer.now();
        int internalId;
        int kind;
        String senderUid = "";
        String title = "";
        String content = "";
        String pic = "";
        String partyId = "0";

        Message(long id) {
            this.id = id;
        }
    }

    static final class Conversation {
        final long id;
        final int type;
        final Parties.Party party;
        final List<Message> messages = new ArrayList<>();
        final List<Message> updates = new ArrayList<>();
        final Map<String, Long> read = new HashMap<>();

        Conversation(long id, int type, Parties.Party party) {
            this.id = id;
            this.type = type;
            this.party = party;
        }
    }

    private final StubServer server;
    private final Map<Long, Conversation> byId = new LinkedHashMap<>();
    private final Map<String, Conversation> inboxes = new HashMap<>();
    private final Map<String, Conversation> chats = new HashMap<>();
    private long lastMessageId;

    Conversations(StubServer server) {
        this.server = server;
        server.on("/1/conversation/list", this::list);
        server.on("/1/conversation/detail", this::detail);
        server.on("/1/conversation/send", this::send);
    }

    private Conversation open(int type, Parties.Party party) {
        Conversation conversation = new Conversation(byId.size() + 1, type, party);
        byId.put(conversation.id, conversation);
        return conversation;
    }

    private Conversation inbox(Users.User user, int type) {
        return inboxes.computeIfAbsent(type + ":" + user.uid, key -> open(type, null));
    }

    /** The party's group chat. */
    Conversation chat(Parties.Party party) {
        return chats.computeIfAbsent(party.id, id -> open(CHAT, party));
    }

    private Message add(Conversation conversation, int kind, String content) {
        Message message = new Message(++lastMessageId);
        message.kind = kind;
        message.content = content;
        message.internalId = conversation.messages.size() + 1;
        conversation.messages.add(message);
        return message;
    }

    /** Writes a system notice to the user. */
    void notice(Users.User to, int kind, String title, String content, String pic) {
        Message message = add(inbox(to, SYSTEM), kind, content);
        message.title = title;
        message.pic = pic;
    }

    /** Writes a party message about the party to the user. */
    void partyMessage(Users.User to, Parties.Party party, int kind, String content) {
        Message message = add(inbox(to, PARTY), kind, content);
        message.title = party.topic;
        message.pic = party.poster;
        message.partyId = party.id;
    }

    /** Keeps an update of the party for its chat's notice bar (kind = update_type). */
    void chatUpdate(Parties.Party party, int kind, String content) {
        Message update = new Message(++lastMessageId);
        update.kind = kind;
        update.content = content;
        chat(party).updates.add(update);
    }

    /** Writes the line that the user joined or quit the party into its chat. */
    void chatLine(Parties.Party party, Users.User user, boolean joined) {
        Conversation chat = chat(party);
        Message line = add(chat, joined ? 0 : 1, user.nickname + (joined ? " 加入了活动" : " 退出了活动"));
        line.senderUid = user.uid;
        chat.read.put(user.uid, line.id);
    }

    /** The messages the user has not read: in a chat, others' messages only. */
    private int unread(Conversation conversation, Users.User user) {
        long read = conversation.read.getOrDefault(user.uid, 0L);
        int count = 0;
        for (Message message : conversation.messages) {
            boolean counted = conversation.type != CHAT || message.kind < 0 && !message.senderUid.equals(user.uid);
            count += message.id > read && counted ? 1 : 0;
        }
        return count;
    }

    private JSONObject row(Conversation conversation, Users.User user) throws org.json.JSONException {
        Message last = conversation.messages.isEmpty() ? null : conversation.messages.get(conversation.messages.size() - 1);
        Parties.Party party = conversation.party;
        String title = party != null ? party.topic : conversation.type == SYSTEM ? "系统通知" : "活动消息";
        String tip = "";
        if (last != null && party != null && last.kind < 0) {
            tip = server.users.byUid(last.senderUid).nickname + ":";
        } else if (last != null && party == null) {
            tip = last.title;
        }
        return StubServer.json("discussion_id", conversation.id, "type", conversation.type,
                "party_id", Long.parseLong(party == null ? "0" : party.id), "title", title,
                "time", last != null ? last.time : party != null ? party.created : 0,
                "icon", party != null ? party.poster : last == null ? "" : last.pic, "tip", tip,
                "content", last == null ? "" : last.content, "count", unread(conversation, user));
    }

    /** sections: the user's inboxes that hold messages, then the chats the user is in; each newest first. */
    private Object list(StubServer.Request request) throws Exception {
        List<Conversation> boxes = new ArrayList<>();
        for (int type : new int[] {SYSTEM, PARTY}) {
            Conversation inbox = inboxes.get(type + ":" + request.user.uid);
            if (inbox != null && !inbox.messages.isEmpty()) {
                boxes.add(inbox);
            }
        }
        List<Conversation> chatsIn = new ArrayList<>();
        for (Parties.Party party : server.parties.all()) {
            if (party.inChat(request.user)) {
                chatsIn.add(chat(party));
            }
        }
        JSONArray sections = new JSONArray();
        for (List<Conversation> section : java.util.Arrays.asList(boxes, chatsIn)) {
            List<JSONObject> rows = new ArrayList<>();
            for (Conversation conversation : section) {
                rows.add(row(conversation, request.user));
            }
            rows.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
            if (!rows.isEmpty()) {
                sections.put(new JSONArray(rows));
            }
        }
        return StubServer.json("sections", sections);
    }

    /** The conversation of the request's discussion_id and type that the user may read (103107: gone). */
    private Conversation conversation(StubServer.Request request, int type) throws StubServer.Failure {
        Conversation conversation = byId.get(Parties.number(request.param("discussion_id"), 0));
        boolean mine = conversation != null && conversation.type == type && (type == CHAT
                ? conversation.party.inChat(request.user) : conversation == inboxes.get(type + ":" + request.user.uid));
        if (!mine) {
            throw new StubServer.Failure("103107", "会话不存在或你已不在其中");
        }
        return conversation;
    }

    /** The newest page of messages older than max_id (all when it is 0), oldest first. */
    private static List<Message> page(List<Message> messages, long maxId) {
        List<Message> older = new ArrayList<>();
        for (Message message : messages) {
            if (maxId <= 0 || message.id < maxId) {
                older.add(message);
            }
        }
        return older.subList(Math.max(0, older.size() - PAGE), older.size());
    }

    private Object detail(StubServer.Request request) throws Exception {
        int type = request.param("type").equals("1") ? SYSTEM : request.param("type").equals("2") ? PARTY : CHAT;
        Conversation conversation = conversation(request, type);
        long maxId = Parties.number(request.param("max_id"), 0);
        long read = conversation.read.getOrDefault(request.user.uid, 0L);
        conversation.read.put(request.user.uid, lastMessageId);
        JSONArray messages = new JSONArray();
        for (Message message : page(conversation.messages, maxId)) {
            JSONObject json = StubServer.json("message_id", message.id, "time", message.time, "content", message.content);
            if (type == CHAT) {
                Users.User sender = server.users.byUid(message.senderUid);
                JSONObject who = StubServer.json("uid", sender.uid, "nickname", sender.nickname, "avatar", Profiles.image(sender.avatar));
                json.put("internal_id", message.internalId).put("content_type", message.kind < 0 ? 1 : 2)
                        .put(message.kind < 0 ? "creator" : "user", who).put("notify_status", Math.max(0, message.kind));
            } else {
                json.put("message_type", message.kind).put("title", message.title).put("pic", Profiles.image(message.pic));
            }
            if (type == PARTY) {
                json.put("activity_id", Long.parseLong(message.partyId)).put("schema", "letsgo://activity?a=" + message.partyId);
            }
            messages.put(json);
        }
        if (type != CHAT) {
            return messages;
        }
        Map<Integer, Message> latest = new LinkedHashMap<>();
        for (Message update : conversation.updates) {
            if (update.id > read) {
                latest.remove(update.kind);
                latest.put(update.kind, update);
            }
        }
        JSONArray updates = new JSONArray();
        for (Message update : latest.values()) {
            updates.put(StubServer.json("content", update.content, "update_type", update.kind));
        }
        return StubServer.json("group_chat", messages, "activity_update", updates);
    }

    private Object send(StubServer.Request request) throws Exception {
        Conversation chat = conversation(request, CHAT);
        String content = request.param("content").trim();
        if (content.isEmpty()) {
            throw new StubServer.Failure("103101", "消息不能为空");
        }
        Message message = add(chat, -1, content);
        message.senderUid = request.user.uid;
        chat.read.put(request.user.uid, message.id);
        return StubServer.json("message_id", message.id, "internal_id", message.internalId, "name", request.user.nickname,
                "content", content, "icon", Profiles.image(request.user.avatar), "time", message.time, "uid", request.user.uid);
    }
}
