/*
 * Both public methods share load, so the kind of Drawable returned comes from the image data
 * itself, not from which method was called.
 */
package com.veldezo.shoumeng.sdk.resource;

import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the images bundled with the SDK, which sit on the class path beside this class. A
 * nine-patch is stored crunched (aapt singleCrunch), so that its chunk makes it a
 * NinePatchDrawable.
 */
public class ResourceLoader {

    public static Drawable getBitmapDrawable(String name) {
        return load(name);
    }

    public static Drawable getNinePatchDrawable(String name) {
        return load(name);
    }

    private static Drawable load(String name) {
        // A name without a leading slash is looked up in this class's package, and the stream is
        // closed after decoding.
        try (InputStream in = ResourceLoader.class.getResourceAsStream(name)) {
            return Drawable.createFromStream(in, name);
        } catch (IOException e) {
            return null;
        }
    }
}
