/*
 * Room DAO over tb_channel_message that reads a channel's messages in windows keyed on
 * create_time: newest-first pages at or before a time, oldest-first rows after it, and a window
 * around one message. It also inserts, updates and deletes rows. Inserts skip rows whose key
 * already exists, so storing a page again leaves saved rows unchanged, and changes must go through
 * the update methods. createTime is bound as a String, so comparisons follow how create_time
 * values are stored.
 */
package com.ralrora.lib_model.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.ralrora.lib_model.common.bean.ChannelMessageDataEntity

@Dao
interface ChannelMessageListDao {
    @Query("SELECT * FROM tb_channel_message WHERE channel_id=:channelId ORDER BY create_time DESC")
    suspend fun getNewDataList(channelId:String):List<ChannelMessageDataEntity>

    /**
     * The <= test keeps the row at createTime itself. Rows come newest first, at most 20, so the
     * last row can be the cursor for the next older page.
     */
    @Query("SELECT * FROM tb_channel_message WHERE channel_id=:channelId and create_time<=:createTime ORDER BY create_time DESC limit 20")
    suspend fun getBeforeDataList(channelId:String, createTime:String):List<ChannelMessageDataEntity>

    /**
     * Runs the same query as getBeforeDataList.
     */
    @Query("SELECT * FROM tb_channel_message WHERE channel_id=:channelId and create_time<=:createTime ORDER BY create_time DESC limit 20")
    suspend fun getBeforeDataListOnly(channelId:String, createTime:String):List<ChannelMessageDataEntity>

    /**
     * The > test leaves out the row at createTime. Rows come oldest first with no limit.
     */
    @Query("SELECT * FROM tb_channel_message WHERE create_time>:createTime and channel_id=:channelId ORDER BY create_time")
    suspend fun getAfterDataList(channelId:String, createTime:String):List<ChannelMessageDataEntity>

    /**
     * Combines up to 10 rows older than the anchor (the 10 nearest to it) with up to 10 rows from
     * the anchor onward, then sorts the result newest first. UNION drops duplicate rows. If no row
     * has this message_id, the subquery yields NULL, both comparisons fail and the list is empty.
     */
    @Query("select * from (select * from tb_channel_message where channel_id=:channelId and  create_time < (select create_time from tb_channel_message where message_id=:messageId ) order by create_time desc limit 10) union " +
            "select * from (select * from tb_channel_message where channel_id=:channelId and  create_time >= (select create_time from tb_channel_message where message_id=:messageId) order by create_time limit 10) order by create_time desc")
    suspend fun getAroundDataList(channelId:String, messageId:String):List<ChannelMessageDataEntity>

    /**
     * Matches on m_unique_id and returns the first row, or null when none matches.
     */
    @Query("SELECT * FROM tb_channel_message  WHERE m_unique_id=:messageId ORDER BY create_time DESC")
    suspend fun qureyData(messageId:String):ChannelMessageDataEntity?

    @Query("SELECT * FROM tb_channel_message WHERE channel_id=:channelId AND create_time<:createTime ORDER BY create_time DESC LIMIT 2")
    suspend fun getMesageIdBeforeData(channelId:String, createTime:String):List<ChannelMessageDataEntity>?

    @Query("SELECT * FROM tb_channel_message WHERE channel_id IN (:ids)")
    suspend fun getLastMessageData(ids:ArrayList<String?>?):List<ChannelMessageDataEntity>

    /**
     * Returns the first 30 rows at or after createTime, oldest first.
     */
    @Query("SELECT * FROM tb_channel_message WHERE create_time >=:createTime and channel_id=:channelId ORDER BY create_time limit 30")
    suspend fun getMessageIdAllLastData(channelId: String, createTime: String): List<ChannelMessageDataEntity>?

    @Update
    suspend fun updateData(data:ChannelMessageDataEntity)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateData(data:List<ChannelMessageDataEntity>)

    /**
     * With IGNORE, a row whose key already exists is skipped without an error.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(data:ChannelMessageDataEntity)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAll(data:List<ChannelMessageDataEntity>)

    @Query("DELETE  from tb_channel_message  where m_unique_id = :messageId")
    suspend fun deleteForId(messageId:String)

    @Query("delete from tb_channel_message")
    suspend fun deleteAll()

    @Delete
    suspend fun deleteData(data: ChannelMessageDataEntity)


    /**
     * Unlike the no-argument deleteAll, this removes only the rows in the list, matched by primary
     * key.
     */
    @Delete
    suspend fun deleteAll(data: List<ChannelMessageDataEntity>)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateAll(data: List<ChannelMessageDataEntity>)
}
