/*
 * Draws random integers from one shared Random.
 */
package com.dravotro.tools;

import java.util.Random;

public class MathTools {
	private static final Random RANDOM = new Random();

	/** min 与 max 之间（含两端）的随机整数。 */
	public static int random(int min, int max) {
		// random(1, 6) calls nextInt(6), which gives 0 to 5, then adds 1.
		return min + RANDOM.nextInt(max - min + 1);
	}
}
