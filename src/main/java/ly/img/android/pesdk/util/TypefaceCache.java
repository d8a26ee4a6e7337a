/*
 * Loads typefaces from files or assets and keeps the last 12 in an LruCache keyed by file name
 * alone, so two fonts with the same name in different folders share one entry.
 */
package ly.img.android.pesdk.util;

import android.graphics.Typeface;
import android.util.LruCache;

import java.io.File;

import ly.img.android.PesdkApi;

public class TypefaceCache {

    private static final LruCache<String, Typeface> cache = new LruCache<>(12);

    public static Typeface loadFromFile(File file) {
        String fileName = file.getName();
        Typeface typeface;
        try {
            typeface = cache.get(fileName);
            if (typeface == null) {
                typeface = Typeface.createFromFile(file);
                cache.put(fileName, typeface);
            }
        } catch (Exception e) {
            // Any failure yields null, which is not cached, so a later call tries the file again.
            typeface = null;
        }
        return typeface;
    }

    public static Typeface loadFromAsset(String assetPath) {
        String[] folderPath = assetPath.split("/");
        // E.g. "fonts/Serif.ttf" gives the key "Serif.ttf". Unlike in loadFromFile, errors here
        // reach the caller.
        String fileName = folderPath[folderPath.length - 1];
        Typeface typeface = cache.get(fileName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(PesdkApi.getContext().getAssets(), assetPath);
            cache.put(fileName, typeface);
        }
        return typeface;
    }
}
