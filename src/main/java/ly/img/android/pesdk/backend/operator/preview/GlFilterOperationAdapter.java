/*
 * Adapts GlFilterOperation to the filter notify, refresh and update callbacks. Each Object
 * overload casts its argument and forwards to the typed overload of a different callback, because
 * the cast makes Java pick the more specific overload. Notify goes to updateFilter, refresh to
 * notifyFilter and update to refreshFilter. Every typed overload only releases the operation, so
 * any callback ends in exactly one release.
 */
package ly.img.android.pesdk.backend.operator.preview;

import ly.img.android.consumer.FilterNotifyCall;
import ly.img.android.consumer.FilterRefreshCall;
import ly.img.android.consumer.FilterUpdateCall;
import ly.img.android.pesdk.backend.filter.mapping.FilterStateBase;

@Deprecated
public class GlFilterOperationAdapter extends FilterStateBase implements FilterNotifyCall, FilterRefreshCall, FilterUpdateCall {
    @Override
    public void notifyFilter(Object filterOperation) {
        // The cast selects updateFilter(GlFilterOperation) rather than the Object overload, so
        // this call releases the operation instead of recursing.
        updateFilter((GlFilterOperation) filterOperation);
    }

    public void notifyFilter(GlFilterOperation filterOperation) {
        filterOperation.release();
    }

    @Override
    public synchronized void add(Object item) {
        GlFilterOperation operation = (GlFilterOperation) item;
        super.add(operation);

        // Either the filter flag or the intensity flag is enough to release the newly added
        // operation; both ids are looked up after super.add.
        if (flags[lookupId("FilterSettings_FILTER")] || flags[lookupId("FilterSettings_INTENSITY")]) {
            operation.release();
        }
    }

    @Override
    public void refreshFilter(Object filterOperation) {
        notifyFilter((GlFilterOperation) filterOperation);
    }

    public void refreshFilter(GlFilterOperation filterOperation) {
        filterOperation.release();
    }

    @Override
    public void updateFilter(Object filterOperation) {
        refreshFilter((GlFilterOperation) filterOperation);
    }

    public void updateFilter(GlFilterOperation filterOperation) {
        filterOperation.release();
    }
}
