/*
 * Room DAO for the friend_info table, which insertFriendList treats as a snapshot. It clears the
 * table and writes the new list in one transaction, so readers never see a half-replaced list and
 * a failed insert rolls back the delete.
 */
package com.ralrora.lib_model.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.ralrora.lib_model.friend.model.bean.FriendInfoEntity

@Dao
interface FriendInfoDao {
    @Query("select * from friend_info")
    suspend fun getFriendAll(): List<FriendInfoEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(data: List<FriendInfoEntity>)

    @Transaction
    suspend fun insertFriendList(data: List<FriendInfoEntity>) {
        deleteAll()
        insertAll(data)
    }

    @Query("delete from friend_info")
    suspend fun deleteAll()
}
