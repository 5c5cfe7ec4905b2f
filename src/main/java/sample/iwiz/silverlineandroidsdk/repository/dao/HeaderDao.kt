/*
 * Reads and writes the stored header rows that Utils.createHeaderFromList turns into request
 * headers.
 */
package sample.iwiz.silverlineandroidsdk.repository.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import sample.iwiz.silverlineandroidsdk.repository.model.HeaderModel

@Dao
interface HeaderDao {

    @Query("Select * from HeaderModel")
    fun getHeader(): List<HeaderModel>

    /**
     * REPLACE is keyed on key, so inserting an existing name overwrites its value instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertHeaderItem(headerModel: HeaderModel)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateHeaderItem(headerModel: HeaderModel)

}
