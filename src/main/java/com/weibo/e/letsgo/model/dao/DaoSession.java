/*
 * Builds one working set of DAOs over a shared database. For each DAO class it takes the entry
 * that DaoMaster registered in the map and calls a() on it. It then applies the given mode to the
 * result and constructs the DAO with that object and this session. Finally it registers each
 * entity class with its DAO, so a lookup by entity class reaches the matching DAO. Only partyDao,
 * friendsDao, contactFriendsDao and weiboFriendsDao are exposed to callers.
 */
package com.weibo.e.letsgo.model.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.a.a.d;
import de.greenrobot.a.b.a_2;
import de.greenrobot.a.c_2;

import java.util.Map;

public final class DaoSession
  extends c_2
{
  /**
   * This field is passed to WeiboFriendsDao, and phoneMessagesIdentityScope is passed to
   * ContactFriendsDao.
   */
  private final a_2 invitationFriendsIdentityScope;
  private final a_2 partyIdentityScope;
  private final a_2 partyMembersIdentityScope;
  private final a_2 phoneMessagesIdentityScope;
  private final a_2 chatListIdentityScope;
  private final a_2 chatMessagesIdentityScope;
  private final a_2 partyMessagesIdentityScope;
  private final a_2 systemMessagesIdentityScope;
  private final a_2 userInfoIdentityScope;
  private final a_2 friendsIdentityScope;
  public final PartyDao partyDao;
  private final PartyMembersDao partyMembersDao;
  private final ChatListDao chatListDao;
  private final ChatMessagesDao chatMessagesDao;
  private final PartyMessagesDao partyMessagesDao;
  private final SystemMessagesDao systemMessagesDao;
  private final UserInfoDao userInfoDao;
  public final FriendsDao friendsDao;
  public final ContactFriendsDao contactFriendsDao;
  public final WeiboFriendsDao weiboFriendsDao;
  
  public DaoSession(SQLiteDatabase paramSQLiteDatabase, d paramD, Map paramMap)
  {
    super(paramSQLiteDatabase);
    // Every DAO class must be present in the map; otherwise get returns null and the call to a()
    // throws a NullPointerException. This is why DaoMaster registers all ten classes.
    this.partyIdentityScope = ((a_2)paramMap.get(PartyDao.class)).a();
    this.partyIdentityScope.a(paramD);
    this.partyMembersIdentityScope = ((a_2)paramMap.get(PartyMembersDao.class)).a();
    this.partyMembersIdentityScope.a(paramD);
    this.chatListIdentityScope = ((a_2)paramMap.get(ChatListDao.class)).a();
    this.chatListIdentityScope.a(paramD);
    this.chatMessagesIdentityScope = ((a_2)paramMap.get(ChatMessagesDao.class)).a();
    this.chatMessagesIdentityScope.a(paramD);
    this.partyMessagesIdentityScope = ((a_2)paramMap.get(PartyMessagesDao.class)).a();
    this.partyMessagesIdentityScope.a(paramD);
    this.systemMessagesIdentityScope = ((a_2)paramMap.get(SystemMessagesDao.class)).a();
    this.systemMessagesIdentityScope.a(paramD);
    this.userInfoIdentityScope = ((a_2)paramMap.get(UserInfoDao.class)).a();
    this.userInfoIdentityScope.a(paramD);
    this.friendsIdentityScope = ((a_2)paramMap.get(FriendsDao.class)).a();
    this.friendsIdentityScope.a(paramD);
    this.phoneMessagesIdentityScope = ((a_2)paramMap.get(ContactFriendsDao.class)).a();
    this.phoneMessagesIdentityScope.a(paramD);
    this.invitationFriendsIdentityScope = ((a_2)paramMap.get(WeiboFriendsDao.class)).a();
    this.invitationFriendsIdentityScope.a(paramD);
    // All scopes are set up before any DAO is built, since each constructor receives its scope and
    // this session.
    this.partyDao = new PartyDao(this.partyIdentityScope, this);
    this.partyMembersDao = new PartyMembersDao(this.partyMembersIdentityScope, this);
    this.chatListDao = new ChatListDao(this.chatListIdentityScope, this);
    this.chatMessagesDao = new ChatMessagesDao(this.chatMessagesIdentityScope, this);
    this.partyMessagesDao = new PartyMessagesDao(this.partyMessagesIdentityScope, this);
    this.systemMessagesDao = new SystemMessagesDao(this.systemMessagesIdentityScope, this);
    this.userInfoDao = new UserInfoDao(this.userInfoIdentityScope, this);
    this.friendsDao = new FriendsDao(this.friendsIdentityScope, this);
    this.contactFriendsDao = new ContactFriendsDao(this.phoneMessagesIdentityScope, this);
    this.weiboFriendsDao = new WeiboFriendsDao(this.invitationFriendsIdentityScope, this);
    a(Party.class, this.partyDao);
    a(PartyMember.class, this.partyMembersDao);
    a(ChatList.class, this.chatListDao);
    // ChatMessagesDao is registered for ConversationRecord, so lookups by ConversationRecord reach
    // it.
    a(ConversationRecord.class, this.chatMessagesDao);
    a(PartyMessage.class, this.partyMessagesDao);
    a(SystemMessage.class, this.systemMessagesDao);
    a(UserInfo.class, this.userInfoDao);
    a(FriendEntity.class, this.friendsDao);
    a(ContactFriend.class, this.contactFriendsDao);
    // FriendRecord is the entity that WeiboFriendsDao reads and writes, as its binder and cursor
    // reader show.
    a(FriendRecord.class, this.weiboFriendsDao);
  }
}
