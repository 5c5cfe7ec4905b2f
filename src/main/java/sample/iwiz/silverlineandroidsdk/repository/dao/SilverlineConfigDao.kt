/*
 * Stores and reads the SilverlineConfig row keyed by appId; Utils reads its privateKey to decrypt
 * responses.
 */
package sample.iwiz.silverlineandroidsdk.repository.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import sample.iwiz.silverlineandroidsdk.repository.model.SilverlineConfig

@Dao
interface SilverlineConfigDao {

    /**
     * Returns a single config; if several rows are stored, only the first row the query yields
     * comes back.
     */
    @Query("Select * from SilverlineConfig")
    fun getSilvelineConfig(): SilverlineConfig

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertConfig(silverlineConfig: SilverlineConfig)

    @Update(onConflict = OnConflictStrategy.REPLACE)
    fun updateSilvelineConfig(silverlineConfig: SilverlineConfig)

}
