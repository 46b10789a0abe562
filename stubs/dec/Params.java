/* Stand-in for the host's validation framework: the settings, read from params.properties in the
working folder or from the file that the system property "params" names. */
package dec;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class Params {

	private static Properties _props;

	public static synchronized String getProperty(String name){

		if(_props == null){

			_props = new Properties();

			try(FileInputStream in = new FileInputStream(System.getProperty("params", "params.properties"))){

				_props.load(in);
			}
			catch(Exception e){

				LogTrace.log("params: " + e, 2);
			}
		}

		return _props.getProperty(name);
	}

	/** folder + decId + ext, the folder made when missing; null for a null folder */
	public static String establishPath(String folder, long decId, String ext){

		if(folder == null) return null;

		new File(folder).mkdirs();

		return folder + decId + ext;
	}

} /* end Params */
