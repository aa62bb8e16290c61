/*
 * Loads the JNIBridge native library once, when the object is first used, and exposes its external
 * functions through wrappers that call checkLoad first. loadMessage is the shared state: it is
 * empty only if loading succeeded, and otherwise holds the user-facing text that getLoadMessage
 * returns, while the wrappers return an empty string or 0. The Base64 and hex variants convert
 * between text and bytes around the byte-array native calls and turn any exception into an empty
 * string. encryptAes and decryptAes do not use the native library; they use the platform Cipher
 * with a key built from the password.
 */
package com.dortefen.authenticator.util

import android.text.TextUtils
import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 *  加解密算法文件
 */
object Encrypt {
    /**
     * Starts as the failure text, so any load error not matched below keeps it; init clears it on
     * success, and checkLoad treats an empty value as loaded.
     */
    private var loadMessage = "动态库加载失败"

    init {
        try {
            System.loadLibrary("JNIBridge")
            loadMessage = ""
        } catch (e: Throwable) {
            e.printStackTrace()
            // A load error whose message contains "-3" swaps in a different message; either way
            // the library counts as not loaded.
            if (e.message?.contains("-3") == true) {
                loadMessage = "当前手机不安全，请换用其他设备"
            }
        }
    }

    // 以下方法由 JNIBridge 动态库实现
    external fun md5IMP(input: String): String

    external fun decryptIMP(encrypted: String, key: String): String

    external fun encryptIMP(plaint: String, key: String): String

    external fun encryptIMP(input: String): String

    external fun decryptIMP(data: ByteArray): ByteArray

    external fun encryptIMP(data: ByteArray): ByteArray

    external fun getTopIMP(secret: String?, time: Long): Int


    fun md5(input: String): String {
        return if (checkLoad()) {
            md5IMP(input)
        } else {
            ""
        }
    }

    fun decrypt(encrypted: String, key: String): String {
        return if (checkLoad()) {
            decryptIMP(encrypted, key)
        } else {
            ""
        }
    }

    fun encrypt(plaint: String, key: String): String {
        return if (checkLoad()) {
            encryptIMP(plaint, key)
        } else {
            ""
        }
    }

    fun encryptSec(input: String): String {
        return if (checkLoad()) {
            encryptIMP(input)
        } else {
            ""
        }
    }


    fun decryptBase64(string: String): String {
        if (!checkLoad()) return ""//动态库加载失败
        if (string.isEmpty()) return ""
        // Empty input returns empty before decoding; malformed Base64 or a native failure also
        // lands in the catch and returns empty, so callers cannot tell these cases apart.
        try {
            val encrypt = Base64.decode(string, Base64.NO_WRAP)
            return String(decryptIMP(encrypt))
        } catch (e: Exception) {
            return ""
        }
    }

    fun decryptHex(string: String): String {
        if (!checkLoad()) return ""//动态库加载失败
        if (string.isEmpty()) return ""
        try {
            val encrypt = hexStringToByteArray(string)
            return String(decryptIMP(encrypt))
        } catch (e: Exception) {
            return ""
        }
    }

    //将长度是2*N的字符串转换为长度是N的字节数组
    private fun hexStringToByteArray(s: String): ByteArray {
        val len = s.length
        val data = ByteArray(len / 2)
        var i = 0
        while (i < len) {
            // Each pair of characters becomes one byte, high digit first: "1f" gives (1 shl 4) +
            // 15 = 31. An odd-length string makes s[i + 1] run past the end and throw, which
            // decryptHex catches.
            data[i / 2] =
                ((Character.digit(s[i], 16) shl 4) + Character.digit(s[i + 1], 16)).toByte()
            i += 2
        }
        return data
    }


    fun encryptBase64(string: String): String {
        if (!checkLoad()) return ""//动态库加载失败
        if (string.isEmpty()) return ""
        try {
            // Base64.DEFAULT ends the output with a newline; trim removes it, but line breaks
            // inside a longer result remain.
            return Base64.encodeToString(encryptIMP(string.toByteArray()), Base64.DEFAULT).trim()
        } catch (e: Exception) {
            return ""
        }
    }

    fun getTop(secret: String?, time: Long): Int {
        // Returns 0 instead of calling native code when the library is not loaded, so this 0 looks
        // the same as a native result of 0.
        if (!checkLoad()) return 0//动态库加载失败
        return getTopIMP(secret, time)
    }


    fun checkLoad(): Boolean {
        return loadMessage.isEmpty()
    }

    fun getLoadMessage(): String {
        return loadMessage
    }


    /**
     * 解密
     */
    fun decryptAes(plaint: String, pwd: String): String {
        var result = plaint
        // With an empty plaint or pwd nothing is decrypted and the input comes back unchanged;
        // only a failure inside the try yields an empty string.
        if (!TextUtils.isEmpty(plaint) && !TextUtils.isEmpty(pwd)) {
            try {
                // %16s left-pads the password with spaces to 16 characters: "abc" becomes 13
                // spaces then "abc". Longer passwords stay whole, and init throws unless the key
                // is 16, 24 or 32 bytes, which the catch turns into an empty string.
                val keys = String.format("%16s", pwd)
                val keyInfo = SecretKeySpec(keys.toByteArray(), "AES/CBC/PKCS5PADDING")
                val cipher = Cipher.getInstance("AES")
                cipher.init(Cipher.DECRYPT_MODE, keyInfo)
                result = String(cipher.doFinal(Base64.decode(plaint, Base64.DEFAULT)))
            } catch (e: Exception) {
                e.printStackTrace()
                result = ""
            }
        }
        return result
    }

    /**
     * 加密方法
     */
    fun encryptAes(plaint: String, pwd: String): String {
        var result = plaint
        // Builds the key the same way as decryptAes, so text encrypted here with a password is
        // meant to decrypt there with the same password.
        if (!TextUtils.isEmpty(plaint) && !TextUtils.isEmpty(pwd)) {
            try {
                val keys = String.format("%16s", pwd)
                val keyInfo = SecretKeySpec(keys.toByteArray(), "AES/CBC/PKCS5PADDING")
                val cipher = Cipher.getInstance("AES")
                cipher.init(Cipher.ENCRYPT_MODE, keyInfo)
                result =
                    Base64.encodeToString(cipher.doFinal(plaint.toByteArray()), Base64.DEFAULT)
            } catch (e: Exception) {
                e.printStackTrace()
                result = ""
            }
        }
        return result
    }
}
