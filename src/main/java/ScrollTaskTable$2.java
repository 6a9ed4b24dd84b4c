import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class ScrollTaskTable$2 implements ListSelectionListener {
    final ScrollTaskTable   owner;

    ScrollTaskTable$2(ScrollTaskTable   pr) {
        owner = pr;
    }

    public void valueChanged(ListSelectionEvent e) {
        // Events fired mid-change are skipped. An empty selection resets rowSelect to -1.
        if( e.getValueIsAdjusting() )
            return;
        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        if( lsm.isSelectionEmpty() ) {
            owner.rowSelect = -1;
        } else {
            int selectedRow = lsm.getMinSelectionIndex();
            owner.rowSelect = selectedRow;
        }
    }
}
