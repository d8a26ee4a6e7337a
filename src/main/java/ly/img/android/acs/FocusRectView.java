/*
 * A view that draws a tap-to-focus square and sends the tapped area to the camera as its focus
 * area. Each touch event builds a 50 dp square centred on the touch, maps it into the -1000..1000
 * space of Camera.Area, hands it to CameraInfo with this view as focus callback, and shows the
 * square in opaque white. When the controller reports the focus result through animateFocus, the
 * square shifts to green or red, waits, then fades out. focusAlpha and focusColor are written by
 * the animators and read by onDraw.
 */
package ly.img.android.acs;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.backend.model.rect.MultiRect;

public class FocusRectView extends View implements CameraInfo.FocusCallback {
    /**
     * Owned copy of the displayed square, recycled when replaced; null until the first touch.
     */
    private MultiRect focusRect;

    private float focusAlpha;
    private int focusColor;

    private float density;
    /**
     * The running animation, kept so a new touch or focus result can cancel it.
     */
    private Animator animator = null;
    private ArgbEvaluator evaluator = new ArgbEvaluator();
    private final Paint paint;

    public FocusRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;

        paint = new Paint();
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
    }


    private synchronized void updateFocus(MotionEvent event, int width, int height) {
        // At density 2 this is 100 px, so the square spans 50 px on each side of the touch.
        int finalSize = Math.round(50 * density);
        List<Camera.Area> focusStrategy = new ArrayList<Camera.Area>();


        // finalSize / 2 is integer division, so at density 1.5 (75 px) each half is 37 and the
        // square is 74 px wide.
        int x = (int) (event.getX() - (finalSize / 2));
        int y = (int) (event.getY() - (finalSize / 2));

        MultiRect focusRect = MultiRect.obtain(
                x,
                y,
                (int) (event.getX() + (finalSize / 2)),
                (int) (event.getY() + (finalSize / 2))
        );
        // map the touch rect into the camera's -1000..1000 focus area space
        MultiRect focus = MultiRect.obtainAt(
                focusRect.getLeft() * 2000f / width - 1000,
                focusRect.getTop() * 2000f / height - 1000,
                focusRect.getRight() * 2000f / width - 1000,
                focusRect.getBottom() * 2000f / height - 1000
        );

        // Example: with width 1000 and left 250, left maps to 250 * 2000 / 1000 - 1000 = -500;
        // weight 1000 is the largest a Camera.Area accepts.
        focusStrategy.add(new Camera.Area(focus.toRect(), 1000));

        setFocusRect(focusRect);
        CameraInfo controller = CameraInfo.getInstance();
        // Without a controller the square is still shown but no focus request is sent.
        if (controller != null) {
            controller.setFocusCallback(this);
            controller.setFocusAreas(focusStrategy);
        }

        // Both temporary rects are recycled here; setFocusRect has already copied the values it
        // needs.
        focusRect.recycle2();
        focus.recycle2();
    }

    private void setFocusRect(MultiRect rect) {
        if (animator != null) {
            animator.cancel();
        }
        if (focusRect != null) {
            focusRect.recycle2();
        }
        // A copy is taken because the caller recycles the rect it passes in.
        focusRect = MultiRect.obtainAt(rect.getLeft(), rect.getTop(), rect.getRight(), rect.getBottom());
        // Each new square starts fully opaque and white, whatever the previous animation left.
        focusAlpha = 1f;
        focusColor = 0xffffffff;
        invalidate();
    }


    @Override
    public void animateFocus(boolean success, CameraInfo ctrl) {
        if (animator != null) {
            animator.cancel();
        }

        AnimatorSet animatorSet1 = new AnimatorSet();

        // ArgbEvaluator blends each channel from the current colour to green on success or red on
        // failure.
        ValueAnimator animator = ValueAnimator.ofObject(evaluator, getFocusColor(), success ? 0xff00ff00 : 0xffff0000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setFocusColor((Integer) animation.getAnimatedValue());
            }
        });


        AnimatorSet animSet0 = new AnimatorSet();
        // ObjectAnimator finds getFocusAlpha and setFocusAlpha by the property name, so renaming
        // them breaks the fade.
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "focusAlpha", getFocusAlpha(), 1);
        animSet0.playTogether(anim, animator);
        animSet0.setDuration(500);

        AnimatorSet animSet1 = new AnimatorSet();
        // The start value is read now, not when this set starts; the whole sequence runs 500 ms,
        // waits 1000 ms, then fades for 500 ms.
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(this, "focusAlpha", getFocusAlpha(), 0);
        animSet1.playTogether(anim2);
        animSet1.setStartDelay(1000);
        animSet1.setDuration(500);

        animatorSet1.playSequentially(animSet0, animSet1);


        // Assigns the field; the local named animator above only shadows it.
        this.animator = animatorSet1;


        animatorSet1.start();

    }


    @Deprecated
    public float getFocusAlpha() {
        return focusAlpha;
    }

    @Deprecated
    public void setFocusAlpha(float focusAlpha) {
        this.focusAlpha = focusAlpha;
        invalidate();
    }

    protected int getFocusColor() {
        return focusColor;
    }

    @Deprecated
    protected void setFocusColor(int focusColor) {
        this.focusColor = focusColor;
        invalidate();
    }


    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn at zero alpha, which also keeps the null focusRect from being drawn
        // before the first touch.
        if (focusAlpha == 0) {
            return;
        }

        paint.setStrokeWidth(2 * density);
        paint.setColor(focusColor);

        // An alpha of 0.5 gives round(127.5) = 128.
        int alpha = Math.round(0xff * focusAlpha);
        paint.setAlpha(alpha);
        canvas.drawRect(focusRect, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event, including moves, moves the square and sends a new focus request,
        // using the view's measured size for the mapping.
        boolean callSuperOnTouchEvent = super.onTouchEvent(event);

        updateFocus(event, getMeasuredWidth(), getMeasuredHeight());


        return callSuperOnTouchEvent;
    }
}
