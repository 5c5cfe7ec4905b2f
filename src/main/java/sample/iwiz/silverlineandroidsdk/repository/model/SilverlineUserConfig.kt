/*
 * Holds user credentials, where only Username is non-null and the password, token and login id may
 * be null.
 */
package sample.iwiz.silverlineandroidsdk.repository.model

data class SilverlineUserConfig(
    var Username: String,
    var Password: String?,
    var SLToken: String?,
    var LoginId: String?
)
