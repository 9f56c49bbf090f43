/*
 * Converts a GERAN RSSI report value to dBm by exact lookup in a fixed table that is built once,
 * when the class is initialised. Keys are the whole numbers 0.0 to 100.0. The mapped values rise
 * from -113.0 to -10.0 but not in even steps, so no single offset can replace the table and it has
 * to be edited entry by entry.
 */
package com.ericsson.ltng.lte.support.rrc;

import java.util.HashMap;
import java.util.Map;

/**
 * translation table for GERAN RSSI values to dBm
 */
public final class GeranRssiToDbm {

	
	/**
	 * This is an anonymous HashMap subclass filled by an instance initialiser, and the
	 * serialVersionUID is declared because HashMap is Serializable. The field is static,
	 * package-visible and mutable, so any put on it changes every later lookup.
	 */
	static Map<Double, Double> conversionTable = new HashMap<Double, Double>() {
		private static final long serialVersionUID = 1L;

		{
			put(0.0, -113.0);
			put(1.0, -112.0);
			put(2.0, -111.0);
			put(3.0, -110.0);
			put(4.0, -109.0);
			put(5.0, -108.0);
			put(6.0, -107.0);
			put(7.0, -106.0);
			put(8.0, -105.0);
			put(9.0, -104.0);
			put(10.0, -103.0);
			put(11.0, -102.0);
			put(12.0, -101.0);
			// From 12 to 13 the dBm value jumps by two, from -101 to -99. Similar jumps, and
			// repeated values such as 55 and 56 both giving -50, occur further down, so
			// neighbouring keys are not a fixed step apart.
			put(13.0, -99.0);
			put(14.0, -98.0);
			put(15.0, -97.0);
			put(16.0, -96.0);
			put(17.0, -95.0);
			put(18.0, -94.0);
			put(19.0, -93.0);
			put(20.0, -92.0);
			put(21.0, -91.0);
			put(22.0, -90.0);
			put(23.0, -89.0);
			put(24.0, -88.0);
			put(25.0, -87.0);
			put(26.0, -86.0);
			put(27.0, -85.0);
			put(28.0, -84.0);
			put(29.0, -83.0);
			put(30.0, -82.0);
			put(31.0, -81.0);
			put(32.0, -80.0);
			put(33.0, -79.0);
			put(34.0, -78.0);
			put(35.0, -77.0);
			put(36.0, -75.0);
			put(37.0, -74.0);
			put(38.0, -73.0);
			put(39.0, -72.0);
			put(40.0, -70.0);
			put(41.0, -69.0);
			put(42.0, -68.0);
			put(43.0, -67.0);
			put(44.0, -65.0);
			put(45.0, -64.0);
			put(46.0, -63.0);
			put(47.0, -62.0);
			put(48.0, -60.0);
			put(49.0, -59.0);
			put(50.0, -58.0);
			put(51.0, -56.0);
			put(52.0, -55.0);
			put(53.0, -53.0);
			put(54.0, -52.0);
			put(55.0, -50.0);
			put(56.0, -50.0);
			put(57.0, -49.0);
			put(58.0, -48.0);
			put(59.0, -48.0);
			put(60.0, -47.0);
			put(61.0, -46.0);
			put(62.0, -45.0);
			put(63.0, -44.0);
			put(64.0, -44.0);
			put(65.0, -43.0);
			put(66.0, -42.0);
			put(67.0, -42.0);
			put(68.0, -41.0);
			put(69.0, -40.0);
			put(70.0, -39.0);
			put(71.0, -38.0);
			put(72.0, -37.0);
			put(73.0, -35.0);
			put(74.0, -34.0);
			put(75.0, -33.0);
			put(76.0, -32.0);
			put(77.0, -30.0);
			put(78.0, -29.0);
			put(79.0, -28.0);
			put(80.0, -27.0);
			put(81.0, -25.0);
			put(82.0, -24.0);
			put(83.0, -23.0);
			put(84.0, -22.0);
			put(85.0, -20.0);
			put(86.0, -19.0);
			put(87.0, -18.0);
			put(88.0, -17.0);
			put(89.0, -16.0);
			put(90.0, -15.0);
			put(91.0, -14.0);
			put(92.0, -13.0);
			put(93.0, -12.0);
			// Every key from 94.0 to 100.0 maps to -10.0, so the table saturates at the top.
			put(94.0, -10.0);
			put(95.0, -10.0);
			put(96.0, -10.0);
			put(97.0, -10.0);
			put(98.0, -10.0);
			put(99.0, -10.0);
			put(100.0, -10.0);
		}
	};

	/**
	 * switch RSSI to dBm
	 * 
	 * @param rssi the GERAN RSSI value
	 * @return the dBm value, or null if the RSSI is not in the table
	 */
	public static Double getDbm(Double rssi) {
		// Lookup uses Double equality, so only exact whole values match: 40.0 gives -70.0, while
		// 40.5, 101.0 or a null argument give null.
		return conversionTable.get(rssi);
	}

}
