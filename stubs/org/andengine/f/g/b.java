// Stand-in for the engine's level loader: reads an XML file from the assets and hands each element
// with a registered tag to its handler.
package org.andengine.f.g;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class b {
	private String basePath = "";
	private final HashMap<String, a> handlers = new HashMap<>();

	public void a(String path) {
		basePath = path;
	}

	public void a(String tag, a handler) {
		handlers.put(tag, handler);
	}

	public void a(AssetManager assets, String name) throws IOException {
		try (InputStream in = assets.open(basePath + name)) {
			SAXParserFactory.newInstance().newSAXParser().parse(in, new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String tag, Attributes attributes) {
					a handler = handlers.get(tag);
					if (handler != null) {
						handler.a(tag, attributes);
					}
				}
			});
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException(e);
		}
	}
}
