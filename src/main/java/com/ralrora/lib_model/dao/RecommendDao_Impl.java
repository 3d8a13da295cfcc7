/*
 * Caches community recommendations in tb_community_recommend through Room, one row per
 * recommend_id. Two insertion adapters differ only in conflict handling: insert overwrites a
 * stored row and insertAll keeps it, so the same entity can either refresh a row or only be added
 * when new. deleteData and updateData find a row by recommend_id alone through entity adapters,
 * and deleteAll uses a shared DELETE statement. Every write runs in its own transaction through
 * CoroutinesRoom.execute, and getDataAll builds entities through setters in rowid order.
 */
package com.ralrora.lib_model.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralrora.lib_model.community.model.entity.RecommendEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Data access for the tb_community_recommend table. Only the seven stored fields of RecommendEntity
 * are written; is_auth, is_search and isSelected read back at their defaults.
 */
@SuppressWarnings("unchecked")
public final class RecommendDao_Impl implements RecommendDao {
  /**
   * The database that every adapter compiles against and that every write opens a transaction on.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR REPLACE, used by insert: a row with the same recommend_id is overwritten.
   */
  private final EntityInsertionAdapter<RecommendEntity> __insertionAdapterOfRecommendEntity;

  /**
   * INSERT OR IGNORE, used by insertAll: a row whose recommend_id is already stored is skipped and the
   * stored one kept.
   */
  private final EntityInsertionAdapter<RecommendEntity> __insertionAdapterOfRecommendEntity_1;

  /**
   * Deletes by recommend_id alone; the entity's other fields are never read.
   */
  private final EntityDeletionOrUpdateAdapter<RecommendEntity> __deletionAdapterOfRecommendEntity;

  /**
   * Rewrites every column of the row that matches recommend_id; if no row matches, none is
   * created.
   */
  private final EntityDeletionOrUpdateAdapter<RecommendEntity> __updateAdapterOfRecommendEntity;

