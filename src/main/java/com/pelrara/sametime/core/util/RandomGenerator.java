package com.pelrara.sametime.core.util;

import java.security.SecureRandom;
import java.util.Random;

/**
 * The toolkit's one source of random numbers.
 */
public class RandomGenerator {
	private static Random random;

	public static synchronized Random getRandomGenerator() {
		if (random == null) {
			random = new SecureRandom();
		}
		return random;
	}
}
