/*
 * Builds the right-click menu for the job table and turns each menu choice into a call on the
 * shared GridCom object. The constructor lays out the items and submenus, registers this object as
 * the action listener for plain items and as the item listener for check boxes, then attaches a
 * PopupListener to the table. A right button press selects the row under the pointer, stores its
 * index in the ScrollJobTable's rowSelect, and opens the menu. actionPerformed then dispatches on
 * the clicked item's label, while itemStateChanged handles the column and Polling check boxes.
 */
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

class jobPopupMenu extends JPopupMenu implements ActionListener, ItemListener{

  GridCom GC;
  ScrollJobTable SJT = null;
  JTable table = null;

  /**
   * Scratch references reused for every item the constructor creates; only the last item built
   * stays in these fields once construction ends.
   */
  JMenuItem menuItem;
  JCheckBoxMenuItem cbMenuItem;

  /**
   * Column titles and their initial visibility flags, read from GridCom once at construction and
   * matched to each other by index.
   */
  String[] jtitles;
  boolean[] state;

  public jobPopupMenu( ScrollJobTable jobt, GridCom GC1, JTable table1){

    GC = GC1;
    SJT = jobt;
    table = table1;

    jtitles = GC.getJobTitles();
    state = GC.getValidJobs();
    
    //-------- Refresh --------------
     menuItem = new JMenuItem("Refresh");
     add(menuItem);
     menuItem.addActionListener(this);
     addSeparator();

    menuItem = new JMenuItem("New");
    add(menuItem);
    menuItem.addActionListener(this);

    menuItem = new JMenuItem("Clone/Edit");
    add(menuItem);
    menuItem.addActionListener(this);

    menuItem = new JMenuItem("Submit");
    add(menuItem);
    menuItem.addActionListener(this);

    menuItem = new JMenuItem("Submit All");
    add(menuItem);
    menuItem.addActionListener(this);

    menuItem = new JMenuItem("Cancel");
    add(menuItem);
    menuItem.addActionListener(this);
    addSeparator();
 
   //-------- match -----------
    
    JMenu MatchListMenu = new JMenu("Match-list");
    
    menuItem = new JMenuItem("Send");
    MatchListMenu.add(menuItem);
    menuItem.addActionListener(this);

    MatchListMenu.addSeparator();

    menuItem = new JMenuItem("Show");
    MatchListMenu.add(menuItem);
    menuItem.addActionListener(this);
    add(MatchListMenu);

    //-------- logging -----------
    
    JMenu infoMenu = new JMenu("Logging-info");    
    // The Logging-info items are labelled 0, 1 and 2, and actionPerformed passes that label
    // straight to loggingInfo as the level.
    menuItem = new JMenuItem("0");
    infoMenu.add(menuItem);
    menuItem.addActionListener(this);

    menuItem = new JMenuItem("1");
    infoMenu.add(menuItem);
    menuItem.addActionListener(this);

    menuItem = new JMenuItem("2");
    infoMenu.add(menuItem);
    menuItem.addActionListener(this);

    infoMenu.addSeparator();

    menuItem = new JMenuItem("Show");
    infoMenu.add(menuItem);
    menuItem.addActionListener(this);
    add(infoMenu);
    
    //---------- jdl -------------
    addSeparator();
    
     JMenu jdlMenu = new JMenu("JDL");    

     // Lowercase "show" here is distinct from the capitalised "Show" in the other submenus,
     // because actionPerformed compares labels case-sensitively; this one opens the JDL view.
     menuItem = new JMenuItem("show");
     jdlMenu.add(menuItem);
     menuItem.addActionListener(this);

     menuItem = new JMenuItem("example");
     jdlMenu.add(menuItem);
     menuItem.addActionListener(this);

     menuItem = new JMenuItem("check");
     jdlMenu.add(menuItem);
     menuItem.addActionListener(this);

     menuItem = new JMenuItem("UI AFS");
     jdlMenu.add(menuItem);
     menuItem.addActionListener(this);

     //------- out -----------

    
     add(jdlMenu);

     JMenu OutMenu = new JMenu("OUTPUT");  

     
     JMenu infoOutMenu = new JMenu("Get OUTPUT to:");    
    
     
     // These two items pass an empty string or "dir" to requestOutput, as dispatched in
     // actionPerformed.
     menuItem = new JMenuItem("default dir");
     infoOutMenu.add(menuItem);
     menuItem.addActionListener(this);

     menuItem = new JMenuItem("current dir");
     infoOutMenu.add(menuItem);
     menuItem.addActionListener(this);

     OutMenu.add(infoOutMenu);
     OutMenu.addSeparator();

     menuItem = new JMenuItem("Get all output");
     OutMenu.add(menuItem);
     menuItem.addActionListener(this);

     menuItem = new JMenuItem("Show output");
     OutMenu.add(menuItem);
     menuItem.addActionListener(this);

     menuItem = new JMenuItem("stdError");
     OutMenu.add(menuItem);
     menuItem.addActionListener(this);
     
     menuItem = new JMenuItem("stdOutput");
     OutMenu.add(menuItem);
     menuItem.addActionListener(this);

     add(OutMenu);


    //------- view -----------
 
      JMenu ViewMenu = new JMenu("View");  
      menuItem = new JMenuItem("JOB");
      ViewMenu.add(menuItem);
      menuItem.addActionListener(this);


      menuItem = new JMenuItem("STATUS");
      ViewMenu.add(menuItem);
      menuItem.addActionListener(this);

      add(ViewMenu);

      JMenu ColumnsMenu = new JMenu("Show columns");  

      int n = jtitles.length; 

      // One check box per job column, checked when the matching entry of state is true; state must
      // be at least as long as jtitles or this loop throws ArrayIndexOutOfBoundsException.
      for(int i=0; i< n; i++){
        cbMenuItem = new JCheckBoxMenuItem(jtitles[i], state[i]);
        ColumnsMenu.add(cbMenuItem);
        cbMenuItem.addItemListener(this);
      }

      add( ColumnsMenu);

      //------------- polling ------------
      addSeparator();
      // Starts checked or unchecked to match GridCom's current poll flag; itemStateChanged tells
      // it apart from the column boxes only by its label.
      cbMenuItem = new JCheckBoxMenuItem("Polling",GC.poll);
      add(cbMenuItem);
      cbMenuItem.addItemListener(this);

      addSeparator();

    addSeparator();
    menuItem = new JMenuItem("Delete");
    menuItem.setForeground(Color.red);
    add(menuItem);
    menuItem.addActionListener(this);

    menuItem = new JMenuItem("Delete All");
    menuItem.setForeground(Color.red);
    add(menuItem);
    menuItem.addActionListener(this);



    
    // The menu is shown only through this listener, so it opens on the table the constructor was
    // given and on no other component.
    PopupListener PListener = new PopupListener( this);
    table.addMouseListener( PListener);

  }

