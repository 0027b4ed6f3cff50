package com.pelrara.sametime.core.util.enc;

import java.math.BigInteger;
import java.util.Random;

/**
 * Diffie-Hellman key agreement in the group of a modulus and a base; keys and agreed values are
 * big-endian byte arrays.
 */
public class DiffieHellman {
	/**
	 * The 1024-bit MODP group of RFC 2409 (the second Oakley group), with base 2.
	 */
	public static final BigInteger Default_Modulus = new BigInteger(
			"FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22"
			+ "514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6"
			+ "F44C42E9A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE65381"
			+ "FFFFFFFFFFFFFFFF", 16);
	public static final BigInteger Default_Base = BigInteger.valueOf(2);

	private BigInteger modulus;
	private BigInteger base;

	public DiffieHellman(BigInteger modulus, BigInteger base) {
		this.modulus = modulus;
		this.base = base;
	}

	public byte[] generatePrivateKey(Random random) {
		return new BigInteger(modulus.bitLength() - 1, random).toByteArray();
	}

	public byte[] generatePublicKey(byte[] privateKey) {
		return base.modPow(new BigInteger(1, privateKey), modulus).toByteArray();
	}

	/**
	 * The value both sides agree on: the other side's public key to the power of this private key.
	 */
	public byte[] generateAgreedValue(byte[] privateKey, byte[] publicKey) {
		return new BigInteger(1, publicKey).modPow(new BigInteger(1, privateKey), modulus).toByteArray();
	}
}
