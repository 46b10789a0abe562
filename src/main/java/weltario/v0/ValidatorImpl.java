/*
 * Validates a declaration made of one C801 root element and up to MAX_OCC_AMEF AMEF elements,
 * reacting to start and end tag callbacks from the base validator. The constructor registers the
 * tag table, the precedence table and the namespace. initializareDocument prepares reusable C801
 * and AMEF holders. The tag callbacks fill and aggregate them, with _cntAMEF counting the AMEF
 * elements read. When DB writing is on, the end of C801 inserts rows, requests certificates per
 * county index and moves the source ZIP to the destination folder. finalizareDocument copies the
 * collected values into an Info object.
 */
package weltario.v0;

import weltario.Parameters;

import dec.DECDbAccessRoot;
import dec.DECTag;
import dec.DECValidatorRoot;
import dec.Info;
import dec.Params;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;

public class ValidatorImpl extends DECValidatorRoot {
	static final String DEC_NAMESPACE = "mfp:anaf:dgti:c801:declaratie:v1";

	static final int ID_C801 = 0;
	static final int ID_AMEF = 1;
	
	static final int MAX_OCC_AMEF = 1000;
	

	/**
	 * The AMEF entry uses MAX_OCC_AMEF, the same bound as the _AMEF array allocated in
	 * initializareDocument.
	 */
	private static DECTag[] _taguri
	  = {
		new DECTag ("C801", ID_C801, 1, 1, true),
		new DECTag ("AMEF", ID_AMEF, 1, MAX_OCC_AMEF, false)
		};
			
	private static long[] _tabelPrecedenta
	  = {
		start(ID_C801),
		startStart(ID_AMEF, ID_C801),
		startEnd(ID_AMEF, ID_AMEF),
		endEnd(ID_C801, ID_AMEF),
		endStart(ID_AMEF, ID_AMEF)
		};
		
	// clasele interne
	private DbAccessImpl _dbObj;
	C801 _C801;
	/**
	 * Slot k holds the k-th AMEF element of the current document; the objects are reused across
	 * documents, not reallocated.
	 */
	AMEF [] _AMEF;
	

	// index AMEF
	int _cntAMEF;

	public ValidatorImpl () {
		_dbObj = null;
		_C801 = null;
		_AMEF = null;

		init (_taguri, _tabelPrecedenta, DEC_NAMESPACE);
	}

	// -------------------

	// DEC
	public void initializareDocument() {
		// The first call allocates everything, and later calls only reset the existing objects
		// through setParams. C801 is created first because each AMEF receives it as a constructor
		// argument.
		if (_C801 == null) {
			_C801 = new C801 (this, null);
			_AMEF = new AMEF [MAX_OCC_AMEF];
			for (int j = 0; j < MAX_OCC_AMEF; j++) _AMEF[j] = new AMEF (this, _C801);
		}
		else {
			_C801.setParams();
			for (int j = 0; j < MAX_OCC_AMEF; j++) _AMEF[j].setParams ();
		}
	}