 public void itemStateChanged(ItemEvent e) {

    JMenuItem source = (JMenuItem)(e.getSource());
    String s = source.getText();
    // ItemEvent.SELECTED is 1 and DESELECTED is 2, so iv is 0 when a box becomes checked and 1
    // when it is cleared; ticking Polling gives 1-1=0 and turns polling on.
    int iv = e.getStateChange()-1;

    if (s.equals("Polling")) {

         if(iv==0){
             GC.PollingJob(true);
         } else {
             GC.PollingJob(false);
         }
        
    } else {
        // Any other check box is a column toggle: its label names the column, and the second
        // argument is 0 for shown and 1 for hidden, as with iv.
        GC.selectJobColumn(source.getText(), e.getStateChange()-1);
    }
      
  }
  

  /**
   * Opens the given popup from mouse events on the table; it reads the enclosing menu's table and
   * SJT fields.
   */
  class PopupListener extends MouseAdapter {

      JPopupMenu popup;

      PopupListener( JPopupMenu popupMenu) {
          popup = popupMenu;
      }

      public void mousePressed(MouseEvent e) {
        int r;
          if (e.getButton() == MouseEvent.BUTTON3){
                  
            // The row index is the pointer's y offset divided by the row height using integer
            // division, so y=47 with 16-pixel rows gives row 2; this assumes every row has the
            // same height.
            r = Math.round(e.getY()/table.getRowHeight());

            table.setRowSelectionInterval(r,r);
            
            // Menu commands act on the job in rowSelect, so it must be set before the menu is
            // shown.
            SJT.rowSelect = r;

            maybeShowPopup(e);

            maybeShowPopup(e);
          }
      }

      /**
       * Some platforms report the popup trigger on release rather than on press, so the release
       * path also checks it; this path leaves the row selection unchanged.
       */
      public void mouseReleased(MouseEvent e) {
          maybeShowPopup(e);
      }

      private void maybeShowPopup(MouseEvent e) {
          if (e.isPopupTrigger()) {
              popup.show(e.getComponent(),
                         e.getX(), e.getY());
          }
      }
  }


  public void actionPerformed(ActionEvent e){

    // Each item is told apart only by its label text, so renaming an item means changing the
    // matching string here too; a label used in more than one submenu runs the same command.
    String com = e.getActionCommand();


    if(com.equals("Jobs list")) GC.changePanel("JOB");
    
    // Refresh reloads the job data and then switches GridCom back to the JOB panel.
    if(com.equals("Refresh")) {GC.jobRefresh(); GC.changePanel("JOB");}
     
    if(com.equals("Submit")) GC.jobSubmit();
    if(com.equals("Submit All")) GC.jobSubmitAll();  
    if(com.equals("Cancel")) GC.jobCancel();

    if(com.equals("New")) GC.newJobCreate();
    if(com.equals("Clone/Edit")) GC.jobClone();
    if(com.equals("JOB")) GC.jobShow();
    if(com.equals("show")) GC.JDLShow();

    if(com.equals("default dir")) 
        GC.requestOutput("");
    if(com.equals("current dir")) 
        GC.requestOutput("dir");
    if(com.equals("Get all output")) GC.getAllOutput();
    if(com.equals("Show output")) GC.outputShow();
    if(com.equals("stdError")) GC.readOutput("stdError");
    if(com.equals("stdOutput")) GC.readOutput("stdOutput");
 
     
    if(com.equals("STATUS")) GC.resultShow();
    if(com.equals("Show")) GC.infoShow();
     
    if(com.equals("Delete")) GC.jobDelete();
    if(com.equals("Delete All")) GC.AllJobsDelete();

    
    if(com.equals("example")) GC.createNewJDL();
    if(com.equals("UI AFS")) GC.storeOldJDL();
    if(com.equals("check")) GC.jobTestSubmit();

    if(com.equals("Send")) GC.jobMatchList();

    if(com.equals("0")) GC.loggingInfo("0");
    if(com.equals("1")) GC.loggingInfo("1");
    if(com.equals("2")) GC.loggingInfo("2");

   

 }

 protected String getClassName(Object o) {
       String classString = o.getClass().getName();
       int dotIndex = classString.lastIndexOf(".");
       return classString.substring(dotIndex+1);
 }


}