  /**
   * DELETE with no parameters, shared across deleteAll calls and acquired and released each time.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only creates the four adapters and one statement; no SQL runs until a method uses them.
   */
  public RecommendDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecommendEntity = new EntityInsertionAdapter<RecommendEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind positions 1 to 7 used below.
        return "INSERT OR REPLACE INTO `tb_community_recommend` (`recommend_id`,`recommend_banner`,`recommend_joined_num`,`recommend_online_num`,`recommend_server_desc`,`recommend_server_icon`,`recommend_server_name`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecommendEntity value) {
        if (value.get_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.get_id());
        }
        if (value.getBanner() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBanner());
        }
        // joined_num is a String and is stored as text, with no numeric conversion here.
        if (value.getJoined_num() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getJoined_num());
        }
        if (value.getOnline_num() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOnline_num());
        }
        if (value.getServer_desc() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getServer_desc());
        }
        if (value.getServer_icon() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getServer_icon());
        }
        if (value.getServer_name() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getServer_name());
        }
      }
    };
    // Same columns and bind as the adapter above, with only the conflict clause changed, so any
    // change to the column list has to be made in both.
    this.__insertionAdapterOfRecommendEntity_1 = new EntityInsertionAdapter<RecommendEntity>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `tb_community_recommend` (`recommend_id`,`recommend_banner`,`recommend_joined_num`,`recommend_online_num`,`recommend_server_desc`,`recommend_server_icon`,`recommend_server_name`) VALUES (?,?,?,?,?,?,?)";
      }

      // Identical to the REPLACE bind; positions 1 to 7 must follow the column order of this
      // adapter's own createQuery.
      @Override
      public void bind(SupportSQLiteStatement stmt, RecommendEntity value) {
        if (value.get_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.get_id());
        }
        if (value.getBanner() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBanner());
        }
        if (value.getJoined_num() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getJoined_num());
        }
        if (value.getOnline_num() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOnline_num());
        }
        if (value.getServer_desc() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getServer_desc());
        }
        if (value.getServer_icon() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getServer_icon());
        }
        if (value.getServer_name() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getServer_name());
        }
      }
    };
    // Only position 1 is used, holding the key of the entity passed in.
    this.__deletionAdapterOfRecommendEntity = new EntityDeletionOrUpdateAdapter<RecommendEntity>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `tb_community_recommend` WHERE `recommend_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecommendEntity value) {
        if (value.get_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.get_id());
        }
      }
    };
    this.__updateAdapterOfRecommendEntity = new EntityDeletionOrUpdateAdapter<RecommendEntity>(__db) {
      @Override
      public String createQuery() {
        // The 7 new values come first, then the key again at position 8 for the WHERE clause.
        return "UPDATE OR ABORT `tb_community_recommend` SET `recommend_id` = ?,`recommend_banner` = ?,`recommend_joined_num` = ?,`recommend_online_num` = ?,`recommend_server_desc` = ?,`recommend_server_icon` = ?,`recommend_server_name` = ? WHERE `recommend_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RecommendEntity value) {
        if (value.get_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.get_id());
        }
        if (value.getBanner() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBanner());
        }
        if (value.getJoined_num() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getJoined_num());
        }
        if (value.getOnline_num() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getOnline_num());
        }
        if (value.getServer_desc() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getServer_desc());
        }
        if (value.getServer_icon() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getServer_icon());
        }
        if (value.getServer_name() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getServer_name());
        }
        // Position 8 repeats the id for the WHERE clause; a null id binds NULL there, matches no
        // row, and updates nothing.
        if (value.get_id() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.get_id());
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_community_recommend";
        return _query;
      }
    };
  }

  @Override
  public Object insert(final RecommendEntity data, Continuation<? super Unit> continuation) {
    // Writes one entity in its own transaction. If a row with the same recommend_id is stored,
    // every column takes this entity's values, nulls included.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Binds through the REPLACE adapter and executes once.
          __insertionAdapterOfRecommendEntity.insert(data);
          // Reached only if the insert did not throw; otherwise endTransaction rolls back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertAll(final List<RecommendEntity> data, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The whole list goes in one transaction, so a failing row rolls back every row.
        __db.beginTransaction();
        try {
          // Uses the IGNORE adapter. With r1 stored and a list of r1 and r2, only r2 is added, and
          // the stored r1 keeps its old banner and counts. An empty list commits nothing.
          __insertionAdapterOfRecommendEntity_1.insert(data);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteData(final RecommendEntity data, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Binds the key and runs the DELETE. The deleted-row count is dropped, so deleting an
          // entity that is not stored happens silently.
          __deletionAdapterOfRecommendEntity.handle(data);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object updateData(final RecommendEntity data, Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // The updated-row count is dropped, so an entity that is not stored is neither inserted
          // nor reported. A constraint failure under OR ABORT throws, and the transaction rolls
          // back.
          __updateAdapterOfRecommendEntity.handle(data);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction and released after it ends, so no other call reuses the
        // statement mid-run.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // On an empty table this deletes zero rows without error.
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

  @Override
  public Object getDataAll(Continuation<? super List<RecommendEntity>> continuation) {
    // The table has no time column, so rows come back in the order they were stored, oldest
    // first.
    final String _sql = "SELECT * FROM tb_community_recommend ORDER BY rowid";
    // No bind arguments; the finally below returns the pooled query to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false makes this a read that opens no transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<List<RecommendEntity>>() {
      @Override
      public List<RecommendEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are resolved by name once, so a missing column throws before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend_id");
          final int _cursorIndexOfBanner = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend_banner");
          final int _cursorIndexOfJoinedNum = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend_joined_num");
          final int _cursorIndexOfOnlineNum = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend_online_num");
          final int _cursorIndexOfServerDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend_server_desc");
          final int _cursorIndexOfServerIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend_server_icon");
          final int _cursorIndexOfServerName = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend_server_name");
          // Sized to the row count; an empty table yields an empty list, never null.
          final List<RecommendEntity> _result = new ArrayList<RecommendEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final RecommendEntity _item;
            // Each row gets a new entity, so no object is shared between rows and changing one
            // entity leaves the others as read.
            _item = new RecommendEntity();
            final String _tmp_id;
            // getString returns null for a NULL column, so nulls written by the adapters come back
            // as nulls.
            _tmp_id = _cursor.getString(_cursorIndexOfId);
            _item.set_id(_tmp_id);
            final String _tmpBanner;
            _tmpBanner = _cursor.getString(_cursorIndexOfBanner);
            _item.setBanner(_tmpBanner);
            final String _tmpJoined_num;
            _tmpJoined_num = _cursor.getString(_cursorIndexOfJoinedNum);
            _item.setJoined_num(_tmpJoined_num);
            final String _tmpOnline_num;
            _tmpOnline_num = _cursor.getString(_cursorIndexOfOnlineNum);
            _item.setOnline_num(_tmpOnline_num);
            final String _tmpServer_desc;
            _tmpServer_desc = _cursor.getString(_cursorIndexOfServerDesc);
            _item.setServer_desc(_tmpServer_desc);
            final String _tmpServer_icon;
            _tmpServer_icon = _cursor.getString(_cursorIndexOfServerIcon);
            _item.setServer_icon(_tmpServer_icon);
            final String _tmpServer_name;
            _tmpServer_name = _cursor.getString(_cursorIndexOfServerName);
            _item.setServer_name(_tmpServer_name);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed before the query object returns to the pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }
}
