/*
 * Tests LatLngUtils: getDistance is in metres and gives the same result in either direction, and
 * gps2d gives the sine of the bearing between two points.
 */
package com.zenmelin.base.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LatLngUtilsTest {

	@Test
	public void givesDistanceInMetresAndSineOfBearing() {
		// 赤道上经度相差1度: 6378137 * PI / 180 = 111319.49079...
		assertEquals(111319.4908, LatLngUtils.getDistance(0, 0, 0, 1), 0);
		assertEquals(LatLngUtils.getDistance(10, 20, 30, 40), LatLngUtils.getDistance(30, 40, 10, 20), 0);

		// Due east gives 1, due west -1, due north 0, and a small step north-east gives sqrt(0.5),
		// which is sin 45°.
		assertEquals(1, LatLngUtils.gps2d(0, 0, 0, 1), 1e-9);
		assertEquals(-1, LatLngUtils.gps2d(0, 0, 0, -1), 1e-9);
		assertEquals(0, LatLngUtils.gps2d(0, 0, 1, 0), 1e-9);
		assertEquals(Math.sqrt(0.5), LatLngUtils.gps2d(0, 0, 0.001, 0.001), 1e-5);
	}
}
