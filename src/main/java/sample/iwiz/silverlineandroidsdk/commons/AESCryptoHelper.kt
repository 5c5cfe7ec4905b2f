/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, turning ciphertext into
 * Base64 text on the way out and reading it back from Base64 on the way in. Both methods build the
 * key from the UTF-8 bytes of the key string and use the same fixed 16-byte IV, so a value
 * encrypted by one method decrypts with the same key through the other. Errors are printed and
 * swallowed, and either method then returns an empty string.
 */
package sample.iwiz.silverlineandroidsdk.commons

import android.content.Context
import android.util.Base64

import java.security.SecureRandom

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

import sample.iwiz.silverlineandroidsdk.repository.SilverlineDB

/*
Class to Encrypt and Decrypt the request and response body based on AES-CBC algorithm.
 */
class AESCryptoHelper(var context: Context)
{
    var initVector : String = "0000000000000000"

    var silverlineDB: SilverlineDB = SilverlineDB.getAppDataBase(context)!!

    //Encrypt value using privatekey
    fun SLEncryptString(key:String, value:String): String {
        var encrypted = ""
        try {
            var iv = IvParameterSpec(byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0))
            // The key bytes are used as they are, so the UTF-8 length of the key must be a valid
            // AES key size (16, 24 or 32 bytes); otherwise init throws and the method returns an
            // empty string.
            var skeyspec = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")
            var cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING")
            cipher.init(Cipher.ENCRYPT_MODE, skeyspec, iv)
            var encryptedBytes = cipher.doFinal(value.toByteArray(Charsets.UTF_8))
            encrypted = Base64.encodeToString(encryptedBytes, Base64.DEFAULT)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return encrypted
    }

    private fun getRawKey(seed: ByteArray): ByteArray {
        val BLOCKS   = 128
        var kgen = KeyGenerator.getInstance("AES")
        val sr = SecureRandom.getInstance("SHA1PRNG")
        sr.setSeed(seed)
        kgen.init(BLOCKS, sr)
        return kgen.generateKey().encoded
    }


    //Decrypt encrypted value using privatekey
    fun SLDecryptString(key:String, encrypted:String): String {
        try {
            var iv = IvParameterSpec(byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0))
            var skeyspec = SecretKeySpec(key.toByteArray(Charsets.UTF_8), "AES")
            var cipher = Cipher.getInstance("AES/CBC/PKCS7PADDING")
            cipher.init(Cipher.DECRYPT_MODE, skeyspec, iv)
            // Both sides use Base64.DEFAULT, so the line breaks that encodeToString inserts into
            // long output are accepted here.
            var original = cipher.doFinal(Base64.decode(encrypted, Base64.DEFAULT))
            return String(original, Charsets.UTF_8)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return ""
    }
}
