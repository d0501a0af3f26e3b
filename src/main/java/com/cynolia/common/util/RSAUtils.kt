/*
 * Encrypts and decrypts short strings with RSA and PKCS#1 v1.5 padding, with keys and ciphertext
 * as Base64 text. encrypt takes an X.509-encoded public key and decrypt a PKCS#8-encoded private
 * key, so they pair only across one key pair.
 */
package com.cynolia.common.util

import android.text.TextUtils
import android.util.Base64

import java.nio.charset.Charset
import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.PKCS8EncodedKeySpec
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Cipher

object RSAUtils {
    /**
     * Null or empty input is returned as is. The padding caps the plaintext at the key's byte
     * length minus 11, e.g. 245 UTF-8 bytes for a 2048-bit key, and longer input makes doFinal
     * throw.
     */
    @Throws(Exception::class)
    fun encrypt(str: String?, publicKey: String?): String? {
        if (TextUtils.isEmpty(str)) return str
        val decoded = Base64.decode(publicKey, Base64.DEFAULT)
        val publicKey = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(decoded)) as RSAPublicKey
        val cipher = Cipher.getInstance("RSA/None/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        return Base64.encodeToString(
            cipher.doFinal(str?.toByteArray(Charset.forName("UTF-8"))),
            Base64.DEFAULT
        )
    }

    /**
     * Reverses encrypt: it Base64-decodes the text, decrypts it and reads the bytes back as UTF-8,
     * Kotlin's default for String(ByteArray).
     */
    @Throws(Exception::class)
    fun decrypt(str: String?, privateKey: String?): String {
        val model = Base64.decode(str?.toByteArray(Charset.forName("UTF-8")), Base64.DEFAULT)
        val keydata = Base64.decode(privateKey, Base64.DEFAULT)
        val pkcs8EncodedKeySpec5 = PKCS8EncodedKeySpec(keydata)
        val keyFactory = KeyFactory.getInstance("RSA")
        val key = keyFactory.generatePrivate(pkcs8EncodedKeySpec5)
        val cipher = Cipher.getInstance("RSA/None/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, key)
        val result = cipher.doFinal(model)
        return String(result)
    }
}
