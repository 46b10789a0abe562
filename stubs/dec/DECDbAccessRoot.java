/* Stand-in for the host's validation framework: the base of a declaration's database access. */
package dec;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public abstract class DECDbAccessRoot {

	protected Connection _connection;

	DECValidatorRoot _validatorRoot;

	public String connectDB(Connection con){

		_connection = con;

		return null;
	}

	/** out parameter 1 is the text and 2 the report; a report above 1 is an error of that level */
	protected String establishResults(CallableStatement cstmt, String objectName) throws SQLException {

		String text = cstmt.getString(1);
		int report = cstmt.getInt(2);

		return (report > 1) ? establishResults(text, report, objectName) : text;
	}

	protected String establishResults(String text, int level, String objectName){

		_validatorRoot.addError(level, "", objectName, text);

		return text;
	}

	/** a message of the declaration that is no error */
	public void insertError(String code, String text){

		_validatorRoot._mesaje.add(code + ": " + text);
	}

} /* end DECDbAccessRoot */
