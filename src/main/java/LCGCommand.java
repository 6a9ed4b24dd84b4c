import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Runs one command line of the UI machine (grid client tools, unix commands) for LEXOR's threads.
 * execute() returns {standard output, standard error}, each line ended by "\n".
 */
class LCGCommand {

    LEXOR EXR = null;
    Runtime r;

    public LCGCommand( LEXOR l) {

	EXR = l;
	r = Runtime.getRuntime();
    }

    public String[] execute( String command) {

	return execute( command, null);
    }

    /**
     * Keeps only the output lines that contain the filter.
     */
    public String[] execute( String command, String filter) {

	StringTokenizer st = new StringTokenizer( command);
	String[] cmdarray = new String[st.countTokens()];
	for( int i = 0; i < cmdarray.length; i++ )
	    cmdarray[i] = st.nextToken();
	return execute( cmdarray, filter);
    }

    /**
     * The command as its argument list, so that an argument (a JDL path) may hold spaces.
     */
    public String[] execute( String[] command, String filter) {

	String[] res = { "", "" };
	String line;
	EXR.Log("LCGCommand: " + String.join(" ", command));
	try {
	    Process p = r.exec( command);
	    BufferedReader out = new BufferedReader( new InputStreamReader( p.getInputStream()));
	    // standard error is read beside standard output, so that neither pipe fills and blocks the command
	    FutureTask<String> err = new FutureTask<String>( () -> new String( p.getErrorStream().readAllBytes()));
	    new Thread( err).start();
	    while( ( line = out.readLine()) != null ) {
		if( filter == null || line.indexOf( filter) >= 0 )
		    res[0] += line + "\n";
	    }
	    out.close();
	    res[1] += err.get();
	    p.waitFor();
	} catch (IOException e) {
	    res[1] += e.getMessage() + "\n";
	} catch (InterruptedException | ExecutionException e) {
	    res[1] += e + "\n";
	}
	return res;
    }
}
