/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package radio.com.rotanafm;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "radio.com.rotanafm.permission.C2D_MESSAGE";
    }
}
