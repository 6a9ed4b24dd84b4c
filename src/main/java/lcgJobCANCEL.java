/**
 * A background thread, started by its own constructor, that on each cycle fetches jobs whose
 * Cancel field reads Cancel. For each one it runs a cancel command on the job's grid identifier,
 * marks the job cancelled, and stores the command text as the STATUS blob.
 */
class lcgJobCANCEL extends Thread{

	LEXOR EXR=null;
	exSQL DB=null;
	LCGCommand LCG=null;
	String T="lcgJobCANCEL: ";
	String id;
	int pause=5000,CYCLE=0;
	boolean fRun=true;
	String [] ids=null;
	
	public lcgJobCANCEL( LEXOR llexor, exSQL sql){
		
		EXR=llexor;
		DB=sql;
		start();
	}
	
	public void run(){
		String result,jid,st;
		String [] jobIDs;
		int i;
		
		while(fRun){
			st=T+"\tCycle \t=========================\tcancel  cancel cancel"+"\t("+(CYCLE++)+") Sleep="+pause/1000;
			EXR.Log(st);	
			jobIDs=DB.getJobListCondition("Cancel","Cancel");
			if(jobIDs==null){
				
			} else {
				i=jobIDs.length;
				EXR.Log("Found "+i+" jobs for Cancel");
				if(i>0){
					// Adaptive sleep: with work it shrinks by a second per cycle to a floor of 5
					// s, or drops straight to 3 s when more than three jobs wait; an idle cycle
					// adds a second up to 20 s.
					if(pause>5000)pause-=1000;
					if(i>3)pause=3000;
					for(int j=0;j<i;j++){
						id=jobIDs[j];
						jid=DB.getJobData(id,"Jobid");
						
						result = sendToWMS( DB.getJobData(id,"VO"),jid);
						// The job is marked cancelled whatever the command printed, including
						// error text.
						DB.updateJobTable(id,"Cancel","Job cancelled");
						
						EXR.Log(T+"Job Cancel command result:  "+result);
						DB.insertBLOBString(id, "STATUS", result);
						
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
	
	public String sendToWMS(String vo, String jid){
		
		String result=null; 
		String res[]; 
		String errString="";
		String command=""; 
		LCG= new LCGCommand(EXR);
		command = "glite-wms-job-cancel --noint "+jid;
		
		res=LCG.execute(command);
		
		result=res[0];
		errString=res[1];
			EXR.Log(T+"LCG result: "+result);
		if(!errString.equals(""))EXR.Log1("ERR: "+errString);
		
		LCG=null;
		
		if(!errString.equals(""))result+="\nERR:\n"+errString;
		
		return result;  	
	}
	
	
	
}
