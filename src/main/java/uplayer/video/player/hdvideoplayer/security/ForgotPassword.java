/*
 * Lets a user who forgot the pattern answer the stored security question to reach ChangePassword.
 * initViews reads the question from preferences into questionText and wires the buttons. On each
 * tap, the submit listener compares the typed answer with PrefKeys.securityAnswer. A correct
 * answer opens ChangePassword; a wrong one only shows a toast and leaves the screen open.
 */
package uplayer.video.player.hdvideoplayer.security;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

import uplayer.video.player.hdvideoplayer.R;
import uplayer.video.player.hdvideoplayer.utils.PrefKeys;
import uplayer.video.player.hdvideoplayer.utils.PrefsHelper;

public class ForgotPassword extends AppCompatActivity {
    ImageView backButton;
    Button cancelButton;
    protected TextInputEditText answerEdit;
    protected EditText questionText;
    protected Button submitButton;

    private void initSubmitListener() {
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comparison ignores case, so "Paris" matches a stored "paris". If the stored
                // answer comes back null, String.equalsIgnoreCase returns false and the toast is
                // shown.
                if (ForgotPassword.this.answerEdit.getText().toString().equalsIgnoreCase(PrefsHelper.getStringPref(ForgotPassword.this.getApplicationContext(), PrefKeys.securityAnswer))) {
                    Intent intent = new Intent(ForgotPassword.this.getApplicationContext(), ChangePassword.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ForgotPassword.this.startActivity(intent);
                    // Finishing here means Back from ChangePassword does not reopen this screen.
                    // The return keeps the error toast from also firing.
                    ForgotPassword.this.finish();
                    return;
                }
                Toast.makeText(ForgotPassword.this.getApplicationContext(), "Enter correct answer", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void initViews() {
        this.backButton = (ImageView) findViewById(R.id.back);
        // One font is loaded from assets and applied to both the question and answer fields.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
        this.questionText = (EditText) findViewById(R.id.edt_question);
        this.questionText.setTypeface(typeface);
        this.questionText.setText(PrefsHelper.getStringPref(getApplicationContext(), PrefKeys.securityQuestion));
        this.answerEdit = (TextInputEditText) findViewById(R.id.forgetedt_answer);
        this.answerEdit.setTypeface(typeface);
        this.submitButton = (Button) findViewById(R.id.forgatbtn_submit);
        this.cancelButton = (Button) findViewById(R.id.forgatbtn_cancel);
        // This must come after submitButton is assigned, since the listener is attached to that
        // field.
        initSubmitListener();
        // Cancel and the back image both just finish, leaving stored preferences untouched.
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgotPassword.this.finish();
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgotPassword.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        super.setContentView(R.layout.activity_forgot_password);
        initViews();
    }
}
