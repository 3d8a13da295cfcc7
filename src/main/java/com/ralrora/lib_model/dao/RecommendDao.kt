/*
 * Room DAO for post_recommend rows, which are read back oldest create_time first. The single
 * insert replaces a row with the same key, while insertAll ignores conflicts, so a bulk insert
 * keeps rows that are already stored instead of refreshing them.
 */
package com.ralrora.lib_model.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.ralrora.lib_model.community.model.entity.RecommendEntity

@Dao
interface RecommendDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(data: RecommendEntity)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAll(data: List<RecommendEntity>)

    @Update
    suspend fun updateData(data: RecommendEntity)

    @Delete
    suspend fun deleteData(data: RecommendEntity)

    @Query("delete from post_recommend")
    suspend fun deleteAll()

    @Query("select * from post_recommend order by create_time")
    suspend fun getDataAll(): List<RecommendEntity>
}
