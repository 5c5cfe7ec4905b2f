/*
 * One stored request header; key is the primary key, so each name appears once.
 */
package sample.iwiz.silverlineandroidsdk.repository.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class HeaderModel (@PrimaryKey var key: String, var value: String)
