/*
 * Builds one working set of DAOs over a shared database. For each DAO class it takes the entry
 * that DaoMaster registered in the map and calls clone() on it. It then applies the given mode to the
 * result and constructs the DAO with that object and this session. Finally it registers each
 * entity class with its DAO, so a lookup by entity class reaches the matching DAO. Only partyDao,
 * friendsDao, contactFriendsDao and weiboFriendsDao are exposed to callers.
 */
package com.weibo.e.letsgo.model.dao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public final class DaoSession
  extends AbstractDaoSession
{
  /**
   * This field is passed to WeiboFriendsDao, and phoneMessagesIdentityScope is passed to
   * ContactFriendsDao.
   */
  private final DaoConfig invitationFriendsIdentityScope;
  private final DaoConfig partyIdentityScope;
  private final DaoConfig partyMembersIdentityScope;
  private final DaoConfig phoneMessagesIdentityScope;
  private final DaoConfig chatListIdentityScope;
  private final DaoConfig chatMessagesIdentityScope;
  private final DaoConfig partyMessagesIdentityScope;
  private final DaoConfig systemMessagesIdentityScope;
  private final DaoConfig userInfoIdentityScope;
  private final DaoConfig friendsIdentityScope;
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
  
  public DaoSession(SQLiteDatabase paramSQLiteDatabase, IdentityScopeType paramD, Map paramMap)
  {
    super(paramSQLiteDatabase);
    // Every DAO class must be present in the map; otherwise get returns null and the call to clone()
    // throws a NullPointerException. This is why DaoMaster registers all ten classes.
    this.partyIdentityScope = ((DaoConfig)paramMap.get(PartyDao.class)).clone();
    this.partyIdentityScope.initIdentityScope(paramD);
    this.partyMembersIdentityScope = ((DaoConfig)paramMap.get(PartyMembersDao.class)).clone();
    this.partyMembersIdentityScope.initIdentityScope(paramD);
    this.chatListIdentityScope = ((DaoConfig)paramMap.get(ChatListDao.class)).clone();
    this.chatListIdentityScope.initIdentityScope(paramD);
    this.chatMessagesIdentityScope = ((DaoConfig)paramMap.get(ChatMessagesDao.class)).clone();
    this.chatMessagesIdentityScope.initIdentityScope(paramD);
    this.partyMessagesIdentityScope = ((DaoConfig)paramMap.get(PartyMessagesDao.class)).clone();
    this.partyMessagesIdentityScope.initIdentityScope(paramD);
    this.systemMessagesIdentityScope = ((DaoConfig)paramMap.get(SystemMessagesDao.class)).clone();
    this.systemMessagesIdentityScope.initIdentityScope(paramD);
    this.userInfoIdentityScope = ((DaoConfig)paramMap.get(UserInfoDao.class)).clone();
    this.userInfoIdentityScope.initIdentityScope(paramD);
    this.friendsIdentityScope = ((DaoConfig)paramMap.get(FriendsDao.class)).clone();
    this.friendsIdentityScope.initIdentityScope(paramD);
    this.phoneMessagesIdentityScope = ((DaoConfig)paramMap.get(ContactFriendsDao.class)).clone();
    this.phoneMessagesIdentityScope.initIdentityScope(paramD);
    this.invitationFriendsIdentityScope = ((DaoConfig)paramMap.get(WeiboFriendsDao.class)).clone();
    this.invitationFriendsIdentityScope.initIdentityScope(paramD);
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
    registerDao(Party.class, this.partyDao);
    registerDao(PartyMember.class, this.partyMembersDao);
    registerDao(ChatList.class, this.chatListDao);
    // ChatMessagesDao is registered for ConversationRecord, so lookups by ConversationRecord reach
    // it.
    registerDao(ConversationRecord.class, this.chatMessagesDao);
    registerDao(PartyMessage.class, this.partyMessagesDao);
    registerDao(SystemMessage.class, this.systemMessagesDao);
    registerDao(UserInfo.class, this.userInfoDao);
    registerDao(FriendEntity.class, this.friendsDao);
    registerDao(ContactFriend.class, this.contactFriendsDao);
    // FriendRecord is the entity that WeiboFriendsDao reads and writes, as its binder and cursor
    // reader show.
    registerDao(FriendRecord.class, this.weiboFriendsDao);
  }
}
