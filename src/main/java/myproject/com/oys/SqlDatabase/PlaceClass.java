package myproject.com.oys.SqlDatabase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class PlaceClass {

    public static final String TABLE_NAME = "googleplace";
    public static final String ID = "id";
    public static final String NAME = "addressname";

    /**
     * Both columns reject duplicates, and id is the primary key.
     */
    private static final String createQuery = "CREATE TABLE `" + TABLE_NAME + "` (\n" +
            "\t`" + ID + "`\tINTEGER NOT NULL UNIQUE,\n" +
            "\t`" + NAME + "`\tTEXT NOT NULL UNIQUE,\n" +
            "\tPRIMARY KEY(" + ID + ")\n" +
            ");";

    public static void createTable(SQLiteDatabase db){
        db.execSQL(createQuery);
    }

    public static long insert(SQLiteDatabase db, ContentValues contentValues){
        // Returns the new row id, or -1 if the insert fails, such as on a repeated addressname.
        return db.insert(TABLE_NAME, null, contentValues);
    }

    public static Cursor select(SQLiteDatabase db, String where){
        // Null columns selects every column; where is raw SQL with no bound arguments, and null
        // returns all rows.
        return db.query(TABLE_NAME, null, where, null, null, null, null, null);
    }

    public static int delete(SQLiteDatabase db, String where){
        // Returns the count of rows removed; a null where deletes every row.
        return db.delete(TABLE_NAME, where, null);
    }

    public static int update(SQLiteDatabase db, ContentValues contentValues, String where){
        return db.update(TABLE_NAME, contentValues, where, null);
    }
}
