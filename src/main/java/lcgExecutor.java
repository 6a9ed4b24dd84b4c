/*
 * Builds a JDL description from a gridJobs row and writes it to EXR.DIR_JDL + jobName + "_" +
 * jobID, then records the result through the shared exSQL. In startLexor, generateJDL reads each
 * attribute with its own getJobData query and appends only the non-empty ones. startLexor then
 * stores the file path in the JDL column, copies the file into the jobData BLOB and sets
 * JobStatus. ownJDL writes caller-supplied JDL text to the same path and sets the status, without
 * the BLOB copy.
 */
import java.io.FileOutputStream;
import java.io.PrintStream;

class lcgExecutor {

    LEXOR EXR = null;
    exSQL DB = null;
    String T = "LCGExecutor: ";

    public lcgExecutor( LEXOR l, exSQL dBC) {

	EXR = l;
	DB = dBC;
    }

    public void startLexor( String jobID, String jobStatus) {
		
    	String jdl = generateJDL(jobID);
	// An empty path means writeToFile failed; the job is marked ERROR and nothing else is stored.
	if( jdl.equals("") ) { // no JDL file written
	    DB.updateJobTable(jobID, "JobStatus", "ERROR");
	    return;
	}

	DB.updateJobTable(jobID,"JDL",jdl); // store JDL file path in DB
	// The BLOB is stored only if a jobData row with this jobID already exists, since
	// insertBLOBData updates and does not insert.
	DB.insertBLOBData(jobID,"JDL",jdl); // store JDL file as BLOB in DB

	// A Queue job moves to To WMS; any other status has JobStatus cleared to the empty string.
	if(jobStatus.equals("Queue")) {

		DB.updateJobTable(jobID, "JobStatus", "To WMS");    
		
	}  else {
		DB.updateJobTable(jobID, "JobStatus", "");
	}
    
    };
    
       
    public void ownJDL( String jobID, String jdl){
	
            String  jobName = DB.getJobData(jobID, "Jobname");	
	    String pathJDL = EXR.DIR_JDL + jobName  + "_" + jobID;
			
            if( writeToFile(pathJDL, jdl) ) {
	    	DB.updateJobTable(jobID, "JDL", pathJDL);
    	        DB.updateJobTable(jobID, "JobStatus", "To WMS");
	    } else {
	        EXR.Log("Error write JDL file");
            };
    };
	
