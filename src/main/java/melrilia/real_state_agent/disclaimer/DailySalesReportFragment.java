/*
 * Shows the signed-in user's follow-up records for a chosen date range, and can export them to a
 * spreadsheet and share it. onCreateView puts today's date in both date fields, wires up the list,
 * the date pickers and the export button, and then calls loadSalesReports. loadSalesReports reads
 * the user's node under "FollowUpsHist" once and clears both the in-memory list and the local
 * report database. It then refills both with the records whose timestamp falls inside the range.
 * Picking an end date reloads through the text watcher. Picking a start date first clears the end
 * field, so nothing reloads until a new end date is set.
 */
package melrilia.real_state_agent.disclaimer;

import melrilia.real_state_agent.R;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.adapter.FollowupHistoryAdapter;
import melrilia.real_state_agent.database.DailySalesReportDatabase;
import melrilia.real_state_agent.model.CrmRecord;
import melrilia.real_state_agent.model.FollowUpRecord;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajts.androidmads.library.SQLiteToExcel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class DailySalesReportFragment extends Fragment {

    private View rootView;
    private DailySalesReportDatabase reportDatabase;
    private Context context;

    private CardView scrollCard;
    private TextView exportButton, toDateText, fromDateText;
    private RecyclerView detailList;
    private DatePickerDialog datePickerDialog;

    private FollowupHistoryAdapter adapter;
    /**
     * Handed to the adapter at construction, and afterwards only cleared and refilled in place,
     * never reassigned, before notifyDataSetChanged is called.
     */
    private List<FollowUpRecord> salesRecords = new ArrayList<>();

    private PrefManager session;
    /**
     * Both start at the current moment and seed the pickers. fromCalendar also bounds the end
     * picker, while filtering reads the text fields rather than these calendars.
     */
    private Calendar fromCalendar, toCalendar;

    private DatabaseReference reference;
    private FirebaseDatabase database;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept for onCreateView, the dialogs and the network check, so none of them
        // can run before the fragment is attached.
        this.context=context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,final ViewGroup container, Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.fragment_dsr, container, false);
        // The cast requires the host to be an AppCompatActivity, and requireNonNull throws if that
        // activity has no support action bar.
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        Objects.requireNonNull(actionBar).setTitle("Daily Sales Report");

        //Database//
        reportDatabase=new DailySalesReportDatabase(context);
        session =new PrefManager(context);
        toCalendar = Calendar.getInstance();
        fromCalendar = Calendar.getInstance();

        //Views-Id//
        scrollCard=rootView.findViewById(R.id.cardscroll);
        exportButton =rootView.findViewById(R.id.dataexport);
        toDateText =rootView.findViewById(R.id.to_calendar);
        fromDateText =rootView.findViewById(R.id.from_calendar);
        detailList= rootView.findViewById(R.id.dsr_detail);

        adapter =new FollowupHistoryAdapter(context,salesRecords);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        detailList.setLayoutManager(layoutManager);
        detailList.setItemAnimator(new DefaultItemAnimator());
        detailList.setAdapter(adapter);

        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String strCurrentDate = sdf.format(date);
        // With both fields on today, the first load shows only records whose date formats to
        // today.
        fromDateText.setText(strCurrentDate);
        toDateText.setText(strCurrentDate);
        // This runs before the TextWatcher is added below, so the two setText calls above do not
        // trigger a second load.
        loadSalesReports();

        //ScrollView//
        // Hide the card view while scrolling down, show it again while scrolling up
        detailList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A negative dy means the list moved toward its top. Scrolling back up shows the
                // card again, and scrolling down hides it with INVISIBLE, which keeps its layout
                // space.
                if (dy < 0 && !scrollCard.isShown())
                    scrollCard.setVisibility(View.VISIBLE);
                else if (dy > 0 && scrollCard.isShown())
                    scrollCard.setVisibility(View.INVISIBLE);

            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        //Date Picker//

        DatePickerDialog.OnDateSetListener dateSetListenerTo = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // Only the date fields change; the time of day stays as it was when the calendar
                // was created.
                toCalendar.set(Calendar.YEAR, year);
                toCalendar.set(Calendar.MONTH, monthOfYear);
                toCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateField(false);
            }
        };

        DatePickerDialog.OnDateSetListener dateSetListenerFrom = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                fromCalendar.set(Calendar.YEAR, year);
                fromCalendar.set(Calendar.MONTH, monthOfYear);
                fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateField(true);
            }
        };

        toDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromDateText.getText().toString().length()==0){
                    Toast.makeText(getActivity(),"Please select Start Date first.",Toast.LENGTH_SHORT).show();
                }else {
                    datePickerDialog = new DatePickerDialog(context, dateSetListenerTo, toCalendar
                            .get(Calendar.YEAR), toCalendar.get(Calendar.MONTH),
                            toCalendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show();
                    // The minimum is one second before the start date's stored instant. End dates
                    // before the start day are therefore blocked, while the start day itself stays
                    // selectable.
                    datePickerDialog.getDatePicker().setMinDate(fromCalendar.getTimeInMillis()-1000);
                }
            }
        });

        fromDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the end field makes the user pick a new end date after changing the
                // start. The watcher's emptiness check keeps this clearing from starting a load.
                if (toDateText.getText().toString().length()>0){
                    toDateText.setText("");
                }
                datePickerDialog = new DatePickerDialog(context, dateSetListenerFrom, fromCalendar
                        .get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH),
                        fromCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });
        toDateText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.e("before", ""+s);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                 // This fires for every change to the end field, including setText from
                 // updateDateField. A load starts only when both fields hold text.
                 if (toDateText.getText().toString().length()>0 && fromDateText.getText().toString().length()>0){
                     loadSalesReports();
                 }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        exportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Permissions.check(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, null, new PermissionHandler() {
                            @Override
                            public void onGranted() {
                                // Each "/" in the two dates becomes "-" so the file name holds no
                                // path separators, giving DSR followed by the start date, "-" and
                                // the end date, with ".xls" at the end.
                                new SQLiteToExcel(context, "DAILYSALESREPORT.DB")
                                        .exportSingleTable("DSR", "DSR"+fromDateText.getText().toString().replaceAll("/","-")+"-"+
                                                        toDateText.getText().toString().replaceAll("/","-")+".xls",
                                                new SQLiteToExcel.ExportListener() {
                                                    @Override
                                                    public void onStart() {

                                                    }

                                                    @Override
                                                    public void onCompleted(String path) {
                                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                                        intent.setType("application/xls");
                                                        // FileProvider turns the exported file into a
                                                        // content URI. The authority string must match the
                                                        // app's declared provider, and the read flag lets
                                                        // the chosen app open the file.
                                                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "melrilia.real_state_agent.fileprovider", new File(path)));
                                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                        intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
                                                        intent.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
                                                        startActivity(Intent.createChooser(intent, "Share File"));
                                                    }

                                                    @Override
                                                    public void onError(Exception exception) {
                                                        Log.e("Errpor", ""+exception);
                                                    }
                                                });
                            }
                            @Override
                            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                builder.setTitle("Allow Permission");
                                builder.setMessage("Please allow SaleSure to create excel file and share with your peer members");
                                builder.setCancelable(false);
                                builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                builder.show();
                            }
                        });
            }
        });

    return rootView;
    }

    // Load All Historical Follow-UPS//
    private void loadSalesReports() {
        // When offline, only the dialog below is shown, and the list keeps whatever it last held.
        if (isNetworkAvailable()) {
            //load all the details here..
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading All Daily Sales Report ...");
            progressDialog.show();
            database= FirebaseDatabase.getInstance();
            reference=database.getReference("FollowUpsHist");
            // The node is read once under the user id from PrefManager. The callback arrives
            // later, after this method has returned.
            reference.child(session.getUserId()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.dismiss();
                Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Both stores are emptied first, so repeated loads replace the rows rather
                    // than adding duplicates.
                    salesRecords.clear();
                    reportDatabase.clearAll();
                    // A missing user node comes back as a null value, whose string form is "null".
                    // The list and the table then stay empty, and only the progress dialog is
                    // closed.
                    if(String.valueOf(dataSnapshot.getValue()).equals("null")) {
                        Log.e("if", String.valueOf(dataSnapshot));
                        progressDialog.dismiss();
                    }else {
                        // Records sit two levels below the user node: each child of the user node
                        // groups further children, and each of those is one record.
                        for (DataSnapshot users : dataSnapshot.getChildren()) {
                            for (DataSnapshot sh : users.getChildren()) {
                                String from=fromDateText.getText().toString().trim();
                                String to= toDateText.getText().toString().trim();
                                // Once the fragment is detached (e.g. the screen was turned
                                // while loading), getString fails; records are only converted
                                // while it is attached.
                                if (isAdded()) {
                                    FollowUpRecord record = sh.getValue(FollowUpRecord.class);
                                    // The formatted date must come out as dd/MM/yyyy, because
                                    // isDateInRange parses all three strings with that pattern.
                                    String date = formatTimestamp(record.getCurrtimestamp(), getString(R.string.dd_mm_yyyy));
                                    if (isDateInRange(date, from, to)) {
                                        // The same snapshot is decoded twice: as a FollowUpRecord
                                        // for the on-screen list and as a CrmRecord for the local
                                        // report table.
                                        CrmRecord crm = sh.getValue(CrmRecord.class);
                                        session.setFlush(true);
                                        reportDatabase.insertSalesReport(crm);
                                        salesRecords.add(record);//for sorting show latest added value//
                                    }
                                }
                                progressDialog.dismiss();
                            }
                        }
                        // Sorts newest first by getTimestamp, which is a different field from the
                        // getCurrtimestamp used for filtering. A pair with either timestamp null
                        // compares as equal and keeps its order.
                        Collections.sort(salesRecords, new Comparator<FollowUpRecord>() {
                            @Override
                            public int compare(FollowUpRecord first, FollowUpRecord second) {
                                if (second.getTimestamp() != null && first.getTimestamp() != null) {
                                    return second.getTimestamp().compareTo(first.getTimestamp());
                                }
                                return 0;
                            }
                        });
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            // This loop runs synchronously, before the Firebase callback above delivers data. It
            // therefore logs what the table held from the previous load.
            for (CrmRecord history : reportDatabase.getSalesReports()) {
                Log.e("Name: ", "Id: ,Name: " +history.getName() + " ,Phone: " + history.getMob());
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("No Internet Connection");
            builder.setMessage("Please Check Your Internet Connection");
            builder.setCancelable(false);
            builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            builder.show();
        }
    }

    /**
     * Returns true when the record's day lies in the range, with both ends included. All three
     * strings parse to midnight of their day, so a record on the end day equals dateEnd and
     * counts. If any string fails to parse, its Date stays null and the comparison throws
     * NullPointerException.
     */
    private boolean isDateInRange(String recordDate, String from, String to) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        Date dateTarget=null;
        Date dateStart=null;
        Date dateEnd=null;
            try {
                dateTarget=dateFormat.parse(recordDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        try {
            dateStart=dateFormat.parse(from);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            dateEnd=dateFormat.parse(to);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dateTarget.getTime()>=dateStart.getTime() && dateTarget.getTime()<=dateEnd.getTime();
    }

    /**
     * Takes either whole milliseconds or seconds with a fractional part. For example, "12.5" keeps
     * "12", becomes "12000" and is read as 12000 ms, while "12000" is read directly as 12000 ms.
     * Text that is not a number throws NumberFormatException. The result uses the default locale
     * and time zone.
     */
    public static String formatTimestamp(String timestamp, String dateFormat) {
        long millis = 0;

        if (timestamp.contains(".")) {
            // Seconds with a fractional part: keep the whole seconds as milliseconds
            String wholeSeconds = timestamp.split("\\.")[0];

            millis = Long.parseLong(wholeSeconds + "000");
        } else {
            millis = Long.parseLong(timestamp);
        }

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat,Locale.getDefault());
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        String datetime= sdf.format(c.getTime());
        return datetime;
    }

    /**
     * Writes the chosen calendar into its field as dd/MM/yyyy. Setting the end field also triggers
     * the watcher and therefore a reload.
     */
    private  void updateDateField(boolean isFrom){
        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        if (isFrom){
            fromDateText.setText(sdf.format(fromCalendar.getTime()));
        }else {
            toDateText.setText(sdf.format(toCalendar.getTime()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only refreshes the database field and logs the event. The listener registered in
        // loadSalesReports is a single-value listener, which Firebase drops after its one
        // delivery.
        database = FirebaseDatabase.getInstance();
        Log.e("onDestroy","...............");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        database = FirebaseDatabase.getInstance();
        Log.e("onDetach","...............");
    }

    protected boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // True only when an active network exists and reports itself connected. A null network,
        // for example in airplane mode, counts as offline.
        return (netInfo != null && netInfo.isConnected());
    }
}
