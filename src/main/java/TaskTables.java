/**
 * Builds a Table of tasks with one row per ID from SQL.getTaskID, each row filled by getTaskInfo
 * for the given titles. A null ID list gives an empty table that has titles only. The constructor
 * builds the table once, and getTable returns it.
 */
class TaskTables {
    GridCom GC = null;
    SQL DB;
    Table TB = null;
    String[] titles;
    int NTABS;
    int con = 0;
    int col, row;

    public TaskTables(GridCom par, SQL lDB, String[] header) {
        GC = par;
        DB = lDB;
        titles = header;

        TB = generateTable();
    }

    public Table generateTable() {

        TB = null;

        col = titles.length;
        String[] taskIDValues = DB.getTaskID();
        if( taskIDValues == null )
            row = 0;
        else
            row = taskIDValues.length;

        TB = new Table("TaskTable", row, col, titles);

        if( row == 0 )
            return TB;

        for( int i = 0; i < row; i++ ) {
            String[] Info = DB.getTaskInfo(taskIDValues[i], titles);
            // Info needs at least three values. When the third does not equal GC.UNAME it is
            // masked, hiding other users' names.
            if( !(Info[2]).equals(GC.UNAME) )
                Info[2] = "****************";
            // After row calls the cursor wraps to 0, so readers using getRow() start at the first
            // task.
            TB.setRow(Info);
        }
        return TB;
    }

    public void traceTable(Table TBX) {
        int row = TBX.getRows();
        int col = TBX.getCols();

        for( int i = 0; i < row; i++ ) {
            String[] Values = TBX.getRow();
            for( int j = 0; j < col; j++ )
                System.out.print(Values[j] + " ");
            System.out.print("\n");
        }
    }

    public Table getTable() {
        return TB;
    }
}
