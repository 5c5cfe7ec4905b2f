/*
 * Reads, inserts, updates and clears the stored SilverlineUserConfig rows.
 */
package sample.iwiz.silverlineandroidsdk.repository.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import sample.iwiz.silverlineandroidsdk.repository.model.SilverlineUserConfig

@Dao
interface SilverlineUserConfigDao {

    /**
     * Returns a single row; if several are stored, only the first one the query yields comes back.
     */
    @Query("Select * from SilverlineUserConfig")
    fun getSilvelineUserConfig(): SilverlineUserConfig

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUserConfig(silverlineUserConfig: SilverlineUserConfig)

    /**
     * Removes every row, not just one user, because the statement has no WHERE clause.
     */
    @Query("DELETE FROM SilverlineUserConfig")
    fun deleteUserConfig()

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateSilvelineUserConfig(silverlineUserConfig: SilverlineUserConfig)

}
