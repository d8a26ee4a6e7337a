package ly.img.android.pesdk.backend.model.state;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateModel;

/**
 * Records a history for specific settings classes.
 * It has multiple levels, each with its own history.
 */
public class HistoryState extends StateModel<HistoryState.HistoryEvent> {
  /**
   * Cursor per level, as a logical index into that level's HistoryLevel. A level with no entry
   * reads as 0. All reads go through getCurrentIndex, which clamps, so a stored value may lie
   * outside the level.
   */
  private SparseIntArray levelCursors = new SparseIntArray();
  private HistoryLevels levels = new HistoryLevels();
  /**
   * Logical index 0 of level 0 resolves to this snapshot; setBaseState fills it.
   */
  private HistorySnapshot baseSnapshot = new HistorySnapshot();

  /**
   * Returns the snapshot at the current index plus an offset
   *
   * @param level The represented layer level
   * @param offset The offset to the selected index. Positive int goes to the newer snapshot and a negative one to the older
   * @return The snapshot at the offset index
   */
  protected HistorySnapshot getSnapshotAt(int level, int offset) {
    // Null when the index is past the newest snapshot. An index of 0 or below yields the current
    // snapshot of the level below, or the base snapshot on level 0.
    return levels.getLevel(level).getSnapshot(getCurrentIndex(level) + offset);
  }

  /**
   * Create a new snapshot and records all states that are named in settingsClasses
   *
   * @param level the layer level. 0 is the base level
   * @param settingsClasses A list of states to record
   */
  @SafeVarargs
  public final void addSnapshot(int level, Class<? extends Settings>... settingsClasses) {
    int snapshotIndex = levels.getLevel(level).addSnapshot(settingsClasses);

    // -1 means the recorded states match the current snapshot, so the cursor stays and no event
    // fires. append acts like put when the level is not the largest key, so it overwrites the old
    // cursor.
    if (snapshotIndex >= 0) {
      levelCursors.append(level, snapshotIndex);
      dispatchEvent(HistoryEvent.HISTORY_CREATED);
    }
  }

  /**
   * Records a state into the base snapshot.
   *
   * @param stateCase the class of the state that should be recorded
   */
  public void setBaseState(Class<? extends Settings> stateCase, Settings.SaveState saveState) {
    baseSnapshot.put(stateCase, saveState);
  }

  /**
   * Returns true if redo is possible at the specified history level.
   * returns false if does not.
   *
   * @param level the layer level.
   * @return true if the redo is possible
   */
  public boolean canRedo(int level) {
    // Two stored snapshots give size 3: cursor 1 can redo, cursor 2 cannot.
    return levels.getLevel(level).size() - 1 > getCurrentIndex(level);
  }

  /**
   * Updates a Snapshot and records all states that are named in settingsClasses
   *
   * @param level the layer level. 0 is the base level
   * @param settingsClasses A list of states to record
   */
  @SafeVarargs
  public final void updateSnapshot(int level, Class<? extends Settings>... settingsClasses) {
    // At index 0 this writes into the base snapshot or the current snapshot of the level below,
    // not into this level's list.
    levels.getLevel(level).updateCurrent(settingsClasses);
    dispatchEvent(HistoryEvent.HISTORY_CREATED);
  }

  /**
   * Returns true if undo is possible at the specified history level.
   * returns false if does not.
   *
   * @param level the layer level.
   * @return true if the undo is possible
   */
  public boolean canUndo(int level) {
    return getCurrentIndex(level) > 0;
  }

  /**
   * Returns the selected history index, clamped to the snapshots of the level
   *
   * @param level the layer level.
   * @return the current index for the given level
   */
  public int getCurrentIndex(int level) {
    int maxSize = levels.getLevel(level).size();
    int rangeToZero = Math.max(levelCursors.get(level, 0), 0);
    int maxSelectableRange = maxSize - 1;
    // With size 3, a stored cursor of 5 gives 2 and -1 gives 0. An unused level has size 1, so it
    // always gives 0.
    return Math.min(rangeToZero, maxSelectableRange);
  }

