/*
 * Produces the 32 hex digits of a random UUID, with dashes removed, in upper case.
 */
package com.dravotro.tools.guid;

import java.util.UUID;

public class GUIDGenerator {

	/** 32 位十六进制的全局唯一标识。 */
	public static String genGUID() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}
}
