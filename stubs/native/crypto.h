/*
 * SHA-256, MD5, Base64 and RSA signature verification for the JNI stand-ins (included where a library hashes: the password
 * hash, the update signature checker, the popularity statistics, the certificate checks, the bases' manifests). Plain C, no
 * crypto library.
 */
#ifndef KMS_NATIVE_CRYPTO_H
#define KMS_NATIVE_CRYPTO_H

#include <stdint.h>
#include <string.h>
#include <stddef.h>

#ifndef UNUSED
#define UNUSED __attribute__((unused))
#endif

/* ---- SHA-256 (FIPS 180-4) ---- */
typedef struct { uint32_t h[8]; uint64_t len; uint8_t buf[64]; size_t n; } sha256_ctx;

static const uint32_t sha256_k[64] = {
    0x428a2f98,0x71374491,0xb5c0fbcf,0xe9b5dba5,0x3956c25b,0x59f111f1,0x923f82a4,0xab1c5ed5,
    0xd807aa98,0x12835b01,0x243185be,0x550c7dc3,0x72be5d74,0x80deb1fe,0x9bdc06a7,0xc19bf174,
    0xe49b69c1,0xefbe4786,0x0fc19dc6,0x240ca1cc,0x2de92c6f,0x4a7484aa,0x5cb0a9dc,0x76f988da,
    0x983e5152,0xa831c66d,0xb00327c8,0xbf597fc7,0xc6e00bf3,0xd5a79147,0x06ca6351,0x14292967,
    0x27b70a85,0x2e1b2138,0x4d2c6dfc,0x53380d13,0x650a7354,0x766a0abb,0x81c2c92e,0x92722c85,
    0xa2bfe8a1,0xa81a664b,0xc24b8b70,0xc76c51a3,0xd192e819,0xd6990624,0xf40e3585,0x106aa070,
    0x19a4c116,0x1e376c08,0x2748774c,0x34b0bcb5,0x391c0cb3,0x4ed8aa4a,0x5b9cca4f,0x682e6ff3,
    0x748f82ee,0x78a5636f,0x84c87814,0x8cc70208,0x90befffa,0xa4506ceb,0xbef9a3f7,0xc67178f2};

#define ROR32(x, n) (((x) >> (n)) | ((x) << (32 - (n))))

static UNUSED void sha256_block(sha256_ctx *c, const uint8_t *p) {
    uint32_t w[64], a, b, d, e, f, g, h, cc, t1, t2;
    for (int i = 0; i < 16; i++)
        w[i] = (uint32_t)p[4*i] << 24 | (uint32_t)p[4*i+1] << 16 | (uint32_t)p[4*i+2] << 8 | p[4*i+3];
    for (int i = 16; i < 64; i++) {
        uint32_t s0 = ROR32(w[i-15], 7) ^ ROR32(w[i-15], 18) ^ (w[i-15] >> 3);
        uint32_t s1 = ROR32(w[i-2], 17) ^ ROR32(w[i-2], 19) ^ (w[i-2] >> 10);
        w[i] = w[i-16] + s0 + w[i-7] + s1;
    }
    a = c->h[0]; b = c->h[1]; cc = c->h[2]; d = c->h[3]; e = c->h[4]; f = c->h[5]; g = c->h[6]; h = c->h[7];
    for (int i = 0; i < 64; i++) {
        t1 = h + (ROR32(e, 6) ^ ROR32(e, 11) ^ ROR32(e, 25)) + ((e & f) ^ (~e & g)) + sha256_k[i] + w[i];
        t2 = (ROR32(a, 2) ^ ROR32(a, 13) ^ ROR32(a, 22)) + ((a & b) ^ (a & cc) ^ (b & cc));
        h = g; g = f; f = e; e = d + t1; d = cc; cc = b; b = a; a = t1 + t2;
    }
    c->h[0] += a; c->h[1] += b; c->h[2] += cc; c->h[3] += d; c->h[4] += e; c->h[5] += f; c->h[6] += g; c->h[7] += h;
}

static UNUSED void sha256_init(sha256_ctx *c) {
    static const uint32_t iv[8] = {0x6a09e667,0xbb67ae85,0x3c6ef372,0xa54ff53a,0x510e527f,0x9b05688c,0x1f83d9ab,0x5be0cd19};
    memcpy(c->h, iv, sizeof iv); c->len = 0; c->n = 0;
}

