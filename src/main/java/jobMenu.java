/*
 * Builds the Jobs menu. It holds action items for list, refresh, submit, clone, cancel, output
 * retrieval and delete, plus a View submenu, a Polling check box and a submenu of column check
 * boxes taken from GC's job titles. All action items share actionPerformed, which picks a GC call
 * by the item's text. All check boxes share itemStateChanged, which sends Polling to GC.PollingJob
 * and any other box to GC.selectJobColumn.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

class jobMenu extends JMenu implements ActionListener,ItemListener
{
     GridCom GC;
     /**
      * Reused for each item. Listeners are attached per item, so reusing the field does not affect
      * earlier items.
      */
     JMenuItem menuItem;
     JCheckBoxMenuItem cbMenuItem;
     String jtitles[];
     /**
      * Parallel to jtitles: state[j] is the starting tick of column jtitles[j], so it needs at
      * least as many entries.
      */
     boolean state[];

    public jobMenu(GridCom gc)
    {
        super("Jobs");
	GC=gc;
	int j=0;
        jtitles=GC.getJobTitles();
	state=GC.getValidJobs();

        menuItem = new JMenuItem("Jobs list");
        add(menuItem);
        menuItem.addActionListener(this);
       
      
        menuItem = new JMenuItem("Refresh");
        this.add(menuItem);
        menuItem.addActionListener(this);

        menuItem = new JMenuItem("Submit");
        this.add(menuItem);
        menuItem.addActionListener(this);

        menuItem = new JMenuItem("Clone");
        this.add(menuItem);
        menuItem.addActionListener(this);


        menuItem = new JMenuItem("Cancel");
        this.add(menuItem);
        menuItem.addActionListener(this);

        menuItem = new JMenuItem("Get OUTPUT");
        this.add(menuItem);
        menuItem.addActionListener(this);

	// VIEW submenu

        JMenu VIEW = new JMenu("View::");
        menuItem = new JMenuItem("JOB");
        VIEW.add(menuItem);
        menuItem.addActionListener(this);


        menuItem = new JMenuItem("JDL");
        VIEW.add(menuItem);
        menuItem.addActionListener(this);

        menuItem = new JMenuItem("RESULT");
        VIEW.add(menuItem);
        menuItem.addActionListener(this);

        menuItem = new JMenuItem("OUTPUT");
        VIEW.add(menuItem);
 	menuItem.addActionListener(this);
         this.add(VIEW);

        System.out.println("POLL="+GC.poll);
        // Starts ticked when GC.poll is true.
        cbMenuItem= new JCheckBoxMenuItem("Polling",GC.poll);
        this.add(cbMenuItem);
        cbMenuItem.addItemListener(this);

        this.addSeparator();	

	JMenu colMenu = new JMenu("Show columns");
	int l=jtitles.length;	
    	for(; j < l;j++)
        {
          // Each box's text is the column title, which itemStateChanged later sends back to GC. A
          // column titled Polling would be taken for the polling box.
          cbMenuItem = new JCheckBoxMenuItem(jtitles[j],state[j]);
          colMenu.add(cbMenuItem);
          cbMenuItem.addItemListener(this);
        }
	this.add(colMenu);

        this.addSeparator();	

         menuItem = new JMenuItem("Delete");
        this.add(menuItem);
        menuItem.addActionListener(this);
    }

 public void itemStateChanged(ItemEvent e)
  {
        JMenuItem colMenu = (JMenuItem)e.getSource();
        String name = colMenu.getText();
        // ItemEvent.SELECTED is 1 and DESELECTED is 2, so tab is 0 when a box becomes ticked and 1
        // when it is cleared. selectJobColumn receives the same 0 or 1.
        int tab=e.getStateChange()-1;
        if(name.equals("Polling"))
        {
           if(tab==0) GC.PollingJob(true);
           else      GC.PollingJob(false);

	}
        else  GC.selectJobColumn(colMenu.getText(),e.getStateChange()-1);
   }

    /**
     * Returns the class name after its last dot, so javax.swing.JMenu gives JMenu. A name without
     * a dot is returned whole, because lastIndexOf gives -1 and the substring starts at 0.
     */
    protected String getClassName(Object obj) {
        String clsName = obj.getClass().getName();
        return clsName.substring(clsName.lastIndexOf(".")+1);
    }

    public void actionPerformed(ActionEvent e)
    {
       // Commands are the item texts, so renaming an item means changing the matching string here.
       // The tests are independent ifs, but no two item labels are equal.
       if (e.getActionCommand ().equals ("Jobs list")) {         
             GC.changePanel("JOB");
       }  
       if (e.getActionCommand ().equals ("Refresh")) {         
             // Refreshes first, then switches to the JOB panel.
             GC.jobRefresh();
             GC.changePanel("JOB");
       }  
        if (e.getActionCommand ().equals ("Submit")) 
	{         
             GC.jobSubmit();    
       }  
       if (e.getActionCommand ().equals ("Cancel")) 
	 {         
             GC.jobCancel();    
       }  
       if (e.getActionCommand ().equals ("Clone")) 
	 {         
            GC.jobClone();    
       }  

       if (e.getActionCommand ().equals ("JOB")) 
        {         
            GC.jobShow();    
       }  

       if (e.getActionCommand ().equals ("JDL")) 
         {         
             GC.JDLShow();    
       }  

       if (e.getActionCommand ().equals ("Get OUTPUT")) 
       {         
             // Get OUTPUT asks GC for output with an empty string, while OUTPUT under View only
             // displays it through GC.outputShow.
             GC.requestOutput("");    
       }  

       if (e.getActionCommand ().equals ("OUTPUT")) 
       {         
             GC.outputShow();    
       }  

      if (e.getActionCommand ().equals ("RESULT")) 
      {         
            GC.resultShow();    
      }  
      if (e.getActionCommand ().equals ("Delete")) 
      {         
           GC.jobDelete();    
     }  
   }
 
}
