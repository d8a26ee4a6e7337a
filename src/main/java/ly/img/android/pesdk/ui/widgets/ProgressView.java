/*
 * An export overlay made from the spinner layout. At construction it registers itself with the
 * context's StateManager2, except in edit mode. updateVisibility shows the overlay with a generic
 * progress message while a ProgressState reports exporting and hides it otherwise.
 * updateProgressText replaces that message with a one-decimal percentage.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import ly.img.android.pesdk.backend.model.state.ProgressState;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;
import ly.img.android.pesdk.backend.views.base.StateRelativeLayout;
import ly.img.android.pesdk.ui.R;

/**
 * This view shows the info popup window while an image is exported.
 */
public class ProgressView extends StateRelativeLayout {
    private TextView progressText;
    private Resources resources = getResources();

    public ProgressView(Context context) {
        this(context, null, 0);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.imgly_popup_activity_spinner, this);
        progressText = (TextView) findViewById(R.id.progress);

        registerProgressListener();
    }

    protected void registerProgressListener() {
        // A StateException is rethrown unchecked, so the constructor fails.
        try {
            // Registration is skipped in the layout editor's preview.
            if (!isInEditMode()) {
                StateManager2.getInstance(getContext()).register(this);
            }

        } catch (StateManager2.StateException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Shows or hides this layout
     *
     * @param progressState
     */
    protected void updateVisibility(ProgressState progressState) {
        if (progressState.isExporting()) {
            // Resets to the unknown-progress text each time the overlay is shown;
            // updateProgressText later replaces it.
            progressText.setText(R.string.pesdk_editor_text_exportProgressUnknown);
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }

    }

    /**
     * Updating the export info percentage
     *
     * @param progressState
     */
    protected void updateProgressText(ProgressState progressState) {
        // When not exporting, the text is left unchanged.
        if (progressState.isExporting()) {
            // Truncates to one decimal: 0.4567 × 1000 = 456.7, cast to 456, divided by 10 gives
            // 45.6 and the text "45.6%". A progress of 0.5 gives "50.0%".
            String percentage = ((int) (progressState.getProgress() * 1000) / 10f) + "%";

            String progressText =
                    resources.getString(R.string.pesdk_editor_text_exportProgress, percentage);
            this.progressText.setText(progressText);
        }
    }
}
