/*
 * Converts coordinate text, degree or microdegree numbers and Android locations into osmdroid
 * GeoPoints, and provides planar and spherical geometry helpers. Every method is static and the
 * class holds no state beyond two constants. Polygon testing works on the integer microdegree
 * values of the points, while calcDestinationPoint works in radians and converts back through
 * point(double, double).
 */
package com.selmeza.ars.math;

import android.location.Location;

import com.teltanor.bgmap.Utility;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;

public class GeoUtil {

	/**
	 * Radius in meters; calcDestinationPoint divides a distance in meters by it to get the angular
	 * distance in radians.
	 */
	public static final double EARTH_RADIUS = 6371000.0;
	/**
	 * Factor between degrees and the integer microdegree (E6) values held by GeoPoint.
	 */
	public static final double SCALE = 1E6;
	
	public static GeoPoint point(String lat, String lon) {
		return new GeoPoint(Utility.parseDouble(lat, 0.0), Utility.parseDouble(lon, 0.0));
	}

	public static GeoPoint pointE6(String latlonE6) {
		// Expects "latE6,lonE6" integers; without a comma, indexOf returns -1 and substring
		// throws.
		int ndx = latlonE6.indexOf(',');
		return new GeoPoint(
				Integer.parseInt(latlonE6.substring(0, ndx)),
				Integer.parseInt(latlonE6.substring(ndx + 1))
				);
	}

	public static GeoPoint point(String latlon) {
		int ndx = latlon.indexOf(',');
		// Unlike point(String, String), this goes through point(double, double), so the result is
		// cut to whole microdegrees.
		return point(
			Utility.parseDouble(latlon.substring(0, ndx), 0.0),
			Utility.parseDouble(latlon.substring(ndx + 1), 0.0)
			);
	}
	
	public static GeoPoint point(double lat, double lon) {
		// The int cast truncates toward zero, e.g. 47.4979999 gives 47497999.9, stored as
		// 47497999.
		return new GeoPoint((int) (lat * SCALE), (int) (lon * SCALE));
	}

	public static GeoPoint pointE6(int latE6, int lonE6) {
		return new GeoPoint(latE6, lonE6);
	}

	public static IGeoPoint point(Location loc) {
		return new GeoPoint(loc.getLatitude(),loc.getLongitude());
	}
	
	/**
	 * Crossing-number test: counts polygon edges crossed by a ray from the point toward larger
	 * longitudes; fewer than three vertices always gives false.
	 */
	public static boolean isPointInsidePolygon(GeoPoint point, GeoPoint... poligon) {
    	int npoints = poligon.length;
        if (npoints > 2) {
        	int	x = point.getLongitudeE6();
        	int	y = point.getLatitudeE6();

            // A point lying on a vertex counts as inside
            for (GeoPoint vertex : poligon) {
                if (x == vertex.getLongitudeE6() && y == vertex.getLatitudeE6()) {
                    return true;
                }
            }

            int hits = 0;

            // Starting from the last vertex makes the first edge the closing edge of the ring.
            int lastx = poligon[npoints - 1].getLongitudeE6();
            int lasty = poligon[npoints - 1].getLatitudeE6();
            int curx, cury;
            
            // Walk the edges of the polygon
            for (int i = 0; i < npoints; lastx = curx, lasty = cury, i++) {
                curx = poligon[i].getLongitudeE6();
                cury = poligon[i].getLatitudeE6();

                // A horizontal edge is parallel to the ray and cannot cross it.
                if (cury == lasty) {
                    continue;
                }

                int leftx;
                // Edges whose right end is not to the right of the point are skipped; leftx keeps
                // the edge's smaller x.
                if (curx < lastx) {
                    if (x >= lastx) {
                        continue;
                    }
                    leftx = curx;
                } else {
                    if (x >= curx) {
                        continue;
                    }
                    leftx = lastx;
                }

                int test1, test2;
                if (cury < lasty) {
                    // The half-open range [lower y, upper y) counts a vertex shared by two edges
                    // only once.
                    if (y < cury || y >= lasty) {
                        continue;
                    }
                    // If the point lies left of both ends, the edge crosses the ray for sure.
                    if (x < leftx) {
                        hits++;
                        continue;
                    }
                    test1 = x - curx;
                    test2 = y - cury;
                } else {
                    if (y < lasty || y >= cury) {
                        continue;
                    }
                    if (x < leftx) {
                        hits++;
                        continue;
                    }
                    test1 = x - lastx;
                    test2 = y - lasty;
                }

                // Compares the point's x offset with the edge's x offset at the same height, using
                // the edge's dx/dy slope; left of the edge counts a crossing.
                if (test1 < ((double) test2 / (lasty - cury) * (lastx - curx))) {
                    hits++;
                }
            }

            // An odd number of crossings means inside.
            return ((hits & 1) != 0);
        }
        return false;
	}

