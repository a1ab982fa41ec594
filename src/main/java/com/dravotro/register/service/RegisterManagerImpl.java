/*
 * Works out the license state from register.properties, found under the web app root. The file
 * holds a Blowfish-encrypted creation date ("creatDate") and an RSA-encrypted license.
 * getPropertise is the shared step: it writes yesterday's date as the creation date when that
 * value is missing or malformed, then returns the decrypted date with the license still encrypted.
 * Each public method caches its result in a session attribute, so the file and the ciphers are
 * read once per session for each value. A decrypted license counts only when it is 24 characters
 * long and its middle part matches a local MAC address.
 */
package com.dravotro.register.service;

import com.dravotro.tools.Constants;
import com.dravotro.tools.Date.DateTools;
import com.dravotro.tools.crypto.blockcipher.BlockCipherTool;
import com.dravotro.tools.crypto.rsa.RegUtilCustomer;
import com.dravotro.tools.hardware.HardWareUtils;
import com.dravotro.tools.string.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.servlet.http.HttpSession;

import org.bouncycastle.crypto.engines.BlowfishEngine;

public class RegisterManagerImpl implements RegisterManager {

	public int getMaxUserCounts(HttpSession session) {
		Integer maxUser = null;
		if (session != null) {
			maxUser = (Integer) session.getAttribute(Constants.Session_Register_MaxUser);
		}
		if (maxUser == null) {
			maxUser = 16;
			String[] datas = getPropertise();
			if (datas[1] == null) {
				session.setAttribute(Constants.Session_Register_MaxUser, maxUser);
				return maxUser;
			}
			String registerNo = RegUtilCustomer.rsaDecryptWithPublicKey(datas[1]);
			if (isRegistrateSuccess(registerNo)) {
				// The user count is the last four characters of the decrypted license, e.g. a
				// suffix "0050" gives 50. Without a valid license the limit stays 16.
				maxUser = Integer.valueOf(registerNo.substring(registerNo.length() - 4, registerNo.length())).intValue();
				session.setAttribute(Constants.Session_Register_MaxUser, maxUser);
				return maxUser;
			} else {
				session.setAttribute(Constants.Session_Register_MaxUser, maxUser);
				return maxUser;
			}
		}
		return maxUser;
	}

	public boolean isOverTime(HttpSession session) {
		Boolean overTime = null;
		if (session != null) {
			overTime = (Boolean) session.getAttribute(Constants.Session_Register_OverTime);
		}
		if (overTime == null) {
			overTime = false;
			String[] datas = getPropertise();
			String date = datas[0];
			try {
				// A license ciphertext that is absent or not exactly 26 characters skips RSA and
				// uses the 61-day trial window instead.
				if (datas[1] == null || datas[1].length() != 26) {
					overTime = isDefaultDate(date);
					session.setAttribute(Constants.Session_Register_OverTime, overTime);
					return overTime;
				}
				String registerNo = RegUtilCustomer.rsaDecryptWithPublicKey(datas[1]);
				if (isRegistrateSuccess(registerNo)) {
					String licenseDate = registerNo.substring(0, 8);
					DateFormat df = new SimpleDateFormat("yyyyMMdd");
					Date cDate = df.parse(licenseDate);
					Calendar cal = Calendar.getInstance();
					cal.setTime(cDate);
					// For a valid license, the result is true when the license date, taken at
					// midnight, is later than now.
					overTime = cal.after(Calendar.getInstance());
					session.setAttribute(Constants.Session_Register_OverTime, overTime);
					return overTime;
				} else {
					overTime = isDefaultDate(date);
					session.setAttribute(Constants.Session_Register_OverTime, overTime);
					return overTime;
				}
			} catch (Exception e) {
				// If a parse or decrypt step throws, false is cached and returned.
				e.printStackTrace();
			}
			session.setAttribute(Constants.Session_Register_OverTime, overTime);
			return overTime;
		} else {
			return overTime;
		}
	}

	public String printRegisterString(HttpSession session) {
		String printString = null;
		if (session != null) {
			printString = (String) session.getAttribute(Constants.Session_Register_String);
		}
		if (printString == null) {
			String[] datas = getPropertise();
			String date = datas[0];
			printString = "";
			if (datas[1] == null) {
				try {
					// Trial mode: zero or fewer days left stores the trial-expired message;
					// otherwise it stores the trial message with the day count.
					int day = getProbationDate(date);
					if (day <= 0) {
						printString = "试用版已过期，请购买正式版！";
						session.setAttribute(Constants.Session_Register_String, printString);
						return printString;
					} else {
						printString = new StringBuilder("您现在使用的是试用版，试用日期还剩").append(day).append("天!").toString();
						session.setAttribute(Constants.Session_Register_String, printString);
						return printString;
					}
				} catch (Exception e) {
					// On an exception this branch falls through, so the empty string is cached.
					e.printStackTrace();
				}
			} else {
				String registerNo = RegUtilCustomer.rsaDecryptWithPublicKey(datas[1]);
				if (isRegistrateSuccess(registerNo)) {
					// Relies on isOverTime and its own session cache. A false result stores the
					// registration-expired message, and an invalid license stores the wrong-code
					// message. A valid license with isOverTime true leaves the empty string.
					if (!isOverTime(session)) {
						printString = "注册码已过期，请重新注册！";
						session.setAttribute(Constants.Session_Register_String, printString);
						return printString;
					}
				} else {
					printString = "注册码错误，请重新注册！";
					session.setAttribute(Constants.Session_Register_String, printString);
					return printString;
				}
			}
			session.setAttribute(Constants.Session_Register_String, printString);
			return printString;
		}
		return printString;
	}

