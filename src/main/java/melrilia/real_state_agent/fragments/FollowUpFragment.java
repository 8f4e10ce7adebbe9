/*
 * Records one follow-up on a real-estate lead and stores it in Firebase Realtime Database.
 * onCreateView inflates the form, binds its views, starts listening to the user's buyer records,
 * sets up the four spinners and the date and time pickers, and wires the add button. The spinner
 * listeners keep the status, nextCall, action and visit fields up to date and show or hide input
 * rows for the chosen status. The add button checks connectivity and, for Deal Closed, the two
 * amount fields, then calls uploadFollowUp. That method builds a FollowUpRecord from those fields,
 * the text inputs and the session, writes it to status-specific nodes plus a history node keyed by
 * clock time, removes the lead from some other status nodes, and after a fixed delay returns to
 * MainActivity.
 */
package melrilia.real_state_agent.fragments;

import melrilia.real_state_agent.MainActivity;
import melrilia.real_state_agent.R;
import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.model.FollowUpRecord;
import melrilia.real_state_agent.model.LeadRequest;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements OnTouchListener only so that touching the call-status or next-action spinner hides
 * the soft keyboard.
 */
public class FollowUpFragment extends Fragment implements View.OnTouchListener {

    /**
     * Set in onAttach and used for PrefManager, dialogs, toasts, system services and the final
     * Intent, so those calls assume the fragment is attached.
     */
    private Context context;
    private FirebaseDatabase database;
    /**
     * dbRef is reassigned before each write in uploadFollowUp and by loadBuyer, so it holds no
     * lasting meaning between calls; monthlyRef points at the monthly sales node.
     */
    private com.google.firebase.database.DatabaseReference dbRef, monthlyRef;
    private View rootView;
    private android.widget.EditText notesField, amountField, commissionField;
    private android.widget.TextView dateView, timeView, dateLabel;
    private android.widget.Spinner callStatusSpinner, nextActionSpinner, visitSpinner, reasonSpinner;
    private CardView addButton;
    /**
     * Filled from the clock each time a picker opens and passed as the picker's starting values;
     * second is also appended to the chosen time, since the time picker has no seconds.
     */
    private int year, month, day, hour, minute, second;
    private ProgressDialog uploadDialog;
    private PrefManager session;
    /**
     * status, nextCall, action and visit mirror the spinner selections; date and time are the text
     * strings that parseDateTime joins, and timestamp is its result as a string.
     */
    private String status, nextCall, date, time, timestamp;
    private String emailKey, buyerKey, leadName, leadPhone, action, visit, notes, amount, commission;
    /**
     * The buyer record that matched the session email in the latest BuyersDetail snapshot, with
     * interested already set to false, or null after a snapshot with no match.
     */
    private LeadRequest buyer;
    private android.widget.LinearLayout actionLayout, visitLayout, reasonLayout;
    private android.widget.LinearLayout commissionLayout, amountLayout, nextCallLayout, timeLayout;

    /**
     * Spinner positions index straight into these arrays, so their order must match the adapters,
     * and the status strings must match the literals tested in the listeners and in
     * uploadFollowUp.
     */
    private String[] statusOptions = new String[]{"Ringing", "Call Again", "Apt Fixed", "Apt Done", "Wrong Num",
            "Not Reachable", "Not Interested", "Deal Closed"};
    private String[] nextCallOptions = new String[]{"Call Later", "Not Picked"};
    private String[] reasonOptions = new String[]{"Show Property", "Payment Collection", "Document Collection",
            "Registration", "Client Servicing"};
    private String[] visitOptions = new String[]{"No", "Yes"};

    /**
     * Each call reads the wall clock again, so the created value inside a record and the
     * FollowUpsHist key written a moment later can differ by a few milliseconds.
     */
    private String timestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * Formats the month as its short name in the default locale and the four-digit year, then
     * swaps the slash for an underscore so that Firebase does not read it as a nested path, giving
     * keys such as "Mar_" followed by the year.
     */
    private String currentMonthKey() {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM/yyyy");
        return sdf.format(date).replaceAll("/", "_");
    }

