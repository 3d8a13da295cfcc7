/*
 * Defines the concrete SQLite schema behind AppDatabase and hands out its data-access objects. The
 * open helper built in createOpenHelper creates eight entity tables plus a bookkeeping table on a
 * new file, drops and lets Room recreate them on destructive migration, and validates each table's
 * live structure against the expected one after a migration. Validation stops at the first table
 * that differs and reports it. The invalidation tracker is given the same eight table names so
 * that writes to them reach observers. Each DAO accessor lazily builds one instance per database
 * object under double-checked locking on this, and clearAllTables empties every entity table in
 * one transaction before compacting the file.
 */
package com.ralrora.lib_model.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ralrora.lib_model.dao.ChannelDao;
import com.ralrora.lib_model.dao.ChannelDao_Impl;
import com.ralrora.lib_model.dao.ChannelMessageListDao;
import com.ralrora.lib_model.dao.ChannelMessageListDao_Impl;
import com.ralrora.lib_model.dao.CommunityDao;
import com.ralrora.lib_model.dao.CommunityDao_Impl;
import com.ralrora.lib_model.dao.FriendInfoDao;
import com.ralrora.lib_model.dao.FriendInfoDao_Impl;
import com.ralrora.lib_model.dao.MessageChatListDao;
import com.ralrora.lib_model.dao.MessageChatListDao_Impl;
import com.ralrora.lib_model.dao.RecommendDao;
import com.ralrora.lib_model.dao.RecommendDao_Impl;
import com.ralrora.lib_model.dao.RemarkDao;
import com.ralrora.lib_model.dao.RemarkDao_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Room's runtime instantiates this subclass of AppDatabase. It supplies the open helper, the
 * invalidation tracker, the table-clearing routine and the DAO accessors that the abstract class
 * declares.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field starts null and is assigned at most once, by its accessor. It is volatile so
   * that the accessor's unlocked first read sees a fully built instance that another thread
   * published inside the synchronized block.
   */
  private volatile MessageChatListDao _messageChatListDao;

  private volatile ChannelMessageListDao _channelMessageListDao;

  private volatile FriendInfoDao _friendInfoDao;

  private volatile RecommendDao _recommendDao;

  private volatile CommunityDao _communityDao;

  private volatile ChannelDao _channelDao;

  private volatile RemarkDao _remarkDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries schema version 8, which RoomOpenHelper compares with the version stored
    // in the file to choose between creating, migrating or simply opening it. The two hash strings
    // passed after the delegate are the identity hash and a legacy hash. RoomOpenHelper accepts a
    // stored value equal to either one. The identity hash must equal the value that
    // createAllTables inserts into room_master_table, or Room refuses the file on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      // Runs only when the file has no schema yet, and again after dropAllTables during a
      // destructive migration.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // IF NOT EXISTS keeps each statement from failing when the table is already present. The
        // column names, types, NOT NULL flags and primary keys here must stay identical to the
        // expectations built in onValidateSchema, or validation rejects the table after the next
        // migration.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_chat_data` (`chat_id` TEXT NOT NULL, `chat_channel_name` TEXT, `chat_channel_type` INTEGER, `chat_member_cnt` TEXT, `chat_icon` TEXT, `chat_last_message_id` TEXT, `chat_last_message_time` TEXT, `chat_is_owner` TEXT, `chat_top` TEXT, `chat_unReadCount` INTEGER NOT NULL, `chat_friend` TEXT, `chat_is_mute` TEXT, `chat_create_datetime` TEXT, PRIMARY KEY(`chat_id`))");
        // This table declares 30 columns. Six of them (height, name, path, size, width and
        // localUri) carry no message_ prefix, and the validation map below matches them by these
        // bare names.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_channel_message` (`message_id` TEXT NOT NULL, `message_type` TEXT, `message_author` TEXT, `message_channel_id` TEXT, `message_content` TEXT, `message_create_datetime` TEXT, `message_notice_everyone` INTEGER NOT NULL, `message_notices` TEXT, `message_channel_type` INTEGER, `message_nonce` TEXT, `message_server_id` TEXT, `message_notSend` INTEGER NOT NULL, `message_error` INTEGER NOT NULL, `message_invite` TEXT, `message_messageIsInvite` INTEGER NOT NULL, `message_inviteLoad` INTEGER NOT NULL, `message_inviteCode` TEXT, `message_action` TEXT, `message_vips` TEXT, `message_ban_time` INTEGER, `message_embeds` TEXT, `message_attributes` TEXT, `height` INTEGER, `name` TEXT, `path` TEXT, `size` TEXT, `width` INTEGER, `localUri` TEXT, `message_attachments_md5` TEXT, `message_attachments_tpe` TEXT, PRIMARY KEY(`message_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Author` (`author_id` TEXT NOT NULL, `avatar` TEXT, `nickname` TEXT, `mark` TEXT, `server_nick` TEXT, `online_status` TEXT, PRIMARY KEY(`author_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_friend` (`friend_id` TEXT NOT NULL, `friend_mark` TEXT, `friend_avatar` TEXT, `friend_nickname` TEXT, `friend_first_short` TEXT, `friend_online_status` TEXT, `friend_play_status` TEXT, `friend_play_app_id` TEXT, `friend_last_server_id` TEXT, `friend_playing` TEXT, PRIMARY KEY(`friend_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_community_recommend` (`recommend_id` TEXT NOT NULL, `recommend_banner` TEXT, `recommend_joined_num` TEXT, `recommend_online_num` TEXT, `recommend_server_desc` TEXT, `recommend_server_icon` TEXT, `recommend_server_name` TEXT, PRIMARY KEY(`recommend_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_community_detail` (`community_detail_server_id` TEXT NOT NULL, `community_detail_banner` TEXT, `community_detail_vip_id` TEXT, `community_detail_owner` TEXT, `community_detail_nickname` TEXT, `community_detail_online_num` TEXT, `community_detail_role_list` TEXT, `community_detail_server_icon` TEXT, `community_detail_server_name` TEXT, `community_detail_settings` TEXT, `community_detail_joined_num` TEXT, `community_detail_create_datetime` TEXT, `community_detail_server_desc` TEXT, `community_detail_is_auth` TEXT, `community_detail_is_joined` INTEGER NOT NULL, `community_detail_vip_info` TEXT, `community_detail_system_channel_name` TEXT, `community_detail_welcom_message` TEXT, `community_detail_user_forbidden` TEXT, `community_detail_security_level` TEXT, `community_detail_notice` TEXT, `community_detail_channel_id` TEXT, `community_detail_unReadCount` INTEGER NOT NULL, `community_detail_attention` INTEGER NOT NULL, `community_detail_short_id` TEXT, PRIMARY KEY(`community_detail_server_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_channel` (`channel_id` TEXT NOT NULL, `channel_channel_desc` TEXT, `channel_channel_name` TEXT, `channel_channel_pwd` TEXT, `channel_channel_type` TEXT, `channel_member_cnt` TEXT, `channel_parent_id` TEXT, `channel_typing_limit` TEXT, `channel_voice_quality` TEXT, `channel_members` TEXT, `channel_children` TEXT, `channel_server_icon` TEXT, `channel_server_id` TEXT, `channel_short_id` TEXT, PRIMARY KEY(`channel_id`))");
        // Unlike the other tables, the primary key here is the second column, tb_vip_id. The first
        // column, tb_remark_name, is also NOT NULL, so inserting a row with either value missing
        // fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_remark_list` (`tb_remark_name` TEXT NOT NULL, `tb_vip_id` TEXT NOT NULL, `tb_remark_first_short` TEXT, PRIMARY KEY(`tb_vip_id`))");
        // room_master_table holds the identity hash that RoomOpenHelper reads back on later opens
        // to confirm that the file matches this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one row, so running the statement again
        // never adds a duplicate hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '939f2b3a418a2f08bda413c947b0cafc')");
      }

      // Used for destructive migration. Only the eight entity tables are dropped, and
      // room_master_table survives. Each registered callback is then told of the destructive step
      // before Room recreates the tables through createAllTables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `tb_chat_data`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_channel_message`");
        _db.execSQL("DROP TABLE IF EXISTS `Author`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_friend`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_community_recommend`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_community_detail`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_channel`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_remark_list`");
        // mCallbacks is null when no callback was added on the builder, so the loop is skipped
        // instead of throwing. When it is present, callbacks run in the order they were
        // registered.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a brand-new file and does no table work itself. Registered
      // callbacks get their chance here to seed initial rows.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Stores the connection in RoomDatabase first, then starts invalidation tracking on it, and
      // only then notifies callbacks. This order means a callback already sees a database whose
      // change tracking is active.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before any migration step. It removes Room's full-text-search content-sync triggers
      // so that migration statements can alter tables, although this schema declares no FTS
      // tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing needs to be restored after migration, because this schema declares no FTS triggers
      // or views.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks the eight tables in a fixed order and returns on the first one whose live structure
      // differs from the expected one, so one call reports at most one problem. A true result with
      // a null message means every table matched.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity matches the 13 columns declared for tb_chat_data. Each Column takes a name,
        // the declared type, a NOT NULL flag, the position within the primary key (0 for columns
        // outside the key), a default value and its origin.
        final HashMap<String, TableInfo.Column> _columnsTbChatData = new HashMap<String, TableInfo.Column>(13);
        // chat_id is the single primary-key column, at position 1, and is NOT NULL, which matches
        // PRIMARY KEY(`chat_id`) in the create statement.
        _columnsTbChatData.put("chat_id", new TableInfo.Column("chat_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChatData.put("chat_channel_name", new TableInfo.Column("chat_channel_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChatData.put("chat_channel_type", new TableInfo.Column("chat_channel_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChatData.put("chat_member_cnt", new TableInfo.Column("chat_member_cnt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChatData.put("chat_icon", new TableInfo.Column("chat_icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChatData.put("chat_last_message_id", new TableInfo.Column("chat_last_message_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChatData.put("chat_last_message_time", new TableInfo.Column("chat_last_message_time", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChatData.put("chat_is_owner", new TableInfo.Column("chat_is_owner", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChatData.put("chat_top", new TableInfo.Column("chat_top", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // chat_unReadCount is the only NOT NULL column besides the key. If the stored table lacked
        // NOT NULL on it, TableInfo.equals would fail and the table would be reported.
        _columnsTbChatData.put("chat_unReadCount", new TableInfo.Column("chat_unReadCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChatData.put("chat_friend", new TableInfo.Column("chat_friend", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChatData.put("chat_is_mute", new TableInfo.Column("chat_is_mute", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChatData.put("chat_create_datetime", new TableInfo.Column("chat_create_datetime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty sets mean the live table must also have no foreign keys and no indices. An index
        // added in SQL without being listed here makes validation fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbChatData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbChatData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbChatData = new TableInfo("tb_chat_data", _columnsTbChatData, _foreignKeysTbChatData, _indicesTbChatData);
        final TableInfo _existingTbChatData = TableInfo.read(_db, "tb_chat_data");
        if (! _infoTbChatData.equals(_existingTbChatData)) {
          // The message names the table, the entity class mapped to it, and both the expected and
          // the found structure. RoomOpenHelper places this text in the exception it raises on a
          // failed migration.
          return new RoomOpenHelper.ValidationResult(false, "tb_chat_data(com.ralrora.lib_model.message.model.bean.ChatDataEntity).\n"
                  + " Expected:\n" + _infoTbChatData + "\n"
                  + " Found:\n" + _existingTbChatData);
        }
        // There are 30 entries, one per column. message_id is the key, and five INTEGER columns
        // (notice_everyone, notSend, error, messageIsInvite and inviteLoad) are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsTbChannelMessage = new HashMap<String, TableInfo.Column>(30);
        _columnsTbChannelMessage.put("message_id", new TableInfo.Column("message_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("message_type", new TableInfo.Column("message_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("message_author", new TableInfo.Column("message_author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("message_channel_id", new TableInfo.Column("message_channel_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("message_content", new TableInfo.Column("message_content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("message_create_datetime", new TableInfo.Column("message_create_datetime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("message_notice_everyone", new TableInfo.Column("message_notice_everyone", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("message_notices", new TableInfo.Column("message_notices", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("message_channel_type", new TableInfo.Column("message_channel_type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("message_nonce", new TableInfo.Column("message_nonce", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("message_server_id", new TableInfo.Column("message_server_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("message_notSend", new TableInfo.Column("message_notSend", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("message_error", new TableInfo.Column("message_error", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("message_invite", new TableInfo.Column("message_invite", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("message_messageIsInvite", new TableInfo.Column("message_messageIsInvite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("message_inviteLoad", new TableInfo.Column("message_inviteLoad", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("message_inviteCode", new TableInfo.Column("message_inviteCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("message_action", new TableInfo.Column("message_action", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("message_vips", new TableInfo.Column("message_vips", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("message_ban_time", new TableInfo.Column("message_ban_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("message_embeds", new TableInfo.Column("message_embeds", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("message_attributes", new TableInfo.Column("message_attributes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // From here on, most expected names lose the message_ prefix, matching the bare height,
        // name, path, size, width and localUri columns created above.
        _columnsTbChannelMessage.put("height", new TableInfo.Column("height", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("size", new TableInfo.Column("size", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("width", new TableInfo.Column("width", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("localUri", new TableInfo.Column("localUri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("message_attachments_md5", new TableInfo.Column("message_attachments_md5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannelMessage.put("message_attachments_tpe", new TableInfo.Column("message_attachments_tpe", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbChannelMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbChannelMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbChannelMessage = new TableInfo("tb_channel_message", _columnsTbChannelMessage, _foreignKeysTbChannelMessage, _indicesTbChannelMessage);
        final TableInfo _existingTbChannelMessage = TableInfo.read(_db, "tb_channel_message");
        if (! _infoTbChannelMessage.equals(_existingTbChannelMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_channel_message(com.ralrora.lib_model.common.bean.ChannelMessageDataEntity).\n"
                  + " Expected:\n" + _infoTbChannelMessage + "\n"
                  + " Found:\n" + _existingTbChannelMessage);
        }
        // Author is the only table without a tb_ prefix. Its six columns mirror the create
        // statement, with author_id as the key.
        final HashMap<String, TableInfo.Column> _columnsAuthor = new HashMap<String, TableInfo.Column>(6);
        _columnsAuthor.put("author_id", new TableInfo.Column("author_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthor.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthor.put("nickname", new TableInfo.Column("nickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthor.put("mark", new TableInfo.Column("mark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthor.put("server_nick", new TableInfo.Column("server_nick", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthor.put("online_status", new TableInfo.Column("online_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuthor = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAuthor = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAuthor = new TableInfo("Author", _columnsAuthor, _foreignKeysAuthor, _indicesAuthor);
        final TableInfo _existingAuthor = TableInfo.read(_db, "Author");
        if (! _infoAuthor.equals(_existingAuthor)) {
          return new RoomOpenHelper.ValidationResult(false, "Author(com.ralrora.lib_model.common.bean.user.Author).\n"
                  + " Expected:\n" + _infoAuthor + "\n"
                  + " Found:\n" + _existingAuthor);
        }
        // tb_friend has ten TEXT columns, and only friend_id is NOT NULL and part of the key.
        final HashMap<String, TableInfo.Column> _columnsTbFriend = new HashMap<String, TableInfo.Column>(10);
        _columnsTbFriend.put("friend_id", new TableInfo.Column("friend_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbFriend.put("friend_mark", new TableInfo.Column("friend_mark", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbFriend.put("friend_avatar", new TableInfo.Column("friend_avatar", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbFriend.put("friend_nickname", new TableInfo.Column("friend_nickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbFriend.put("friend_first_short", new TableInfo.Column("friend_first_short", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbFriend.put("friend_online_status", new TableInfo.Column("friend_online_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbFriend.put("friend_play_status", new TableInfo.Column("friend_play_status", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbFriend.put("friend_play_app_id", new TableInfo.Column("friend_play_app_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbFriend.put("friend_last_server_id", new TableInfo.Column("friend_last_server_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbFriend.put("friend_playing", new TableInfo.Column("friend_playing", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbFriend = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbFriend = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbFriend = new TableInfo("tb_friend", _columnsTbFriend, _foreignKeysTbFriend, _indicesTbFriend);
        final TableInfo _existingTbFriend = TableInfo.read(_db, "tb_friend");
        if (! _infoTbFriend.equals(_existingTbFriend)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_friend(com.ralrora.lib_model.friend.model.bean.FriendInfoEntity).\n"
                  + " Expected:\n" + _infoTbFriend + "\n"
                  + " Found:\n" + _existingTbFriend);
        }
        // tb_community_recommend has seven TEXT columns, and only recommend_id is NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsTbCommunityRecommend = new HashMap<String, TableInfo.Column>(7);
        _columnsTbCommunityRecommend.put("recommend_id", new TableInfo.Column("recommend_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityRecommend.put("recommend_banner", new TableInfo.Column("recommend_banner", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityRecommend.put("recommend_joined_num", new TableInfo.Column("recommend_joined_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityRecommend.put("recommend_online_num", new TableInfo.Column("recommend_online_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityRecommend.put("recommend_server_desc", new TableInfo.Column("recommend_server_desc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityRecommend.put("recommend_server_icon", new TableInfo.Column("recommend_server_icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityRecommend.put("recommend_server_name", new TableInfo.Column("recommend_server_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbCommunityRecommend = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbCommunityRecommend = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbCommunityRecommend = new TableInfo("tb_community_recommend", _columnsTbCommunityRecommend, _foreignKeysTbCommunityRecommend, _indicesTbCommunityRecommend);
        final TableInfo _existingTbCommunityRecommend = TableInfo.read(_db, "tb_community_recommend");
        if (! _infoTbCommunityRecommend.equals(_existingTbCommunityRecommend)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_community_recommend(com.ralrora.lib_model.community.model.entity.RecommendEntity).\n"
                  + " Expected:\n" + _infoTbCommunityRecommend + "\n"
                  + " Found:\n" + _existingTbCommunityRecommend);
        }
        // tb_community_detail has 25 columns. Besides the server-id key, three INTEGER columns
        // (is_joined, unReadCount and attention) are NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsTbCommunityDetail = new HashMap<String, TableInfo.Column>(25);
        _columnsTbCommunityDetail.put("community_detail_server_id", new TableInfo.Column("community_detail_server_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityDetail.put("community_detail_banner", new TableInfo.Column("community_detail_banner", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityDetail.put("community_detail_vip_id", new TableInfo.Column("community_detail_vip_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityDetail.put("community_detail_owner", new TableInfo.Column("community_detail_owner", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityDetail.put("community_detail_nickname", new TableInfo.Column("community_detail_nickname", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityDetail.put("community_detail_online_num", new TableInfo.Column("community_detail_online_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityDetail.put("community_detail_role_list", new TableInfo.Column("community_detail_role_list", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityDetail.put("community_detail_server_icon", new TableInfo.Column("community_detail_server_icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityDetail.put("community_detail_server_name", new TableInfo.Column("community_detail_server_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityDetail.put("community_detail_settings", new TableInfo.Column("community_detail_settings", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityDetail.put("community_detail_joined_num", new TableInfo.Column("community_detail_joined_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityDetail.put("community_detail_create_datetime", new TableInfo.Column("community_detail_create_datetime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityDetail.put("community_detail_server_desc", new TableInfo.Column("community_detail_server_desc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityDetail.put("community_detail_is_auth", new TableInfo.Column("community_detail_is_auth", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityDetail.put("community_detail_is_joined", new TableInfo.Column("community_detail_is_joined", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityDetail.put("community_detail_vip_info", new TableInfo.Column("community_detail_vip_info", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityDetail.put("community_detail_system_channel_name", new TableInfo.Column("community_detail_system_channel_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityDetail.put("community_detail_welcom_message", new TableInfo.Column("community_detail_welcom_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityDetail.put("community_detail_user_forbidden", new TableInfo.Column("community_detail_user_forbidden", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityDetail.put("community_detail_security_level", new TableInfo.Column("community_detail_security_level", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityDetail.put("community_detail_notice", new TableInfo.Column("community_detail_notice", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityDetail.put("community_detail_channel_id", new TableInfo.Column("community_detail_channel_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityDetail.put("community_detail_unReadCount", new TableInfo.Column("community_detail_unReadCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityDetail.put("community_detail_attention", new TableInfo.Column("community_detail_attention", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCommunityDetail.put("community_detail_short_id", new TableInfo.Column("community_detail_short_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbCommunityDetail = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbCommunityDetail = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbCommunityDetail = new TableInfo("tb_community_detail", _columnsTbCommunityDetail, _foreignKeysTbCommunityDetail, _indicesTbCommunityDetail);
        final TableInfo _existingTbCommunityDetail = TableInfo.read(_db, "tb_community_detail");
        if (! _infoTbCommunityDetail.equals(_existingTbCommunityDetail)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_community_detail(com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean).\n"
                  + " Expected:\n" + _infoTbCommunityDetail + "\n"
                  + " Found:\n" + _existingTbCommunityDetail);
        }
        // tb_channel has fourteen TEXT columns. channel_channel_type is TEXT here, while
        // chat_channel_type and message_channel_type are INTEGER in their tables, so type changes
        // must be made per table.
        final HashMap<String, TableInfo.Column> _columnsTbChannel = new HashMap<String, TableInfo.Column>(14);
        _columnsTbChannel.put("channel_id", new TableInfo.Column("channel_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannel.put("channel_channel_desc", new TableInfo.Column("channel_channel_desc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannel.put("channel_channel_name", new TableInfo.Column("channel_channel_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannel.put("channel_channel_pwd", new TableInfo.Column("channel_channel_pwd", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannel.put("channel_channel_type", new TableInfo.Column("channel_channel_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannel.put("channel_member_cnt", new TableInfo.Column("channel_member_cnt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannel.put("channel_parent_id", new TableInfo.Column("channel_parent_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannel.put("channel_typing_limit", new TableInfo.Column("channel_typing_limit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannel.put("channel_voice_quality", new TableInfo.Column("channel_voice_quality", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannel.put("channel_members", new TableInfo.Column("channel_members", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannel.put("channel_children", new TableInfo.Column("channel_children", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannel.put("channel_server_icon", new TableInfo.Column("channel_server_icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannel.put("channel_server_id", new TableInfo.Column("channel_server_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbChannel.put("channel_short_id", new TableInfo.Column("channel_short_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbChannel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbChannel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbChannel = new TableInfo("tb_channel", _columnsTbChannel, _foreignKeysTbChannel, _indicesTbChannel);
        final TableInfo _existingTbChannel = TableInfo.read(_db, "tb_channel");
        if (! _infoTbChannel.equals(_existingTbChannel)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_channel(com.ralrora.lib_model.common.bean.ChannelEntity).\n"
                  + " Expected:\n" + _infoTbChannel + "\n"
                  + " Found:\n" + _existingTbChannel);
        }
        // tb_remark_name is NOT NULL but has primary-key position 0, because the key is tb_vip_id
        // at position 1, as in the create statement.
        final HashMap<String, TableInfo.Column> _columnsTbRemarkList = new HashMap<String, TableInfo.Column>(3);
        _columnsTbRemarkList.put("tb_remark_name", new TableInfo.Column("tb_remark_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbRemarkList.put("tb_vip_id", new TableInfo.Column("tb_vip_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbRemarkList.put("tb_remark_first_short", new TableInfo.Column("tb_remark_first_short", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbRemarkList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbRemarkList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbRemarkList = new TableInfo("tb_remark_list", _columnsTbRemarkList, _foreignKeysTbRemarkList, _indicesTbRemarkList);
        final TableInfo _existingTbRemarkList = TableInfo.read(_db, "tb_remark_list");
        if (! _infoTbRemarkList.equals(_existingTbRemarkList)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_remark_list(com.ralrora.lib_model.im.model.bean.RemarkEntity).\n"
                  + " Expected:\n" + _infoTbRemarkList + "\n"
                  + " Found:\n" + _existingTbRemarkList);
        }
        // Reached only when all eight tables matched their expectations.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "939f2b3a418a2f08bda413c947b0cafc", "b62f0a66b103b2064170e1a31a8d04bc");
    // The file name and context come from the builder configuration. SupportSQLiteOpenHelper
    // treats a null name as an in-memory database. The open callback built above is attached here.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory from the configuration builds the actual helper, and the callback runs inside it
    // when a connection is first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * No shadow tables or views are declared, so both maps are empty. The listed names must match
   * the created tables exactly, since only writes to listed tables notify observers.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tb_chat_data","tb_channel_message","Author","tb_friend","tb_community_recommend","tb_community_detail","tb_channel","tb_remark_list");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and VACUUM below are blocking
    // disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction starts through RoomDatabase rather than on _db directly, so Room's
      // transaction bookkeeping and its invalidation tracker see these writes. All eight deletes
      // then commit or roll back together.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tb_chat_data`");
      _db.execSQL("DELETE FROM `tb_channel_message`");
      _db.execSQL("DELETE FROM `Author`");
      _db.execSQL("DELETE FROM `tb_friend`");
      _db.execSQL("DELETE FROM `tb_community_recommend`");
      _db.execSQL("DELETE FROM `tb_community_detail`");
      _db.execSQL("DELETE FROM `tb_channel`");
      _db.execSQL("DELETE FROM `tb_remark_list`");
      // Without this call, endTransaction would roll back every delete.
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a DELETE throws, and commits only when setTransactionSuccessful was
      // reached.
      super.endTransaction();
      // A full WAL checkpoint writes the changed pages back into the main database file. The
      // cursor is closed at once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot run VACUUM inside a transaction, so it is skipped while the caller still
      // holds an outer transaction. Otherwise VACUUM shrinks the file after the deletes.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Takes the lock-free path once the DAO exists. The second null check inside synchronized(this)
   * stops two threads that both saw null from creating two instances.
   */
  @Override
  public MessageChatListDao messageChatListDao() {
    if (_messageChatListDao != null) {
      return _messageChatListDao;
    } else {
      // Locks on the database object itself, which all seven accessors share, so creating
      // different DAOs is also serialized.
      synchronized(this) {
        if(_messageChatListDao == null) {
          _messageChatListDao = new MessageChatListDao_Impl(this);
        }
        return _messageChatListDao;
      }
    }
  }

  /**
   * Follows the same lazy, double-checked pattern. The channel-message DAO is built over this
   * database and reused for its lifetime.
   */
  @Override
  public ChannelMessageListDao channelMessageListDao() {
    if (_channelMessageListDao != null) {
      return _channelMessageListDao;
    } else {
      synchronized(this) {
        if(_channelMessageListDao == null) {
          _channelMessageListDao = new ChannelMessageListDao_Impl(this);
        }
        return _channelMessageListDao;
      }
    }
  }

  /**
   * The accessor name differs from the field and type names. It returns a FriendInfoDao_Impl built
   * over this database, created once.
   */
  @Override
  public FriendInfoDao friendInfoListDao() {
    if (_friendInfoDao != null) {
      return _friendInfoDao;
    } else {
      synchronized(this) {
        if(_friendInfoDao == null) {
          _friendInfoDao = new FriendInfoDao_Impl(this);
        }
        return _friendInfoDao;
      }
    }
  }

  /**
   * The recommendation DAO is created on first request and then cached in a volatile field.
   */
  @Override
  public RecommendDao recommendDao() {
    if (_recommendDao != null) {
      return _recommendDao;
    } else {
      synchronized(this) {
        if(_recommendDao == null) {
          _recommendDao = new RecommendDao_Impl(this);
        }
        return _recommendDao;
      }
    }
  }

  /**
   * The community DAO is created under the shared lock only while its field is still null.
   */
  @Override
  public CommunityDao communityDao() {
    if (_communityDao != null) {
      return _communityDao;
    } else {
      synchronized(this) {
        if(_communityDao == null) {
          _communityDao = new CommunityDao_Impl(this);
        }
        return _communityDao;
      }
    }
  }

  /**
   * The channel DAO is built once per database instance and returned directly afterward.
   */
  @Override
  public ChannelDao channelDao() {
    if (_channelDao != null) {
      return _channelDao;
    } else {
      synchronized(this) {
        if(_channelDao == null) {
          _channelDao = new ChannelDao_Impl(this);
        }
        return _channelDao;
      }
    }
  }

  /**
   * The remark DAO follows the same one-instance rule and receives this database to run its
   * queries against.
   */
  @Override
  public RemarkDao remarkDao() {
    if (_remarkDao != null) {
      return _remarkDao;
    } else {
      synchronized(this) {
        if(_remarkDao == null) {
          _remarkDao = new RemarkDao_Impl(this);
        }
        return _remarkDao;
      }
    }
  }
}
