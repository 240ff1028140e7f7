/*
 * Runs transactions and support tickets end to end from the home screen's drawer, with native
 * graphics so that pictures are really drawn and compressed. A content provider registered under
 * the authority "media" before each test lets picture inserts, output streams and DATA queries
 * work, so gallery attachments can be made. The helpers open screens from recorded intents, pick
 * dates and spinner entries, reload lists by clearing the adapter and waiting for a new one, and
 * flatten rows into "|"-joined visible texts for plain string checks. The ticket helpers chain in
 * order: newTicket opens the form, raise fills and saves it, and conversation reloads the list and
 * opens the first ticket's messages.
 */
package com.dalriria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalriria.DalriRia.AddSupportActivity;
import com.dalriria.DalriRia.DalriRiaActivity;
import com.dalriria.DalriRia.SupportsTicketsActivity;
import com.dalriria.DalriRia.TransactionDetails;
import com.dalriria.DalriRia.TransactionListActivity;
import com.dalriria.DalriRia.UpdateSupportTicketActivity;
import com.dalriria.DalriRia.Model.TransactionItems;
import com.dalriria.DalriRia.adapter.TransactionAdapter;
import com.dalriria.backend.BackendServer;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Transactions and support tickets, opened from the home screen's drawer. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransactionsTicketsTest extends JobTest {

    /**
     * Stands in for the device's media store (authority "media"), which Robolectric lacks: an inserted image is a file in the
     * cache, its DATA column is that file's path and its output stream writes that file (a registered stream: closing a
     * ParcelFileDescriptor fails on JDK 17 here; reading a picture back is Robolectric's own getBitmap).
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * A file's position in this list is its item id minus one, so the first insert gets id 1
         * and maps back to index 0.
         */
        private final List<File> files = new ArrayList<>();

        @Override public boolean onCreate() { return true; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // The file name comes from the display name plus ".jpg"; two inserts with the same
            // name share one file but get different ids.
            File file = new File(getContext().getCacheDir(), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME) + ".jpg");
            files.add(file);
            // The id is the list size after adding, so ids count up from 1 in insert order.
            Uri item = ContentUris.withAppendedId(uri, files.size());
            // Makes openOutputStream on the new item return a new FileOutputStream on its file, so
            // writing the picture fills that file and each open starts it over.
            shadowOf(getContext().getContentResolver()).registerOutputStreamSupplier(item, () -> {
                try { return new FileOutputStream(file); } catch (IOException e) { throw new UncheckedIOException(e); }
            });
            return item;
        }

        /**
         * Reverses the id assignment in insert; an id that was never handed out throws
         * IndexOutOfBoundsException.
         */
        private File file(Uri uri) { return files.get((int) ContentUris.parseId(uri) - 1); }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The projection, selection and order are ignored: every query gets one row with just
            // the file's absolute path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{file(uri).getAbsolutePath()});
            return cursor;
        }

        /**
         * Updates report one row changed, deletes report none, and every item reports the
         * image/jpeg type.
         */
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 1; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
    }

    /**
     * Runs before every test, so each test starts with a new provider and an empty file list.
     */
    @Before
    public void mediaStore() {
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
    }

    // ---- helpers
    private static void idle() {
        // Runs every main-looper task that is already due, with no clock advance.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a drawer item of the home screen and returns the screen it opens. */
    private static <T extends Activity> ActivityController<T> drawer(DalriRiaActivity home, int item, Class<T> type) {
        ((NavigationView) home.findViewById(R.id.nav_viewPay)).getMenu().performIdentifierAction(item, 0);
        // The drawer item only records a started intent; start() then builds the screen from it.
        return start(home, type);
    }

    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent, which is why tap() peeks instead, so that
        // start() can still take the same intent here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built with the recorded intent, so it receives the extras the tapping
        // screen put in.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Taps a date field and picks the date in the picker it opens (month from 0). */
    private static void pickDate(Activity activity, int field, int year, int month, int day) {
        click(activity, field);
        // The picker is added as a fragment transaction, which must run before the fragment can be
        // found by tag.
        activity.getFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // Calls the date-set listener directly, as a confirmed pick in the picker would.
        picker.getOnDateSetListener().onDateSet(picker, year, month, day);
        idle();
    }

    /** The labels a spinner offers. */
    private static List<String> options(Activity activity, int id) {
        Spinner spinner = activity.findViewById(id);
        List<String> list = new ArrayList<>();
        // A spinner with no adapter yields an empty list; the null check is made on every pass.
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) list.add(spinner.getAdapter().getItem(i).toString());
        return list;
    }

    private static void choose(Activity activity, int id, String label) {
        // Position 0 is the prompt entry, so requiring a position above 0 rejects both the prompt
        // and a label that is missing (index -1).
        int position = options(activity, id).indexOf(label);
        assertTrue(label, position > 0);
        ((Spinner) activity.findViewById(id)).setSelection(position);
        idle();
    }

    /** Does what reloads a list (a click, a return to the screen) and waits for the new rows. */
    private static RecyclerView reload(Activity activity, int list, Runnable action) {
        ((RecyclerView) activity.findViewById(list)).setAdapter(null);
        action.run();
        return rows(activity, list);
    }

    /** Waits for a list's rows and lays them out. */
    private static RecyclerView rows(Activity activity, int list) {
        RecyclerView rows = activity.findViewById(list);
        // Returns once an adapter is set, then lays the rows out so holders exist for each
        // position.
        idleUntil(() -> rows.getAdapter() != null);
        return laidOut(rows);
    }

    /** The visible texts of a view and its children, one "|" after each. */
    private static String texts(View view) {
        // A view that is GONE or INVISIBLE adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) return "";
        // A TextView, including its subclasses such as buttons, adds its text and a "|", so a
        // status label and its value read as "Status|Open|".
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder s = new StringBuilder();
        // Children are read depth first in child order; a view that is neither a TextView nor a
        // ViewGroup adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) s.append(texts(((ViewGroup) view).getChildAt(i)));
        return s.toString();
    }

    private static String row(RecyclerView rows, int position) {
        // The position must already be laid out, otherwise the holder is null and this fails.
        return texts(rows.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Attaches a picture: from the camera (its thumbnail) or from the gallery (a picture stored there first). */
    private static void attach(Activity activity, boolean camera) {
        // The add button's chooser lists the camera first and the gallery second.
        click(activity, R.id.iv_addTicket);
        ListView options = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        options.performItemClick(null, camera ? 0 : 1, 0);
        idle();
        // The same 320×240 solid-color picture is used for both sources.
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(30, 120, 200));
        // A camera result carries the bitmap in the "data" extra, while a gallery result carries a
        // URI made by inserting the picture into the media provider registered above.
        Intent result = camera ? new Intent().putExtra("data", picture)
                : new Intent().setData(Uri.parse(MediaStore.Images.Media.insertImage(app().getContentResolver(), picture, "gallery", null)));
        // Delivers the result to the last activity started for a result, which is the camera or
        // gallery intent opened by the chooser.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        idle();
        // A received picture shows the preview and hides the add button.
        assertTrue(shown(activity, R.id.ll_imageView) && !shown(activity, R.id.iv_addTicket));
    }

    /** Opens the form from the ticket list and waits for its categories and sub-categories (the latter are not shown until chosen). */
    private static AddSupportActivity newTicket(Activity list) {
        // The floating add button opens the form from a recorded intent.
        click(list, R.id.fb_add);
        AddSupportActivity add = start(list, AddSupportActivity.class).get();
        // Waits until the category spinner has more than its prompt and until the form's private
        // subListIssueData list, read by reflection, is filled; sub-categories appear in no
        // spinner before a category is chosen.
        idleUntil(() -> options(add, R.id.spn_OutStanding).size() > 1 && !((List<?>) ReflectionHelpers.getField(add, "subListIssueData")).isEmpty());
        return add;
    }

    private static void save(AddSupportActivity add) {
        // The form finishes only after the backend accepts the ticket, and the toast is read then.
        click(add, R.id.btn_saveTicket);
        idleUntil(add::isFinishing);
        assertEquals("Ticket Created Successfully", toast());
    }

    /** Taps a ticket row; returns the intent it starts. */
    private static Intent tap(RecyclerView rows, Activity list, int position) {
        // The tap goes to the row's ll_supportTicket view rather than to the row itself.
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_supportTicket).performClick();
        // Peeks so that the intent stays queued for a later start() call.
        Intent intent = shadowOf(list).peekNextStartedActivity();
        assertEquals(UpdateSupportTicketActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static boolean jpeg(BackendServer.Attachment a) {
        // A JPEG begins with the bytes FF D8, and & 0xff turns the signed bytes into values
        // comparable with those; the length check rules out a near-empty body.
        return a.bytes().length > 100 && (a.bytes()[0] & 0xff) == 0xFF && (a.bytes()[1] & 0xff) == 0xD8;
    }

    /** Raises a ticket from the list screen through the form. */
    private static void raise(Activity list, String category, String description) {
        // Fails through choose() if the category is not offered, and through save() if the ticket
        // is not created.
        AddSupportActivity add = newTicket(list);
        choose(add, R.id.spn_OutStanding, category);
        type(add, R.id.edt_description, description);
        save(add);
    }

    /** Returns to the list (it reloads), taps the first ticket and opens its conversation once loaded. */
    private static UpdateSupportTicketActivity conversation(ActivityController<SupportsTicketsActivity> screen) {
        // A pause and resume makes the list reload, so a ticket saved in the meantime appears.
        SupportsTicketsActivity list = screen.get();
        // Always opens the ticket at position 0; the callers raise only one ticket each.
        tap(reload(list, R.id.recyclerview_supportTicket, () -> screen.pause().resume()), list, 0);
        UpdateSupportTicketActivity conversation = start(list, UpdateSupportTicketActivity.class).get();
        // Waits until the conversation has rows before returning it.
        rows(conversation, R.id.recyclerview_conversaction);
        return conversation;
    }

    /**
     * A message is on the user's own side when its own-side layout is visible and the other side's
     * layout is gone.
     */
    private static boolean ownSide(RecyclerView rows, int position) {
        View row = rows.findViewHolderForAdapterPosition(position).itemView;
        return row.findViewById(R.id.llTWO_ourSelf).getVisibility() == View.VISIBLE && row.findViewById(R.id.llONE_another).getVisibility() == View.GONE;
    }

    /**
     * LocalDate counts months from 1 and the picker from 0, so one is subtracted.
     */
    private static void pickDate(Activity activity, int field, LocalDate date) {
        pickDate(activity, field, date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
    }

    // ---- jobs
    @Test
    public void transactionsByDateRangeAndDistributor() throws Exception {
        TransactionListActivity list = drawer(signIn(), R.id.nav_MyTransactions, TransactionListActivity.class).get();
        // The list opens with today's range, which has no transactions.
        assertEquals(0, rows(list, R.id.recyclerview_transaction).getAdapter().getItemCount());   // today: none
        idleUntil(() -> options(list, R.id.sp_distributor).size() > 0);
        // The distributor spinner lists a prompt and then each distributor.
        assertEquals(List.of("Select Distributor", "Sharma Pharma Distributors", "Gupta Medical Agencies"),
                options(list, R.id.sp_distributor));

        // Months 8 and 10 from 0 show as 09 and 11 in the day-month-year fields.
        pickDate(list, R.id.ll_fromDate, 2026, 8, 1);
        pickDate(list, R.id.ll_toDate, 2026, 10, 30);
        assertEquals("01-09-2026", text(list, R.id.tv_fromDate));
        assertEquals("30-11-2026", text(list, R.id.tv_toDate));
        // Find reloads the list for the chosen range.
        RecyclerView rows = reload(list, R.id.recyclerview_transaction, () -> click(list, R.id.btn_find));
        assertEquals(2, rows.getAdapter().getItemCount());
        assertTrue(row(rows, 0), row(rows, 0).contains("|Sharma Pharma Distributors|") && row(rows, 0).contains("|\u20B9 700.0|"));
        // A settled row shows its status, the "Settled On" label and the date and time separated
        // by a newline.
        assertTrue(row(rows, 1), row(rows, 1).contains("|\u20B9 800.0|") && row(rows, 1).contains("|Success|Settled On|08-09-2026\n11:00:00|"));
        String first = row(rows, 0);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        TransactionDetails details = start(list, TransactionDetails.class).get();
        // The details screen shows its title followed by exactly the texts the tapped row showed.
        assertEquals("Transaction Details|" + first, texts(details.findViewById(android.R.id.content)));

        // The second distributor has nothing in this range, while the first keeps one row after
        // the end of the range is moved earlier.
        choose(list, R.id.sp_distributor, "Gupta Medical Agencies");
        assertEquals(0, reload(list, R.id.recyclerview_transaction, () -> click(list, R.id.btn_find)).getAdapter().getItemCount());
        choose(list, R.id.sp_distributor, "Sharma Pharma Distributors");
        pickDate(list, R.id.ll_toDate, 2026, 8, 30);
        rows = reload(list, R.id.recyclerview_transaction, () -> click(list, R.id.btn_find));
        assertEquals(1, rows.getAdapter().getItemCount());
        assertTrue(row(rows, 0), row(rows, 0).contains("|\u20B9 800.0|"));

        // Settled rows whose settlement date has no time, or is missing, still show.
        rows.setAdapter(new TransactionAdapter(list, new Gson().fromJson("[{\"status\":5,\"settledDate\":\"2026-09-08\",\"merchant\":{}},"
                + "{\"status\":5,\"merchant\":{}}]", new TypeToken<ArrayList<TransactionItems>>() {}.getType())));
        laidOut(rows);
        // A date with no time keeps the newline and leaves the time empty.
        assertTrue(row(rows, 0), row(rows, 0).contains("|Settled On|08-09-2026\n|"));
        // A missing date leaves the "Settled On" value empty.
        assertTrue(row(rows, 1), row(rows, 1).endsWith("|Settled On||"));
    }

    @Test
    public void ticketsByDateRangeAndStatus() {
        ActivityController<SupportsTicketsActivity> screen = drawer(signIn(), R.id.nav_support, SupportsTicketsActivity.class);
        SupportsTicketsActivity list = screen.get();
        // A new user has no tickets, so the list is empty before one is raised.
        assertEquals(0, rows(list, R.id.recyclerview_supportTicket).getAdapter().getItemCount());
        raise(list, "Invoice mismatch", "GMA-4410 billed twice");
        RecyclerView rows = reload(list, R.id.recyclerview_supportTicket, () -> screen.pause().resume());
        assertEquals(1, rows.getAdapter().getItemCount());
        // The row shows its number, the issue, the description and the "Open" status, in that
        // order.
        assertEquals("Ticket No.|TKT1001|Issue|Invoice mismatch|Description|GMA-4410 billed twice|Status|Open|", row(rows, 0));

        // The status sheet sets the filter label; Resolved finds nothing and Open finds the new
        // ticket again.
        click(list, R.id.ll_status);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.ll_Resolved).performClick();
        assertEquals("Resolved", text(list, R.id.tv_status));
        assertEquals(0, reload(list, R.id.recyclerview_supportTicket, () -> click(list, R.id.btn_find)).getAdapter().getItemCount());
        click(list, R.id.ll_status);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_Open).performClick();
        assertEquals(1, reload(list, R.id.recyclerview_supportTicket, () -> click(list, R.id.btn_find)).getAdapter().getItemCount());

        LocalDate today = LocalDate.now();
        pickDate(list, R.id.ll_fromDate, today.minusDays(7));
        // A range ending yesterday leaves out the ticket raised today, and a range ending today
        // includes it.
        pickDate(list, R.id.ll_toDate, today.minusDays(1));
        assertEquals(0, reload(list, R.id.recyclerview_supportTicket, () -> click(list, R.id.btn_find)).getAdapter().getItemCount());
        pickDate(list, R.id.ll_toDate, today);
        rows = reload(list, R.id.recyclerview_supportTicket, () -> click(list, R.id.btn_find));
        // Tapping passes the ticket number to the conversation screen.
        assertEquals("TKT1001", tap(rows, list, 0).getStringExtra("TicketNumber"));
        UpdateSupportTicketActivity conversation = start(list, UpdateSupportTicketActivity.class).get();
        // The ticket's description is among the conversation's texts.
        assertTrue(texts(rows(conversation, R.id.recyclerview_conversaction)).contains("|GMA-4410 billed twice|"));
    }

    @Test
    public void raiseTicketWithSubCategoryAndPhoto() {
        ActivityController<SupportsTicketsActivity> screen = drawer(signIn(), R.id.nav_support, SupportsTicketsActivity.class);
        AddSupportActivity add = newTicket(screen.get());
        assertEquals(List.of("Select Issues", "Account and login", "Payment deducted but not updated", "Refund not received", "Invoice mismatch"),
                options(add, R.id.spn_OutStanding));
        // The reference, UPI and sub-category fields stay hidden until a category that needs them
        // is chosen.
        assertFalse(shown(add, R.id.ll_txtRefId) || shown(add, R.id.ll_UpiId) || shown(add, R.id.ll_subCat));
        choose(add, R.id.spn_OutStanding, "Payment deducted but not updated");
        // Choosing this category shows all three fields and fills the sub-category spinner after
        // its prompt.
        assertTrue(shown(add, R.id.ll_txtRefId) && shown(add, R.id.ll_UpiId) && shown(add, R.id.ll_subCat));
        assertEquals(List.of("Select SubIssues", "UPI", "Card", "Net banking"), options(add, R.id.spn_Sub_Category));
        choose(add, R.id.spn_Sub_Category, "UPI");
        type(add, R.id.et_TxnRefId, "DR00000002");
        type(add, R.id.et_UpiID, "ramesh@upi");
        type(add, R.id.edt_description, "Paid 700 by UPI but the invoice shows unpaid");
        // A camera picture is attached before saving.
        attach(add, true);
        save(add);

        // The backend holds one JPEG attachment, tied to ticket id 1.
        assertEquals(1, backend.attachments().size());
        assertTrue(jpeg(backend.attachments().get(0)) && backend.attachments().get(0).ticketId() == 1);
        SupportsTicketsActivity list = screen.get();
        RecyclerView rows = reload(list, R.id.recyclerview_supportTicket, () -> screen.pause().resume());
        assertTrue(row(rows, 0), row(rows, 0).contains("|TKT1001|Issue|Payment deducted but not updated|"));
        Intent open = tap(rows, list, 0);
        // The opened ticket passes the issue and sub-issue ids stored with it.
        assertEquals(2, open.getIntExtra("issueId", -1));
        assertEquals(21, open.getIntExtra("subIssueId", -1));
    }

    @Test
    public void conversationAndReplyWithPhoto() {
        ActivityController<SupportsTicketsActivity> screen = drawer(signIn(), R.id.nav_support, SupportsTicketsActivity.class);
        raise(screen.get(), "Refund not received", "Refund of DR00000002 not received");
        UpdateSupportTicketActivity conversation = conversation(screen);
        RecyclerView rows = rows(conversation, R.id.recyclerview_conversaction);
        // The first message is the ticket's description, with an empty last text, shown on the
        // user's own side.
        assertEquals("Ramesh Medical Store|Refund of DR00000002 not received||", row(rows, 0));
        assertTrue(ownSide(rows, 0));

        type(conversation, R.id.edt_comment, "Bank statement attached");
        // A gallery picture goes with the reply, so exactly one JPEG attachment is stored.
        attach(conversation, false);
        click(conversation, R.id.btn_UpdateTicket);
        idleUntil(conversation::isFinishing);
        assertEquals("Ticket Updated Successfully", toast());
        assertEquals(1, backend.attachments().size());
        assertTrue(jpeg(backend.attachments().get(0)));

        // A second reply, without a picture, is sent from a newly opened conversation.
        UpdateSupportTicketActivity again = conversation(screen);
        type(again, R.id.edt_comment, "Any news?");
        click(again, R.id.btn_UpdateTicket);
        idleUntil(again::isFinishing);
        // The conversation then holds the description and both replies, in the order they were
        // sent.
        rows = rows(conversation(screen), R.id.recyclerview_conversaction);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("the description opens the conversation", "Ramesh Medical Store|Refund of DR00000002 not received||", row(rows, 0));
        assertEquals("Ramesh Medical Store|Bank statement attached||", row(rows, 1));
        assertTrue(ownSide(rows, 1));
        assertEquals("Ramesh Medical Store|Any news?||", row(rows, 2));
    }

    /** Nothing is sent without a category and a description; a category change drops the sub-issue; a removed photo is not sent. */
    @Test
    public void ticketFormRefusesAndDropsWhatIsUndone() {
        ActivityController<SupportsTicketsActivity> screen = drawer(signIn(), R.id.nav_support, SupportsTicketsActivity.class);
        AddSupportActivity add = newTicket(screen.get());
        // A description with no category is refused with the same toast as an empty form.
        type(add, R.id.edt_description, "Amounts differ");
        click(add, R.id.btn_saveTicket);
        assertEquals("Please enter details", toast());
        choose(add, R.id.spn_OutStanding, "Payment deducted but not updated");
        choose(add, R.id.spn_Sub_Category, "Card");
        // Switching to a category without sub-issues hides the extra fields again.
        choose(add, R.id.spn_OutStanding, "Invoice mismatch");
        assertFalse(shown(add, R.id.ll_txtRefId) || shown(add, R.id.ll_UpiId) || shown(add, R.id.ll_subCat));
        // With the description cleared, the save is refused again, and after an idle the form is
        // still open.
        type(add, R.id.edt_description, "");
        click(add, R.id.btn_saveTicket);
        assertEquals("Please enter details", toast());
        idle();
        assertFalse(add.isFinishing());

        // The picture is attached and then removed with the cross, which restores the add button.
        attach(add, true);
        click(add, R.id.iv_cross_ticket);
        assertTrue(!shown(add, R.id.ll_imageView) && shown(add, R.id.iv_addTicket));
        type(add, R.id.edt_description, "Amounts differ");
        save(add);
        // The removed picture is not uploaded with the ticket.
        assertEquals(0, backend.attachments().size());
        SupportsTicketsActivity list = screen.get();
        RecyclerView rows = reload(list, R.id.recyclerview_supportTicket, () -> screen.pause().resume());
        assertEquals(1, rows.getAdapter().getItemCount());
        Intent open = tap(rows, list, 0);
        assertEquals(4, open.getIntExtra("issueId", -1));
        // The sub-issue id is 0 because the category change dropped the sub-category chosen
        // earlier.
        assertEquals(0, open.getIntExtra("subIssueId", -1));
    }

    /** An empty reply is refused; a removed photo is not sent with the reply. */
    @Test
    public void replyRefusesEmptyAndDropsRemovedPhoto() {
        ActivityController<SupportsTicketsActivity> screen = drawer(signIn(), R.id.nav_support, SupportsTicketsActivity.class);
        raise(screen.get(), "Account and login", "OTP never arrives");
        UpdateSupportTicketActivity conversation = conversation(screen);
        // A reply with no comment and no picture is refused, and the screen stays open.
        click(conversation, R.id.btn_UpdateTicket);
        assertEquals("Please enter details", toast());
        idle();
        assertFalse(conversation.isFinishing());

        // A gallery picture is attached and then removed before the reply is sent.
        attach(conversation, false);
        click(conversation, R.id.iv_cross_ticket);
        assertTrue(!shown(conversation, R.id.ll_imageView) && shown(conversation, R.id.iv_addTicket));
        type(conversation, R.id.edt_comment, "Still no OTP");
        click(conversation, R.id.btn_UpdateTicket);
        idleUntil(conversation::isFinishing);
        // Only the comment reaches the backend: no attachment is stored, and the reply appears in
        // the reopened conversation.
        assertEquals(0, backend.attachments().size());
        assertTrue(texts(rows(conversation(screen), R.id.recyclerview_conversaction)).contains("|Still no OTP|"));
    }
}
