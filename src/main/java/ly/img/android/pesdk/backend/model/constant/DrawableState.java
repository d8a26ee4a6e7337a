/*
 * Names every combination of five view state attributes (window focused, selected, focused,
 * enabled, pressed) and picks the constant that best fits an actual state array. Each constant
 * holds the attributes it requires. findBestMatch walks a candidate list with
 * StateSet.stateSetMatches and keeps the last candidate that fits, so declaration order decides
 * which match wins. The two shorter overloads only supply the state array or the candidate list,
 * then delegate to it.
 */
package ly.img.android.pesdk.backend.model.constant;

import android.util.StateSet;

/**
 * Constants are declared in binary counting order. With window focused = 1, selected = 2, focused
 * = 4, enabled = 8 and pressed = 16, each ordinal equals the sum of its flags; for example,
 * PRESSED_ENABLED_STATE_SET is 16 + 8 = 24. A constant whose flags are a subset of another's
 * therefore always comes earlier.
 */
public enum DrawableState {
    EMPTY_STATE_SET(),
    WINDOW_FOCUSED_STATE_SET(android.R.attr.state_window_focused),
    SELECTED_STATE_SET(android.R.attr.state_selected),
    SELECTED_WINDOW_FOCUSED_STATE_SET(android.R.attr.state_window_focused,
        android.R.attr.state_selected),
    FOCUSED_STATE_SET(android.R.attr.state_focused),
    FOCUSED_WINDOW_FOCUSED_STATE_SET(android.R.attr.state_window_focused,
        android.R.attr.state_focused),
    FOCUSED_SELECTED_STATE_SET(android.R.attr.state_selected,
        android.R.attr.state_focused),
    FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET(
        android.R.attr.state_window_focused,
        android.R.attr.state_selected, android.R.attr.state_focused),
    ENABLED_STATE_SET(android.R.attr.state_enabled),
    ENABLED_WINDOW_FOCUSED_STATE_SET(android.R.attr.state_window_focused,
        android.R.attr.state_enabled),
    ENABLED_SELECTED_STATE_SET(android.R.attr.state_selected,
        android.R.attr.state_enabled),
    ENABLED_SELECTED_WINDOW_FOCUSED_STATE_SET(
        android.R.attr.state_window_focused,
        android.R.attr.state_selected,
        android.R.attr.state_enabled),
    ENABLED_FOCUSED_STATE_SET(android.R.attr.state_focused,
        android.R.attr.state_enabled),
    ENABLED_FOCUSED_WINDOW_FOCUSED_STATE_SET(
        android.R.attr.state_window_focused,
        android.R.attr.state_focused,
        android.R.attr.state_enabled),
    ENABLED_FOCUSED_SELECTED_STATE_SET(android.R.attr.state_selected,
        android.R.attr.state_focused,
        android.R.attr.state_enabled),
    ENABLED_FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET(
        android.R.attr.state_window_focused,
        android.R.attr.state_selected, android.R.attr.state_focused,
        android.R.attr.state_enabled),
    PRESSED_STATE_SET(android.R.attr.state_pressed),
    PRESSED_WINDOW_FOCUSED_STATE_SET(android.R.attr.state_window_focused,
        android.R.attr.state_pressed),
    PRESSED_SELECTED_STATE_SET(android.R.attr.state_selected,
        android.R.attr.state_pressed),
    PRESSED_SELECTED_WINDOW_FOCUSED_STATE_SET(
        android.R.attr.state_window_focused,
        android.R.attr.state_selected, android.R.attr.state_pressed),
    PRESSED_FOCUSED_STATE_SET(android.R.attr.state_focused,
        android.R.attr.state_pressed),
    PRESSED_FOCUSED_WINDOW_FOCUSED_STATE_SET(
        android.R.attr.state_window_focused,
        android.R.attr.state_focused,
        android.R.attr.state_pressed),
    PRESSED_FOCUSED_SELECTED_STATE_SET(android.R.attr.state_selected,
        android.R.attr.state_focused, android.R.attr.state_pressed),
    PRESSED_FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET(
        android.R.attr.state_window_focused,
        android.R.attr.state_selected, android.R.attr.state_focused,
        android.R.attr.state_pressed),
    PRESSED_ENABLED_STATE_SET(android.R.attr.state_enabled,
        android.R.attr.state_pressed),
    PRESSED_ENABLED_WINDOW_FOCUSED_STATE_SET(
        android.R.attr.state_window_focused,
        android.R.attr.state_enabled, android.R.attr.state_pressed),
    PRESSED_ENABLED_SELECTED_STATE_SET(android.R.attr.state_selected,
        android.R.attr.state_enabled, android.R.attr.state_pressed),
    PRESSED_ENABLED_SELECTED_WINDOW_FOCUSED_STATE_SET(
        android.R.attr.state_window_focused,
        android.R.attr.state_selected, android.R.attr.state_enabled,
        android.R.attr.state_pressed),
    PRESSED_ENABLED_FOCUSED_STATE_SET(android.R.attr.state_focused,
        android.R.attr.state_enabled, android.R.attr.state_pressed),
    PRESSED_ENABLED_FOCUSED_WINDOW_FOCUSED_STATE_SET(
        android.R.attr.state_window_focused,
        android.R.attr.state_focused, android.R.attr.state_enabled,
        android.R.attr.state_pressed),
    PRESSED_ENABLED_FOCUSED_SELECTED_STATE_SET(android.R.attr.state_selected,
        android.R.attr.state_focused, android.R.attr.state_enabled,
        android.R.attr.state_pressed),
    PRESSED_ENABLED_FOCUSED_SELECTED_WINDOW_FOCUSED_STATE_SET(
        android.R.attr.state_window_focused,
        android.R.attr.state_selected, android.R.attr.state_focused,
        android.R.attr.state_enabled,
        android.R.attr.state_pressed);
    /**
     * Attributes a view must have for this constant to apply. This is empty for EMPTY_STATE_SET,
     * which therefore matches any state.
     */
    public final int[] states;

