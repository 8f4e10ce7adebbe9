/*
 * Shows the current user's lead records from the Firebase "BuyersDetail" node in a list, filtered
 * by a month of the current year and by one lead source, and writes each matching record into a
 * local SQLite table that the export button turns into a shared .xls file. onCreateView calls
 * setupView, which binds views, attaches the adapter to the shared reports list, picks the current
 * month, creates the database helper, preferences and calendars, and subscribes to the "Lead
 * Source" list. Each change to that list rebuilds the source spinner and calls loadReport. Spinner
 * selections and edits to the end-date text also call loadReport. The date range does not filter
 * records; it only names the exported file.
 */
package melrilia.real_state_agent;

import melrilia.real_state_agent.database.DailySalesReportDatabase;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.adapter.LeadDetailsAdapter;
import melrilia.real_state_agent.model.CrmRecord;
import melrilia.real_state_agent.model.LeadRequest;

/**
 * A simple {@link Fragment} subclass.
 */
public class LeadSourceDsrFragment extends Fragment {
    /**
     * Set in onAttach and used for dialogs, the database helper, the preferences object and the
     * permission check; loadReport checks it for null per child because the Firebase callback can
     * arrive after the fragment detaches.
     */
    private Context context;
    /**
     * This same list object is handed to LeadDetailsAdapter in setupRecycler, so loadReport clears
     * and fills it in place and then calls notifyDataSetChanged rather than assigning a new list.
     */
    private List<LeadRequest> reports = new ArrayList<>();
    private View rootView;
    /**
     * Local table that mirrors whatever the list shows; loadReport empties it on every snapshot,
     * so an export only contains rows from the last completed load.
     */
    private DailySalesReportDatabase dbHelper;

    private CardView scrollCard;
    private LeadDetailsAdapter reportAdapter;
    private RecyclerView detailRecycler;
    private PrefManager userSession;
    /**
     * The end-date view is hidden in bindViews, but its text still drives reloading through the
     * text watcher and forms part of the export file name.
     */
    private TextView toCalendarText, fromCalendarText;
    private LinearLayout reportExportLayout, dailyExportLayout, sourceLayout;
    private TextView exportButtonText;
    private DatePickerDialog datePickerDialog;
    /**
     * Hold the picked start and end dates; they seed each picker dialog, and fromDate sets the
     * earliest date the end picker allows.
     */
    private Calendar toDate, fromDate;

    private FirebaseDatabase database;
    private DatabaseReference buyersDetailRef, leadSourceRef;

    private Spinner leadSourceSpinner, monthSpinner;
    /**
     * Null until the first "Lead Source" snapshot arrives; setupLeadSourceSpinner is only called
     * after it is built, because ArrayAdapter needs the array.
     */
    private String[] leadSources;
    private List<String> leadSourceList = new ArrayList<>();
    /**
     * 0 means "All"; 1 to 12 is a calendar month number that matches the monthOptions index.
     */
    private int selectedMonth;
    /**
     * Compared case-insensitively with each record's lead source; while it is null, no record
     * matches.
     */
    private String selectedLeadSource;

    /**
     * Position equals month number because "All" takes index 0, so a spinner position can be
     * stored directly in selectedMonth.
     */
    private String[] monthOptions = {"All","Jan","Feb","Mar","Apr","May","June","Jul","Aug","Sep","Oct","Nov","Dec"};

    public LeadSourceDsrFragment() {
        // Required empty public constructor
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dsr, container, false);
        // The cast assumes the host is an AppCompatActivity, and requireNonNull throws if that
        // activity has no support action bar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        Objects.requireNonNull(actionBar).setTitle("Lead Source DSR");

        setupView();

