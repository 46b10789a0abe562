/* Stand-in for the host's validation framework: the trace log, one line on standard error. */
package dec;

public class LogTrace {

	public static void log(String text, int level){

		System.err.println("[" + level + "] " + text);
	}

} /* end LogTrace */
