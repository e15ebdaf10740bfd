/*
 * Declares a GLRenderer subtype that adds no members or behaviour of its own.
 */
package com.altavel.planecrash;

public class ScoreRedPlanes extends GLRenderer {
}
