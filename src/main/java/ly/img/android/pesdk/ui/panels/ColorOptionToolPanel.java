/*
 * Abstract tool panel that lets a subclass's color be chosen from a horizontal list of color
 * items, a sliding color picker, or a pipette item whose on/off state lives in the shared
 * ColorPipetteState. Subclasses supply the color list and the getColor/setColor pair. The panel
 * reads the color once on attach into currentColor, passes every pick to setColor, and writes
 * currentColor back through setColor when detaching. Tapping the item already chosen toggles the
 * picker. The pipette is kept active only while a pipette item is chosen and the picker is hidden.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Keep;
import android.view.View;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.ColorPipetteState;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.adapter.ListItem;
import ly.img.android.pesdk.ui.adapter.OptionAdapter;
import ly.img.android.pesdk.ui.panels.item.ColorItem;
import ly.img.android.pesdk.ui.panels.item.ColorPipetteItem;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.ui.widgets.colorpicker.ColorPickerView;
import ly.img.android.pesdk.util.LayerTypeListener;

/**
 * Abstract base tool panel to select color options
 */
@Keep
public abstract class ColorOptionToolPanel extends AbstractToolPanel implements OptionAdapter.ItemClickListener<ColorItem>, ColorPickerView.ColorPickerListener {

    private final static int LAYOUT = R.layout.imgly_panel_tool_color;

    private HorizontalListView listView;

    private ColorPickerView colorPicker;

    /**
     * Last clicked item; a second click on the same item toggles the picker. Null until the first
     * click.
     */
    private ColorItem currentColorConfig = null;

    /**
     * Target state of the picker, flipped before its animation starts, so mid-slide it can differ
     * from what is on screen.
     */
    private boolean colorPickerIsVisible = false;

    private OptionAdapter listAdapter;

    /**
     * Color that onBeforeDetach commits via setColor; set on attach, by list and picker picks, and
     * to the pipette's target color by setPipetteColor.
     */
    private int currentColor = 0;

    private ColorPipetteState colorPipetteState;

    @Keep
    public ColorOptionToolPanel(StateManager2 stateManager) {
        super(stateManager);
        colorPipetteState = getStateHandler().getState(ColorPipetteState.class);
    }

    /**
     * Highlights the first list item whose color equals currentColor, skipping pipette items so a
     * pipette entry is never selected just by matching color; with no match the selection is
     * cleared.
     */
    private void setSelection() {
        boolean hasSelection = false;

        for (ColorItem colorItem : getColorList()) {
            if (colorItem.getColorModel().getColor() == currentColor && !(colorItem instanceof ColorPipetteItem)) {
                listAdapter.setSelectedItem(colorItem);
                hasSelection = true;
                break;
            }
        }

        if (!hasSelection) {
            listAdapter.setSelectedItem((ListItem) null);
        }
    }

    abstract public int getColor();

    abstract public void setColor(int color);

    /**
     * Set Color based on pipette color
     */
    protected void setPipetteColor() {
        // Only while the pipette is active: the current pipette color is applied at once, while
        // currentColor takes the target color, which is what onBeforeDetach will commit.
        if (colorPipetteState.active) {
            setColor(colorPipetteState.getCurrentColor());
            currentColor = colorPipetteState.getTargetColor();
        }
    }

    abstract public ArrayList<ColorItem> getColorList();

    @Override
    protected int getLayoutResource() {
        return LAYOUT;
    }

    @Override
    protected void onAttached(Context context, View view) {
        super.onAttached(context, view);

        currentColor = getColor();

        listView = (HorizontalListView) view.findViewById(R.id.optionList);

        colorPicker = (ColorPickerView) view.findViewById(R.id.colorPicker);
        // The picker starts pushed down by its own height and hidden; toggleColorPicker later
        // animates translationY from this value.
        if (colorPicker != null) {
            colorPicker.setTranslationY(colorPicker.getHeight());
            colorPicker.setVisibility(View.GONE);
            colorPicker.setListener(this);
        }

        if (listView != null) {
            listAdapter = new OptionAdapter();
            listAdapter.setItems(getColorList());
            listAdapter.setItemClickListener(this);
            listView.setAdapter(listAdapter);
            // Runs after the adapter is set and uses the currentColor read above.
            setSelection();
        }
    }

