/*
 * An action-bar title that swaps its text with a combined slide and fade. Title TextViews live in
 * titleBox and are tracked in titleViews, whose last entry is the current title. The first title
 * fills an invisible placeholder without animation. Each later title inflates a new view, animates
 * the old one out and the new one in over 500 ms, and removes the old view when the animation
 * ends. updateTitle and updateTitleAnimated take the label from UiState's current tool and need
 * the state attached, because uiState is set in onStateAttached and cleared in onStateDetached.
 */
package ly.img.android.pesdk.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.views.base.StateFrameLayout;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.model.option.LabelOption;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;

public class ImgLyTitleBar extends StateFrameLayout {

    private final ViewGroup titleBox;
    /**
     * During overlapping animations it can hold several views, since each old view is removed only
     * when its own animation ends.
     */
    private final List<TextView> titleViews;
    /**
     * True until the first setTitle, which reuses the placeholder once instead of animating.
     */
    private boolean titleEmpty;
    private UiStateMenu menuState;
    private UiState uiState;

    public ImgLyTitleBar(Context context) {
        this(context, null);
    }

    public ImgLyTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImgLyTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.imgly_widget_actionbar, this);

        titleBox = (ViewGroup) findViewById(R.id.actionBarTitleBox);

        // An empty, invisible placeholder keeps the title slot in place before any title is set.
        TextView textView = createTitleView();
        textView.setText("");
        textView.setVisibility(INVISIBLE);

        titleViews = new ArrayList<>();
        titleViews.add(textView);
        titleEmpty = true;
    }

    private TextView createTitleView() {
        // Inflated without attaching, then inserted at child index 0, ahead of the existing title
        // views.
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.imgly_widget_actionbar_title, titleBox, false);
        titleBox.addView(textView, 0);

        return textView;
    }


    protected void updateTitle() {
        // Does nothing when no tool is selected.
        LabelOption currentLabel = uiState.getTool();

        if (currentLabel != null) {
            setTitle(currentLabel.getLabel(), false);
        }
    }


    public void setTitle(CharSequence text, boolean animated) {

        final TextView previousView = titleViews.get(titleViews.size() - 1);

        if (titleEmpty) {
            titleEmpty = false;
            previousView.setText(text);
            previousView.setVisibility(VISIBLE);
        } else {
            final TextView textView = createTitleView();
            titleViews.add(textView);
            textView.setText(text);
            textView.setVisibility(VISIBLE);


            // The slide distance is half the bar's height: for a 112 px bar, views move 56 px.
            float height = getHeight();

            AnimatorSet animatorSet = new AnimatorSet();
            // Both branches animate; the flag only picks the direction. With true, the old title
            // slides down and the new one enters from above; with false, the old title slides up
            // and the new one comes from below.
            if (animated) {
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(previousView, "alpha", previousView.getAlpha(), 0),
                        ObjectAnimator.ofFloat(previousView, "translationY", previousView.getTranslationY(), height / 2f),
                        ObjectAnimator.ofFloat(textView, "alpha", 0, textView.getAlpha()),
                        ObjectAnimator.ofFloat(textView, "translationY", -height / 2f, 0));

            } else {
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(previousView, "alpha", previousView.getAlpha(), 0),
                        ObjectAnimator.ofFloat(previousView, "translationY", previousView.getTranslationY(), -height / 2f),
                        ObjectAnimator.ofFloat(textView, "alpha", 0, textView.getAlpha()),
                        ObjectAnimator.ofFloat(textView, "translationY", height / 2f, 0));
            }


            // Set to 0 after the animators are built, so the fade-in ends at the alpha the view
            // had before, normally 1.
            textView.setAlpha(0f);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Android calls onAnimationEnd after a cancel as well, so the old view is
                    // removed either way.
                    titleViews.remove(previousView);
                    titleBox.removeView(previousView);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorSet.setDuration(500);
            animatorSet.start();

        }

    }


    @Override
    protected void onStateAttached(StateManager2 stateManager) {
        super.onStateAttached(stateManager);

        // Stored so the update methods can read the current tool.
        menuState = stateManager.getState(UiStateMenu.class);
        uiState = stateManager.getState(UiState.class);
    }

    protected void updateTitleAnimated() {
        LabelOption currentLabel = uiState.getTool();

        if (currentLabel != null) {
            setTitle(currentLabel.getLabel(), true);
        }
    }

    @Override
    protected void onStateDetached(StateManager2 stateManager) {
        super.onStateDetached(stateManager);

        // After this, updateTitle and updateTitleAnimated must not be called until the state is
        // attached again.
        menuState = null;
        uiState = null;
    }

}