    /**
     * Listens on BuyersDetail/<userId>, so the callback runs with the current data and again after
     * every change; each run rebuilds buyer and buyerKey, which uploadFollowUp later reads for Not
     * Interested.
     */
    private void loadBuyer() {
        dbRef = database.getReference("BuyersDetail");
        dbRef.child(session.getUserId()).addValueEventListener(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Keep the buyer whose email matches the current lead, marked as not interested
                for (DataSnapshot namesIds : dataSnapshot.getChildren()) {

                    buyer = namesIds.getValue(LeadRequest.class);
                    // The raw session email is used here; uploadFollowUp later overwrites emailKey
                    // with the underscored form used as a path key.
                    emailKey = session.getEmail();
                    if (buyer == null)
                        continue;
                    Log.e("email_id", buyer.getEmailid() + "....." + emailKey + "....");

                    // Set for every non-null child, so after the break it holds the key of the
                    // matching child.
                    buyerKey = namesIds.getKey();

                    // The comparison ignores case, so a stored email that differs from the session
                    // email only in case still counts as the same lead.
                    if (buyer.getEmailid().equalsIgnoreCase(emailKey)) {
                        buyer.setInterested(false);
                        break;
                    } else {
                        // Clearing on each mismatch means a scan that finds no match ends with
                        // buyer null, which keeps uploadFollowUp from writing an unrelated buyer.
                        buyer = null;
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError cancelledError) {

            }
        });
    }

    /**
     * Needs rootView to be inflated first, and must run before setupSpinners, because that method
     * reads every spinner and layout field it sets.
     */
    private void bindViews() {
        notesField = rootView.findViewById(R.id.notes);
        dateLabel = rootView.findViewById(R.id.date);
        dateView = rootView.findViewById(R.id.from_calendar);
        timeView = rootView.findViewById(R.id.time);
        amountField = rootView.findViewById(R.id.amount);
        commissionField = rootView.findViewById(R.id.comm);

        actionLayout = rootView.findViewById(R.id.linearaction);
        amountLayout = rootView.findViewById(R.id.linearamnt);
        nextCallLayout = rootView.findViewById(R.id.nxtcall);
        timeLayout = rootView.findViewById(R.id.tym);
        visitLayout = rootView.findViewById(R.id.linearvisit);
        reasonLayout = rootView.findViewById(R.id.linearreason);
        LinearLayout receivedAmountLayout = rootView.findViewById(R.id.linearrecamnt);
        commissionLayout = rootView.findViewById(R.id.linearcomm);
        addButton = rootView.findViewById(R.id.addfollowups);
        visitSpinner = rootView.findViewById(R.id.spVisit);
        callStatusSpinner = rootView.findViewById(R.id.spCallStatus);
        nextActionSpinner = rootView.findViewById(R.id.spNextAction);
        reasonSpinner = rootView.findViewById(R.id.spReason);
    }