	public void finalizareDocument (Info info) {
		Parameters.Nomen judet;
		int i;
		// _dbObj is set only by getDbAccess, so in DB mode no Info values are filled.
		if (_dbObj != null) return;
		info._tipPerioada = "L";
		info._an = adjustString (_C801._an_r);
		info._luna = adjustString (_C801._luna_r);
		info._perioada = adjustString (_C801._luna_r);
		// With a nonzero extract flag, only the period fields above are filled.
		if (_extractValuesFlag != 0) return;
		info._sumaControl = adjustString (_C801._totalPlata_A);
		info._cif = adjustString (_C801._cif);
		info._denumire = adjustString (_C801._den_soc);
		info._adresa = adjustString (_C801._adresa_soc);
		info.setValue ("cif_rep", adjustString (_C801._cif_rep));
		info.setValue ("nume_rep", adjustString (_C801._nume_rep));
		info.setValue ("adresa_rep", adjustString (_C801._adresa_rep));
		info.setValue ("tip_act", adjustString (_C801._tip_act));
		info.setValue ("data_ci_rep", adjustString (_C801._data_ci_rep));
		info.setValue ("serie_ci_rep", adjustString (_C801._serie_ci_rep));
		info.setValue ("nr_ci_rep", adjustString (_C801._nr_ci_rep));
		info.setValue ("eliberat_ci_rep", adjustString (_C801._eliberat_ci_rep));
		info.setValue ("calitate_rep", adjustString (_C801._calitate_rep));
		
		String [] pTip, pModel, pConfig, pSerie, pNr_autoriz, pData_autoriz, pJud, 
			pLoc, pStrada, pRest_adr, pTip_activitate, pNr_taxi;
		// Arrays are sized by _cntAMEF, so only AMEF elements actually read are reported; with
		// none, every array is empty.
		pTip = new String [_cntAMEF];
		pModel = new String [_cntAMEF];
		pConfig = new String [_cntAMEF];
		pSerie = new String [_cntAMEF];
		pNr_autoriz = new String [_cntAMEF];
		pData_autoriz = new String [_cntAMEF];
		pJud = new String [_cntAMEF];
		pLoc = new String [_cntAMEF];
		pStrada = new String [_cntAMEF];
		pRest_adr = new String [_cntAMEF];
		pTip_activitate = new String [_cntAMEF];
		pNr_taxi = new String [_cntAMEF];
		
		for (int k = 0; k < _cntAMEF; k++) {
			pTip [k] = adjustString (_AMEF[k]._tip);
			pModel [k] = adjustString (_AMEF[k]._model);
			pConfig [k] = adjustString (_AMEF[k]._config);
			pSerie [k] = adjustString (_AMEF [k]._serie);
			pNr_autoriz [k] = adjustString (_AMEF [k]._nr_autoriz);
			pData_autoriz [k] = adjustString (_AMEF [k]._data_autoriz);
			String jud;
			// A county code of 0 gives an empty string. Otherwise binarySearch looks the code up,
			// so _nomenJudete must be sorted consistently with Nomen's ordering. A miss yields the
			// numeric code as text. A hit yields the name, prefixed with "Jud. " unless the code
			// is 40.
			if (_AMEF [k]._jud_f == 0) jud = "";
			else {
				judet = new Parameters.Nomen();
				judet._code = (int)_AMEF [k]._jud_f;
				i = Arrays.binarySearch (_AMEF [k]._params._nomenJudete, judet);
				if (i < 0) jud = Long.toString (_AMEF [k]._jud_f);
				else {
					jud = _AMEF [k]._params._nomenJudete [i]._name;
					if (_AMEF [k]._jud_f != 40) jud = "Jud. " + jud;
				}
			}
			
			pJud [k] = adjustString (jud);
			pLoc [k] = adjustString (_AMEF [k]._loc);
			pStrada [k] = adjustString (_AMEF [k]._strada);
			pRest_adr [k] = adjustString (_AMEF [k]._rest_adr);
			pTip_activitate [k] = adjustString (_AMEF [k]._tip_activitate);
			pNr_taxi [k] = adjustString (_AMEF [k]._nr_taxi);
		}
		info.setValue ("tip", pTip);
		info.setValue ("model", pModel);
		info.setValue ("config", pConfig);
		info.setValue ("serie", pSerie);
		info.setValue ("nr_autoriz", pNr_autoriz);
		info.setValue ("data_autoriz", pData_autoriz);
		info.setValue ("jud", pJud);
		info.setValue ("loc", pLoc);
		info.setValue ("strada", pStrada);
		info.setValue ("rest_adr", pRest_adr);
		info.setValue ("tip_activitate", pTip_activitate);
		info.setValue ("nr_taxi", pNr_taxi);		
	}


	protected DECDbAccessRoot getDbAccess() {
		_dbObj = new DbAccessImpl ();
		return _dbObj;
	}

	// --------------------

	public int validareStartTag (int idTag) {
		
		switch (idTag) {
		case ID_C801: {
			// Connecting here happens once per declaration, since C801 is the single root.
			if (_writeDB == true) _dbObj.connectDB2 (_info._decId, _option);	// o singura data
			_cntAMEF = 0;
			_C801.initialization();
			_C801.checkTag (0);
			// A flag of 1 becomes 2; finalizareDocument treats any nonzero flag the same way.
			if (_extractValuesFlag == 1)
				_extractValuesFlag = 2;		// blocare extragere valori
			break;
		}
		case ID_AMEF: {
			// _cntAMEF is the next free slot; validareEndTag increments it only after aggregation.
			_AMEF [_cntAMEF].initialization();
			_AMEF [_cntAMEF].checkTag (AMEF.ID_INT_AMEF);
			break;
		}
		}

		return (0);
	}

	// -------------------

