/*
 * Int constants that name the stages of an ad: 0 to 3, all distinct.
 */
package com.mivorio.dev705718.app767199;

public class AdState {
    public static final int IDLE = 0;
    public static final int LOADED = 1;
    public static final int SHOWING = 2;
    public static final int FAILED = 3;
}
