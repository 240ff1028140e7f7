/*
 * Starts whichever activity the manifest marks as the launcher, against the backend the base class
 * started, and draws its window into a PNG under target/screenshots. It then gathers every visible
 * text or hint and prints it with the seeded login. The test passes only when "Login" is among
 * those texts.
 */
package com.dalriria;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher activity against the backend replacement, as a screenshot and its texts. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends JobTest {

    @Test
    public void start() throws Exception {
        // The launcher is resolved from a MAIN/LAUNCHER intent limited to this package, so the
        // test follows the manifest instead of naming a class.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        ResolveInfo launcher = app().getPackageManager().resolveActivity(main, 0);
        main.setClassName(app(), launcher.activityInfo.name);
        // setup() runs create, start and resume, and the main looper is then idled so work posted
        // during start-up has run before the window is drawn.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = activity.getWindow().getDecorView();
        // With the configured qualifiers (360 by 640 dp at xhdpi, two pixels per dp) the decor
        // view is 720 by 1280 px, and the NATIVE graphics mode paints real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screenshots/launcher.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Started " + launcher.activityInfo.name + ", screenshot " + file.getAbsolutePath());
        System.out.println("Screen texts:" + texts);
        System.out.println("Seeded login: " + backend.loginName() + " / " + backend.password());
        assertTrue(texts.toString(), texts.indexOf("Login") >= 0);
    }

    /**
     * Walks the tree depth first and adds one indented line per text view. A view that is not
     * VISIBLE is skipped with all its children, and an empty text falls back to the hint, so an
     * empty field still shows its placeholder.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.append("\n  ").append(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
