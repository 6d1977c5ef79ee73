// Stand-in for the engine's vertex buffer manager: nothing is drawn, so it holds nothing.
package org.andengine.opengl;

public class a {
}
