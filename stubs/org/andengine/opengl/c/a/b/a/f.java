// Stand-in for the engine's atlas build exception.
package org.andengine.opengl.c.a.b.a;

public class f extends Exception {
}