    /**
     * Builds each spinner from its option array and keeps the matching field in step with the
     * selection. The call-status listener also decides which rows are visible.
     */
    private void setupSpinners() {
        // Gives status a value matching position 0 before the listener first reports a selection.
        status = "Ringing";
        // Both spinners pass touches to onTouch, which hides the keyboard and lets the spinner
        // open as usual.
        callStatusSpinner.setOnTouchListener(this);
        nextActionSpinner.setOnTouchListener(this);

        ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(rootView.getContext(), R.layout.spinner_item_layout, statusOptions);
        statusAdapter.setDropDownViewResource(R.layout.spinner_drop_down_view);
        callStatusSpinner.setAdapter(statusAdapter);
        callStatusSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int index, long ll) {
                // index is the adapter position, and the adapter wraps statusOptions, so this
                // picks the same label the user sees.
                status = statusOptions[index];

                // Ringing and Not Reachable show the next-action row together with the next-call
                // date and time, and hide the reason, visit and money rows.
                if (status.equals("Ringing") || status.equals("Not Reachable")) {

                    actionLayout.setVisibility(View.VISIBLE);
                    reasonLayout.setVisibility(View.GONE);
                    visitLayout.setVisibility(View.GONE);
                    commissionLayout.setVisibility(View.GONE);
                    amountLayout.setVisibility(View.GONE);
                    nextCallLayout.setVisibility(View.VISIBLE);
                    timeLayout.setVisibility(View.VISIBLE);
                } else if (status.equals("Call Again")) {

                    // Call Again asks only for the next-call date and time.
                    actionLayout.setVisibility(View.GONE);
                    reasonLayout.setVisibility(View.GONE);
                    visitLayout.setVisibility(View.GONE);
                    commissionLayout.setVisibility(View.GONE);
                    amountLayout.setVisibility(View.GONE);
                    nextCallLayout.setVisibility(View.VISIBLE);
                    timeLayout.setVisibility(View.VISIBLE);
                } else if (status.equals("Apt Fixed")) {

                    // Apt Fixed shows the reason row in place of the next-action row; the date row
                    // keeps the date and time pickers for the appointment.
                    actionLayout.setVisibility(View.GONE);
                    reasonLayout.setVisibility(View.VISIBLE);
                    visitLayout.setVisibility(View.GONE);
                    commissionLayout.setVisibility(View.GONE);
                    // The label text is changed only in this branch, so it keeps "Date" after the
                    // user switches to other statuses.
                    dateLabel.setText("Date");
                    amountLayout.setVisibility(View.GONE);
                    nextCallLayout.setVisibility(View.VISIBLE);
                    timeLayout.setVisibility(View.VISIBLE);

                    // The reason shown after the reset below. Resetting the selection to 0 does not
                    // fire the listener if 0 was already selected, so the action is set here too.
                    action = reasonOptions[0];
                    reasonSpinner.setSelection(0);
                } else if (status.equals("Not Interested")) {

                    // Not Interested asks only whether a visit happened, so both the next-call
                    // date and time rows are hidden.
                    actionLayout.setVisibility(View.GONE);
                    reasonLayout.setVisibility(View.GONE);
                    visitLayout.setVisibility(View.VISIBLE);
                    commissionLayout.setVisibility(View.GONE);
                    amountLayout.setVisibility(View.GONE);
                    nextCallLayout.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.GONE);

                    // visit is set before the selection reset for the same reason the action is
                    // set in the Apt Fixed branch, so upload never reads a stale "Yes".
                    visit = "No";
                    visitSpinner.setSelection(0);
                } else if (status.equals("Apt Done")) {

                    actionLayout.setVisibility(View.GONE);
                    reasonLayout.setVisibility(View.GONE);
                    visitLayout.setVisibility(View.VISIBLE);
                    commissionLayout.setVisibility(View.GONE);
                    amountLayout.setVisibility(View.GONE);
                    nextCallLayout.setVisibility(View.VISIBLE);
                    timeLayout.setVisibility(View.VISIBLE);

                    visit = "No";
                    visitSpinner.setSelection(0);
                } else if (status.equals("Wrong Num")) {

                    // Wrong Num hides every optional row; only notes, the date and time values
                    // already held, and the status itself are saved.
                    actionLayout.setVisibility(View.GONE);
                    commissionLayout.setVisibility(View.GONE);
                    amountLayout.setVisibility(View.GONE);
                    nextCallLayout.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.GONE);
                    reasonLayout.setVisibility(View.GONE);
                    visitLayout.setVisibility(View.GONE);
                } else if (status.equals("Deal Closed")) {

                    // Deal Closed shows the amount and commission rows, which the add button
                    // requires to be filled before uploading.
                    reasonLayout.setVisibility(View.GONE);
                    visitLayout.setVisibility(View.GONE);
                    commissionLayout.setVisibility(View.VISIBLE);
                    nextCallLayout.setVisibility(View.VISIBLE);
                    timeLayout.setVisibility(View.VISIBLE);
                    actionLayout.setVisibility(View.GONE);
                    amountLayout.setVisibility(View.VISIBLE);

                    visit = "No";
                    visitSpinner.setSelection(0);
                }
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> parent) {
            }
        });

        // Matches position 0 of the next-action spinner so nextCall has a value before any
        // selection is reported.
        nextCall = "Call Later";

        ArrayAdapter<String> nextActionAdapter = new ArrayAdapter<String>(rootView.getContext(), R.layout.spinner_item_layout, nextCallOptions);
        nextActionAdapter.setDropDownViewResource(R.layout.spinner_drop_down_view);
        nextActionSpinner.setAdapter(nextActionAdapter);
        nextActionSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
                // Used only by the Ringing and Not Reachable branch of uploadFollowUp.
                nextCall = nextCallOptions[i];
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {
            }
        });

        ArrayAdapter<String> reasonAdapter = new ArrayAdapter<String>(rootView.getContext(), R.layout.spinner_item_layout, reasonOptions);
        reasonAdapter.setDropDownViewResource(R.layout.spinner_drop_down_view);
        reasonSpinner.setAdapter(reasonAdapter);
        reasonSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
                // Saved as the appointment reason in the Apt Fixed record.
                action = reasonOptions[i];
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {
            }
        });

        ArrayAdapter<String> visitAdapter = new ArrayAdapter<String>(rootView.getContext(), R.layout.spinner_item_layout, visitOptions);
        visitAdapter.setDropDownViewResource(R.layout.spinner_drop_down_view);
        visitSpinner.setAdapter(visitAdapter);
        visitSpinner.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int i, long l) {
                // Apt Done and Not Interested also write to TillDateVisit when this is "Yes".
                visit = visitOptions[i];

                // Choosing "No" hides the amount row, but for Deal Closed, which asks for the amount
                // and resets the visit itself. Choosing "Yes" leaves its visibility as the status
                // listener set it.
                if (visit.equals("No") && !status.equals("Deal Closed")) {
                    amountLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Renders epoch milliseconds as day/month/year with a clock time to the second, in the default
     * time zone.
     */
    private String formatTime(long dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTime);
        return sdf.format(calendar.getTime());
    }

    /**
     * Reads every form value at call time and picks one branch by status. Each branch builds a
     * FollowUpRecord and writes it to its status node and to FollowUpsHist, then clears other
     * nodes. All paths are <node>/<userId>/<emailKey>/... and the writes are fired without waiting
     * for their results.
     */
    private void uploadFollowUp() {
        // Not cancelable, so the user cannot leave the dialog before the delayed runnable at the
        // end dismisses it.
        uploadDialog = new ProgressDialog(context);
        uploadDialog.setCancelable(false);
        uploadDialog.setMessage("Uploading FollowUps Details...");
        uploadDialog.show();

        notes = notesField.getText().toString().trim();
        amount = amountField.getText().toString().trim();
        commission = commissionField.getText().toString().trim();

        emailKey = session.getEmail().replaceAll("\\.", "_");
        leadName = session.getLeadName();
        leadPhone = session.getLeadPhone();
        // The user-chosen follow-up moment in epoch milliseconds, kept apart from timestamp(),
        // which is the time of saving.
        timestamp = String.valueOf(parseDateTime(date, time));

        // Ringing and Not Reachable are both stored under the fixed child "Ringing", and the
        // record's status field tells them apart.
        if (status.equals("Ringing") || status.equals("Not Reachable")) {

            FollowUpRecord followUpRecord = new FollowUpRecord(leadName, leadPhone, session.getEmail(),
                    timestamp(), timestamp, status, nextCall, notes);

            dbRef = database.getReference("FollowUps");
            // A fixed child name keeps one current record per lead, overwritten on each submit,
            // while FollowUpsHist under a clock key keeps every submission.
            dbRef.child(session.getUserId()).child(emailKey).child("Ringing").setValue(followUpRecord);

            dbRef = database.getReference("FollowUpsHist");
            dbRef.child(session.getUserId()).child(emailKey).child(timestamp()).setValue(followUpRecord);

            // Takes the lead out of the appointment, not-interested and wrong-number lists, so it
            // is listed only as pending a call.
            dbRef = database.getReference("AppnFix");
            dbRef.child(session.getUserId()).child(emailKey).child("Apt Fixed").removeValue();

            dbRef = database.getReference("NotInt");
            dbRef.child(session.getUserId()).child(emailKey).child("Not Interested").removeValue();

            dbRef = database.getReference("WrongDetail");
            dbRef.child(session.getUserId()).child(emailKey).child("Wrong Num").removeValue();

        } else if (status.equals("Call Again")) {

            // This constructor takes no next-call value, so Call Again records carry none.
            FollowUpRecord followUpRecord = new FollowUpRecord(leadName, leadPhone, session.getEmail(), timestamp(),
                    timestamp, status, notes);

            dbRef = database.getReference("FollowUps");
            dbRef.child(session.getUserId()).child(emailKey).child("Ringing").setValue(followUpRecord);

            dbRef = database.getReference("FollowUpsHist");
            dbRef.child(session.getUserId()).child(emailKey).child(timestamp()).setValue(followUpRecord);

            dbRef = database.getReference("AppnFix");
            dbRef.child(session.getUserId()).child(emailKey).child("Apt Fixed").removeValue();

            dbRef = database.getReference("NotInt");
            dbRef.child(session.getUserId()).child(emailKey).child("Not Interested").removeValue();

            dbRef = database.getReference("WrongDetail");
            dbRef.child(session.getUserId()).child(emailKey).child("Wrong Num").removeValue();
        } else if (status.equals("Apt Fixed")) {

            // The chosen date and time are passed twice, as the follow-up time and as the
            // appointment time, with the reason from the reason spinner in action.
            FollowUpRecord followUpRecord = new FollowUpRecord(leadName, leadPhone, action, session.getEmail(), timestamp(),
                    timestamp, status, timestamp, notes);

            dbRef = database.getReference("AppnFix");
            // child(status) places the record under "Apt Fixed", the same child name that the
            // removals in other branches clear.
            dbRef.child(session.getUserId()).child(emailKey).child(status).setValue(followUpRecord);

            dbRef = database.getReference("FollowUpsHist");
            dbRef.child(session.getUserId()).child(emailKey).child(timestamp()).setValue(followUpRecord);

            dbRef = database.getReference("FollowUps");
            // The lead leaves the pending-call list once an appointment is fixed.
            dbRef.child(session.getUserId()).child(emailKey).child("Ringing").removeValue();

            dbRef = database.getReference("NotInt");
            dbRef.child(session.getUserId()).child(emailKey).child("Not Interested").removeValue();

            dbRef = database.getReference("WrongDetail");
            dbRef.child(session.getUserId()).child(emailKey).child("Wrong Num").removeValue();
        } else if (status.equals("Apt Done")) {

            FollowUpRecord followUpRecord = new FollowUpRecord(leadName, leadPhone, session.getEmail(), timestamp(),
                    timestamp, status, visit, notes);

            // Visit is set again and action cleared after construction, so an Apt Done record
            // never carries a reason left from Apt Fixed.
            followUpRecord.setVisit(visit);
            followUpRecord.setAction("");

            dbRef = database.getReference("FollowUps");
            // Saved under a separate "Apt Done" child of FollowUps; the "Ringing" child of this
            // lead is left in place.
            dbRef.child(session.getUserId()).child(emailKey).child(status).setValue(followUpRecord);

            if (visit.equals("Yes")) {
                // Keyed by clock time, so each confirmed visit adds a new entry and earlier ones
                // are kept.
                dbRef = database.getReference("TillDateVisit");
                dbRef.child(session.getUserId()).child(emailKey).child(timestamp()).setValue(followUpRecord);
            }

            dbRef = database.getReference("FollowUpsHist");
            dbRef.child(session.getUserId()).child(emailKey).child(timestamp()).setValue(followUpRecord);

            dbRef = database.getReference("AppnFix");
            dbRef.child(session.getUserId()).child(emailKey).child("Apt Fixed").removeValue();
        } else if (status.equals("Not Interested")) {

            FollowUpRecord followUpRecord = new FollowUpRecord(leadName, leadPhone, session.getEmail(), timestamp(),
                    timestamp, status, notes);

            dbRef = database.getReference("NotInt");
            // Unlike Wrong Num, this branch does not clear TillDateVisit, so earlier visits stay
            // counted.
            dbRef.child(session.getUserId()).child(emailKey).child(status).setValue(followUpRecord);

            dbRef = database.getReference("BuyersDetail");
            // Only update the buyer record when a matching buyer was found
            if (buyer != null) {
                Log.e("email_id...", buyerKey);
                // Writes back the buyer found by loadBuyer, whose interested flag was set to false
                // there, under the key of the matching child.
                dbRef.child(session.getUserId()).child(buyerKey).setValue(buyer);
            }

            if (visit.equals("Yes")) {
                dbRef = database.getReference("TillDateVisit");
                dbRef.child(session.getUserId()).child(emailKey).child(timestamp()).setValue(followUpRecord);
            }

            dbRef = database.getReference("FollowUpsHist");
            dbRef.child(session.getUserId()).child(emailKey).child(timestamp()).setValue(followUpRecord);

            dbRef = database.getReference("FollowUps");
            dbRef.child(session.getUserId()).child(emailKey).child("Ringing").removeValue();
        } else if (status.equals("Deal Closed")) {

            // Carries the visit flag, an empty action, and the quoted amount and commission
            // checked by the add button.
            FollowUpRecord followUpRecord = new FollowUpRecord(leadName, leadPhone, visit, session.getEmail(), timestamp()
                    , timestamp, status, "", amount, commission, notes);

            monthlyRef = database.getReference("MonthlySale");
            // Path is MonthlySale/<month key>/<userId>/<emailKey>/Deal Closed, so a second close
            // of the same lead in the same month overwrites the first.
            monthlyRef.child(currentMonthKey()).child(session.getUserId()).child(emailKey).child("Deal Closed").setValue(followUpRecord);
            // Also writes a "count" of "0" under next month's key for this lead.
            monthlyRef.child(nextMonthKey()).child(session.getUserId()).child(emailKey).child("count").setValue("0");

            dbRef = database.getReference("TillDateVisit");
            // Removes the whole visit subtree of the lead, not just one entry.
            dbRef.child(session.getUserId()).child(emailKey).removeValue();

            dbRef = database.getReference("FollowUpsHist");
            dbRef.child(session.getUserId()).child(emailKey).child(timestamp()).setValue(followUpRecord);
        } else if (status.equals("Wrong Num")) {

            FollowUpRecord followUpRecord = new FollowUpRecord(leadName, leadPhone, session.getEmail(), timestamp(),
                    timestamp, status, notes);

            dbRef = database.getReference("WrongDetail");
            dbRef.child(session.getUserId()).child(emailKey).child(status).setValue(followUpRecord);

            dbRef = database.getReference("FollowUpsHist");
            dbRef.child(session.getUserId()).child(emailKey).child(timestamp()).setValue(followUpRecord);

            dbRef = database.getReference("TillDateVisit");
            // A wrong number drops all recorded visits and the pending-call record for the lead.
            dbRef.child(session.getUserId()).child(emailKey).removeValue();

            dbRef = database.getReference("FollowUps");
            dbRef.child(session.getUserId()).child(emailKey).child("Ringing").removeValue();
        }

        // Runs on the main thread after a fixed 3000 ms; nothing here waits for the Firebase
        // writes to finish, so the toast appears whatever their outcome.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // Nothing is left to show or leave when the fragment was detached during the delay.
                if (getActivity() == null)
                    return;
                Toast.makeText(context, "Followup Uploaded Successfully", Toast.LENGTH_SHORT).show();
                // Clears the inputs and resets the status spinner before dismissing the dialog and
                // opening MainActivity.
                notesField.setText("");
                amountField.setText("");
                callStatusSpinner.setSelection(0);
                uploadDialog.dismiss();
                Intent intent = new Intent(context, MainActivity.class);
                startActivity(intent);
                // Finishing the host activity removes this form from the back stack, so Back does
                // not return to it.
                getActivity().finish();
            }
        }, 3000);
    }

    /**
     * Joins date and time with a space and parses them in day/month/year 24-hour form. When
     * parsing fails the calendar keeps the current time, so the result falls back to now instead
     * of throwing.
     */
    public final long parseDateTime(String date, String time) {
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date parsedDate;
        Calendar calendar = Calendar.getInstance();
        try {
            parsedDate = formatter.parse(date + " " + time);
            calendar.setTime(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        formatTime(calendar.getTimeInMillis());

        return calendar.getTimeInMillis();
    }

    /**
     * True only when an active network exists and reports itself connected; a null network info
     * counts as offline.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context
                .CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetworkInfo == null || !activeNetworkInfo.isConnected() ? false : true;

        return isConnected;
    }

    /**
     * Adds one month, then moves to day 1. The day-of-month clamping in add can never push the
     * result past the next month: from day 31 before a 30-day month it lands on day 30, and from
     * December it rolls to January of the next year.
     */
    public String nextMonthKey() {
        Calendar thisday = Calendar.getInstance();
        thisday.add(Calendar.MONTH, 1);
        thisday.set(Calendar.DAY_OF_MONTH, thisday.getActualMinimum(Calendar.DAY_OF_MONTH));
        Date date = thisday.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("MMM/yyyy");

        return sdf.format(date).replaceAll("/", "_");
    }

    @Override
    public void onAttach(Context context) {
        // The stored context is later used by onCreateView and every click handler.
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated before anything else, because bindViews and the adapters read rootView.
        rootView = inflater.inflate(R.layout.fragment_follow_up, container, false);
        session = new PrefManager(context);

        bindViews();
        // The database must be set before loadBuyer and uploadFollowUp use it.
        database = FirebaseDatabase.getInstance();
        loadBuyer();
        setupSpinners();

        // Sets the default status again after the spinners are set up, so it matches position 0
        // until the listener reports otherwise.
        status = "Ringing";
        // The initial date and time strings use the same patterns that parseDateTime expects once
        // they are joined by a space.
        Date date = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat clockFormat = new SimpleDateFormat("HH:mm:ss");
        String presentDate = sdf.format(date);
        String clock = clockFormat.format(date);

        dateView.setText(presentDate);
        timeView.setText(clock);

        this.date = presentDate;
        this.time = clock;

        // Opens a date picker preset to today. The chosen date replaces both the label and the
        // date string used for the timestamp.
        dateView.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(context, new android.app.DatePickerDialog
                        .OnDateSetListener() {

                    @Override
                    public void onDateSet(android.widget.DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1; parts are not zero-padded, so
                        // day 5 of month 3 shows as "5/3/" followed by the year.
                        dateView.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        FollowUpFragment.this.date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
                    }
                }, year, month, day);
                dialog.show();
            }
        });

        timeView.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {
                // Seconds are taken when the dialog opens, because TimePicker only returns hours
                // and minutes.
                final Calendar calendar = Calendar.getInstance();
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
                second = calendar.get(Calendar.SECOND);
                android.app.TimePickerDialog dialog = new android.app.TimePickerDialog(context, new android.app.TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minuteOfHour) {
                        // hourOfDay is 0 to 23 even though the dialog shows a 12-hour clock, so
                        // picking 2:07 PM gives "14:7:" plus the captured second.
                        time = hourOfDay + ":" + minuteOfHour + ":" + second;
                        timeView.setText(hourOfDay + ":" + minuteOfHour + ":" + second);
                    }
                }, hour, minute, false);
                dialog.show();
            }
        });

        // Offline taps only show a dialog. Online, Deal Closed must have a non-blank amount and
        // then a non-blank commission; the first missing field gets the error and focus, and the
        // commission is checked only once the amount is filled.
        addButton.setOnClickListener(new android.view.View.OnClickListener() {

            public void onClick(View v) {

                if (isNetworkAvailable()) {

                    if (status.equals("Deal Closed")) {

                        if (amountField.getText().toString().trim().length() == 0) {
                            amountField.setError("Please enter Full Amount Quoted");
                            amountField.requestFocus();
                        } else {

                            if (commissionField.getText().toString().trim().length() == 0) {
                                commissionField.setError("Please enter Commission Amount ");
                                commissionField.requestFocus();
                            } else {
                                uploadFollowUp();
                            }
                        }
                    } else {
                        uploadFollowUp();
                    }
                } else {
                    // Its only button just closes the dialog, and it cannot be dismissed by
                    // tapping outside it.
                    androidx.appcompat.app.AlertDialog.Builder dialog = new androidx.appcompat.app.AlertDialog.Builder(context);
                    dialog.setTitle("No Internet Connection");
                    dialog.setMessage("Please Check Your Internet Connection");
                    dialog.setCancelable(false);
                    dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.show();
                }
            }
        });

        return rootView;
    }

    /**
     * Hides the keyboard for the touched view's window and returns false, so the spinner still
     * handles the touch and opens its list.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent motionEvent) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        return false;
    }
}
