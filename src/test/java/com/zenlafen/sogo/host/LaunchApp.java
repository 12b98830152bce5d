/*
 * Drives the app from a plain-text script inside one Robolectric test. The script is read once, an
 * optional leading link: line chooses the launch intent, and each other line is split into a verb
 * and an argument and passed to the matching AppHost call. After every step AppHost.showChanged
 * prints what changed, and the run stops once AppHost.current reports no screen. Taps go through
 * click, which finds the view that would really get the touch before AppHost.settle lets the app
 * react.
 */
package com.zenlafen.sogo.host;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.zenlafen.sogo.ui.welcome.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start (build/app.sh): launches SplashActivity as the launcher does, follows each screen
 * the app opens and prints its class and texts, toasts, an opened drawer, a web view's address and
 * what the app sends its page; after the app has closed the steps left are skipped.
 * The steps (one a line in the file -Dapp.steps.file) are what a user and the outside world do next:
 *   tap:ID  text:TEXT  row:LIST=TEXT[/VIEW]  row:LIST=#N[/VIEW]  swipe:LIST=TEXT  end:LIST  move:LIST=FROM,TO
 *   (a tap reaches the nearest clickable view outward; a disabled or hidden one is not tapped)
 *   type:ID=TEXT (ID empty: the dialog's field)  sms:ID=PHONE (types the SMS code the backend sent to PHONE)
 *   done:ID (the keyboard's action key)  choose:ID=TEXT  pick:FIELD=WHEEL,...=VALUE,...  branch:NAME
 *   press:ok|cancel|ID (a dialog's button)  back  wait:SECONDS (the app's clock moves on)  restart (the app is started again)
 *   scan:TEXT  cashier:ID  push:JSON  notification  open:URI  network:off|on  screenshot  shake
 *   js:NAME.METHOD[=ARG] (the page's script calls the app)  follow:URL (a link tap in the page)
 *   backend:METHOD PATH [JSON]
 *   link:URI (as the first step: open the app from this link instead of the launcher)
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // With no property the step list is empty, so the app is only launched and its final
        // screen printed.
        String file = System.getProperty("app.steps.file");
        // Replaced before launch so messages written while the app starts are filtered too.
        System.setErr(withoutInvalidIds(System.err));
        List<String> steps = file == null ? new ArrayList<>() : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Only the first line can replace the launcher intent; substring(5) drops the "link:"
        // prefix, so link:X gives a VIEW intent for X.
        if (!steps.isEmpty() && steps.get(0).startsWith("link:")) intent = new Intent(Intent.ACTION_VIEW, Uri.parse(steps.get(0).substring(5)));
        AppHost.start(SplashActivity.class, intent);
        for (String step : steps) {
            // Blank lines are skipped, and so is every link: line, since only the first one was
            // used, before the loop.
            if (step.isEmpty() || step.startsWith("link:")) continue;
            // Checked before the echo so steps after the app closed are not printed.
            if (AppHost.current() == null) break;
            System.out.println("> " + step);
            // Limit 2 keeps later colons and equals signs in the argument, so type:F=a=b types
            // "a=b"; a step needing pair[1] but lacking "=" throws.
            String[] part = step.split(":", 2);
            String arg = part.length > 1 ? part[1] : "";
            String[] pair = arg.split("=", 2);
            switch (part[0]) {
                case "tap": click(AppHost.target(arg)); break;
                case "text": click(AppHost.withText(arg)); break;
                case "row": {
                    // The last slash separates the inner view: row:L=Tea/price taps view price
                    // inside the row with text Tea, while row:L=Tea taps the row.
                    int view = pair[1].lastIndexOf('/');
                    View row = AppHost.row(pair[0], view < 0 ? pair[1] : pair[1].substring(0, view));
                    click(view < 0 ? row : AppHost.view(row, pair[1].substring(view + 1)));
                    break;
                }
                case "move": {
                    // move:L=2,5 asks AppHost to move row 2 to 5.
                    String[] rows = pair[1].split(",");
                    AppHost.move(pair[0], Integer.parseInt(rows[0]), Integer.parseInt(rows[1]));
                    break;
                }
                case "swipe": AppHost.swipe(pair[0], pair[1]); break;
                case "end": AppHost.dragAtEnd(arg); break;
                case "type": AppHost.type(pair[0], pair[1]); break;
                case "sms": AppHost.type(pair[0], AppHost.smsCode(pair[1])); break;
                case "done": AppHost.done(arg); break;
                case "choose": AppHost.choose(pair[0], pair[1]); break;
                case "pick": {
                    // Split without a limit: pick:F=a,b=3,7 gives field F, wheels a and b, values
                    // 3 and 7.
                    String[] field = arg.split("=");
                    AppHost.pick(field[0], field[1].split(","), Arrays.stream(field[2].split(",")).mapToInt(Integer::parseInt).toArray());
                    break;
                }
                case "branch": AppHost.pickBranch(arg); break;
                case "press": AppHost.press(arg); break;
                case "back": AppHost.back(); break;
                case "wait": AppHost.advance(Duration.ofSeconds(Long.parseLong(arg))); break;
                // Relaunches with a bare ACTION_MAIN intent, without the launcher category the
                // first launch used.
                case "restart": AppHost.restart();
                    AppHost.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN)); break;
                case "scan": AppHost.scan(arg); break;
                case "cashier": System.out.println("   till: " + AppHost.cashier(arg)); break;
                case "push": AppHost.push(arg); break;
                case "notification": AppHost.tapNotification(); break;
                // The BROWSABLE category marks the intent as coming from a link followed outside
                // the app.
                case "open": AppHost.start(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(arg))
                        .addCategory(Intent.CATEGORY_BROWSABLE)); break;
                // Any argument other than "on" turns the network off.
                case "network": AppHost.network(arg.equals("on")); break;
                case "screenshot": AppHost.screenshot(); break;
                case "shake": AppHost.shake(); break;
                case "js": {
                    // js:B.m calls method m on B with a null argument; with =X it passes X.
                    String[] call = pair[0].split("\\.", 2);
                    Object answer = AppHost.pageCalls(call[0], call[1], pair.length > 1 ? pair[1] : null);
                    if (answer != null) System.out.println("   returns: " + answer);
                    break;
                }
                case "follow": AppHost.follow(arg); break;
                case "backend": {
                    // Limit 3 keeps a JSON body with spaces whole, as in backend:POST /p {"a": 1}.
                    String[] call = arg.split(" ", 3);
                    System.out.println("   backend: " + AppHost.backend(call[0], call[1], call.length > 2 ? call[2] : null));
                    // Lets the app react to the backend change before showChanged reports it.
                    AppHost.settle();
                    break;
                }
                // An unknown verb fails the test instead of being skipped silently.
                default: throw new IllegalArgumentException("unknown step " + step);
            }
            AppHost.showChanged();
        }
        System.out.println(AppHost.current() == null ? "(the app is closed)" : "(now on " + AppHost.current().getClass().getSimpleName() + ")");
    }

    /**
     * A user's tap: it reaches the view or its nearest clickable parent (a list view's row: the list);
     * a disabled or hidden view does nothing.
     */
    private static void click(View view) {
        View touched = view;
        // The walk stops below an AdapterView because a list's rows are tapped through item
        // clicks, not by reaching the list.
        while (!touched.isClickable() && touched.getParent() instanceof View && !(touched.getParent() instanceof AdapterView)) {
            touched = (View) touched.getParent();
        }
        // With no clickable ancestor outside a list, the original view is kept so its own enabled
        // and shown state is reported.
        if (!touched.isClickable() && !(touched.getParent() instanceof AdapterView)) touched = view;
        if (!touched.isEnabled() || !touched.isShown()) {
            // A view that is shown yet not enabled is reported as disabled; any view not shown
            // counts as hidden.
            System.out.println("   (" + (touched.isShown() ? "disabled" : "hidden") + ": nothing happens)");
            return;
        }
        if (touched.isClickable()) {
            touched.performClick();
        } else {
            // Here the walk ended on a list's child; its position and id are looked up so the
            // list's item-click listener runs as on a real tap.
            AdapterView<?> list = (AdapterView<?>) touched.getParent();
            int position = list.getPositionForView(touched);
            list.performItemClick(touched, position, list.getItemIdAtPosition(position));
        }
        // Runs after every tap, so the next step sees the app's reaction.
        AppHost.settle();
    }

    /** Robolectric's resource loader writes "Invalid ID 0x00000000." lines into the printout: they are left out. */
    private static PrintStream withoutInvalidIds(PrintStream err) {
        return new PrintStream(new OutputStream() {
            // Bytes collect here until a newline completes the line.
            private final ByteArrayOutputStream line = new ByteArrayOutputStream();

            @Override
            public void write(int b) {
                line.write(b);
                // Only whole lines are judged, so a message is dropped only when its line starts
                // with "Invalid ID".
                if (b != '\n') return;
                String text = line.toString(StandardCharsets.UTF_8);
                if (!text.startsWith("Invalid ID")) err.print(text);
                line.reset();
            }
        }, true, StandardCharsets.UTF_8);
    }
}
