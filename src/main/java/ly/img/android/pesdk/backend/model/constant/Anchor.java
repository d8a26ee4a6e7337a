package ly.img.android.pesdk.backend.model.constant;

import ly.img.android.pesdk.backend.model.rect.MultiRect;

/**
 * This enum specifies anchor points on the corners and sides of a rectangle
 */
public enum Anchor {
  //@formatter:off

  /**
   * This anchor represents the top left coordinate of the image selection
   */
  TOP_LEFT {
    // For corner anchors, the opposite is the diagonally opposite corner; for example, TOP_LEFT
    // and BOTTOM_RIGHT are each other's opposite.
    @Override
    public Anchor getOpposite() {
      return BOTTOM_RIGHT;
    }
    // Each call returns a new two-element {x, y} array, read from the rectangle at call time.
    @Override
    public float[] getPoints(final MultiRect r) {
      return new float[] {r.getLeft(), r.getTop()};
    }
    // A corner's vertical neighbour shares its x coordinate and sits on the other horizontal edge.
    @Override
    public Anchor getVerticalNeighbour() {
      return BOTTOM_LEFT;
    }
    // A corner's horizontal neighbour shares its y coordinate and sits on the other vertical edge.
    @Override
    public Anchor getHorizontalNeighbour() {
      return TOP_RIGHT;
    }
  },

  /**
   * This anchor represents the top coordinate of the image selection center
   */
  TOP {
    @Override
    public Anchor getOpposite() {
      return BOTTOM;
    }
    @Override
    public float[] getPoints(final MultiRect r) {
      // Side anchors pair one edge coordinate with the rectangle's center on the other axis.
      return new float[] {r.centerX(), r.getTop()};
    }
    @Override
    public Anchor getVerticalNeighbour() {
      return LEFT;
    }
    @Override
    public Anchor getHorizontalNeighbour() {
      return RIGHT;
    }
  },

  /**
   * This anchor represents the left coordinate of the image selection center
   */
  LEFT {
    @Override
    public Anchor getOpposite() {
      return RIGHT;
    }
    @Override
    public float[] getPoints(final MultiRect r) {
      return new float[] {r.getLeft(), r.centerY()};
    }
    @Override
    public Anchor getVerticalNeighbour() {
      return TOP;
    }
    @Override
    public Anchor getHorizontalNeighbour() {
      return BOTTOM;
    }
  },

  /**
   * This anchor represents the right coordinate of the image selection center
   */
  RIGHT {
    @Override
    public Anchor getOpposite() {
      return LEFT;
    }
    @Override
    public float[] getPoints(final MultiRect r) {
      return new float[] {r.getRight(), r.centerY()};
    }
    @Override
    public Anchor getVerticalNeighbour() {
      return TOP;
    }
    @Override
    public Anchor getHorizontalNeighbour() {
      return BOTTOM;
    }
  },

  /**
   * This anchor represents the bottom coordinate of the image selection center
   */
  BOTTOM {
    @Override
    public Anchor getOpposite() {
      return TOP;
    }
    @Override
    public float[] getPoints(final MultiRect r) {
      return new float[] {r.centerX(), r.getBottom()};
    }
    @Override
    public Anchor getVerticalNeighbour() {
      return LEFT;
    }
    @Override
    public Anchor getHorizontalNeighbour() {
      return RIGHT;
    }
  },

  /**
   * This anchor represents the top right coordinate of the image selection
   */
  TOP_RIGHT {
    @Override
    public Anchor getOpposite() {
      return BOTTOM_LEFT;
    }
    @Override
    public float[] getPoints(final MultiRect r) {
      return new float[] {r.getRight(), r.getTop()};
    }
    @Override
    public Anchor getVerticalNeighbour() {
      return BOTTOM_RIGHT;
    }
    // Corner neighbours come in pairs, so applying getHorizontalNeighbour or getVerticalNeighbour
    // twice to a corner returns the same corner.
    @Override
    public Anchor getHorizontalNeighbour() {
      return TOP_LEFT;
    }
  },

  /**
   * This anchor represents the bottom right coordinate of the image selection
   */
  BOTTOM_RIGHT {
    @Override
    public Anchor getOpposite() {
      return TOP_LEFT;
    }
    @Override
    public float[] getPoints(final MultiRect r) {
      return new float[] {r.getRight(), r.getBottom()};
    }
    @Override
    public Anchor getVerticalNeighbour() {
      return TOP_RIGHT;
    }
    @Override
    public Anchor getHorizontalNeighbour() {
      return BOTTOM_LEFT;
    }
  },

  /**
   * This anchor represents the bottom left coordinate of the image selection
   */
  BOTTOM_LEFT {
    @Override
    public Anchor getOpposite() {
      return TOP_RIGHT;
    }
    @Override
    public float[] getPoints(final MultiRect r) {
      return new float[] {r.getLeft(), r.getBottom()};
    }
    @Override
    public Anchor getVerticalNeighbour() {
      return TOP_LEFT;
    }
    @Override
    public Anchor getHorizontalNeighbour() {
      return BOTTOM_RIGHT;
    }
  };
    //@formatter:on


  /**
   * This is the set of corner Anchors
   */
  public static final Anchor[] CORNERS = {Anchor.TOP_LEFT, Anchor.TOP_RIGHT, Anchor.BOTTOM_RIGHT, Anchor.BOTTOM_LEFT};

  /**
   * This is the set of side center Anchors
   */
  public static final Anchor[] SIDES = {Anchor.TOP, Anchor.LEFT, Anchor.RIGHT, Anchor.BOTTOM};

  /**
   * This set contains all available Anchors
   */
  public static final Anchor[] ALL_POINTS = {Anchor.TOP_LEFT, Anchor.TOP_RIGHT, Anchor.BOTTOM_RIGHT, Anchor.BOTTOM_LEFT, Anchor.TOP, Anchor.LEFT, Anchor.RIGHT, Anchor.BOTTOM};

  /**
   * This holds every anchor except TOP and BOTTOM: the corners in CORNERS order (clockwise from
   * TOP_LEFT), then LEFT and RIGHT.
   */
  public static final Anchor[] CORNERS_AND_LEFT_RIGHT = {Anchor.TOP_LEFT, Anchor.TOP_RIGHT, Anchor.BOTTOM_RIGHT, Anchor.BOTTOM_LEFT, Anchor.LEFT, Anchor.RIGHT};

  /**
   * Retrieves the opposite Anchor of this one
   */
  public abstract Anchor getOpposite();

  /**
   * Retrieves the coordinates on the given rectangle to which the Anchor points
   *
   * @param rect the rectangle to find the Anchor for
   * @return x and y coordinates of the Anchor point
   */
  public abstract float[] getPoints(MultiRect rect);

  /**
   * Gets the neighboring vertical Anchor
   */
  public abstract Anchor getVerticalNeighbour();

  /**
   * Gets the neighboring horizontal Anchor
   */
  public abstract Anchor getHorizontalNeighbour();
}
