/*
 * Wraps a Bouncy Castle block cipher with PKCS7 padding and hex text. All calls share one cipher
 * that init rebuilds, so init must follow setEngine and setKeyLength and come before any Encrypt
 * or Decrypt. Each instance works in one direction until init is called again.
 */
package com.dravotro.tools.crypto.blockcipher;

import java.io.UnsupportedEncodingException;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

/**
 * 分组密码工具：用给定的分组密码引擎（如 BlowfishEngine）加密、解密文字，密文为十六进制文字。
 * 分组补齐用 PKCS7，所以 8 个字符（一个 Blowfish 分组）加密后为 16 字节，即 32 个十六进制字符。
 * 用法：setEngine、setKeyLength，再 init(是否加密, 十六进制密钥)，然后 Encrypt 或 Decrypt。
 */
public class BlockCipherTool {
	private BlockCipher engine;
	private int keyLength;// 密钥最多使用的位数
	private PaddedBufferedBlockCipher cipher;

	public void setEngine(BlockCipher engine) {
		this.engine = engine;
	}

	public void setKeyLength(int keyLength) {
		this.keyLength = keyLength;
	}

	/**
	 * @param forEncrypt true 为加密，false 为解密
	 * @param keyHex 十六进制的密钥，超过 keyLength 位的部分不用
	 */
	public void init(boolean forEncrypt, String keyHex) {
		byte[] key = Hex.decode(keyHex);
		// keyLength is counted in bits: with 128 and a 32-byte key, only the first 16 bytes are
		// used. A keyLength of 0 keeps the whole key.
		if (keyLength > 0 && key.length > keyLength / 8) {
			byte[] shortKey = new byte[keyLength / 8];
			System.arraycopy(key, 0, shortKey, 0, shortKey.length);
			key = shortKey;
		}
		cipher = new PaddedBufferedBlockCipher(engine);
		cipher.init(forEncrypt, new KeyParameter(key));
	}

	/** 加密 UTF-8 文字，返回十六进制密文。 */
	public String Encrypt(String text) {
		try {
			return new String(Hex.encode(process(text.getBytes("UTF-8"))), "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 解密十六进制密文，返回原文。 */
	public String Decrypt(String hexText) {
		try {
			return new String(process(Hex.decode(hexText)), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private byte[] process(byte[] input) {
		// getOutputSize leaves room for padding. On decryption doFinal strips the padding, so the
		// real length is smaller and the copy below trims the buffer.
		byte[] output = new byte[cipher.getOutputSize(input.length)];
		int length = cipher.processBytes(input, 0, input.length, output, 0);
		try {
			// doFinal also resets the cipher, so the same instance can process the next text. A
			// wrong key or bad padding ends here as IllegalArgumentException.
			length += cipher.doFinal(output, length);
		} catch (InvalidCipherTextException e) {
			throw new IllegalArgumentException("密文不正确", e);
		}
		byte[] result = new byte[length];
		System.arraycopy(output, 0, result, 0, length);
		return result;
	}
}
