/*
 * Room DAO for tb_channel. It covers inserts, deletes by row, by server or of everything, and
 * lookups by server or by channel id. Inserts replace rows whose primary key clashes. Re-saving a
 * server's list therefore overwrites channels already stored but keeps ones it no longer contains,
 * unless deleteServerChannel runs first.
 */
package com.ralrora.lib_model.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.ralrora.lib_model.common.bean.ChannelEntity

/**
 * Channel cache of the communities, one row per channel; sub-channels travel inside their parent's
 * children column.
 */
@Dao
interface ChannelDao {
    /**
     * On a primary-key clash, the old row is removed and this one is inserted in its place.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(data: List<ChannelEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(data: ChannelEntity)

    @Delete
    suspend fun deleteData(data: ChannelEntity)

    @Update
    suspend fun updateData(data: ChannelEntity)

    /**
     * Stores a server's channel list, stamping each channel with server_id so that getDataList
     * finds them by it.
     */
    @Transaction
    suspend fun insertFor(data: ArrayList<ChannelEntity>, server_id: String) {
        // Changes the caller's objects, and has to run before insertAll, or the rows would be
        // stored with their previous server id.
        data.forEach { it.server_id = server_id }
        insertAll(data)
    }

    @Query("DELETE FROM tb_channel")
    suspend fun deleteAll()

    @Query("DELETE FROM tb_channel where channel_server_id = :service_id")
    suspend fun deleteServerChannel(service_id: String)

    @Query("SELECT * FROM tb_channel")
    suspend fun getDataAll(): List<ChannelEntity>

    @Query("SELECT * FROM tb_channel where channel_server_id = :serverId")
    suspend fun getDataList(serverId: String): List<ChannelEntity>

    /**
     * Returns null when no row has that channel id.
     */
    @Query("SELECT * FROM tb_channel where channel_id= :channelId")
    suspend fun getData(channelId: String): ChannelEntity?
}
