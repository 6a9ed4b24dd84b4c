/*
 * Polls for jobs whose Gridcommand field is Request and runs the grid helper command encoded in
 * that field. A "match" request builds a JDL file from the job's columns, stores its path, and
 * runs glite-wms-job-list-match on it. A "logging" request runs glite-wms-job-logging-info at the
 * requested level. Both store the output as an INFO blob and set Gridcommand to Ready. The filter
 * lives in a field set per job, so UNIXCommand and sendToWMS must be called only after run has set
 * it.
 */
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.StringTokenizer;

class lcgUnixCommand extends Thread{

	LEXOR EXR=null;
	exSQL DB=null;
	LCGCommand LCG=null;
	String T="lcgCommand: ";
	String id;
	int pause=5000,CYCLE=0;
	boolean fRun=true;
	String [] ids=null;
	/**
	 * filter is set per job from the fourth field; "#" means execute runs without a filter.
	 */
	String filter,com;
	
	public lcgUnixCommand( LEXOR llexor, exSQL sql){
		
		EXR=llexor;
		DB=sql;
		start();
	}
	
	public void run(){
		String st,jdl,jobid,vo,level;
		String [] jobIDs;
		int i,n;
		StringTokenizer tokens;
		
		while(fRun){
			st=T+"\tCycle \t=========================\tGrid command \t\t("+(CYCLE++)+") Sleep="+pause/1000;
			EXR.Log1(st);
			jobIDs=DB.getJobListCondition("Gridcommand","Request");
			if(jobIDs==null){
			} else {
				i=jobIDs.length;
				EXR.Log(T+"Found "+i+" jobs for 'Request'");
				if(i>0){
					if(pause>5000)pause-=1000;
					if(i>3)pause=3000;
					for(int j=0;j<i;j++){
						id=jobIDs[j];
						st=DB.getJobData(id,"Gridcommand");
						vo=DB.getJobData(id,"VO");
						// ':'-separated fields: [1] command, [2] its argument, [3] output filter ("#" for none)
						tokens=new StringTokenizer(st,":");
						// This holds four fields, and field 0 is not read. For example,
						// "x:logging:2:#" gives the command logging, level 2 and no filter.
						String [] sr=new String [4];
						n=0;
						while(tokens.hasMoreTokens())sr[n++]=tokens.nextToken();
						filter=sr[3];
						com="";
						Date date=new Date();
						st=date.getHours()+":"+date.getMinutes()+":"+date.getSeconds();
						DB.updateJobTable(id,"EventTime",st);
						// The branches are independent ifs. Any other command only updates
						// EventTime and leaves Gridcommand unchanged.
						if(sr[1].equals("match")){
							jdl=generateJDL(id);
							DB.updateJobTable(id,"JDL",jdl);
							DB.insertBLOBData(id,"JDL",jdl);
							
							// The JDL column now holds the file path from generateJDL, or an empty
							// string if the write failed. That value is re-read and passed to
							// list-match.
							st=sendToWMS(vo,DB.getJobData(id,"JDL"));
							EXR.Log("Math-list result:\n"+st);
							DB.insertBLOBString(id, "INFO", st);
							DB.updateJobTable(id,"Gridcommand","Ready");
						}
						if(sr[1].equals("logging")){
								jobid=DB.getJobData(id,"Jobid");
								level=sr[2];
								com="glite-wms-job-logging-info -v "+level+" "+jobid;
								EXR.Log("Logging info request: "+com);
							st=UNIXCommand(com);
							EXR.Log("Logging info result:\n"+st);
							DB.insertBLOBString(id, "INFO", st);
							DB.updateJobTable(id,"Gridcommand","Ready");
						}
					}
					
				} else {
					if(pause<30000)pause+=1000;
				}
				
			}
			
			try{	
				sleep(pause);
			} catch (Exception y){
				
			}
		}
		
	}
	
	public String UNIXCommand(String command){
		
		String result=null; 
		String res[]; 
		String errString="";
		
		LCG= new LCGCommand(EXR);
		
		// "#" selects the one-argument execute; any other filter is passed as a second argument.
		System.out.println("Filter: "+filter);
		if(filter.equals("#"))res=LCG.execute(command);
		else res=LCG.execute(command,filter);
		
		result=res[0];
		errString=res[1];
		
		if(!errString.equals(""))EXR.Log1("ERR: "+errString);
		
		LCG=null;
		
		if(!errString.equals(""))result+="\nERR:\n"+errString;
		
		
		return result;  	
	}

/////////////////////////////
/////////////////////////////
	
