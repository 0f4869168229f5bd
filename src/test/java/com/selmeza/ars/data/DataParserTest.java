/*
 * Tests DataParser and AppData against two inline feeds, some of them written into the cache
 * folders first. One is a locations feed with update dates and an optional map entry; the other is
 * a POI feed whose content arrives escaped, as plain XML and in CDATA. parseLocations is checked
 * for its return value (-1 for unreadable input) and for the update and download flags it sets by
 * comparing feed dates with cached files. After each test, every file listed in cached is deleted
 * and the locale goes back to English.
 */
package com.selmeza.ars.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.selmeza.ars.App;
import com.selmeza.ars.AppData;
import com.selmeza.ars.AppPrefs;
import com.selmeza.ars.Poi;
import com.selmeza.ars.util.FileUtils;
import com.teltanor.bgmap.AppLocation;
import com.teltanor.bgmap.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataParserTest {

	/**
	 * Belgrade's entry is dated 3 May, after the POI feed's 2 May update, and Novi Sad's 1 May,
	 * before it. Only Belgrade has a map element.
	 */
	static final String LOCATIONS = "<feed><updated>2014-05-01T10:00:00+0200</updated>"
			+ "<entry><id>pois/belgrade.xml</id><title>Beograd</title><titleEN>Belgrade</titleEN><summary>Glavni grad</summary>"
			+ "<updated>2014-05-03T10:00:00+0200</updated>"
			+ "<map><mapDesc>Centar</mapDesc><mapUrl>maps/belgrade.zip</mapUrl><mapSize>2048</mapSize></map></entry>"
			+ "<entry><id>pois/novisad.xml</id><title>Novi Sad</title><titleEN>Novi Sad</titleEN><summary>Grad</summary>"
			+ "<updated>2014-05-01T10:00:00+0200</updated></entry></feed>";

	/**
	 * The 'far' entry carries escaped HTML, a link, a marker and an icon image. The 'near' entry
	 * uses CDATA with gallery tags and no marker.
	 */
	static final String POIS = "<feed><updated>2014-05-02T10:00:00+0200</updated>"
			+ "<entry><id>far</id><link href=\"http://localhost/far\"/><title>Daleko</title><titleEN>Far</titleEN>"
			+ "<content>&lt;h5&gt;Zemun&lt;/h5&gt;&lt;p&gt;Prvi &amp;amp; pasus.&lt;/p&gt;&lt;img src=\"img/a.jpg\" /&gt;"
			+ "&lt;img src=\"ikonice/a.png\" /&gt;&lt;p&gt;Drugi.&lt;/p&gt;</content>"
			+ "<contentEN><h5>Old Zemun</h5><p>First paragraph.</p></contentEN><marker>a_telenor.png</marker>"
			+ "<location><latitude>44.843</latitude><longitude>20.401</longitude></location></entry>"
			+ "<entry><id>near</id><title>Blizu</title><titleEN>Near</titleEN>"
			+ "<content><![CDATA[<h5>Stari grad</h5><p>{gallery}a{/gallery}</p><p>Tu.</p><p>{gallery}b{/gallery}</p>]]></content>"
			+ "<location><latitude>44.817</latitude><longitude>20.461</longitude></location></entry></feed>";

	/**
	 * Cache files are named by the location's English title, and maps add .zip. This array lists
	 * every file the tests write, so tearDown can remove them.
	 */
	private final File locationsFile = new File(AppPrefs.POI_CACHE_FOLDER, "locations");
	private final File[] cached = {locationsFile, new File(AppPrefs.POI_CACHE_FOLDER, "Belgrade"),
			new File(AppPrefs.POI_CACHE_FOLDER, "Novi Sad"), new File(AppPrefs.MAP_CACHE_FOLDER, "Novi Sad.zip")};

	@After
	public void tearDown() {
		for (File file : cached) {
			file.delete();
		}
		App.locale.storeLocale("en");
	}

	private static void write(File file, String content) throws Exception {
		file.getParentFile().mkdirs();
		FileUtils.writeFile(file, content);
	}

	@Test
	public void poiFeedGivesTextsImagesIconsAndDistanceOrder() {
		// Parsed against the default location, the nearer POI comes first even though the feed
		// lists it second. It lies under 200 m from that location.
		List<Poi> pois = DataParser.parsePois(POIS, AppPrefs.DEFAULT_LOCATION);

		assertEquals("near", pois.get(0).id);
		assertTrue(pois.get(0).distance < 200);
		// With no marker element, the POI uses the a_bgmap drawable. A marker file name such as
		// a_telenor.png maps to the drawable of that name.
		assertEquals(R.drawable.a_bgmap, pois.get(0).getMarkerIconRes());

		Poi far = pois.get(1);
		assertEquals("http://localhost/far", far.getLink());
		// Only the img/ picture counts as a gallery image. The ikonice/ picture becomes the icon
		// URL instead.
		assertEquals(Arrays.asList("img/a.jpg"), far.images);
		assertEquals("ikonice/a.png", far.getIconsImageUrl());
		assertEquals(R.drawable.a_telenor, far.getMarkerIconRes());
		assertEquals("Far", far.getTitle());
		// With the English locale, the first h5 of contentEN gives the opstina and its first p
		// gives the first paragraph.
		assertEquals("Old Zemun", far.getOpstina());
		assertEquals("<p>First paragraph.</p>", far.getFirstParagraph());

		// Changing the stored locale changes what the getters return on POIs that are already
		// parsed.
		App.locale.storeLocale("sr");
		assertEquals("Daleko", far.getTitle());
		assertEquals("Zemun", far.getOpstina());
		assertEquals("Stari grad", pois.get(0).getOpstina());
		// In 'near', paragraphs that hold only gallery tags are skipped, so the first paragraph is
		// the plain one.
		assertEquals("<p>Tu.</p>", pois.get(0).getFirstParagraph());
		// The escaped content is unescaped once: &amp;amp; comes back as &amp; in the paragraph
		// HTML and as & in the description text.
		assertEquals("<p>Prvi &amp; pasus.</p>", far.getFirstParagraph());
		assertTrue(far.getDescription().contains("Prvi & pasus."));
		// Passing true leaves the img tags out of the description.
		assertFalse(far.getDescription(true).contains("<img"));

		// Unparseable input gives an empty list, not null, even without a position.
		assertTrue(DataParser.parsePois("not xml", null).isEmpty());
	}

	@Test
	public void locationsFeedReportsWhatTheCacheLacks() throws Exception {
		// An unclosed feed cannot be parsed, which gives -1.
		assertEquals(-1, DataParser.parseLocations("<feed>", null));

		// Nothing cached: every location can be updated.
		assertEquals(1, DataParser.parseLocations(LOCATIONS, null));
		// With no cache, Belgrade's links and map size come straight from its entry, and its data
		// is not marked downloaded.
		AppLocation belgrade = App.data.getLocation("Belgrade");
		assertEquals("pois/belgrade.xml", belgrade.downloadLink);
		assertEquals("maps/belgrade.zip", belgrade.mapDownloadLink);
		assertEquals(2048, belgrade.mapDownloadSize);
		assertTrue(belgrade.canUpdate);
		assertFalse(belgrade.dataDownloaded);

		// Cached POIs of 2 May: the Belgrade entry of 3 May is new, Novi Sad (1 May, map cached) is not.
		write(locationsFile, LOCATIONS);
		write(cached[1], POIS);
		write(cached[2], POIS);
		// The map file only needs to exist here; its content is not a real zip.
		write(cached[3], "zip");
		// With these files in place the call returns 2. Belgrade is filled from its cached POI
		// file yet is still updatable, while Novi Sad is not.
		assertEquals(2, DataParser.parseLocations(LOCATIONS, null));
		belgrade = App.data.getLocation("Belgrade");
		assertTrue(belgrade.canUpdate);
		assertTrue(belgrade.dataDownloaded);
		assertEquals(2, belgrade.getPois().size());
		AppLocation noviSad = App.data.getLocation("Novi Sad");
		assertFalse(noviSad.canUpdate);
		assertTrue(noviSad.mapDownloaded);

		// Moving Belgrade's date back to 1 May, before the cached POI feed, leaves nothing newer,
		// and the call returns 0.
		assertEquals(0, DataParser.parseLocations(LOCATIONS.replace("2014-05-03", "2014-05-01"), null));
	}

	@Test
	public void appDataStartsFromTheCachedFeed() throws Exception {
		write(locationsFile, LOCATIONS);
		write(cached[1], POIS);
		// Clearing App.data first shows that the AppData constructor sets App.data to itself.
		App.data = null;

		// The constructor reads the cached locations feed in its order. The selected location's
		// POIs then come from that location's cache file.
		AppData data = new AppData();

		assertSame(data, App.data);
		assertEquals("Belgrade", data.getLocationsAsList().get(0).titleEN);
		assertEquals("Novi Sad", data.getLocationsAsList().get(1).titleEN);
		data.selectedLocationTitle = "Belgrade";
		assertEquals(2, data.getSelectedLocationPois().size());
	}
}
