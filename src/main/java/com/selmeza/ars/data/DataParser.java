/*
 * Parses feed XML into app objects. parseLocations reads the master feed and builds one
 * AppLocation per entry. It registers each one with App.data and returns a status code. For each
 * location it checks the cache files on disk and the update date stored in the cached POI file,
 * read by getCachedLocationUpdated, to decide whether the location can be updated. parsePois turns
 * one cached feed into Poi objects: it pulls the h5 field, image URLs and the first paragraph out
 * of the entry HTML with regular expressions, then stores the content both as HTML and as stripped
 * text.
 */
package com.selmeza.ars.data;

import android.location.Location;
import android.text.TextUtils;

import com.selmeza.ars.App;
import com.selmeza.ars.AppPrefs;
import com.selmeza.ars.Poi;
import com.selmeza.ars.PoiDistanceComparator;
import com.selmeza.ars.math.GeoUtil;
import com.selmeza.ars.math.LocationUtil;
import com.selmeza.ars.util.FileUtils;
import com.selmeza.ars.util.StrUtil;
import com.teltanor.bgmap.AppLocation;
import com.teltanor.bgmap.R;
import com.teltanor.bgmap.Utility;
import com.teltanor.bgmap.XMLParserDOM;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DataParser {


    // Locations
    private static final String XML_FEED = "feed";
    private static final String XML_UPDATED = "updated";

    private static final String XML_ENTRY = "entry";
    private static final String XML_ID = "id";
    private static final String XML_TITLE = "title";
    private static final String XML_TITLE_EN = "titleEN";
    private static final String XML_SUMMARY = "summary";

    // Pois
    private static final String XML_LINK = "link";
    private static final String XML_CONTENT = "content";
    private static final String XML_CONTENT_EN = "contentEN";
    private static final String XML_MARKER = "marker";
    private static final String XML_TELENOR = "telenor";

    // Map
    private static final String XML_MAP = "map";
    private static final String XML_MAP_DESC = "mapDesc";
    private static final String XML_MAP_URL = "mapUrl";
    private static final String XML_MAP_SIZE = "mapSize";

    // Location
    private static final String XML_LOCATION = "location";
    private static final String XML_LATITUDE = "latitude";
    private static final String XML_LONGITUDE = "longitude";

    /**
     * Returns update date of cached locations file.
     */
    public static String getCachedLocationUpdated(File cachedLocationsFile) {
        // Returns null when the file's text does not parse into a document. Otherwise it returns
        // the text of the updated element under the first feed element, which parseLocations
        // compares against the master feed's date.
        final Document doc = XMLParserDOM.XMLfromString(FileUtils.readFile(cachedLocationsFile));
        if (doc == null) {
            return null;
        }
        final Element locationsEntry = (Element) doc.getElementsByTagName(XML_FEED).item(0);
        return XMLParserDOM.getValue(locationsEntry, XML_UPDATED);
    }

    /**
     * Builds one Poi per entry element of the first feed element and skips null items. Returns an
     * empty list when the XML does not parse. myLocation may be null, and then no distances are
     * computed.
     */
    public static List<Poi> parsePois(String rssXml, Location myLocation) {
        final Document doc = XMLParserDOM.XMLfromString(rssXml);

        if (doc == null) {
            return new ArrayList<>();
        }

        NodeList feedNodes = doc.getElementsByTagName(XML_FEED);
        Element feedEntry = (Element) feedNodes.item(0);

        final NodeList entries = feedEntry.getElementsByTagName(XML_ENTRY);

        List<Poi> pois = new ArrayList<>(entries.getLength());

        for (int i = 0; i < entries.getLength(); i++) {
            final Element entry = (Element) entries.item(i);
            if (entry == null) {
                continue;
            }

            Poi poi = new Poi();

            poi.id = XMLParserDOM.getValue(entry, XML_ID);
            // The link comes from the href attribute of the link element, not from its text.
            poi.setLink(XMLParserDOM.getAttribute(entry, XML_LINK, "href"));

            // Titles are stored as plain text, with markup removed and whitespace trimmed by
            // sanitizeContent.
            poi.setTitle(sanitizeContent(XMLParserDOM.getValue(entry, XML_TITLE)));
            poi.setTitleEn(sanitizeContent(XMLParserDOM.getValue(entry, XML_TITLE_EN)));

            String content = XMLParserDOM.getValue(entry, XML_CONTENT);
            // Gallery paragraphs are removed before images and the first paragraph are extracted,
            // so neither picks them up. Each gallery is removed on its own, with no text between.
            content = content.replaceAll("<p>\\{gallery\\}.+?\\{/gallery\\}</p>", "");

            // The English content is serialized with nodeToString rather than read with getValue,
            // then gets the same gallery removal as the native content.
            Node contentEnNode = entry.getElementsByTagName(XML_CONTENT_EN).item(0);
            String contentEn = XMLParserDOM.nodeToString(contentEnNode);
            contentEn = contentEn.replaceAll("<p>\\{gallery\\}.+?\\{/gallery\\}</p>", "");

            String tip = XMLParserDOM.getValue(entry, XML_MARKER);
            // The compare ignores case. Any other marker value, including a missing one, gets the
            // a_bgmap icon.
            if ("a_telenor.png".equalsIgnoreCase(tip)) {
                poi.setMarkerIconRes(R.drawable.a_telenor);
            } else {
                poi.setMarkerIconRes(R.drawable.a_bgmap);
            }

            // Only the first h5 in each language is used, and its inner text becomes the opstina
            // field, e.g. "<h5>Old Town</h5>" gives "Old Town". Nothing is set when there is no
            // h5.
            final String opstinaRegexp = "<h5>(.+?)</h5>";
            // parse opstina field
            Pattern r = Pattern.compile(opstinaRegexp);
            Matcher m = r.matcher(content);
            if (m.find()) {
                poi.setOpstina(m.group(1));
            }
            // reset swaps in the English content but keeps the h5 pattern, so the search starts
            // from the English text's beginning.
            m.reset(contentEn);
            if (m.find()) {
                poi.setOpstinaEn(m.group(1));
            }

            // Image URLs are collected from the native content only. Images in the English content
            // are only removed later.
            List<String> imagesUrls = new ArrayList<>();

            // get all images data
            final String imgDataRegexp = "<img.*?/>";
            // the pattern we want to search for
            r = Pattern.compile(imgDataRegexp, Pattern.MULTILINE);
            m = r.matcher(content);

            // and url pattern for each image
            final String imgUrlRegexp = "src=\"(.*?)\"";
            Pattern linkPattern = Pattern.compile(imgUrlRegexp, Pattern.MULTILINE);

            // find all image matches
            while (m.find()) {

                String imgData = m.group();

                // find all urls for one image
                Matcher urlMatcher = linkPattern.matcher(imgData);
                if (urlMatcher.find()) {
                    String imgUrl = urlMatcher.group(1);

                    // A URL containing "ikonice" becomes the icons image and stays out of the
                    // image list. If several match, the last one is kept.
                    if (imgUrl.contains("ikonice")) {
                        poi.setIconsImageUrl(imgUrl);
                    } else {
                        imagesUrls.add(imgUrl);
                    }
                }
            }
            poi.images = imagesUrls;


            // remove all images
            content = content.replaceAll("<img.+?/(img)*>", "");
            contentEn = contentEn.replaceAll("<img.+?/(img)*>", "");

            poi.setDescriptionHtml(content);
            poi.setDescriptionHtmlEn(contentEn);

            // The plain-text descriptions come from the image-free HTML above.
            poi.setDescription(sanitizeContent(content));
            poi.setDescriptionEn(sanitizeContent(contentEn));

            // extract just first paragraph

            final String p1Regexp = "<p.*?>.+?</p>";
            // the pattern we want to search for
            r = Pattern.compile(p1Regexp);

            m = r.matcher(content);
            if (m.find()) {
                poi.setFirstParagraph(m.group());
            }

            m.reset(contentEn);
            if (m.find()) {
                poi.setFirstParagraphEn(m.group());
            }

            // Only the first location element is read. Its latitude and longitude text becomes a
            // geo point and then a Location.
            Element locationEntry = (Element) entry.getElementsByTagName(XML_LOCATION).item(0);
            if (locationEntry != null) {
                poi.geoPoint = GeoUtil.point(XMLParserDOM.getValue(locationEntry, XML_LATITUDE),
                        XMLParserDOM.getValue(locationEntry, XML_LONGITUDE));
                poi.location = LocationUtil.location(poi.geoPoint.getLatitude(), poi.geoPoint.getLongitude());
                // Distance is computed only when both Locations exist, so with a null myLocation
                // no Poi gets a distance.
                if (poi.location != null && myLocation != null) {
                    poi.distance = GeoUtil.calculateDistance(poi.location, myLocation);
                }
            } else {
                // if no location, use 0,0
                poi.geoPoint = GeoUtil.point(0.0, 0.0);
                poi.location = LocationUtil.location(poi.geoPoint.getLatitude(), poi.geoPoint.getLongitude());
                if (poi.location != null && myLocation != null) {
                    poi.distance = GeoUtil.calculateDistance(poi.location, myLocation);
                }
            }

            pois.add(poi);
        }

        // Sorting runs once, after every entry is built, using PoiDistanceComparator.
        Collections.sort(pois, new PoiDistanceComparator());

        return pois;
    }

    /**
     * Calculates locations and their state.
     * Returns -1 if the feed can't be read, 1 if there is no cached locations file,
     * 2 if there is new data and 0 otherwise.
     */
    public static int parseLocations(String masterRssXml, Location myLocation) {
        // A parse failure or a missing feed element returns -1 before any location is added to
        // App.data.
        final Document doc = XMLParserDOM.XMLfromString(masterRssXml);

        if (doc == null) {
            return -1;
        }

        final NodeList feeds = doc.getElementsByTagName(XML_FEED);
        if (feeds == null) {
            return -1;
        }

        final Element feedEntry = (Element) feeds.item(0);

        if (feedEntry == null) {
            return -1;
        }

        final NodeList entries = feedEntry.getElementsByTagName(XML_ENTRY);

        boolean newData = false;

        // Each entry yields one AppLocation whose order is its index in the feed. It is added to
        // App.data whether its cached data is current, stale or missing.
        for (int i = 0; i < entries.getLength(); i++) {
            final Element entry = (Element) entries.item(i);

            final AppLocation location = new AppLocation();

            location.order = i;
            location.downloadLink = XMLParserDOM.getValue(entry, XML_ID);
            location.title = XMLParserDOM.getValue(entry, XML_TITLE);
            location.titleEN = XMLParserDOM.getValue(entry, XML_TITLE_EN);
            location.summary = XMLParserDOM.getValue(entry, XML_SUMMARY);
            String updated = XMLParserDOM.getValue(entry, XML_UPDATED);

            // Cache files are named after the English title: the POI feed under that name and the
            // map as name.zip, e.g. Belgrade and Belgrade.zip.
            final File cachedPoiFile = new File(AppPrefs.POI_CACHE_FOLDER, location.titleEN);
            final File cachedMapFile = new File(AppPrefs.MAP_CACHE_FOLDER, location.titleEN + ".zip");

            location.dataDownloaded = cachedPoiFile.exists();
            location.mapDownloaded = cachedMapFile.exists();
            // canUpdate starts true when either cached file is missing. The checks below can only
            // set it to true, never back to false.
            location.canUpdate = !cachedMapFile.exists() || !cachedPoiFile.exists();

            final Element mapEntries = (Element) entry.getElementsByTagName(XML_MAP).item(0);
            if (mapEntries != null) {
                location.mapDescription = XMLParserDOM.getValue(mapEntries, XML_MAP_DESC);
                location.mapDownloadLink = XMLParserDOM.getValue(mapEntries, XML_MAP_URL);
                // mapDownloadSize falls back to 0 through the default passed to Utility.parseLong.
                location.mapDownloadSize = Utility.parseLong(XMLParserDOM.getValue(mapEntries, XML_MAP_SIZE), 0L);
            }

            // find update dates for DATA

            String cachedLocationUpdated = getCachedLocationUpdated(cachedPoiFile);
            if (TextUtils.isEmpty(cachedLocationUpdated)) {
                location.canUpdate = true;
            } else {
                // check if update date is after the cache date
                try {
                    // Both dates must fit UPDATE_FORMAT. If either fails to parse, the exception
                    // is logged and canUpdate and newData keep their values.
                    Date updatedDate = UPDATE_FORMAT.parse(updated);
                    Date cachedDate = UPDATE_FORMAT.parse(cachedLocationUpdated);
                    if (updatedDate.after(cachedDate)) {
                        newData = true;
                        location.canUpdate = true;
                    }
                } catch (ParseException e) {
                    App.w(e);
                }
            }

            // now the POIs
            location.setPois(parsePois(FileUtils.readFile(new File(AppPrefs.POI_CACHE_FOLDER, location.titleEN)), myLocation));

            App.data.addLocation(location);
        }

        // The return code depends on a file named locations in the POI cache folder, not on the
        // per-location files checked above. When that file is absent, 1 is returned even if new
        // data was found.
        if (!new File(AppPrefs.POI_CACHE_FOLDER, "locations").exists()) {
            return 1;
        } else {
            return (newData ? 2 : 0);
        }
    }

    /**
     * Used for titles and plain-text descriptions: StrUtil.stripHtml removes the markup, then
     * surrounding whitespace is trimmed.
     */
    private static String sanitizeContent(String string) {
        return StrUtil.stripHtml(string).trim();
    }

    /**
     * Matches update dates of the form yyyy-MM-ddTHH:mm:ss followed by a zone offset. The same
     * instance serves every call to parseLocations.
     */
    private static final SimpleDateFormat UPDATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
}
