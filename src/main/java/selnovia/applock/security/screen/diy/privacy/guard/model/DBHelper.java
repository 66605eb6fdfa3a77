/*
 * Opens the SQLite database "Restrict_App", which holds app restriction rows (name, package and
 * status text), running-package rows and a question table. Each method opens the database itself
 * and runs one statement. The read methods map cursor columns by index, so they depend on the
 * column order in the CREATE strings: id first, then the text columns in order. Arguments pass
 * through ? placeholders, and String.valueOf turns a null argument into the text "null".
 */
package selnovia.applock.security.screen.diy.privacy.guard.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * onCreate runs only when no database file exists, so edits to the CREATE strings reach
     * existing installs only through a version change and onUpgrade.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "Restrict_App";
    private static final String TABLE_APP = "Restriction";
    private static final String TABLE_RUN_APP = "Run_App";
    private static final String TABLE_QUESTION = "Question";
    private static final String KEY_ID = "id";
    private static final String KEY_APP_NAME = "AppnName";
    private static final String KEY_APP_PACKAGE = "PackageName";
    private static final String KEY_RUN_APP = "Package";
    private static final String KEY_STATUS = "Status";
    private static final String KEY_Question = "Que";
    /**
     * Status is TEXT, so lookups compare strings, for example the "1" and "0" sent by the theme
     * grids.
     */
    String CREATE_TABLE_APP = "CREATE TABLE " + TABLE_APP + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_APP_NAME + " TEXT," + KEY_APP_PACKAGE + " TEXT," + KEY_STATUS + " TEXT)";
    String CREATE_TABLE_RUN_APP = "CREATE TABLE " + TABLE_RUN_APP + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_RUN_APP + " TEXT)";
    String CREATE_TABLE_Question = "CREATE TABLE " + TABLE_QUESTION + "(" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + KEY_Question + " TEXT)";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(CREATE_TABLE_APP);
        sqLiteDatabase.execSQL(CREATE_TABLE_RUN_APP);
        sqLiteDatabase.execSQL(CREATE_TABLE_Question);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }

    /**
     * Inserts a new row on every call, even for a package that is already present; Exists can be
     * used to check first.
     */
    public void addAppInfo(Application app) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_APP_NAME, app.getAppname());
        values.put(KEY_APP_PACKAGE, app.getApppackage());
        values.put(KEY_STATUS, app.getStatus());
        db.insert(TABLE_APP, null, values);
    }
    public void addRunApp(String app_package) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_RUN_APP, app_package);
        db.insert(TABLE_RUN_APP, null, values);
    }

    /**
     * Reads every Run_App row: column 0 is the integer id, returned as text by getString, and
     * column 1 is the package.
     */
    public List<RunApp> dataRun() {
        List<RunApp> data = new ArrayList<RunApp>();
        String selectQuery = "SELECT  * FROM " + TABLE_RUN_APP;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        while (cursor.moveToNext()) {
            RunApp run = new RunApp();
            run.setId(cursor.getString(0));
            run.setPacname(cursor.getString(1));
            data.add(run);
        }
        cursor.close();
        return data;
    }

    /**
     * Returns true whether or not any row changed.
     */
    public boolean UpdateRun(String apppac) {
        SQLiteDatabase db = this.getWritableDatabase();

        db.execSQL("update " + TABLE_RUN_APP + " SET " + KEY_RUN_APP + "=?", new Object[]{String.valueOf(apppac)});
        return true;
    }

    /**
     * True when at least one row matches both the name and the package.
     */
    public boolean Exists(String app, String p_name) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery( "select * from " + TABLE_APP +" where "+KEY_APP_NAME  + "=? and "+KEY_APP_PACKAGE+"=?", new String[]{String.valueOf(app), String.valueOf(p_name)} );
        boolean exists = (cursor.getCount() > 0);

        cursor.close();
        return exists;
    }
    public boolean updateStatus(String apppac, String status) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("update " + TABLE_APP + " SET " + KEY_STATUS + "=? where "+KEY_APP_PACKAGE+"=?", new Object[]{String.valueOf(status), String.valueOf(apppac)});
        return true;
    }
    /**
     * Only the Status column (index 3) is filled; the name and package stay unset on the returned
     * objects.
     */
    public List<Application> getDatarestrict(String appac) {
        List<Application> contactList = new ArrayList<Application>();
        String selectQuery = "SELECT  * FROM " + TABLE_APP+" where "+KEY_APP_PACKAGE+"=?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(appac)});
        while (cursor.moveToNext()) {
            Application app = new Application();
            app.setStatus(cursor.getString(3));
            contactList.add(app);
        }
        cursor.close();
        return contactList;
    }

    /**
     * Returns full rows whose Status text matches exactly, or an empty list when none do.
     */
    public List<Application> getAppsWithStatus(String stat) {
        List<Application> contactList = new ArrayList<Application>();
        String selectQuery = "SELECT  * FROM " + TABLE_APP+" where "+KEY_STATUS+"=?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(stat)});
        while (cursor.moveToNext()) {
            Application app = new Application();
            app.setAppname(cursor.getString(1));
            app.setApppackage(cursor.getString(2));
            app.setStatus(cursor.getString(3));
            contactList.add(app);

        }
        cursor.close();
        return contactList;
    }
    /**
     * Matches on the package alone, unlike the two-argument Exists.
     */
    public boolean Exists(String pacname) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery( "select * from " + TABLE_APP +" where "+KEY_APP_PACKAGE  + "=?", new String[]{String.valueOf(pacname)} );
        boolean exists = (cursor.getCount() > 0);

        cursor.close();
        return exists;
    }

    /**
     * The id is bound as text, and SQLite converts it for the integer id column, so "3" removes
     * the row with id 3.
     */
    public void deleteRunApp(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_RUN_APP + " where "+KEY_ID+"=?", new Object[]{String.valueOf(id)});

    }
}
