/*
 * Wraps a JDK RC2 cipher that init must set up before doFinal is called; provider errors become
 * IllegalArgumentException or IOException.
 */
package com.pelrara.sametime.core.util.enc;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * RC2 (ECB, PKCS 5 padding) through the JDK's provider.
 */
public class RC2Cipher {
	private Cipher cipher;

	/**
	 * Mode 0 encrypts, any other decrypts.
	 */
	public void init(int mode, byte[] key) {
		try {
			cipher = Cipher.getInstance("RC2/ECB/PKCS5Padding");
			// Any mode other than 0, negative ones included, selects decryption.
			cipher.init(mode == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "RC2"));
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e.toString());
		}
	}

	public byte[] doFinal(byte[] data) throws IOException {
		try {
			// Each call finishes the operation and resets the cipher to its init state, so one
			// init serves many buffers.
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IOException(e.toString());
		}
	}
}
