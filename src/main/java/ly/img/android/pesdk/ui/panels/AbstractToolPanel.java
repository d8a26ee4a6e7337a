package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ly.img.android.pesdk.backend.model.state.EditorShowState;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateManager2;

/**
 * Base of the tool panels. {@link ly.img.android.pesdk.ui.model.option.PanelOption} creates a panel
 * with its (StateManager2) constructor, the ToolContainer attaches it, and UiStateMenu detaches it
 * when the tool is left.
 * <p>
 * History: a panel records its local steps at {@link #getHistoryLevel()}; the level's start is the
 * current state of the level below. Accepting the tool adds the panel's settings as one step to the
 * level below, cancelling it restores the level's start.
 */
public abstract class AbstractToolPanel {

    private final StateManager2 stateHandler;
    private ViewGroup parentView;
    private View panelView;
    private boolean attached = false;

    public AbstractToolPanel(StateManager2 stateHandler) {
        this.stateHandler = stateHandler;
    }

    public StateManager2 getStateHandler() {
        return stateHandler;
    }

    protected abstract int getLayoutResource();

    protected abstract Animator createShowAnimator(View view);

    protected abstract Animator createExitAnimator(View view);

    /**
     * @return the settings that the panel changes, recorded in its history steps
     */
    protected abstract Class<? extends Settings>[] getHistorySettings();

    protected int getHistoryLevel() {
        return 1;
    }

    /**
     * Inflates the panel's layout into the container and shows it.
     */
    public void attach(ViewGroup container) {
        Context context = container.getContext();
        parentView = container;
        panelView = LayoutInflater.from(context).inflate(getLayoutResource(), container, false);
        container.addView(panelView);
        attached = true;

        // The state this tool starts from, so that cancel can return to it.
        getHistoryState().replaceSnapshot(getHistoryLevel(), getHistorySettings());

        onAttached(context, panelView);
        stateHandler.register(this);
        createShowAnimator(panelView).start();
    }

    protected void onAttached(Context context, View panelView) {
    }

    /**
     * Hides the panel and removes its view once its exit animation has ended.
     *
     * @param revertChanges true when the tool is cancelled ({@link #revertChanges()} follows);
     *                      otherwise the panel's changes are accepted as one step of the level below.
     */
    public void detach(boolean revertChanges) {
        if (!attached) {
            return;
        }
        attached = false;
        stateHandler.unregister(this);

        if (!revertChanges && getHistoryLevel() > 0) {
            getHistoryState().addSnapshot(getHistoryLevel() - 1, getHistorySettings());
        }

        final ViewGroup parent = parentView;
        final View view = panelView;
        int delay = onBeforeDetach(view, revertChanges);
        Runnable remove = new Runnable() {
            @Override
            public void run() {
                parent.removeView(view);
                onDetached();
            }
        };
        if (delay > 0) {
            view.postDelayed(remove, delay);
        } else {
            remove.run();
        }
    }

    /**
     * Plays the exit animation.
     *
     * @return the time in ms until the panel's view is removed
     */
    protected int onBeforeDetach(View panelView, boolean withAnimation) {
        Animator animator = createExitAnimator(panelView);
        animator.start();
        return (int) Math.max(animator.getDuration(), 0);
    }

    /**
     * Called when the panel's view has been removed.
     */
    protected void onDetached() {
    }

    /**
     * Called after the tool has been left (and reverted, if cancelled): drops the local history.
     */
    public void onDetach() {
        if (getHistoryLevel() > 0) {
            getHistoryState().clearHistory(getHistoryLevel());
        }
    }

    /**
     * Restores the state that the tool started from.
     */
    public void revertChanges() {
        getHistoryState().reset(getHistoryLevel());
    }

    public void refresh() {
    }

    public boolean isAttached() {
        return attached;
    }

    public boolean isCancelable() {
        return true;
    }

    public boolean isAcceptable() {
        return true;
    }

    protected HistoryState getHistoryState() {
        return stateHandler.getStateModel(HistoryState.class);
    }

    /**
     * Adds the current state of the panel's settings as a step of its history.
     */
    protected void saveLocalState() {
        getHistoryState().addSnapshot(getHistoryLevel(), getHistorySettings());
    }

    /**
     * Adds the current state of the panel's settings as a step of the level below, for changes
     * that end the panel's work (e.g. deleting its layer).
     */
    protected void saveEndState() {
        getHistoryState().addSnapshot(Math.max(getHistoryLevel() - 1, 0), getHistorySettings());
    }

    protected void undoLocalState() {
        getHistoryState().undo(getHistoryLevel());
    }

    protected void redoLocalState() {
        getHistoryState().redo(getHistoryLevel());
    }

    /**
     * Tells the preview how far the panel reaches into it from the bottom.
     *
     * @param overlap the panel's top on screen, -1 for none
     */
    protected void updateStageOverlapping(int overlap) {
        stateHandler.getStateModel(EditorShowState.class).setStageOverlap(overlap);
    }
}