  /**
   * Records all missing states. Doesn't updates already recorded states
   *
   * @param level The layer identifier
   * @param settingsClasses A list of states to record
   */
  @SafeVarargs
  public final void replaceSnapshot(int level, Class<? extends Settings>... settingsClasses) {
    levels.getLevel(level).addMissing(settingsClasses);
    dispatchEvent(HistoryEvent.HISTORY_CREATED);
  }

  /**
   * Returns the snapshot one step after the current one
   *
   * @param level the layer level. 0 is the base level
   */
  protected HistorySnapshot getForwardSnapshot(int level) {
    return getSnapshotAt(level, 1);
  }

  /**
   * get is overridden to create missing levels, so a lookup never yields null.
   */
  private class HistoryLevels extends SparseArray<HistoryLevel> {

    public HistoryLevel getLevel(int level) {
      HistoryLevel historyLevel = super.get(level);
      if (historyLevel == null) {
        historyLevel = new HistoryLevel(level);
        this.put(level, historyLevel);
      }
      return historyLevel;
    }

    @Override
    public HistoryLevel get(int level) {
      return getLevel(level);
    }
  }

  /**
   * Returns the snapshot one step before the current one
   *
   * @param level the layer level. 0 is the base level
   */
  protected HistorySnapshot getBackwardSnapshot(int level) {
    return getSnapshotAt(level, -1);
  }

  /**
   * Moves the cursor of the level one step back and restores that snapshot, if there is one
   *
   * @param level the layer level.
   */
  public void undo(int level) {
    HistorySnapshot oldSnapshot = getBackwardSnapshot(level);
    // The backward snapshot is read before the cursor moves, because both depend on the current
    // index. Clamping keeps later reads in range.
    levelCursors.append(level, getCurrentIndex(level) - 1);

    if (oldSnapshot != null) {
      oldSnapshot.restore();
      dispatchEvent(HistoryEvent.UNDO);
    }
  }

  /**
   * Moves the cursor of the level one step forward and restores that snapshot, if there is one
   *
   * @param level the layer level. 0 is the base level
   */
  public void redo(int level) {
    HistorySnapshot newSnapshot = getForwardSnapshot(level);
    // The cursor advances even when there is no snapshot; clamping keeps later reads in range.
    levelCursors.append(level, getCurrentIndex(level) + 1);

    if (newSnapshot != null) {
      newSnapshot.restore();
      dispatchEvent(HistoryEvent.REDO);
    }
  }

  /**
   * Resets the current state to the state the level started from
   *
   * @param level the layer level.
   */
  public void reset(int level) {
    // Index 0 always resolves to the base snapshot or the level below, never to a stored entry of
    // this level.
    HistorySnapshot oldSnapshot = levels.getLevel(level).getSnapshot(0);
    levelCursors.append(level, 0);

    if (oldSnapshot != null) {
      oldSnapshot.restore();
      dispatchEvent(HistoryEvent.REDO);
    }
  }

  /**
   * This will remove all snapshots from the defined history level
   * Also it will fire a changed event
   *
   * @param level the layer level. 0 is the base level
   */
  public void clearHistory(int level) {
    // Only stored snapshots go; the cursor entry stays but now clamps to 0.
    levels.getLevel(level).clear();
    dispatchEvent(HistoryEvent.HISTORY_LEVEL_LIST_CREATED);
  }

  public enum HistoryEvent {
    UNDO,
    REDO,
    HISTORY_LEVEL_LIST_CREATED,
    CURRENT_STATE_UPDATED,
    HISTORY_CREATED,
  }

  public class HistorySnapshot {
    private HashMap<Class<? extends Settings>, Settings.SaveState> states = new HashMap<>();

