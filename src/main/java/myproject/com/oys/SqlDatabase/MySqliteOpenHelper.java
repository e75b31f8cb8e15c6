/*
 * Opens the app's SQLite database file and builds its single place table the first time the file
 * is created.
 */
package myproject.com.oys.SqlDatabase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySqliteOpenHelper extends SQLiteOpenHelper {

    private static final String name = "mydb.db";
    /**
     * Raising this number makes Android call onUpgrade instead of onCreate on devices that already
     * have the file.
     */
    private static final int version = 8;

    public MySqliteOpenHelper(Context context) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database file does not exist yet.
        PlaceClass.createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
