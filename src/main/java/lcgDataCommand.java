/*
 * Polls the NewgridDM table in a background thread and runs each stored Command through a new
 * LCGCommand. It then clears Command and writes the Error and Result columns back through the
 * shared exSQL. The constructor starts the thread itself, after setting both fields.
 */
import java.util.Hashtable;

class lcgDataCommand extends Thread {
    
    LEXOR EXR = null;
    exSQL DB = null;
    LCGCommand LCG = null;

    Hashtable trans;
    String T = "Data : ";
    String com;
    String id;
    /**
     * Sleep time in ms: it rises by 100 each idle cycle up to 5000, and drops to 500 when a
     * command arrives while it is above 3000, so 4200 becomes 500.
     */
    int pause = 3000;
    int CYCLE = 0;
    boolean fRun = true;
    String ids[] = null;
    
    public lcgDataCommand( LEXOR l, exSQL dbc) {

	EXR = l;
	DB = dbc;
	start();
    }
	
    public void run(){
	
        String S = "\t=========================\t";
	String   res[] = null;

 	while( fRun ) {          

  	    EXR.Log1(T + "\tCycle " +  S + "data data data data "
		     + "\t(" + CYCLE++ + ")"
		     + " Sleep=" + (pause/1000));    
	    
	    id = DB.getDM_ID();
	    
            if( id !=  null ) {
		
	 	com = DB.getDM_Data(id, "Command");
		
		if( !com.equals("")) {
		
		    if(pause > 3000) {
			
		        pause = 500 ;
                    }
                   
		    LCG = new LCGCommand(EXR);
                    // Only a % after the first character splits the text; an index of 0 or -1 runs
                    // the whole text as one command.
                    int xx = com.indexOf("%");
		    
		    // "command%arguments" is split into command and arguments
		    if( xx > 0){
			String cmd = com.substring(0,xx);
			String ais = com.substring(xx+1);
			res = LCG.execute( cmd, ais);
		    } else 
  		        res = LCG.execute(com);
  		   
		     
		    String dmResult  = res[0];
		    String dmError  = res[1];
		
		    EXR.Log1("ERR: " + dmError );
			      
		    // Drops the last character of non-empty output; then, except for cat commands,
		    // multi-line output is joined with commas.
		    if(!dmResult.equals(""))
			dmResult = dmResult.substring(0,dmResult.length()-1);
			
 		    if( !com.startsWith("cat") && dmResult.indexOf("\n")>0)
			dmResult = dmResult.replace('\n',',');

    
		    LCG = null;
		    // Command is cleared first, so the next cycle finds it empty and does not run it
		    // again.
		    DB.updateDMTable(id, "Command", "" );
		    DB.updateDMTable(id, "Error", dmError);
		    if( !DB.updateDMTable(id, "Result", dmResult)) {
		        DB.updateDMTable(id, "Result", "Operation - failed");
			DB.updateDMTable(id, "Error", "Operation - failed");
		    }
		} else {
		    if(pause < 5000)
			pause += 100;
       	            }
		} else {
	    	    if(pause < 5000)
          		pause += 100;
	        }	
		      
		
		try  {
		    sleep(pause); 
		} catch ( Exception e) {
		    System.out.println(pause + "id="+id +", com="+com);
		    System.out.println(pause);
		}
        }        
    };
    
    public String comToLCG( String com){
	
	return com;
    }

}
