/*
 * Integration tests that load the sample declaration into the database through the Validator,
 * count the rows it left behind, and check where the ZIP archive ends up. incarca plays the host:
 * it prepares a source archive, sets the declaration id on the session, validates, and commits
 * only on zero errors. randuri then counts the results over a second connection. Every test takes
 * fresh ids from a counter seeded with the clock, so runs and tests do not see one another's rows.
 */
package weltario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dec.Info;
import dec.Params;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import validator.DECConnection;

/** Loading into PostgreSQL (db/setup.sh), through the Validator with a real connection. */
class IncarcareTest {

	/**
	 * Seeded with the clock modulo 1,000,000,000; every test pre-increments it, so each test gets
	 * its own ids.
	 */
	static long _decId = System.currentTimeMillis() % 1_000_000_000L;

	static Path zip(String folder, long decId){

		// Builds folder/last two digits/id.zip, the folder taken from the named setting. Example:
		// id 123456789 gives <folder>/89/123456789.zip; %02d turns id 7 into 07.
		return Path.of(Params.getProperty(folder), String.format("%02d", decId % 100), decId + ".zip");
	}

	/** the host's part: the main connection told the declaration, committed when there was no error */
	static List<String> incarca(String file, long decId, long option, boolean cuZip) throws Exception {

		Path sursa = zip("sursaZipPath", decId);

		// With cuZip, a placeholder source archive is written first; without it, the load reports
		// an error about the source ZIP path, which eroriLaIncarcare checks.
		if(cuZip){

			Files.createDirectories(sursa.getParent());
			Files.writeString(sursa, "zip");
		}

		Connection con = DECConnection.getConnection("conDecl");
		Info info = new Info();
		List<String> mesaje = new ArrayList<>();

		// Sets dec.id_decl on the same session before validating; the false argument makes the
		// setting last for the session, not just the transaction.
		con.createStatement().execute("select set_config('dec.id_decl', '" + decId + "', false)");
		info._decId = decId;

		// Commits only when valideaza returns zero errors, otherwise rolls back, which is why the
		// failing cases find no rows.
		if(new Validator().valideaza(file, info, 0, con, option, mesaje) == 0) con.commit();
		else con.rollback();

		con.close();

		return mesaje;
	}

	/** declaration, its copy with the same number, AMEF, AMEF numbered, certificates, requests */
	static List<Long> randuri(long decId) throws Exception {

		// Each entry is a FROM clause in which ID is replaced by the declaration id; the counts
		// come back in this order.
		String[] sql = {
			"c801_loader.declaratie where finalizata and nr_inregistrare is not null and id_decl = ID",
			"c801_loader.c801 join c801_loader.declaratie using (id_decl, nr_inregistrare, data_inregistrare) where id_decl = ID",
			"c801_loader.amef where id_decl = ID",
			"c801_loader.amef where nr_unic is not null and jud = '12' and id_decl = ID",
			"c801_loader.certificat where jud = 12 and id_decl = ID",
			"cereri_servicii.cerere where parametri like '%;id_decl=ID;%'",
		};
		List<Long> randuri = new ArrayList<>();

		// Counts over a separate connection, so only rows committed by incarca are visible.
		try(Connection con = DECConnection.getConnection("conAmef")){

			for(String s : sql){

				ResultSet rs = con.createStatement().executeQuery("select count(*) from " + s.replace("ID", Long.toString(decId)));

				rs.next();
				randuri.add(rs.getLong(1));
			}
		}

		return randuri;
	}

	@Test
	void incarcare() throws Exception {

		long decId = ++_decId;

		assertEquals(List.of("I_CERTIF: A fost emis un certificat de atribuire numar unic de identificare AMEF-uri de catre registrul AMEF al judetului 12"),
			incarca("samples/c801.xml", decId, 0L, true));
		// Expects one finished declaration, one matching c801 row, three AMEF of which one is
		// numbered in county 12, one certificate and one service request.
		assertEquals(List.of(1L, 1L, 3L, 1L, 1L, 1L), randuri(decId));
		// A successful load leaves the archive under c801ZipPath and removes it from sursaZipPath.
		assertTrue(Files.exists(zip("c801ZipPath", decId)) && !Files.exists(zip("sursaZipPath", decId)));
	}

	@Test
	void reincarcare() throws Exception {

		long decId = ++_decId;

		// A reload with option 1 of the same id must give the same messages as the first load.
		assertEquals(incarca("samples/c801.xml", decId, 0L, true), incarca("samples/c801.xml", decId, 1L, true));
		// Only the first five counts are compared, so the service-request count is not checked
		// after a reload.
		assertEquals(List.of(1L, 1L, 3L, 1L, 1L), randuri(decId).subList(0, 5));
	}

	@Test
	void eroriLaIncarcare() throws Exception {

		long decId = ++_decId;
		// Removing the sample's taxi number makes rule R26.1 fail.
		Path r261 = Files.writeString(Files.createTempFile("c801", ".xml"),
			Files.readString(Path.of("samples/c801.xml")).replace(" nr_taxi=\"CJ12ABC\"", ""));

		assertTrue(incarca(r261.toString(), decId, 0L, true).get(0).startsWith("eroare 1 R26.1"));
		// The source archive stays where it was when the load fails.
		assertTrue(Files.exists(zip("sursaZipPath", decId)));
		assertEquals(List.of(0L, 0L, 0L, 0L, 0L, 0L), randuri(decId));

		decId = ++_decId;

		List<String> mesaje = incarca("samples/c801.xml", decId, 0L, false);

		// Without the source archive, the second message is a level 3 error about the source ZIP
		// path, and no rows are kept.
		assertEquals(2, mesaje.size());
		assertTrue(mesaje.get(1).startsWith("eroare 3: cale sursa ZIP"));
		assertEquals(List.of(0L, 0L, 0L, 0L, 0L, 0L), randuri(decId));
	}

} /* end IncarcareTest */
