// Stand-in for the engine's ease function: maps progress 0..1 to eased progress.
package org.andengine.f.i.a;

public interface b {
	float a(float progress);
}
