/*
 * An ImageView that renders an ImageSource on a background task and shows the result on the UI
 * thread. Every setter and every drawable-state change increments generation while holding
 * stateLock. loadIfNeeded then queues sourceLoader on TaskManager once the view is attached and
 * has a usable size. The loader takes a snapshot of generation and source, builds a bitmap, and
 * stores it only if generation is unchanged. It then sends that generation number to uiHandler,
 * and handleMessage shows the bitmap only if the number still matches. A result superseded by a
 * later change is therefore never displayed.
 */
package ly.img.android.pesdk.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import ly.img.android.PesdkApi;
import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.model.ImageSize;
import ly.img.android.pesdk.util.BitmapLoader;
import ly.img.android.pesdk.util.TaskManager;

/**
 * <p>
 * An ImageView implementation that can display bitmaps that are expensive to compute.<br>
 * In order to keep the view responsive in displaying such images,
 * all the bitmap generation work is done on a background thread<br>
 * so that the UI thread can remain responsive.
 * </p>
 */
public class ImageSourceView extends ImageView implements Handler.Callback {

    /**
     * The most recent bitmap from the loader or from setImageBitmap; handleMessage reads it while
     * holding stateLock.
     */
    private volatile Bitmap bitmap;
    private volatile ImageSource imageSource = null;
    /**
     * The view size at the last enqueue; loadIfNeeded reloads when the current size differs from
     * it.
     */
    private volatile ImageSize loadedSize = ImageSize.ZERO;
    private volatile boolean attached = false;
    /**
     * Captured on the UI thread and passed to ImageSource.getBitmap so the bitmap matches the
     * view's drawable state; stays null until the first state change.
     */
    private volatile int[] drawableState = null;
    /**
     * Incremented for every new request; loader results and handler messages carrying an older
     * value are ignored.
     */
    private volatile int generation = 0;
    /**
     * The generation whose bitmap handleMessage last put on screen; loadIfNeeded compares it with
     * generation.
     */
    private volatile int displayedGeneration = 0;
    private volatile long lastLoadTime;

    /**
     * Written by the loader from source.isStateful(); while it is true, every loadIfNeeded call
     * enqueues again.
     */
    private boolean stateful = false;

    private boolean showingImage = true;

    /**
     * Guards generation, imageSource and bitmap between the UI thread and the loader thread.
     */
    private Lock stateLock = new ReentrantLock();

    private int viewWidth = 0;
    private int viewHeight = 0;


    /**
     * Bound to the main looper, so handleMessage runs on the UI thread even when the loader thread
     * sends the message.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper(), this);
    private TaskManager.ParallelTask sourceLoader = new TaskManager.ParallelTask("ImageSourceView-SourceLoader" + System.identityHashCode(this)) {
        @Override
        public void run() {
            boolean centerCrop;
            int imageWidth;
            int imageHeight;
            int mGeneration;
            ImageSource source;

            // Runs on the loader thread, so scale type and view size are read without the lock.
            centerCrop = getScaleType() == ScaleType.CENTER;
            imageWidth = viewWidth;
            imageHeight = viewHeight;
            /* Lock for background thread */
            stateLock.lock();
            // Generation and source are read together under the lock so both belong to the same
            // request.
            mGeneration = generation;
            source = imageSource;
            stateLock.unlock();
            /* Unlock again */