	public int validareEndTag (int idTag) {
		String strPath;
		// pDestJud counts AMEF rows per county index, and pNumereJud keeps the last name reported
		// for that index.
		int [] pDestJud = new int [100];
		int j;
		String [] pNumereJud = new String [100];
		String strEroare = null;
		long decId;

		switch (idTag) {
		case ID_AMEF: {
			_AMEF [_cntAMEF].aggregation (AMEF.ID_INT_AMEF);
			_cntAMEF ++;
			break;
		}
		
		case ID_C801: {
			_C801.aggregation (0);
			if (_writeDB == true) _dbObj.insertC801 (_C801);
			if (_writeDB == true) _dbObj.insertC801Con2 (_C801);
			/* AMEF */
			for (j = 0; j < _cntAMEF; j++) {
				if (_writeDB == true) {
					_dbObj.insertAMEFCon2 (_AMEF [j]);
					// After each insert, the county code and name are read from static fields of
					// DbAccessImpl; a negative code is not counted.
					int reg = DbAccessImpl._codJudet;
					if (reg >= 0) {
						pDestJud [reg]++;
						pNumereJud [reg] = DbAccessImpl._numeReg;
					}
				}
			}
			// One certificate, request and info message per county index with at least one AMEF.
			// For example, codes 5, 5 and 12 produce two certificates, for indexes 5 and 12.
			for (j = 0; j < pDestJud.length; j++) {
				if (pDestJud [j] > 0 && _writeDB == true) {
					_dbObj.creareCertificat (j);
					if (_writeDB == true) {
						_dbObj.creareCerere ();
						if (_writeDB == true) _dbObj.insertError ("I_CERTIF", "A fost emis un certificat de atribuire numar unic de identificare AMEF-uri de catre " + pNumereJud [j]);
					}
				}
			}
			if (_writeDB == true) {
				decId = _info._decId;
				// Builds base folder + separator + two-digit (decId % 100) + separator. For
				// example, decId 12307 gives the subfolder "07" before establishPath adds the file
				// name.
				strPath = Params.getProperty ("sursaZipPath");
				strPath = padPath(strPath); 
				strPath += (decId % 100 < 10) ? "0" : "";
				strPath += Long.toString (decId % 100);
				strPath = padPath (strPath);
				strPath = Params.establishPath (strPath, decId, ".zip");
				String strPath2 = Params.getProperty ("c801ZipPath");
				strPath2 = padPath(strPath2); 
				strPath2 += (decId % 100 < 10) ? "0" : "";
				strPath2 += Long.toString (decId % 100);
				strPath2 = padPath (strPath2);
				strPath2 = Params.establishPath (strPath2, decId, ".zip");
				// The source must exist; for the destination, only the property is checked.
				if (Params.getProperty ("sursaZipPath") == null || new File (strPath).exists() == false || Params.getProperty ("c801ZipPath") == null) {
					addError (3, "", "", fillParams ("cale sursa ZIP (@0@) sau cale destinatie ZIP (@1@) necompletate sau incorecte", new Object [] {strPath, strPath2}), 3);
				}
				else {
					// An existing destination is deleted before copying, and the source is deleted
					// only after a successful copy, so a failed copy keeps it.
					if (new File (strPath2).exists()) new File (strPath2).delete();
					if ((strEroare = copyFile (strPath, strPath2)) != null) {
						addError (3, "", "", fillParams ("eroare copiere sursa ZIP (@0@) la destinatie ZIP (@1@): @2@", new Object [] {strPath, strPath2, strEroare}), 3);
					}
					else {
						new File (strPath).delete();
					}
				}
			}
			break;
		}
		default: {
			break;
		}
		}
		return (0);
	}

	/**
	 * A separator is appended only if the path ends with neither slash kind; null is returned
	 * unchanged.
	 */
	private static String padPath (String strPath) {
		if (strPath != null && strPath.endsWith ("/") == false && strPath.endsWith ("\\") == false)
			strPath += File.separator;
		return strPath;
	}
	/**
	 * Returns null on success and the exception text on any failure. Try-with-resources closes
	 * both streams either way.
	 */
	private String copyFile (String src, String dst) {
		try (FileInputStream fis = new FileInputStream(src);
		    FileOutputStream fos = new FileOutputStream(dst)) {
		    byte[] buf = new byte[1024];
		    int i = 0;
		    while((i=fis.read(buf))!=-1) {
		      fos.write(buf, 0, i);
		    } 
		    return (null);
		}
		catch (Throwable e) {
			return (e.toString());
		}
	}
	
	/**
	 * Relies on getDbAccess having set _dbObj earlier.
	 */
	protected void endDeclaratie (int serial) {
		_dbObj.endDeclaratie (serial);
	}

}
