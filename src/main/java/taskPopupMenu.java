/*
 * Builds a right-click menu for a task table. It attaches a mouse listener to that table which
 * selects the row under the pointer, records that row on the ScrollTaskTable and then shows the
 * menu there. Chosen items come back to actionPerformed, which prints the command and forwards it
 * to the shared GridCom, like the Tasks menu bar but with shorter labels such as New and Show. A
 * Multijobs submenu, whose labels are job counts, is added only when GridCom's user name passes a
 * check.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

class taskPopupMenu extends JPopupMenu implements ActionListener,ItemListener    {
GridCom GC;
/**
 * Reused for every item as it is built, so afterwards it refers only to the Delete item.
 */
JMenuItem mtasks;
JMenu menu;
JMenuItem submenu;
JMenuItem menuItem;
 JTable table=null;
 ScrollTaskTable STT=null;
public taskPopupMenu(ScrollTaskTable STTT,GridCom grm,JTable t)     
     {
      GC=grm;
      table=t;
      STT=STTT;
      mtasks=new JMenuItem("New");
      add(mtasks);
      mtasks.addActionListener(this);
       
      mtasks=new JMenuItem("Show");
      add(mtasks);
      mtasks.addActionListener(this);
 
      mtasks=new JMenuItem("Reload");
      add(mtasks);
      mtasks.addActionListener(this);
 
      mtasks=new JMenuItem("Clone");
      add(mtasks);
      mtasks.addActionListener(this);

      mtasks=new JMenuItem("HelloWorld");
      add(mtasks);
      mtasks.addActionListener(this);

      mtasks=new JMenuItem("Create job");
      add(mtasks);
      mtasks.addActionListener(this);
 
      addSeparator();
      mtasks=new JMenuItem("Delete");
      add(mtasks);
      mtasks.addActionListener(this);
      
      // Declared locally, so the menu field is not set here; only this local submenu can be added
      // to the popup.
      JMenu menu = new JMenu("Multijobs");
      submenu = new JMenuItem("10");
      menu.add(submenu);
      submenu.addActionListener(this);

      submenu = new JMenuItem("20");
      menu.add(submenu);
      submenu.addActionListener(this);

      submenu = new JMenuItem("50");
      menu.add(submenu);
      submenu.addActionListener(this);

      submenu = new JMenuItem("100");
      menu.add(submenu);
      submenu.addActionListener(this);
        // the Multijobs submenu is only offered to one particular user
        if (GC.UNAME.indexOf("Sampleuser")>0) add(menu);          

      PopupListener popupListener = new PopupListener(this);
      table.addMouseListener(popupListener);
      }
  class PopupListener extends MouseAdapter  {
	
	JPopupMenu popup;    
        PopupListener(JPopupMenu popupMenu) {
            popup = popupMenu;
        }

        public void mousePressed(MouseEvent e) {
            // Only the right button opens the menu, and releases do nothing, so the row is
            // selected and the popup shown on the press itself.
            if(e.getButton() == MouseEvent.BUTTON3) {
                // select the row under the cursor before showing the popup
                int r=java.lang.Math.round(e.getY()/table.getRowHeight());
                table.setRowSelectionInterval(r,r);
                // Records the row on the ScrollTaskTable as well as in the table's own selection.
                STT.rowSelect=r;
                maybeShowPopup(e);
                }
        }

        public void mouseReleased(MouseEvent e) {
        }

        private void maybeShowPopup(MouseEvent e) {
            popup.show(e.getComponent(),e.getX(), e.getY());
        }
   }  

 protected String getClassName(Object o) 
  {  
     String classString = o.getClass().getName();
     // When the name has no dot, lastIndexOf gives -1 and substring(0) returns the whole name; for
     // a.b.Foo it returns Foo.
     int dotIndex = classString.lastIndexOf(".");
     return classString.substring(dotIndex+1);
  }   
 
public void itemStateChanged(ItemEvent e)  {
    }

public void actionPerformed(ActionEvent e) 
     {
 // Action commands default to the item labels, so the number labels map straight onto MultiJobs
 // counts: choosing 50 calls MultiJobs(50).
 String s=e.getActionCommand();
 
 System.out.println("Command="+s);
      if (s.equals("Tasks list")) GC.changePanel("TASK");
      if (s.equals("Reload"))    
            {
            GC.taskReload();
            GC.changePanel("TASK");
            }
      if (s.equals("Clone")) GC.taskClone();
      if (s.equals("New"))   GC.taskCreate(false);
      if (s.equals("HelloWorld")) GC.taskCreate(true);
      if (s.equals("Show"))  GC.taskShow();
      if (s.equals("Delete")) GC.taskDelete();
      if (s.equals("Create job")) GC.jobCreate();
      if (s.equals("10")) GC.MultiJobs(10);
      if (s.equals("20")) GC.MultiJobs(20);
      if (s.equals("50")) GC.MultiJobs(50);
      if (s.equals("100")) GC.MultiJobs(100);
      } 

}
