// Stand-in for the engine's screen orientation.
package org.andengine.b.c;

public enum e {
	PORTRAIT_FIXED
}
