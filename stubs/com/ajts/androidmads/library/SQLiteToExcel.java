// Stand-in for SQLiteToExcel (ajts): writes one table of an app database to an .xls file through Apache POI HSSF.
package com.ajts.androidmads.library;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import java.io.File;
import java.io.FileOutputStream;

public class SQLiteToExcel {
    private final Context context;
    private final String dbName;

    public SQLiteToExcel(Context context, String dbName) {
        this.context = context;
        this.dbName = dbName;
    }

    /** Writes the table, a header row of its column names and then its rows, to fileName in the app's external files folder. */
    public void exportSingleTable(String table, String fileName, ExportListener listener) {
        // Runs on the calling thread, unlike the library, which exports on a worker thread and
        // then reports back.
        listener.onStart();
        File file = new File(context.getExternalFilesDir(null), fileName);
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(dbName).getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\"", null);
             HSSFWorkbook workbook = new HSSFWorkbook();
             FileOutputStream out = new FileOutputStream(file)) {
            HSSFSheet sheet = workbook.createSheet(table);
            HSSFRow header = sheet.createRow(0);
            for (int i = 0; i < cursor.getColumnCount(); i++) header.createCell(i).setCellValue(cursor.getColumnName(i));
            while (cursor.moveToNext()) {
                HSSFRow row = sheet.createRow(cursor.getPosition() + 1);
                for (int i = 0; i < cursor.getColumnCount(); i++) row.createCell(i).setCellValue(cursor.getString(i));
            }
            workbook.write(out);
        } catch (Exception e) {
            listener.onError(e);
            return;
        }
        listener.onCompleted(file.getPath());
    }

    public interface ExportListener {
        void onStart();

        void onCompleted(String filePath);

        void onError(Exception e);
    }
}
