/*
 * Runs the validator without a database connection on XML written to temporary files, and checks
 * both the summary it fills into Info and the error codes it reports. The helpers build a minimal
 * C801 root around any number of AMEF children. Each rule test changes one fragment of an
 * otherwise valid document and expects exactly that one error code, or none.
 */
package weltario;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dec.Info;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The validation jobs without a database, through the Validator as the host calls it. */
class ValidatorTest {

	/**
	 * Static so that the static helpers can use it; JUnit creates this folder once for the whole
	 * class and deletes it at the end.
	 */
	@TempDir
	static Path _dir;

	static List<String> valideaza(String xml, Info info, int extractValuesFlag) throws Exception {

		Path file = Files.writeString(Files.createTempFile(_dir, "c801", ".xml"), xml);
		List<String> mesaje = new ArrayList<>();

		// A null connection means validation only; the returned error count is ignored, because
		// the messages carry each error.
		new Validator().valideaza(file.toString(), info, extractValuesFlag, null, 0L, mesaje);

		return mesaje;
	}

	/** the codes of the errors, "eroare LEVEL CODE ...: text" */
	static List<String> coduri(String xml) throws Exception {

		List<String> coduri = new ArrayList<>();

		// Splits a message such as "eroare 1 R1: text" on spaces and colons; element 2 is the
		// code, here R1.
		for(String m : valideaza(xml, new Info(), 0)) coduri.add(m.split("[ :]+")[2]);

		return coduri;
	}

	static String amef(String atribute){

		return "<AMEF tip=\"t\" model=\"m\" config=\"c\" serie=\"s\" nr_autoriz=\"1\" data_autoriz=\"01.02.2018\" " + atribute + "/>";
	}

	static String c801(String... amef){

		// totalPlata_A is set to the number of AMEF passed, so the control sum holds unless a test
		// changes it.
		return "<C801 xmlns=\"mfp:anaf:dgti:c801:declaratie:v1\" luna_r=\"6\" an_r=\"2018\" totalPlata_A=\"" + amef.length
			+ "\" cif=\"123\" den_soc=\"d\" adresa_soc=\"a\">" + String.join("", amef) + "</C801>";
	}

	@Test
	void validareFaraErori() throws Exception {

		assertEquals(List.of(), valideaza(Files.readString(Path.of("samples/c801.xml")), new Info(), 0));
	}

	@Test
	void rezumat() throws Exception {

		Info info = new Info();

		valideaza(Files.readString(Path.of("samples/c801.xml")), info, 0);
		assertEquals(List.of("L", "2018", "6", "6", "3", "1234567", "Exemplu Comert SRL"),
			List.of(info._tipPerioada, info._an, info._luna, info._perioada, info._sumaControl, info._cif, info._denumire));
		assertEquals("Ion Popescu", info._valori.get("nume_rep"));
		// Values that belong to AMEF are arrays with one entry per AMEF, and an empty string where
		// that AMEF lacks the attribute; jud is given as the county name.
		assertEquals(List.of("Jud. Cluj", "", ""), List.of((String[]) info._valori.get("jud")));
		assertEquals(List.of("", "CJ12ABC", ""), List.of((String[]) info._valori.get("nr_taxi")));

		// Reusing info replaces the arrays: jud 40 becomes its name, while 55 is accepted but has
		// no name and stays as the code.
		valideaza(c801(amef("tip_activitate=\"3\" jud=\"40\" loc=\"l\""), amef("tip_activitate=\"3\" jud=\"55\" loc=\"l\"")), info, 0);
		assertEquals(List.of("Bucuresti", "55"), List.of((String[]) info._valori.get("jud")));
	}

	@Test
	void doarPerioada() throws Exception {

		Info info = new Info();

		// With flag 1, the test expects no error even for the unknown <ALT/> tag; Info gets the
		// period but no company data or other values.
		assertEquals(List.of(), valideaza(c801(amef("tip_activitate=\"2\""), "<ALT/>"), info, 1));
		assertEquals(List.of("L", "2018", "6", "6"), List.of(info._tipPerioada, info._an, info._luna, info._perioada));
		assertEquals(null, info._cif);
		assertEquals(Map.of(), info._valori);
	}

