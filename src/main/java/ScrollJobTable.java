/*
 * Shows the rows of a Table as a single-selection Swing table in a bordered scroll pane, and
 * colours the JobStatus and CE columns by their text when those titles exist. The constructor
 * copies the Table once into a DefaultTableModel, so later changes to the Table are not shown. A
 * selection listener keeps the chosen row in rowSelect. checkRowSelect and getSelectedID let other
 * code read the ID in column 0 of that row.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

class ScrollJobTable extends JPanel {
    JTable table;
    Table TB = null;
    DefaultTableModel model;
    JScrollPane tableScrollPane;
    GridCom GC;
    String[] header;
    /**
     * Index of the selected view row, or -1 when none is selected. The listeners below set it, and
     * checkRowSelect reads it.
     */
    int rowSelect = -1;
    int row;
    int col;

    public ScrollJobTable(GridCom C, Table TB) {

        GC = C;
        this.TB = TB;

        header = TB.getTitle();
        row = TB.getRows();
        col = TB.getCols();
        // Rows come from the Table's no-argument getRow, which reads at a shared cursor and moves
        // it on, wrapping after the last row. The copy is in order only if that cursor starts at
        // 0, and after row reads the cursor is back where it began.
        Object[][] data = new Object[row][col];
        for( int i = 0; i < row; i++ ) {
            String[] values = TB.getRow();
            for( int j = 0; j < col; j++ )
                data[i][j] = values[j];
        }

        model = new DefaultTableModel(data, header);
        table = new JTable(model);
        // Columns keep their widths and the pane scrolls sideways.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setPreferredScrollableViewportSize(new Dimension(600, 700));

        tableScrollPane = new JScrollPane(table);
        tableScrollPane.setPreferredSize(new Dimension(600, 250));
        tableScrollPane.setViewportBorder(BorderFactory.createLineBorder(Color.black));
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        add(tableScrollPane);
        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new RowSelectionListener(this));
        myRenderer rend = new myRenderer();

        // Columns are found by exact title, so a Table without a JobStatus or CE title simply gets
        // default rendering for that column.
        int indx = checkColumn("JobStatus");
        if( indx >= 0 )
            table.getColumnModel().getColumn(indx).setCellRenderer(rend);
        indx = checkColumn("CE");
        if( indx >= 0 )
            table.getColumnModel().getColumn(indx).setCellRenderer(rend);
        rowSelect = -1;

        this.add(new jobPopupMenu(this, GC, table));
    }

    /**
     * Returns the index of the first title exactly equal to str (case-sensitive), or -1 when none
     * matches.
     */
    public int checkColumn(String str) {
        int indx = -1;
        for( int i = 0; i < header.length; i++ ) {
            if( header[i].equals(str) )
                return i;
        }
        return indx;
    }

    /**
     * Reads column 0 of view row RS as a String. RS must be a real row, so the caller has to
     * handle a checkRowSelect result of -1 first.
     */
    public String getSelectedID(int RS) {
        String jobID = ( String )table.getValueAt(RS, 0);
        return jobID;
    }

    /**
     * Shows the popup at the pointer when the event is the platform's popup trigger. Both press
     * and release are checked because platforms differ on which of them triggers it.
     */
    static class PopupListener extends MouseAdapter {
        JPopupMenu popup;
        private final ScrollJobTable   owner;

        PopupListener(ScrollJobTable   pr, JPopupMenu popupMenu) {
            owner = pr;
            popup = popupMenu;
        }

        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            if( e.isPopupTrigger() ) {
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }

    public int checkRowSelect() {
        return rowSelect;
    }

    /**
     * One instance renders both colour columns. DefaultTableCellRenderer reuses a single component
     * for every cell, so each call sets both foreground and background to keep one cell's colour
     * from carrying over to the next.
     */
    class myRenderer extends DefaultTableCellRenderer implements TableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column) {

            final Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // The text turns red when it contains ".ru" anywhere but at the very start, e.g.
            // "ce.x.ru:2119".
            if( (value.toString()).indexOf(".ru") > 0 ) {
                c.setForeground(Color.red);
            } else {
                c.setForeground(table.getForeground());
            }

            int indx1 = value.toString().indexOf("Aborted");
            int indx2 = value.toString().indexOf("Done (S");
            int indx3 = value.toString().indexOf("Running");
            int indx4 = value.toString().indexOf("Scheduled");
            int indx5 = value.toString().indexOf("Done (F");
            int indx6 = value.toString().indexOf("Waiting");
            int indx7 = value.toString().indexOf("Ready");
            int indx8 = value.toString().indexOf("Cancel");
            int indx9 = value.toString().indexOf("ERROR");
            int indxA = value.toString().indexOf("Cleared");
            int indxB = value.toString().indexOf("Wait Subm");

            // The first match in this order decides the colour, so "Done (Success)" is green,
            // "Done (Failed)" is red, and "Cancelled" matches "Cancel" and is red. Because the
            // background is always set, selected cells in these columns show their status colour
            // or the table background rather than the selection colour.
            if( indx1 >= 0 )
                c.setBackground(Color.red);
            else if( indx2 >= 0 )
                c.setBackground(Color.green);
            else if( indx3 >= 0 )
                c.setBackground(new Color(0, 190, 255));
            else if( indx4 >= 0 )
                c.setBackground(Color.yellow);
            else if( indx5 >= 0 )
                c.setBackground(Color.red);
            else if( indx6 >= 0 )
                c.setBackground(Color.cyan);
            else if( indx7 >= 0 )
                c.setBackground(Color.pink);
            else if( indx8 >= 0 )
                c.setBackground(Color.red);
            else if( indx9 >= 0 )
                c.setBackground(Color.red);
            else if( indxA >= 0 )
                c.setBackground(new Color(255, 215, 0));
            else if( indxB >= 0 )
                c.setBackground(Color.blue);
            else
                c.setBackground(table.getBackground());

            return c;
        }
    }

    static class RightClickListener extends MouseAdapter {
        final ScrollJobTable   owner;

        RightClickListener(ScrollJobTable   pr) {
            owner = pr;
        }

        public void mouseClicked(MouseEvent e) {
            if( e.getButton() == MouseEvent.BUTTON3 ) {
                System.out.println("Right mouse button");
                // Integer division maps the click's y to a row, so Math.round changes nothing; y =
                // 37 with 16-pixel rows picks row 2. Selecting the row also fires
                // RowSelectionListener, which stores the same index.
                int r = Math.round(e.getY() / owner.table.getRowHeight());
                owner.table.setRowSelectionInterval(r, r);
                System.out.println("Selected Index=" + r);
                owner.rowSelect = r;

                // Each right click adds another jobPopupMenu to the panel.
                final jobPopupMenu ppm = new jobPopupMenu(owner, owner.GC, owner.table);
                owner.add(ppm);
            }
        }
    }

    static class RowSelectionListener implements ListSelectionListener {
        final ScrollJobTable   owner;

        RowSelectionListener(ScrollJobTable   pr) {
            owner = pr;
        }

        public void valueChanged(ListSelectionEvent e) {
            // Events fired while the selection is still moving are skipped, so rowSelect is set
            // once per finished change. An empty selection resets it to -1.
            if( e.getValueIsAdjusting() )
                return;
            ListSelectionModel lsm = (ListSelectionModel) e.getSource();
            if( lsm.isSelectionEmpty() ) {
                owner.rowSelect = -1;
            } else {
                // With single selection, the minimum index is the one selected row.
                int selectedRow = lsm.getMinSelectionIndex();
                owner.rowSelect = selectedRow;
            }
        }
    }
}
