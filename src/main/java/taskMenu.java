/*
 * Builds a Tasks menu whose items all report clicks back to this object, which turns the clicked
 * item's label into a call on the shared GridCom object. The menu does no task work itself; each
 * action is forwarded to GridCom, so the label strings in the constructor and in actionPerformed
 * must stay identical.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

class taskMenu extends JMenu  implements ActionListener,ItemListener    {
GridCom GC;
/**
 * Reused for every item as it is built, so after construction it refers only to the last one,
 * Create job.
 */
JMenuItem mtasks;
public taskMenu(GridCom grm)     
     {
      super("Tasks");
      GC=grm;
      mtasks=new JMenuItem("Tasks list");
      add(mtasks);
      mtasks.addActionListener(this);
       
      mtasks=new JMenuItem("Task show");
      add(mtasks);
      mtasks.addActionListener(this);
 
      mtasks=new JMenuItem("Reload");
      add(mtasks);
      mtasks.addActionListener(this);
 
      mtasks=new JMenuItem("Create task");
      add(mtasks);
      mtasks.addActionListener(this);

      mtasks=new JMenuItem("HelloWorld");
      add(mtasks);
      mtasks.addActionListener(this);

      mtasks=new JMenuItem("Clone");
      add(mtasks);
      mtasks.addActionListener(this);
      
      mtasks=new JMenuItem("Delete");
      add(mtasks);
      mtasks.addActionListener(this);
    
      mtasks=new JMenuItem("Create job");
      add(mtasks);
      mtasks.addActionListener(this);
 
      }

public void itemStateChanged(ItemEvent e)  {
    }

 protected String getClassName(Object o) 
  {  
     String classString = o.getClass().getName();
     // When the name has no dot, lastIndexOf gives -1 and substring(0) returns the whole name; for
     // a.b.Foo it returns Foo.
     int dotIndex = classString.lastIndexOf(".");
     return classString.substring(dotIndex+1);
  }   

/**
 * A JMenuItem's action command defaults to its label, so each test matches one label. Reload
 * refreshes the tasks before switching to the TASK panel, and Create task and HelloWorld both call
 * taskCreate, differing only in its flag.
 */
public void actionPerformed(ActionEvent e) 
     {
      if (e.getActionCommand().equals("Tasks list")) GC.changePanel("TASK");
      if (e.getActionCommand().equals("Reload"))    
            {
            GC.taskReload();
            GC.changePanel("TASK");
            }
      if (e.getActionCommand().equals("Clone")) GC.taskClone();
      if (e.getActionCommand().equals("Create task")) GC.taskCreate(false);
      if (e.getActionCommand().equals("HelloWorld")) GC.taskCreate(true);
      if (e.getActionCommand().equals("Task show")) GC.taskShow();
      if (e.getActionCommand().equals("Delete")) GC.taskDelete();
      if (e.getActionCommand().equals("Create job")) GC.jobCreate();
      } 
}
