import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Modal prompt built around a JOptionPane; callers read the result afterwards through
 * getValidatedText or getValidatedIndex.
 */
class CustomDialog extends JDialog {

    /**
     * Null until a dialog stores a value; each show method decides what Cancel leaves here.
     */
    private String typedText = null;
    /**
     * -1 means no list item was chosen.
     */
    private int iselect;

    private String magicWord;
    private JOptionPane optionPane;

    GridCom        GC;
    DataManager    DM;
    UIFileManager UIFM;

    public String getValidatedText() {
        return typedText;
    }
    public int getValidatedIndex() {
        return iselect;
    }

    /**
     * The GridCom and DataManager constructors make a modal dialog owned by that frame. showDialog
     * reads GC fields, so it needs the GridCom constructor.
     */
    public CustomDialog(GridCom GC) {
        super(GC, true);
        this.GC=GC;

        setTitle("Quiz");
    }

    public CustomDialog(DataManager DM) {
        super(DM, true);
        this.DM=DM;
        setTitle("Quick");
    }

    /**
     * No owner is passed, so this dialog is not modal and the caller does not block on it.
     */
    public CustomDialog(UIFileManager uifm) {
        this.UIFM=uifm;
        setTitle("Quick");
    }

    /**
     * Builds the registration prompt but does not show it; the caller must show the dialog. On
     * Enter the text is kept only if it passes the check below; Cancel before any attempt leaves
     * "", and Cancel after a rejected attempt leaves null.
     */
    public void showDialog() {

        String uMessage = "You are not registered new user:";
        String sName    = "Subject name: "+ GC.UNAME;
        String sVO      = "VO: "         + GC.VO;    // VO
        String sDir     = "LFN directory: "   + GC.LFNDIR;
	String msg      = "For register enter your E-mail"; 

	JTextField textField = new JTextField(10);

        Object[] array = {uMessage, sName, sVO, sDir, msg, textField};
        typedText = "";

        //Create an array specifying the number of dialog buttons
        //and their text.
        Object[] options = {"Enter", "Cancel"};

        //Create the JOptionPane.
        optionPane = new JOptionPane(array, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.YES_NO_OPTION, 
				null, 
				options, options[0]);

        //Make this dialog display it.
        setContentPane(optionPane);

        //Handle window closing correctly.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
            /*
             * Instead of directly closing the window,
             * we're going to change the JOptionPane's
             * value property.
             */
                optionPane.setValue(new Integer(
                                    JOptionPane.CLOSED_OPTION));
            }
        });

        //Pressing Enter in the text field acts as the Enter button.
        textField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                optionPane.setValue(options[0]);
            }
        });

        //Register an event handler that reacts to option pane state changes.
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                // The UNINITIALIZED_VALUE test below drops the event fired by our own reset, so a
                // reset is never taken as an answer.
                if (isVisible()
                        && (e.getSource() == optionPane)
                        && (prop.equals(JOptionPane.VALUE_PROPERTY) ||
                        prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {

                    Object value = optionPane.getValue();
                    if (value == JOptionPane.UNINITIALIZED_VALUE) {
                        //ignore reset
                        return;
                    }

                    if (value.equals(options[0]))
                    {
                        typedText = textField.getText();
			System.out.println(typedText); 

			String mail = typedText; 
			int pos     = mail.indexOf('@');
			if (pos<=0) { 
        		//text was invalid
              		   textField.selectAll();
              		   JOptionPane.showMessageDialog(
					CustomDialog.this,
                    			  "Sorry, \"" + typedText + "\" "
                                		  + "isn't a valid response.\n"
                                		  + "Please enter correct email.",
                    		"Try again",JOptionPane.ERROR_MESSAGE);
              		   // JOptionPane fires a change only when the value differs, so it must be
              		   // reset, or a second Enter after a rejection would fire no event and the
              		   // dialog would hang.
              		   typedText = "";
			
              		   //Reset the option pane value.
              		   optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);
			} else {
	                   setVisible(false);
			}

		    } else {
			setVisible(false);

                    }
                }
            }
        });
    }

    /**
     * "#" means no preset text. typedText is not cleared first, so Cancel leaves it as it was,
     * null on a new dialog.
     */
    public void showFDialog(String str) {

        String uMessage = "Enter parameter:";
	JTextField textField = new JTextField(10);
	if(!str.equals("#")) textField.setText(str);

        Object[] array = {uMessage, textField};

        //Create an array specifying the number of dialog buttons
        //and their text.
        Object[] options = {"Enter", "Cancel"};

        //Create the JOptionPane.
        optionPane = new JOptionPane(array, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.YES_NO_OPTION, 
				null, options, options[0]);

        //Make this dialog display it.
        setContentPane(optionPane);

        //Handle window closing correctly.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
            /*
             * Instead of directly closing the window,
             * we're going to change the JOptionPane's
             * value property.
             */
                optionPane.setValue(new Integer(
                                    JOptionPane.CLOSED_OPTION));
            }
        });

        //Pressing Enter in the text field acts as the Enter button.
        textField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                optionPane.setValue(options[0]);
            }
        });

        //Register an event handler that reacts to option pane state changes.
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                if (isVisible() && (e.getSource() == optionPane) &&
                                   (prop.equals(JOptionPane.VALUE_PROPERTY) ||
                                    prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {

                    Object value = optionPane.getValue();
                    if (value == JOptionPane.UNINITIALIZED_VALUE) {
                        //ignore reset
                        return;
                    }

                    if (value.equals(options[0])) {

                        typedText = textField.getText();
                        setVisible(false);

                    } else {
                        setVisible(false);

                    }
                }
            }
        });
    }

    /**
     * par pre-fills the field. Both Cancel and closing the window leave typedText as "", never
     * null.
     */
    public void showAnyDialog(String uMessage, String par) {

	JTextField textField = new JTextField(par, 10);

        typedText = "";
        Object[] array = {uMessage, textField};

        //Create an array specifying the number of dialog buttons
        //and their text.
        Object[] options = {"Enter", "Cancel"};

        //Create the JOptionPane.
        optionPane = new JOptionPane(array, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.YES_NO_OPTION, 
				null, options, options[0]);

        //Make this dialog display it.
        setContentPane(optionPane);

        //Handle window closing correctly.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
            /*
             * Instead of directly closing the window,
             * we're going to change the JOptionPane's
             * value property.
             */
                optionPane.setValue(new Integer(
                                    JOptionPane.CLOSED_OPTION));
            }
        });

        //Pressing Enter in the text field acts as the Enter button.
        textField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                optionPane.setValue(options[0]);
            }
        });

        //Register an event handler that reacts to option pane state changes.
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                if (isVisible() && (e.getSource() == optionPane) &&
                                   (prop.equals(JOptionPane.VALUE_PROPERTY) ||
                                    prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {

                    Object value = optionPane.getValue();
                    if (value == JOptionPane.UNINITIALIZED_VALUE) {
                        //ignore reset
                        return;
                    }

                    if (value.equals(options[0])) {
                        typedText = textField.getText();
                        setVisible(false);

                    } else if (value.equals(options[1])) {
                        typedText = "";
                        setVisible(false);

                    } else {
                        setVisible(false);
                    }
                }
            }
        });
    }

    /**
     * A 50-column field leaves room for a full command. typedText is not cleared first, so Cancel
     * leaves any earlier value.
     */
    public void showCmdDialog() {

        String uMessage = "Enter Command:";
	JTextField textField = new JTextField(50);

        Object[] array = {uMessage, textField};

        //Create an array specifying the number of dialog buttons
        //and their text.
        Object[] options = {"Enter", "Cancel"};

        //Create the JOptionPane.
        optionPane = new JOptionPane(array, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.YES_NO_OPTION, 
				null, 
				options, options[0]);

        //Make this dialog display it.
        setContentPane(optionPane);

        //Handle window closing correctly.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
            /*
             * Instead of directly closing the window,
             * we're going to change the JOptionPane's
             * value property.
             */
                optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
            }
        });

        //Pressing Enter in the text field acts as the Enter button.
        textField.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                optionPane.setValue(options[0]);
            }
        });

        //Register an event handler that reacts to option pane state changes.
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                if (isVisible()
                        && (e.getSource() == optionPane)
                        && (prop.equals(JOptionPane.VALUE_PROPERTY) ||
                        prop.equals(JOptionPane.INPUT_VALUE_PROPERTY))) {
                    Object value = optionPane.getValue();
                    if (value == JOptionPane.UNINITIALIZED_VALUE) {
                        //ignore reset
                        return;
                    }

                    if (value.equals(options[0])) {
                        typedText = textField.getText();
                        setVisible(false);

                    } else {
                        setVisible(false);
                    }
                }
            }
        });
    }

   /**
    * iselect is reset to -1, so Cancel or closing the window reports no selection.
    */
   public void showCmdChoiceDialog(String str, String[] Cstrs) {

        String uMessage = str;

	iselect=-1;

	// Create a scrolled list; set its selection mode to single selection
        JList jlist = new JList(Cstrs);

        jlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JScrollPane jScrPane = new JScrollPane();
	jScrPane.getViewport().setView(jlist);
	// The option pane set below replaces this content pane and shows the scroll pane as part of
	// its message.
	setContentPane(jScrPane);


        Object[] array = {uMessage, jScrPane};

        //Create an array specifying the number of dialog buttons
        //and their text.
        Object[] options = {"Enter", "Cancel"};

        //Create the JOptionPane.
        optionPane = new JOptionPane(array, JOptionPane.QUESTION_MESSAGE,
				JOptionPane.YES_NO_OPTION, 
				null, 
				options, options[0]);


        //Make this dialog display it.
        setContentPane(optionPane);

        //Handle window closing correctly.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
            /*
             * Instead of directly closing the window,
             * we're going to change the JOptionPane's
             * value property.
             */
                optionPane.setValue(new Integer(JOptionPane.CLOSED_OPTION));
            }
        });

        //Selecting a list item acts as the Enter button.
        jlist.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent Le) {

                    // Any selection change accepts at once, so a single click closes the dialog
                    // with that index.
                    optionPane.setValue(options[0]);
            }
        });

        //Register an event handler that reacts to option pane state changes.
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                if (isVisible() && (e.getSource() == optionPane) &&
                                   (prop.equals(JOptionPane.VALUE_PROPERTY) ||
                                    prop.equals(JOptionPane.INPUT_VALUE_PROPERTY)))
		{

                    Object value = optionPane.getValue();
                    if (value == JOptionPane.UNINITIALIZED_VALUE) {
                        //ignore reset
                        return;
                    }
                
                    if (value.equals(options[0])) {

                        // Enter with nothing selected gives -1 here.
                        iselect = jlist.getSelectedIndex();

                        setVisible(false);

                    } else {
                        setVisible(false);
                    }
                }
            }
        });
    }

}
