// Stand-in for the engine's sound manager: no sound is played, so it holds nothing.
package org.andengine.a;

public class a {
}
