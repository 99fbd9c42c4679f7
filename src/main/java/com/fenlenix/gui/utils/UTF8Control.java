package com.fenlenix.gui.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Loads the .properties resource bundles of the given locale, reading them as UTF-8.
 */
public class UTF8Control extends ResourceBundle.Control {

	/**
	 * Locale whose bundle is loaded.
	 */
	private final Locale locale;

	/**
	 * Creates the control.
	 * 
	 * @param locale
	 *            the locale whose bundle is loaded
	 */
	public UTF8Control(final Locale locale) {
		this.locale = locale;
	}

	/**
	 * Looks the bundle up for the locale of this control, whatever locale getBundle was given.
	 */
	@Override
	public List<Locale> getCandidateLocales(final String baseName, final Locale requested) {
		return super.getCandidateLocales(baseName, locale);
	}

	/**
	 * Reads a .properties bundle as UTF-8; class bundles are loaded as by the default control.
	 */
	@Override
	public ResourceBundle newBundle(final String baseName, final Locale bundleLocale, final String format,
			final ClassLoader loader, final boolean reload)
			throws IllegalAccessException, InstantiationException, IOException {
		if (!"java.properties".equals(format)) {
			return super.newBundle(baseName, bundleLocale, format, loader, reload);
		}
		final URL url = loader.getResource(toResourceName(toBundleName(baseName, bundleLocale), "properties"));
		if (url == null) {
			return null;
		}
		final URLConnection connection = url.openConnection();
		// On reload the cached file must not be used.
		connection.setUseCaches(!reload);
		try (InputStream stream = connection.getInputStream()) {
			return new PropertyResourceBundle(new InputStreamReader(stream, StandardCharsets.UTF_8));
		}
	}
}
