/*
 * Tests the registration manager against register.properties under the web app root. Each test
 * edits the file, and the manager reports trial text, user limit and expiry from it. The file's
 * bytes are read before each test and written back after it, so edits end with the test.
 */
package com.dravotro.register;

import static org.junit.Assert.assertEquals;

import com.dravotro.TestContext;
import com.dravotro.register.service.RegisterManager;
import com.dravotro.register.service.RegisterManagerImpl;
import com.dravotro.tools.string.StringTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** The trial status from classes/resources/register.properties; no licence key is shipped, so a licence is refused. */
public class RegisterManagerTest {
	/**
	 * keepTheFile reads this path before every test, so the file has to exist beforehand.
	 */
	private File file = new File(StringTools.getWebAppRoot() + "/classes/resources/register.properties");
	private byte[] saved;

	@Before
	public void keepTheFile() throws Exception {
		saved = FileUtils.readFileToByteArray(file);
	}

	@After
	public void restoreTheFile() throws Exception {
		FileUtils.writeByteArrayToFile(file, saved);
	}

	private static RegisterManager manager() throws Exception {
		return (RegisterManager) TestContext.getBean("registerManager");
	}

	/**
	 * Loads all properties, changes one key and stores them all back, so other keys survive. store
	 * also writes a comment line and a date line.
	 */
	private void write(String key, String value) throws Exception {
		Properties props = new Properties();
		FileInputStream in = new FileInputStream(file);
		props.load(in);
		in.close();
		props.setProperty(key, value);
		FileOutputStream out = new FileOutputStream(file);
		props.store(out, "");
		out.close();
	}

	/**
	 * An emptied file reads as a fresh install with 60 days left. A creation date 62 days back
	 * reads as an expired trial.
	 */
	@Test
	public void aFreshInstallHasSixtyDaysLeftAndIsOverTwoDaysAfterTheTrial() throws Exception {
		FileUtils.writeStringToFile(file, "");
		assertEquals("您现在使用的是试用版，试用日期还剩60天!", manager().printRegisterString(new MockHttpSession()));

		Calendar created = Calendar.getInstance();
		created.add(Calendar.DATE, -62);
		// the stored date is encrypted as the register code does it
		Method encrypt = RegisterManagerImpl.class.getDeclaredMethod("encryptOrDecrypt", String.class, boolean.class);
		// encryptOrDecrypt is private, so it is reached by reflection with setAccessible. The
		// argument true is passed for the encrypting direction.
		encrypt.setAccessible(true);
		// The date is formatted yyyyMMdd before encryption and stored under the key creatDate.
		write("creatDate", (String) encrypt.invoke(new RegisterManagerImpl(),
				new SimpleDateFormat("yyyyMMdd").format(created.getTime()), true));
		assertEquals("试用版已过期，请购买正式版！", manager().printRegisterString(new MockHttpSession()));
	}

	@Test
	public void aLicenceIsRefusedAndTheTrialLimitsStand() throws Exception {
		// The manager rejects this licence string. The trial values still apply: a limit of 16
		// users, and isOverTime returns true.
		write("license", "3f2a9c0d1e4b5a6c7d8e9f0a1b");
		MockHttpSession session = new MockHttpSession();
		assertEquals("注册码错误，请重新注册！", manager().printRegisterString(session));
		assertEquals(16, manager().getMaxUserCounts(session));
		assertEquals(true, manager().isOverTime(session)); // TRUE = still within the trial
	}
}
