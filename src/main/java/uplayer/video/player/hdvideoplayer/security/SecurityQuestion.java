/*
 * Lets the user choose a security question from a spinner and save an answer to it. Each spinner
 * selection writes the question to preferences straight away, or clears it for the hint entry.
 * submitAnswer later checks that stored value rather than the spinner itself. On success it stores
 * the answer, sets PrefKeys.isQuestionSet and opens ChangePassword. Because the question is saved
 * on selection, it stays stored even if the user then cancels.
 */
package uplayer.video.player.hdvideoplayer.security;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

import uplayer.video.player.hdvideoplayer.R;
import uplayer.video.player.hdvideoplayer.utils.PrefKeys;
import uplayer.video.player.hdvideoplayer.utils.PrefsHelper;

public class SecurityQuestion extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    Button cancelButton;
    TextInputEditText answerEdit;
    ImageView backButton;
    Spinner questionSpinner;
    /**
     * Holds the text of the most recently selected spinner entry.
     */
    String selectedQuestion;
    Button submitButton;

    private void initButtons() {
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecurityQuestion.this.submitAnswer();
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecurityQuestion.this.finish();
            }
        });
    }

    private void initViews() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
        this.questionSpinner = (Spinner) findViewById(R.id.spinner1);
        // A Spinner reports its initial selection too, so the first array entry passes through
        // onItemSelected soon after the adapter is set.
        this.questionSpinner.setOnItemSelectedListener(this);
        TextView titleView = (TextView) findViewById(R.id.securitytxt_security_title);
        this.answerEdit = (TextInputEditText) findViewById(R.id.edt_answer);
        this.answerEdit.setTypeface(typeface);
        this.answerEdit.setHint("Enter Your Answer");
        this.submitButton = (Button) findViewById(R.id.btn_submit);
        this.cancelButton = (Button) findViewById(R.id.btn_cancel);
        this.backButton = (ImageView) findViewById(R.id.securityback);
        // populateQuestions needs questionSpinner and initButtons needs both buttons, so both
        // calls must follow the findViewById lookups above.
        populateQuestions();
        initButtons();
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SecurityQuestion.this.finish();
            }
        });
    }

    public void populateQuestions() {
        // onItemSelected treats any entry equal to R.string.spinner_hint, ignoring case, as "no
        // question chosen".
        String[] questions = getResources().getStringArray(R.array.array_question);
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, questions);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.questionSpinner.setAdapter(arrayAdapter);
    }

    public void submitAnswer() {
        // A null stored question means the hint entry is selected. This case shows the same toast
        // text as an empty answer.
        if (PrefsHelper.getStringPref(getApplicationContext(), PrefKeys.securityQuestion) == null) {
            Toast.makeText(getApplicationContext(), "Enter security answer", Toast.LENGTH_LONG).show();
        } else if (this.answerEdit.getText().length() > 0) {
            // The answer is saved exactly as typed; ForgotPassword later compares it ignoring
            // case.
            PrefsHelper.putStringPref(getApplicationContext(), PrefKeys.securityAnswer, this.answerEdit.getText().toString());
            Toast.makeText(getApplicationContext(), "Successfully set Security Question", Toast.LENGTH_LONG).show();
            // The flag is set only after both the question and the answer have been stored.
            PrefsHelper.putBooleanPref(getApplicationContext(), PrefKeys.isQuestionSet, true);
            Intent intent = new Intent(getApplicationContext(), ChangePassword.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Finishing here keeps this screen out of the back stack once ChangePassword opens.
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Enter security answer", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_securityquestion);
        initViews();
    }

    // Selecting the hint entry clears the stored question.
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int i, long j) {
        this.selectedQuestion = (String) parent.getItemAtPosition(i);
        // Clearing the stored question when the hint is chosen makes submitAnswer reject the form
        // until a real question is picked.
        if (this.selectedQuestion.equalsIgnoreCase(getResources().getString(R.string.spinner_hint))) {
            PrefsHelper.putStringPref(getApplicationContext(), PrefKeys.securityQuestion, null);
        } else {
            PrefsHelper.putStringPref(getApplicationContext(), PrefKeys.securityQuestion, this.selectedQuestion);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
