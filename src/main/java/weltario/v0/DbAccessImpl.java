/*
 * Drives c801_loader stored procedures through JDBC callable statements on three connections: the
 * main one for the declaration header and its finalisation, a secondary one obtained by reflection
 * for a copy of the header, the AMEF record, certificate creation and deletion, and a third for
 * cereri_servicii requests. connectDB must run before insertC801 and endDeclaratie, and connectDB2
 * before the Con2 and Con3 calls. Outputs pass between calls: insertC801 fills values that
 * insertC801Con2 sends back, insertAMEFCon2 sets the static _codJudet, and creareCertificat sets
 * _paramsCerere for creareCerere. endDeclaratie then commits or rolls back connections two and
 * three together.
 */
package weltario.v0;

import dec.DECDbAccessRoot;
import dec.LogTrace;

import java.lang.reflect.Method;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;

/* Functiile pentru accesul la BD specifice declaratiei C801: inserarea datelor, finalizarea declaratiei,
crearea certificatului si a cererii pe conexiunile secundare. */

public class DbAccessImpl extends DECDbAccessRoot {

	/**
	 * Prepared once and reused; each call registers its out parameters and sets inputs before
	 * execute. The first two belong to the main connection, the Con2 ones to _connection2 and the
	 * Con3 one to _connection3.
	 */
	private CallableStatement 
		cstmtEndDeclaratie,
		cstmtC801,
		cstmtC801Con2, 
		cstmtAMEFCon2, 
		cstmtCreareCertificatCon2, 
		cstmtDelCon2, /* pentru stergerea datelor unui id_decl */
		cstmtInsCerereCon3;

	/**
	 * Static, so the value from the last insertAMEFCon2 is shared by all instances until
	 * overwritten.
	 */
	public static int 
		_codJudet;

	/**
	 * Also static; creareCerere reads _paramsCerere, so creareCertificat must run before it.
	 */
	public static String 
		_numeReg, _paramsCerere;
	
	private Connection 
		_connection2,
		_connection3 ;