            if (source != null) {
                // With CENTER the bitmap is built at the source's own size instead of the view's
                // size: a 400x300 source in a 100x100 view gives a 400x300 bitmap.
                if (centerCrop) {
                    ImageSize size = source.getSize();
                    imageWidth = size.width;
                    imageHeight = size.height;
                }
                // With a zero or negative size nothing is built or published, so the view keeps
                // its current image.
                if (imageWidth > 0 && imageHeight > 0) {
                    Bitmap imageBitmap = null;
                    // If the view has detached, imageBitmap stays null; it is still published, but
                    // handleMessage ignores null bitmaps.
                    if (attached) {
                        imageBitmap = source.getBitmap(imageWidth, imageHeight, true, drawableState);
                    }
                    stateful = source.isStateful();
                    /* Lock to modifying views */
                    stateLock.lock();
                    // A newer request drops this result. For example, a loader that started at
                    // generation 3 finds 4 after a setImageSource and discards its bitmap, because
                    // the newer request queues its own load.
                    if (mGeneration == generation) {
                        bitmap = imageBitmap;
                        // The generation is sent as the message's what field.
                        notifyGeneration(mGeneration);
                    }
                    stateLock.unlock();

                    /* Unlock to modifying views */
                }
            }
        }
    };

    public ImageSourceView(Context context) {
        this(context, null, 0);
    }

    public ImageSourceView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public ImageSourceView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);

        if (attr != null) {
            for (int i = 0; i < attr.getAttributeCount(); i++) {
                String attrName = attr.getAttributeName(i);

                // Only resource references starting with "@" are handled. The name is looked up
                // without the "@" first, then with it, and the resulting id is wrapped in an
                // ImageSource.
                if (attrName.equals("src") || attrName.equals("srcCompat")) {
                    String attrValue = attr.getAttributeValue(i);

                    if (attrValue.startsWith("@")) {
                        int id = PesdkApi.getResources().getIdentifier(attrValue.substring(1), null, PesdkApi.getContext().getPackageName());
                        if (id == 0) {
                            id = PesdkApi.getResources().getIdentifier(attrValue, null, PesdkApi.getContext().getPackageName());
                        }
                        setImageSource(ImageSource.create(id));
                    }
                }
            }
        }
    }

    /**
     * load the image if we are attached to a window and the view size are valid
     */
    private void loadIfNeeded() {
        // Loads when attached, when the size is usable or the scale type is CENTER, and when the
        // current generation has not been displayed, the size differs from loadedSize, or the
        // source is stateful. Example: view 200x100, loadedSize 200x100, generation 5 already
        // displayed, not stateful, so nothing is queued.
        boolean centerCrop = getScaleType() == ScaleType.CENTER;

        boolean bitmapStillLoaded = generation == displayedGeneration;
        boolean validViewSize = centerCrop || (viewWidth > 0 && viewHeight > 0);
        boolean viewSizeStillCorrect = loadedSize.width != viewWidth || loadedSize.height != viewHeight;
        boolean changed = !bitmapStillLoaded || viewSizeStillCorrect || stateful;
        if (attached && validViewSize && changed) {
            // The size is recorded before enqueuing, so a repeated call with the same size and an
            // already displayed generation does not queue again.
            loadedSize = new ImageSize(viewWidth, viewHeight);
            lastLoadTime = SystemClock.elapsedRealtime();

            TaskManager.getInstance().enqueue(sourceLoader);
        }

    }

    private void notifyGeneration(int generation) {
        uiHandler.sendEmptyMessage(generation);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The state is captured before generation is bumped, so the reload draws the new state
        // even when the size is unchanged.
        drawableState = getDrawableState();
        stateLock.lock();
        generation++;
        loadIfNeeded();
        stateLock.unlock();
    }

    /**
     * Delegates unchanged; the loader thread calls it.
     */
    @SuppressLint("WrongThread")
    @Override
    public ScaleType getScaleType() {
        return super.getScaleType();
    }

    @Override
    public boolean handleMessage(Message msg) {
        Bitmap bitmap;
        int msgGeneration;

        stateLock.lock();
        msgGeneration = generation;
        bitmap = this.bitmap;
        stateLock.unlock();
        // Ignores messages from an older generation, a null bitmap, or a detached view. Returning
        // false lets the Handler run its own handleMessage as well.
        if (msg.what == msgGeneration
                && bitmap != null
                && attached) {

            // Calling super skips this class's setImageBitmap, so generation and imageSource are
            // left alone.
            super.setImageBitmap(bitmap);

            displayedGeneration = msgGeneration;

            showingImage = true;
            // Reverses the alpha of 0 that setImageSource applies while loading.
            this.setAlpha(1);
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // The size can still be 0 before the first layout; onSizeChanged then starts the load.
        viewWidth = getWidth();
        viewHeight = getHeight();
        stateLock.lock();
        loadIfNeeded();
        stateLock.unlock();
    }

    @Override
    protected void onDetachedFromWindow() {
        // While false, a running loader builds no bitmap and handleMessage ignores results.
        attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Stored before loadIfNeeded compares it with loadedSize.
        viewWidth = w;
        viewHeight = h;
        super.onSizeChanged(w, h, oldw, oldh);
        loadIfNeeded();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        stateLock.lock();
        // Bumping generation and clearing the source makes any pending loader result stale, so it
        // cannot replace this bitmap.
        generation++;
        imageSource = null;
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        setAlpha(1);
        stateLock.unlock();
    }

    @Override
    public void setImageResource(int resId) {
        stateLock.lock();
        generation++;
        imageSource = null;
        // Clearing bitmap keeps a late message from showing an earlier generated image.
        bitmap = null;
        super.setImageResource(resId);
        setAlpha(1);
        stateLock.unlock();
    }

    /**
     * Set the image source for this view
     *
     * @param imageSource The source that will be used to generate the desired bitmap.
     */
    public void setImageSource(ImageSource imageSource) {
        showingImage = false;

        // A null source leaves the current image on screen.
        if (imageSource == null) {
            return;
        }

        // Static resource images skip the background load and are set directly.
        if (imageSource.hasResourceId() && imageSource.isStaticImage()) {
            setImageResource(imageSource.getResourceId());
            return;
        }

        stateLock.lock();
        // An equal source is ignored. A new one shows an empty bitmap at alpha 0 until
        // handleMessage displays the result.
        if (!imageSource.equals(this.imageSource)) {
            super.setImageBitmap(BitmapLoader.EMPTY_BITMAP);
            setAlpha(0);
            generation++;
            this.imageSource = imageSource;
            loadIfNeeded();
        }
        stateLock.unlock();
    }

}
