/*
 * Holds a fixed-size grid of strings along with column titles, a name, info text, a file name and
 * a type flag. setRow writes rows and the no-argument getRow reads them. Both move one shared
 * cursor that wraps to 0 after the last row, so a full pass of writes followed by a full pass of
 * reads returns the rows in order. getRow(int) and getLastRow read by position without moving the
 * cursor.
 */
import java.io.Serializable;

public class Table implements Serializable {

    private String[] title;
    private String tableName = "";
    private int ncol = 0;
    private int nrow = 0;
    /**
     * Cursor shared by setRow() and getRow(); it wraps back to 0 on reaching nrow.
     */
    private int crow = 0;
    private String info = "";
    private String fileName = "";
    private boolean typeTable = false;
    String[][] tables;

    public Table(int row, int col) {
        ncol = col;
        nrow = row;
        crow = 0;
        tableName = "Default Name";
        info = "Default info";
        // Titles stay null until setTitle fills them.
        title = new String[ncol];
        tables = new String[nrow][ncol];
    }

    public Table(String tablename, int row, int col) {
        ncol = col;
        nrow = row;
        crow = 0;
        tableName = tablename;
        info = "Default info";
        title = new String[ncol];
        tables = new String[nrow][ncol];
        for( int i = 0; i < col; i++ )
            title[i] = tablename + " " + i;
    }

    /**
     * head must have at least col entries, and only the first col are copied. Unlike the
     * constructors without an info argument, info stays empty here.
     */
    public Table(String tablename, int row, int col, String[] head) {
        ncol = col;
        nrow = row;
        crow = 0;
        tableName = tablename;
        title = new String[ncol];
        tables = new String[nrow][ncol];
        for( int i = 0; i < col; i++ )
            title[i] = head[i];
    }

    public Table(String tablename, int row, int col, String info, String[] head) {
        ncol = col;
        nrow = row;
        crow = 0;
        tableName = tablename;
        this.info = info;
        title = new String[ncol];
        tables = new String[nrow][ncol];
        for( int i = 0; i < col; i++ )
            title[i] = head[i];
    }

    public void setTableType(boolean type) {
        typeTable = type;
    }

    public boolean getTableType() {
        return typeTable;
    }

    public void setFilename(String name) {
        fileName = name;
    }

    public String getFilename() {
        return fileName;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getInfo() {
        return info;
    }

    public void setName(String name) {
        tableName = name;
    }

    public String getName() {
        return tableName;
    }

    public int getCols() {
        return ncol;
    }

    public int getRows() {
        return nrow;
    }

    /**
     * values needs at least ncol entries. With nrow = 2, two calls fill rows 0 and 1 and leave the
     * cursor at 0, ready for reading.
     */
    public void setRow(String[] values) {
        for( int i = 0; i < ncol; i++ ) {
            tables[crow][i] = values[i];
        }
        crow++;
        if( crow == nrow )
            crow = 0;
    }

    /**
     * Returns a copy of row n, or null when n is outside 0..nrow-1. The cursor is not moved.
     */
    public String[] getRow(int n) {
        if( n < 0 || n >= nrow )
            return null;
        String[] Values = new String[ncol];
        for( int i = 0; i < ncol; i++ )
            Values[i] = tables[n][i];
        return Values;
    }

    public String[] getLastRow() {
        String[] Values = new String[ncol];
        for( int i = 0; i < ncol; i++ )
            Values[i] = tables[nrow - 1][i];
        return Values;
    }

    public String[] getRow() {
        String[] Values = new String[ncol];
        for( int i = 0; i < ncol; i++ )
            Values[i] = tables[crow][i];
        crow++;
        if( crow == nrow )
            crow = 0;
        return Values;
    }

    public void setTitle(String[] head) {
        for( int i = 0; i < ncol; i++ ) {
            title[i] = head[i];
        }
    }

    /**
     * Returns the internal array itself, so changing it changes this table's titles.
     */
    public String[] getTitle() {
        return title;
    }
}
