/*
 * Names the ad placements; CONTENT is the only one.
 */
package com.mivorio.dev705718.app767199;

public class AdUnits {
    public enum Placement {
        CONTENT
    }
}
