/*
 * Room DAO for tb_remark_list, which is read sorted by tb_remark_first_letter ascending. A single
 * insert replaces a row with the same key, but insertAll skips existing keys, so changing a stored
 * remark needs insert or updateData.
 */
package com.ralrora.lib_model.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.ralrora.lib_model.im.model.bean.RemarkEntity

@Dao
interface RemarkDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(data: RemarkEntity)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAll(data: List<RemarkEntity>)

    @Update
    suspend fun updateData(data: RemarkEntity)

    @Delete
    suspend fun deleteData(data: RemarkEntity)

    @Query("delete from tb_remark_list")
    suspend fun deleteAll()

    @Query("select * from tb_remark_list order by tb_remark_first_letter asc")
    suspend fun getDataAll(): List<RemarkEntity>
}
