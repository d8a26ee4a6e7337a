/*
 * A relative layout that hosts a camera preview child and passes facing, flash, state, pause,
 * resume and capture calls to the shared CameraInfo controller it fetches in its constructor. It
 * listens to the controller for state changes and, while attached to a window outside edit mode,
 * to OrientationManager; both events only invalidate the view. setPreview stores the preview at
 * once but adds its view on a later UI pass, as the bottom child, shifted down by half the header
 * height minus footer height. setPaused and resume call the preview directly, so a preview must be
 * set first.
 */
package ly.img.android.acs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import ly.img.android.PesdkApi;
import ly.img.android.acs.params.CameraFacing;
import ly.img.android.pesdk.backend.model.state.CameraState;
import ly.img.android.acs.params.FlashMode;
import ly.img.android.pesdk.backend.camera.R;
import ly.img.android.pesdk.backend.model.rect.MultiRect;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.views.base.StateRelativeLayout;
import ly.img.android.pesdk.util.OrientationManager;

public class CameraView extends StateRelativeLayout
        implements CameraInfo.OnStateChangeListener, OrientationManager.OrientationListener {


    /**
     * Process-wide controller from CameraInfo.getInstance(); this view registers as its state
     * listener in the constructor.
     */
    private final CameraInfo controller;
    private Preview preview;
    private AssetConfig assetConfig;
    /**
     * Resource ids from the header and footer XML attributes, -1 when absent; setPreview looks
     * them up from the root view to offset the preview.
     */
    private int headerId;
    private int footerId;
    private static final Paint maskPaint = new Paint();
    private static final Paint strokePaint = new Paint();
    private static final Rect scratchRect = new Rect();

    private View previewView;

    static {
        // Translucent black fill with alpha 0xcc.
        maskPaint.setColor(0xcc000000);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setAntiAlias(true);
    }


    static {
        strokePaint.setColor(0xffffffff);
        strokePaint.setStyle(Paint.Style.STROKE);
        // Stroke width of two density-independent pixels, so density 3 gives 6 px.
        strokePaint.setStrokeWidth(2 * PesdkApi.getResources().getDisplayMetrics().density);
        strokePaint.setAntiAlias(true);
    }

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are resolved through the theme with defStyle, and the TypedArray is recycled
        // once both ids are read.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CameraView, defStyle, 0);
        headerId = a.getResourceId(R.styleable.CameraView_header, -1);
        footerId = a.getResourceId(R.styleable.CameraView_footer, -1);
        a.recycle();

        controller = CameraInfo.getInstance();
        controller.setOnStateChangeListener(this);
        // ViewGroups skip their own drawing by default; clearing the flag lets invalidate() from
        // the listeners trigger a redraw.
        setWillNotDraw(false);

    }


    /**
     * Switches the camera facing; the camera is paused while switching.
     *
     * @param facing change to front or back camera
     * @return the facing reported by the camera controller
     */
    public CameraFacing setCameraFacing(CameraFacing facing) {
        // The preview and the controller are both paused while the controller switches, then both
        // resumed; the result is whatever facing the controller reports.
        setPaused(true);
        CameraFacing facing1 = controller.setCameraFacing(facing);
        resume();
        return facing1;
    }

    /**
     * Get the current facing
     *
     * @return the current active camera
     */
    public CameraFacing getCameraFacing() {
        return controller.getCameraFacing();
    }


    public FlashMode setFlashMode(FlashMode flashMode) {
        return controller.setFlashMode(flashMode);
    }


    public FlashMode getFlashMode() {
        return controller.getFlashMode();
    }


    public Preview getPreview() {
        return preview;
    }

    /**
     * Applies the given state to the camera controller.
     *
     * @param state current CameraState
     * @return the state returned by the camera controller
     */
    public CameraState applyState(CameraState state) {
        return controller.applyState(state);
    }

    /**
     * remove the current preview
     */
    public void removePreview() {
        // Only View previews are detached from the layout, but the field is cleared in every case.
        if (preview != null) {
            if (preview instanceof View) {
                removeView((View) preview);
            }
            preview = null;
        }
    }


    /**
     * Pauses the camera preview
     */
    public void pause() {
        setPaused(true);
    }

    /**
     * Pause the camera preview
     *
     * @param pause pause or resume the camera
     */
    public synchronized void setPaused(boolean pause) {
        // The preview is paused or resumed before the controller; a null preview fails here.
        if (pause) {
            preview.pause();
        } else {
            preview.resume();
        }
        controller.setPaused(pause);
    }


    /**
     * Resumes the preview and the camera.
     */
    public synchronized void resume() {
        // Unlike setPaused(false), this calls controller.resume() rather than
        // controller.setPaused(false).
        preview.resume();
        controller.resume();
    }

    /**
     * Resumes the camera later on the UI thread.
     */
    public void resumeAsync() {
        // Posting runs resume() on the UI thread after the current message finishes.
        post(new Runnable() {
            @Override
            public void run() {
                resume();
            }
        });
    }

    public boolean hasFeature(String cameraFeature) {
        return controller.hasFeature(cameraFeature);
    }


    /**
     * Asks the camera controller to take a picture.
     *
     * @param file     the target file path
     * @param callback listener for errors and messages
     */
    public void takePicture(String file, CameraErrorListener callback) {
        // The controller takes the callback first and the file path second.
        controller.takePicture(callback, file);
    }


    /**
     * Receives failures and text messages produced while a picture is taken.
     */
    public interface CameraErrorListener {
        void onError(Exception exception);

        void onMessage(String message);
    }


    public void setOnStateChangeListener(CameraInfo.OnStateChangeListener l) {
        controller.setOnStateChangeListener(l);
    }


    @Override
    public void onStateChanged(CameraInfo.StateChangeEvent event) {
        // Any controller state change only schedules a redraw.
        invalidate();
    }


    @Override
    protected void onStateAttached(StateManager2 stateManager) {
        super.onStateAttached(stateManager);
        // assetConfig is held only between state attach and detach; dispatchDraw checks it for
        // null.
        assetConfig = stateManager.getStateModel(AssetConfig.class);
    }

    @Override
    protected void onStateDetached(StateManager2 stateManager) {
        super.onStateDetached(stateManager);
        assetConfig = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);


        if (assetConfig != null) {
            OrientationManager.getOrientation();
        }

    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Edit mode skips the global orientation listener; adding on attach and removing on detach
        // keeps registration tied to window attachment.
        if (!isInEditMode()) {
            OrientationManager.getInstance().addListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            OrientationManager.getInstance().removeListener(this);
        }
    }

    @Override
    public void onOrientationChanged(OrientationManager.Orientation orientation) {
        invalidate();
    }


    public void setPreview(final Preview preview) {

        // Non-View previews are rejected before the current preview is removed.
        if (!(preview instanceof View)) {
            throw new IllegalArgumentException("Preview must be a View");
        }

        removePreview();

        // Deferred with post so getWidth and getHeight and the header and footer heights are
        // measured when it runs.
        post(new Runnable() {
            @Override
            public void run() {
                CameraInfo.PreviewSize previewSize = controller.getPreviewSize();
                // Without a preview size the whole view is used; otherwise a rect is fitted to the
                // view with the preview height passed as width and width as height.
                MultiRect previewRect = previewSize == null
                        ? MultiRect.obtain(0, 0, getWidth(), getHeight())
                        : MultiRect.obtainFitted(previewSize.height, previewSize.width, getWidth(), getHeight());

                previewView = (View) preview;

                // Index 0 places the preview behind every other child, filling the layout.
                addView(previewView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                View rootView = getRootView();
                View header = rootView.findViewById(headerId);
                View footer = rootView.findViewById(footerId);

                // With a 200 px header and an 80 px footer, height is 120 and offsetTop 60, so the
                // preview moves down 60 px if the fitted top plus 60 is not negative.
                float height = (header != null ? header.getHeight() : 0) - (footer != null ? footer.getHeight() : 0);
                float offsetTop = height / 2;

                if (previewRect.getTop() + offsetTop >= 0)
                    previewView.setTranslationY(offsetTop);

            }
        });


        // Set before the posted runnable adds the view, so pause and resume work right after this
        // call.
        this.preview = preview;


    }


    /**
     * Implementations must also be Views, as setPreview enforces.
     */
    public interface Preview {

        void pause();

        void resume();
    }
}