    public String generateJDL(String jobID){
	
    	EXR.Log(T + "GenerateJDL() " + jobID);

	String jdl;
	String jobName = DB.getJobData( jobID, "Jobname");
	EXR.Log(jobName);
	String uname = DB.getJobData(jobID,"Username");
	EXR.Log(uname);
	String jobType = DB.getJobData(jobID,"jobtype");
	EXR.Log(jobType);
	String nCPU =  DB.getJobData(jobID,"CPUNumber");
	EXR.Log(nCPU);
	String vo = DB.getJobData(jobID,"VO");
	EXR.Log(vo);
	String grid = DB.getJobData(jobID,"Grid");
	EXR.Log(grid);
	String executable =  DB.getJobData(jobID,"Executable");
	EXR.Log(executable);
	String arguments =  DB.getJobData(jobID,"Arguments");
	EXR.Log(arguments);
	String stdin =  DB.getJobData(jobID,"StdInput");
	EXR.Log(stdin);
	String stdout =  DB.getJobData(jobID,"StdOutput");
	EXR.Log(stdout);
	String stderr =  DB.getJobData(jobID,"StdError");
	EXR.Log(stderr);
	String inputSandbox = DB.getJobData(jobID,"InputSandbox");
    	inputSandbox  = multyParam(inputSandbox);
	EXR.Log(inputSandbox);
	String outputSandbox =  DB.getJobData(jobID,"OutputSandbox");
	outputSandbox = multyParam(outputSandbox);
	EXR.Log(outputSandbox);
	String environment = DB.getJobData(jobID,"Environment");
    	environment = multyParam(environment);
	EXR.Log(environment);
	String inputData = DB.getJobData(jobID,"InputData");
	inputData = multyParam(inputData);    
	EXR.Log(inputData);
	String DAP = DB.getJobData(jobID,"DataAccessProtocol");
    	DAP = multyParam(DAP);    
	EXR.Log(DAP);
	String retryCount = DB.getJobData(jobID,"RetryCount");
	EXR.Log(retryCount);
	String rank = DB.getJobData(jobID,"Rank");
	EXR.Log(rank);
	String requirements = DB.getJobData(jobID,"Requirements");
	EXR.Log(requirements);

	jdl = "";
	// Type and VirtualOrganisation are always written, and the other lines only when their value
	// is non-empty. Values are copied verbatim, so any quoting must already be stored: Executable
	// "\"run.sh\"" gives    Executable    = "run.sh";.
	jdl += "   Type" + "         " + "= \"job\";" + "\n";
    
	if(!jobType.equals(""))
	    jdl += "   JobType" + "       " + "= " + jobType + ";" + "\n";

        // CPUNumber is written only for job types that contain MPICH.
        if( jobType.indexOf("MPICH") >= 0 )
	    jdl += "   CPUNumber" + "     " + "= " + nCPU + ";" + "\n";

	if( !executable.equals(""))
	    jdl += "   Executable" + "    " + "= " + executable + ";" + "\n";

	if( !arguments.equals("") )
	    jdl += "   Arguments" + "     " + "= " + arguments + ";" + "\n";

 	jdl += "   VirtualOrganisation" + " = " + vo + ";" + "\n";

	if( !stdin.equals(""))
	    jdl += "   StdInput" + "     " +  "="  + stdin + ";"  + "\n";

	if( !stdout.equals(""))
	    jdl += "   StdOutput" + "     " + "= " + stdout + ";" + "\n";

	if(!stderr.equals(""))
	    jdl += "   StdError" + "      "  + "= " + stderr + ";" + "\n";
    
	if(!inputSandbox.equals(""))
	    jdl += "   InputSandbox" + "  " + "= " + inputSandbox + ";" + "\n";


	if(!outputSandbox.equals(""))
	    jdl += "   OutputSandbox" + " " + "= " + outputSandbox + ";" + "\n";


	if( !retryCount.equals(""))
	    jdl += "   RetryCount" + "    " + "= " + retryCount + ";" + "\n";


	if(!inputData.equals(""))
	    jdl += "   InputData" + "     " + "=  " + inputData + " ;" + "\n";

	if(!DAP.equals(""))
	    jdl += "   DataAccessProtocol" + "     " + "=  " + DAP + " ;" + "\n";

	if(!rank.equals(""))
	    jdl += "   Rank" + "   " + "= " +  rank + ";" + "\n";


	if(!requirements.equals(""))
	    jdl += "   Requirements" + "   " + "= " +  requirements + ";" + "\n";


	if(!environment.equals(""))
	    jdl += "   Environment" + "   " + "= "  + environment + ";" + "\n";

	// Same path scheme as ownJDL; an existing file with that name is overwritten.
	String jdlFile = EXR.DIR_JDL + jobName + "_" + jobID;
	EXR.Log(jdlFile + ":\n" + jdl);
	
	if( writeToFile(jdlFile,jdl))
	    return jdlFile;
	else
	    return "";    	    
	
    }

    
    public String skipSpace(String s) {
	
	// Strips leading spaces one at a time and returns "" once fewer than two characters remain: "
	// ab" becomes "ab", but " a" becomes "".
	while( s.startsWith(" ") ) {
	    s = s.substring(1);
	    if(s.length() < 2)
               return "";
	};
	
	return s;
    }

    public String multyParam(String param) {
	
	// Both branches return the input, so the value passes through unchanged.
	if(param.equals(""))
	    return "";
	else
	    return param;
    }
 
    public boolean  writeToFile( String file, String jdl){
 
	EXR.Log("writeToFile(): " + file);
	try {
	    FileOutputStream fos = new FileOutputStream( file );
	    PrintStream ps = new PrintStream( fos );

	 
	    // println adds a line separator after the JDL text; any I/O failure is logged and reported
	    // as false.
	    ps.println(jdl);
	    ps.close();
	    fos.close();
	    return true;
	} catch (Exception e) {
	    EXR.Log(T + "Error write  file:" + file);
	    return false;
	
	}  
    }
}
