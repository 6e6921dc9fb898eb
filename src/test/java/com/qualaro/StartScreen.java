/*
 * Drives the app through steps given as system properties and prints the non-empty texts of each
 * screen as it is left and again at the end. It then renders the last screen into a PNG. The field
 * current holds the activity that steps act on: show prints the old one and replaces it, and after
 * each step an activity started by it becomes current. view and print both search the current
 * window and, while one is showing, the latest dialog.
 */
package com.qualaro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.qualaro.model.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in its host (Robolectric) against the running backend, follows the steps and
 * prints what each screen shows; the last screen is also written to target/screens/NAME.png.
 * -Dsteps="open:HomeActivity" (default), more steps after ';':
 * open:Screen[?extra=value], click:viewId[#n] (or its nearest clickable parent), type:viewId=text (focused,
 * typed, then the keyboard's action), item:listId#n.
 * -Dapi=URL points the app at another backend than the settings' one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
    /**
     * Null until the first open step, so every other kind of step needs an open before it.
     */
    Activity current;

    @Test
    public void start() throws Exception {
        // The override is applied before any screen opens, so every request goes to that backend.
        if (System.getProperty("api") != null)
            AppConfig.BASE_API_URL = System.getProperty("api");
        // Each step reads "kind:argument"; a step without ':' fails at parts[1], and a kind other
        // than open, type or item is treated as a click.
        for (String step : System.getProperty("steps", "open:HomeActivity").split(";")) {
            String[] parts = step.trim().split(":", 2);
            String arg = parts[1];
            if (parts[0].equals("open")) {
                String[] screen = arg.split("\\?", 2);
                // Screens are looked up in com.qualaro.robin.activity of the com.ks.kshopy
                // package; "open:ProductDetailsActivity?productID=p2" adds productID as a string
                // extra.
                Intent intent = new Intent().setClassName("com.ks.kshopy", "com.qualaro.robin.activity." + screen[0]);
                if (screen.length > 1)
                    for (String extra : screen[1].split("&"))
                        intent.putExtra(extra.split("=")[0], extra.split("=")[1]);
                show(intent);
            } else if (parts[0].equals("type")) {
                EditText field = (EditText) view(arg.split("=", 2)[0]);
                field.requestFocus();
                field.setText(arg.split("=", 2)[1]);
                // Passing the field's IME options as the action code acts like pressing the
                // keyboard's action key.
                field.onEditorAction(field.getImeOptions());
            } else if (parts[0].equals("item")) {
                AdapterView<?> list = (AdapterView<?>) view(arg.split("#")[0]);
                int n = Integer.parseInt(arg.split("#")[1]);
                // n is used as the child index, the position and the id alike, so it counts from
                // the first row shown.
                list.performItemClick(list.getChildAt(n), n, n);
            } else {
                View view = view(arg);
                // Climbs to the nearest ancestor with a click listener, stopping at the root if
                // none has one.
                while (!view.hasOnClickListeners() && view.getParent() instanceof View)
                    view = (View) view.getParent();
                view.performClick();
            }
            settle();
            // An activity started by the step is opened in turn, so later steps act on the new
            // screen.
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next != null)
                show(next);
        }
        print();
        File png = new File("target/screens/" + current.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        View root = current.getWindow().getDecorView();
        // Ends running drawable state changes so the snapshot shows their final state.
        root.jumpDrawablesToCurrentState();
        // The class's NATIVE graphics mode makes this draw produce real pixels at the decor view's
        // laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    void show(Intent intent) throws Exception {
        if (current != null)
            print();
        // setup() takes the activity through create, start and resume and makes it visible before
        // settling.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        current = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
    }

    static void settle() throws InterruptedException {
        // Always waits 30 rounds of 50 ms, about 1.5 s, so background work can post its results
        // whatever the step did.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    List<View> roots() {
        List<View> roots = new ArrayList<>();
        roots.add(current.getWindow().getDecorView());
        // Only the most recent dialog is searched, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing())
            roots.add(dialog.getWindow().getDecorView());
        return roots;
    }

    /**
     * The n-th shown view with that id ("name#n"), dialogs included.
     */
    View view(String name) {
        String[] parts = name.split("#");
        // An unknown name resolves to 0, which no view with an id matches, so found is then empty
        // and get throws.
        int id = current.getResources().getIdentifier(parts[0], "id", "com.ks.kshopy");
        List<View> found = new ArrayList<>();
        for (View root : roots())
            collect(root, v -> v.getId() == id, found);
        // Matches are counted depth-first, the activity's views before the dialog's, so
        // "cart_list#1" is the second match.
        return found.get(parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
    }

    void print() {
        System.out.println("== " + current.getClass().getSimpleName() + " (" + current.getTitle() + ")");
        List<View> texts = new ArrayList<>();
        for (View root : roots())
            collect(root, v -> v instanceof TextView && ((TextView) v).getText().length() > 0, texts);
        for (View v : texts)
            System.out.println((v instanceof EditText ? "[field] " : v instanceof CompoundButton
                    ? (((CompoundButton) v).isChecked() ? "(x) " : "( ) ") : "") + ((TextView) v).getText().toString().trim());
    }

    interface Match {
        boolean test(View view);
    }

    static void collect(View view, Match match, List<View> found) {
        // A hidden or gone view is skipped with its whole subtree; otherwise a view is tested
        // before its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (match.test(view))
            found.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), match, found);
    }
}
