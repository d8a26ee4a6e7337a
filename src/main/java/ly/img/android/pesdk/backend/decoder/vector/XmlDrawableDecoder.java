/*
 * Renders XML vector drawables, loaded from a resource id or a URI stream, into bitmaps.
 * getDrawable builds the drawable once under a static lock and caches it. When loading fails it
 * substitutes an empty transparent drawable, so it never returns null, and recycle clears the
 * cache. For resources, older API levels are parsed through VectorDrawableCompat. On API 21, or
 * after a load error, drawables named by item tags in the XML are inflated and their constant
 * states appended to Resources' sPreloadedDrawables through reflection. decodeAsBitmap draws under
 * the same lock and, for large outputs, frees the compat drawable's internal cached bitmap by
 * reflection.
 */
package ly.img.android.pesdk.backend.decoder.vector;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Keep;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.TypedValue;
import android.util.Xml;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.PesdkApi;
import ly.img.android.ResourceIds;
import ly.img.android.pesdk.backend.decoder.VectorDecoder;
import ly.img.android.pesdk.backend.model.ImageSize;
import ly.img.android.pesdk.backend.model.constant.DrawableState;
import ly.img.android.pesdk.util.DebugLog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@Keep
public class XmlDrawableDecoder extends VectorDecoder {

  /**
   * Read once when the class loads, from the PesdkApi resources.
   */
  private static float density = PesdkApi.getResources().getDisplayMetrics().density;
  /**
   * Pixel count of a 128×128 dp area; at density 2 this is ceil(128·128·4) = 65536.
   */
  private static int maxCacheSize = (int) Math.ceil(128 * 128 * density * density);
  /**
   * Shared by all instances, so drawable creation and drawing are serialized across every decoder.
   */
  private static Lock lock = new ReentrantLock();
  /**
   * Reflected fields are looked up on the first freeUpDrawableCache call and reused afterwards.
   */
  private static Field stateField = null;
  private static Field bitmapCacheField = null;
  /**
   * Support vector drawable for SDK < 21
   *
   * @param resources the application environment
   * @param resId     the identifier of the resource
   * @param theme     the theme used to style the drawable attributes
   * @return <code>null</code> if the drawable resource can not be read
   * @see android.graphics.drawable.Drawable#createFromXml(Resources,
   * XmlPullParser)
   */
  public static VectorDrawableCompat create(Resources resources,
                                            int resId, Resources.Theme theme) {

    XmlResourceParser parser = null;
    try {
      parser = resources.getXml(resId);
      final AttributeSet attrs = Xml.asAttributeSet(parser);
      int type;
      // Skips prolog events until the first start tag or the end of the document.
      while ((type = parser.next()) != XmlPullParser.START_TAG
          && type != XmlPullParser.END_DOCUMENT) {
        // Empty loop
      }
      if (type != XmlPullParser.START_TAG) {
        throw new XmlPullParserException("No start tag found");
      }

      // Parse and IO errors fall through to return null without logging; other exceptions are
      // logged first.
      return VectorDrawableCompat.createFromXmlInner(resources, parser, attrs, theme);
    } catch (XmlPullParserException | IOException ignore) {
    } catch (Exception e) {
      e.printStackTrace();
      android.util.Log.e("PESDK",
          "Loading of SVG's not supported, please provide a VectorDrawable");
    } finally {
      if (parser != null) {
        parser.close();
      }
    }

    return null;
  }

  /**
   * Cached result of getDrawable; cleared by recycle.
   */
  private Drawable drawable;

  @Keep
  public XmlDrawableDecoder(Resources res, int id) {
    super(res, id);
  }

  @Keep
  public XmlDrawableDecoder(Resources res, Uri uri) {
    super(res, uri);
  }

  /**
   * Computes the same cache key that Resources uses and puts this drawable's constant state under
   * it in the preloaded cache, so later lookups of the id find it there. Failures are only logged.
   */
  private void inflateDrawable(int resourceId) {
    TypedValue tv = new TypedValue();
    getResources().getValue(resourceId, tv, true);

    final long key;
    // Color values are keyed by their data alone. Others put the asset cookie in the high 32 bits,
    // e.g. cookie 1 and data 0x7f020001 give 0x17f020001.
    if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT
        && tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
      key = tv.data;
    } else {
      key = (((long) tv.assetCookie) << 32) | tv.data;
    }