	@Test
	void reguliAMEF() throws Exception {

		// Each case is an AMEF's attributes and the single code expected, with null meaning no
		// error; jud 53 is an accepted code, so the last case is clean.
		String[][] cazuri = {
			{"tip_activitate=\"1\" jud=\"12\"", "R22"},
			{"tip_activitate=\"3\" loc=\"l\"", "R22.1"},
			{"tip_activitate=\"1\" loc=\"l\"", "R23"},
			{"tip_activitate=\"3\" jud=\"12\"", "R23.1"},
			{"tip_activitate=\"1\" strada=\"s\"", "R23a"},
			{"tip_activitate=\"1\" rest_adr=\"r\"", "R24"},
			{"tip_activitate=\"1\" nr_taxi=\"B123ABC\"", "R26"},
			{"tip_activitate=\"2\"", "R26.1"},
			{"tip_activitate=\"2\" nr_taxi=\"XY12ABC\"", "R26"},
			{"tip_activitate=\"2\" nr_taxi=\"CJ12ABCDE\"", "E_LUNGIME"},
			{"tip_activitate=\"3\" jud=\"53\" loc=\"l\" strada=\"s\" rest_adr=\"r\"", null},
		};

		for(String[] caz : cazuri){

			// The case's attributes become the failure message, so the case that broke is named.
			assertEquals((caz[1] == null) ? List.of() : List.of(caz[1]), coduri(c801(amef(caz[0]))), caz[0]);
		}
	}

	@Test
	void atribute() throws Exception {

		String corect = c801(amef("tip_activitate=\"3\" jud=\"12\" loc=\"l\""));
		// Each case replaces one fragment of the valid document and expects only the given code.
		// For example, jud 41 is not an accepted code and gives E_LISTA, and 31.02.2018 is not a
		// real date and gives E_TIP.
		String[][] cazuri = {
			{"den_soc=\"d\"", "den_soc=\"\"", "E_OBLIGATORIU"},
			{"tip=\"t\" ", "", "E_OBLIGATORIU"},
			{"cif=\"123\"", "cif=\"12a\"", "E_TIP"},
			{"cif=\"123\"", "cif=\"12345678901\"", "E_LUNGIME"},
			{"luna_r=\"6\"", "luna_r=\"13\"", "E_INTERVAL"},
			{"jud=\"12\"", "jud=\"41\"", "E_LISTA"},
			{"data_autoriz=\"01.02.2018\"", "data_autoriz=\"31.02.2018\"", "E_TIP"},
			{"loc=\"l\"", "loc=\"l\" alt=\"x\"", "E_ATRIBUT"},
		};

		for(String[] caz : cazuri){

			assertEquals(List.of(caz[2]), coduri(corect.replace(caz[0], caz[1])), caz[1]);
		}
	}

	@Test
	void structura() throws Exception {

		String amef = amef("tip_activitate=\"1\"");
		// An AMEF alone as the document, or an AMEF nested in another, breaks tag order; :v2 is
		// the wrong namespace. Splitting 1001 repeated AMEF after each "/>" gives 1001 children,
		// and the total matches them, so only the occurrence limit fails.
		String[][] cazuri = {
			{amef.replace("<AMEF", "<AMEF xmlns=\"mfp:anaf:dgti:c801:declaratie:v1\""), "E_ORDINE"},
			{c801(amef.replace("/>", ">" + amef + "</AMEF>")), "E_ORDINE"},
			{c801(amef).replace(":v1", ":v2"), "E_NAMESPACE"},
			{c801(amef, "<ALT/>"), "E_TAG"},
			{c801(amef).replace("</C801>", ""), "E_XML"},
			{c801(amef.repeat(1001).split("(?<=/>)")), "E_MAXOCC"},
		};

		for(String[] caz : cazuri){

			assertEquals(List.of(caz[1]), coduri(caz[0]), caz[1]);
		}
	}

	@Test
	void sumaDeControl() throws Exception {

		// Declaring a total of 2 for one AMEF makes R1 the only error.
		assertEquals(List.of("R1"), coduri(c801(amef("tip_activitate=\"1\"")).replace("totalPlata_A=\"1\"", "totalPlata_A=\"2\"")));
	}

} /* end ValidatorTest */