static UNUSED void sha256_update(sha256_ctx *c, const void *data, size_t len) {
    const uint8_t *p = data;
    c->len += len;
    while (len) {
        size_t k = 64 - c->n < len ? 64 - c->n : len;
        memcpy(c->buf + c->n, p, k); c->n += k; p += k; len -= k;
        if (c->n == 64) { sha256_block(c, c->buf); c->n = 0; }
    }
}

static UNUSED void sha256_final(sha256_ctx *c, uint8_t out[32]) {
    uint64_t bits = c->len * 8;
    uint8_t pad = 0x80, zero = 0, lenbuf[8];
    sha256_update(c, &pad, 1);
    while (c->n != 56) sha256_update(c, &zero, 1);
    for (int i = 0; i < 8; i++) lenbuf[i] = (uint8_t)(bits >> (56 - 8 * i));
    sha256_update(c, lenbuf, 8);
    for (int i = 0; i < 8; i++) {
        out[4*i] = c->h[i] >> 24; out[4*i+1] = c->h[i] >> 16; out[4*i+2] = c->h[i] >> 8; out[4*i+3] = c->h[i];
    }
}

/* ---- MD5 (RFC 1321) ---- */
typedef struct { uint32_t h[4]; uint64_t len; uint8_t buf[64]; size_t n; } md5_ctx;

static UNUSED void md5_block(md5_ctx *c, const uint8_t *p) {
    static const uint32_t k[64] = {
        0xd76aa478,0xe8c7b756,0x242070db,0xc1bdceee,0xf57c0faf,0x4787c62a,0xa8304613,0xfd469501,
        0x698098d8,0x8b44f7af,0xffff5bb1,0x895cd7be,0x6b901122,0xfd987193,0xa679438e,0x49b40821,
        0xf61e2562,0xc040b340,0x265e5a51,0xe9b6c7aa,0xd62f105d,0x02441453,0xd8a1e681,0xe7d3fbc8,
        0x21e1cde6,0xc33707d6,0xf4d50d87,0x455a14ed,0xa9e3e905,0xfcefa3f8,0x676f02d9,0x8d2a4c8a,
        0xfffa3942,0x8771f681,0x6d9d6122,0xfde5380c,0xa4beea44,0x4bdecfa9,0xf6bb4b60,0xbebfbc70,
        0x289b7ec6,0xeaa127fa,0xd4ef3085,0x04881d05,0xd9d4d039,0xe6db99e5,0x1fa27cf8,0xc4ac5665,
        0xf4292244,0x432aff97,0xab9423a7,0xfc93a039,0x655b59c3,0x8f0ccc92,0xffeff47d,0x85845dd1,
        0x6fa87e4f,0xfe2ce6e0,0xa3014314,0x4e0811a1,0xf7537e82,0xbd3af235,0x2ad7d2bb,0xeb86d391};
    static const uint8_t r[64] = {7,12,17,22,7,12,17,22,7,12,17,22,7,12,17,22,5,9,14,20,5,9,14,20,5,9,14,20,5,9,14,20,
        4,11,16,23,4,11,16,23,4,11,16,23,4,11,16,23,6,10,15,21,6,10,15,21,6,10,15,21,6,10,15,21};
    uint32_t w[16], a = c->h[0], b = c->h[1], cc = c->h[2], d = c->h[3];
    for (int i = 0; i < 16; i++)
        w[i] = p[4*i] | (uint32_t)p[4*i+1] << 8 | (uint32_t)p[4*i+2] << 16 | (uint32_t)p[4*i+3] << 24;
    for (int i = 0; i < 64; i++) {
        uint32_t f; int g;
        if (i < 16) { f = (b & cc) | (~b & d); g = i; }
        else if (i < 32) { f = (d & b) | (~d & cc); g = (5*i + 1) % 16; }
        else if (i < 48) { f = b ^ cc ^ d; g = (3*i + 5) % 16; }
        else { f = cc ^ (b | ~d); g = (7*i) % 16; }
        uint32_t t = d; d = cc; cc = b;
        uint32_t x = a + f + k[i] + w[g];
        b = b + ((x << r[i]) | (x >> (32 - r[i])));
        a = t;
    }
    c->h[0] += a; c->h[1] += b; c->h[2] += cc; c->h[3] += d;
}

