/*
 * Keeps a local SQLite copy of report rows in four tables of DAILYSALESREPORT.DB. Each insert
 * method copies one CrmRecord's getters onto one table's columns, turning the record's millisecond
 * timestamp into dd/MM/yyyy text on the way; each get method reads a whole table back into new
 * CrmRecord objects by column position. clearAll empties all four tables but keeps them. The
 * inserts and clearAll open the writable database and close it before returning; the reads open it
 * and leave it open.
 */
package melrilia.real_state_agent.database;

import melrilia.real_state_agent.model.CrmRecord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DailySalesReportDatabase extends SQLiteOpenHelper {

    /**
     * Version 1; raising it makes SQLite call onUpgrade, which drops and recreates every table,
     * losing all stored rows.
     */
    public DailySalesReportDatabase(Context context) {
        super(context, "DAILYSALESREPORT.DB", null, 1);
    }

    /**
     * A null timestamp gives an empty string; otherwise the text must parse as a long of epoch
     * milliseconds, or Long.parseLong throws NumberFormatException. Calendar.getInstance uses the
     * device time zone, so "0" becomes "01/01/1970" at UTC and "31/12/1969" in zones west of it.
     */
    private String formatTimestamp(String timestamp) {

        String date = "";

        if (timestamp != null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(Long.parseLong(timestamp));
            date = simpleDateFormat.format(calendar.getTime());
        }

        return date;

    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Every column is TEXT with no key or constraint, so inserting the same record twice
        // stores two rows; the read methods depend on this column order.
        sqLiteDatabase.execSQL("CREATE TABLE DSR(NAME TEXT, EMAIL TEXT, MOBILE TEXT, REASON TEXT, VISIT TEXT, STATUS TEXT, ACT TEXT, PROPOSAL TEXT, AMOUNT TEXT, RECEIVEDAMOUNT TEXT, DATE TEXT, NOTES TEXT);");
        // Lead_Source_DSR and Property_DSR share one 15-column layout, so insertLeadSource and
        // insertProperty fill them the same way.
        sqLiteDatabase.execSQL("CREATE TABLE Lead_Source_DSR(NAME TEXT, EMAIL TEXT, MOBILE TEXT, LEAD_SOURCE TEXT DEFAULT '', PROPERTY TEXT, PROPERTY_TYPE TEXT, PROPERTY_FOR TEXT, BUDGET TEXT, SQFT TEXT, COUNTRY TEXT, SUB_LOCALITY TEXT, LOCALITY TEXT, PINCODE TEXT, DATE TEXT, CITY TEXT);");
        sqLiteDatabase.execSQL("CREATE TABLE Property_DSR(NAME TEXT, EMAIL TEXT, MOBILE TEXT, LEAD_SOURCE TEXT DEFAULT '', PROPERTY TEXT, PROPERTY_TYPE TEXT, PROPERTY_FOR TEXT, BUDGET TEXT, SQFT TEXT, COUNTRY TEXT, SUB_LOCALITY TEXT, LOCALITY TEXT, PINCODE TEXT, DATE TEXT, CITY TEXT);");
        sqLiteDatabase.execSQL("CREATE TABLE Users_DSR(NAME TEXT, EMAIL TEXT, MOBILE TEXT, USER_TYPE TEXT, USER_ROLE TEXT, DATE TEXT, CITY TEXT);");
        Log.e("DatabaseCreated", "DatabaseCreated");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // All four tables are dropped whatever oldVersion and newVersion are.
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "DSR");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "Lead_Source_DSR");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "Property_DSR");
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + "Users_DSR");
        // onCreate runs CREATE TABLE without IF NOT EXISTS, so each of its tables is dropped first.
        onCreate(sqLiteDatabase);
    }

    /**
     * DSR takes the email and mobile from getEmail and getMob, while the other two inserts use
     * getEmailid and getMobile.
     */
    public void insertSalesReport(CrmRecord record) {


        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("NAME", record.getName());
        contentValues.put("EMAIL", record.getEmail());
        contentValues.put("MOBILE", record.getMob());
        contentValues.put("REASON", record.getReason());
        contentValues.put("VISIT", record.getVisit());
        contentValues.put("STATUS", record.getStats());
        contentValues.put("ACT", record.getAction());
        contentValues.put("PROPOSAL", record.getProps());
        contentValues.put("AMOUNT", record.getAmnt());
        contentValues.put("RECEIVEDAMOUNT", record.getRec_amnt());
        contentValues.put("DATE", formatTimestamp(record.getTimestamp()));
        contentValues.put("NOTES", record.getNotes());
        sqLiteDatabase.insert("DSR", null, contentValues);
        // getWritableDatabase reopens it on the next call, so closing after each insert is
        // allowed.
        sqLiteDatabase.close();
    }


    public void insertLeadSource(CrmRecord record) {

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("NAME", record.getName());
        contentValues.put("EMAIL", record.getEmailid());
        contentValues.put("MOBILE", record.getMobile());
        contentValues.put("LEAD_SOURCE", record.getLeadSource());
        contentValues.put("PROPERTY", record.getProperty());
        contentValues.put("PROPERTY_TYPE", record.getProperty_type());
        contentValues.put("PROPERTY_FOR", record.getProperty_for());
        contentValues.put("BUDGET", record.getBudget());
        contentValues.put("SQFT", record.getSqft());
        contentValues.put("COUNTRY", record.getCountry());
        contentValues.put("SUB_LOCALITY", record.getSublocality1());
        contentValues.put("LOCALITY", record.getLocality());
        contentValues.put("PINCODE", record.getPincode());
        contentValues.put("DATE", formatTimestamp(record.getTimestamp()));
        contentValues.put("CITY", record.getReq_city());
        sqLiteDatabase.insert("Lead_Source_DSR", null, contentValues);
        sqLiteDatabase.close();

    }

    public void insertProperty(CrmRecord record) {

        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("NAME", record.getName());
        contentValues.put("EMAIL", record.getEmailid());
        contentValues.put("MOBILE", record.getMobile());
        contentValues.put("LEAD_SOURCE", record.getLeadSource());
        contentValues.put("PROPERTY", record.getProperty());
        contentValues.put("PROPERTY_TYPE", record.getProperty_type());
        contentValues.put("PROPERTY_FOR", record.getProperty_for());
        contentValues.put("BUDGET", record.getBudget());
        contentValues.put("SQFT", record.getSqft());
        contentValues.put("COUNTRY", record.getCountry());
        contentValues.put("SUB_LOCALITY", record.getSublocality1());
        contentValues.put("LOCALITY", record.getLocality());
        contentValues.put("PINCODE", record.getPincode());
        contentValues.put("DATE", formatTimestamp(record.getTimestamp()));
        contentValues.put("CITY", record.getReq_city());
        sqLiteDatabase.insert("Property_DSR", null, contentValues);
        sqLiteDatabase.close();

    }

    /**
     * A null where-clause deletes every row; the tables themselves stay, so inserts work right
     * after.
     */
    public void clearAll() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        sqLiteDatabase.delete("DSR", null, null);
        sqLiteDatabase.delete("Lead_Source_DSR", null, null);
        sqLiteDatabase.delete("Users_DSR", null, null);
        sqLiteDatabase.delete("Property_DSR", null, null);
        sqLiteDatabase.close();
    }

    /**
     * An empty table makes moveToFirst return false, so the result is an empty list. Indexes 0 to
     * 11 follow the CREATE TABLE order, so adding a column anywhere but the end would shift every
     * read after it.
     */
    public List<CrmRecord> getSalesReports() {

        List<CrmRecord> reports = new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String query = "SELECT  * FROM DSR";

        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                CrmRecord record = new CrmRecord();
                record.setName(cursor.getString(0));
                record.setEmail(cursor.getString(1));
                record.setMob(cursor.getString(2));
                record.setReason(cursor.getString(3));
                record.setVisit(cursor.getString(4));
                record.setStats(cursor.getString(5));
                record.setAction(cursor.getString(6));
                record.setProps(cursor.getString(7));
                record.setAmnt(cursor.getString(8));
                record.setRec_amnt(cursor.getString(9));
                // The DATE column holds formatted text, so the timestamp field receives a string
                // like "05/03/2021" rather than milliseconds, and passing that record to an insert
                // method would make Long.parseLong throw.
                record.setTimestamp(cursor.getString(10));
                record.setNotes(cursor.getString(11));
                reports.add(record);
            } while (cursor.moveToNext());
        }

        return reports;

    }

    /**
     * Same pattern as getSalesReports over the 15 columns of Lead_Source_DSR, indexes 0 to 14.
     */
    public List<CrmRecord> getLeadSourceReports() {

        List<CrmRecord> reports = new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String query = "SELECT  * FROM Lead_Source_DSR";

        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                CrmRecord record = new CrmRecord();
                record.setName(cursor.getString(0));
                record.setEmail(cursor.getString(1));
                record.setMob(cursor.getString(2));
                record.setLeadSource(cursor.getString(3));
                record.setProperty(cursor.getString(4));
                record.setProperty_type(cursor.getString(5));
                record.setProperty_for(cursor.getString(6));
                record.setBudget(cursor.getString(7));
                record.setSqft(cursor.getString(8));
                record.setCountry(cursor.getString(9));
                record.setSublocality1(cursor.getString(10));
                record.setLocality(cursor.getString(11));
                record.setPincode(cursor.getString(12));
                record.setTimestamp(cursor.getString(13));
                record.setReq_city(cursor.getString(14));
                reports.add(record);
            } while (cursor.moveToNext());
        }

        return reports;

    }

    /**
     * Mirrors getLeadSourceReports column for column, reading Property_DSR instead.
     */
    public List<CrmRecord> getPropertyReports() {

        List<CrmRecord> reports = new ArrayList<>();

        SQLiteDatabase sqLiteDatabase = getWritableDatabase();
        String query = "SELECT  * FROM Property_DSR";

        Cursor cursor = sqLiteDatabase.rawQuery(query, null);

        if (cursor.moveToFirst()) {
            do {
                CrmRecord record = new CrmRecord();
                record.setName(cursor.getString(0));
                record.setEmail(cursor.getString(1));
                record.setMob(cursor.getString(2));
                record.setLeadSource(cursor.getString(3));
                record.setProperty(cursor.getString(4));
                record.setProperty_type(cursor.getString(5));
                record.setProperty_for(cursor.getString(6));
                record.setBudget(cursor.getString(7));
                record.setSqft(cursor.getString(8));
                record.setCountry(cursor.getString(9));
                record.setSublocality1(cursor.getString(10));
                record.setLocality(cursor.getString(11));
                record.setPincode(cursor.getString(12));
                record.setTimestamp(cursor.getString(13));
                record.setReq_city(cursor.getString(14));
                reports.add(record);
            } while (cursor.moveToNext());
        }

        return reports;

    }

}
