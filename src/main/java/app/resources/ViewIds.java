/*
 * Four view resource ids, assigned in a static initializer rather than as constant expressions, so
 * callers read them at run time. The values are consecutive.
 */
package app.resources;

/** Resource ids of views. */
public final class ViewIds {
  public static final int idFirst;
  public static final int idSecond;
  public static final int idThird;
  public static final int idFourth;

  static {
    idFirst = 2131297041;
    idSecond = 2131297042;
    idThird = 2131297043;
    idFourth = 2131297044;
  }
}
