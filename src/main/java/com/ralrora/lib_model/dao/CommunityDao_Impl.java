/*
 * Stores and reads community server detail records in the SQLite table tb_community_detail through
 * Room, turning each CommunityServerDetailBean into one 25-column row and back. Writes go through
 * three entity adapters (insert-or-replace, delete by server id, update by server id) and three
 * shared fixed-SQL delete statements. Every write runs inside its own database transaction. Reads
 * build a pooled query, map each cursor row into a fresh bean, and release the cursor and query
 * when done. Three converter instances turn the role list, settings and VIP info objects into text
 * columns when writing and back into objects when reading.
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

import com.ralrora.lib_model.community.model.entity.CommunityServerDetailBean;
import com.ralrora.lib_model.community.model.entity.RoleBeanConverters;
import com.ralrora.lib_model.community.model.entity.SettingsConverters;
import com.ralrora.lib_model.community.model.entity.VipInfoRoleConverters;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Implements CommunityDao with suspend-style methods: each takes a Continuation and returns the
 * Object that CoroutinesRoom or RoomDatabaseKt hands back, so Kotlin callers see plain suspend
 * functions.
 */
@SuppressWarnings("unchecked")
public final class CommunityDao_Impl implements CommunityDao {
  /**
   * The single database that every adapter, shared statement and query in this class is bound to;
   * transactions begin and end on it, so all writes from one instance share its connection
   * handling.
   */
  private final RoomDatabase __db;

  /**
   * Writes with INSERT OR REPLACE, so when a new row clashes with an existing row on a unique key,
   * SQLite drops the old row and writes the new one; insert and insertAll therefore also
   * overwrite.
   */
  private final EntityInsertionAdapter<CommunityServerDetailBean> __insertionAdapterOfCommunityServerDetailBean;

  /**
   * Deletes one row matched by the bean's server id; no other field of the bean affects which row
   * goes.
   */
  private final EntityDeletionOrUpdateAdapter<CommunityServerDetailBean> __deletionAdapterOfCommunityServerDetailBean;

  /**
   * Rewrites every column of the row whose server id equals the bean's; if no row has that id,
   * nothing changes and no error is raised.
   */
  private final EntityDeletionOrUpdateAdapter<CommunityServerDetailBean> __updateAdapterOfCommunityServerDetailBean;

  /**
   * Parameterised delete by server id, reused across calls through acquire and release so its SQL
   * is compiled once while free.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  /**
   * Parameterless statement that empties the whole table.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Parameterless statement that removes only rows whose is_joined value is exactly 1.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteMineAll;

  /**
   * Turns the role list into a single text column and back; the write adapters and all four read
   * methods use this one instance, so both directions stay paired.
   */
  private final RoleBeanConverters __roleBeanConverters = new RoleBeanConverters();

  /**
   * Same two-way text conversion for the settings object, used for column 10 on write and the
   * settings column on read.
   */
  private final SettingsConverters __settingsConverters = new SettingsConverters();

  /**
   * Same two-way text conversion for the VIP info object, used for column 16 on write and the
   * vip_info column on read.
   */
  private final VipInfoRoleConverters __vipInfoRoleConverters = new VipInfoRoleConverters();

