/*
 * Robolectric tests of the pattern lock: setting up a security question and then a pattern drawn
 * twice, refusing incomplete or wrong input with toasts, unlocking the hidden videos, recovering
 * through the security question, and asking for the pattern at launch. Each test gets a fresh
 * temporary folder handed to AppHost.prepare, seeds or reads prefs through PrefsHelper, and
 * follows screens by taking each started activity from AppHost.next, which gives null when nothing
 * was started. draw synthesises touches on MaterialLockView, and drawn shows what the view paints
 * through a shadow canvas.
 */
package uplayer.video.player.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import uplayer.video.player.hdvideoplayer.security.ChangePassword;
import uplayer.video.player.hdvideoplayer.security.ForgotPassword;
import uplayer.video.player.hdvideoplayer.security.SecurityQuestion;
import uplayer.video.player.hdvideoplayer.utils.MaterialLockView;
import uplayer.video.player.hdvideoplayer.utils.PrefKeys;
import uplayer.video.player.hdvideoplayer.utils.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class LockFlowsTest {
    /**
     * The question that spinner position 2 stands for; the setup test expects it saved as is, and
     * the forgot test seeds it and expects it shown back.
     */
    private static final String QUESTION = "What is your favourite food?";
    /**
     * A new folder for each test, deleted after it, and given to AppHost.prepare in setUp.
     */
    @Rule
    public TemporaryFolder storage = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.prepare(storage.getRoot());
    }

    @Test
    public void drawerLockSetsUpTheQuestionThenThePatternDrawnTwice() throws Exception {
        // With no pattern stored, the drawer's lock item opens SecurityQuestion rather than the
        // pattern screen.
        SecurityQuestion question = (SecurityQuestion) open(drawer(), R.id.nav_lock);
        ((Spinner) question.findViewById(R.id.spinner1)).setSelection(2);
        // Settled so the selection has been handled before the answer is typed and submitted.
        AppHost.settle();
        ((EditText) question.findViewById(R.id.edt_answer)).setText("rice");
        question.findViewById(R.id.btn_submit).performClick();
        ChangePassword change = (ChangePassword) AppHost.next();
        MaterialLockView lock = change.findViewById(R.id.changepattern_lock);
        // The first drawing only changes the prompt; the second, matching one saves the pattern as
        // its cell digits, together with the question and answer.
        draw(lock, "1235");
        assertEquals("Redraw Your Pattern", text(change, R.id.txt));
        draw(lock, "1235");
        assertEquals("1235", PrefsHelper.getStringPref(app, PrefKeys.patternPassword));
        assertEquals(QUESTION, PrefsHelper.getStringPref(app, PrefKeys.securityQuestion));
        assertEquals("rice", PrefsHelper.getStringPref(app, PrefKeys.securityAnswer));
        assertTrue(PrefsHelper.getBooleanPref(app, PrefKeys.isQuestionSet));
        // After saving, the flow goes back to the drawer.
        assertEquals(DrawerActivity.class, AppHost.next().getClass());
    }

    @Test
    public void securityQuestionNeedsAQuestionAndAnAnswer() throws Exception {
        SecurityQuestion question = Robolectric.buildActivity(SecurityQuestion.class).setup().get();
        Spinner spinner = question.findViewById(R.id.spinner1);
        EditText answer = question.findViewById(R.id.edt_answer);
        // Position 1 picks a question, but the answer is still empty, so submit is refused.
        spinner.setSelection(1);
        AppHost.settle();
        submitRefused(question, R.id.btn_submit, "Enter security answer");
        // Going back to the hint clears the question chosen before.
        spinner.setSelection(0);
        AppHost.settle();
        answer.setText("rice");
        submitRefused(question, R.id.btn_submit, "Enter security answer");
        // Neither refusal stored an answer.
        assertNull(PrefsHelper.getStringPref(app, PrefKeys.securityAnswer));
    }

    @Test
    public void mismatchedRedrawShowsWrongAndClearsAndKeepsTheFirstDrawing() throws Exception {
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class).setup().get();
        AppHost.settle();
        MaterialLockView lock = change.findViewById(R.id.changepattern_lock);
        draw(lock, "1235");
        // 159 differs from the held 1235; it crosses three cells, hence the two connecting lines
        // counted below.
        draw(lock, "159");
        ShadowCanvas wrong = drawn(lock);
        assertEquals(2, wrong.getLinePaintHistoryCount());
        assertEquals(Color.RED, wrong.getDrawnCircle(0).paint.getColor());
        assertNull(PrefsHelper.getStringPref(app, PrefKeys.patternPassword));
        // A mismatch saves nothing and starts no screen.
        assertNull(AppHost.next());
        // Settling lets the pending clear run: the lines go, while the first circle is still
        // painted red.
        AppHost.settle();
        ShadowCanvas cleared = drawn(lock);
        assertEquals(0, cleared.getLinePaintHistoryCount());
        assertEquals(Color.RED, cleared.getDrawnCircle(0).paint.getColor());
        // The first drawing was kept, so one more 1235 completes the pair and saves it.
        draw(lock, "1235");
        assertEquals("1235", PrefsHelper.getStringPref(app, PrefKeys.patternPassword));
    }

    @Test
    public void drawerLockWithAPatternUnlocksTheHiddenVideos() throws Exception {
        // A stored pattern makes the lock item open PatternLoakActivity instead of
        // SecurityQuestion.
        PrefsHelper.putStringPref(app, PrefKeys.patternPassword, "1235");
        PatternLoakActivity pattern = (PatternLoakActivity) open(drawer(), R.id.nav_lock);
        MaterialLockView lock = pattern.findViewById(R.id.privatepattern_lock);
        // 1253 has the same cells as 1235 in another order and is still rejected, so order counts.
        draw(lock, "1253");
        AppHost.settle();
        assertEquals("Enter Correct Pattern", text(pattern, R.id.private_title));
        assertEquals(Color.RED, drawn(lock).getDrawnCircle(0).paint.getColor());
        assertNull(AppHost.next());
        draw(lock, "1235");
        AppHost.settle();
        // Reached from the drawer, the right pattern leads to HiddenVideoActivity.
        assertEquals(HiddenVideoActivity.class, AppHost.next().getClass());
    }

    @Test
    public void forgotShowsTheQuestionAndTheRightAnswerLeadsToChangePassword() throws Exception {
        PrefsHelper.putStringPref(app, PrefKeys.patternPassword, "1235");
        PrefsHelper.putStringPref(app, PrefKeys.securityQuestion, QUESTION);
        PrefsHelper.putStringPref(app, PrefKeys.securityAnswer, "rice");
        DrawerActivity drawer = drawer();
        // The forgot screen opens straight from the drawer menu, and below also from the pattern
        // screen's forgot button; both show the stored question.
        ForgotPassword forgot = (ForgotPassword) open(drawer, R.id.nav_forget);
        assertEquals(QUESTION, text(forgot, R.id.edt_question));
        open(drawer, R.id.nav_lock).findViewById(R.id.btn_forgotpassword).performClick();
        forgot = (ForgotPassword) AppHost.next();
        assertEquals(QUESTION, text(forgot, R.id.edt_question));
        EditText answer = forgot.findViewById(R.id.forgetedt_answer);
        answer.setText("pasta");
        // A wrong answer is refused with a toast and starts nothing.
        submitRefused(forgot, R.id.forgatbtn_submit, "Enter correct answer");
        answer.setText("rice");
        forgot.findViewById(R.id.forgatbtn_submit).performClick();
        assertEquals(ChangePassword.class, AppHost.next().getClass());
    }

    @Test
    public void launchWithTheLockSetUpAsksForThePatternBeforeTheDrawer() throws Exception {
        PrefsHelper.putStringPref(app, PrefKeys.patternPassword, "1235");
        // Both a pattern and the isQuestionSet flag are stored, and with them the splash sends the
        // user to the pattern screen.
        PrefsHelper.putBooleanPref(app, PrefKeys.isQuestionSet, true);
        AppHost.grantStorage();
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppHost.settle();
        PatternLoakActivity pattern = (PatternLoakActivity) AppHost.next();
        // The pattern screen is told it came from the splash, and here the right pattern leads to
        // DrawerActivity, where from the drawer it led to HiddenVideoActivity.
        assertEquals("SplashActivity", pattern.getIntent().getStringExtra("Activity"));
        draw(pattern.findViewById(R.id.privatepattern_lock), "1235");
        AppHost.settle();
        assertEquals(DrawerActivity.class, AppHost.next().getClass());
    }

    /**
     * Builds the drawer through its full lifecycle and settles, so its menu is ready before items
     * are picked.
     */
    private static DrawerActivity drawer() {
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        AppHost.settle();
        return drawer;
    }

    /** Picks the drawer's menu item, as a tap on it does, and starts the screen it asks for. */
    private static Activity open(DrawerActivity drawer, int item) throws Exception {
        NavigationView navigation = drawer.findViewById(R.id.nav_view);
        // performIdentifierAction is true only if the item was handled; the screen it started is
        // then taken from AppHost.next.
        assertTrue(navigation.getMenu().performIdentifierAction(item, 0));
        return AppHost.next();
    }

    /** Drags across the cells numbered in the pattern text (row * 3 + column + 1). */
    private static void draw(MaterialLockView view, String cells) {
        // A view of zero size would put every cell at 0,0, so the drag needs a laid-out view.
        assertTrue(view.getWidth() > 0 && view.getHeight() > 0);
        long time = SystemClock.uptimeMillis();
        float x = 0;
        float y = 0;
        for (int i = 0; i < cells.length(); i++) {
            // Cells '1' to '9' become 0 to 8 and the touch lands on the cell's centre: '6' is cell
            // 5, column 2, row 1, at 5/6 of the width and 1/2 of the height.
            int cell = cells.charAt(i) - '1';
            x = view.getWidth() * (cell % 3 + 0.5f) / 3;
            y = view.getHeight() * (cell / 3 + 0.5f) / 3;
            // The first cell presses down and later ones move; every event shares one down and
            // event time.
            touch(view, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y);
        }
        touch(view, time, MotionEvent.ACTION_UP, x, y);
    }

    private static void touch(MaterialLockView view, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Events come from a pool, so each is handed back once dispatched.
        event.recycle();
    }

    private static ShadowCanvas drawn(MaterialLockView view) {
        // The shadow of this canvas records the lines and circles the view drew, for the colour
        // and line-count assertions.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas);
    }

    private static void submitRefused(Activity screen, int button, String toast) throws Exception {
        // Counting toasts before the click proves this click showed exactly one, rather than
        // matching an older toast.
        int shown = ShadowToast.shownToastCount();
        screen.findViewById(button).performClick();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // A refusal also starts no other screen.
        assertNull(AppHost.next());
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