	public String generateJDL(String id){
		// Reads the job's columns, logging each, and builds JDL text from them. It writes the text
		// to DIR_JDL plus name_id and returns that path, or an empty string if the write fails.
		String result,name,user,jobtype,cpunumber,vo,inp,out,outb,
		errb,arg,in,retry,grid,environ,data,prot,rank,requirem,exec;
		
		EXR.Log(T+"GenerateJDL() "+id);
		
		name=DB.getJobData(id,"Jobname");
		EXR.Log(name);
		user=DB.getJobData(id,"Username");
		EXR.Log(user);
		jobtype=DB.getJobData(id,"jobtype");
		EXR.Log(jobtype);
		cpunumber=DB.getJobData(id,"CPUNumber");
		EXR.Log(cpunumber);
		vo=DB.getJobData(id,"VO");
		EXR.Log(vo);
		grid=DB.getJobData(id,"Grid");
		EXR.Log(grid);
		exec=DB.getJobData(id,"Executable");
		EXR.Log(exec);
		arg=DB.getJobData(id,"Arguments");
		EXR.Log(arg);
		in=DB.getJobData(id,"StdInput");
		EXR.Log(in);
		out=DB.getJobData(id,"StdOutput");
		EXR.Log(out);
		errb=DB.getJobData(id,"StdError");
		EXR.Log(errb);
		inp=DB.getJobData(id,"InputSandbox");
		inp=multyParam(inp);
		EXR.Log(inp);
		outb=DB.getJobData(id,"OutputSandbox");
		outb=multyParam(outb);
		EXR.Log(outb);
		environ=DB.getJobData(id,"Environment");
		environ=multyParam(environ);

		EXR.Log(environ);
		data=DB.getJobData(id,"InputData");
		data=multyParam(data);
		EXR.Log(data);
		prot=DB.getJobData(id,"DataAccessProtocol");
		prot=multyParam(prot);
		EXR.Log(prot);
		retry=DB.getJobData(id,"RetryCount");
		
		EXR.Log(retry);
		rank=DB.getJobData(id,"Rank");
		EXR.Log(rank);
		requirem=DB.getJobData(id,"Requirements");
		EXR.Log(requirem);
		
		result="";
		// Type and VirtualOrganisation are always written; every other attribute appears only when
		// its column is non-empty. CPUNumber is added only for job types containing MPICH. Values
		// are inserted exactly as stored, so any quoting must already be in the column.
		result+="   Type         = \"job\";\n";
		if(!jobtype.equals(""))result+="   JobType       = "+jobtype+";\n";
		if(jobtype.indexOf("MPICH")>=0)result+="   CPUNumber     = "+cpunumber+";\n";
		if(!exec.equals(""))result+="   Executable    = "+exec+";\n";
		if(!arg.equals(""))result+="   Arguments     = "+arg+";\n";
	result+="   VirtualOrganisation = "+vo+";\n";
		if(!in.equals(""))result+="   StdInput     ="+in+";\n";
		if(!out.equals(""))result+="   StdOutput     = "+out+";\n";
		if(!errb.equals(""))result+="   StdError      = "+errb+";\n";
		if(!inp.equals(""))result+="   InputSandbox  = "+inp+";\n";
		if(!outb.equals(""))result+="   OutputSandbox = "+outb+";\n";
		if(!retry.equals(""))result+="   RetryCount    = "+retry+";\n";
		if(!data.equals(""))result+="   InputData     =  "+data+" ;\n";
		if(!prot.equals(""))result+="   DataAccessProtocol     =  "+prot+" ;\n";
		if(!rank.equals(""))result+="   Rank   = "+rank+";\n";
		if(!requirem.equals(""))result+="   Requirements   = "+requirem+";\n";
		if(!environ.equals(""))result+="   Environment   = "+environ+";\n";
		
		// exec is reused as the file path. For example, DIR_JDL "/jdl/", name "run" and id "42"
		// give "/jdl/run_42".
		exec=EXR.DIR_JDL+name+"_"+id;
		EXR.Log(exec+":\n"+result);
		
		if(writeToFile(exec,result))return exec;
		else return "";
	}
	
	/**
	 * Leading spaces are removed one at a time, and the result is empty once fewer than two
	 * characters remain. For example, "  a" gives "" and " ab" gives "ab".
	 */
	public String skipSpace(String ss){
		String sss=ss;
		while (sss.startsWith(" ")){
			sss=sss.substring(1);
			if(sss.length()<2)return "";
		}
		return sss;
	}
	
	public String multyParam(String par){
		if(par.equals(""))return "";
		return par;
	}
	
	public boolean writeToFile(String file,String jdl){
		EXR.Log("writeToFile(): "+file);
		FileOutputStream fos;
		PrintStream out =null;
		try{
			fos=new FileOutputStream(file);
			out=new PrintStream(fos);
			
			out.println(jdl);
			
			// Any exception, including failure to open the file, is logged and makes the method
			// return false.
			out.close();
			fos.close();
			
			return true;
		}catch (Exception e){
			EXR.Log(T+"Error write  file:"+file);
			return false;
		}
		
	}

	public String sendToWMS(String vo, String jdl){
		
		String result=null; 
		String res[]; 
		String errString="";
		String[] command; 
		LCG= new LCGCommand(EXR);
		
		// list-match gets -a and --rank with the JDL path last. The per-job filter is applied the
		// same way as in UNIXCommand.
		command = new String[]{"glite-wms-job-list-match","-a","--rank",jdl};
		
		if(filter.equals("#"))res=LCG.execute(command,null);
		else res=LCG.execute(command,filter);
		
		result=res[0];
		errString=res[1];
		
		if(!errString.equals(""))EXR.Log1("ERR: "+errString);
		
			EXR.Log(T+"LCG result: "+result);
		LCG=null;
		
		if(!errString.equals(""))result+="\nERR:\n"+errString;
		
		return result;  	
	}
	
	
}
