/*
 * Unit checks of small helpers, run under Robolectric so Android's Color works: string trimming,
 * HTML stripping and image file naming, number parsing with fallbacks, DOM lookups that give empty
 * text for missing elements, colour darkening and a reading smoother. Each test calls a helper
 * directly and compares exact results.
 */
package com.selmeza.ars;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;

import com.selmeza.ars.ar.nay.SmoothHistory;
import com.selmeza.ars.util.ColorUtil;
import com.selmeza.ars.util.StrUtil;
import com.teltanor.bgmap.Utility;
import com.teltanor.bgmap.XMLParserDOM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void strUtilTrimsStripsAndNamesFiles() {
		// When the third argument is true, text longer than the limit is cut to 5 characters and
		// gets an ellipsis. Text within the limit comes back unchanged.
		assertEquals("Kalem...", StrUtil.trimLength("Kalemegdan", 5, true));
		assertEquals("Kalem", StrUtil.trimLength("Kalemegdan", 5, false));
		assertEquals("Ada", StrUtil.trimLength("Ada", 5, true));

		assertEquals("Old & new", StrUtil.stripHtml("<b>Old</b> &amp; new"));

		// Each of g, j, p and q becomes 'a', and every other character stays as it was.
		assertEquals("Belarade Ciaaa", StrUtil.replaceBellowChars("Belgrade Cijpq"));

		// The name must be the same for one URI, differ between URIs and hold no slash, so it can
		// serve as a single file name. Null gives an empty name.
		String name = StrUtil.generateFileNameForImageUri("http://localhost/a.jpg");
		assertEquals(name, StrUtil.generateFileNameForImageUri("http://localhost/a.jpg"));
		assertNotEquals(name, StrUtil.generateFileNameForImageUri("http://localhost/b.jpg"));
		assertFalse(name.contains("/"));
		assertEquals("", StrUtil.generateFileNameForImageUri(null));
	}

	@Test
	public void numbersFallBackToTheDefault() {
		assertEquals(2048L, Utility.parseLong(" 2048 ", 0L));
		// Text with a unit suffix does not parse, so the default comes back, as it does for null
		// and for the empty string.
		assertEquals(7L, Utility.parseLong("12kB", 7L));
		assertEquals(7L, Utility.parseLong(null, 7L));
		assertEquals(44.816, Utility.parseDouble("44.816", 0.0), 0);
		assertEquals(1.5, Utility.parseDouble("", 1.5), 0);
	}

	@Test
	public void xmlValuesOfMissingElementsAreEmpty() {
		Element feed = XMLParserDOM.XMLfromString("<feed><entry><link href=\"a\"/><title>T</title></entry></feed>").getDocumentElement();
		assertEquals("T", XMLParserDOM.getValue(feed, "title"));
		// A tag with no match gives an empty string, not null.
		assertEquals("", XMLParserDOM.getValue(feed, "summary"));
		assertEquals("a", XMLParserDOM.getAttribute(feed, "link", "href"));
		assertEquals("<title>T</title>", XMLParserDOM.nodeToString(feed.getElementsByTagName("title").item(0)));
		assertEquals("", XMLParserDOM.nodeToString(null));
		// Unbalanced XML yields null instead of a document.
		assertNull(XMLParserDOM.XMLfromString("<feed>"));
	}

	@Test
	public void darkerKeepsAlphaAndScalesChannels() {
		// Each colour channel is multiplied by 0.5 and alpha 0x80 is kept: 100 gives 50, 200 gives
		// 100, and 1 drops to 0.
		assertEquals(Color.argb(0x80, 50, 100, 0), ColorUtil.darker(Color.argb(0x80, 100, 200, 1), .5));
	}

	@Test
	public void smoothingAveragesTheLastReadings() {
		SmoothHistory history = new SmoothHistory();
		float[] first = {2, 4};
		// The first reading has no history, so the array comes back with its values unchanged.
		// Smoothing writes into the array it is given.
		history.smoothWithHistory(first);
		assertArrayEquals(new float[]{2, 4}, first, 0);
		float[] second = {4, 8};
		history.smoothWithHistory(second);
		// The second reading is averaged with the first: (2+4)/2 = 3 and (4+8)/2 = 6.
		assertArrayEquals(new float[]{3, 6}, second, 0);
		// After ten more readings of 10, the next reading of 10 must average to exactly 10. For
		// that, the history can keep no more than the last eleven readings, so the early 2 and 4
		// are gone.
		for (int i = 0; i < 10; i++) {
			history.smoothWithHistory(new float[]{10, 10});
		}
		float[] last = {10, 10};
		history.smoothWithHistory(last);
		assertArrayEquals(new float[]{10, 10}, last, 0);
	}
}