        return rootView;
    }

    /**
     * Needs rootView to be inflated first; it hides the end-date field and the daily export row so
     * that only the report export row shows.
     */
    private void bindViews(){
        scrollCard = (CardView) rootView.findViewById(R.id.cardscroll);
        reportExportLayout = rootView.findViewById(R.id.llExport2);
        dailyExportLayout = rootView.findViewById(R.id.llExport1);
        leadSourceSpinner = (Spinner)rootView.findViewById(R.id.spLeadSource);
        monthSpinner = (Spinner)rootView.findViewById(R.id.spMonth);
        sourceLayout = (LinearLayout)rootView.findViewById(R.id.linearsrc);
        TextView notInspectedText = (TextView) rootView.findViewById(R.id.dataexport);
        exportButtonText = (TextView) rootView.findViewById(R.id.dataexport2);
        toCalendarText = (TextView) rootView.findViewById(R.id.to_calendar);
        fromCalendarText = (TextView) rootView.findViewById(R.id.from_calendar);
        detailRecycler = (RecyclerView) rootView.findViewById(R.id.dsr_detail);

        toCalendarText.setVisibility(View.GONE);
        dailyExportLayout.setVisibility(View.GONE);
        reportExportLayout.setVisibility(View.VISIBLE);
    }

    private void setupListeners(){
        detailRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Scrolling up (dy < 0) reveals the filter card and scrolling down hides it; the
                // isShown checks stop it from setting the same visibility on every scroll frame.
                if (dy < 0 && !scrollCard.isShown()) {
                    scrollCard.setVisibility(View.VISIBLE);
                } else if (dy > 0 && scrollCard.isShown()) {
                    scrollCard.setVisibility(View.INVISIBLE);
                }
            }
        });

        final DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Only the date fields are copied into the calendar, so the time of day stays as
                // it was when toDate was created.
                toDate.set(Calendar.YEAR, year);
                toDate.set(Calendar.MONTH, monthOfYear);
                toDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateField(false);
            }
        };

        final DatePickerDialog.OnDateSetListener fromDateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                fromDate.set(Calendar.YEAR, year);
                fromDate.set(Calendar.MONTH, monthOfYear);
                fromDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateDateField(true);
            }
        };

        toCalendarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An end date can only be picked once a start date is present, because the
                // picker's minimum comes from fromDate.
                if(fromCalendarText.getText().toString().length()==0){
                    Toast.makeText(getActivity(), "Please select Start Date first.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    datePickerDialog = new DatePickerDialog(context, toDateListener, toDate
                            .get(Calendar.YEAR), toDate.get(Calendar.MONTH),
                            toDate.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show();
                    // The minimum is one second before fromDate's instant, so dates before the
                    // start cannot be picked as the end.
                    datePickerDialog.getDatePicker().setMinDate(fromDate.getTimeInMillis()-1000);

                }
            }
        });

        fromCalendarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a new start clears the end date so the user must choose it again;
                // clearing it fires the text watcher, which does not reload because the text is
                // now empty.
                if(toCalendarText.getText().toString().length()>0){
                    toCalendarText.setText("");
                }
                datePickerDialog = new DatePickerDialog(context, fromDateListener, fromDate
                        .get(Calendar.YEAR), fromDate.get(Calendar.MONTH),
                        fromDate.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });
        // Added in setupListeners, which setupView calls after it has filled both date fields, so
        // setting today's dates at startup does not trigger a reload here.
        toCalendarText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e("before",""+charSequence);
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(toCalendarText.getText().toString().length()>0 && fromCalendarText.getText().toString().length()>0 ) {
                    loadReport();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        exportButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The export only runs after write-storage permission is granted; a denial just
                // shows an informational dialog whose button does nothing.
                Permissions.check(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, null, new PermissionHandler() {
                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                        new AlertDialog.Builder(context)
                                .setTitle("Allow Permission")
                                .setMessage("Please allow SaleSure to create excel file and share with your peer members")
                                .setCancelable(false)
                                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                    }

                    // The file name is "Lead_Source_DSR" followed by the start text, a dash, the
                    // end text and ".xls", with every slash in the dd/MM/yyyy dates turned into a
                    // dash so the name holds no path separators.
                    @Override
                    public void onGranted() {
                        // Export the lead source table to an .xls file and share it
                        new SQLiteToExcel(context, "DAILYSALESREPORT.DB")
                                .exportSingleTable("Lead_Source_DSR", "Lead_Source_DSR"+
                                        fromCalendarText.getText().toString().replaceAll("/","-")+"-"
                                        +toCalendarText.getText().toString().replaceAll("/","-")+".xls", new SQLiteToExcel.ExportListener()
                                {
                                    @Override
                                    public void onError(Exception e)
                                    {
                                        // Export failures are only logged; no message reaches the
                                        // user.
                                        Log.e("Errpor", "" + e);
                                    }

                                    @Override
                                    public void onCompleted(String filePath)
                                    {
                                        Intent fileIntent = new Intent(Intent.ACTION_SEND);
                                        fileIntent.setType("application/xls");
                                        // The file is shared through a content URI from
                                        // FileProvider, whose authority must match a provider
                                        // declared in the app manifest, and the read-URI flag lets
                                        // the receiving app open it.
                                        fileIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "melrilia.real_state_agent.fileprovider", new File(filePath)));
                                        fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        fileIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sharing File...");
                                        fileIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Sharing File...");
                                        startActivity(Intent.createChooser(fileIntent, "Share File"));
                                    }

                                    @Override
                                    public void onStart() {

                                    }


                                });
                    }
                });

            }
        });

    }

    private void setupLeadSourceSpinner() {
        // A new adapter is built on every "Lead Source" update, so the spinner's positions always
        // line up with the current leadSources array.
        ArrayAdapter leadSourceAdapter = new ArrayAdapter<>(rootView.getContext(), R.layout.spinner_item_layout, leadSources);

        leadSourceAdapter.setDropDownViewResource(R.layout.spinner_drop_down_view);
        leadSourceSpinner.setAdapter(leadSourceAdapter);

        leadSourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a source stores it and reloads right away, so the list and the local
                // table hold only that source.
                selectedLeadSource = leadSources[position];
                loadReport();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        database=FirebaseDatabase.getInstance();
        Log.e("onDestroy","...............");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        database=FirebaseDatabase.getInstance();
        Log.e("onDetach","...............");
    }

    /**
     * Returns Calendar's 0-based month (0 to 11); callers add one to get the monthOptions index.
     */
    public int currentMonth(){
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.MONTH);
    }

    /**
     * Writes dd/MM/yyyy in Locale.US into either the start or the end field; setting the end field
     * this way fires the text watcher and so reloads the report.
     */
    private void updateDateField(boolean isEditFrom){
        String dateFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.US);
        if(isEditFrom){
            fromCalendarText.setText(sdf.format(fromDate.getTime()));
        } else {
            toCalendarText.setText(sdf.format(toDate.getTime()));
        }
    }

    /**
     * Does nothing but show a dialog when offline; otherwise it reads BuyersDetail/<user id> once,
     * keeps children whose timestamp passes matchesMonth and whose lead source equals
     * selectedLeadSource, and refills both the list and the local table from them.
     */
    private void loadReport(){
        if(isNetworkAvailable()){
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading All Daily Sales Report ...");
            progressDialog.show();

            // The reference comes from the database field that setupView assigns, so this must not
            // run before setupView has set it.
            buyersDetailRef=database.getReference("BuyersDetail");

            buyersDetailRef.child(userSession.getUserId()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Both stores are emptied before refilling, so changing a filter never leaves
                    // rows from the previous filter in the list or in the export table.
                    reports.clear();
                    dbHelper.clearAll();
                    // String.valueOf turns a null value into "null", so this branch covers a user
                    // with no node; the dialog is closed and the list stays empty.
                    if(String.valueOf(dataSnapshot.getValue()).equals("null"))
                        progressDialog.dismiss();
                    else {
                        for (DataSnapshot data : dataSnapshot.getChildren()) {
                            // The "count" child is skipped because it sits next to the lead
                            // records and is not one of them.
                            if (data.getKey().equals("count")) {
                            } else {
                                if(context!=null) {
                                    LeadRequest leadRequest = data.getValue(LeadRequest.class);
                                    if(matchesMonth(leadRequest.getTimestamp())) {
                                        if(leadRequest.getLeadSource()!=null && leadRequest.getLeadSource().equalsIgnoreCase(selectedLeadSource)) {

                                            // The same child is read twice: as a CrmRecord for the
                                            // local table and as a LeadRequest for the list.
                                            CrmRecord report = data.getValue(CrmRecord.class);
                                            userSession.setFlush(true);
                                            dbHelper.insertLeadSource(report);
                                            // The child's key is stored as user_id on the list
                                            // item.
                                            leadRequest.setUser_id(data.getKey());
                                            reports.add(leadRequest);
                                        }
                                    }
                                }
                            }
                            progressDialog.dismiss();
                        }
                        reportAdapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    progressDialog.dismiss();
                    Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

            // This loop runs right after the read is started, before its callback, so it logs the
            // rows the local table held from the previous completed load.
            for (CrmRecord cr : dbHelper.getLeadSourceReports()) {

                String log = "Name: " + cr.getName() + " ,Phone: " + cr.getMob();
                Log.e("Name: ", "Id: " + "," + log);
            }
        } else {
            new AlertDialog.Builder(context)
                    .setTitle("No Internet Connection")
                    .setMessage("Please Check Your Internet Connection")
                    .setCancelable(false)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }).show();
        }

    }

    /**
     * With "All" selected every record passes, even one without a timestamp; otherwise the
     * timestamp string is read as epoch milliseconds, Long.parseLong throws on non-numeric text,
     * and a null timestamp fails.
     */
    private boolean matchesMonth(String timeStamp){
        if(selectedMonth==0) return true;
        else {
            if(timeStamp!=null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(Long.parseLong(timeStamp));
                // Example: a March timestamp gives MONTH 2, plus one is 3, which matches the "Mar"
                // index; only this year's March counts.
                if ((calendar.get(Calendar.MONTH) + 1) != selectedMonth || calendar.get(Calendar.YEAR) != Calendar.getInstance().get(Calendar.YEAR)) {
                    return false;
                } else {
                    return true;
                }
            } else return false;
        }

    }

    private void setupRecycler(){
        // The adapter receives the fragment's reports list, which loadReport later fills in place.
        reportAdapter = new LeadDetailsAdapter(context, reports);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        detailRecycler.setLayoutManager(layoutManager);
        detailRecycler.setItemAnimator(new DefaultItemAnimator());
        detailRecycler.setAdapter(reportAdapter);
    }

    /**
     * Reports connected only when there is an active network whose info says it is connected; it
     * needs the network-state permission to query ConnectivityManager.
     */
    protected boolean isNetworkAvailable() {
        android.net.ConnectivityManager connectivityManager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The order matters: views are bound before the adapter and spinners use them, and listeners
     * come last, after the date texts are filled.
     */
    private void setupView(){
        bindViews();
        setupRecycler();
        ArrayAdapter monthSpinnerAdapter =new ArrayAdapter<>(getActivity(), R.layout.spinner_item_layout, monthOptions);
        monthSpinnerAdapter.setDropDownViewResource(R.layout.spinner_drop_down_view);
        monthSpinner.setAdapter(monthSpinnerAdapter);

        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedMonth = position;
                loadReport();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // currentMonth is 0-based, so adding one gives the spinner index, e.g. March gives MONTH 2
        // and index 3, "Mar"; selectedMonth is also set here directly.
        monthSpinner.setSelection(currentMonth()+1);
        selectedMonth = currentMonth()+1;

        dbHelper = new DailySalesReportDatabase(context);
        userSession = new PrefManager(context);
        toDate = Calendar.getInstance();
        fromDate = Calendar.getInstance();
        sourceLayout.setVisibility(View.VISIBLE);

        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

        // Both fields start at today's date, formatted in the default locale, unlike
        // updateDateField, which uses Locale.US.
        fromCalendarText.setText(sdf.format(date));
        toCalendarText.setText(sdf.format(date));
        database= FirebaseDatabase.getInstance();
        leadSourceRef = database.getReference("Lead Source");
        // A persistent listener, so every change under "Lead Source" rebuilds the list, resets the
        // choice to the first source and reloads the report.
        leadSourceRef.addValueEventListener(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                leadSourceList.clear();
                                for (DataSnapshot data : dataSnapshot.getChildren()) {
                                    String leadSource = data.getValue(String.class);

                                    leadSourceList.add(leadSource);

                                }
                                leadSources = leadSourceList.toArray(new String[leadSourceList.size()]);
                                // With no sources, the previous selectedLeadSource is kept, and
                                // the spinner is built from an empty array.
                                if (leadSources.length>0) selectedLeadSource = leadSources[0];
                                Log.e("Selected_month", selectedMonth+"..."+selectedLeadSource);

                                setupLeadSourceSpinner();

                                loadReport();

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                // A cancelled read is ignored, leaving the spinner and report as
                                // they were.
                                return;
                            }
                        }
        );

        setupListeners();
    }

}