static UNUSED void md5_init(md5_ctx *c) {
    c->h[0] = 0x67452301; c->h[1] = 0xefcdab89; c->h[2] = 0x98badcfe; c->h[3] = 0x10325476; c->len = 0; c->n = 0;
}

static UNUSED void md5_update(md5_ctx *c, const void *data, size_t len) {
    const uint8_t *p = data;
    c->len += len;
    while (len) {
        size_t k = 64 - c->n < len ? 64 - c->n : len;
        memcpy(c->buf + c->n, p, k); c->n += k; p += k; len -= k;
        if (c->n == 64) { md5_block(c, c->buf); c->n = 0; }
    }
}

static UNUSED void md5_final(md5_ctx *c, uint8_t out[16]) {
    uint64_t bits = c->len * 8;
    uint8_t pad = 0x80, zero = 0, lenbuf[8];
    md5_update(c, &pad, 1);
    while (c->n != 56) md5_update(c, &zero, 1);
    for (int i = 0; i < 8; i++) lenbuf[i] = (uint8_t)(bits >> (8 * i));
    md5_update(c, lenbuf, 8);
    for (int i = 0; i < 4; i++) {
        out[4*i] = c->h[i]; out[4*i+1] = c->h[i] >> 8; out[4*i+2] = c->h[i] >> 16; out[4*i+3] = c->h[i] >> 24;
    }
}

