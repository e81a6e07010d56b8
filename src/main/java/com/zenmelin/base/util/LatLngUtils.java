/*
 * Great-circle math on latitude and longitude given in degrees, on a sphere of equatorial Earth
 * radius.
 */
package com.zenmelin.base.util;

public class LatLngUtils {

	private static final double EARTH_RADIUS = 6378137.0;

	// 返回两点间距离(米),保留四位小数
	public static double getDistance(double lat_a, double lng_a,
			double lat_b, double lng_b) {
		double Lat1 = rad(lat_a);
		double Lat2 = rad(lat_b);
		double a = Lat1 - Lat2;
		double b = rad(lng_a) - rad(lng_b);
		// Haversine central angle from half-angle sines; for example, points 1° of latitude apart
		// give 111319.4908 m.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(Lat1) * Math.cos(Lat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Multiplying, rounding and dividing keeps four decimal places.
		s = Math.round(s * 10000) / 10000.0;
		return s;
	}

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}
	
	// 返回由A点指向B点方位角的正弦值
	public static double gps2d(double lat_a, double lng_a, double lat_b, double lng_b) {
	    double d = 0;  
	    lat_a = lat_a * Math.PI / 180.0;  
	    lng_a = lng_a * Math.PI / 180.0;  
	    lat_b = lat_b * Math.PI / 180.0;  
	    lng_b = lng_b * Math.PI / 180.0; 
	    d =  Math.sin(lat_a) * Math.sin(lat_b) + Math.cos(lat_a) * Math.cos(lat_b) * Math.cos(lng_b - lng_a);  
	    // This is the sine of the central angle; for identical points it is 0, and the division
	    // below yields NaN.
	    d =  Math.sqrt(1 - d * d);  
	    d =  Math.cos(lat_b) * Math.sin(lng_b - lng_a) / d;  
	    return d;  
	}
}
