// Stand-in for the engine's level loader tag handler.
package org.andengine.f.g;

import org.xml.sax.Attributes;

public interface a {
	void a(String tag, Attributes attributes);
}
