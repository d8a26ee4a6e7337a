/*
 * A RecyclerView set up with a vertical LinearLayoutManager and a placeholder adapter that reports
 * zero items. The list can therefore lay out and show nothing before real content is supplied.
 * Since getItemCount returns 0, no holders are created or bound during layout. A caller shows
 * items by replacing the adapter through setAdapter.
 */
package ly.img.android.pesdk.ui.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class VerticalListView extends RecyclerView {
    public VerticalListView(Context context) {
        this(context, null);
    }

    public VerticalListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setAdapter(new RecyclerView.Adapter() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // RecyclerView.ViewHolder is abstract, so an anonymous subclass is needed to
                // return any holder at all.
                return new ViewHolder(parent) {
                    @Override
                    public String toString() {
                        return "null";
                    }
                };
            }

            @Override
            public void onBindViewHolder(ViewHolder holder, int position) {
                // Empty adapter
            }

            @Override
            public int getItemCount() {
                // Empty adapter
                return 0;
            }
        });

        // Orientation is set explicitly to vertical, which is also LinearLayoutManager's default.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(layoutManager);
    }
}
