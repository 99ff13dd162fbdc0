/*
 * Exposes one app-scoped permission name as a compile-time string constant, nested under a class
 * named permission.
 */
package in.tank.corp.smrfree;

public final class Manifest {
    public static final class permission {
        /**
         * Permesso di ricevere messaggi Push
         */
        public static final java.lang.String C2D_MESSAGE="in.tank.corp.smrfree.permission.C2D_MESSAGE";
    }
}
