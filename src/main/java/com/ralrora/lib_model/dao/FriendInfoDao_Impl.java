/*
 * Caches the friend list in tb_friend through Room, and every public method hands its SQL to
 * CoroutinesRoom.execute so the work runs off the calling thread and resumes the caller's
 * continuation with the result. Writes use one INSERT OR REPLACE adapter and one shared DELETE
 * statement, both created once in the constructor and reused for the life of the instance. The
 * read builds each FriendInfoEntity through its ten-argument constructor in column order.
 * insertFriendList wraps the interface's default implementation in withTransaction, so the calls
 * that default body makes back into this DAO join one transaction.
 */
package com.ralrora.lib_model.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralrora.lib_model.friend.model.bean.FriendInfoEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/**
 * Data access for the tb_friend table. FriendInfoEntity has read-only fields, so rows are read
 * back through its constructor rather than setters.
 */
@SuppressWarnings("unchecked")
public final class FriendInfoDao_Impl implements FriendInfoDao {
  /**
   * The database that every statement here is compiled against and that every transaction begins
   * and ends on.
   */
  private final RoomDatabase __db;

  /**
   * Holds INSERT OR REPLACE. A friend already stored under the same friend_id is overwritten.
   */
  private final EntityInsertionAdapter<FriendInfoEntity> __insertionAdapterOfFriendInfoEntity;

  /**
   * Compiled DELETE for deleteAll, acquired and released on each call so one compiled statement is
   * reused while it is free.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Only creates the adapter and statement objects; no SQL runs here.
   */
  public FriendInfoDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFriendInfoEntity = new EntityInsertionAdapter<FriendInfoEntity>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind positions 1 to 10 used below.
        return "INSERT OR REPLACE INTO `tb_friend` (`friend_id`,`friend_mark`,`friend_avatar`,`friend_nickname`,`friend_first_short`,`friend_online_status`,`friend_play_status`,`friend_play_app_id`,`friend_last_server_id`,`friend_playing`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FriendInfoEntity value) {
        if (value.get_id() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.get_id());
        }
        // REPLACE rewrites the whole row. An entity whose mark is null therefore clears a stored
        // friend_mark instead of keeping it.
        if (value.getMark() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMark());
        }
        if (value.getAvatar() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAvatar());
        }
        if (value.getNickname() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getNickname());
        }
        if (value.getFirst_short() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFirst_short());
        }
        if (value.getOnline_status() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOnline_status());
        }
        if (value.getPlay_status() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPlay_status());
        }
        if (value.getPlay_app_id() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPlay_app_id());
        }
        if (value.getLast_server_id() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getLast_server_id());
        }
        if (value.getPlaying() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPlaying());
        }
      }
    };
    // DELETE with no parameters, so nothing is bound between acquire and execute.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_friend";
        return _query;
      }
    };
  }

  @Override
  public Object insertAll(final List<FriendInfoEntity> data,
      Continuation<? super Unit> continuation) {
    // true runs the callable on Room's transaction executor, off the calling thread; an empty list
    // opens and commits a transaction that inserts nothing.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The whole list goes in one transaction, so a failing row rolls back every row.
        __db.beginTransaction();
        try {
          // Binds and executes the replace once per element, in list order, so if the list holds
          // two entities with the same friend_id, the later one is what stays stored.
          __insertionAdapterOfFriendInfoEntity.insert(data);
          // Reached only after every row went in; an exception skips it, so the finally block
          // rolls back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Always ends the transaction, and it commits only if it was marked successful.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object insertFriendList(final List<FriendInfoEntity> data,
      Continuation<? super Unit> continuation) {
    // Runs the interface's default insertFriendList inside one suspending transaction, so its
    // delete and insert commit or roll back together.
    return RoomDatabaseKt.withTransaction(__db, new Function1<Continuation<? super Unit>, Object>() {
      @Override
      public Object invoke(Continuation<? super Unit> __cont) {
        // FriendInfoDao_Impl.this is passed so the default body calls back into these same
        // methods, which then run inside the open transaction.
        return FriendInfoDao.DefaultImpls.insertFriendList(FriendInfoDao_Impl.this, data, __cont);
      }
    }, continuation);
  }

  @Override
  public Object deleteAll(Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Acquired before the transaction and released only after it ends, so no other call reuses
        // the statement mid-run.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
          // The deleted-row count is dropped; an empty table simply deletes zero rows.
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
  public Object getFriendAll(Continuation<? super List<FriendInfoEntity>> continuation) {
    final String _sql = "SELECT * FROM tb_friend";
    // Pooled query object with zero arguments; the finally below returns it to the pool after the
    // cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false makes this a plain read that opens no transaction.
    return CoroutinesRoom.execute(__db, false, new Callable<List<FriendInfoEntity>>() {
      @Override
      public List<FriendInfoEntity> call() throws Exception {
        // The cursor is read directly, without a copy, and with no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indices are looked up by name once, before the loop, and a missing column throws here
          // instead of failing on each row.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_id");
          final int _cursorIndexOfMark = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_mark");
          final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_avatar");
          final int _cursorIndexOfNickname = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_nickname");
          final int _cursorIndexOfFirstShort = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_first_short");
          final int _cursorIndexOfOnlineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_online_status");
          final int _cursorIndexOfPlayStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_play_status");
          final int _cursorIndexOfPlayAppId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_play_app_id");
          final int _cursorIndexOfLastServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_last_server_id");
          final int _cursorIndexOfPlaying = CursorUtil.getColumnIndexOrThrow(_cursor, "friend_playing");
          // Sized to the row count; an empty table gives an empty list, never null.
          final List<FriendInfoEntity> _result = new ArrayList<FriendInfoEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final FriendInfoEntity _item;
            final String _tmp_id;
            // getString gives null for a NULL column, so nulls written by bind come back as nulls.
            _tmp_id = _cursor.getString(_cursorIndexOfId);
            final String _tmpMark;
            _tmpMark = _cursor.getString(_cursorIndexOfMark);
            final String _tmpAvatar;
            _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
            final String _tmpNickname;
            _tmpNickname = _cursor.getString(_cursorIndexOfNickname);
            final String _tmpFirst_short;
            _tmpFirst_short = _cursor.getString(_cursorIndexOfFirstShort);
            final String _tmpOnline_status;
            _tmpOnline_status = _cursor.getString(_cursorIndexOfOnlineStatus);
            final String _tmpPlay_status;
            _tmpPlay_status = _cursor.getString(_cursorIndexOfPlayStatus);
            final String _tmpPlay_app_id;
            _tmpPlay_app_id = _cursor.getString(_cursorIndexOfPlayAppId);
            final String _tmpLast_server_id;
            _tmpLast_server_id = _cursor.getString(_cursorIndexOfLastServerId);
            final String _tmpPlaying;
            _tmpPlaying = _cursor.getString(_cursorIndexOfPlaying);
            // All ten arguments are Strings, so the compiler would not catch two swapped columns;
            // the order must follow the constructor's parameters.
            _item = new FriendInfoEntity(_tmp_id,_tmpMark,_tmpAvatar,_tmpNickname,_tmpFirst_short,_tmpOnline_status,_tmpPlay_status,_tmpPlay_app_id,_tmpLast_server_id,_tmpPlaying);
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
