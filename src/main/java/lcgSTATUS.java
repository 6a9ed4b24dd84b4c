/*
 * Polls the database for executing jobs and queries each one's grid status. It stores the raw
 * reply as a STATUS blob and records the time, the parsed status and the destination. Jobs whose
 * status contains Cleared or Cancelled are passed to jobExeDelete. Jobs with an empty Jobid are
 * skipped with a console message.
 */
import java.util.Date;

class lcgSTATUS extends Thread{

	LEXOR EXR=null;
	exSQL DB=null;
	LCGCommand LCG=null;
	String T="lcgSTATUS: ";
	String id;
	int pause=5000,CYCLE=0;
	boolean fRun=true;
	String [] ids=null;
	
	public lcgSTATUS( LEXOR llexor, exSQL sql){
		
		EXR=llexor;
		DB=sql;
		start();
	}
	
	public void run(){
		String st,s,jid,st1;
		String [] jobIDs;
		int i;
		
		while(fRun){
			st=T+"\tCycle \t=========================\tstatus status status "+"\t("+(CYCLE++)+") Sleep="+pause/1000;
			EXR.Log1(st);
			jobIDs=DB.getJobExeStatus();
			if(jobIDs==null){
				
			} else {
				i=jobIDs.length;
				EXR.Log(T+"Found "+i+" jobs for check STATUS");
				if(i>0){
					// While jobs are pending, the sleep drops by a second per cycle down to 3 s.
					if(pause>3000)pause-=1000;
					if(i>3)pause=3000;
					for(int j=0;j<i;j++){
						id=jobIDs[j];
						jid=DB.getJobData(id,"Jobid");
						if(jid.equals("")){
							System.out.println("lcgSTATUS() ERROR, jid=<"+jid+">" );
							continue;
						}
						st1 = getLCGStatus(jid);
						Date date=new Date();
						st=date.getHours()+":"+date.getMinutes()+":"+date.getSeconds();
						DB.updateJobTable(id,"EventTime",st);
						DB.updateJobTable(id,"Result","Status Request result");
						
						
						DB.insertBLOBString(id, "STATUS", st1);
						
						// The status value starts after the colon of the "Current Status" line
						// plus three further characters, and it ends at that line's newline. A
						// match at index 0 is treated as absent, so nothing is parsed.
						int pos=st1.indexOf("Current Status");
						if(pos>0){
							st=st1.substring(pos);
							st=st.substring(0,st.indexOf('\n'));
							s=st.substring(st.indexOf(':')+4);
							
							// The destination value begins seven characters past its colon and
							// runs to the end of the line; it is stored in the CE column.
							pos=st1.indexOf("Destination:");
							if(pos>0){
								st=st1.substring(pos);
								st=st.substring(st.indexOf(':')+8);
								st=st.substring(0,st.indexOf('\n'));
								DB.updateJobTable(id,"CE",st);
								
							}
							
							EXR.Log("Job Status:  "+s);
							DB.updateJobTable(id,"JobStatus",s);
							// indexOf matches these words anywhere in the parsed status, not only
							// as the whole value.
							pos=s.indexOf("Cleared");
							int cancelPos=s.indexOf("Cancelled");
							if(pos>=0 || cancelPos>=0){
								DB.jobExeDelete(id);
								
							}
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
	
	public String getLCGStatus(String jid){
		
		
		String result=null; 
		String res[]; 
		String errString="";
		String command=""; 
		
		LCG= new LCGCommand(EXR);
		
		command = "glite-wms-job-status "+jid;
		EXR.Log(T+command);
		res=LCG.execute(command);
		
		result=res[0];
		errString=res[1];
		
		if(!errString.equals(""))EXR.Log1("ERR: "+errString);
		
		LCG=null;
		
		if(!errString.equals(""))result+="\nERR:\n"+errString;
		
		
		return result;  	
	}


	
}
