package ly.img.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v8.renderscript.RenderScript;

/**
 * The library's runtime: the host app's context and resources, and the license check. The host
 * app puts its license into its assets as "LICENSE" and calls {@link #init(Context)} once, before
 * it opens the editor.
 */
public final class PesdkApi {
    private static Context appContext;
    private static boolean licensed = false;
    private static ImgLyException refusal = null;
    private static RenderScript renderScript;

    private PesdkApi() {
    }

    /**
     * Keeps the application context, then checks the license, once per process: a later call
     * only takes the new context. A refused license throws ImgLyException, on this call and on
     * every later one. Call it on the main thread; a missing license file shows a toast.
     */
    public static synchronized void init(Context context) {
        setContext(context);
        if (!licensed && refusal == null) {
            try {
                AuthorizationManager.getInstance().checkLicense();
                licensed = true;
            } catch (ImgLyException e) {
                refusal = e;
            }
        }
        if (refusal != null) {
            throw refusal;
        }
    }

    /**
     * Only hands over the application context.
     */
    static synchronized void setContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Resources getResources() {
        return appContext.getResources();
    }

    public static Resources getAppResource() {
        return appContext.getResources();
    }

    public static synchronized RenderScript getRenderScript() {
        if (renderScript == null) {
            renderScript = RenderScript.create(appContext);
        }
        return renderScript;
    }

    public static Object getNamedObject(String name) {
        return appContext.getSystemService(name);
    }

    /**
     * Whether the license covers the tool; false while no license has passed the check.
     */
    public static boolean isModuleEnabled(ToolType tool) {
        return licensed && AuthorizationManager.getInstance().isFeatureAuthorized(tool);
    }

    public static boolean isEnabled(ToolType tool) {
        return isModuleEnabled(tool);
    }

    /**
     * Whether the demo license is in force, whose preview and output carry the demo mark.
     */
    public static boolean isReady() {
        return licensed && AuthorizationManager.getInstance().isDemo();
    }

    /**
     * Under the demo license, writes "DEMO" across the area of the image that rect gives, on a
     * bitmap that shows the image from (left, top) on; otherwise returns the bitmap as it is.
     */
    public static Bitmap transformBitmap(Bitmap bitmap, RectF rect, int left, int top) {
        if (!isReady()) {
            return bitmap;
        }
        Bitmap marked = bitmap.isMutable() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x80808080);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(rect.width() / 4);
        Canvas canvas = new Canvas(marked);
        canvas.translate(-left, -top);
        canvas.drawText("DEMO", rect.centerX(), rect.centerY() + paint.getTextSize() / 3, paint);
        return marked;
    }

    /**
     * Counts a saved edit against the license.
     */
    public static void initialize() {
        if (licensed) {
            AuthorizationManager.getInstance().countEdit();
        }
    }
}
