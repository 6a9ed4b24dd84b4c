//This class periodically refreshes the JobList

//*****************************************************
class Polling extends Thread {

  GridCom GC = null;
  int CYCLE  = 0;
  int pause;
  boolean frun=false;

  public Polling(GridCom gc, int pause) {
	GC     = gc;
	this.pause =pause;
  }

  public void ON() {frun=true;}
  public void OFF(){frun=false;}

  /**
   * Refreshes every pause milliseconds until OFF(); an interrupt during sleep is ignored and the
   * loop continues.
   */
  public void run() {

     while(frun) {

	GC.Log("Cycle Polling: "+ CYCLE++);
	GC.RefreshJobList();

	try{
	sleep(pause);
	} catch(Exception e) {};
    }

  }	
}
