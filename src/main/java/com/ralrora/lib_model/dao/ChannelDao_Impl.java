/*
 * Stores and loads ChannelEntity objects in the SQLite table tb_channel through Room, and exposes
 * each operation as a coroutine-suspending call. Writes go through statement adapters and shared
 * statements that the constructor builds once and keeps in fields. Each write runs inside an
 * explicit transaction that commits only if its statements succeed. Reads acquire a pooled query,
 * bind their arguments, run it on Room's executor and map each cursor row back into a new entity
 * by column name. Members and children are turned into text by the two converter objects on write
 * and parsed back by the same objects on read, while insertFor runs the interface's default body
 * inside one suspending transaction.
 */
package com.ralrora.lib_model.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralrora.lib_model.common.bean.ChannelEntity;
import com.ralrora.lib_model.common.bean.ChannelEntityCoverters;
import com.ralrora.lib_model.common.bean.MembersListConverters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Each public method takes a Continuation and returns Object, which is the form a Kotlin suspend
 * function takes when seen from Java. The returned value is either the result or a marker that the
 * call suspended and will resume through the continuation.
 */
@SuppressWarnings("unchecked")
public final class ChannelDao_Impl implements ChannelDao {
  /**
   * Every adapter, shared statement and query below is bound to this one database, so one instance
   * of this class must not be reused against a different database.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole entity into all 14 columns with INSERT OR REPLACE. Both insert and insertAll
   * reuse this one adapter, so they have identical conflict behaviour.
   */
  private final EntityInsertionAdapter<ChannelEntity> __insertionAdapterOfChannelEntity;

  /**
   * Converts the members value to the text stored in channel_members and back again. Writes and
   * reads use this same instance, so a change to its format affects both directions at once.
   */
  private final MembersListConverters __membersListConverters = new MembersListConverters();

  /**
   * Does the same job for the children value stored in channel_children. The query methods parse
   * that column back through this instance.
   */
  private final ChannelEntityCoverters __channelEntityCoverters = new ChannelEntityCoverters();

  /**
   * Deletes by the id column only, so the other fields of the entity passed in are never read.
   */
  private final EntityDeletionOrUpdateAdapter<ChannelEntity> __deletionAdapterOfChannelEntity;

