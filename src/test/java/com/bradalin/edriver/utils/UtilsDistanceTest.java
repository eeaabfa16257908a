package com.bradalin.edriver.utils;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The distance the map and the driver screens show: great-circle km between two lat/lng points. */
@RunWith(RobolectricTestRunner.class)
public class UtilsDistanceTest {
	private static final double DEGREE = Math.PI * 6371.009 / 180; // km per degree of a great circle

	@Test
	public void greatCircleKilometres() {
		assertEquals(0, Utils.doubleVal(39.91, 116.40, 39.91, 116.40), 1e-9);
		assertEquals(DEGREE, Utils.doubleVal(0, 0, 1, 0), 1e-6);
		assertEquals(DEGREE, Utils.doubleVal(1, 0, 0, 0), 1e-6);
		// A degree of longitude shrinks with latitude; across the 180th meridian it is still one degree.
		assertEquals(55.597, Utils.doubleVal(60, 10, 60, 11), 1e-3);
		assertEquals(DEGREE, Utils.doubleVal(0, 179.5, 0, -179.5), 1e-6);
		assertEquals(180 * DEGREE, Utils.doubleVal(0, 0, 0, 180), 1e-6);
		assertEquals(180 * DEGREE, Utils.doubleVal(90, 0, -90, 0), 1e-6);
		assertEquals(1067.3, Utils.doubleVal(39.9042, 116.4074, 31.2304, 121.4737), 0.1); // Beijing - Shanghai
		assertEquals(0.50, Utils.doubleVal(39.91, 116.40, 39.9145, 116.40), 0.005);
	}
}
