/*
 * Lists the distinct MAC addresses of the host's network interfaces as upper-case hex strings. If
 * the interfaces cannot be enumerated, it returns the addresses collected so far, possibly none.
 */
package com.dravotro.tools.hardware;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * 本机硬件信息。
 */
public class HardWareUtils {

	/**
	 * 本机所有网卡的 MAC 地址，每个为 12 个大写十六进制字符（如 0A1B2C3D4E5F），没有 MAC 地址的网卡（如回环）不计。
	 */
	public static List<String> getAllMACAddress() {
		List<String> macList = new ArrayList<String>();
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				byte[] mac = interfaces.nextElement().getHardwareAddress();
				// Only 6-byte hardware addresses are kept; null addresses and other lengths are
				// skipped.
				if (mac == null || mac.length != 6) {
					continue;
				}
				StringBuilder macAddress = new StringBuilder();
				for (byte b : mac) {
					// Masking with 0xff keeps negative bytes at two digits, so byte -1 prints as
					// FF.
					macAddress.append(String.format("%02X", b & 0xff));
				}
				// Interfaces that share one address add it only once, in first-seen order.
				if (!macList.contains(macAddress.toString())) {
					macList.add(macAddress.toString());
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return macList;
	}
}
