package ly.img.android.pesdk.backend.model.constant;

/**
 * How Settings saves and restores a revertible field: the value itself, a clone of it, the
 * layer list's own revert, or the value's Revertible interface.
 */
public enum RevertStrategy {
  PRIMITIVE,
  CLONE_REVERT,
  SETTINGS_LIST_REVERT,
  REVERTIBLE_INTERFACE
}
