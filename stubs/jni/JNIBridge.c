/*
 * Stand-in for the app's native library libJNIBridge, which is not part of the sources: the seven
 * natives of util/Encrypt.kt, built with libcrypto.
 *   md5IMP(s)              hex MD5 of the UTF-8 text
 *   encryptIMP(s, key)     AES-128-ECB with MD5(key) as the key, hex text; decryptIMP(s, key) reverses it
 *   encryptIMP(s)          the same with the storage key: how secrets are kept in the database
 *   encryptIMP(bytes)      AES-128-ECB with the transport key (what the server shares); decryptIMP(bytes)
 *   getTopIMP(secret, ms)  the RFC 6238 code (HMAC-SHA1, 30 s, 6 digits) of a stored secret: the
 *                          storage-encrypted base 32 key, at the time in milliseconds
 */
#include <jni.h>
#include <string.h>
#include <stdlib.h>
#include <ctype.h>
#include <openssl/evp.h>
#include <openssl/hmac.h>
#include <openssl/md5.h>

static const char TRANSPORT_KEY[] = "dortefen-authenticator-transport";
static const char STORAGE_KEY[] = "dortefen-authenticator-storage";

static void md5_key(const char *text, unsigned char out[16]) {
    MD5((const unsigned char *) text, strlen(text), out);
}

/* AES-128-ECB with PKCS#7 padding; returns the output length, or -1. out must hold len + 16. */
static int aes(int encrypt, const unsigned char key[16], const unsigned char *in, int len, unsigned char *out) {
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    int n = 0, total = -1;
    if (EVP_CipherInit_ex(ctx, EVP_aes_128_ecb(), NULL, key, NULL, encrypt) == 1
        && EVP_CipherUpdate(ctx, out, &n, in, len) == 1) {
        total = n;
        if (EVP_CipherFinal_ex(ctx, out + n, &n) == 1) total += n; else total = -1;
    }
    EVP_CIPHER_CTX_free(ctx);
    return total;
}

static char *to_hex(const unsigned char *data, int len) {
    char *hex = malloc(len * 2 + 1);
    for (int i = 0; i < len; i++) sprintf(hex + i * 2, "%02x", data[i]);
    hex[len * 2] = 0;
    return hex;
}

static int from_hex(const char *hex, unsigned char *out) {
    int len = strlen(hex) / 2;
    for (int i = 0; i < len; i++) {
        unsigned int b;
        if (sscanf(hex + i * 2, "%2x", &b) != 1) return -1;
        out[i] = (unsigned char) b;
    }
    return len;
}

/* Text in, hex text out (encrypt), or hex in, text out (decrypt); NULL on a failure. */
static char *crypt_text(int encrypt, const char *key_text, const char *text) {
    unsigned char key[16];
    md5_key(key_text, key);
    int len = strlen(text);
    unsigned char *in = malloc(len + 1), *out = malloc(len + 17);
    char *result = NULL;
    int n = encrypt ? (memcpy(in, text, len), len) : from_hex(text, in);
    if (n >= 0 && (n = aes(encrypt, key, in, n, out)) >= 0) {
        if (encrypt) {
            result = to_hex(out, n);
        } else {
            result = malloc(n + 1);
            memcpy(result, out, n);
            result[n] = 0;
        }
    }
    free(in);
    free(out);
    return result;
}

static jstring text_result(JNIEnv *env, char *text) {
    jstring s = (*env)->NewStringUTF(env, text ? text : "");
    free(text);
    return s;
}

JNIEXPORT jstring JNICALL Java_com_dortefen_authenticator_util_Encrypt_md5IMP(JNIEnv *env, jobject self, jstring input) {
    const char *text = (*env)->GetStringUTFChars(env, input, NULL);
    unsigned char digest[16];
    md5_key(text, digest);
    (*env)->ReleaseStringUTFChars(env, input, text);
    return text_result(env, to_hex(digest, 16));
}

static jstring crypt_jstring(JNIEnv *env, int encrypt, jstring input, const char *key) {
    const char *text = (*env)->GetStringUTFChars(env, input, NULL);
    char *result = crypt_text(encrypt, key, text);
    (*env)->ReleaseStringUTFChars(env, input, text);
    return text_result(env, result);
}

