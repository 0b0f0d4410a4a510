/*
 * Integer codes for a permission's state, from error to undetermined.
 */
package com.brinolix.game;

public class PermissionStatus {
    public final static int ERROR = 0;
    public final static int GRANTED = 1;
    public final static int DENIED = 2;
    public final static int UNDETERMINED = 3;
}
