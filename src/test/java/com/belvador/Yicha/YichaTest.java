/*
 * Robolectric tests that drive Yicha through its package-visible fields against a live score
 * service, and build Score straight from a hand-made intent. search() fills both fields and
 * clicks. It then polls every 50 ms, up to 100 rounds or about five seconds, draining the main
 * looper until a toast appears or Yicha is finishing, and returns the next started activity or
 * null. score() supplies a reply line in the seven-field comma layout the handler forwards, and
 * only the total varies.
 */
package com.belvador.Yicha;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YichaTest {
	Intent launch;
	Yicha yicha;

	@Before
	public void start() {
		launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.belvador.Yicha");
		yicha = Robolectric.buildActivity(Yicha.class, launch).setup().get();
	}

	// 服务由.ci/run启动
	private Intent search(String id, String name) throws Exception {
		// Without the reset, a toast from an earlier search would end the wait loop at once.
		ShadowToast.reset();
		yicha.numEditText.setText(id);
		yicha.nameEditText.setText(name);
		yicha.searchButton.performClick();
		// The reply arrives on a worker thread, so the handler only runs once idleMainLooper finds
		// its message queued.
		for (int i = 0; i < 100 && getTextOfLatestToast() == null && !yicha.isFinishing(); i++) {
			Thread.sleep(50);
			idleMainLooper();
		}
		return shadowOf(yicha).getNextStartedActivity();
	}

	private Score score(String total) {
		// Fields: four part scores, total, school, name.
		Intent intent = new Intent(yicha, Score.class).putExtra("type", "四级")
			.putExtra("score", "1,2,3,4," + total + ",北大,张三").putExtra("id", "420110001");
		return Robolectric.buildActivity(Score.class, intent).setup().get();
	}

	@Test
	public void launcherIsYichaWithOneLevelChecked() {
		assertEquals(Yicha.class.getName(), launch.getComponent().getClassName());
		assertEquals(R.id.RadioButton1, yicha.radioGroup.getCheckedRadioButtonId());
	}

	@Test
	public void matchStartsScoreAndFinishes() throws Exception {
		yicha.radioGroup.check(R.id.RadioButton2);
		Intent intent = search("420110001", "张三");
		assertEquals(Score.class.getName(), intent.getComponent().getClassName());
		// The service must hold this record; 510 is 180+170+60+100.
		assertEquals("180,170,60,100,510,北京大学,张三 六级 420110001",
			intent.getStringExtra("score") + " " + intent.getStringExtra("type") + " " + intent.getStringExtra("id"));
		assertTrue(yicha.isFinishing());
	}

	@Test
	public void failedSearchesOnlyToast() throws Exception {
		// An empty name toasts straight from the click, with no thread or request.
		assertNull(search("420110001", ""));
		assertEquals("请输入准考证号和姓名！", getTextOfLatestToast());
		// No record matches this name, so the body is empty and MSG_NONE follows.
		assertNull(search("420110001", "李四"));
		assertEquals("没有查到你的成绩！", getTextOfLatestToast());
		// Nothing is expected to listen on port 1, so openStream throws and MSG_ERROR follows.
		yicha.address = "http://localhost:1/score";
		assertNull(search("420110001", "张三"));
		assertEquals("无法连接成绩查询服务！", getTextOfLatestToast());
	}

	@Test
	public void scoreShowsEveryField() {
		Score score = score("510");
		String shown = "";
		// Treats the view IDs as consecutive integers; the expected string fixes their order:
		// name, school, type, id, total, then the four part scores.
		for (int id = R.id.nameTextView; id <= R.id.writingTextView; id++) {
			shown += ((TextView)score.findViewById(id)).getText() + " ";
		}
		assertEquals("张三 北大 四级 420110001 510 1 2 3 4 ", shown);
	}

	@Test
	public void gradeToastAfterFiveSeconds() throws Exception {
		// 424 and 425 sit on either side of the pass mark these toasts imply, and 520 reaches the
		// top message.
		String[] totals = {"424", "425", "520"};
		String[] grades = {"你的考试没通过，再接再厉！", "恭喜，你考试通过了！", "你考的太棒了！"};
		for (int i = 0; i < 3; i++) {
			score(totals[i]);
			// Sleeps past the five-second delay, then runs due main-looper work so the grade toast
			// is shown.
			Thread.sleep(5500);
			idleMainLooper();
			assertEquals(grades[i], getTextOfLatestToast());
		}
	}

	@Test
	public void returnReopensYicha() {
		Score score = score("510");
		score.findViewById(R.id.returnButton).performClick();
		assertEquals(Yicha.class.getName(), shadowOf(score).getNextStartedActivity().getComponent().getClassName());
		assertTrue(score.isFinishing());
	}

	@Test
	public void backAsksBeforeExit() {
		Score score = score("510");
		// The negative button must leave Score open, which the next pass checks; then the positive
		// button finishes it.
		for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
			assertFalse(score.isFinishing());
			score.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			((AlertDialog)ShadowDialog.getLatestDialog()).getButton(button).performClick();
			idleMainLooper();
		}
		assertTrue(score.isFinishing());
	}
}