	public static String formatDistance(double distance) {
		// For example, 5.25 gives "5.3m", 523.9 gives "523m" (truncated), 2500 gives "2.5km" and
		// 12345 gives "12km"; decimals follow the default locale.
		return 
			distance < 10 ? String.format("%1.1fm", distance) : 
				distance < 1000 ? Integer.toString((int) distance)+"m" :
					distance < 10000 ? String.format("%1.1fkm", distance / 1000) : 
						String.format("%dkm", (int) (distance / 1000));
	}

	/**
	 * Checks if a point P_x, P_y is inside a rectangle of r_x, r_y, r_w, r_h.
	 * The r_x, r_y is top left corner of the rectangle.
	 */
	public static boolean pointInside(float P_x, float P_y, float r_x, float r_y, float r_w, float r_h)
	{
	    // Inequalities are strict, so points on the border give false.
	    return (P_x > r_x) && (P_x < r_x + r_w) &&
	              (P_y > r_y) && (P_y < r_y + r_h);
	}
	
	
	/**
	 * Angle in degrees of the vector from the center point to the post point,
	 * negative when the post point has a smaller y than the center.
	 */
	public static float calcAngle(float centerX, float centerY, float postX, float postY) {
	    float tmpv_x = postX - centerX;
	    float tmpv_y = postY - centerY;
	    // When both points coincide, d is 0 and the result is NaN.
	    float d = (float) Math.sqrt(tmpv_x * tmpv_x + tmpv_y * tmpv_y);
	    float cos = tmpv_x / d;
	    // acos yields 0..180, so the signed result spans -180..180; e.g. vector (0,-5) gives 90,
	    // then -90.
	    float angle = (float) Math.toDegrees(Math.acos(cos));

	    angle = tmpv_y < 0 ? -angle : angle;
	    return angle;
	}
	
	/**
	 * Destination coords
	 * Lat/Lng is in decimal degrees, bearing is in degrees (i.e. 0-360), distance in meters
	 */
	public static GeoPoint calcDestinationPoint (double latitude, double longitude, float bearing, float distance) {
	    double dR = distance / EARTH_RADIUS;
	    double lat1 = StrictMath.toRadians(latitude);
	    double lon1 = StrictMath.toRadians(longitude);
	    double bearingRad = StrictMath.toRadians(bearing);

	    double sinDR = StrictMath.sin(dR);
	    double cosDR = StrictMath.cos(dR);

	    double sinLat1 = StrictMath.sin(lat1);
	    double cosLat1 = StrictMath.cos(lat1);

	    // Spherical destination formula from start point, bearing and angular distance.
	    double lat2 = StrictMath.asin(sinLat1 * cosDR + cosLat1 * sinDR * StrictMath.cos(bearingRad));
	    double lon2 = lon1 + StrictMath.atan2(StrictMath.sin(bearingRad) * sinDR * cosLat1, cosDR - StrictMath.sin(lat2) * sinLat1);

	    // The result is truncated to microdegrees by point(double, double).
	    return point(StrictMath.toDegrees(lat2), StrictMath.toDegrees(lon2));

	}

	/**
	 * Calculates the distance between two Locations and returns the value in meters.
	 * @return The Distance in meters
	 */
	public static float calculateDistance (Location locationA, Location locationB) {
	    return locationA.distanceTo(locationB);
	}

	public static boolean isPointInCircle(int xCenter, int yCenter, int xPoint, int yPoint, int radius) {
	    // Differences are squared in double, so large ints don't overflow; the boundary counts,
	    // e.g. (3,4) from (0,0) with radius 5 is true.
	    return Math.sqrt(Math.pow(xCenter - xPoint, 2) + Math.pow(yCenter - yPoint, 2)) <= radius;
	}

}
