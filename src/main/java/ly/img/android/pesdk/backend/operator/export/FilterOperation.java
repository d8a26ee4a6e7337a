/*
 * Applies the filter chosen in FilterSettings to the upstream bitmap. doOperation casts the
 * settings and calls applyFilter, which requests the source result and then either prepares the
 * filter and applies it with the stored intensity and the request's preview flag, or passes the
 * source bitmap through. The memory factor is fixed at 1 and the result region is the previous
 * operation's.
 */
package ly.img.android.pesdk.backend.operator.export;

import android.graphics.Rect;
import android.support.annotation.Keep;

import java.math.BigDecimal;

import ly.img.android.pesdk.backend.filter.BaseFilter;
import ly.img.android.pesdk.backend.model.rect.OperationRequest;
import ly.img.android.pesdk.backend.model.rect.OperationResult;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.backend.model.state.manager.StateModel;

public class FilterOperation extends Operation {

    @Keep
    public FilterOperation() {
        super(FilterSettings.class);
    }


    /**
     * Fixed at 1 whatever filter is chosen.
     */
    protected BigDecimal calculateMemoryFactor(OperationList task, FilterSettings adjustmentSettings) {
        return new BigDecimal("1");
    }

    /**
     * Applies the selected filter to the source bitmap of the task.
     *
     * @param task the task to read the source from
     * @return the result holding the filtered bitmap
     */
    public synchronized OperationResult applyFilter(OperationList task, FilterSettings filterSettings, OperationRequest helper) {
        // Upstream bitmap for the source region of the request.
        OperationResult pipeResult = requestSourceAnswer(task, helper.getSourceRequest());
        OperationResult renderRectPipeResult = helper.createResult();

        BaseFilter baseFilter = filterSettings.getFilter();
        // A null filter and the filter with identifier imgly_filter_none both mean no filtering.
        if (baseFilter != null && !"imgly_filter_none".equals(baseFilter.getIdentifier())) {
            // prepare runs on every call, right before apply.
            baseFilter.prepare();
            // The request's preview flag is forwarded so the filter knows whether this is a
            // preview render.
            renderRectPipeResult.setBitmap(baseFilter.apply(pipeResult.getBitmap(), filterSettings.getIntensity(), helper.isPreviewMode()));
        } else {
            // Pass-through: the result holds the same bitmap object as the source.
            renderRectPipeResult.setBitmap(pipeResult.getBitmap());
        }

        return renderRectPipeResult;
    }

    public boolean isReadyFor(FilterSettings adjustmentSettings) {
        return true;
    }

    @Override
    public OperationResult doOperation(OperationList task, StateModel filterSettings, OperationRequest helper) {
        return applyFilter(task, (FilterSettings) filterSettings, helper);
    }

    @Override
    protected BigDecimal getEstimatedMemoryConsumptionFactor(OperationList task, StateModel filterSettings) {
        return calculateMemoryFactor(task, (FilterSettings) filterSettings);
    }

    @Override
    protected String getIdentifier() {
        return getClass().getName();
    }

    @Override
    public Rect getResultRect(OperationList task, float status) {
        // Filtering keeps the geometry, so the region comes from the previous step.
        return getPreviousResultRect(task, status);
    }

    @Override
    public boolean isReady(StateModel filterSettings) {
        return isReadyFor((FilterSettings) filterSettings);
    }
}
