/*
 * Checks the profile screen and the additional mobile numbers against the backend's seeded user,
 * signing in at the start of each test. profile() and openMobiles() build their screens directly
 * and wait for the first backend answer before the test reads them. The photo test answers the
 * camera or gallery intent started from the "Select Option" list and reads the resulting bitmap
 * back from the image view. The number tests read the OTP from the backend and compare panel
 * visibility and list counts; row, started, click and dialogsShown are helpers of SignInJobsTest.
 */
package com.dalriria;

import static com.dalriria.SignInJobsTest.dialogsShown;
import static com.dalriria.SignInJobsTest.row;
import static com.dalriria.SignInJobsTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalriria.DalriRia.AdditionalMobilesActivity;
import com.dalriria.DalriRia.DalriRiaActivity;
import com.dalriria.DalriRia.MargProfileActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The profile (view, update, photo) and the additional mobile numbers. */
public class ProfileJobsTest extends JobTest {

    static MargProfileActivity profile() {
        MargProfileActivity p = Robolectric.buildActivity(MargProfileActivity.class).setup().get();
        // The number field is filled only from the profile answer, so a non-empty number marks the
        // screen as loaded.
        idleUntil(() -> text(p, R.id.et_ProfileNumber).length() > 0);
        return p;
    }

    static RecyclerView mobiles(Activity a) {
        return a.findViewById(R.id.rv_additional_mobiles);
    }

    static AdditionalMobilesActivity openMobiles() {
        AdditionalMobilesActivity m = Robolectric.buildActivity(AdditionalMobilesActivity.class).setup().get();
        // Waits until the list has an adapter, so its item count can be read.
        idleUntil(() -> mobiles(m).getAdapter() != null);
        return m;
    }

    /** Picks an item of the "Select Option" list and returns the intent it started for a result. */
    static Intent pick(MargProfileActivity p, int item) {
        SignInJobsTest.click(p, R.id.iv_MargProfile);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick gets the adapter's own view for that item, as a real tap would; the
        // intent the choice started is returned so the test can answer it.
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
        return shadowOf(p).getNextStartedActivity();
    }

    static Bitmap shown(MargProfileActivity p) {
        // Reads back the bitmap the image view shows; the cast requires the view to hold a
        // BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) p.findViewById(R.id.iv_MargProfile)).getDrawable()).getBitmap();
    }

    @Test
    public void profileShowsTheUsersDataAndKeepsAnUpdate() {
        DalriRiaActivity home = signIn();
        click(home, R.id.btnMargProfile);
        MargProfileActivity p = next(home, MargProfileActivity.class);
        // The city is the field awaited as the sign that the profile answer has arrived, before
        // the other fields are compared.
        idleUntil(() -> "Ludhiana".equals(text(p, R.id.et_Profilecity)));
        assertEquals("Ramesh Medical Store", text(p, R.id.et_profileName));
        assertEquals("9876543210", text(p, R.id.et_ProfileNumber));
        assertEquals("14 Station Road", text(p, R.id.et_ProfileAddress));
        assertEquals("Punjab", text(p, R.id.et_ProfileState));
        assertEquals("141001", text(p, R.id.et_ProfilepinCode));

        // Only address, city and pin code change: after Update the screen finishes, shows a toast
        // and starts home, and a fresh profile must show the new values with the name unchanged.
        type(p, R.id.et_ProfileAddress, "7 GT Road");
        type(p, R.id.et_Profilecity, "Jalandhar");
        type(p, R.id.et_ProfilepinCode, "134007");
        click(p, R.id.btn_Update);
        idleUntil(p::isFinishing);
        assertEquals("Profile Updated Successfully", toast());
        assertEquals("returns home", DalriRiaActivity.class.getName(), started(p));

        MargProfileActivity again = profile();
        assertEquals("7 GT Road", text(again, R.id.et_ProfileAddress));
        assertEquals("Jalandhar", text(again, R.id.et_Profilecity));
        assertEquals("134007", text(again, R.id.et_ProfilepinCode));
        assertEquals("the name is kept", "Ramesh Medical Store", text(again, R.id.et_profileName));
        // The back icon also finishes the screen and starts home.
        click(again, R.id.iv_back);
        assertTrue(again.isFinishing());
        assertEquals(DalriRiaActivity.class.getName(), started(again));
    }

    @Test
    public void aPhotoFromTheCameraOrTheGalleryIsShown() {
        signIn();
        MargProfileActivity p = profile();
        // Item 0 starts an image capture; its result carries a bitmap under "data", which must be
        // shown unchanged.
        Intent camera = pick(p, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap thumbnail = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        shadowOf(p).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", thumbnail));
        assertTrue(thumbnail.sameAs(shown(p)));

        Intent chooser = pick(p, 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(p.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(p).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // The 300 by 100 picture is shown as 200 by 200, so a picked image ends up as a fixed
        // square of that size.
        assertEquals(200, shown(p).getWidth());
        assertEquals(200, shown(p).getHeight());
    }

    @Test
    public void aMobileIsAddedWithItsCodeAndDeleted() {
        signIn();
        MargProfileActivity p = profile();
        click(p, R.id.btn_add_mobiles);
        AdditionalMobilesActivity m = next(p, AdditionalMobilesActivity.class);
        idleUntil(() -> mobiles(m).getAdapter() != null);
        // The seeded user starts with no additional numbers.
        assertEquals(0, mobiles(m).getAdapter().getItemCount());

        type(m, R.id.edt_additional_mobile, "9876501234");
        // Verifying a ten-digit number swaps the number panel for the OTP panel; the backend's OTP
        // then adds the number and swaps the panels back.
        click(m, R.id.btn_verify_mobile);
        idleUntil(() -> shown(m, R.id.ll_otp));
        assertFalse(shown(m, R.id.ll_mobile));
        type(m, R.id.edt_otp, backend.lastOtp("9876501234"));
        click(m, R.id.btn_submit_otp);
        idleUntil(() -> mobiles(m).getAdapter().getItemCount() == 1);
        assertEquals("9876501234", ((TextView) row(mobiles(m), 0).findViewById(R.id.item_additional_mobile)).getText().toString());
        assertTrue(shown(m, R.id.ll_mobile) && !shown(m, R.id.ll_otp));

        // A fresh screen loads the saved number; deleting it empties that list, and a third screen
        // confirms the backend dropped it.
        AdditionalMobilesActivity again = openMobiles();
        assertEquals(1, mobiles(again).getAdapter().getItemCount());
        row(mobiles(again), 0).findViewById(R.id.iv_delete_mobile).performClick();
        idleUntil(() -> mobiles(again).getAdapter().getItemCount() == 0);
        assertEquals(0, mobiles(openMobiles()).getAdapter().getItemCount());
    }

    @Test
    public void aShortOrUnknownMobileIsRefused() {
        signIn();
        AdditionalMobilesActivity m = openMobiles();
        int dialogs = dialogsShown();
        // Nine digits are refused on the screen: the toast is immediate, and an unchanged dialog
        // count shows that no request went out.
        type(m, R.id.edt_additional_mobile, "987650123");
        click(m, R.id.btn_verify_mobile);
        assertEquals("Please enter valid mobile no.", toast());
        assertEquals("nothing sent", dialogs, dialogsShown());

        // A well-formed but unknown number reaches the backend, which answers "Mobile not mapped",
        // and the OTP panel stays hidden.
        type(m, R.id.edt_additional_mobile, "9123456789");
        click(m, R.id.btn_verify_mobile);
        idleUntil(() -> "Mobile not mapped".equals(toast()));
        assertFalse(shown(m, R.id.ll_otp));
    }
}
