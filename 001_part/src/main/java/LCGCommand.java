import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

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

	String[] res = { "", "" };
	String line;
	EXR.Log("LCGCommand: " + command);
	try {
	    Process p = r.exec( command);
	    BufferedReader out = new BufferedReader( new InputStreamReader( p.getInputStream()));
	    BufferedReader err = new BufferedReader( new InputStreamReader( p.getErrorStream()));
	    while( ( line = out.readLine()) != null ) {
		if( filter == null || line.indexOf( filter) >= 0 )
		    res[0] += line + "\n";
	    }
	    out.close();
	    while( ( line = err.readLine()) != null )
		res[1] += line + "\n";
	    err.close();
	    p.waitFor();
	} catch (IOException e) {
	    res[1] += e.getMessage() + "\n";
	} catch (InterruptedException e) {
	    res[1] += e + "\n";
	}
	return res;
    }
}
