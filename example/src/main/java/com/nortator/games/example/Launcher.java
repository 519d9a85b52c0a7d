/*
 * Drives GameActivity under Robolectric from the command line: main passes the actions through a
 * system property into the JUnit run, which starts the activity and works through the words as a
 * queue, some actions taking the following words as arguments. After each action it waits for the
 * SDK's answer with await and expect, then show prints what appeared since its previous call. The
 * counters logs, dialogs and toasts mark how far show has printed, and expect uses them to tell
 * new dialogs and toasts from old ones.
 */
package com.nortator.games.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import com.hihonor.push.sdk.HonorPushDataMsg;
import com.nortator.games.sdk.account.ui.AccountActivity;
import com.nortator.games.sdk.core.ui.SdkToast;
import com.nortator.games.sdk.core.utils.ResourcesUtil;
import com.nortator.games.sdk.honorPush.HonorMsgService;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

/** Runs the game under Robolectric, performs the actions named and prints what the SDK reports and shows. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /**
     * Started activities are read from this application's shadow.
     */
    private Application app;
    private GameActivity game;
    private int logs, dialogs, toasts;

    public static void main(String[] args) {
        // the test runs in Robolectric's class loader
        System.setProperty("example.actions", String.join(" ", args).trim());
        Result result = JUnitCore.runClasses(Launcher.class);
        // Failure traces are printed before exiting with status 0 on success and 1 otherwise.
        result.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        System.out.println("> start");
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Waits for the first report from the callbacks set in onCreate; the result is not
        // checked, so the run goes on after 10 s even without one.
        await(() -> game.lastResult != null);
        show();
        // With no arguments the property is empty and split yields one empty word, which the next
        // line drops; main trims the text, so that is the only empty word possible. Example: "pay
        // T1 fps" gives the queue pay, T1, fps.
        Deque<String> q = new ArrayDeque<>(Arrays.asList(System.getProperty("example.actions").split("\\s+")));
        q.remove("");
        // show runs as the loop's update step, after every action.
        for (String a; (a = q.poll()) != null; show()) {
            System.out.println("> " + a);
            // Cleared so that expect waits for a report made by this action, not an earlier one.
            game.lastResult = null;
            Thread.sleep(600); // the SDK ignores a repeat call within 500 ms
            switch (a) {
                case "login":
                    game.login();
                    // Pops the intent DLLogin.openPage started; Robolectric records it without
                    // creating the activity, so the next lines build AccountActivity from it.
                    Intent page = shadowOf(app).getNextStartedActivity();
                    say("started: " + page.toUri(0));
                    Robolectric.buildActivity(AccountActivity.class, page).setup();
                    expect();
                    break;
                // The next word is the pay token; with none left, poll gives null.
                case "pay": game.pay(q.poll()); expect(); break;
                // No wait follows, since GameActivity attaches no callback to restore.
                case "restore": game.restore(); break;
                // confirm clicks the right-hand button of the latest dialog before waiting.
                case "exit": game.exit(); confirm(); break;
                case "channel-exit": game.channelExit(); expect(); break;
                case "update": game.update(); expect(); break;
                case "silent-update":
                    ShadowDownloadManager dm = shadowOf((DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE));
                    // n is the count before the call, so index n is the first new request: with 2
                    // earlier requests the new one sits at index 2; "none" is printed when nothing
                    // arrives within 10 s.
                    int n = dm.getRequestCount();
                    game.silentUpdate();
                    say("download: " + (await(() -> dm.getRequestCount() > n) ? shadowOf(dm.getRequest(n)).getUri() : "none"));
                    break;
                case "log":
                    game.log(q.poll());
                    // Prints the last line of the SDK's log file in the app's files directory.
                    List<String> f = Files.readAllLines(new File(app.getFilesDir(), "dl_sdk_log.txt").toPath());
                    say("log file: " + f.get(f.size() - 1));
                    break;
                case "upload-log": game.uploadLog(); confirm(); break;
                // Two words follow: the store, then the package.
                case "market": game.openMarket(q.poll(), q.poll()); break;
                case "permissions": game.permissions(); break;
                case "push": // a message as the Honor push service delivers it
                    // The service is created through Robolectric and its receive method called
                    // directly with a JSON payload.
                    Robolectric.buildService(HonorMsgService.class).create().get()
                            .onMessageReceived(new HonorPushDataMsg(1, "{\"title\":\"hello\"}"));
                    expect();
                    break;
                case "fps":
                    // Advances the paused main looper's clock by one second, running what is
                    // posted in that span, before the rate is read.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    say("fps: " + game.fps());
                    break;
                case "ads": say("personalized ads data: " + game.ads(true)); break;
                // An unknown word fails the test, which main prints as FAILED with exit status 1.
                default: Assert.fail("unknown action " + a);
            }
            // Runs work the action posted to the main looper, so show can print its effects.
            ShadowLooper.idleMainLooper();
        }
    }

    /** Waits for the SDK's answer: a callback, or a toast (the SDK's own dialog or a system one). */
    private void expect() throws InterruptedException {
        // New means since the last show: the SDK toast dialog counts if shown at or after index
        // dialogs, a system toast if the count passed toasts.
        Assert.assertTrue("no SDK callback or toast within 10 s", await(() -> game.lastResult != null
                || ShadowDialog.getShownDialogs().lastIndexOf(SdkToast.toastDialog) >= dialogs
                || ShadowToast.shownToastCount() > toasts));
    }

    private void confirm() throws InterruptedException {
        // Idling and printing first counts the confirm dialog in dialogs, so only later dialogs
        // satisfy expect.
        ShadowLooper.idleMainLooper();
        show();
        say("click confirm");
        // The button is looked up by its resource name in the most recently shown dialog.
        ShadowDialog.getLatestDialog().findViewById(ResourcesUtil.getId("dl_sdk_dialog_right")).performClick();
        expect();
    }

    /** Runs posted work (background HTTP answers too) until done, 10 s at most. */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        // Idles the main looper before each check and sleeps 20 ms between checks; the first check
        // runs at once, so a condition already true returns without sleeping, and false comes back
        // after 10 s.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            if (done.getAsBoolean()) {
                return true;
            }
        }
        return false;
    }

    /** Prints what came up since the last call: SDK logs, dialogs, toasts, started pages. */
    private void show() {
        for (List<ShadowLog.LogItem> l = ShadowLog.getLogs(); logs < l.size(); logs++) {
            // Only tags starting with DL_SDK at INFO or above are printed; the index still moves
            // past every other entry.
            if (l.get(logs).tag.startsWith("DL_SDK") && l.get(logs).type >= android.util.Log.INFO) {
                say("log " + l.get(logs).tag + ": " + l.get(logs).msg);
            }
        }
        for (List<Dialog> d = ShadowDialog.getShownDialogs(); dialogs < d.size(); dialogs++) {
            // Collects the text of the dialog's whole view tree; a dialog with no visible text is
            // skipped but still counted.
            String text = texts(d.get(dialogs).getWindow().getDecorView());
            if (!text.isEmpty()) {
                say((d.get(dialogs) == SdkToast.toastDialog ? "toast:" : "dialog:") + text);
            }
        }
        // Only the latest toast's text is printed: after two toasts since the last call, the first
        // is not printed and toasts jumps by two.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            say("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Drains every activity start recorded since the last call.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            say("started: " + i.toUri(0));
        }
    }

    private static void say(String s) {
        System.out.println("  " + s);
    }

    private static String texts(View v) {
        // An invisible or gone view hides its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Each non-empty TextView, buttons included, adds " [text]" depth first: a visible layout
        // holding "Hi" and a button "OK" yields " [Hi] [OK]".
        String s = v instanceof TextView && ((TextView) v).length() > 0 ? " [" + ((TextView) v).getText() + "]" : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s += texts(((ViewGroup) v).getChildAt(i));
        }
        return s;
    }
}
