package welletec.jni.va.calibration;

/**
 * Version of a native calibration library, as the library reports it.
 */
public class VersionInfo {
	/**
	 * Version text, e.g. "1.0.0".
	 */
	private String _version;

	/**
	 * @param version the version text
	 */
	public VersionInfo(String version) {
		_version = version;
	}

	/**
	 * @return the version text
	 */
	public String getVersion() {
		return _version;
	}
}
