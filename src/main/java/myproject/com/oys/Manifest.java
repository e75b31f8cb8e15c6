/*
 * Declares the app's own C2D_MESSAGE permission name as a string constant.
 */
package myproject.com.oys;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="myproject.com.oys.permission.C2D_MESSAGE";
  }
}
