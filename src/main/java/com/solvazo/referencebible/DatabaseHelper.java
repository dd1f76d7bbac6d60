/*
 * Ships a prebuilt SQLite database as a raw resource, copies it into the app's databases directory
 * and answers the app's queries on books, chapters, verses and the cross-reference table tske. The
 * constructor copies the file only when it is missing. updateDataBase deletes and re-copies it
 * whenever mNeedUpdate is set, which is true on each new helper. Lookups that take an int book or
 * chapter index add 1 to turn a 0-based spinner position into a database value, but getChapterid
 * takes database values as they are. Methods that return a Cursor leave closing it to the caller.
 */
package com.solvazo.referencebible;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Static and rewritten by each constructor call, so every instance shares the last directory
     * computed.
     */
    private static String DB_PATH = "";

    private static final String DB_NAME = "tske.db";

    private SQLiteDatabase mDataBase;

    private final Context mContext;

    /**
     * Starts true, so the first updateDataBase on each new helper replaces the file; onUpgrade can
     * set it again.
     */
    private boolean mNeedUpdate = true;
    private static final int DB_VERSION = 1;


    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        // From API 17 the path comes from the app's data directory; older releases use the fixed
        // /data/data/<package> layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        else
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        this.mContext = context;

        // Must come after the mContext assignment, because copying reads the raw resource through
        // it.
        copyDataBase();

        this.getReadableDatabase();
    }

    public void updateDataBase() throws IOException {
        if (mNeedUpdate) {
            File dbFile = new File(DB_PATH + DB_NAME);
            if (dbFile.exists())
                dbFile.delete();

            // The file was just deleted, so checkDataBase returns false and copyDataBase always
            // copies here.
            copyDataBase();

            mNeedUpdate = false;
        }
    }

    private boolean checkDataBase() {
        File dbFile = new File(DB_PATH + DB_NAME);
        return dbFile.exists();
    }

    private void copyDataBase() {
        if (!checkDataBase()) {
            // Opening and closing the helper creates the databases directory and a database file,
            // so the FileOutputStream below has a place to write; the copy then overwrites that
            // file.
            this.getReadableDatabase();
            this.close();
            try {
                copyDBFile();
            } catch (IOException mIOException) {
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }

    private void copyDBFile() throws IOException {
        InputStream mInput=mContext.getResources().openRawResource(R.raw.tske);
        OutputStream mOutput = new FileOutputStream(DB_PATH + DB_NAME);
        byte[] mBuffer = new byte[1024];
        int mLength;
        // read returns -1 at the end of the stream, which ends the loop; each pass writes only the
        // bytes actually read, at most 1024.
        while ((mLength = mInput.read(mBuffer)) > 0)
            mOutput.write(mBuffer, 0, mLength);
        mOutput.flush();
        mOutput.close();
        mInput.close();
    }

    public boolean openDataBase() throws SQLException {
        // Opens the copied file into mDataBase, apart from the helper's own connection; close
        // releases both.
        mDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY);
        return mDataBase != null;
    }

    @Override
    public synchronized void close() {
        if (mDataBase != null)
            mDataBase.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // DB_VERSION is 1, so this runs only if that constant is raised above the version stored
        // in the file.
        if (newVersion > oldVersion)
            mNeedUpdate = true;
    }

    //Get Books List from tske db
    public List<String> getBooks(){
        List<String> list = new ArrayList<String>();
        // Select All Query
        String selectQuery = "SELECT  * FROM "+"books";
        mDataBase = this.getReadableDatabase();
        Cursor cursor = mDataBase.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Takes column 1 of each books row, in query order; a name's list position is what
                // BooksList later sends as bookid.
                list.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        mDataBase.close();
        // returning Books
        return list;
    }

    //Get Chapters List from tske db
    public List<String> getChapters(final int bookid){
        List<String> list = new ArrayList<String>();
        // Select All Query
        String selectQuery = "SELECT  * FROM "+"Chapters where bookid="+(bookid+1);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                list.add(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // returning Chapters
        return list;
    }

    //Get Verses for a book and chapter
    public List<String> getVerses(final int bookid, final int chapterid){
        List<String> list = new ArrayList<String>();
        // Look up the chapter row id, then select its verses
        String selectQuery = "SELECT  chapterid FROM chapters where bookid="+(bookid+1)+" and chapternumber="+(chapterid+1);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        int chapterid_db = cursor.getInt(0);
        cursor.close();
        selectQuery = "SELECT  * FROM verses where chapterid="+chapterid_db;
        cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Column 2 of each verses row is added to the list.
                list.add(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // returning Verses
        return list;
    }

    public String getBookCode(int bookid){
        // The +1 lets this method accept the same 0-based index that BooksList passes.
        String selectQuery = "select bookcode from books where bookid="+(bookid+1);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        String bookcode = cursor.getString(0);
        cursor.close();
        return bookcode;
    }

    public String getBookName(int bookid){
        String selectQuery = "select bookname from books where bookid="+(bookid+1);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        String book = cursor.getString(0);
        cursor.close();
        return book;
    }

    public String getBookName(String bookcode){
        String selectQuery = "select bookname from books where bookcode=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{bookcode});
        cursor.moveToFirst();
        String book = cursor.getString(0);
        cursor.close();
        return book;
    }

    public int getBookid(String bookcode){
        // Returns the stored bookid, which is already a database value, so it can go straight into
        // getChapterid.
        String selectQuery = "select bookid from books where bookcode=?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{bookcode});
        cursor.moveToFirst();
        int bookid = cursor.getInt(0);
        cursor.close();
        return bookid;
    }

    public int getChapterid(int bookid,int chapter){
        // No offset here: both arguments are database values, such as a bookid from getBookid and
        // a chapter number parsed from a reference.
        String selectQuery = "select chapterid from chapters where Chapternumber="+chapter+" and Bookid="+bookid;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        int chapterid = cursor.getInt(0);
        cursor.close();
        return chapterid;
    }

    public Cursor getReferences(int bookid,int chapterid, int verseid){
        // Builds the key that tske is searched by: the book code, an underscore, then the 1-based
        // chapter and verse joined by a colon. Positions (0, 2, 4) give book 1's code followed by
        // _3:5.
        String verseKey = getBookCode(bookid)+"_"+(chapterid+1)+":"+(verseid+1);
        String selectQuery = "SELECT  * FROM tske where verse=?";
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery(selectQuery, new String[]{verseKey});
    }

    public Cursor getVerses(int chapterid, int startVerse, int endVerse){
        // Both bounds are inclusive, so the range 5 to 7 returns verse numbers 5, 6 and 7.
        String selectQuery = "SELECT  * FROM verses where chapterid="+chapterid+" and "+"versenumber>="+startVerse+" and versenumber<="+endVerse;
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery(selectQuery, null);
    }
    public Cursor getVerse(int chapterid, int verseno){
        String selectQuery = "SELECT  * FROM verses where chapterid="+chapterid+" and "+"versenumber="+verseno;
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery(selectQuery, null);
    }


}