static jstring crypt_keyed(JNIEnv *env, int encrypt, jstring input, jstring key) {
    const char *key_text = (*env)->GetStringUTFChars(env, key, NULL);
    jstring result = crypt_jstring(env, encrypt, input, key_text);
    (*env)->ReleaseStringUTFChars(env, key, key_text);
    return result;
}

JNIEXPORT jstring JNICALL Java_com_dortefen_authenticator_util_Encrypt_encryptIMP__Ljava_lang_String_2Ljava_lang_String_2(
        JNIEnv *env, jobject self, jstring plain, jstring key) {
    return crypt_keyed(env, 1, plain, key);
}

JNIEXPORT jstring JNICALL Java_com_dortefen_authenticator_util_Encrypt_decryptIMP__Ljava_lang_String_2Ljava_lang_String_2(
        JNIEnv *env, jobject self, jstring encrypted, jstring key) {
    return crypt_keyed(env, 0, encrypted, key);
}

JNIEXPORT jstring JNICALL Java_com_dortefen_authenticator_util_Encrypt_encryptIMP__Ljava_lang_String_2(
        JNIEnv *env, jobject self, jstring input) {
    return crypt_jstring(env, 1, input, STORAGE_KEY);
}

static jbyteArray crypt_bytes(JNIEnv *env, int encrypt, jbyteArray data) {
    unsigned char key[16];
    md5_key(TRANSPORT_KEY, key);
    int len = (*env)->GetArrayLength(env, data);
    unsigned char *in = malloc(len + 1), *out = malloc(len + 17);
    (*env)->GetByteArrayRegion(env, data, 0, len, (jbyte *) in);
    int n = aes(encrypt, key, in, len, out);
    jbyteArray result = NULL;
    if (n < 0) {
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/IllegalArgumentException"), "bad data");
    } else {
        result = (*env)->NewByteArray(env, n);
        (*env)->SetByteArrayRegion(env, result, 0, n, (jbyte *) out);
    }
    free(in);
    free(out);
    return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_dortefen_authenticator_util_Encrypt_encryptIMP___3B(JNIEnv *env, jobject self, jbyteArray data) {
    return crypt_bytes(env, 1, data);
}

JNIEXPORT jbyteArray JNICALL Java_com_dortefen_authenticator_util_Encrypt_decryptIMP___3B(JNIEnv *env, jobject self, jbyteArray data) {
    return crypt_bytes(env, 0, data);
}

static int base32_decode(const char *text, unsigned char *out) {
    static const char alphabet[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
    int buffer = 0, bits = 0, n = 0;
    for (; *text; text++) {
        if (*text == '=' || *text == ' ' || *text == '-') continue;
        const char *p = strchr(alphabet, toupper((unsigned char) *text));
        if (!p) return -1;
        buffer = (buffer << 5) | (int) (p - alphabet);
        bits += 5;
        if (bits >= 8) {
            out[n++] = (unsigned char) (buffer >> (bits - 8));
            bits -= 8;
        }
    }
    return n;
}

JNIEXPORT jint JNICALL Java_com_dortefen_authenticator_util_Encrypt_getTopIMP(JNIEnv *env, jobject self, jstring secret, jlong time) {
    if (secret == NULL) return 0;
    const char *stored = (*env)->GetStringUTFChars(env, secret, NULL);
    char *base32 = crypt_text(0, STORAGE_KEY, stored);
    (*env)->ReleaseStringUTFChars(env, secret, stored);
    if (base32 == NULL) return 0;
    unsigned char key[256];
    int key_len = strlen(base32) * 5 / 8 < sizeof(key) ? base32_decode(base32, key) : -1;
    free(base32);
    if (key_len < 0) return 0;
    unsigned long long counter = (unsigned long long) (time / 1000 / 30);
    unsigned char message[8], hash[EVP_MAX_MD_SIZE];
    unsigned int hash_len = 0;
    for (int i = 7; i >= 0; i--, counter >>= 8) message[i] = (unsigned char) (counter & 0xff);
    HMAC(EVP_sha1(), key, key_len, message, 8, hash, &hash_len);
    int offset = hash[hash_len - 1] & 0x0f;
    int binary = ((hash[offset] & 0x7f) << 24) | (hash[offset + 1] << 16) | (hash[offset + 2] << 8) | hash[offset + 3];
    return binary % 1000000;
}
