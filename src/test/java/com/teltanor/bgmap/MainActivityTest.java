/*
 * End-to-end tests of the main screen under Robolectric, against a JDK HttpServer bound to the
 * host and port of the app's feed_url. The server answers with files under stubs/feed, or with the
 * bodies put into 'replaced'. Each test either lets MainActivity download, waiting on the static
 * dataDownloaded flag while idling the main looper, or fills the caches with cacheSample and sets
 * the flag itself. Requested paths are recorded so tests can check what was fetched. After each
 * test the server stops and the cache folders are emptied.
 */
package com.teltanor.bgmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.selmeza.ars.App;
import com.selmeza.ars.AppData;
import com.selmeza.ars.AppPrefs;
import com.selmeza.ars.GpsStatusShadow;
import com.selmeza.ars.Poi;
import com.selmeza.ars.PoiViewActivity;
import com.selmeza.ars.SettingsActivity;
import com.selmeza.ars.SplashScreenActivity;
import com.selmeza.ars.VisibilityActivity;
import com.selmeza.ars.ZoomButtonsShadow;
import com.selmeza.ars.util.FileUtils;
import com.selmeza.ars.util.StrUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.bonuspack.overlays.Marker;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The main screen against the feed server's sample in stubs/feed, served here by the JDK's
 * HttpServer at the app's feed URL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GpsStatusShadow.class, ZoomButtonsShadow.class})
public class MainActivityTest {

	// A relative path, resolved against the directory the tests run in. A request path is looked
	// up beneath it.
	private static final File FEED = new File("stubs/feed");

	private HttpServer server;
	// Synchronized because the server's handler adds to it from the server's thread while the test
	// thread reads and clears it.
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Bodies served instead of the sample's files, by path.
	 */
	private final Map<String, String> replaced = new HashMap<String, String>();

