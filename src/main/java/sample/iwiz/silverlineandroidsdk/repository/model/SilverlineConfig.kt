/*
 * SDK config row keyed by appId; the keys declared in the body are left out of equals and are
 * reset to empty by copy.
 */
package sample.iwiz.silverlineandroidsdk.repository.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class SilverlineConfig( @PrimaryKey var appId: String,var customerId: String,  var baseUrl: String) {
    var publicKey: String=""
    var privateKey: String=""
}
