/*
 * Polls for jobs in the "To WMS" state and submits each job's JDL with glite-wms-job-submit and
 * the -a option. It records the reply, the time and a result label. If the reply contains a job
 * identifier URL, that URL becomes Jobid, the job is marked Submitted and it is registered through
 * writeExeJob. Otherwise the job is marked ERROR.
 */
import java.util.Date;

class lcgSUBMIT extends Thread{

	LEXOR EXR=null;
	exSQL DB=null;
	LCGCommand LCG=null;
	String T="lcgSUBMIT: ";
	String id;
	int pause=5000,CYCLE=0;
	boolean fRun=true;
	String [] ids=null;
	
	public lcgSUBMIT( LEXOR llexor, exSQL sql){
		
		EXR=llexor;
		DB=sql;
		start();
	}
	
	public void run(){
		String result,st,jdl,jid;
		String [] jobIDs;
		int i;
		String vo;
		
		while(fRun){
			
			st=T+"\tCycle \t=========================\tsubmit submit submit   \t("+(CYCLE++)+") sleep="+pause/1000;
			EXR.Log1(st);	
			jobIDs=DB.getJobStatus("To WMS");
			if(jobIDs==null){
				
			} else {
				int j=0;
				i=jobIDs.length;
				EXR.Log(T+"Found "+i+" jobs for submission to WMS");
				if(i>0){
					if(pause>3000)pause-=1000;
					if(i>3)pause=3000;
					for(j=0;j<i;j++){
						id=jobIDs[j];
						jdl=DB.getJobData(id,"JDL");
						vo=DB.getJobData(id,"VO");
						// JobStatus shows a waiting state before the call and the reply length
						// after it, so a submission stuck in the call stays visible in the table.
						DB.updateJobTable(id,"JobStatus","Wait Submission result");
						
						result = sendToWMS(vo,jdl);
						DB.updateJobTable(id,"JobStatus","Got  Submission result "+result.length());
						
						EXR.Log("Submission result:\n"+result);
						
						DB.insertBLOBString(id, "STATUS", result);
						
						DB.updateJobTable(id,"Result","Result Job Submission");
						Date date=new Date();
						
						st=date.getHours()+":"+date.getMinutes()+":"+date.getSeconds();
						DB.updateJobTable(id,"EventTime",st);
						
						EXR.Log("Job submitted:  "+result);
						// The identifier is found by locating "Your job identifier is:", then the
						// first "https" after it, and taking the text up to the next newline. A
						// zero index counts as not found in both searches.
						int pos=result.indexOf("Your job identifier is:");
						
						if(pos>0){
							pos=result.indexOf("https",pos);
							if(pos>0){
									st=result.substring(pos);
									jid=st.substring(0,st.indexOf("\n"));
									DB.updateJobTable(id,"Jobid",jid);
									DB.updateJobTable(id,"JobStatus","Submitted");
									DB.writeExeJob(id);
							} else {
									EXR.Log(T+"Job error submission");
									DB.updateJobTable(id,"JobStatus","ERROR");
							}	
						} else {
									EXR.Log(T+"Job error submission");
									DB.updateJobTable(id,"JobStatus","ERROR");
							
						}
						
					}
					
				} else {
					if(pause<20000)pause+=1000;
					
				}
				
			}
			
			try{	
				sleep(pause);
			} catch (Exception y){
				
			}
		}
		
	}
	
	public String sendToWMS(String vo, String jdl){
		
		String result=null; 
		String res[]; 
		String errString="";
		String[] command; 
		LCG= new LCGCommand(EXR);
		
		command = new String[]{"glite-wms-job-submit","-a",jdl};
		
		// The command goes as an argument array with a null filter, unlike the single-string form
		// used by the other pollers.
		res=LCG.execute(command,null);
		
		result=res[0];
		errString=res[1];
		
		if(!errString.equals(""))EXR.Log1("ERR: "+errString);
		
		
			EXR.Log(T+"LCG result: "+result);
		LCG=null;
		
		if(!errString.equals(""))result+="\nERR:\n"+errString;
		
		return result;  	
	}
	
	
	
}
