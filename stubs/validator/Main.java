/* Stand-in for the host program: runs the validator from the command line.
   Main FILE                   validates and prints the summary
   Main FILE perioada          the period only
   Main FILE DECID [OPTION]    loads the declaration DECID; OPTION non-zero reloads it */
package validator;

import dec.Info;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import weltario.Validator;

public class Main {

	public static void main(String[] args) throws Exception {

		if(args.length == 0){

			System.err.println("Main FILE [perioada | DECID [OPTION]]");
			System.exit(2);
		}

		Info info = new Info();
		List<String> mesaje = new ArrayList<>();
		boolean perioada = args.length > 1 && args[1].equals("perioada");
		Connection con = null;

		if(args.length > 1 && !perioada){

			info._decId = Long.parseLong(args[1]);
			con = DECConnection.getConnection("conDecl");

			if(con == null){

				System.err.println(DECConnection.getEroareConectare());
				System.exit(2);
			}

			con.createStatement().execute("select set_config('dec.id_decl', '" + info._decId + "', false)");
		}

		int erori = new Validator().valideaza(args[0], info, perioada ? 1 : 0, con,
			(args.length > 2) ? Long.parseLong(args[2]) : 0L, mesaje);

		mesaje.forEach(System.out::println);

		if(con != null){

			if(erori == 0) con.commit();
			else con.rollback();

			con.close();
		}
		else{

			System.out.println("perioada: " + info._tipPerioada + " " + info._an + " luna " + info._luna + " (" + info._perioada + ")");

			if(!perioada){

				System.out.println("suma control: " + info._sumaControl + ", cif: " + info._cif + ", denumire: " + info._denumire + ", adresa: " + info._adresa);

				List<StringBuilder> amef = new ArrayList<>();

				info._valori.forEach((nume, valoare) -> {

					if(valoare instanceof String) System.out.println(nume + ": " + valoare);
					else for(int k = 0; k < ((String[]) valoare).length; k++){

						if(amef.size() == k) amef.add(new StringBuilder("AMEF " + (k + 1) + ":"));

						amef.get(k).append(" " + nume + "=" + ((String[]) valoare)[k]);
					}
				});

				amef.forEach(System.out::println);
			}
		}

		System.exit((erori > 0) ? 1 : 0);
	}

} /* end Main */
