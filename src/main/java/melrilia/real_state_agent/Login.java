/*
 * Signs a user in with Firebase e-mail and password, then finds their account record and stores it
 * in the session before opening the main screen. A returning user who has both the saved login
 * flag and a current Firebase user skips the form. The database key is the e-mail with dots
 * replaced by underscores. An account whose active status is "0" is signed out again and stays on
 * this screen.
 */
package melrilia.real_state_agent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import melrilia.real_state_agent.Util.PrefManager;
import melrilia.real_state_agent.model.AgentAccount;

public class Login extends AppCompatActivity {

    private EditText emailText, passwordText;
    private PrefManager session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        session = new PrefManager(this);
        // Both checks must pass: the flag is kept in PrefManager apart from Firebase's own sign-in
        // state.
        if (session.isLoggedIn() && FirebaseAuth.getInstance().getCurrentUser() != null) {
            openMain();
            // Returning here skips setContentView and all view lookups for an activity that is
            // already finishing.
            return;
        }
        setContentView(R.layout.activity_login);
        emailText = findViewById(R.id.email_login);
        passwordText = findViewById(R.id.password_login);

        findViewById(R.id.button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signIn();
            }
        });
        findViewById(R.id.AdminSignUp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Login.this, Register.class));
            }
        });
    }

    private void signIn() {
        final String email = emailText.getText().toString().trim();
        // The password is not trimmed, so leading or trailing spaces count as part of it.
        String password = passwordText.getText().toString();
        if (email.isEmpty()) {
            emailText.setError(getString(R.string.enter_email));
            return;
        }
        if (password.isEmpty()) {
            passwordText.setError(getString(R.string.enter_password));
            return;
        }
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    loadUser(email.replace(".", "_"));
                } else {
                    Toast.makeText(Login.this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // The user's record is under Subscription1/admin or Subscription1/agent
    private void loadUser(final String key) {
        FirebaseDatabase.getInstance().getReference("Subscription1").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                AgentAccount admin = dataSnapshot.child("admin").child(key).getValue(AgentAccount.class);
                // An admin record wins; the agent node is tried only when no admin record exists
                // for the key.
                AgentAccount account = admin != null ? admin : dataSnapshot.child("agent").child(key).getValue(AgentAccount.class);
                // When neither record exists, an empty account is used, and login goes on unless
                // that account's default active status is "0".
                if (account == null) account = new AgentAccount();
                if ("0".equals(account.getActiveStatus())) {
                    FirebaseAuth.getInstance().signOut();
                    Toast.makeText(Login.this, R.string.account_inactive, Toast.LENGTH_LONG).show();
                    return;
                }
                session.setUserId(key);
                session.setLoginKey(key);
                session.setName(account.getName());
                session.setMobile(account.getMobile());
                // The admin e-mail holds the key only for admins; agents get an empty string.
                session.setAdminEmailId(admin != null ? key : "");
                // Set after the other session fields; onCreate reads this flag to skip the form
                // next time.
                session.setLoggedIn(true);
                openMain();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(Login.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes Login from the back stack, so pressing Back on the main screen doesn't
        // return here.
        finish();
    }
}
