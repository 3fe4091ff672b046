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
   * This field is passed to WeiboFriendsDao, and contactFriendsDaoConfig is passed to
   * ContactFriendsDao.
   */
  private final DaoConfig weiboFriendsDaoConfig;
  private final DaoConfig partyDaoConfig;
  private final DaoConfig partyMembersDaoConfig;
  private final DaoConfig contactFriendsDaoConfig;
  private final DaoConfig chatListDaoConfig;
  private final DaoConfig chatMessagesDaoConfig;
  private final DaoConfig partyMessagesDaoConfig;
  private final DaoConfig systemMessagesDaoConfig;
  private final DaoConfig userInfoDaoConfig;
  private final DaoConfig friendsDaoConfig;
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
  
  public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map daoConfigMap)
  {
    super(db);
    // Every DAO class must be present in the map; otherwise get returns null and the call to clone()
    // throws a NullPointerException. This is why DaoMaster registers all ten classes.
    this.partyDaoConfig = ((DaoConfig)daoConfigMap.get(PartyDao.class)).clone();
    this.partyDaoConfig.initIdentityScope(type);
    this.partyMembersDaoConfig = ((DaoConfig)daoConfigMap.get(PartyMembersDao.class)).clone();
    this.partyMembersDaoConfig.initIdentityScope(type);
    this.chatListDaoConfig = ((DaoConfig)daoConfigMap.get(ChatListDao.class)).clone();
    this.chatListDaoConfig.initIdentityScope(type);
    this.chatMessagesDaoConfig = ((DaoConfig)daoConfigMap.get(ChatMessagesDao.class)).clone();
    this.chatMessagesDaoConfig.initIdentityScope(type);
    this.partyMessagesDaoConfig = ((DaoConfig)daoConfigMap.get(PartyMessagesDao.class)).clone();
    this.partyMessagesDaoConfig.initIdentityScope(type);
    this.systemMessagesDaoConfig = ((DaoConfig)daoConfigMap.get(SystemMessagesDao.class)).clone();
    this.systemMessagesDaoConfig.initIdentityScope(type);
    this.userInfoDaoConfig = ((DaoConfig)daoConfigMap.get(UserInfoDao.class)).clone();
    this.userInfoDaoConfig.initIdentityScope(type);
    this.friendsDaoConfig = ((DaoConfig)daoConfigMap.get(FriendsDao.class)).clone();
    this.friendsDaoConfig.initIdentityScope(type);
    this.contactFriendsDaoConfig = ((DaoConfig)daoConfigMap.get(ContactFriendsDao.class)).clone();
    this.contactFriendsDaoConfig.initIdentityScope(type);
    this.weiboFriendsDaoConfig = ((DaoConfig)daoConfigMap.get(WeiboFriendsDao.class)).clone();
    this.weiboFriendsDaoConfig.initIdentityScope(type);
    // All scopes are set up before any DAO is built, since each constructor receives its scope and
    // this session.
    this.partyDao = new PartyDao(this.partyDaoConfig, this);
    this.partyMembersDao = new PartyMembersDao(this.partyMembersDaoConfig, this);
    this.chatListDao = new ChatListDao(this.chatListDaoConfig, this);
    this.chatMessagesDao = new ChatMessagesDao(this.chatMessagesDaoConfig, this);
    this.partyMessagesDao = new PartyMessagesDao(this.partyMessagesDaoConfig, this);
    this.systemMessagesDao = new SystemMessagesDao(this.systemMessagesDaoConfig, this);
    this.userInfoDao = new UserInfoDao(this.userInfoDaoConfig, this);
    this.friendsDao = new FriendsDao(this.friendsDaoConfig, this);
    this.contactFriendsDao = new ContactFriendsDao(this.contactFriendsDaoConfig, this);
    this.weiboFriendsDao = new WeiboFriendsDao(this.weiboFriendsDaoConfig, this);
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
