package app.resources;

/** Resource id of a layout. */
public final class LayoutIds {
  public static final int idMain;

  static {
    // Fixed layout resource id; must match the built resources.
    idMain = 2131493092;
  }
}