  /**
   * Rewrites every column of the row whose channel_id equals the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter<ChannelEntity> __updateAdapterOfChannelEntity;

  /**
   * Shared statements are compiled on first use and then handed out for reuse. Every acquire must
   * be matched by a release, or the cached statement is not returned for the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * This statement has one placeholder, which deleteServerChannel binds afresh on each call before
   * executing.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteServerChannel;

  /**
   * Builds all adapters and shared statements up front. None of them runs any SQL until one of the
   * DAO methods below uses it.
   */
  public ChannelDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfChannelEntity = new EntityInsertionAdapter<ChannelEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts on a key is removed and the new values are written
        // in its place. For example, inserting id "a" twice leaves one row that holds the second
        // entity's values, so insert also works as an upsert.
        return "INSERT OR REPLACE INTO `tb_channel` (`channel_id`,`channel_channel_desc`,`channel_channel_name`,`channel_channel_pwd`,`channel_channel_type`,`channel_member_cnt`,`channel_parent_id`,`channel_typing_limit`,`channel_voice_quality`,`channel_members`,`channel_children`,`channel_server_icon`,`channel_server_id`,`channel_short_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChannelEntity value) {
        // Placeholders are 1-based and follow the column order of createQuery. Each nullable
        // string binds SQL NULL instead of passing null to bindString. Reordering either the
        // column list or these binds without the other would store values under the wrong columns.
        if (value.get_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.get_id());
        }
        if (value.getChannel_desc() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChannel_desc());
        }
        if (value.getChannel_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChannel_name());
        }
        if (value.getChannel_pwd() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getChannel_pwd());
        }
        if (value.getChannel_type() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChannel_type());
        }
        if (value.getMember_cnt() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMember_cnt());
        }
        if (value.getParent_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getParent_id());
        }
        if (value.getTyping_limit() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTyping_limit());
        }
        if (value.getVoice_quality() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVoice_quality());
        }
        final String _tmp;
        // The members value is stored as whatever string the converter returns. A null result is
        // bound as SQL NULL rather than passed to bindString.
        _tmp = __membersListConverters.objectToString(value.getMembers());
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp);
        }
        final String _tmp_1;
        // Children go through the second converter in the same way, and getDataAll, getDataList
        // and getData read them back with its stringToObject.
        _tmp_1 = __channelEntityCoverters.objectToString(value.getChildren());
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_1);
        }
        if (value.getServer_icon() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getServer_icon());
        }
        if (value.getServer_id() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getServer_id());
        }
        if (value.getShort_id() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getShort_id());
        }
      }
    };
    this.__deletionAdapterOfChannelEntity = new EntityDeletionOrUpdateAdapter<ChannelEntity>(__db) {
      @Override
      public String createQuery() {
        // Only the id is bound. A null id binds NULL, and because "= NULL" is never true in SQL,
        // no row is deleted.
        return "DELETE FROM `tb_channel` WHERE `channel_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChannelEntity value) {
        // The binding must mirror the single placeholder in the DELETE query, so position 1 is the
        // only one used.
        if (value.get_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.get_id());
        }
      }
    };
    this.__updateAdapterOfChannelEntity = new EntityDeletionOrUpdateAdapter<ChannelEntity>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint conflict undo this statement and raise an error out of
        // handle. When no row has the entity's id, the statement changes nothing and no row is
        // added, unlike insert.
        return "UPDATE OR ABORT `tb_channel` SET `channel_id` = ?,`channel_channel_desc` = ?,`channel_channel_name` = ?,`channel_channel_pwd` = ?,`channel_channel_type` = ?,`channel_member_cnt` = ?,`channel_parent_id` = ?,`channel_typing_limit` = ?,`channel_voice_quality` = ?,`channel_members` = ?,`channel_children` = ?,`channel_server_icon` = ?,`channel_server_id` = ?,`channel_short_id` = ? WHERE `channel_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ChannelEntity value) {
        // Positions 1 to 14 mirror the insert binding exactly. The 15th position belongs to the
        // WHERE clause.
        if (value.get_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.get_id());
        }
        if (value.getChannel_desc() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getChannel_desc());
        }
        if (value.getChannel_name() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getChannel_name());
        }
        if (value.getChannel_pwd() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getChannel_pwd());
        }
        if (value.getChannel_type() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getChannel_type());
        }
        if (value.getMember_cnt() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getMember_cnt());
        }
        if (value.getParent_id() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getParent_id());
        }
        if (value.getTyping_limit() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTyping_limit());
        }
        if (value.getVoice_quality() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVoice_quality());
        }
        final String _tmp;
        _tmp = __membersListConverters.objectToString(value.getMembers());
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __channelEntityCoverters.objectToString(value.getChildren());
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_1);
        }
        if (value.getServer_icon() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getServer_icon());
        }
        if (value.getServer_id() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getServer_id());
        }
        if (value.getShort_id() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getShort_id());
        }
        // The id is bound a second time because the WHERE placeholder is a separate parameter.
        // Since both positions take the same value, an update can never change a row's id.
        if (value.get_id() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.get_id());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no placeholders and clears every row of the table, whichever server the rows belong
        // to.
        final String _query = "DELETE FROM tb_channel";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteServerChannel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A null argument compares as "= NULL" and matches nothing, so that call deletes no rows.
        final String _query = "DELETE FROM tb_channel where channel_server_id = ?";
        return _query;
      }
    };
  }

  /**
   * CoroutinesRoom.execute with inTransaction set to true runs the callable on Room's transaction
   * executor. If the caller is already inside a Room transaction, the callable joins that
   * transaction instead.
   */
  @Override
  public Object insertAll(final List<ChannelEntity> data,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The explicit transaction makes the list insert all-or-nothing. If the third of three
        // entities fails, setTransactionSuccessful is skipped and endTransaction rolls back the
        // first two.
        __db.beginTransaction();
        try {
          // insert(List) binds and executes the one compiled statement once per element, in list
          // order. A later duplicate id therefore replaces an earlier one from the same list.
          __insertionAdapterOfChannelEntity.insert(data);
          // Marking success must come after the insert, so that an exception thrown by the insert
          // leaves the transaction unmarked and rolled back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Running endTransaction in finally closes the transaction on both success and failure.
          // It commits only when the transaction was marked successful.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Single-entity form of insertAll, with the same replace-on-conflict behaviour and the same
   * commit-or-rollback pairing.
   */
  @Override
  public Object insert(final ChannelEntity data, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfChannelEntity.insert(data);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * The delete runs in its own transaction unless the caller is already in one. Removing an id
   * that does not exist completes without error.
   */
  @Override
  public Object deleteData(final ChannelEntity data, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of affected rows, but the value is dropped here. A caller
          // therefore cannot tell whether a matching row existed.
          __deletionAdapterOfChannelEntity.handle(data);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Updates the stored row that has the same id, using the OR ABORT conflict behaviour described
   * at the update adapter.
   */
  @Override
  public Object updateData(final ChannelEntity data, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // As with deletion, the count of rows handle updated is discarded, so updating a channel
          // that was never stored returns normally.
          __updateAdapterOfChannelEntity.handle(data);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Unlike the other writes, this method runs no SQL of its own. It only supplies the transaction
   * around the interface's default body.
   */
  @Override
  public Object insertFor(final ArrayList<ChannelEntity> data, final String server_id,
      Continuation<? super Unit> continuation) {
    // withTransaction suspends while the block runs inside one transaction. DAO calls made from
    // within the block on the same coroutine join that transaction, so their writes commit
    // together or are rolled back together.
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> __cont) {
        // The default body receives this instance as its receiver, so any DAO methods it calls are
        // the ones implemented in this class.
        return ChannelDao.DefaultImpls.insertFor(ChannelDao_Impl.this,
            data,
            server_id,
            __cont);
      }
    }, continuation);
  }

  /**
   * Clears the table inside a transaction using the shared no-argument statement.
   */
  @Override
  public Object deleteAll(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction begins and released in finally after it
        // ends. This returns it for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns how many rows were removed, and that count is ignored
          // here.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteAll.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Removes every channel whose channel_server_id equals the argument, in one statement and one
   * transaction.
   */
  @Override
  public Object deleteServerChannel(final String service_id,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteServerChannel.acquire();
        int _argIndex = 1;
        // The argument is bound on every call because the shared statement is reused and may still
        // hold an earlier call's value.
        if (service_id == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, service_id);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          // The release comes after endTransaction so that the statement is never handed to
          // another caller while this transaction is still open.
          __preparedStmtOfDeleteServerChannel.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Passing inTransaction as false runs the read on Room's query executor without opening a
   * transaction.
   */
  @Override
  public Object getDataAll(Continuation<? super List<ChannelEntity>> continuation) {
    final String _sql = "SELECT * FROM tb_channel";
    // The query object is taken from a pool with zero arguments. It is acquired outside the
    // callable and released in the callable's finally block, after the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<ChannelEntity>>() {
      @Override
      public List<ChannelEntity> call() throws Exception {
        // The false argument asks for the cursor without copying it, and null means no
        // cancellation signal is passed. The cursor therefore stays open until the finally block
        // closes it.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once, before the loop, so the column order
          // produced by SELECT * does not matter. A column missing from the table, such as
          // channel_short_id, makes this line throw before any row is read.
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
          final int _cursorIndexOfChannelChannelDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_channel_desc");
          final int _cursorIndexOfChannelChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_channel_name");
          final int _cursorIndexOfChannelChannelPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_channel_pwd");
          final int _cursorIndexOfChannelChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_channel_type");
          final int _cursorIndexOfChannelMemberCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_member_cnt");
          final int _cursorIndexOfChannelParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_parent_id");
          final int _cursorIndexOfChannelTypingLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_typing_limit");
          final int _cursorIndexOfChannelVoiceQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_voice_quality");
          final int _cursorIndexOfChannelMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_members");
          final int _cursorIndexOfChannelChildren = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_children");
          final int _cursorIndexOfChannelServerIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_server_icon");
          final int _cursorIndexOfChannelServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_server_id");
          final int _cursorIndexOfChannelShortId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_short_id");
          // The list is sized from the row count. An empty table gives an empty list, never null.
          final List<ChannelEntity> _result = new ArrayList<ChannelEntity>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext visits each row exactly once and
          // stops after the last one.
          while(_cursor.moveToNext()) {
            final ChannelEntity _item;
            _item = new ChannelEntity();
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfChannelId);
            _item.set_id(_tmp);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfChannelChannelDesc);
            _item.setChannel_desc(_tmp_1);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfChannelChannelName);
            _item.setChannel_name(_tmp_2);
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfChannelChannelPwd);
            _item.setChannel_pwd(_tmp_3);
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfChannelChannelType);
            _item.setChannel_type(_tmp_4);
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfChannelMemberCnt);
            _item.setMember_cnt(_tmp_5);
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfChannelParentId);
            _item.setParent_id(_tmp_6);
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfChannelTypingLimit);
            _item.setTyping_limit(_tmp_7);
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfChannelVoiceQuality);
            _item.setVoice_quality(_tmp_8);
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfChannelMembers);
            // Members are parsed from the stored text by the same converter instance that produced
            // it on write.
            _item.setMembers(__membersListConverters.stringToObject(_tmp_9));
            final String _tmp_11;
            _tmp_11 = _cursor.getString(_cursorIndexOfChannelChildren);
            // Children are decoded through the second converter, the counterpart of the one the
            // insert and update adapters use.
            _item.setChildren(__channelEntityCoverters.stringToObject(_tmp_11));
            final String _tmp_13;
            _tmp_13 = _cursor.getString(_cursorIndexOfChannelServerIcon);
            _item.setServer_icon(_tmp_13);
            final String _tmp_14;
            _tmp_14 = _cursor.getString(_cursorIndexOfChannelServerId);
            _item.setServer_id(_tmp_14);
            final String _tmp_15;
            _tmp_15 = _cursor.getString(_cursorIndexOfChannelShortId);
            _item.setShort_id(_tmp_15);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the pooled query is released. This runs even if mapping a
          // row or a converter throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns every channel stored for one server, mapped the same way as in getDataAll.
   */
  @Override
  public Object getDataList(final String serverId,
      Continuation<? super List<ChannelEntity>> continuation) {
    final String _sql = "SELECT * FROM tb_channel where channel_server_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The argument is bound on the calling thread before execution is handed off. A null serverId
    // matches no rows and yields an empty list.
    if (serverId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serverId);
    }
    // The result is a fresh list of new entities on each call, so changing them does not affect
    // the database until they are written back.
    return CoroutinesRoom.execute(__db, false, new Callable<List<ChannelEntity>>() {
      @Override
      public List<ChannelEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
          final int _cursorIndexOfChannelChannelDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_channel_desc");
          final int _cursorIndexOfChannelChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_channel_name");
          final int _cursorIndexOfChannelChannelPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_channel_pwd");
          final int _cursorIndexOfChannelChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_channel_type");
          final int _cursorIndexOfChannelMemberCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_member_cnt");
          final int _cursorIndexOfChannelParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_parent_id");
          final int _cursorIndexOfChannelTypingLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_typing_limit");
          final int _cursorIndexOfChannelVoiceQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_voice_quality");
          final int _cursorIndexOfChannelMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_members");
          final int _cursorIndexOfChannelChildren = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_children");
          final int _cursorIndexOfChannelServerIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_server_icon");
          final int _cursorIndexOfChannelServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_server_id");
          final int _cursorIndexOfChannelShortId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_short_id");
          final List<ChannelEntity> _result = new ArrayList<ChannelEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ChannelEntity _item;
            _item = new ChannelEntity();
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfChannelId);
            _item.set_id(_tmp);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfChannelChannelDesc);
            _item.setChannel_desc(_tmp_1);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfChannelChannelName);
            _item.setChannel_name(_tmp_2);
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfChannelChannelPwd);
            _item.setChannel_pwd(_tmp_3);
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfChannelChannelType);
            _item.setChannel_type(_tmp_4);
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfChannelMemberCnt);
            _item.setMember_cnt(_tmp_5);
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfChannelParentId);
            _item.setParent_id(_tmp_6);
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfChannelTypingLimit);
            _item.setTyping_limit(_tmp_7);
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfChannelVoiceQuality);
            _item.setVoice_quality(_tmp_8);
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfChannelMembers);
            _item.setMembers(__membersListConverters.stringToObject(_tmp_9));
            final String _tmp_11;
            _tmp_11 = _cursor.getString(_cursorIndexOfChannelChildren);
            _item.setChildren(__channelEntityCoverters.stringToObject(_tmp_11));
            final String _tmp_13;
            _tmp_13 = _cursor.getString(_cursorIndexOfChannelServerIcon);
            _item.setServer_icon(_tmp_13);
            final String _tmp_14;
            _tmp_14 = _cursor.getString(_cursorIndexOfChannelServerId);
            _item.setServer_id(_tmp_14);
            final String _tmp_15;
            _tmp_15 = _cursor.getString(_cursorIndexOfChannelShortId);
            _item.setShort_id(_tmp_15);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Looks up a single channel by its id.
   */
  @Override
  public Object getData(final String channelId, Continuation<? super ChannelEntity> continuation) {
    // channel_id is the same column that the delete and update adapters use to find a row.
    final String _sql = "SELECT * FROM tb_channel where channel_id= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (channelId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, channelId);
    }
    return CoroutinesRoom.execute(__db, false, new Callable<ChannelEntity>() {
      @Override
      public ChannelEntity call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_id");
          final int _cursorIndexOfChannelChannelDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_channel_desc");
          final int _cursorIndexOfChannelChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_channel_name");
          final int _cursorIndexOfChannelChannelPwd = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_channel_pwd");
          final int _cursorIndexOfChannelChannelType = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_channel_type");
          final int _cursorIndexOfChannelMemberCnt = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_member_cnt");
          final int _cursorIndexOfChannelParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_parent_id");
          final int _cursorIndexOfChannelTypingLimit = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_typing_limit");
          final int _cursorIndexOfChannelVoiceQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_voice_quality");
          final int _cursorIndexOfChannelMembers = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_members");
          final int _cursorIndexOfChannelChildren = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_children");
          final int _cursorIndexOfChannelServerIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_server_icon");
          final int _cursorIndexOfChannelServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_server_id");
          final int _cursorIndexOfChannelShortId = CursorUtil.getColumnIndexOrThrow(_cursor, "channel_short_id");
          final ChannelEntity _result;
          // Only the first row is mapped, and any further rows are ignored. When no row matches,
          // the else branch produces the result instead.
          if(_cursor.moveToFirst()) {
            _result = new ChannelEntity();
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfChannelId);
            _result.set_id(_tmp);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfChannelChannelDesc);
            _result.setChannel_desc(_tmp_1);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfChannelChannelName);
            _result.setChannel_name(_tmp_2);
            final String _tmp_3;
            _tmp_3 = _cursor.getString(_cursorIndexOfChannelChannelPwd);
            _result.setChannel_pwd(_tmp_3);
            final String _tmp_4;
            _tmp_4 = _cursor.getString(_cursorIndexOfChannelChannelType);
            _result.setChannel_type(_tmp_4);
            final String _tmp_5;
            _tmp_5 = _cursor.getString(_cursorIndexOfChannelMemberCnt);
            _result.setMember_cnt(_tmp_5);
            final String _tmp_6;
            _tmp_6 = _cursor.getString(_cursorIndexOfChannelParentId);
            _result.setParent_id(_tmp_6);
            final String _tmp_7;
            _tmp_7 = _cursor.getString(_cursorIndexOfChannelTypingLimit);
            _result.setTyping_limit(_tmp_7);
            final String _tmp_8;
            _tmp_8 = _cursor.getString(_cursorIndexOfChannelVoiceQuality);
            _result.setVoice_quality(_tmp_8);
            final String _tmp_9;
            _tmp_9 = _cursor.getString(_cursorIndexOfChannelMembers);
            _result.setMembers(__membersListConverters.stringToObject(_tmp_9));
            final String _tmp_11;
            _tmp_11 = _cursor.getString(_cursorIndexOfChannelChildren);
            _result.setChildren(__channelEntityCoverters.stringToObject(_tmp_11));
            final String _tmp_13;
            _tmp_13 = _cursor.getString(_cursorIndexOfChannelServerIcon);
            _result.setServer_icon(_tmp_13);
            final String _tmp_14;
            _tmp_14 = _cursor.getString(_cursorIndexOfChannelServerId);
            _result.setServer_id(_tmp_14);
            final String _tmp_15;
            _tmp_15 = _cursor.getString(_cursorIndexOfChannelShortId);
            _result.setShort_id(_tmp_15);
          } else {
            // A missing id yields null rather than an exception, so callers must handle a null
            // result.
            _result = null;
          }
          return _result;
        } finally {
          // Cleanup matches the list queries: the cursor is closed and the pooled query returned
          // whether or not mapping succeeded.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