    @Override
    protected void onDetached() {

    }

    @Override
    protected int onBeforeDetach(View view, boolean saveState) {
        // Commits the last chosen color and switches the pipette off so it does not stay active
        // once the panel is gone.
        setColor(currentColor);

        colorPipetteState.setActive(false);
        return super.onBeforeDetach(view, saveState);
    }

    @Override
    protected Animator createShowAnimator(View view) {
        AnimatorSet set = new AnimatorSet();
        // Fades in while sliding up from the list's height to rest over 300 ms; the exit animator
        // below is the exact reverse.
        set.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 0, 1),
                ObjectAnimator.ofFloat(view, "translationY", listView.getHeight(), 0)
        );
        set.addListener(new LayerTypeListener(view));
        set.setDuration(300);
        return set;
    }

    @Override
    protected Animator createExitAnimator(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, "alpha", 1, 0),
                ObjectAnimator.ofFloat(view, "translationY", 0, listView.getHeight())
        );
        set.addListener(new LayerTypeListener(view));
        set.setDuration(300);
        return set;
    }

    @Override
    public void onItemClick(ColorItem colorItem) {
        // Toggles before currentColorConfig is replaced; the clicked item equals it here, so the
        // pipette checks in toggleColorPicker see the same item.
        if (colorItem.equals(currentColorConfig)) {
            toggleColorPicker();
        }
        currentColorConfig = colorItem;

        currentColor = colorItem.getColorModel().getColor();
        setColor(currentColor);

        colorPicker.setSelectedColor(currentColor);

        listView.scrollToItem(colorItem);
        // The pipette is activated only for a pipette item while the picker is hidden. Example: a
        // second click on a pipette item opens the picker, so the flag is true here and the
        // pipette ends inactive.
        if (!(colorItem instanceof ColorPipetteItem) || colorPickerIsVisible) {
            colorPipetteState.setActive(false);
        } else {
            ColorPipetteItem item = (ColorPipetteItem) colorItem;
            // A stored pick position is sent to the pipette state before activating, so it resumes
            // at that point.
            if (item.hasPick()) {
                colorPipetteState.setPosition(item.getPickX(), item.getPickY());
                colorPipetteState.requestPositionUpdate();
            }
            colorPipetteState.setActive(true);
        }
    }

    private void toggleColorPicker() {
        // The flag flips first, so both the branch below and the end listener read the new state.
        colorPickerIsVisible = !colorPickerIsVisible;

        AnimatorSet set = new AnimatorSet();

        if (colorPickerIsVisible) {
            // Opening the picker pauses a chosen pipette and closing it resumes it; both slides
            // start from the current translationY, so a toggle mid-slide continues from where the
            // picker is.
            if (currentColorConfig instanceof ColorPipetteItem) {
                colorPipetteState.setActive(false);
            }
            set.playTogether(
                    ObjectAnimator.ofFloat(colorPicker, "translationY", colorPicker.getTranslationY(), 0)
            );
        } else {
            if (currentColorConfig instanceof ColorPipetteItem) {
                colorPipetteState.setActive(true);
            }
            set.playTogether(
                    ObjectAnimator.ofFloat(colorPicker, "translationY", colorPicker.getTranslationY(), colorPicker.getHeight())
            );

            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Checked again at the end because another toggle during the slide may have
                    // reopened the picker, which must then stay visible.
                    if (!colorPickerIsVisible) {
                        colorPicker.setVisibility(View.GONE);
                    }
                }
            });
        }

        // Made visible in both directions so the closing slide can be seen; GONE comes only from
        // the end listener.
        colorPicker.setVisibility(View.VISIBLE);
        set.setDuration(300);
        set.start();
    }

    @Override
    public void onColorPickerSelection(int color) {
        // Picker choices apply at once and become the color committed on detach; the list
        // selection is not updated here.
        setColor(color);
        currentColor = color;
    }
}