	@Before
	public void setUp() throws Exception {
		// The flag is static, so a true left by another test would end a wait at once.
		MainActivity.dataDownloaded = false;
		// osmdroid reads map zips only from mounted storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		URL feedUrl = new URL(RuntimeEnvironment.getApplication().getString(R.string.feed_url));
		// Binding to feed_url's own host and port means the app's requests reach this server
		// unchanged. A backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress(feedUrl.getHost(), feedUrl.getPort()), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.add(path);
			File file = new File(FEED, path);
			// A replaced body takes precedence over the file on disk. With neither, the body is
			// null, which gives a 404 with length -1, meaning no body follows.
			byte[] body = replaced.containsKey(path) ? replaced.get(path).getBytes("UTF-8")
					: file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			// Closing the exchange completes the response, including the empty 404.
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
		// Only the files are deleted, not the folders. A folder that does not exist lists as null,
		// which the loop allows for.
		for (File folder : new File[] {AppPrefs.POI_CACHE_FOLDER, AppPrefs.MAP_CACHE_FOLDER, AppPrefs.IMAGE_CACHE_FOLDER}) {
			File[] files = folder.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				files[i].delete();
			}
		}
	}

	// Work posted to the main looper runs only when the looper is idled, so each 50 ms pause idles
	// it once. After 10 s the final assert fails the test instead of letting it hang.
	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	// Clears the flag first, so the wait ends only when this activity's download finishes.
	private static MainActivity download() throws InterruptedException {
		MainActivity.dataDownloaded = false;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> MainActivity.dataDownloaded);
		return main;
	}

	/**
	 * Caches the sample's feeds as an earlier download would have, and starts from them as the
	 * app does.
	 */
	private static void cacheSample(boolean withZemun) throws Exception {
		// The copies use the cache names a download writes: "locations" and the location titles,
		// with no extension.
		AppPrefs.POI_CACHE_FOLDER.mkdirs();
		Files.copy(new File(FEED, "locations.xml").toPath(), new File(AppPrefs.POI_CACHE_FOLDER, "locations").toPath());
		Files.copy(new File(FEED, "pois/old-town.xml").toPath(), new File(AppPrefs.POI_CACHE_FOLDER, "Old Town").toPath());
		if (withZemun) {
			Files.copy(new File(FEED, "pois/zemun.xml").toPath(), new File(AppPrefs.POI_CACHE_FOLDER, "Zemun").toPath());
		}
		// Building AppData from the cache makes it App.data, just as at app start.
		App.data = new AppData();
	}

	private static ListView list(Activity main) {
		return (ListView) main.findViewById(R.id.poiList);
	}

	private static MapView map(Activity main) {
		// The MapView is the container's first child.
		return (MapView) ((ViewGroup) main.findViewById(R.id.mapContainer)).getChildAt(0);
	}

	private static String firstTitle(Activity main) {
		return ((Poi) list(main).getAdapter().getItem(0)).getTitle();
	}

	@Test
	public void downloadFillsTheCachesTheListAndTheMap() throws Exception {
		MainActivity main = download();

		assertTrue(new File(AppPrefs.POI_CACHE_FOLDER, "locations").exists());
		assertTrue(new File(AppPrefs.POI_CACHE_FOLDER, "Old Town").exists());
		assertTrue(new File(AppPrefs.POI_CACHE_FOLDER, "Zemun").exists());
		assertTrue(new File(AppPrefs.MAP_CACHE_FOLDER, "Old Town.zip").exists());
		// Cached images are named from the link as the POI feed writes it, relative with "../".
		assertTrue(new File(AppPrefs.IMAGE_CACHE_FOLDER, StrUtil.generateFileNameForImageUri("../images/kalemegdan.png")).exists());
		assertTrue(new File(AppPrefs.IMAGE_CACHE_FOLDER, StrUtil.generateFileNameForImageUri("../images/ikonice.png")).exists());
		// Image links are resolved against the POI feed's URL, the map link against the locations
		// feed's.
		assertTrue(requests.contains("/images/kalemegdan.png"));
		assertTrue(requests.contains("/maps/old-town.zip"));

		// After the download, Old Town is selected and its three POIs are listed, Knez Mihailova
		// Street first, with no warning shown.
		assertEquals("Old Town", App.data.selectedLocationTitle);
		assertEquals(3, list(main).getAdapter().getCount());
		assertEquals("Knez Mihailova Street", firstTitle(main));
		assertEquals(View.GONE, main.findViewById(R.id.warnPopup).getVisibility());
		// My position and the three markers.
		assertEquals(4, map(main).getOverlays().size());
		// Tiles come from the assets and, once downloaded, from the map zip.
		waitUntil(() -> map(main).getTileProvider().getMapTile(new MapTile(10, 570, 369)) != null);
		// Tiles load in the background, so both tiles are polled: one at zoom 10 and one at zoom
		// 14.
		waitUntil(() -> map(main).getTileProvider().getMapTile(new MapTile(14, 9122, 5905)) != null);
	}

	@Test
	public void laterDownloadsFetchOnlyWhatTheFeedDatesSayChanged() throws Exception {
		download();
		requests.clear();

		// The second download runs against the cache the first one left.
		download();
		// Zemun has no map zip, so it can always be updated.
		assertTrue(requests.contains("/pois/zemun.xml"));
		assertFalse(requests.contains("/pois/old-town.xml"));
		assertFalse(requests.contains("/maps/old-town.zip"));

		String feed = new String(Files.readAllBytes(new File(FEED, "locations.xml").toPath()), "UTF-8");
		// The lazy match runs from Old Town's title to the first 2014-05-01 after it and changes
		// that date to 2014-06-01. [^$] matches any character but '$', including newlines.
		replaced.put("/locations.xml", feed.replaceFirst("(<titleEN>Old Town</titleEN>[^$]*?)2014-05-01", "$12014-06-01"));
		requests.clear();
		download();
		// With a newer date, Old Town's POIs and map are fetched again.
		assertTrue(requests.contains("/pois/old-town.xml"));
		assertTrue(requests.contains("/maps/old-town.zip"));
	}

	@Test
	public void offlineOrUnreadableFeedKeepsTheCachedDataAndWarns() throws Exception {
		cacheSample(false);
		File cachedFeed = new File(AppPrefs.POI_CACHE_FOLDER, "locations");
		String cached = FileUtils.readFile(cachedFeed);
		// The current network info is kept so it can be restored after the offline case.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();

		// With no active network, nothing is requested. The screen warns that it shows cached data
		// and lists the three cached POIs.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> offline.findViewById(R.id.warnPopup).getVisibility() == View.VISIBLE);
		assertEquals(offline.getString(R.string.warn_cached_data), ((TextView) offline.findViewById(R.id.warnText)).getText().toString());
		assertEquals(3, list(offline).getAdapter().getCount());
		assertTrue(requests.isEmpty());

		shadowOf(cm).setActiveNetworkInfo(online);
		// Online again but with a feed that is not XML: only the locations feed is requested, the
		// cached copy stays as it was, and the download is not counted as done.
		replaced.put("/locations.xml", "not a feed");
		MainActivity unreadable = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> unreadable.findViewById(R.id.warnPopup).getVisibility() == View.VISIBLE);
		assertEquals(Collections.singletonList("/locations.xml"), requests);
		assertEquals(cached, FileUtils.readFile(cachedFeed));
		assertEquals(3, list(unreadable).getAdapter().getCount());
		assertFalse(MainActivity.dataDownloaded);
	}

	@Test
	public void aFeedThatCannotBeCachedWarns() throws Exception {
		// A folder where the feed's cache file goes, so writing it fails.
		new File(AppPrefs.POI_CACHE_FOLDER, "locations").mkdirs();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitUntil(() -> main.findViewById(R.id.warnPopup).getVisibility() == View.VISIBLE);
		// The warning appears, and the download does not count as done.
		assertFalse(MainActivity.dataDownloaded);
	}

	@Test
	public void locationChoiceChangesMapAndListAndATapOpensTheDetails() throws Exception {
		cacheSample(true);
		// The flag is set to true as after a finished download, so the screen starts from the
		// cached data.
		MainActivity.dataDownloaded = true;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The cached feed was parsed without a position, so the POIs keep the feed's order.
		assertEquals("Kalemegdan", firstTitle(main));

		// Menu item 1 lists the locations in feed order. Picking item 1 selects Zemun, which
		// changes the subtitle, the list and the markers.
		shadowOf(main).clickMenuItem(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Old Town", dialog.getListView().getAdapter().getItem(0));
		assertEquals("Zemun", dialog.getListView().getAdapter().getItem(1));
		shadowOf(dialog).clickOnItem(1);

		assertEquals("Zemun", App.data.selectedLocationTitle);
		assertEquals("Zemun", main.getActionBar().getSubtitle());
		assertEquals("Gardos Tower", firstTitle(main));
		// Markers come after the position overlay, so index 1 holds the first POI's marker.
		assertEquals("Gardos Tower", ((Marker) map(main).getOverlays().get(1)).getTitle());

		// A list tap starts PoiViewActivity with the tapped POI as a parcelable extra.
		list(main).performItemClick(null, 0, 0);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(PoiViewActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("Gardos Tower", ((Poi) details.getParcelableExtra(PoiViewActivity.PARAM_POI)).getTitle());
	}

	@Test
	public void menuItemsStartTheirScreensAndChangedLimitsApplyOnReturn() throws Exception {
		cacheSample(false);
		MainActivity.dataDownloaded = true;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(main);
		// The position overlay plus three markers.
		assertEquals(4, map(main).getOverlays().size());

		// Item 2 starts the splash screen as a plain activity start, not for a result.
		shadow.clickMenuItem(2);
		assertEquals(SplashScreenActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

		shadow.clickMenuItem(3);
		ShadowActivity.IntentForResult visibility = shadow.getNextStartedActivityForResult();
		assertEquals(VisibilityActivity.class.getName(), visibility.intent.getComponent().getClassName());
		assertEquals(App.REQUEST_VISIBILITY, visibility.requestCode);
		// The limit is saved before RESULT_OK is handed back. On the result the map is rebuilt
		// with two markers plus the position overlay.
		App.pref.saveMaxVisible(2);
		shadow.receiveResult(visibility.intent, Activity.RESULT_OK, null);
		assertEquals(3, map(main).getOverlays().size());

		shadow.clickMenuItem(4);
		ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
		assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
		assertEquals(App.REQUEST_SETTINGS, settings.requestCode);
		// Only Knez Mihailova, about 300 m away, lies within 500 m.
		App.pref.saveMaxDistance(500);
		shadow.receiveResult(settings.intent, Activity.RESULT_OK, null);
		// The visible limit is still 2, but only one POI lies within 500 m, so one marker remains
		// beside the position overlay.
		assertEquals(2, map(main).getOverlays().size());
	}
}