    protected void restore() {
      for (Map.Entry<Class<? extends Settings>, Settings.SaveState> stateEntry : states.entrySet()) {
        // HashMap order, so the order in which settings are reverted is unspecified.
        Settings state = getState(stateEntry.getKey());
        state.revert(stateEntry.getValue());
      }
    }

    public void put(Class<? extends Settings> key, Settings.SaveState saveState) {
      states.put(key, saveState);
    }

    protected boolean containsSetting(Class<? extends Settings> settingsClass) {
      return states.containsKey(settingsClass);
    }

    protected boolean differsFrom(HistorySnapshot tmpSnapshot) {
      // Only keys of the new snapshot are compared. A key missing here counts as a change; keys
      // only present here are ignored.
      for (Map.Entry<Class<? extends Settings>, Settings.SaveState> newState : tmpSnapshot.states.entrySet()) {
        Settings.SaveState currentState = states.get(newState.getKey());

        if (currentState == null || currentState.hasChanges(newState.getValue())) {
          return true;
        }
      }

      return false;
    }
  }

  /**
   * Snapshots of one level. Index 0 refers to the current snapshot of the level below,
   * or to the base snapshot on level 0, so the size is one more than the stored snapshots.
   */
  protected class HistoryLevel extends ArrayList<HistorySnapshot> {

    private final int level;

    public HistoryLevel(int level) {
      this.level = level;
    }

    @SafeVarargs
    public final int addSnapshot(Class<? extends Settings>... settingsClasses) {
      int index = -1;
      HistorySnapshot tmpSnapshot = new HistorySnapshot();

      for (Class<? extends Settings> k : settingsClasses) {
        tmpSnapshot.put(k, getState(k).saveState());
      }

      HistorySnapshot current = getCurrent();
      if (current.differsFrom(tmpSnapshot)) {
        // Drops every snapshot newer than the current one, so the new snapshot directly follows
        // it.
        truncate(getCurrentIndex(level));

        add(tmpSnapshot);
        index = size();
      }
      return index;
    }

    public HistorySnapshot getCurrent() {
      return getSnapshot(getCurrentIndex(level));
    }

    public HistorySnapshot getSnapshot(int index) {
      // Logical index to list position; logical 0 is never stored in this list.
      index = index - 1;
      if (index >= 0) {
        if (index < super.size()) {
          return super.get(index);
        } else {
          return null;
        }
      } else {
        if (level <= 0) {
          return baseSnapshot;
        } else {
          return levels.getLevel(level - 1).getCurrent();
        }
      }
    }

    public void truncate(int index) {
      int size = size();
      // With 3 stored (size 4) and index 1, removeRange(2, 4) becomes list removal of positions 1
      // to 2, keeping logical 0 and 1. size() is never 0, so the first test always holds.
      if (size > 0 && size >= index + 1) {
        removeRange(index + 1, size);
      }
    }

    @SafeVarargs
    public final void updateCurrent(Class<? extends Settings>... settingsClasses) {
      HistorySnapshot tmpSnapshot = getCurrent();
      for (Class<? extends Settings> k : settingsClasses) {
        tmpSnapshot.put(k, getState(k).saveState());
      }
    }

    @SafeVarargs
    public final void addMissing(Class<? extends Settings>... settingsClasses) {
      HistorySnapshot currentSnapshot = getCurrent();
      for (Class<? extends Settings> k : settingsClasses) {
        if (!currentSnapshot.containsSetting(k)) {
          // Entries already present keep their older state.
          currentSnapshot.put(k, getState(k).saveState());
        }
      }
    }

    @Override
    public HistorySnapshot get(int index) {
      return getSnapshot(index);
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
      // Converts logical bounds to list positions, matching the size() offset.
      super.removeRange(fromIndex - 1, toIndex - 1);
    }

    @Override
    public int size() {
      // Counts the virtual index 0, so size is never below 1.
      return super.size() + 1;
    }
  }

}
