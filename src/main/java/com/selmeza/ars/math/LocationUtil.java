package com.selmeza.ars.math;

import android.location.Location;

import org.osmdroid.util.GeoPoint;

/**
 * Builds Location objects tagged with the "app" provider, and does flat-earth conversions between
 * meters and degrees.
 */
public class LocationUtil {

	
public static final float		DEV_DISTANCE		= 0.3f;
public static final String		LOC_PROVIDER_APP	= "app";

/**
 * Returns the location provider, falling back to the app provider when none is set.
 */
public static String getLocationProvider(Location location) {
	String	locationProvider	= location.getProvider();
	// A null provider is read as the app provider, so callers comparing providers never see null.
	if (locationProvider == null) {
		locationProvider = LOC_PROVIDER_APP;
	}
	return locationProvider;
}

/**
 * important dependency: do not use provider null
 */
public static boolean isAppLocationProvider(Location location) {
	return location.getProvider().equals(LOC_PROVIDER_APP);
}

public static boolean hasSameLocationProviders(Location one, Location two) {
	return LocationUtil.getLocationProvider(one).equals(LocationUtil.getLocationProvider(two));
}

/**
 * Location string format:
 *  lat,lon
 *  lat,lon,alt
 */
public static Location location(String loc)
{
	// With no comma, ndx is -1 and substring throws. A third field becomes the altitude.
	int	ndx	= loc.indexOf(',');
	Location x = new Location(LOC_PROVIDER_APP);
	x.setLatitude(Double.parseDouble(loc.substring(0, ndx)));
	// Moves past the first comma, so the second search starts after it.
	ndx++;
	int	ndx2	= loc.indexOf(',', ndx);
	if (ndx2 == -1) {
		x.setLongitude(Double.parseDouble(loc.substring(ndx)));
	}
	else {
		x.setLongitude(Double.parseDouble(loc.substring(ndx, ndx2)));
		x.setAltitude(Double.parseDouble(loc.substring(ndx2 + 1)));
	}
	return x;
}

public static Location location(GeoPoint point)
{
	Location x = new Location(LOC_PROVIDER_APP);
	// E6 back to degrees, so 45123456 gives 45.123456.
	x.setLatitude(point.getLatitudeE6() / GeoUtil.SCALE);
	x.setLongitude(point.getLongitudeE6() / GeoUtil.SCALE);
	return x;
}

public static Location location(float[] loc) {
	Location	x	= new Location(LOC_PROVIDER_APP);
	x.setLatitude(loc[0]);
	x.setLongitude(loc[1]);

	// Altitude is read only when there are exactly three elements. Extra elements are ignored.
	if (loc.length == 3) {
		x.setAltitude(loc[2]);
	}
	return x;
}

public static Location location(float latitude, float longitude) {
	Location	x	= new Location(LOC_PROVIDER_APP);
	x.setLatitude(latitude);
	x.setLongitude(longitude);
	return x;
}
public static Location location(double latitude, double longitude) {
	Location	x	= new Location(LOC_PROVIDER_APP);
	x.setLatitude(latitude);
	x.setLongitude(longitude);
	return x;
}

public static Location location(float latitude, float longitude, float altitude) {
	Location	x	= new Location(LOC_PROVIDER_APP);
	x.setLatitude(latitude);
	x.setLongitude(longitude);
	x.setAltitude(altitude);
	return x;
}

public static Location location(double latitude, double longitude, double altitude) {
	Location	x	= new Location(LOC_PROVIDER_APP);
	x.setLatitude(latitude);
	x.setLongitude(longitude);
	x.setAltitude(altitude);
	return x;
}

public static String toString(Location location) {
	StringBuilder	s	= new StringBuilder();
	s	.append(location.getLatitude())
		.append(',')
		.append(location.getLongitude());
	// A zero altitude is left out, which matches the two-field form that location(String) parses.
	if (location.getAltitude() != 0.0) {
		s.append(',')
		.append(location.getAltitude());
	}
	return s.toString();
}

public static float[] toTuple(Location location) {
	// Altitude is dropped, and values are narrowed to float.
	float[]	f	= new float[2];
	f[0] = (float) location.getLatitude();
	f[1] = (float) location.getLongitude();
	return f;
}

/**
 * Eye height in meters above the ground, used by the height and roll calculations. It is shared by
 * all callers.
 */
private static float manHeight = 1.75f;

public static void setUserHeight(float absolute_height) {
	manHeight = absolute_height;
}

/**
 * Calculate relative resource height.
 *
 * roll: roll angle to resource getting from inclination sensor.
 *
 * distance: horizontal distance from user to resource in meters.
 *
 * Output:
 *  relative resource height over ground in meters, never below zero.
 *
 */
public static float calculateResourceHeight(float roll, float distance) {
	float h_relative;

	// Roll is measured from straight down, so this is the drop below the eye. For example, roll 80
	// and distance 5 give about 0.88, so the result is about 0.87.
	h_relative = 	(float)(distance / Math.tan(Math.toRadians(roll)));

	return Math.max(0,manHeight - h_relative); // never below ground
}

/**
 * Calculate roll angle to resource.
 *
 * distance: horizontal distance from user to resource in meter.
 * 
 * resource: resource Absolute Altitude in meters
 *
 * Output:
 *  roll: roll angle to resource.
 *
 */
public static float calculateRoll(Location location, Location resource,float distance) {
	double h;
 
	// Positive h means the eye is above the resource.
	h = location.getAltitude() + manHeight - resource.getAltitude();

	// A resource directly below gives 0, and one at eye level gives 90.
	return (float) Math.toDegrees(Math.atan2(distance,h));
}


/**
 * Calculate longitude degree distance at a given latitude
 */
public static float calcLongitudeDegree(double latitude)
{
    // Meters per degree of longitude on an ellipsoid with the A and B axes. About 111319 at the
    // equator and about 55500 at latitude 60.
    double 
        latitudeRadians= Math.toRadians(latitude),
        cosLat = Math.cos(latitudeRadians),
        sinLat = Math.sin(latitudeRadians);

    
    return (float) (
        Math.PI/180.0 * cosLat *
        Math.sqrt(
                        (Math.pow(A,4.0) * Math.pow(cosLat,2.0) + Math.pow(B,4.0) * Math.pow(sinLat,2.0)) /
                        (Math.pow(A,2.0) * Math.pow(cosLat,2.0) + Math.pow(B,2.0) * Math.pow(sinLat,2.0))
                        )
                );
}

private static final float	A	= 6378137.0f;	// Radio Ecuador (major axis)
private static final float	B	= 6356752.5f;	// Polo (minor axis)
/**
 * Meters per degree of latitude, held constant for every latitude.
 */
private static final float	LATITUDE_DEGREE_3600	= 110952f;
private static final float	LATITUDE_DEGREE	= 30.82f;


/**
 * Calc azimuth from one point to other. 
 * If points are closed enough projection is used to calculate distances at lat1.
 *
 * returns: float azimuth, in degrees in range 0..360
 *
 */

public static float calculateResourceAzimuth(Location user, Location object) {
	float	azimuth;
	float	lat_degree;
	float	long_degree;
	double	dist_lat;
	double	dist_lng;

	lat_degree = LATITUDE_DEGREE_3600;
	long_degree = LocationUtil.calcLongitudeDegree(user.getLatitude());

	// azimuth is measured from north, and long/lat is W-E so I have to pass longitude as y and latitude as x. 
	dist_lat = (object.getLatitude() - user.getLatitude())*lat_degree;
	dist_lng = (object.getLongitude() - user.getLongitude())*long_degree;

	// atan2(east, north) measures clockwise from north, so an object due east gives 90. The flat
	// projection only holds for nearby points.
	azimuth = (float)Math.toDegrees(Math.atan2(dist_lng,dist_lat));
	if (azimuth < 0) {
		// Moves the negative half into the upper range, so the result lies in 0 up to but not
		// including 360.
		azimuth = azimuth + 360;
	}
	return azimuth; 
}


/**
 * Calc angle in a range -180,180
 * between user orientation and resource azimuth.
 */
public static float calculateAzimuthFromUser(float user_azimuth, float resource_azimuth) {
	float	azimuth_Aux;
	// 500 is larger than any candidate, so the first one always replaces it.
	float	azimuth		= 500;

	// Tries the raw difference and both 360 wraps, keeping the smallest magnitude. User 350 and
	// resource 10 give 20, not -340.
	azimuth_Aux = resource_azimuth - user_azimuth;

	if (Math.abs(azimuth_Aux) < Math.abs(azimuth))
		azimuth = azimuth_Aux;

	azimuth_Aux = resource_azimuth - 360 - user_azimuth;
	if (Math.abs(azimuth_Aux) < Math.abs(azimuth))
		azimuth = azimuth_Aux;

	azimuth_Aux = 360 + resource_azimuth - user_azimuth;
	if (Math.abs(azimuth_Aux) < Math.abs(azimuth))
		azimuth = azimuth_Aux;

	return azimuth;
}

/**
 * Calc Lat and Lng of object in degrees using azi_obj1 from user1
 * and azi_obj2 from user2, with each user position using user_deg.
 *
 */
public static float[] calculateIntersection(float[] p0_deg, float[] p1_deg, float or0, float or1) {
	// Note that deg != gps. Deg represents meters, and gps degree.
	float	lat_degree;
	float	long_degree;
	float	m0;
	float	m1;
	float[]	p0				= new float[2];
	float[]	p1				= new float[2];
	float[]	p_res			= new float[2];
	float	x_res;

	lat_degree = LATITUDE_DEGREE_3600;
	long_degree = LocationUtil.calcLongitudeDegree(p0_deg[0]);

	// Turns a compass bearing into a slope in a plane with x east and y north. Equal or opposite
	// bearings make m0 - m1 zero.
	m0 = (float)Math.tan(Math.toRadians(90 - or0));
	m1 = (float)Math.tan(Math.toRadians(90 - or1));

	// p0
	p0[0] = 0;
	p0[1] = 0;

	// pos
	p1[0] = (p1_deg[1] - p0_deg[1])*long_degree;
	// Meters from p0, with index 0 east and index 1 north. The input arrays hold lat first.
	p1[1] = (p1_deg[0] - p0_deg[0])*lat_degree;


	// res
	x_res = (m0*p0[0] - m1*p1[0] + p1[1] - p0[1]) / (m0 - m1); 
	p_res[1] = x_res / long_degree + p0_deg[1];

	x_res = (x_res - p0[0])*m0 + p0[1];
	p_res[0] = x_res / lat_degree + p0_deg[0];

	return p_res;
}


/**
 * Calc Lat and Lng of object in degrees using azi_obj from user1
 * with distance in meters.
 *
 */
public static float[] calculateIntersection(float[] p0, float or0, int distance) {
	return distance2Coord(p0, or0, distance);
}

public static float[] calculateIntersectionElevation(float[] p0_deg, float[] p1_deg, float or, float el0, float el1) {
	// Note that deg != gps. Deg represents meters, and gps degree.
	float	lat_degree;
	float	long_degree;
	float	dist_lat;
	float	dist_lng;
	float	m0;
	float	m1;
	float[]	p0				= new float[2];
	float[]	p1				= new float[2];
	float	x_res; // in m !!!
	float	distance;
	float	difference;

	lat_degree = LATITUDE_DEGREE_3600;
	long_degree = LocationUtil.calcLongitudeDegree(p0_deg[0]);

	// An elevation of 90, which is level, gives slope 0.
	m0 = (float)Math.tan(Math.toRadians(el0 - 90));

	m1 = (float)Math.tan(Math.toRadians(el1 - 90));

	dist_lat = (p1_deg[0] - p0_deg[0])*lat_degree; // my north is usual elevation angle
	dist_lng = (p1_deg[1] - p0_deg[1])*long_degree;
	distance = (float)Math.sqrt(Math.pow(dist_lng,2) + Math.pow(dist_lat,2));

	// Angle of p1 measured from east, moved into the range above -270 and up to 90.
	difference = (float)Math.toDegrees(Math.atan2(dist_lat,dist_lng));
	if (difference > 90) {
		difference = difference - 360;
	}
	// 90 - or converts the bearing to the same convention. When p1 lies more than 90 degrees off
	// the bearing, it is behind the user and its distance turns negative.
	if (Math.abs(difference - (90 - or)) > 90 &&  Math.abs(difference - (90 - or)) < 270) {
		distance = -distance;
	}
	
	// p0
	p0[0] = 0;
	p0[1] = 0;

	// pos
	p1[0] = distance;
	p1[1] = 0;


	// res
	x_res = (m0*p0[0] - m1*p1[0] + p1[1] - p0[1]) / (m0 - m1); // here I have que distance from user to intersection in meters

	// x_res is the signed number of meters along or from p0_deg.
	return distance2Coord(p0_deg, or, x_res);
}

public static float calculateAngleToCam(Location user, Location resource, float or0, float or1, float camDistance) {
	float	lat_degree;
	float	long_degree;
	double[]	pCam				= new double[2];
	double[]	p1				= new double[2];
	double[]	vector1;
	double[]	vector2;
	float	mod1;
	float	mod2;
	float	alpha; 

	lat_degree = LATITUDE_DEGREE_3600;
	long_degree = LocationUtil.calcLongitudeDegree(user.getLatitude());

	// in real coord they use to up y and right x. 
	pCam[0] = camDistance*Math.sin(Math.toRadians(or0));
	pCam[1] = camDistance*Math.cos(Math.toRadians(or0));

	// pos
	p1[0] = long_degree*(resource.getLongitude() - user.getLongitude());
	p1[1] = lat_degree*(resource.getLatitude() - user.getLatitude());

	
//vector U( —> ), V(—>) => phi = arc cos( (U·V) / (|U|·|V|) ).
	// u and v
	// p1 are resource coords in meters with origin in user position.
	// Trasslated problem in my coord system is (0,0) -> (pCam,p1).
	vector1 = pCam;
	vector2 = new double[2];
	vector2[0] = p1[0] - pCam[0];
	vector2[1] = p1[1] - pCam[1];

	// mod
	mod1 = (float)Math.sqrt(Math.pow(vector1[0],2) + Math.pow(vector1[1],2));
	mod2 = (float)Math.sqrt(Math.pow(vector2[0],2) + Math.pow(vector2[1],2));
  // Unsigned angle at the camera between the user-to-camera and camera-to-resource vectors. Its
  // sign comes from or1.
  alpha = (float) Math.toDegrees(Math.acos((vector1[0]*vector2[0] + vector1[1]*vector2[1]) / (mod1*mod2)));
	if (or1 < 0) {
		alpha = -alpha;
	}

	return alpha;
}

/**
 * Calc Lat and Lng of the intersection of the camera line of sight with the line
 * at angle alpha from a point camDistance meters away, rotated by or1.
 * Falls back to a point 10 meters away in direction or0 when theta is not below alpha.
 *
 * Outputs:
 *  float[]: resource lat, lng in degrees
 *
 */
public static float[] calculateAngleIntersection(float[] p0_deg, float or0, float or1, float theta_s, float alpha, float inclination, float camDistance) {
	// Note that deg != gps. Deg represents meters, and gps degree.
	float	lat_degree;
	float	long_degree;
	float	m0;
	float	m1;
	float	theta;
	float[]	p0			= new float[2];
	float[]	p1			= new float[2];
	float[]	p_int;
	float[]	p_rot;
	float[] fs; // final solution coordinate

	// theta shrinks as inclination moves away from 90. Inclination 45 halves theta_s, and 0 or 180
	// gives 0.
	theta = theta_s*(1 - Math.abs((inclination - 90)/90.0f));
	if (theta >= alpha) {
		fs = calculateIntersection(p0_deg, or0, 10);
	}
	else {
		lat_degree = LATITUDE_DEGREE_3600;
		long_degree = LocationUtil.calcLongitudeDegree(p0_deg[0]);

		m0 = (float)Math.tan(Math.toRadians(theta));
		m1 = (float)Math.tan(Math.toRadians(alpha));

		// p0
		p0[0] = 0;
		p0[1] = 0;

		// pos
		p1[0] = camDistance;
		p1[1] = 0;


		// res
		p_int = new float[2];
		// Meets the line through the origin with slope m0 and the line through (camDistance, 0)
		// with slope m1.
		p_int[0] = (m0*p0[0] - m1*p1[0] + p1[1] - p0[1]) / (m0 - m1); 

		p_int[1] = (p_int[0] - p0[0])*m0 + p0[1];


		// rotate 90 because angle intersection
		// respect to north with clockwise seen from up.
		// Where x is East, y North and z Up.
		p_rot = turnPoint(p_int, or1 - 90);


		// lat lng
		fs = new float[2];
		// Index 1 is north and maps to lat. Index 0 is east and maps to lng.
		fs[0] = p_rot[1] / lat_degree + p0_deg[0];
		fs[1] = p_rot[0] / long_degree + p0_deg[1];
	}

	return fs;
}

/**
 * Calculate lat lng distance from a point p0_deg (lat, lng) through a direction
 * or in degrees, and a distance in meters.
 * return in latlng coord.
 */
public static float[] distance2Coord(float[] p0, float or, float d) {
	float[]	res	= new float[2];
	float lat;
	float lng;
	float	lat_degree;
	float	long_degree;
	
	lat_degree = LATITUDE_DEGREE_3600;
	long_degree = LocationUtil.calcLongitudeDegree(p0[0]);

	// For example, 1000 m due north adds about 0.00901 degrees of latitude.
	lat = (float) (d * Math.cos(Math.toRadians(or))) / lat_degree;
	lng = (float) (d * Math.sin(Math.toRadians(or))) / long_degree;
	

	// res
	res[0] = p0[0] + lat;
	res[1] = p0[1] + lng;

	return res;
}



/**
 * result needs at least one element. Location.distanceBetween also fills bearings into elements 1
 * and 2 when they exist.
 */
public static void distanceBetween(Location start, Location end, float[] result) {
	Location.distanceBetween(start.getLatitude(), start.getLongitude(),
			end.getLatitude(), end.getLongitude(), result);
}

public static Location moveTo(Location start, float centerOrientation,
		int rotationAngle, int camRange) {
	Location return_loc = new Location(LOC_PROVIDER_APP);
	float return_coords[];
	float temp_coords[] = new float[2];

	temp_coords[0] = (float) start.getLatitude();
	temp_coords[1] = (float) start.getLongitude();
	// Moves camRange meters along centerOrientation turned by rotationAngle.
	return_coords = LocationUtil.calculateIntersection(temp_coords,
			LocationUtil.turnAngle(centerOrientation, rotationAngle), camRange);

	return_loc.setLatitude(return_coords[0]);
	return_loc.setLongitude(return_coords[1]);

	return return_loc;
}

public static float[] moveTo(float[] lat_lon_coords, float centerOrientation,
		int rotationAngle, int camRange) {
	float return_coords[];
	 

	return_coords = LocationUtil.calculateIntersection(lat_lon_coords,
			LocationUtil.turnAngle(centerOrientation, rotationAngle), camRange);

	return return_coords;
}


/**
 * Wraps only once: 350 + 20 gives 10, but 800 stays above 360.
 */
public static float turnAngle(float centerOrientation, float rotationAngle) {
	float return_angle;

	return_angle = centerOrientation + rotationAngle;

	if (return_angle >= 360) {
		return_angle = return_angle - 360;
	}

	if (return_angle < 0) {
		return_angle = return_angle + 360;
	}

	return return_angle;
}

public static float[] turnPoint(float[] p, float rotation) {
    float[] 	rp 		= new float[2];
    double	angle;

	angle = Math.toRadians(rotation);
    // Rotates clockwise as seen from above when x is east and y is north. (0,1) turned by 90 gives
    // (1,0).
    rp[0] = (float) (p[0] * Math.cos(angle) + p[1] * Math.sin(angle));
    rp[1] = (float) (p[1] * Math.cos(angle) - p[0] * Math.sin(angle));
	
	return rp;
}

public static Location calcDestination( double lat1Deg, double lon1Deg, double bear, double d)
{
	      
    // Same spherical formula as GeoUtil.calcDestinationPoint, but it returns a Location without E6
    // truncation.
    double brng = Math.toRadians(bear); 
    double lat1 = Math.toRadians(lat1Deg);
    double lon1 = Math.toRadians(lon1Deg);
    double sinLat1 = Math.sin(lat1);
    double cosLat1 = Math.cos(lat1);
    double sinD_R = Math.sin(d / GeoUtil.EARTH_RADIUS);
    double cosD_R = Math.cos(d / GeoUtil.EARTH_RADIUS);
    double lat2 = Math.asin(  sinLat1 * cosD_R + cosLat1 * sinD_R * Math.cos(brng));
    double lon2 = lon1 + Math.atan2(Math.sin(brng) * sinD_R * cosLat1, cosD_R - sinLat1 * Math.sin(lat2));

	
    return LocationUtil.location(Math.toDegrees(lat2), Math.toDegrees(lon2));
}
 

public static Location convertVectorToLocation(VectorF v, Location org) {
//calculate bearings based on whether value is plus or minus
  double brngNS = 0d;
  double brngEW = 90d;

// Positive v.z goes south and negative v.x goes west. The move runs north or south first, then
// east or west from that point, and v.y is added to altitude.
if (v.z > 0)
{
  brngNS = 180d;
}
if (v.x < 0)
{
  brngEW = 270d;
}
 
//destination lat/lon based on the bearing and distance to travel
Location tmp1Loc	= LocationUtil.calcDestination(org.getLatitude(), org.getLongitude(), brngNS, Math.abs(v.z));

Location tmp2Loc	= LocationUtil.calcDestination(tmp1Loc.getLatitude(), tmp1Loc.getLongitude(), brngEW, Math.abs(v.x));

  return LocationUtil.location(tmp2Loc.getLatitude(), tmp2Loc.getLongitude(), org.getAltitude() + v.y);
  
}



public static void convertLocationToVector(Location org, Location gl, VectorF v) {
	float[]	z	= new float[1];
	  // Keeping org's longitude measures z along the meridian only. x on the next call is measured
	  // along org's parallel.
	  Location.distanceBetween(org.getLatitude(), org.getLongitude(), gl.getLatitude(), org.getLongitude(), z);


	float[]	x	= new float[1];
	Location.distanceBetween(org.getLatitude(), org.getLongitude(), org.getLatitude(), gl.getLongitude(), x);


	double y = gl.getAltitude() - org.getAltitude();

	// North of org gives negative z and west gives negative x, the inverse of
	// convertVectorToLocation.
	if (org.getLatitude() < gl.getLatitude()) {
		z[0] = -z[0];
	}
	if (org.getLongitude() > gl.getLongitude()) {
		x[0] = -x[0];
	}
	
	v.set(x[0], (float) y, z[0]);
}

}
