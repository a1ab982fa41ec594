/*
 * Decrypts a hex-encoded registration code with an RSA public key taken from a system property.
 * Every failure path returns an empty string.
 */
package com.dravotro.tools.crypto.rsa;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

/**
 * 客户端注册码工具：用 RSA 公钥解密注册码。
 * 公钥取自设置 register.publicKey（系统属性，Base64 编码的 X.509 公钥）；程序不带公钥，
 * 没有设置时任何注册码都解不开，一直是试用版。
 */
public class RegUtilCustomer {
	private static Logger logger = Logger.getLogger(RegUtilCustomer.class);

	/** 公钥的设置名。 */
	public static final String PUBLIC_KEY_SETTING = "register.publicKey";

	/**
	 * 用公钥解密十六进制的注册码。有效的注册码解出 24 个字符：8 位日期 yyyyMMdd、12 位 MAC 地址、4 位用户数。
	 * 没有公钥或注册码解不开时返回空字符串，从不返回 null。
	 */
	public static String rsaDecryptWithPublicKey(String license) {
		// The property is read on each call, so a key set while the program runs is used from the
		// next decryption on.
		String publicKey = System.getProperty(PUBLIC_KEY_SETTING);
		if (license == null || publicKey == null || publicKey.trim().length() == 0) {
			return "";
		}
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey.trim())));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			// The license is trimmed and hex-decoded into cipher bytes, and the plaintext bytes
			// are read as UTF-8. With PKCS1 padding, a code that was not encrypted with the
			// matching private key fails here and ends in the catch below.
			return new String(cipher.doFinal(Hex.decode(license.trim())), "UTF-8");
		} catch (Exception e) {
			// Only the exception text is logged, and the caller sees the same empty string as when
			// no key is set.
			logger.warn("注册码无法解密：" + e);
			return "";
		}
	}
}
