/*
 * Polls for jobs whose Output field is Request, fetches their grid output, and records the command
 * reply, time and result label in the database. The Output field is first set empty, so it no
 * longer reads Request. When the reply names the directory the output was stored in, that
 * directory's listing becomes the new Output value. Any std.err and std.out files found there are
 * saved as blobs.
 */
import java.io.File;
import java.util.Date;

class lcgOUTPUT extends Thread{

	LEXOR EXR=null;
	exSQL DB=null;
	LCGCommand LCG=null;
	String T="lcgOUTPUT : ";
	String id;
	int pause=5000,CYCLE=0;
	boolean fRun=true;
	String [] ids=null;
	
	public lcgOUTPUT( LEXOR llexor, exSQL sql){
		
		EXR=llexor;
		DB=sql;
		start();
	}
	
	public void run(){
		String result,log,od,ed,ldir,st;
		String [] jobIDs;
		int i,pos;
		
		while(fRun){
			st=T+"\tCycle \t=========================\tgetoutput getoutput   "+
			"\t("+(CYCLE++)+") Sleep="+pause/1000;
			EXR.Log1(st);
			
			jobIDs=DB.getJobListCondition("Output","Request");
			if(jobIDs==null){
				
			} else {
				i=jobIDs.length;
				EXR.Log(T+"Found "+i+" jobs for 'get-output'");
				if(i>0){
					if(pause>5000)pause-=1000;
					if(i>3)pause=3000;
					for(int j=0;j<i;j++){
						id=jobIDs[j];
						result = LCGgetOutput( DB.getJobData(id,"Jobid"),DB.getJobData(id,"Output"));
						EXR.Log1("Getoutput: "+result);
						DB.updateJobTable(id,"Output","");
						Date date=new Date();
						st=date.getHours()+":"+date.getMinutes()+":"+date.getSeconds();
						DB.updateJobTable(id,"EventTime",st);
						DB.updateJobTable(id,"Result","Get Output result");
						
						DB.insertBLOBString(id, "STATUS", result);
						// The directory is taken from the reply text: skip the colon and the
						// character after it, then cut at the next newline. For example,
						// "directory:\n/tmp/out\n..." gives "/tmp/out". A match at index 0 counts
						// as not found.
						pos=result.indexOf("have been successfully retrieved and stored in the directory:");
						if(pos>0){
							st=result.substring(pos);
							st=st.substring(st.indexOf(':')+2);
							ldir=st.substring(0,st.indexOf('\n'));
							log=ldir+"\n"+UNIXCommand("ls -l "+ldir);
							EXR.Log(T+"OUTPUT: "+log);
							ed=ldir+"/std.err";
							od=ldir+"/std.out";
							File f1=new File(ed);
							File f2=new File(od);
							if(f1.exists()){
									DB.insertBLOBData(id, "stdError", ed);
							}
							if(f2.exists()){
									DB.insertBLOBData(id, "stdOutput", od);
							}
							DB.updateJobTable(id,"Output",log);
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
	
	
public String UNIXCommand(String command){
		
		String result=null; 
		String res[]; 
		String errString="";
		
		LCG= new LCGCommand(EXR);
		
		res=LCG.execute(command);
		
		result=res[0];
		errString=res[1];
		
		if(!errString.equals(""))EXR.Log1("ERR: "+errString);
		
		LCG=null;
		
		if(!errString.equals(""))result+="\nERR:\n"+errString;
		
		
		return result;  	
	}

	public String LCGgetOutput(String jid,String od){
		
		String result=null,resStr="",expr="";
		String res[];
		
		LCG= new LCGCommand(EXR);
		
		if(od.equals("Requestdir")){
			resStr=jid.substring(jid.lastIndexOf("/")+1);
			expr=" --dir "+resStr+" --noint ";
		}	
		String command="glite-wms-job-output "+expr+jid; 
		res=LCG.execute(command);
		result=res[0];
		resStr=res[1];
		if(!resStr.equals(""))EXR.Log1("ERR: "+resStr);
		
		LCG=null;
		
		if(!resStr.equals(""))result+="\nERR:\n"+resStr;
		
		return result;  	
	}
}
