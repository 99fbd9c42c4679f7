package welletec.jni.va.evaluation;

/**
 * Version of a native evaluation library, as the library reports it.
 * 
 * @brief Version of a native library
 */
public class VersionInfo
{
	/**
	 * Version text, e.g. "1.0.0"
	 */
	private String version;

	/**
	 * @brief constructor
	 * @param version the version text
	 */
	public VersionInfo(String version)
	{
		this.version = version;
	}

	/**
	 * @return the version text
	 */
	public String getVersion()
	{
		return version;
	}
}
