package ly.img.android.pesdk.ui.binding;

import java.util.HashMap;

import ly.img.android.consumer.ImplementationRegistry;
import ly.img.android.pesdk.ui.model.state.MenuSelectionSync;
import ly.img.android.pesdk.ui.model.state.ToolStackSync;
import ly.img.android.pesdk.ui.model.state.UiState;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.panels.ColorOptionToolPanel;
import ly.img.android.pesdk.ui.panels.LegacyColorOptionToolPanel;
import ly.img.android.pesdk.ui.viewholder.ColorViewHolder;
import ly.img.android.pesdk.ui.viewholder.ColorViewHolderObserver;
import ly.img.android.pesdk.ui.widgets.EditorRootView;
import ly.img.android.pesdk.ui.widgets.EditorRootViewListener;
import ly.img.android.pesdk.ui.widgets.ImgLyTitleBar;
import ly.img.android.pesdk.ui.widgets.ProgressView;
import ly.img.android.pesdk.ui.widgets.ProgressViewListener;
import ly.img.android.pesdk.ui.widgets.TitleBarListener;
import ly.img.android.pesdk.ui.widgets.ToolContainer;
import ly.img.android.pesdk.ui.widgets.ToolContainerListener;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButton;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptButtonAdapter;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptLabelButton;
import ly.img.android.pesdk.ui.widgets.buttons.AcceptLabelButtonAdapter;
import ly.img.android.pesdk.ui.widgets.buttons.CancelButton;
import ly.img.android.pesdk.ui.widgets.buttons.CancelButtonAdapter;
import ly.img.android.pesdk.ui.widgets.buttons.CancelLabelButton;
import ly.img.android.pesdk.ui.widgets.buttons.CancelLabelButtonAdapter;

/**
 * An internal class to extend the map of interface implementation classes.
 */
public final class UiClassMap {

    // Uses class of type map shared with ImplementationRegistry
    public static final HashMap<Class<?>, Class<?>> CLASS_MAP = ImplementationRegistry.classMap;

    static {
        // We need this statement for just now to pre load class map if not done
        ImplementationRegistry.classMap.size();

        // The static block runs once, on first use of UiClassMap, so these entries exist only
        // after this class has been initialized. CLASS_MAP is the same HashMap object as
        // ImplementationRegistry.classMap, so every put here is also seen through
        // ImplementationRegistry. A put for a key that is already present replaces its earlier
        // value.
        CLASS_MAP.put(UiState.class, ToolStackSync.class);
        CLASS_MAP.put(CancelButton.class, CancelButtonAdapter.class);
        CLASS_MAP.put(ColorOptionToolPanel.class, LegacyColorOptionToolPanel.class);
        CLASS_MAP.put(AcceptLabelButton.class, AcceptLabelButtonAdapter.class);
        CLASS_MAP.put(ProgressView.class, ProgressViewListener.class);
        CLASS_MAP.put(EditorRootView.class, EditorRootViewListener.class);
        CLASS_MAP.put(UiStateMenu.class, MenuSelectionSync.class);
        CLASS_MAP.put(CancelLabelButton.class, CancelLabelButtonAdapter.class);
        CLASS_MAP.put(ImgLyTitleBar.class, TitleBarListener.class);
        CLASS_MAP.put(ColorViewHolder.class, ColorViewHolderObserver.class);
        CLASS_MAP.put(AcceptButton.class, AcceptButtonAdapter.class);
        CLASS_MAP.put(ToolContainer.class, ToolContainerListener.class);
    }

}