  /**
   * Only wires adapters and statements to the given database; each holds its SQL through
   * createQuery and needs no work from the caller before the DAO methods are used.
   */
  public CommunityDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter: createQuery supplies the INSERT OR REPLACE text and bind fills its 25
    // placeholders from one bean.
    this.__insertionAdapterOfCommunityServerDetailBean = new EntityInsertionAdapter<CommunityServerDetailBean>(__db) {
      @Override
      public String createQuery() {
        // Column list order fixes placeholder positions: position 1 is the server id and position
        // 25 the short id, and every bindX index in the bind method below must match this order.
        return "INSERT OR REPLACE INTO `tb_community_detail` (`community_detail_server_id`,`community_detail_banner`,`community_detail_vip_id`,`community_detail_owner`,`community_detail_nickname`,`community_detail_online_num`,`community_detail_role_list`,`community_detail_server_icon`,`community_detail_server_name`,`community_detail_settings`,`community_detail_joined_num`,`community_detail_create_datetime`,`community_detail_server_desc`,`community_detail_is_auth`,`community_detail_is_joined`,`community_detail_vip_info`,`community_detail_system_channel_name`,`community_detail_welcom_message`,`community_detail_user_forbidden`,`community_detail_security_level`,`community_detail_notice`,`community_detail_channel_id`,`community_detail_unReadCount`,`community_detail_attention`,`community_detail_short_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommunityServerDetailBean value) {
        // A null server id is stored as SQL NULL rather than the text "null", so it reads back as
        // null.
        if (value.getServer_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getServer_id());
        }
        if (value.getBanner() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBanner());
        }
        if (value.getVip_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVip_id());
        }
        if (value.getOwner() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOwner());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNickname());
        }
        if (value.getOnline_num() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOnline_num());
        }
        // Converts the role list to text before binding; whatever the converter returns decides
        // the column, and a null result is stored as SQL NULL in column 7.
        final String _tmp;
        _tmp = __roleBeanConverters.objectToString(value.getRole_list());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        if (value.getServer_icon() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getServer_icon());
        }
        if (value.getServer_name() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getServer_name());
        }
        // Settings go through their own converter and land in column 10, keeping object fields and
        // plain text fields in their fixed slots.
        final String _tmp_1;
        _tmp_1 = __settingsConverters.objectToString(value.getSettings());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_1);
        }
        if (value.getJoined_num() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getJoined_num());
        }
        if (value.getCreate_datetime() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCreate_datetime());
        }
        if (value.getServer_desc() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getServer_desc());
        }
        // The auth value is kept as text in the is_auth column and is read back with getString,
        // not as a number.
        if (value.getAuth() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAuth());
        }
        // Joined is bound straight as an integer with no null branch; deleteMineAll and
        // getJoinedDataAll later match this column against the number 1.
        stmt.bindLong(15, value.getJoined());
        // VIP info is converted to text and stored in column 16; a null from the converter becomes
        // SQL NULL.
        final String _tmp_2;
        _tmp_2 = __vipInfoRoleConverters.objectToString(value.getVip_info());
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_2);
        }
        if (value.getSystem_channel_name() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSystem_channel_name());
        }
        if (value.getWelcom_message() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getWelcom_message());
        }
        if (value.getUser_forbidden() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getUser_forbidden());
        }
        if (value.getSecurity_level() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getSecurity_level());
        }
        if (value.getNotice() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getNotice());
        }
        if (value.getChannel_id() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getChannel_id());
        }
        // The unread count is stored as a 64-bit integer and read back with getLong, so the full
        // long range survives the round trip.
        stmt.bindLong(23, value.getUnReadCount());
        final int _tmp_3;
        // SQLite has no boolean type, so attention is stored as a number: true becomes 1 and false
        // becomes 0; the read side treats any nonzero value as true.
        _tmp_3 = value.getAttention() ? 1 : 0;
        stmt.bindLong(24, _tmp_3);
        // Short id is the last column, position 25, matching the end of the INSERT column list.
        if (value.getShort_id() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getShort_id());
        }
      }
    };
    // Delete adapter: createQuery gives a one-placeholder DELETE and bind fills it from the bean's
    // server id only.
    this.__deletionAdapterOfCommunityServerDetailBean = new EntityDeletionOrUpdateAdapter<CommunityServerDetailBean>(__db) {
      @Override
      public String createQuery() {
        // Matches on the server id column alone; a bean whose id is in no row deletes nothing.
        return "DELETE FROM `tb_community_detail` WHERE `community_detail_server_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommunityServerDetailBean value) {
        // A null id binds NULL, and in SQL "column = NULL" is never true, so a bean with a null
        // server id deletes no rows.
        if (value.getServer_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getServer_id());
        }
      }
    };
    // Update adapter: 25 SET placeholders followed by one WHERE placeholder, all filled from the
    // same bean.
    this.__updateAdapterOfCommunityServerDetailBean = new EntityDeletionOrUpdateAdapter<CommunityServerDetailBean>(__db) {
      @Override
      public String createQuery() {
        // UPDATE OR ABORT makes a constraint failure abort the statement with an error instead of
        // replacing rows; the trailing WHERE placeholder (position 26) picks the row to change.
        return "UPDATE OR ABORT `tb_community_detail` SET `community_detail_server_id` = ?,`community_detail_banner` = ?,`community_detail_vip_id` = ?,`community_detail_owner` = ?,`community_detail_nickname` = ?,`community_detail_online_num` = ?,`community_detail_role_list` = ?,`community_detail_server_icon` = ?,`community_detail_server_name` = ?,`community_detail_settings` = ?,`community_detail_joined_num` = ?,`community_detail_create_datetime` = ?,`community_detail_server_desc` = ?,`community_detail_is_auth` = ?,`community_detail_is_joined` = ?,`community_detail_vip_info` = ?,`community_detail_system_channel_name` = ?,`community_detail_welcom_message` = ?,`community_detail_user_forbidden` = ?,`community_detail_security_level` = ?,`community_detail_notice` = ?,`community_detail_channel_id` = ?,`community_detail_unReadCount` = ?,`community_detail_attention` = ?,`community_detail_short_id` = ? WHERE `community_detail_server_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CommunityServerDetailBean value) {
        // Positions 1 to 25 repeat the insert binding exactly, so any column added to the SET list
        // needs the same index here.
        if (value.getServer_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getServer_id());
        }
        if (value.getBanner() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBanner());
        }
        if (value.getVip_id() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getVip_id());
        }
        if (value.getOwner() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOwner());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getNickname());
        }
        if (value.getOnline_num() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOnline_num());
        }
        // Role list conversion for the update mirrors the insert path; a null converter result
        // clears the stored column to NULL.
        final String _tmp;
        _tmp = __roleBeanConverters.objectToString(value.getRole_list());
        if (_tmp == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, _tmp);
        }
        if (value.getServer_icon() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getServer_icon());
        }
        if (value.getServer_name() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getServer_name());
        }
        final String _tmp_1;
        _tmp_1 = __settingsConverters.objectToString(value.getSettings());
        if (_tmp_1 == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, _tmp_1);
        }
        if (value.getJoined_num() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getJoined_num());
        }
        if (value.getCreate_datetime() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getCreate_datetime());
        }
        if (value.getServer_desc() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getServer_desc());
        }
        if (value.getAuth() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getAuth());
        }
        // Joined is written with every update too, so updating a bean with joined 0 drops the row
        // out of getJoinedDataAll results.
        stmt.bindLong(15, value.getJoined());
        final String _tmp_2;
        _tmp_2 = __vipInfoRoleConverters.objectToString(value.getVip_info());
        if (_tmp_2 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_2);
        }
        if (value.getSystem_channel_name() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getSystem_channel_name());
        }
        if (value.getWelcom_message() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getWelcom_message());
        }
        if (value.getUser_forbidden() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getUser_forbidden());
        }
        if (value.getSecurity_level() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getSecurity_level());
        }
        if (value.getNotice() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getNotice());
        }
        if (value.getChannel_id() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getChannel_id());
        }
        stmt.bindLong(23, value.getUnReadCount());
        final int _tmp_3;
        // Attention again maps true to 1 and false to 0 for the update.
        _tmp_3 = value.getAttention() ? 1 : 0;
        stmt.bindLong(24, _tmp_3);
        if (value.getShort_id() == null) {
          stmt.bindNull(25);
        } else {
          stmt.bindString(25, value.getShort_id());
        }
        // Position 26 is the WHERE key, bound from the same server id as position 1, so SET
        // rewrites the key to its own value and the row keeps its id; for example a bean with id
        // "7" updates only the row whose id is "7".
        if (value.getServer_id() == null) {
          stmt.bindNull(26);
        } else {
          stmt.bindString(26, value.getServer_id());
        }
      }
    };
    // Shared parameterised delete used by delete(serverId); SQLite treats "==" the same as "="
    // here.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_community_detail where community_detail_server_id == ?";
        return _query;
      }
    };
    // No WHERE clause, so every row in the table is removed.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_community_detail";
        return _query;
      }
    };
    // Only rows whose is_joined equals 1 go; rows with 0, NULL or any other number such as 2 stay
    // in the table.
    this.__preparedStmtOfDeleteMineAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_community_detail where community_detail_is_joined == 1";
        return _query;
      }
    };
  }

  /**
   * Writes the whole list on Room's write path (the true flag) inside one transaction, so an
   * exception on any element leaves none of the list committed; an empty list commits a
   * transaction that writes nothing.
   */
  @Override
  public Object insertAll(final List<CommunityServerDetailBean> data,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Begin, mark successful, end: setTransactionSuccessful is reached only if every insert
        // returned, and endTransaction in finally commits in that case or rolls back if an
        // exception skipped the marker.
        __db.beginTransaction();
        try {
          __insertionAdapterOfCommunityServerDetailBean.insert(data);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Same single-transaction insert-or-replace path as insertAll, for one bean.
   */
  @Override
  public Object insert(final CommunityServerDetailBean data,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __insertionAdapterOfCommunityServerDetailBean.insert(data);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Removes the row matching the bean's server id inside a transaction; the number of deleted rows
   * that handle reports is not passed back to the caller.
   */
  @Override
  public Object deleteData(final CommunityServerDetailBean data,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle binds the bean through the delete adapter and runs it; a missing row just
          // deletes zero rows.
          __deletionAdapterOfCommunityServerDetailBean.handle(data);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Overwrites all stored columns of the row with the bean's server id inside a transaction; the
   * affected row count from handle is dropped, so a missing row is not reported.
   */
  @Override
  public Object updateData(final CommunityServerDetailBean data,
      Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs the UPDATE OR ABORT through the update adapter; a constraint failure throws out
          // of handle, skips setTransactionSuccessful and rolls back.
          __updateAdapterOfCommunityServerDetailBean.handle(data);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  /**
   * Runs the interface's default insertFor body inside RoomDatabaseKt.withTransaction, so the work
   * done in that body shares one transaction and an exception thrown out of it ends the
   * transaction without a commit.
   */
  @Override
  public Object insertFor(final ArrayList<CommunityServerDetailBean> data,
      Continuation<? super Unit> continuation) {
    return RoomDatabaseKt.withTransaction(__db, new  Function1<Continuation<? super Unit>, Object>() {
      public Object invoke(Continuation<? super Unit> __cont) {
        // Passes this instance so the default body calls back into these DAO methods and its
        // writes happen inside the surrounding transaction.
        return CommunityDao.DefaultImpls.insertFor(CommunityDao_Impl.this, data, __cont);
      }
    }, continuation);
  }

  /**
   * Deletes by id through the shared statement inside its own transaction and completes with Unit
   * whether or not a row matched.
   */
  @Override
  public Object delete(final String serverId, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquires the shared compiled statement and binds it before the transaction starts; it
        // must be released in the finally block below so later calls can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        // A null server id binds NULL, which no "==" comparison matches, so nothing is deleted.
        if (serverId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, serverId);
        }
        __db.beginTransaction();
        try {
          // executeUpdateDelete returns the affected row count, which is ignored here.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // The transaction is ended before the statement is handed back; if release were skipped,
          // later calls would get a newly compiled statement each time instead of the cached one.
          __db.endTransaction();
          __preparedStmtOfDelete.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Empties the table in one transaction using the shared parameterless statement, with the same
   * acquire, run, end transaction, release order as delete.
   */
  @Override
  public Object deleteAll(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // Runs the unfiltered DELETE; on an already empty table it affects zero rows and still
          // commits.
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
   * Removes only joined rows (is_joined equal to 1) in one transaction, with the same acquire and
   * release pattern as the other shared deletes.
   */
  @Override
  public Object deleteMineAll(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMineAll.acquire();
        __db.beginTransaction();
        try {
          // Rows read back with a joined value other than 1 survive this call and still appear in
          // getDataAll.
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDeleteMineAll.release(_stmt);
        }
      }
    }, continuation);
  }

  /**
   * Reads every row on the read path (the false flag, no transaction) and maps each one into a new
   * bean; an empty table gives an empty list, never null.
   */
  @Override
  public Object getDataAll(Continuation<? super List<CommunityServerDetailBean>> continuation) {
    final String _sql = "SELECT * FROM tb_community_detail";
    // Takes a pooled query object with zero bind arguments; it is acquired on the calling side and
    // released only after the cursor is closed inside call.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<CommunityServerDetailBean>>() {
      @Override
      public List<CommunityServerDetailBean> call() throws Exception {
        // Runs the query with no copy of the cursor and no cancellation signal; the cursor must be
        // closed in the finally block.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up by name once per query, so the column order that SELECT
          // * returns does not matter; getColumnIndexOrThrow throws if a named column is absent
          // from the table.
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_server_id");
          final int _cursorIndexOfBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_banner");
          final int _cursorIndexOfVipId = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_vip_id");
          final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_owner");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_nickname");
          final int _cursorIndexOfOnlineNum = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_online_num");
          final int _cursorIndexOfRoleList = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_role_list");
          final int _cursorIndexOfServerIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_server_icon");
          final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_server_name");
          final int _cursorIndexOfSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_settings");
          final int _cursorIndexOfJoinedNum = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_joined_num");
          final int _cursorIndexOfCreateDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_create_datetime");
          final int _cursorIndexOfServerDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_server_desc");
          final int _cursorIndexOfAuth = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_is_auth");
          final int _cursorIndexOfJoined = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_is_joined");
          final int _cursorIndexOfVipInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_vip_info");
          final int _cursorIndexOfSystemChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_system_channel_name");
          final int _cursorIndexOfWelcomMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_welcom_message");
          final int _cursorIndexOfUserForbidden = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_user_forbidden");
          final int _cursorIndexOfSecurityLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_security_level");
          final int _cursorIndexOfNotice = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_notice");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_channel_id");
          final int _cursorIndexOfUnReadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_unReadCount");
          final int _cursorIndexOfAttention = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_attention");
          final int _cursorIndexOfShortId = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_short_id");
          // Sizes the list from the row count up front; each loop pass below adds exactly one bean
          // per cursor row.
          final List<CommunityServerDetailBean> _result = new ArrayList<CommunityServerDetailBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CommunityServerDetailBean _item;
            _item = new CommunityServerDetailBean();
            final String _tmpServer_id;
            // getString yields null for a NULL column, so a null id written by the bind method
            // comes back as null here.
            _tmpServer_id = _cursor.getString(_cursorIndexOfServerId);
            _item.setServer_id(_tmpServer_id);
            final String _tmpBanner;
            _tmpBanner = _cursor.getString(_cursorIndexOfBanner);
            _item.setBanner(_tmpBanner);
            final String _tmpVip_id;
            _tmpVip_id = _cursor.getString(_cursorIndexOfVipId);
            _item.setVip_id(_tmpVip_id);
            final String _tmpOwner;
            _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
            _item.setOwner(_tmpOwner);
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            _item.setNickname(_tmpNickname);
            final String _tmpOnline_num;
            _tmpOnline_num = _cursor.getString(_cursorIndexOfOnlineNum);
            _item.setOnline_num(_tmpOnline_num);
            final String _tmp;
            // The role list is read as raw text and handed to the same converter used on write, so
            // both directions stay paired.
            _tmp = _cursor.getString(_cursorIndexOfRoleList);
            _item.setRole_list(__roleBeanConverters.stringToObject(_tmp));
            final String _tmpServer_icon;
            _tmpServer_icon = _cursor.getString(_cursorIndexOfServerIcon);
            _item.setServer_icon(_tmpServer_icon);
            final String _tmpServer_name;
            _tmpServer_name = _cursor.getString(_cursorIndexOfServerName);
            _item.setServer_name(_tmpServer_name);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfSettings);
            _item.setSettings(__settingsConverters.stringToObject(_tmp_1));
            final String _tmpJoined_num;
            _tmpJoined_num = _cursor.getString(_cursorIndexOfJoinedNum);
            _item.setJoined_num(_tmpJoined_num);
            final String _tmpCreate_datetime;
            _tmpCreate_datetime = _cursor.getString(_cursorIndexOfCreateDatetime);
            _item.setCreate_datetime(_tmpCreate_datetime);
            final String _tmpServer_desc;
            _tmpServer_desc = _cursor.getString(_cursorIndexOfServerDesc);
            _item.setServer_desc(_tmpServer_desc);
            final String _tmpAuth;
            // The auth value comes back as text, the same type it was written with.
            _tmpAuth = _cursor.getString(_cursorIndexOfAuth);
            _item.setAuth(_tmpAuth);
            final int _tmpJoined;
            // Joined is read as an int, the same column that the joined-only query and
            // deleteMineAll compare with 1.
            _tmpJoined = _cursor.getInt(_cursorIndexOfJoined);
            _item.setJoined(_tmpJoined);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfVipInfo);
            // VIP info text is turned back into its object by the converter that produced it on
            // write.
            _item.setVip_info(__vipInfoRoleConverters.stringToObject(_tmp_2));
            final String _tmpSystem_channel_name;
            _tmpSystem_channel_name = _cursor.getString(_cursorIndexOfSystemChannelName);
            _item.setSystem_channel_name(_tmpSystem_channel_name);
            final String _tmpWelcom_message;
            _tmpWelcom_message = _cursor.getString(_cursorIndexOfWelcomMessage);
            _item.setWelcom_message(_tmpWelcom_message);
            final String _tmpUser_forbidden;
            _tmpUser_forbidden = _cursor.getString(_cursorIndexOfUserForbidden);
            _item.setUser_forbidden(_tmpUser_forbidden);
            final String _tmpSecurity_level;
            _tmpSecurity_level = _cursor.getString(_cursorIndexOfSecurityLevel);
            _item.setSecurity_level(_tmpSecurity_level);
            final String _tmpNotice;
            _tmpNotice = _cursor.getString(_cursorIndexOfNotice);
            _item.setNotice(_tmpNotice);
            final String _tmpChannel_id;
            _tmpChannel_id = _cursor.getString(_cursorIndexOfChannelId);
            _item.setChannel_id(_tmpChannel_id);
            final long _tmpUnReadCount;
            // Read as a long to match the bindLong used on write.
            _tmpUnReadCount = _cursor.getLong(_cursorIndexOfUnReadCount);
            _item.setUnReadCount(_tmpUnReadCount);
            final boolean _tmpAttention;
            final int _tmp_3;
            // Attention is stored as a number: 1 maps to true, 0 to false, and any other nonzero
            // value such as 2 also maps to true.
            _tmp_3 = _cursor.getInt(_cursorIndexOfAttention);
            _tmpAttention = _tmp_3 != 0;
            _item.setAttention(_tmpAttention);
            final String _tmpShort_id;
            _tmpShort_id = _cursor.getString(_cursorIndexOfShortId);
            _item.setShort_id(_tmpShort_id);
            // Each row becomes its own bean; no bean is reused between rows.
            _result.add(_item);
          }
          // Rows are returned in cursor order; the SQL has no ORDER BY, so callers should not rely
          // on any particular order.
          return _result;
        } finally {
          // The cursor is closed before the pooled query is released, and both happen even when
          // mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Same row mapping as getDataAll, but only rows whose is_joined is exactly 1 are returned; no
   * match gives an empty list.
   */
  @Override
  public Object getJoinedDataAll(Continuation<? super List<CommunityServerDetailBean>> continuation) {
    // The filter compares with the integer 1, so a joined value of 0 or NULL leaves the row out.
    final String _sql = "SELECT * FROM tb_community_detail where community_detail_is_joined ==1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return CoroutinesRoom.execute(__db, false, new Callable<List<CommunityServerDetailBean>>() {
      @Override
      public List<CommunityServerDetailBean> call() throws Exception {
        // Executes outside a transaction on the read path, like the other query methods.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_server_id");
          final int _cursorIndexOfBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_banner");
          final int _cursorIndexOfVipId = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_vip_id");
          final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_owner");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_nickname");
          final int _cursorIndexOfOnlineNum = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_online_num");
          final int _cursorIndexOfRoleList = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_role_list");
          final int _cursorIndexOfServerIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_server_icon");
          final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_server_name");
          final int _cursorIndexOfSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_settings");
          final int _cursorIndexOfJoinedNum = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_joined_num");
          final int _cursorIndexOfCreateDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_create_datetime");
          final int _cursorIndexOfServerDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_server_desc");
          final int _cursorIndexOfAuth = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_is_auth");
          final int _cursorIndexOfJoined = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_is_joined");
          final int _cursorIndexOfVipInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_vip_info");
          final int _cursorIndexOfSystemChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_system_channel_name");
          final int _cursorIndexOfWelcomMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_welcom_message");
          final int _cursorIndexOfUserForbidden = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_user_forbidden");
          final int _cursorIndexOfSecurityLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_security_level");
          final int _cursorIndexOfNotice = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_notice");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_channel_id");
          final int _cursorIndexOfUnReadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_unReadCount");
          final int _cursorIndexOfAttention = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_attention");
          final int _cursorIndexOfShortId = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_short_id");
          // The list size comes from the filtered count, so an empty result allocates an empty
          // list that is still returned.
          final List<CommunityServerDetailBean> _result = new ArrayList<CommunityServerDetailBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CommunityServerDetailBean _item;
            _item = new CommunityServerDetailBean();
            final String _tmpServer_id;
            _tmpServer_id = _cursor.getString(_cursorIndexOfServerId);
            _item.setServer_id(_tmpServer_id);
            final String _tmpBanner;
            _tmpBanner = _cursor.getString(_cursorIndexOfBanner);
            _item.setBanner(_tmpBanner);
            final String _tmpVip_id;
            _tmpVip_id = _cursor.getString(_cursorIndexOfVipId);
            _item.setVip_id(_tmpVip_id);
            final String _tmpOwner;
            _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
            _item.setOwner(_tmpOwner);
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            _item.setNickname(_tmpNickname);
            final String _tmpOnline_num;
            _tmpOnline_num = _cursor.getString(_cursorIndexOfOnlineNum);
            _item.setOnline_num(_tmpOnline_num);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfRoleList);
            _item.setRole_list(__roleBeanConverters.stringToObject(_tmp));
            final String _tmpServer_icon;
            _tmpServer_icon = _cursor.getString(_cursorIndexOfServerIcon);
            _item.setServer_icon(_tmpServer_icon);
            final String _tmpServer_name;
            _tmpServer_name = _cursor.getString(_cursorIndexOfServerName);
            _item.setServer_name(_tmpServer_name);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfSettings);
            _item.setSettings(__settingsConverters.stringToObject(_tmp_1));
            final String _tmpJoined_num;
            _tmpJoined_num = _cursor.getString(_cursorIndexOfJoinedNum);
            _item.setJoined_num(_tmpJoined_num);
            final String _tmpCreate_datetime;
            _tmpCreate_datetime = _cursor.getString(_cursorIndexOfCreateDatetime);
            _item.setCreate_datetime(_tmpCreate_datetime);
            final String _tmpServer_desc;
            _tmpServer_desc = _cursor.getString(_cursorIndexOfServerDesc);
            _item.setServer_desc(_tmpServer_desc);
            final String _tmpAuth;
            _tmpAuth = _cursor.getString(_cursorIndexOfAuth);
            _item.setAuth(_tmpAuth);
            final int _tmpJoined;
            _tmpJoined = _cursor.getInt(_cursorIndexOfJoined);
            // Every returned bean here carries joined equal to 1, since the WHERE clause admits no
            // other value.
            _item.setJoined(_tmpJoined);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfVipInfo);
            _item.setVip_info(__vipInfoRoleConverters.stringToObject(_tmp_2));
            final String _tmpSystem_channel_name;
            _tmpSystem_channel_name = _cursor.getString(_cursorIndexOfSystemChannelName);
            _item.setSystem_channel_name(_tmpSystem_channel_name);
            final String _tmpWelcom_message;
            _tmpWelcom_message = _cursor.getString(_cursorIndexOfWelcomMessage);
            _item.setWelcom_message(_tmpWelcom_message);
            final String _tmpUser_forbidden;
            _tmpUser_forbidden = _cursor.getString(_cursorIndexOfUserForbidden);
            _item.setUser_forbidden(_tmpUser_forbidden);
            final String _tmpSecurity_level;
            _tmpSecurity_level = _cursor.getString(_cursorIndexOfSecurityLevel);
            _item.setSecurity_level(_tmpSecurity_level);
            final String _tmpNotice;
            _tmpNotice = _cursor.getString(_cursorIndexOfNotice);
            _item.setNotice(_tmpNotice);
            final String _tmpChannel_id;
            _tmpChannel_id = _cursor.getString(_cursorIndexOfChannelId);
            _item.setChannel_id(_tmpChannel_id);
            final long _tmpUnReadCount;
            _tmpUnReadCount = _cursor.getLong(_cursorIndexOfUnReadCount);
            _item.setUnReadCount(_tmpUnReadCount);
            final boolean _tmpAttention;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfAttention);
            // Nonzero attention maps to true, the same rule as the full read.
            _tmpAttention = _tmp_3 != 0;
            _item.setAttention(_tmpAttention);
            final String _tmpShort_id;
            _tmpShort_id = _cursor.getString(_cursorIndexOfShortId);
            _item.setShort_id(_tmpShort_id);
            _result.add(_item);
          }
          // Returned in cursor order with no ORDER BY, as in getDataAll.
          return _result;
        } finally {
          // Close and release in finally, in the same order as the other reads.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Looks up one row by server id and returns its bean, or null when no row matches.
   */
  @Override
  public Object getData(final String serverId,
      Continuation<? super CommunityServerDetailBean> continuation) {
    final String _sql = "SELECT * FROM tb_community_detail where community_detail_server_id = ?";
    // Takes a pooled query with one bind argument; the id is bound here on the calling side before
    // the query runs.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which "=" never matches, so the method returns null.
    if (serverId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, serverId);
    }
    return CoroutinesRoom.execute(__db, false, new Callable<CommunityServerDetailBean>() {
      @Override
      public CommunityServerDetailBean call() throws Exception {
        // Runs the single-row lookup outside a transaction, as the list reads do.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_server_id");
          final int _cursorIndexOfBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_banner");
          final int _cursorIndexOfVipId = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_vip_id");
          final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_owner");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_nickname");
          final int _cursorIndexOfOnlineNum = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_online_num");
          final int _cursorIndexOfRoleList = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_role_list");
          final int _cursorIndexOfServerIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_server_icon");
          final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_server_name");
          final int _cursorIndexOfSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_settings");
          final int _cursorIndexOfJoinedNum = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_joined_num");
          final int _cursorIndexOfCreateDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_create_datetime");
          final int _cursorIndexOfServerDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_server_desc");
          final int _cursorIndexOfAuth = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_is_auth");
          final int _cursorIndexOfJoined = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_is_joined");
          final int _cursorIndexOfVipInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_vip_info");
          final int _cursorIndexOfSystemChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_system_channel_name");
          final int _cursorIndexOfWelcomMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_welcom_message");
          final int _cursorIndexOfUserForbidden = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_user_forbidden");
          final int _cursorIndexOfSecurityLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_security_level");
          final int _cursorIndexOfNotice = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_notice");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_channel_id");
          final int _cursorIndexOfUnReadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_unReadCount");
          final int _cursorIndexOfAttention = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_attention");
          final int _cursorIndexOfShortId = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_short_id");
          final CommunityServerDetailBean _result;
          // Only the first row is mapped; if more than one row matched the id, the rest would be
          // ignored.
          if(_cursor.moveToFirst()) {
            _result = new CommunityServerDetailBean();
            final String _tmpServer_id;
            _tmpServer_id = _cursor.getString(_cursorIndexOfServerId);
            _result.setServer_id(_tmpServer_id);
            final String _tmpBanner;
            _tmpBanner = _cursor.getString(_cursorIndexOfBanner);
            _result.setBanner(_tmpBanner);
            final String _tmpVip_id;
            _tmpVip_id = _cursor.getString(_cursorIndexOfVipId);
            _result.setVip_id(_tmpVip_id);
            final String _tmpOwner;
            _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
            _result.setOwner(_tmpOwner);
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            _result.setNickname(_tmpNickname);
            final String _tmpOnline_num;
            _tmpOnline_num = _cursor.getString(_cursorIndexOfOnlineNum);
            _result.setOnline_num(_tmpOnline_num);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfRoleList);
            // Role list text is converted back to its object here too, so this bean matches one
            // built by getDataAll for the same row.
            _result.setRole_list(__roleBeanConverters.stringToObject(_tmp));
            final String _tmpServer_icon;
            _tmpServer_icon = _cursor.getString(_cursorIndexOfServerIcon);
            _result.setServer_icon(_tmpServer_icon);
            final String _tmpServer_name;
            _tmpServer_name = _cursor.getString(_cursorIndexOfServerName);
            _result.setServer_name(_tmpServer_name);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfSettings);
            _result.setSettings(__settingsConverters.stringToObject(_tmp_1));
            final String _tmpJoined_num;
            _tmpJoined_num = _cursor.getString(_cursorIndexOfJoinedNum);
            _result.setJoined_num(_tmpJoined_num);
            final String _tmpCreate_datetime;
            _tmpCreate_datetime = _cursor.getString(_cursorIndexOfCreateDatetime);
            _result.setCreate_datetime(_tmpCreate_datetime);
            final String _tmpServer_desc;
            _tmpServer_desc = _cursor.getString(_cursorIndexOfServerDesc);
            _result.setServer_desc(_tmpServer_desc);
            final String _tmpAuth;
            _tmpAuth = _cursor.getString(_cursorIndexOfAuth);
            _result.setAuth(_tmpAuth);
            final int _tmpJoined;
            _tmpJoined = _cursor.getInt(_cursorIndexOfJoined);
            // Joined is set from the int column, the value that updateData and insert write.
            _result.setJoined(_tmpJoined);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfVipInfo);
            _result.setVip_info(__vipInfoRoleConverters.stringToObject(_tmp_2));
            final String _tmpSystem_channel_name;
            _tmpSystem_channel_name = _cursor.getString(_cursorIndexOfSystemChannelName);
            _result.setSystem_channel_name(_tmpSystem_channel_name);
            final String _tmpWelcom_message;
            _tmpWelcom_message = _cursor.getString(_cursorIndexOfWelcomMessage);
            _result.setWelcom_message(_tmpWelcom_message);
            final String _tmpUser_forbidden;
            _tmpUser_forbidden = _cursor.getString(_cursorIndexOfUserForbidden);
            _result.setUser_forbidden(_tmpUser_forbidden);
            final String _tmpSecurity_level;
            _tmpSecurity_level = _cursor.getString(_cursorIndexOfSecurityLevel);
            _result.setSecurity_level(_tmpSecurity_level);
            final String _tmpNotice;
            _tmpNotice = _cursor.getString(_cursorIndexOfNotice);
            _result.setNotice(_tmpNotice);
            final String _tmpChannel_id;
            _tmpChannel_id = _cursor.getString(_cursorIndexOfChannelId);
            _result.setChannel_id(_tmpChannel_id);
            final long _tmpUnReadCount;
            _tmpUnReadCount = _cursor.getLong(_cursorIndexOfUnReadCount);
            _result.setUnReadCount(_tmpUnReadCount);
            final boolean _tmpAttention;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfAttention);
            _tmpAttention = _tmp_3 != 0;
            // Attention again follows the nonzero-is-true rule.
            _result.setAttention(_tmpAttention);
            final String _tmpShort_id;
            _tmpShort_id = _cursor.getString(_cursorIndexOfShortId);
            _result.setShort_id(_tmpShort_id);
          } else {
            // No matching row gives null rather than an empty bean, so callers must null-check the
            // result.
            _result = null;
          }
          return _result;
        } finally {
          // Cursor closed and query released in finally even when mapping throws or no row
          // matched.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Searches server names with SQL LIKE, using the keyword exactly as given; no wildcards are
   * added, so "%game%" matches a name such as "My game room" while "game" alone matches only a
   * name equal to "game" (ignoring ASCII case).
   */
  @Override
  public Object searchData(final String keyword,
      Continuation<? super List<CommunityServerDetailBean>> continuation) {
    final String _sql = "SELECT * FROM tb_community_detail where community_detail_server_name like ?";
    // One bind argument for the LIKE pattern, bound before the query is handed to CoroutinesRoom.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null keyword binds NULL, and "LIKE NULL" is never true, so the result is an empty list.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      // The keyword is bound as a parameter, not pasted into the SQL; "%" and "_" inside it still
      // act as LIKE wildcards.
      _statement.bindString(_argIndex, keyword);
    }
    return CoroutinesRoom.execute(__db, false, new Callable<List<CommunityServerDetailBean>>() {
      @Override
      public List<CommunityServerDetailBean> call() throws Exception {
        // Same read path as the other list queries: no transaction, no cursor copy, no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_server_id");
          final int _cursorIndexOfBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_banner");
          final int _cursorIndexOfVipId = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_vip_id");
          final int _cursorIndexOfOwner = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_owner");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_nickname");
          final int _cursorIndexOfOnlineNum = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_online_num");
          final int _cursorIndexOfRoleList = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_role_list");
          final int _cursorIndexOfServerIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_server_icon");
          final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_server_name");
          final int _cursorIndexOfSettings = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_settings");
          final int _cursorIndexOfJoinedNum = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_joined_num");
          final int _cursorIndexOfCreateDatetime = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_create_datetime");
          final int _cursorIndexOfServerDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_server_desc");
          final int _cursorIndexOfAuth = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_is_auth");
          final int _cursorIndexOfJoined = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_is_joined");
          final int _cursorIndexOfVipInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_vip_info");
          final int _cursorIndexOfSystemChannelName = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_system_channel_name");
          final int _cursorIndexOfWelcomMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_welcom_message");
          final int _cursorIndexOfUserForbidden = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_user_forbidden");
          final int _cursorIndexOfSecurityLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_security_level");
          final int _cursorIndexOfNotice = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_notice");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_channel_id");
          final int _cursorIndexOfUnReadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_unReadCount");
          final int _cursorIndexOfAttention = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_attention");
          final int _cursorIndexOfShortId = CursorUtil.getColumnIndexOrThrow(_cursor, "community_detail_short_id");
          // An empty list comes back when no name matches, never null.
          final List<CommunityServerDetailBean> _result = new ArrayList<CommunityServerDetailBean>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final CommunityServerDetailBean _item;
            _item = new CommunityServerDetailBean();
            final String _tmpServer_id;
            _tmpServer_id = _cursor.getString(_cursorIndexOfServerId);
            _item.setServer_id(_tmpServer_id);
            final String _tmpBanner;
            _tmpBanner = _cursor.getString(_cursorIndexOfBanner);
            _item.setBanner(_tmpBanner);
            final String _tmpVip_id;
            _tmpVip_id = _cursor.getString(_cursorIndexOfVipId);
            _item.setVip_id(_tmpVip_id);
            final String _tmpOwner;
            _tmpOwner = _cursor.getString(_cursorIndexOfOwner);
            _item.setOwner(_tmpOwner);
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            _item.setNickname(_tmpNickname);
            final String _tmpOnline_num;
            _tmpOnline_num = _cursor.getString(_cursorIndexOfOnlineNum);
            _item.setOnline_num(_tmpOnline_num);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfRoleList);
            _item.setRole_list(__roleBeanConverters.stringToObject(_tmp));
            final String _tmpServer_icon;
            _tmpServer_icon = _cursor.getString(_cursorIndexOfServerIcon);
            _item.setServer_icon(_tmpServer_icon);
            final String _tmpServer_name;
            _tmpServer_name = _cursor.getString(_cursorIndexOfServerName);
            // The server name read back here is the column the LIKE pattern was matched against.
            _item.setServer_name(_tmpServer_name);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfSettings);
            // Settings text is turned back into its object by the same converter used when
            // writing.
            _item.setSettings(__settingsConverters.stringToObject(_tmp_1));
            final String _tmpJoined_num;
            _tmpJoined_num = _cursor.getString(_cursorIndexOfJoinedNum);
            _item.setJoined_num(_tmpJoined_num);
            final String _tmpCreate_datetime;
            _tmpCreate_datetime = _cursor.getString(_cursorIndexOfCreateDatetime);
            _item.setCreate_datetime(_tmpCreate_datetime);
            final String _tmpServer_desc;
            _tmpServer_desc = _cursor.getString(_cursorIndexOfServerDesc);
            _item.setServer_desc(_tmpServer_desc);
            final String _tmpAuth;
            _tmpAuth = _cursor.getString(_cursorIndexOfAuth);
            _item.setAuth(_tmpAuth);
            final int _tmpJoined;
            _tmpJoined = _cursor.getInt(_cursorIndexOfJoined);
            _item.setJoined(_tmpJoined);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfVipInfo);
            _item.setVip_info(__vipInfoRoleConverters.stringToObject(_tmp_2));
            final String _tmpSystem_channel_name;
            _tmpSystem_channel_name = _cursor.getString(_cursorIndexOfSystemChannelName);
            _item.setSystem_channel_name(_tmpSystem_channel_name);
            final String _tmpWelcom_message;
            _tmpWelcom_message = _cursor.getString(_cursorIndexOfWelcomMessage);
            _item.setWelcom_message(_tmpWelcom_message);
            final String _tmpUser_forbidden;
            _tmpUser_forbidden = _cursor.getString(_cursorIndexOfUserForbidden);
            _item.setUser_forbidden(_tmpUser_forbidden);
            final String _tmpSecurity_level;
            _tmpSecurity_level = _cursor.getString(_cursorIndexOfSecurityLevel);
            _item.setSecurity_level(_tmpSecurity_level);
            final String _tmpNotice;
            _tmpNotice = _cursor.getString(_cursorIndexOfNotice);
            _item.setNotice(_tmpNotice);
            final String _tmpChannel_id;
            _tmpChannel_id = _cursor.getString(_cursorIndexOfChannelId);
            _item.setChannel_id(_tmpChannel_id);
            final long _tmpUnReadCount;
            _tmpUnReadCount = _cursor.getLong(_cursorIndexOfUnReadCount);
            _item.setUnReadCount(_tmpUnReadCount);
            final boolean _tmpAttention;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfAttention);
            // Nonzero attention values map to true, as in the other reads.
            _tmpAttention = _tmp_3 != 0;
            _item.setAttention(_tmpAttention);
            final String _tmpShort_id;
            _tmpShort_id = _cursor.getString(_cursorIndexOfShortId);
            _item.setShort_id(_tmpShort_id);
            _result.add(_item);
          }
          // Matches come back in cursor order; the SQL has no ORDER BY, so no ranking by closeness
          // of match is applied.
          return _result;
        } finally {
          // Closing the cursor and releasing the pooled query happen in finally, so a converter
          // exception during mapping still frees both.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
