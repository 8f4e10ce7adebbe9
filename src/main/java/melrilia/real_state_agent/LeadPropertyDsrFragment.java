/*
 * Shows a daily sales report of the signed-in user's buyer leads or property leads, filtered by a
 * category spinner and a month spinner, and exports the loaded rows to a shareable .xls file. Each
 * load reads one Firebase subtree once, rebuilds the in-memory list bound to one of two
 * RecyclerViews, and mirrors the matching records into the local DailySalesReportDatabase tables
 * that the export later reads. onAttach must run before onCreateView, since initUi and every load
 * use the stored context. The date fields only gate reloads and name the exported file; the
 * queries themselves filter by month alone.
 */
package melrilia.real_state_agent;

import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.adapter.LeadDetailsAdapter;
import melrilia.real_state_agent.adapter.LeadListAdapter;
import melrilia.real_state_agent.database.DailySalesReportDatabase;
import melrilia.real_state_agent.model.CrmRecord;
import melrilia.real_state_agent.model.LeadRequest;
import melrilia.real_state_agent.model.PropertyLead;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class LeadPropertyDsrFragment extends Fragment {
    /**
     * Inflated layout; every view lookup in initViews goes through it, so it must be set before
     * initUi runs.
     */
    private View rootView;
    /**
     * Host context captured in onAttach; dialogs, adapters, the local database and the network
     * check all use it, and the buyer loop skips records when it is null.
     */
    private Context context;
    private DatePickerDialog datePickerDialog;
    /**
     * Hold the picked start and end days; the pickers open on their current values and the end
     * picker uses the start as its lower bound.
     */
    private Calendar fromCalendar, toCalendar;
    /**
     * Backs propertyAdapter, so it is cleared and refilled in place rather than replaced;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<PropertyLead> propertyList;
    /**
     * Backs leadAdapter the same way; it is created at field initialisation so setupRecyclerViews
     * can hand it to the adapter.
     */
    private List<LeadRequest> buyerList = new ArrayList<>();

    private PrefManager sessionHelper;
    private RecyclerView dsrRecycler;
    private RecyclerView propertyRecycler;
    private DailySalesReportDatabase reportDatabase;
    private LeadDetailsAdapter leadAdapter;
    private LeadListAdapter propertyAdapter;
    /**
     * Must match one of categoryOptions; "Interested Buyer" selects the buyer branch of loadReport
     * and the Lead_Source_DSR export, while any other value is compared against each property's
     * type.
     */
    private String selectedCategory = "Interested Buyer";
    private LinearLayout reportExportLayout,dailyExportLayout, sourceLayout;
    private TextView exportDataView;
    private TextView toDateView, fromDateView;
    private Spinner leadSourceSpinner;
    private Spinner monthSpinner;
    private CardView scrollCard;
    private FirebaseDatabase database;
    private DatabaseReference databaseRef;
    /**
     * Index-aligned with the category spinner; filled in initUi before setupLeadSourceSpinner
     * reads it.
     */
    private String[] categoryOptions;
    /**
     * Spinner position in monthNames: 0 means every month, 1 to 12 a month of the current year.
     */
    private int selectedMonth;

    /**
     * Position 0 is the "All" entry, so each month's position equals its one-based number: Jan
     * sits at 1, Dec at 12.
     */
    private String[] monthNames = {"All", "Jan", "Feb", "Mar", "Apr", "May", "June", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * Looks up views from rootView and starts with only the second export row shown; the end-date
     * field is hidden here, yet its text still drives reloads and the export filename.
     */
    private void initViews() {
        scrollCard = rootView.findViewById(R.id.cardscroll);
        propertyRecycler = rootView.findViewById(R.id.property_dsr_detail);
        reportExportLayout = rootView.findViewById(R.id.llExport2);
        dailyExportLayout = rootView.findViewById(R.id.llExport1);
        leadSourceSpinner = rootView.findViewById(R.id.spLeadSource);
        monthSpinner = rootView.findViewById(R.id.spMonth);

        sourceLayout = rootView.findViewById(R.id.linearsrc);
        TextView exportTextView = rootView.findViewById(R.id.dataexport);

        exportDataView = rootView.findViewById(R.id.dataexport2);
        toDateView = rootView.findViewById(R.id.to_calendar);
        fromDateView = rootView.findViewById(R.id.from_calendar);
        dsrRecycler = rootView.findViewById(R.id.dsr_detail);
        toDateView.setVisibility(View.GONE);
        dailyExportLayout.setVisibility(View.GONE);
        reportExportLayout.setVisibility(View.VISIBLE);
    }

    private void setListeners() {
        // Hides the floating card while the list scrolls down and brings it back on upward
        // scrolls; INVISIBLE keeps its space in the layout.
        dsrRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is the vertical delta, negative when scrolling toward the top; the isShown
                // checks avoid re-setting a visibility that is already in place.
                if (dy < 0 && !scrollCard.isShown()) scrollCard.setVisibility(View.VISIBLE);
                else if (dy > 0 && scrollCard.isShown())
                    scrollCard.setVisibility(View.INVISIBLE);
            }
        });

        // Writes the picked day into toCalendar and shows it; the resulting text change fires the
        // watcher below, which reloads the report.
        final DatePickerDialog.OnDateSetListener toDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                toCalendar.set(Calendar.YEAR, year);
                // DatePicker months are zero-based like Calendar.MONTH, so the value is stored
                // unchanged.
                toCalendar.set(Calendar.MONTH, month);
                toCalendar.set(Calendar.DAY_OF_MONTH, day);
                updateDateField(false);
            }
        };

        // Same for the start day; setting the start text does not trigger a reload because the
        // watcher listens only on the end field.
        final DatePickerDialog.OnDateSetListener fromDate = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                fromCalendar.set(Calendar.YEAR, year);
                fromCalendar.set(Calendar.MONTH, month);
                fromCalendar.set(Calendar.DAY_OF_MONTH, day);
                updateDateField(true);
            }
        };

        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An end date is only offered after a start date exists, since the start date
                // becomes the picker's minimum.
                if (fromDateView.getText().toString().length() == 0) {
                    Toast.makeText(getActivity(), "Please select Start Date first.", Toast.LENGTH_SHORT).show();
                } else {
                    datePickerDialog = new DatePickerDialog(context, toDate, toCalendar.get(Calendar.YEAR), toCalendar.get(Calendar.MONTH), toCalendar.get(Calendar.DAY_OF_MONTH));
                    datePickerDialog.show();
                    // The minimum is set after show, one second before fromCalendar's instant, so
                    // days earlier than the start cannot be picked.
                    datePickerDialog.getDatePicker().setMinDate(fromCalendar.getTimeInMillis() - 1000);
                }
            }
        });

        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each new start pick clears the end date, forcing a fresh end choice; the emptied
                // text fails the watcher's both-filled test, so no reload happens.
                if (toDateView.getText().toString().length() > 0) {
                    toDateView.setText("");
                }
                datePickerDialog = new DatePickerDialog(context, fromDate, fromCalendar.get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH), fromCalendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
            }
        });

        // Reloads whenever the end field changes while the start field is filled; the initial
        // texts set in initUi are written before setListeners attaches this watcher, so they do
        // not fire it.
        toDateView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.e("before", charSequence + "");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (toDateView.getText().toString().length() > 0 && fromDateView.getText().toString().length() > 0) {
                    loadReport();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Exports the local table that the last load filled: Lead_Source_DSR for buyers,
        // Property_DSR for property categories. Storage permission is checked first; on denial
        // only an explanatory dialog is shown.
        exportDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedCategory.equalsIgnoreCase("Interested Buyer")) {
                    Permissions.check(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, null, new PermissionHandler() {
                        @Override
                        public void onDenied(Context context, ArrayList<String> arrayList) {
                            new AlertDialog.Builder(context)
                                    .setTitle("Allow Permission")
                                    .setMessage("Please allow SaleSure to create excel file and share with your peer members")
                                    .setCancelable(false)
                                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        }

                        @Override
                        public void onGranted() {
                            // The file is named from the table plus both date texts with slashes
                            // turned into dashes, since a slash would act as a path separator;
                            // dd/MM/yyyy start and end become dd-MM-yyyy-dd-MM-yyyy after the
                            // prefix.
                            new SQLiteToExcel(context, "DAILYSALESREPORT.DB")
                                    .exportSingleTable("Lead_Source_DSR", "Lead_Source_DSR" + fromDateView.getText().toString().replaceAll("/", "-") + "-" + toDateView.getText().toString().replaceAll("/", "-") + ".xls", new SQLiteToExcel.ExportListener() {
                                        @Override
                                        public void onError(Exception e) {
                                            // Export failures are only logged; the user gets no
                                            // message.
                                            Log.e("Errpor", e + "");
                                        }

                                        @Override
                                        public void onCompleted(String filePath) {
                                            // Shares the written file through a FileProvider
                                            // content URI; the authority string must match the
                                            // provider declared for this app, and the read-grant
                                            // flag lets the chosen app open it.
                                            Intent intent = new Intent(Intent.ACTION_SEND);
                                            intent.setType("application/xls");
                                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "melrilia.real_state_agent.fileprovider", new File(filePath)));
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
                                            intent.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
                                            startActivity(Intent.createChooser(intent, "Share File"));
                                        }

                                        @Override
                                        public void onStart() {
                                        }
                                    });
                        }
                    });
                } else {
                    // Both property categories write to one table, so residential and commercial
                    // exports differ only by which rows the last load inserted.
                    Permissions.check(context, Manifest.permission.WRITE_EXTERNAL_STORAGE, null, new PermissionHandler() {
                        @Override
                        public void onDenied(Context context, ArrayList<String> arrayList) {
                            new AlertDialog.Builder(context)
                                    .setTitle("Allow Permission")
                                    .setMessage("Please allow SaleSure to create excel file and share with your peer members")
                                    .setCancelable(false)
                                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        }

                        @Override
                        public void onGranted() {
                            // Same file naming as the buyer export, with the Property_DSR prefix.
                            new SQLiteToExcel(context, "DAILYSALESREPORT.DB")
                                    .exportSingleTable("Property_DSR", "Property_DSR" + fromDateView.getText().toString().replaceAll("/", "-") + "-" + toDateView.getText().toString().replaceAll("/", "-") + ".xls", new SQLiteToExcel.ExportListener() {
                                        @Override
                                        public void onError(Exception e) {
                                            Log.e("Errpor", e + "");
                                        }

                                        @Override
                                        public void onCompleted(String filePath) {
                                            Intent intent = new Intent(Intent.ACTION_SEND);
                                            intent.setType("application/xls");
                                            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "melrilia.real_state_agent.fileprovider", new File(filePath)));
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            intent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File...");
                                            intent.putExtra(Intent.EXTRA_TEXT, "Sharing File...");
                                            startActivity(Intent.createChooser(intent, "Share File"));
                                        }

                                        @Override
                                        public void onStart() {
                                        }
                                    });
                        }
                    });
                }
            }
        });
    }

    /**
     * Binds categoryOptions to the category spinner; picking an entry stores it and reloads, so
     * switching category swaps both the visible list and the local table contents.
     */
    private void setupLeadSourceSpinner() {
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(rootView.getContext(), R.layout.spinner_item_layout, categoryOptions);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_view);
        leadSourceSpinner.setAdapter(adapter);
        leadSourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes categoryOptions directly because the adapter was built from
                // that array.
                selectedCategory = categoryOptions[i];
                loadReport();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Formats the chosen calendar as dd/MM/yyyy into the start or end field; writing the end field
     * is what fires the reload watcher.
     */
    private void updateDateField(boolean from) {
        String format = "dd/MM/yyyy";
        // Locale.US keeps the digits ASCII whatever the device locale, which the export filename
        // relies on.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        if (from)
            fromDateView.setText(sdf.format(fromCalendar.getTime()));
        else toDateView.setText(sdf.format(toCalendar.getTime()));
    }

    /**
     * Fetches the signed-in user's subtree once and rebuilds the list for the current category and
     * month. Every spinner change calls this, and each call shows a new progress dialog that is
     * dismissed inside the callback, or in onCancelled, which also shows the error.
     */
    private void loadReport() {
        // Without a connection nothing is fetched and the current list stays as it was; only a
        // dialog is shown.
        if (isNetworkAvailable()) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            // Non-cancelable so the screen cannot be used while the single-value read is pending;
            // the callbacks dismiss it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading All Daily Sales Report ...");
            progressDialog.show();

            if (selectedCategory.equals("Interested Buyer")) {
                // Buyer records live under BuyersDetail/<user id>; a single-value listener reads
                // the subtree once and then removes itself.
                databaseRef = database.getReference("BuyersDetail");
                databaseRef.child(sessionHelper.getUserId()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Both lists and the local tables are emptied before refilling, so rows
                        // from another category or month never mix in.
                        buyerList.clear();
                        propertyList.clear();
                        propertyAdapter.notifyDataSetChanged();
                        leadAdapter.notifyDataSetChanged();
                        // clearAll empties the local report tables, so a later export holds only
                        // this load's matches.
                        reportDatabase.clearAll();

                        // An absent node has a null value, which String.valueOf renders as "null";
                        // the lists then stay empty.
                        if (String.valueOf(dataSnapshot.getValue()).equals("null")) {
                            progressDialog.dismiss();
                        } else {
                            for (DataSnapshot post : dataSnapshot.getChildren()) {
                                // The count child sits beside the records and is not a lead, so it
                                // is skipped; records are also skipped once the fragment has lost
                                // its context.
                                if (!post.getKey().equals("count") && context != null) {
                                    // Each record is parsed twice: as LeadRequest for the
                                    // on-screen list and, if it passes the month filter, as
                                    // CrmRecord for the local table.
                                    LeadRequest buyer = post.getValue(LeadRequest.class);
                                    if (isInSelectedMonth(buyer.getTimestamp())) {
                                        CrmRecord person = post.getValue(CrmRecord.class);
                                        sessionHelper.setFlush(true);
                                        reportDatabase.insertLeadSource(person);
                                        buyer.setUser_id(post.getKey());
                                        buyerList.add(buyer);
                                    }
                                }
                                progressDialog.dismiss();
                            }
                            // Newest first: timestamps compare as strings in reverse order, which
                            // matches numeric order while they have the same number of digits; if
                            // either is null the pair counts as equal.
                            Collections.sort(buyerList, new Comparator<LeadRequest>() {
                                @Override
                                public int compare(LeadRequest first, LeadRequest second) {
                                    if (second.getTimestamp() != null && first.getTimestamp() != null) {
                                        return second.getTimestamp().compareTo(first.getTimestamp());
                                    } else return 0;
                                }
                            });

                            // Only one list is visible at a time; this branch shows the buyer one.
                            propertyRecycler.setVisibility(View.GONE);
                            dsrRecycler.setVisibility(View.VISIBLE);
                            leadAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        progressDialog.dismiss();
                        Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

                // Runs right after the listener is registered, before the asynchronous callback
                // refills the table, so it logs the rows left by the previous load.
                for (CrmRecord f : reportDatabase.getLeadSourceReports()) {
                    Log.e("Name: ", "Id: " +
                            "," + "Name: " + f.getName() +
                            " ," + "Phone: " + f.getMob());
                }
            } else {

                // Property records live under AllProperty/<user id>; one subtree holds both
                // residential and commercial entries, told apart by each record's property field.
                databaseRef = database.getReference("AllProperty");
                databaseRef.child(sessionHelper.getUserId()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // buyerList is not cleared here; it stays bound to the hidden buyer
                        // RecyclerView.
                        propertyList.clear();
                        reportDatabase.clearAll();

                        if (String.valueOf(dataSnapshot.getValue()).equals("null")) {
                            progressDialog.dismiss();
                            // No properties: the empty property list replaces the buyer rows
                            propertyRecycler.setVisibility(View.VISIBLE);
                            dsrRecycler.setVisibility(View.GONE);
                            propertyAdapter.notifyDataSetChanged();
                        } else {
                            for (DataSnapshot post : dataSnapshot.getChildren()) {
                                if (!post.getKey().equals("count")) {
                                    final PropertyLead propertyLead = post.getValue(PropertyLead.class);
                                    // A property passes when its timestamp falls in the selected
                                    // month and its type equals the chosen category ignoring case,
                                    // so "residential property" matches "Residential Property".
                                    if (isInSelectedMonth(propertyLead.getTimestamp()) && propertyLead.getProperty().equalsIgnoreCase(selectedCategory)) {
                                        CrmRecord person = post.getValue(CrmRecord.class);
                                        // The stored CrmRecord gets the property's purpose,
                                        // sublocality and city copied over so the exported sheet
                                        // carries them.
                                        person.setProperty_for(propertyLead.getPropert_for());
                                        person.setSublocality1(propertyLead.getSublocalitty_1());
                                        person.setReq_city(propertyLead.getCity());
                                        sessionHelper.setFlush(true);
                                        reportDatabase.insertProperty(person);
                                        propertyList.add(propertyLead);
                                    }
                                }
                            }
                            // Dismissed once after the loop; the property list is then shown even
                            // if no record matched.
                            progressDialog.dismiss();
                            propertyRecycler.setVisibility(View.VISIBLE);
                            dsrRecycler.setVisibility(View.GONE);
                            Log.e("property_list..", propertyList.size() + "......");
                            propertyAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        progressDialog.dismiss();
                        Toast.makeText(context, databaseError.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

                // As in the buyer branch, this logs the previous load's property rows, since the
                // callback has not run yet.
                for (CrmRecord f : reportDatabase.getPropertyReports()) {
                    Log.e("Name: ", "Id: " +
                            "," + "Name: " + f.getName() +
                            " ," + "Phone: " + f.getMob());
                }
            }
        } else {
            // The OK button only closes the dialog; a reload needs another spinner or date change.
            new AlertDialog.Builder(context)
                    .setTitle("No Internet Connection")
                    .setMessage("Please Check Your Internet Connection")
                    .setCancelable(false)
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    }

    /**
     * Month filter for both branches. Timestamps are epoch-millisecond strings, and a non-numeric
     * one makes Long.parseLong throw NumberFormatException. A null timestamp passes only when
     * "All" is selected.
     */
    private boolean isInSelectedMonth(String timestamp) {
        if (selectedMonth == 0) {
            return true;
        } else if (timestamp != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(Long.parseLong(timestamp));
            // Calendar.MONTH is zero-based, so one is added to match the one-based spinner index;
            // a January timestamp gives 0 + 1 = 1. The same month of an earlier year does not count.
            return (cal.get(Calendar.MONTH) + 1) == selectedMonth && cal.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        } else return false;
    }


    /**
     * Builds the screen in dependency order: views, then the lists and their adapters, the month
     * spinner, local database, session, calendars, date texts, Firebase instance and category
     * spinner. The explicit loadReport near the end comes after every field it reads has been set.
     */
    private void initUi() {
        initViews();
        // Created before setupRecyclerViews, which hands this same list to propertyAdapter.
        propertyList = new ArrayList<>();
        setupRecyclerViews();

        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item_layout, monthNames);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_view);
        monthSpinner.setAdapter(adapter);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner position is used as the month filter unchanged, because monthNames
                // starts with "All".
                selectedMonth = i;
                loadReport();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // currentMonth is zero-based, so adding one lands on the current month's entry; when
        // Calendar.MONTH is 2, position 3 is "Mar".
        monthSpinner.setSelection(currentMonth() + 1);
        // Also set directly, so the filter holds the current month even before the spinner reports
        // its selection.
        selectedMonth = currentMonth() + 1;

        // loadReport, reachable from the spinner listeners, reads reportDatabase, sessionHelper
        // and database, which are only assigned from here on.
        reportDatabase = new DailySalesReportDatabase(context);
        sessionHelper = new PrefManager(context);

        toCalendar = Calendar.getInstance();
        fromCalendar = Calendar.getInstance();

        sourceLayout.setVisibility(View.VISIBLE);
        String format = "dd/MM/yyyy";
        // Both fields start at today, so the export filename has a range even if no date is
        // picked.
        Date dt = Calendar.getInstance().getTime();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        fromDateView.setText(simpleDateFormat.format(dt));
        toDateView.setText(simpleDateFormat.format(dt));

        database = FirebaseDatabase.getInstance();
        // Order matches the category spinner positions; entry 0 equals the default
        // selectedCategory.
        categoryOptions = new String[]{"Interested Buyer", "Residential Property", "Commercial Property"};
        setupLeadSourceSpinner();

        loadReport();
        setListeners();
    }

    /**
     * Each RecyclerView gets its own layout manager, since one manager cannot serve two views, and
     * its adapter wraps the list field that loadReport mutates.
     */
    private void setupRecyclerViews() {
        leadAdapter = new LeadDetailsAdapter(context, buyerList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        dsrRecycler.setLayoutManager(mLayoutManager);
        dsrRecycler.setItemAnimator(new DefaultItemAnimator());
        dsrRecycler.setAdapter(leadAdapter);

        propertyAdapter = new LeadListAdapter(context, propertyList);
        RecyclerView.LayoutManager propertyLayoutManager = new LinearLayoutManager(getContext());
        propertyRecycler.setLayoutManager(propertyLayoutManager);
        propertyRecycler.setItemAnimator(new DefaultItemAnimator());
        propertyRecycler.setAdapter(propertyAdapter);
    }

    @Override
    public void onAttach(Context c) {
        super.onAttach(c);
        // Every other method that needs a Context reads this field.
        context = c;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_dsr, container, false);
        // The cast assumes an AppCompatActivity host, and requireNonNull throws if that activity
        // has no support action bar.
        Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setTitle("Lead Property DSR");
        initUi();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only re-fetches the shared Firebase instance and logs; the single-value listeners detach
        // themselves after firing, so none are removed here.
        database = FirebaseDatabase.getInstance();
        Log.e("onDestroy", "...............");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Same as onDestroy: re-fetch and log only.
        database = FirebaseDatabase.getInstance();
        Log.e("onDetach", "...............");
    }

    /**
     * Zero-based month from the device clock, 0 for January to 11 for December; callers add one to
     * reach monthNames positions.
     */
    public int currentMonth() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.MONTH);
    }

    /**
     * True only when an active network exists and reports connected; it uses the context from
     * onAttach.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
