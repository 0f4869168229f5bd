/*
 * Supplies map tiles from the app's bundled assets under "tiles/". The current tile source's
 * relative file name locates each tile and the tile source decodes it. Loading runs on worker
 * threads inherited from the osmdroid base class, which call TileLoader.loadTile per request. A
 * missing asset or a missing tile source yields null rather than an error. Low memory while
 * decoding becomes CantContinueException. The zoom range comes from the tile source when one is
 * set.
 */
package com.teltanor.bgmap.osm;

import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.MapTileRequestState;
import org.osmdroid.tileprovider.constants.OpenStreetMapTileProviderConstants;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.BitmapTileSourceBase;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A tile provider that uses an {@link AssetManager} as the data source.
 *
 */
public class MapTileAssetProvider extends MapTileModuleProviderBase {

    public final static int MAXIMUM_ZOOMLEVEL = 18;
    private static final Logger logger = LoggerFactory.getLogger(MapTileAssetProvider.class);
    private static final String TILE_ASSETS_BASE_PATH = "tiles";

    private final long mMaximumCachedFileAge;
    private AssetManager assets;
    private ITileSource mTileSource;

    public MapTileAssetProvider(final AssetManager assets, final ITileSource pTileSource, final long pMaximumCachedFileAge) {
        // Uses osmdroid's filesystem thread count and queue size for this provider's loaders.
        super(OpenStreetMapTileProviderConstants.NUMBER_OF_TILE_FILESYSTEM_THREADS,
                OpenStreetMapTileProviderConstants.TILE_FILESYSTEM_MAXIMUM_QUEUE_SIZE);
        this.assets = assets;
        mTileSource = pTileSource;
        mMaximumCachedFileAge = pMaximumCachedFileAge;
    }

    @Override
    public boolean getUsesDataConnection() {
        // Tiles come only from the APK's assets, so no network is needed.
        return false;
    }

    /**
     * Return the name of this provider */
    @Override
    protected String getName() {
        return "Asset Filesystem Cache Provider";
    }

    /**
     * Return the thread group name for this provider */
    @Override
    protected String getThreadGroupName() {
        return "filesystem";
    }

    @Override
    protected Runnable getTileLoader() {
        return new TileLoader();
    }

    @Override
    public int getMinimumZoomLevel() {
        // With no tile source the zoom range falls back to MINIMUM_ZOOMLEVEL..MAXIMUM_ZOOMLEVEL.
        return mTileSource != null ? mTileSource.getMinimumZoomLevel() : OpenStreetMapTileProviderConstants.MINIMUM_ZOOMLEVEL;
    }

    @Override
    public int getMaximumZoomLevel() {
        // The fallback maximum is this class's own constant, 18.
        return mTileSource != null ? mTileSource.getMaximumZoomLevel() : MAXIMUM_ZOOMLEVEL;
    }

    @Override
    public void setTileSource(final ITileSource pTileSource) {
        // Later loads use the new source, including requests already queued.
        mTileSource = pTileSource;
    }

    private class TileLoader extends MapTileModuleProviderBase.TileLoader {

        @Override
        public Drawable loadTile(final MapTileRequestState aState) throws CantContinueException {

            // No source means no file name can be built, so the tile is reported as not loaded.
            if (mTileSource == null) {
                return null;
            }

            Drawable drawable = null;

            final MapTile tile = aState.getMapTile();

            InputStream file = null;
            try {

                    // Example: a source whose relative name is "Mapnik/12/2283/1487.png" opens
                    // "tiles/Mapnik/12/2283/1487.png".
                    file = assets.open(TILE_ASSETS_BASE_PATH + "/" + mTileSource.getTileRelativeFilenameString(tile));
                    drawable = mTileSource.getDrawable(file);

            } catch (final IOException e) {
                // tile not among the assets
            } catch (final BitmapTileSourceBase.LowMemoryException e) {
                e.printStackTrace();

                // CantContinueException tells the osmdroid loader it cannot continue loading.
                throw new CantContinueException(e);
            } finally {
                if (file != null) {
                    try {
                        file.close();
                    } catch (final IOException ignored) {
                    }
                }
            }



            // This is null when the asset was missing or could not be read.
            return drawable;
        }
    }
}