	/* **************************************************************************
	 * 
	 */
	@Override
	public String connectDB(Connection con){ 

		String errMsg = null;

		// Returns the parent's message on success, or the exception text if super.connectDB or
		// preparing either statement throws.
		try{
			errMsg = super.connectDB(con); 

			cstmtEndDeclaratie = _connection.prepareCall("{? = call c801_loader.end_declaratie(?, ?)}");
			cstmtC801 = _connection.prepareCall
				("{? = call c801_loader.insert_C801(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
		}
		catch(Throwable tw){

			return tw.toString();
		}

		return errMsg;
	} /* end connectDB() */

	/* **************************************************************************
	 * 
	 */
	public void connectDB2(long decId, long delConn2){ /* diverse alte conexiuni cand e cazul */

		// Statements are prepared only on the first call; later calls reuse them and at most clear
		// decId's data when delConn2 is nonzero.
		if(_connection2 != null){

			if(delConn2 != 0L){
				
				delCon2(decId); 
			}

			return;
		}

		Class<?> cls = null;
		Method method = null;
		String errMsg;

		// DECConnection is loaded by name and its static getConnection invoked with no target; on
		// a null connection the text from getEroareConectare is used only if it trims to more than
		// one character, so " x " falls back to the fixed message.
		try{
			cls = Class.forName("validator.DECConnection");
			method = cls.getMethod("getConnection", new Class [] {String.class});
			_connection2 = (Connection) method.invoke(null, new Object [] {"conAmef"});

			if(_connection2 == null){

				method = cls.getMethod("getEroareConectare");
				errMsg = (String) method.invoke(null);
				establishResults((errMsg != null && errMsg.trim().length() > 1) ? 
					errMsg : "eroare conexiune secundara", 4, "conectare la BD secundara");

				// Returning here also skips opening the request connection.
				return;
			}

			cstmtC801Con2 = _connection2.prepareCall
				("{? = call c801_loader.insert_C801(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
			cstmtAMEFCon2 = _connection2.prepareCall
				("{? = call c801_loader.insert_AMEF(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
			cstmtCreareCertificatCon2 = _connection2.prepareCall
				("{? = call c801_loader.creare_certificat(?, ?, ?)}");
			cstmtDelCon2 = _connection2.prepareCall
				("{? = call c801_loader.delete_all(?, ?)}");

			// Deletion waits until cstmtDelCon2 exists, since delCon2 uses it.
			if(delConn2 != 0L){

				delCon2(decId);
			}
		}
		catch(Throwable tw){

			establishResults(tw.toString(), 4, "conectare la BD secundara");
		}

		// Reuses cls and method from the block above under a different connection name; a failure
		// in either block is reported at level 4 rather than thrown.
		try{
			/* conexiunea pentru cereri */

			_connection3 = (Connection) method.invoke(null, new Object [] {"conCereri"});

			if(_connection3 == null){

				method = cls.getMethod("getEroareConectare");
				errMsg = (String) method.invoke(null);
				establishResults((errMsg != null && errMsg.trim().length() > 1) ? 
					errMsg : "eroare conexiune cereri", 4, "conectare la BD cereri");

				return;
			}

			cstmtInsCerereCon3 = _connection3.prepareCall
				("{? = call cereri_servicii.ins_cerere(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
		}
		catch(Throwable tw){

			establishResults(tw.toString(), 4, "conectare la BD cereri");
		}		
	} /* end connectDB2() */

	/* **************************************************************************
	 * 
	 */
	public String endDeclaratie(int decId){ 

		String errMsg = "finalizari declaratie";
		int report = 0;

		try{
			cstmtEndDeclaratie.registerOutParameter(1, Types.VARCHAR); /* _return */
			cstmtEndDeclaratie.registerOutParameter(2, Types.INTEGER); /* report */
			cstmtEndDeclaratie.setInt(3, decId);
			cstmtEndDeclaratie.execute();

			try{
				errMsg = cstmtEndDeclaratie.getString(1); 
				report = cstmtEndDeclaratie.getInt(2);				
			}
			catch(Throwable tw){
				
				// Any failure sets decId to -3 and report to 4 so the next step rolls back.
				decId = -3;
				report = 4;
				errMsg = tw.toString(); 
			}
		}
		catch(Throwable tw){

			decId = -3;
			report = 4;
			errMsg = tw.toString(); 
		}

		try{
			// Rolls back both secondary connections on a negative decId or a report above 1, such
			// as 2, and commits for report 0 or 1; if either connection was never opened the call
			// throws and report becomes 4.
			if(decId < 0 || report > 1){

				_connection2.rollback();
				_connection3.rollback();
			}
			else{

				_connection2.commit();
				_connection3.commit();
			}
		}
		catch(Throwable tw){

			report = 4;
			errMsg = "connection2 sau 3: " + tw.toString(); 
		}

		// Only reports above 1 are logged; the message is returned either way.
		if(report > 1){

			LogTrace.log("eroare endDeclaratie: " + errMsg, 2);
		}

		return errMsg;
	} /* end endDeclaratie() */

	/* **************************************************************************
	 * 
	 */
	public String insertC801(C801 c801){ 

		String objectName = "C801";

		try{
			// Positions 1, 2 and 18 to 20 are outputs; 18 to 20 are written into c801._decId,
			// _nrInregistrare and _dataInregistrare after execute.
			cstmtC801.registerOutParameter(1, Types.VARCHAR); /* _return */
			cstmtC801.registerOutParameter(2, Types.INTEGER); /* report */

			cstmtC801.registerOutParameter(18, Types.BIGINT); /* output */
			cstmtC801.registerOutParameter(19, Types.VARCHAR); /* output */
			cstmtC801.registerOutParameter(20, Types.VARCHAR); /* output */

			cstmtC801.setString(3, c801._an_r); 
			cstmtC801.setString(4, c801._luna_r);
			cstmtC801.setString(5, c801._totalPlata_A); 
			cstmtC801.setString(6, c801._cif); 
			cstmtC801.setString(7, c801._den_soc); 
			cstmtC801.setString(8, c801._adresa_soc); 
			cstmtC801.setString(9, c801._cif_rep);
			cstmtC801.setString(10, c801._nume_rep);
			cstmtC801.setString(11, c801._adresa_rep);
			cstmtC801.setString(12, c801._tip_act);
			cstmtC801.setString(13, c801._data_ci_rep);
			cstmtC801.setString(14, c801._serie_ci_rep);
			cstmtC801.setString(15, c801._nr_ci_rep);
			cstmtC801.setString(16, c801._eliberat_ci_rep);
			cstmtC801.setString(17, c801._calitate_rep);
			cstmtC801.execute();

			c801._decId = cstmtC801.getLong(18);
			c801._nrInregistrare = cstmtC801.getString(19);
			c801._dataInregistrare = cstmtC801.getString(20);

			return establishResults(cstmtC801, objectName); 
		}
		catch(Throwable tw){

			return establishResults(tw.toString(), 4, objectName); 
		}
	} /* end insertC801() */

	/* **************************************************************************
	 * 
	 */
	public String insertC801Con2(C801 c801){ 

		String objectName = "C801 Con2";

		try{
			cstmtC801Con2.registerOutParameter(1, Types.VARCHAR); /* _return */
			cstmtC801Con2.registerOutParameter(2, Types.INTEGER); /* report */

			cstmtC801Con2.setString(3, c801._an_r); 
			cstmtC801Con2.setString(4, c801._luna_r);
			cstmtC801Con2.setString(5, c801._totalPlata_A); 
			cstmtC801Con2.setString(6, c801._cif); 
			cstmtC801Con2.setString(7, c801._den_soc); 
			cstmtC801Con2.setString(8, c801._adresa_soc); 
			cstmtC801Con2.setString(9, c801._cif_rep);
			cstmtC801Con2.setString(10, c801._nume_rep);
			cstmtC801Con2.setString(11, c801._adresa_rep);
			cstmtC801Con2.setString(12, c801._tip_act);
			cstmtC801Con2.setString(13, c801._data_ci_rep);
			cstmtC801Con2.setString(14, c801._serie_ci_rep);
			cstmtC801Con2.setString(15, c801._nr_ci_rep);
			cstmtC801Con2.setString(16, c801._eliberat_ci_rep);
			cstmtC801Con2.setString(17, c801._calitate_rep);

			// These positions are inputs here, taken from what insertC801 wrote, so insertC801
			// must run first on the same C801.
			cstmtC801Con2.setLong(18, c801._decId); /* input */
			cstmtC801Con2.setString(19, c801._nrInregistrare); /* input */
			cstmtC801Con2.setString(20, c801._dataInregistrare); /* input */
			cstmtC801Con2.execute();

			return establishResults(cstmtC801Con2, objectName); 
		}
		catch(Throwable tw){

			return establishResults(tw.toString(), 4, objectName); 
		}
	} /* end insertC801Con2() */

	/* **************************************************************************
	 * 
	 */
	public String insertAMEFCon2(AMEF amef){


		String objectName = "AMEF Con2";

		try{
			cstmtAMEFCon2.registerOutParameter(1, Types.VARCHAR); /* _return */
			cstmtAMEFCon2.registerOutParameter(2, Types.INTEGER); /* report */

			// Outputs 15 and 16 are read only after execute succeeds; if it throws, the static
			// fields keep their previous values.
			cstmtAMEFCon2.registerOutParameter(15, Types.INTEGER); /* jud */
			cstmtAMEFCon2.registerOutParameter(16, Types.VARCHAR); /* num_reg */

			cstmtAMEFCon2.setString(3, amef._tip); 
			cstmtAMEFCon2.setString(4, amef._model); 
			cstmtAMEFCon2.setString(5, amef._config); 
			cstmtAMEFCon2.setString(6, amef._serie); 
			cstmtAMEFCon2.setString(7, amef._nr_autoriz);
			cstmtAMEFCon2.setString(8, amef._data_autoriz);
			cstmtAMEFCon2.setString(9, amef._jud);
			cstmtAMEFCon2.setString(10, amef._loc);
			cstmtAMEFCon2.setString(11, amef._strada);
			cstmtAMEFCon2.setString(12, amef._rest_adr);
			cstmtAMEFCon2.setString(13, amef._tip_activitate);
			cstmtAMEFCon2.setString(14, amef._nr_taxi);
			cstmtAMEFCon2.execute();

			_codJudet = cstmtAMEFCon2.getInt(15);
			_numeReg = cstmtAMEFCon2.getString(16);

			return establishResults(cstmtAMEFCon2, objectName); 
		}
		catch(Throwable tw){

			return establishResults(tw.toString(), 4, objectName); 
		}
	} /* end insertAMEFCon2() */

	/* **************************************************************************
	 * 
	 */
	public String creareCertificat(int codJudet){


		String objectName = "Creare certificat Con2";

		try{
			cstmtCreareCertificatCon2.registerOutParameter(1, Types.VARCHAR); /* _return */
			cstmtCreareCertificatCon2.registerOutParameter(2, Types.INTEGER); /* report */
			cstmtCreareCertificatCon2.registerOutParameter(4, Types.VARCHAR); /* paramsCerere */
			// The code comes from the caller, and the text returned at position 4 is kept in
			// _paramsCerere.
			cstmtCreareCertificatCon2.setInt(3, codJudet);

			cstmtCreareCertificatCon2.execute();

			_paramsCerere = cstmtCreareCertificatCon2.getString(4);

			return establishResults(cstmtCreareCertificatCon2, objectName); 
		}
		catch(Throwable tw){

			return establishResults(tw.toString(), 4, objectName); 
		}
	} /* end creareCertificat() */

	/* **************************************************************************
	 * 
	 */
	public String creareCerere(){


		String objectName = "Creare cerere Con3";

		try{
			cstmtInsCerereCon3.registerOutParameter(1, Types.VARCHAR); /* _return */
			cstmtInsCerereCon3.registerOutParameter(6, Types.INTEGER); /* cerereID */

			// Apart from _paramsCerere, every input is a fixed value.
			cstmtInsCerereCon3.setString(2, "utilizator");
			cstmtInsCerereCon3.setString(3, "cerereNuiC801");
			cstmtInsCerereCon3.setString(4, _paramsCerere); 
			cstmtInsCerereCon3.setString(5, "PDF"); 
			cstmtInsCerereCon3.setString(7, "amef"); 
			cstmtInsCerereCon3.setString(8, null);
			cstmtInsCerereCon3.setInt(9, 0);
			cstmtInsCerereCon3.setInt(10, 0);
			cstmtInsCerereCon3.setString(11, "N");

			cstmtInsCerereCon3.execute();

			String _return = cstmtInsCerereCon3.getString(1);
			
			cstmtInsCerereCon3.getInt(6);

			// A null return text yields null; any other text is passed to establishResults at
			// level 4.
			if (_return == null){
				
				return null; 
			}
			
			return establishResults(_return, 4, objectName); 
		}
		catch(Throwable tw){

			return establishResults(tw.toString(), 4, objectName); 
		}
	} /* end creareCerere() */

	/* **************************************************************************
	 * stergerea datelor pentru un id_decl.
	 */
	public String delCon2(long decId){

		// Removes the secondary data for decId through delete_all; connectDB2 calls this when
		// delConn2 is nonzero.
		String objectName = "del_Con2";

		try{
			cstmtDelCon2.registerOutParameter(1, Types.VARCHAR); /* _return */
			cstmtDelCon2.registerOutParameter(2, Types.INTEGER); /* report */

			cstmtDelCon2.setLong(3, decId);
			cstmtDelCon2.execute();

			return establishResults(cstmtDelCon2, objectName); 
		}
		catch(Throwable tw){

			return establishResults(tw.toString(), 4, objectName); 
		}
	} /* end delCon2() */

} /* end DbAccessImpl */
