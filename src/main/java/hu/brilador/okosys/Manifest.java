/*
 * Holds a custom permission name as a string constant for code references.
 */
package hu.brilador.okosys;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "hu.brilador.okosys.permission.C2D_MESSAGE";
    }
}
