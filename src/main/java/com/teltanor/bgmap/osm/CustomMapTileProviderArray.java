/*
 * Subclasses osmdroid's MapTileProviderArray to expose its list of module providers. The
 * constructors pass straight through to the superclass.
 */
package com.teltanor.bgmap.osm;

import java.util.List;

import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.tileprovider.MapTileProviderArray;
import org.osmdroid.tileprovider.modules.MapTileModuleProviderBase;
import org.osmdroid.tileprovider.tilesource.ITileSource;

public class CustomMapTileProviderArray extends MapTileProviderArray {

    protected CustomMapTileProviderArray(final ITileSource pTileSource,
                                          final IRegisterReceiver aRegisterReceiver) {
        super(pTileSource, aRegisterReceiver);
    }

    public CustomMapTileProviderArray(final ITileSource pTileSource,
                                       final IRegisterReceiver aRegisterReceiver,
                                       final MapTileModuleProviderBase[] pTileProviderArray) {
        super(pTileSource, aRegisterReceiver, pTileProviderArray);
    }

    /**
     * Returns the protected field itself, so any change to this list changes the providers the
     * array consults.
     */
    public List<MapTileModuleProviderBase> getProviders() {
        return mTileProviderList;
    }
}