	/**
	 * The trial ends 61 days after the creation date. Both dates are formatted as yyyyMMdd and
	 * passed to DateTools.getCompareDate, and the result is cast to int. printRegisterString
	 * treats values of zero or below as expired.
	 */
	private int getProbationDate(String date) throws Exception {
		String format = "yyyyMMdd";
		DateFormat df = new SimpleDateFormat(format);
		Date cDate = df.parse(date);
		Calendar endCal = Calendar.getInstance();
		endCal.setTime(cDate);
		endCal.add(Calendar.DATE, 61);
		String endDate = df.format(endCal.getTime());
		Calendar cal = Calendar.getInstance();
		String nowDate = df.format(cal.getTime());
		int result = (int) (DateTools.getCompareDate(nowDate, endDate, format));

		return result;
	}

	/**
	 * Returns true while today is still inside the 61-day trial window that starts at the creation
	 * date.
	 */
	private boolean isDefaultDate(String date) throws Exception {
		DateFormat df = new SimpleDateFormat("yyyyMMdd");
		Date cDate = df.parse(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(cDate);
		cal.add(Calendar.DATE, 61);
		return cal.after(Calendar.getInstance());
	}

	// The registration code is an 8-character date, the MAC address and a 4-digit user count.
	private boolean isRegistrateSuccess(String registerNo) {
		if (24 == registerNo.length()) {
			// With the length fixed at 24, this takes characters 8 to 19, a 12-character MAC. It
			// must equal one adapter address exactly.
			String mac = registerNo.substring(8, registerNo.length() - 4);
			List<String> macList = HardWareUtils.getAllMACAddress();
			for (String macAddress : macList) {
				if (mac.equals(macAddress)) {
					return true;
				}
			}
		}
		return false;
	}

	private String[] getPropertise() {
		Properties props = new Properties();
		String[] datas = new String[2];
		String fileName = getFileName();
		File f = new File(fileName);
		FileInputStream in = null;
		try {
			in = new FileInputStream(f);
			props.load(in);
			in.close();
			datas[0] = props.getProperty("creatDate");
			datas[1] = props.getProperty("license");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A creation date that is missing or is any length other than 32 characters is regenerated
		// and written back.
		if (datas[0] == null || datas[0].length() != 32) {
			datas[0] = createDateToPropertise();
		}
		// Only the creation date is decrypted here; callers decrypt the license themselves with
		// the RSA public key.
		datas[0] = encryptOrDecrypt(datas[0], false);
		return datas;
	}

	private String createDateToPropertise() {
		Properties props = new Properties();
		String date = "";
		String fileName = getFileName();
		File f = new File(fileName);
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(f);
			// The existing properties are loaded first so that storing the new creation date keeps
			// the license entry in the file.
			props.load(in);
			in.close();
			DateFormat df = new SimpleDateFormat("yyyyMMdd");
			Calendar cal = Calendar.getInstance();
			// The stored creation date is yesterday, so the trial count starts one day early.
			cal.add(Calendar.DAY_OF_MONTH, -1);
			date = df.format(cal.getTime());
			date = encryptOrDecrypt(date, true);
			props.setProperty("creatDate", date);
			out = new FileOutputStream(f);
			props.store(out, "");
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * A tag of true encrypts and false decrypts. Both directions use the same engine, key length
	 * and key, so stored values round-trip.
	 */
	private String encryptOrDecrypt(String str, boolean tag) {
		BlockCipherTool cipherTool = new BlockCipherTool();
		cipherTool.setEngine(new BlowfishEngine());
		cipherTool.setKeyLength(1024);
		String keyStr = "123456789012345678901234567890FF";
		if (tag) {
			cipherTool.init(true, keyStr);
			return cipherTool.Encrypt(str);
		} else {
			cipherTool.init(false, keyStr);
			return cipherTool.Decrypt(str);
		}
	}

	private String getFileName() {
		String fileName = "/classes/resources/register.properties";
		String wabRoot = StringTools.getWebAppRoot();
		// String.valueOf writes a null web root as the text "null" rather than failing.
		return new StringBuilder(String.valueOf(wabRoot)).append(fileName).toString();
	}
}
