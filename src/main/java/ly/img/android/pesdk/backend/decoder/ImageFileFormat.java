/*
 * Lists image formats and ties each one to a Decoder class and a MIME type string. getDecoder
 * looks up the class's public (Resources, int) or (Resources, Uri) constructor by reflection and
 * calls it with PesdkApi.getResources(). A decoder class therefore needs the matching public
 * constructor for each getDecoder variant used with it. UNSUPPORTED and TIFF map to NullDecoder,
 * the bitmap formats to NativeSupportedDecoder, and XML_DRAWABLE to XmlDrawableDecoder.
 */
package ly.img.android.pesdk.backend.decoder;

import android.content.res.Resources;
import android.net.Uri;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import ly.img.android.PesdkApi;
import ly.img.android.pesdk.backend.decoder.system.NativeSupportedDecoder;
import ly.img.android.pesdk.backend.decoder.vector.XmlDrawableDecoder;

public enum ImageFileFormat {
    UNSUPPORTED(NullDecoder.class),
    GIF(NativeSupportedDecoder.class),
    BMP(NativeSupportedDecoder.class),
    /**
     * TIFF gets a NullDecoder, yet getMimeType still reports image/tiff for it.
     */
    @Deprecated
    TIFF(NullDecoder.class),
    PNG(NativeSupportedDecoder.class),
    JPEG(NativeSupportedDecoder.class),
    WEBP(NativeSupportedDecoder.class),
    XML_DRAWABLE(XmlDrawableDecoder.class),
    ;

    private Class<? extends Decoder> decoderClass;

    ImageFileFormat(Class<? extends Decoder> decoderClass) {
        this.decoderClass = decoderClass;
    }

    /**
     * Any reflection failure is logged and then rethrown as a RuntimeException naming the class.
     * This includes an exception thrown inside the decoder's constructor, which arrives wrapped in
     * InvocationTargetException.
     */
    public Decoder getDecoder(int imageResource) {
        try {
            @SuppressWarnings({"CheckStyle", "unchecked"})
            // We know that we get a none abstract child
            Constructor<? extends Decoder> con = decoderClass.getConstructor(Resources.class, int.class);
            return con.newInstance(PesdkApi.getResources(), imageResource);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        throw new RuntimeException("Decoder: " + decoderClass.getName() + " is broken");
    }

    /**
     * Does the same lookup for a Uri source, but failures are rethrown as a RuntimeException
     * without being logged.
     */
    public Decoder getDecoder(Uri imageUri) {
        try {
            @SuppressWarnings({"CheckStyle", "unchecked"})
            // We know that we get a none abstract child
            Constructor<? extends Decoder> con = decoderClass.getConstructor(Resources.class, Uri.class);
            return con.newInstance(PesdkApi.getResources(), imageUri);
        } catch (NoSuchMethodException | InstantiationException | IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException("Decoder: " + decoderClass.getName() + " is broken");
        }
    }

    public String getMimeType() {
        String type;
        switch (this) {
            case JPEG:
                type = "image/jpeg";
                break;
            case PNG:
                type = "image/png";
                break;
            case WEBP:
                type = "image/webp";
                break;
            case XML_DRAWABLE:
                type = "text/xml";
                break;
            case BMP:
                type = "image/bmp";
                break;
            case GIF:
                type = "image/gif";
                break;
            case TIFF:
                type = "image/tiff";
                break;
            // default sits before case UNSUPPORTED, so any constant without its own case falls
            // through to "unsupported".
            default:
            case UNSUPPORTED:
                type = "unsupported";
        }
        return type;
    }
}
