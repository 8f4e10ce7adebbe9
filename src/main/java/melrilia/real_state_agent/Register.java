/*
 * Validates the seven fields and saves an AgentAccount to the Realtime Database. In edit mode the
 * record is simply rewritten. Otherwise a Firebase Auth user is first created for the e-mail and
 * password on a second FirebaseApp named "accounts", and the record is written only once that
 * succeeds. Whether a Screen_type extra was given decides the role, and with it the database
 * branch.
 */
package melrilia.real_state_agent;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import melrilia.real_state_agent.Util.CommonUtils;
import melrilia.real_state_agent.model.AgentAccount;

/**
 * The account form: an admin's own sign-up (no extras), an agent added by an admin
 * (Screen_type "Add_agent", Admin_id) or an agent edited (Screen_type "edit_agent", user_detail).
 */
public class Register extends AppCompatActivity {

    private TextInputLayout nameWrapper, emailWrapper, mobileWrapper, cityWrapper, companyWrapper, designationWrapper, passwordWrapper;
    private String screenType;
    /**
     * Null unless editing; write() either builds a new account or overwrites the fields of this
     * one, keeping its admin, role, status and creation time.
     */
    private AgentAccount account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        nameWrapper = findViewById(R.id.name_Wrapper);
        emailWrapper = findViewById(R.id.email_Wrapper);
        mobileWrapper = findViewById(R.id.mobile_Wrapper);
        cityWrapper = findViewById(R.id.City_Wrapper);
        companyWrapper = findViewById(R.id.Company_Wrapper);
        designationWrapper = findViewById(R.id.designation_Wrapper);
        passwordWrapper = findViewById(R.id.password_Wrapper);

        screenType = getIntent().getStringExtra("Screen_type");
        account = (AgentAccount) getIntent().getSerializableExtra("user_detail");
        if (account != null) {
            nameWrapper.getEditText().setText(account.getName());
            // The e-mail is shown with dots restored from its key form. The field is disabled
            // because the e-mail is the record's key, and a changed one would write a separate
            // record.
            emailWrapper.getEditText().setText(account.getEmail().replace("_", "."));
            emailWrapper.setEnabled(false);
            mobileWrapper.getEditText().setText(account.getMobile());
            cityWrapper.getEditText().setText(account.getCity());
            companyWrapper.getEditText().setText(account.getCompany());
            designationWrapper.getEditText().setText(account.getDesignation());
            passwordWrapper.getEditText().setText(account.getPassword());
        }

        findViewById(R.id.signup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (validate()) save();
            }
        });
    }

    /**
     * Trimmed, so a field of only spaces counts as empty.
     */
    private static String text(TextInputLayout wrapper) {
        return wrapper.getEditText().getText().toString().trim();
    }

    private boolean validate() {
        boolean valid = true;
        // Checks every field without stopping, so all empty fields are flagged at once, and the
        // null error clears marks left by an earlier attempt.
        for (TextInputLayout wrapper : new TextInputLayout[]{nameWrapper, emailWrapper, mobileWrapper, cityWrapper, companyWrapper, designationWrapper, passwordWrapper}) {
            wrapper.setError(text(wrapper).isEmpty() ? getString(R.string.field_required) : null);
            valid &= !text(wrapper).isEmpty();
        }
        // The format checks run only when all fields are filled, and they stop at the first
        // failure.
        if (!valid) return false;
        if (!CommonUtils.isValidName(text(nameWrapper))) {
            nameWrapper.setError(getString(R.string.invalid_name));
            return false;
        }
        if (!CommonUtils.isValidEmail(text(emailWrapper))) {
            emailWrapper.setError(getString(R.string.invalid_email));
            return false;
        }
        // Exactly ten digits after trimming: "9876543210" passes, while "+919876543210" and "98765
        // 43210" fail.
        if (!text(mobileWrapper).matches("\\d{10}")) {
            mobileWrapper.setError(getString(R.string.invalid_mobile));
            return false;
        }
        return true;
    }

    private void save() {
        // An edited account already has its auth user, so only the record is rewritten.
        if ("edit_agent".equals(screenType)) {
            write();
            return;
        }
        // The account is made on a second app's auth, which it signs in, so whoever is signed in stays so
        FirebaseApp accounts;
        try {
            accounts = FirebaseApp.getInstance("accounts");
        } catch (IllegalStateException e) {
            // getInstance throws IllegalStateException while no app of that name exists, so the
            // first call creates one with the default app's options and later calls reuse it.
            accounts = FirebaseApp.initializeApp(this, FirebaseApp.getInstance().getOptions(), "accounts");
        }
        final FirebaseAuth auth = FirebaseAuth.getInstance(accounts);
        auth.createUserWithEmailAndPassword(text(emailWrapper), text(passwordWrapper))
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Creating the user signs it in on the secondary auth, so it is signed
                            // out there before the record is written.
                            auth.signOut();
                            write();
                        } else {
                            // On failure, such as an e-mail already in use, nothing is written and
                            // the form stays open.
                            Toast.makeText(Register.this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    // Subscription1/agent/<e-mail key> for an agent, Subscription1/admin/<e-mail key> for an admin's own sign-up
    private void write() {
        // Either Screen_type, "Add_agent" or "edit_agent", means agent; only the admin's own
        // sign-up passes none.
        String role = screenType == null ? "admin" : "agent";
        if (account == null) {
            account = new AgentAccount();
            // Null for an admin's own sign-up, which passes no Admin_id.
            account.setAdmin(getIntent().getStringExtra("Admin_id"));
            account.setUserRole(role);
            account.setUser(role);
            account.setActiveStatus("1");
            account.setCreatedAt(System.currentTimeMillis());
        }
        account.setName(text(nameWrapper));
        // Records hold the e-mail in its key form (dots as "_"), which the agent screens compare and read paths by
        account.setEmail(text(emailWrapper).replace(".", "_"));
        account.setMobile(text(mobileWrapper));
        account.setCity(text(cityWrapper));
        account.setCompany(text(companyWrapper));
        account.setDesignation(text(designationWrapper));
        account.setPassword(text(passwordWrapper));
        // setValue is not awaited: the toast and finish() follow at once, whatever the write's
        // outcome.
        FirebaseDatabase.getInstance().getReference("Subscription1").child(role)
                .child(account.getEmail().replace(".", "_")).setValue(account);
        Toast.makeText(this, R.string.account_saved, Toast.LENGTH_SHORT).show();
        // The caller reloads its list on RESULT_CANCELED, the result finish() leaves
        finish();
    }
}