    /**
     * Stores the varargs array as given, so a constant declared with no arguments gets a
     * zero-length array.
     */
    DrawableState(int... states) {
        this.states = states;
    }

    /**
     * Uses the given constant's required attributes as the actual state to match against the
     * candidates.
     */
    public static DrawableState findBestMatch(DrawableState state, DrawableState[] toCompare) {
        return findBestMatch(state.states, toCompare);
    }

    /**
     * Compares against all constants in declaration order, so the fullest matching flag
     * combination wins.
     */
    public static DrawableState findBestMatch(int[] states) {
        return findBestMatch(states, DrawableState.values());
    }

    /**
     * Returns the last entry of toCompare whose states match the given states, or null.
     */
    public static DrawableState findBestMatch(int[] states, DrawableState[] toCompare) {
        // Stays null only when no candidate matches, for instance when the candidate array is
        // empty.
        DrawableState bestMatch = null;

        for (DrawableState currentTest : toCompare) {
            // True when every attribute the candidate requires appears in states, whatever extra
            // attributes states also holds.
            boolean matches = StateSet.stateSetMatches(currentTest.states, states);
            if (matches) {
                for (int i : currentTest.states) {
                    boolean matched = false;
                    for (int testState : states) {
                        if (testState == i) {
                            matched = true;
                            break;
                        }
                    }
                    if (matched == false) {
                        break;
                    }
                }
            }
            // Later matches overwrite earlier ones. For example, with values() and states
            // {state_enabled, state_pressed}, four constants match: EMPTY_STATE_SET,
            // ENABLED_STATE_SET, PRESSED_STATE_SET and PRESSED_ENABLED_STATE_SET. The last of
            // these, with ordinal 24, is returned.
            if (matches) {
                bestMatch = currentTest;
            }
        }
        return bestMatch;
    }


}