/* ---- Base64 (RFC 4648, with padding) ---- */
static const char b64_chars[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

static UNUSED size_t base64_encode(const uint8_t *in, size_t len, char *out) {
    size_t o = 0;
    for (size_t i = 0; i < len; i += 3) {
        uint32_t v = in[i] << 16 | (i + 1 < len ? in[i+1] << 8 : 0) | (i + 2 < len ? in[i+2] : 0);
        out[o++] = b64_chars[v >> 18 & 63];
        out[o++] = b64_chars[v >> 12 & 63];
        out[o++] = i + 1 < len ? b64_chars[v >> 6 & 63] : '=';
        out[o++] = i + 2 < len ? b64_chars[v & 63] : '=';
    }
    out[o] = 0;
    return o;
}

/* Decodes, skipping characters outside the alphabet; returns the byte count. */
static UNUSED size_t base64_decode(const char *in, size_t len, uint8_t *out) {
    uint32_t v = 0; int bits = 0; size_t o = 0;
    for (size_t i = 0; i < len && in[i] != '='; i++) {
        const char *p = memchr(b64_chars, in[i], 64);
        if (!p || !in[i]) continue;
        v = v << 6 | (uint32_t)(p - b64_chars); bits += 6;
        if (bits >= 8) { bits -= 8; out[o++] = (uint8_t)(v >> bits); }
    }
    return o;
}

/* ---- RSA PKCS#1 v1.5 SHA-256 signature verification, with a minimal DER reader ---- */
#define LIMBS 132 /* up to 4096-bit moduli, plus room for carries */
typedef struct { uint32_t v[LIMBS]; } bn;

static UNUSED void bn_from_bytes(bn *a, const uint8_t *b, size_t len) {
    memset(a, 0, sizeof *a);
    for (size_t i = 0; i < len && i < 4 * (LIMBS - 2); i++)
        a->v[i / 4] |= (uint32_t)b[len - 1 - i] << (8 * (i % 4));
}

static UNUSED int bn_cmp(const bn *a, const bn *b) {
    for (int i = LIMBS - 1; i >= 0; i--)
        if (a->v[i] != b->v[i]) return a->v[i] > b->v[i] ? 1 : -1;
    return 0;
}

static UNUSED void bn_sub(bn *a, const bn *b) {
    int64_t borrow = 0;
    for (int i = 0; i < LIMBS; i++) {
        int64_t d = (int64_t)a->v[i] - b->v[i] - borrow;
        borrow = d < 0; a->v[i] = (uint32_t)d;
    }
}

/* r = a * b mod n, by schoolbook product and bitwise reduction. */
static UNUSED void bn_mulmod(bn *r, const bn *a, const bn *b, const bn *n) {
    static __thread uint32_t prod[2 * LIMBS];
    memset(prod, 0, sizeof prod);
    for (int i = 0; i < LIMBS; i++) {
        uint64_t carry = 0;
        if (!a->v[i]) continue;
        for (int j = 0; j < LIMBS; j++) {
            uint64_t t = (uint64_t)a->v[i] * b->v[j] + prod[i + j] + carry;
            prod[i + j] = (uint32_t)t; carry = t >> 32;
        }
        prod[i + LIMBS] += (uint32_t)carry;
    }
    bn rem; memset(&rem, 0, sizeof rem);
    for (int bit = 2 * LIMBS * 32 - 1; bit >= 0; bit--) {
        for (int i = LIMBS - 1; i > 0; i--) rem.v[i] = rem.v[i] << 1 | rem.v[i - 1] >> 31;
        rem.v[0] = rem.v[0] << 1 | (prod[bit / 32] >> (bit % 32) & 1);
        if (bn_cmp(&rem, n) >= 0) bn_sub(&rem, n);
    }
    *r = rem;
}

/* DER: reads one TLV at *p; returns its tag and sets content/len, or -1. */
static UNUSED int der_next(const uint8_t **p, const uint8_t *end, const uint8_t **content, size_t *len) {
    if (end - *p < 2) return -1;
    int tag = *(*p)++;
    size_t l = *(*p)++;
    if (l & 0x80) {
        int k = l & 0x7f; l = 0;
        if (k > 4 || end - *p < k) return -1;
        while (k--) l = l << 8 | *(*p)++;
    }
    if ((size_t)(end - *p) < l) return -1;
    *content = *p; *len = l; *p += l;
    return tag;
}

/* Finds the modulus and exponent in an SPKI or RSAPublicKey. */
static UNUSED int parse_rsa_key(const uint8_t *k, size_t klen, const uint8_t **n, size_t *nlen, const uint8_t **e, size_t *elen) {
    const uint8_t *p = k, *seq, *c; size_t seqlen, l;
    if (der_next(&p, k + klen, &seq, &seqlen) != 0x30) return -1;
    p = seq;
    const uint8_t *end = seq + seqlen;
    int tag = der_next(&p, end, &c, &l);
    if (tag == 0x30) { /* SubjectPublicKeyInfo: algorithm, then BIT STRING with RSAPublicKey */
        if (der_next(&p, end, &c, &l) != 0x03 || l < 1) return -1;
        return parse_rsa_key(c + 1, l - 1, n, nlen, e, elen);
    }
    if (tag != 0x02) return -1;
    *n = c; *nlen = l;
    if (der_next(&p, end, e, elen) != 0x02) return -1;
    while (*nlen > 1 && **n == 0) { (*n)++; (*nlen)--; }
    return *nlen <= 4 * (LIMBS - 3) ? 0 : -1;
}

static UNUSED int rsa_verify(const uint8_t *key, size_t keylen, const uint8_t digest[32], const uint8_t *sig, size_t siglen) {
    static const uint8_t prefix[] = {0x30,0x31,0x30,0x0d,0x06,0x09,0x60,0x86,0x48,0x01,0x65,0x03,0x04,0x02,0x01,0x05,0x00,0x04,0x20};
    const uint8_t *nb, *eb; size_t nlen, elen;
    if (parse_rsa_key(key, keylen, &nb, &nlen, &eb, &elen) != 0 || siglen != nlen || elen > 8) return 0;
    bn n, s, r, base;
    bn_from_bytes(&n, nb, nlen);
    bn_from_bytes(&s, sig, siglen);
    if (bn_cmp(&s, &n) >= 0) return 0;
    uint64_t e = 0;
    for (size_t i = 0; i < elen; i++) e = e << 8 | eb[i];
    memset(&r, 0, sizeof r); r.v[0] = 1;
    base = s;
    for (; e; e >>= 1) { if (e & 1) bn_mulmod(&r, &r, &base, &n); if (e > 1) bn_mulmod(&base, &base, &base, &n); }
    uint8_t em[4 * LIMBS];
    for (size_t i = 0; i < nlen; i++) em[nlen - 1 - i] = (uint8_t)(r.v[i / 4] >> (8 * (i % 4)));
    size_t tlen = sizeof prefix + 32;
    if (nlen < tlen + 11 || em[0] != 0 || em[1] != 1) return 0;
    for (size_t i = 2; i < nlen - tlen - 1; i++) if (em[i] != 0xff) return 0;
    return em[nlen - tlen - 1] == 0 && !memcmp(em + nlen - tlen, prefix, sizeof prefix) && !memcmp(em + nlen - 32, digest, 32);
}

#endif
