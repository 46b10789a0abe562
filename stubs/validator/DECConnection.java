/* Stand-in for the host's connection factory: a JDBC connection from the settings <name>.url,
<name>.user and <name>.password, autocommit off. */
package validator;

import dec.Params;

import java.sql.Connection;
import java.sql.DriverManager;

public class DECConnection {

	private static String _eroareConectare;

	public static Connection getConnection(String name){

		try{
			Connection con = DriverManager.getConnection(Params.getProperty(name + ".url"),
				Params.getProperty(name + ".user"), Params.getProperty(name + ".password"));

			con.setAutoCommit(false);

			return con;
		}
		catch(Exception e){

			_eroareConectare = name + ": " + e.getMessage();

			return null;
		}
	}

	public static String getEroareConectare(){

		return _eroareConectare;
	}

} /* end DECConnection */
