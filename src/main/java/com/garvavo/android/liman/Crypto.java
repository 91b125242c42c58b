/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, exchanging the ciphertext
 * as Base64 text. Each call derives the key again from the stored password through a PBEKeySpec
 * with the constant salt, iteration count and key length, then re-initializes the single shared
 * Cipher.
 */
package com.garvavo.android.liman;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encryption facility.
 */
class Crypto {

  private static final String SECRET_KEY_ALGORITHM = "PBCQohuQJA076Ddo992UnhNDE-GGL-SY";
  private static final String CIPHER_ALGORITHM = "AES/CBC/PKCS5Padding";
  private static final String KEY_ALGORITHM = "AES";
  private static final String SALT = "03xy9z52twq7r3s1dv58";
  private static final int PBE_ITERATION_COUNT = 100;
  private static final int PBE_KEY_LENGTH = 128;
  /**
   * Null when the platform lacks this transformation. Every call re-initializes this one object,
   * so a Crypto instance should not be used by two threads at once.
   */
  private Cipher mCipher;
  private String mPassword;

  public Crypto() {
    try {
      mCipher = Cipher.getInstance(CIPHER_ALGORITHM);
    } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
      mCipher = null;
    }
  }

  public Crypto(String password) {
    try {
      mCipher = Cipher.getInstance(CIPHER_ALGORITHM);
    } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
      mCipher = null;
    }
    mPassword = password;
  }

  public String encrypt(String text)
      throws BadPaddingException, IllegalBlockSizeException, InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, NoSuchAlgorithmException {

    // encrypt and decrypt build the IV the same way, so decrypt reverses encrypt only when both
    // use the same password.
    mCipher.init(Cipher.ENCRYPT_MODE, getSecretKey(mPassword), new IvParameterSpec(new byte[mCipher.getBlockSize()]));
    byte[] results = mCipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
    // Base64.DEFAULT output includes line breaks, which the decode in decrypt accepts.
    return Base64.encodeToString(results, Base64.DEFAULT);
  }

  public String decrypt(String text)
      throws InvalidKeySpecException, NoSuchAlgorithmException, InvalidAlgorithmParameterException, InvalidKeyException,
      BadPaddingException, IllegalBlockSizeException {

    mCipher.init(Cipher.DECRYPT_MODE, getSecretKey(mPassword), new IvParameterSpec(new byte[mCipher.getBlockSize()]));
    // A wrong password or altered text usually fails here with BadPaddingException.
    byte[] results = mCipher.doFinal(Base64.decode(text, Base64.DEFAULT));
    return new String(results, StandardCharsets.UTF_8);
  }

  public SecretKey getSecretKey(String password) throws InvalidKeySpecException, NoSuchAlgorithmException {

    PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), SALT.getBytes(StandardCharsets.UTF_8), PBE_ITERATION_COUNT, PBE_KEY_LENGTH);
    SecretKey key = SecretKeyFactory.getInstance(SECRET_KEY_ALGORITHM).generateSecret(keySpec);
    // The derived bytes are rewrapped as an AES key; a PBE_KEY_LENGTH of 128 bits gives a 16-byte
    // AES-128 key.
    return new SecretKeySpec(key.getEncoded(), KEY_ALGORITHM);
  }
}
