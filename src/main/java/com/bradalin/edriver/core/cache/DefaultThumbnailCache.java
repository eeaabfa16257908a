package com.bradalin.edriver.core.cache;

import com.quavetor.android.uicommon.loader.ThumbnailCache;

/**
 * Photo cache helper.
 */
public class DefaultThumbnailCache extends ThumbnailCache {

    private static final String photoFolder = "photos";
    private static final String tempFolder = "Temp";

    /**
     * Construct method with root folder that cache files will be stored in.
     * 
     * @param rootPath root folder that photo cache files will be stored in.
     */
    public DefaultThumbnailCache(String rootPath) {
        // Cache files go under a "Temp" subfolder of the given root. For example, root
        // "/sdcard/app" becomes "/sdcard/app/Temp".
        super(rootPath + "/" + tempFolder);
    }

    @Override
    public String generatePhotoKey(String uniqueId) {
        // Keys are relative to the cache folder, so id "42" maps to "photos/42" inside Temp.
        return photoFolder + "/" + uniqueId;
    }
}
