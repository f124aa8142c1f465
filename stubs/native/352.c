/*
 * Stand-in for the native library "352" that com.android.m6.guestlogin.model.NativeSigner loads.
 * b (buildSignature) answers the lower-case hex SHA-256 of the UTF-8 bytes of its values joined
 * with nothing between them (a null value adds nothing); a (hashString) the same of one value;
 * c (decryptString) decodes nothing and returns its input. Built by the pom with gcc into
 * target/native/lib352.so.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>

typedef struct {
	uint32_t h[8];
	uint64_t len;
	unsigned char buf[64];
} sha256;

static const uint32_t K[64] = {
	0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
	0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
	0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
	0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
	0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
	0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
	0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
	0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2
};

#define ROR(x, n) (((x) >> (n)) | ((x) << (32 - (n))))

static void block(sha256 *s, const unsigned char *p) {
	uint32_t w[64], v[8], t1, t2;
	int i;
	for (i = 0; i < 16; i++)
		w[i] = (uint32_t) p[4 * i] << 24 | (uint32_t) p[4 * i + 1] << 16 | (uint32_t) p[4 * i + 2] << 8 | p[4 * i + 3];
	for (; i < 64; i++)
		w[i] = w[i - 16] + (ROR(w[i - 15], 7) ^ ROR(w[i - 15], 18) ^ (w[i - 15] >> 3)) + w[i - 7]
				+ (ROR(w[i - 2], 17) ^ ROR(w[i - 2], 19) ^ (w[i - 2] >> 10));
	memcpy(v, s->h, sizeof v);
	for (i = 0; i < 64; i++) {
		t1 = v[7] + (ROR(v[4], 6) ^ ROR(v[4], 11) ^ ROR(v[4], 25)) + ((v[4] & v[5]) ^ (~v[4] & v[6])) + K[i] + w[i];
		t2 = (ROR(v[0], 2) ^ ROR(v[0], 13) ^ ROR(v[0], 22)) + ((v[0] & v[1]) ^ (v[0] & v[2]) ^ (v[1] & v[2]));
		memmove(v + 1, v, 7 * sizeof v[0]);
		v[4] += t1;
		v[0] = t1 + t2;
	}
	for (i = 0; i < 8; i++)
		s->h[i] += v[i];
}

static void init(sha256 *s) {
	static const uint32_t h0[8] = {
		0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a, 0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19
	};
	memcpy(s->h, h0, sizeof h0);
	s->len = 0;
}

static void update(sha256 *s, const unsigned char *p, size_t n) {
	while (n--) {
		s->buf[s->len++ % 64] = *p++;
		if (s->len % 64 == 0)
			block(s, s->buf);
	}
}

static jstring hex_digest(JNIEnv *env, sha256 *s) {
	uint64_t bits = s->len * 8;
	unsigned char pad = 0x80, len[8];
	char out[65];
	int i;
	update(s, &pad, 1);
	pad = 0;
	while (s->len % 64 != 56)
		update(s, &pad, 1);
	for (i = 0; i < 8; i++)
		len[i] = (unsigned char) (bits >> (56 - 8 * i));
	update(s, len, 8);
	for (i = 0; i < 32; i++)
		sprintf(out + 2 * i, "%02x", (unsigned) (s->h[i / 4] >> (24 - 8 * (i % 4))) & 0xff);
	return (*env)->NewStringUTF(env, out);
}

/* Adds the UTF-8 bytes of a Java string (String.getBytes("UTF-8")); null adds nothing. */
static void update_string(JNIEnv *env, sha256 *s, jstring value) {
	jclass cls;
	jstring charset;
	jbyteArray bytes;
	jbyte *p;
	if (value == NULL)
		return;
	cls = (*env)->GetObjectClass(env, value);
	charset = (*env)->NewStringUTF(env, "UTF-8");
	bytes = (*env)->CallObjectMethod(env, value,
			(*env)->GetMethodID(env, cls, "getBytes", "(Ljava/lang/String;)[B"), charset);
	if ((*env)->ExceptionCheck(env))
		return;
	p = (*env)->GetByteArrayElements(env, bytes, NULL);
	update(s, (const unsigned char *) p, (size_t) (*env)->GetArrayLength(env, bytes));
	(*env)->ReleaseByteArrayElements(env, bytes, p, JNI_ABORT);
	(*env)->DeleteLocalRef(env, bytes);
	(*env)->DeleteLocalRef(env, charset);
	(*env)->DeleteLocalRef(env, cls);
}

JNIEXPORT jstring JNICALL Java_com_android_m6_guestlogin_model_NativeSigner_b(JNIEnv *env, jclass cls, jobjectArray values) {
	sha256 s;
	jsize i, n = values == NULL ? 0 : (*env)->GetArrayLength(env, values);
	init(&s);
	for (i = 0; i < n; i++) {
		jstring value = (jstring) (*env)->GetObjectArrayElement(env, values, i);
		update_string(env, &s, value);
		if (value != NULL)
			(*env)->DeleteLocalRef(env, value);
	}
	return hex_digest(env, &s);
}

JNIEXPORT jstring JNICALL Java_com_android_m6_guestlogin_model_NativeSigner_a(JNIEnv *env, jclass cls, jstring value) {
	sha256 s;
	init(&s);
	update_string(env, &s, value);
	return hex_digest(env, &s);
}

JNIEXPORT jstring JNICALL Java_com_android_m6_guestlogin_model_NativeSigner_c(JNIEnv *env, jclass cls, jstring value) {
	return value;
}
