import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ScrollTaskTable$1 extends MouseAdapter {
    final ScrollTaskTable   owner;

    ScrollTaskTable$1(ScrollTaskTable   pr) {
        owner = pr;
    }

    public void mouseClicked(MouseEvent e) {
        if( e.getButton() == MouseEvent.BUTTON3 ) {
            System.out.println("Right mouse button");
            // Integer division gives the row under the pointer. For example, y 40 with 16-pixel
            // rows is row 2.
            int r = Math.round(e.getY() / owner.table.getRowHeight());
            owner.table.setRowSelectionInterval(r, r);

            System.out.println("Selected Task Index=" + r);
            owner.rowSelect = r;
        }
    }
}
