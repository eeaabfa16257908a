package com.bradalin.edriver.utils;

import static org.junit.Assert.*;

import com.bradalin.edriver.entry.DriverEntry;
import com.bradalin.edriver.ui.driver.DriverMapActivity;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The distance the map and the driver screens show: great-circle km between two lat/lng points. */
@RunWith(RobolectricTestRunner.class)
public class UtilsDistanceTest {
	/**
	 * About 111.195 km.
	 */
	private static final double DEGREE = Math.PI * 6371.009 / 180; // km per degree of a great circle

	@Test
	public void greatCircleKilometres() {
		assertEquals(0, Utils.doubleVal(39.91, 116.40, 39.91, 116.40), 1e-9);
		assertEquals(DEGREE, Utils.doubleVal(0, 0, 1, 0), 1e-6);
		// The order of the points makes no difference.
		assertEquals(DEGREE, Utils.doubleVal(1, 0, 0, 0), 1e-6);
		// A degree of longitude shrinks with latitude; across the 180th meridian it is still one degree.
		assertEquals(55.597, Utils.doubleVal(60, 10, 60, 11), 1e-3);
		assertEquals(DEGREE, Utils.doubleVal(0, 179.5, 0, -179.5), 1e-6);
		// Half a great circle is the largest possible distance.
		assertEquals(180 * DEGREE, Utils.doubleVal(0, 0, 0, 180), 1e-6);
		assertEquals(180 * DEGREE, Utils.doubleVal(90, 0, -90, 0), 1e-6);
		assertEquals(1067.3, Utils.doubleVal(39.9042, 116.4074, 31.2304, 121.4737), 0.1); // Beijing - Shanghai
		// 0.0045° × 111.195 ≈ 0.5004 km.
		assertEquals(0.50, Utils.doubleVal(39.91, 116.40, 39.9145, 116.40), 0.005);
	}

	/** A driver's distance from us, by number, on a phone whose locale writes a decimal comma. */
	@Test
	public void driverDistanceUnderACommaLocale() {
		Locale given = Locale.getDefault();
		// The default locale is global to the JVM, so it is restored in finally to keep later
		// tests unaffected.
		Locale.setDefault(Locale.GERMANY);
		try {
			DriverEntry driver = new DriverEntry();
			driver.setDriverNo("BJ007");
			driver.setDriverX(39.9145);
			driver.setDriverY(116.40);
			DriverMapActivity.X = 39.91;
			DriverMapActivity.Y = 116.40;
			// 0.5 km shows as 500 metres, and the comma locale does not break it.
			assertEquals("距离: 500米", Utils.getDriverAddres(Arrays.asList(driver), "BJ007").get("distance"));
		} finally {
			Locale.setDefault(given);
		}
	}
}
