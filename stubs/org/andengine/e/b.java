// Stand-in for the engine's resources-created callback.
package org.andengine.e;

public interface b {
	void a();
}