    final Drawable drawable = compatGetDrawable(resourceId);
    final Drawable.ConstantState state = drawable.getConstantState();

    try {
      Field field = Resources.class.getDeclaredField("sPreloadedDrawables");
      field.setAccessible(true);
      Object obj = field.get(null);
      // The field may be an array of caches, each of which gets the state, or a single cache.
      if (obj instanceof LongSparseArray[]) {
        final LongSparseArray<Drawable.ConstantState>[] caches = (LongSparseArray<Drawable.ConstantState>[]) obj;
        for (LongSparseArray<Drawable.ConstantState> cache : caches) {
          cache.append(key, state);
        }
      } else if (obj instanceof LongSparseArray) {
        ((LongSparseArray<Drawable.ConstantState>) obj).append(key, state);
      } else {
        // Thrown so that an unexpected shape goes through the same logging path as reflection
        // errors.
        throw new Exception("Unknown type of the field: " + (obj != null ? obj.getClass() : "null"));
      }
    } catch (Exception e) {
      DebugLog.logValues("ImageSource", "Unable to intercept VectorDrawable...");
      e.printStackTrace();
    }
  }

  /**
   * Opens a parser on the resource and closes it even if the walk throws.
   */
  private void tryToFixVectorDrawableResourceLink(int id) {
    XmlResourceParser parser = getResources().getXml(id);
    try {
      tryToFixVectorDrawableResourceLink(parser);
    } finally {
      parser.close();
    }
  }

  private void tryToFixVectorDrawableResourceLink(XmlPullParser parser) {
    if (parser != null) {
      try {
        for (int eventType = parser.getEventType();
            eventType != XmlPullParser.END_DOCUMENT;
            eventType = parser.next()) {

          if (eventType == XmlPullParser.START_TAG && parser.getName().equals("item")) {
            for (int i = 0; i < parser.getAttributeCount(); i++) {
              if (parser.getAttributeName(i).equals("drawable")) {
                String resourcesString = parser.getAttributeValue(i);
                int resId = PesdkApi.getResources()
                    .getIdentifier(resourcesString.substring(1), null, PesdkApi.getContext().getPackageName());
                if (resId == 0) {
                  resId = PesdkApi.getResources()
                      .getIdentifier(resourcesString, null, PesdkApi.getContext().getPackageName());
                }
                inflateDrawable(resId);
              }
            }
          }
        }
      } catch (XmlPullParserException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * On API 21 or lower, create is tried first. If it yields null, API 21 pre-inflates the linked
   * drawables and ContextCompat loads the id. Any exception triggers the link fix and one retry,
   * and a missing resource falls back to the broken-file placeholder.
   */
  public Drawable compatGetDrawable(int id) {
    Drawable drawable = null;
    try {
      if (Build.VERSION.SDK_INT <= 21) {
        drawable = create(PesdkApi.getResources(), id, null);
      }
      if (drawable == null) {
        if (Build.VERSION.SDK_INT == 21) {
          tryToFixVectorDrawableResourceLink(id);
        }
        drawable = ContextCompat.getDrawable(PesdkApi.getContext(), id);
      }
    } catch (Exception e) {
      tryToFixVectorDrawableResourceLink(id);
      try {
        drawable = ContextCompat.getDrawable(PesdkApi.getContext(), id);
      } catch (Resources.NotFoundException e1) {
        e1.printStackTrace();
        drawable = ContextCompat.getDrawable(PesdkApi.getContext(), ResourceIds.DrawableIds.imgly_broken_or_missing_file);
      }
    }
    return drawable;
  }

  @Override
  protected ImageSize decodeSize() {
    Drawable drawable = getDrawable();
    return drawable == null ? ImageSize.ZERO : new ImageSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
  }

  @Override
  protected Bitmap decodeAsBitmap(int width, int height, RectF realVisibleRect, DrawableState drawableState) {
    Drawable drawable = getDrawable();
    Bitmap bitmap = null;
    if (drawable != null) {
      Canvas canvas;
      // With a visible rect the bitmap covers only that rect, rounded up, and the canvas is
      // shifted so the full-size drawable lands at it. A rect at left 50, top 20 and 100.4 wide
      // gives a 101-pixel-wide bitmap drawn offset by (-50, -20).
      if (realVisibleRect != null) {
        bitmap = Bitmap.createBitmap((int) Math.ceil(realVisibleRect.width()),
            (int) Math.ceil(realVisibleRect.height()),
            Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.translate(-realVisibleRect.left, -realVisibleRect.top);
      } else {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
      }
      // The cached drawable is shared, and its bounds and state are changed here, so drawing holds
      // the static lock.
      lock.lock();
      try {
        drawable.setBounds(0, 0, width, height);
        if (drawableState != null) {
          try {
            // A malformed vector may throw here; the error is logged and drawing continues with
            // the previous state.
            drawable.setState(drawableState.states);
          } catch (NullPointerException e) {
            android.util.Log.e("PESDK", "Vector drawable xml is not well formed", e);
          }
        }
        drawable.setFilterBitmap(true);
        drawable.draw(canvas);
        // For example, at density 2 a 300×300 render is 90000 pixels, which exceeds 65536, so the
        // internal cache is released.
        if (width * height > maxCacheSize) {
          freeUpDrawableCache(drawable);
        }
      } finally {
        lock.unlock();
      }
      // Detaches the bitmap so the canvas no longer refers to it.
      canvas.setBitmap(null);
    }
    return bitmap;
  }

  /**
   * Releases the cached bitmap of a VectorDrawableCompat through reflection to reduce memory usage.
   */
  public void freeUpDrawableCache(Drawable drawable) {
    if (drawable != null && drawable instanceof VectorDrawableCompat) {
      VectorDrawableCompat compatDrawable = (VectorDrawableCompat) drawable;

      try {

        // Resolved from the first drawable's class and reused for all later drawables.
        if (stateField == null) {
          stateField = compatDrawable.getClass().getDeclaredField("mVectorState");
          stateField.setAccessible(true);
        }

        Object vectorState = stateField.get(drawable);
        if (vectorState != null) {
          if (bitmapCacheField == null) {
            bitmapCacheField = vectorState.getClass().getDeclaredField("mCachedBitmap");
            bitmapCacheField.setAccessible(true);
          }

          Bitmap bitmap = (Bitmap) bitmapCacheField.get(vectorState);
          if (bitmap != null) {
            // The field is cleared before recycling, so the drawable keeps no reference to the
            // recycled bitmap.
            bitmapCacheField.set(vectorState, null);
            bitmap.recycle();
          }
        }
      } catch (NoSuchFieldException ex) {
        ex.printStackTrace();
      } catch (IllegalAccessException ex) {
        ex.printStackTrace();
      } catch (ClassCastException ex) {
        ex.printStackTrace();
      }
    }
  }

  @Override
  public Drawable getDrawable() {
    // Read before locking; a cached drawable is returned without being rebuilt.
    Drawable drawable = this.drawable;
    lock.lock();
    try {
    if (drawable == null) {
      switch (sourceType) {

        case RESOURCE:
          drawable = compatGetDrawable(resourceId);
          break;

        case URI:
          try {
            XmlPullParserFactory xmlFactoryObject = XmlPullParserFactory.newInstance();
            xmlFactoryObject.setNamespaceAware(true);
            XmlPullParser xmlPullParser = xmlFactoryObject.newPullParser();

            InputStream inputStream = getInputStream();
            xmlPullParser.setInput(inputStream, null);

            // No theme is given, so theme attributes are not resolved for URI sources.
            drawable = VectorDrawableCompat.createFromXmlInner(getResources(), xmlPullParser, null);
            inputStream.close();

          } catch (FileNotFoundException e) {
            e.printStackTrace();
          } catch (XmlPullParserException e) {
            e.printStackTrace();
          } catch (IOException e) {
            e.printStackTrace();
          } catch (Exception e) {
            e.printStackTrace();
          }

          break;

        default:
          break;
      }
      // This placeholder draws nothing and reports itself transparent, so callers never get null.
      if (drawable == null) {
        drawable = new Drawable() {

          @Override
          public void draw(final Canvas canvas) {
          }

          @Override
          public int getOpacity() {
            return PixelFormat.TRANSPARENT;
          }

          @Override
          public void setAlpha(final int alpha) {
          }

          @Override
          public void setColorFilter(final ColorFilter cf) {
          }
        };
      }
      this.drawable = drawable;
    }
    } finally {
      lock.unlock();
    }
    return drawable;
  }

  @Override
  public boolean isStateful() {
    // Delegates to the cached drawable, which getDrawable never leaves null.
    return getDrawable().isStateful();
  }

  @Override
  public void recycle() {
    // Dropping the cache makes the next getDrawable load the drawable again.
    drawable = null;
  }
}
