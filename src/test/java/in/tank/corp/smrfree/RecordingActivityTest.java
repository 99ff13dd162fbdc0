/*
 * Tests the recordings screen against a real SMR folder on external storage. The folder holds five
 * files with fixed sizes and modification times; notes.txt is never listed. openRecordings opens
 * the screen from Home, waits for the adapter to be set after the background load, then lets one
 * more second of main-thread work run. The helpers lay the list out on a 480×2000 area so every
 * row has a view, find rows by the name they show, tick checkboxes, fill the latest dialog's
 * field, and press the lock's keypad buttons by their labels.
 */
package in.tank.corp.smrfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.Spanned;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecordingActivityTest extends AppTest {
    private File folder;
    private RecordingActivity screen;
    private RecyclerView list;

    @Before
    public void makeSaveFolder() throws IOException {
        folder = new File(Environment.getExternalStorageDirectory(), "SMR");
        folder.mkdirs();
        // The times run 1000 to 5000 seconds, oldest first. Sizes go from 100 B to 3 MiB, and the
        // file names differ in case.
        make("B.MP3", 100, 1000);
        make("c.mp4", 1536, 2000);
        make("a.mp3", 2048, 3000);
        make("d.jpg", 3 * 1024 * 1024, 4000);
        make("notes.txt", 10, 5000);
    }

    private void make(String name, int size, long modified) throws IOException {
        File file = new File(folder, name);
        Files.write(file.toPath(), new byte[size]);
        // setLastModified takes milliseconds, so the seconds above are multiplied by 1000.
        assertTrue(file.setLastModified(modified * 1000));
    }

    private void openRecordings() throws InterruptedException {
        screen = open("recordings", RecordingActivity.class);
        list = (RecyclerView) screen.findViewById(R.id.list);
        // The adapter is set only after the folder is read in the background.
        idleUntil(() -> list.getAdapter() != null);
        // Runs main-thread work that was posted with a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private List<String> names() {
        RecordingActivity.RecordingAdapter adapter = (RecordingActivity.RecordingAdapter) list.getAdapter();
        List<String> names = new ArrayList<>();
        // The loop stops at the first item that is not a recording, so the no-recordings row never
        // counts as a name.
        for (int i = 0; i < adapter.getItemCount() && adapter.getItemFor(i) != null; i++) {
            names.add(adapter.getItemFor(i).getRecordingName());
        }
        return names;
    }

    /** Lays the list out on a tall screen, so that every row has its view. */
    private void layOutList() {
        // Without an explicit measure and layout, the RecyclerView has no child views to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
    }

    private View row(String name) {
        layOutList();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.recording_name);
            // The null check skips rows without a recording_name view, such as the no-recordings
            // row.
            if (text != null && name.equals(text.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private void select(String... names) {
        for (String name : names) {
            row(name).findViewById(R.id.recording_box).performClick();
        }
    }

    /** The field of the dialog the action opened, with the text typed into it. */
    private EditText typeInto(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The field is the first child of the dialog's custom view.
        EditText field = (EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
        field.setText(text);
        return field;
    }

    private void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posted, such as the file change and list reload.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void typeOnLock(String digits) {
        for (char digit : digits.toCharArray()) {
            // Each digit is pressed by finding the keypad Button whose label is that digit.
            press(screen.findViewById(R.id.blurlockview), String.valueOf(digit));
        }
    }

    /**
     * Searches depth first. performClick returns false for a button without a click listener, so
     * the search goes on past it.
     */
    private static boolean press(View view, String digit) {
        if (view instanceof Button && digit.equals(((Button) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (press(((ViewGroup) view).getChildAt(i), digit)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void listsRecordingsOfTheSaveFolder() throws InterruptedException {
        openRecordings();
        // Sort type 0 follows modification time, oldest first: 1000, 2000, 3000, 4000 s. notes.txt
        // is left out.
        assertEquals(Arrays.asList("B.MP3", "c.mp4", "a.mp3", "d.jpg"), names());
        View row = row("d.jpg");
        // 3 × 1024 × 1024 bytes is shown as "3.0 MiB"; 100 bytes is shown as "100 B".
        assertEquals("3.0 MiB", ((TextView) row.findViewById(R.id.recording_size)).getText().toString());
        assertEquals("100 B", ((TextView) row("B.MP3").findViewById(R.id.recording_size)).getText().toString());
        RecordingActivity.RecordingAdapter adapter = (RecordingActivity.RecordingAdapter) list.getAdapter();
        // The upper-case .MP3 still gets the audio icon, .mp4 gets R.drawable.icon, and .jpg gets
        // the image icon.
        assertEquals(R.drawable.audio, adapter.getItemFor(0).getRecordingIcon());
        assertEquals(R.drawable.icon, adapter.getItemFor(1).getRecordingIcon());
        assertEquals(R.drawable.image, adapter.getItemFor(3).getRecordingIcon());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sort_list).getVisibility());
        CharSequence title = screen.getSupportActionBar().getTitle();
        assertEquals("Recordings", title.toString());
        // The action bar title carries exactly one TypefaceSpan.
        assertEquals(1, ((Spanned) title).getSpans(0, title.length(), TypefaceSpan.class).length);
    }

    @Test
    public void emptyFolderShowsTheNoListRow() throws InterruptedException {
        for (File file : folder.listFiles()) {
            assertTrue(file.delete());
        }
        openRecordings();
        assertTrue(names().isEmpty());
        layOutList();
        // The only child is the no-recordings row. names() is empty because getItemFor(0) is null.
        assertEquals(screen.getString(R.string.no_recordings), ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.sort_list).getVisibility());
    }

    @Test
    public void sortChoiceIsAppliedSavedAndShown() throws InterruptedException {
        openRecordings();
        // The list index is the sort choice. Orders 0 and 1 follow modification time, ascending
        // and descending. Orders 4 and 5 follow names compared with case, so "B.MP3" comes before
        // the lower-case names when ascending.
        List<List<String>> orders = Arrays.asList(
                Arrays.asList("B.MP3", "c.mp4", "a.mp3", "d.jpg"),
                Arrays.asList("d.jpg", "a.mp3", "c.mp4", "B.MP3"),
                Arrays.asList("c.mp4", "d.jpg", "B.MP3", "a.mp3"),
                Arrays.asList("c.mp4", "d.jpg", "a.mp3", "B.MP3"),
                Arrays.asList("B.MP3", "a.mp3", "c.mp4", "d.jpg"),
                Arrays.asList("d.jpg", "c.mp4", "a.mp3", "B.MP3"));
        // Each choice reorders the list at once and is stored as sortType.
        for (int choice = 0; choice < 6; choice++) {
            screen.findViewById(R.id.sort_list).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
            assertEquals(orders.get(choice), names());
            assertEquals(choice, prefs.getInt("sortType", 0));
        }
        screen.findViewById(R.id.sort_list).performClick();
        ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // Row 5, the current choice, is drawn in the primary colour; the other rows are black.
        TextView chosen = (TextView) choices.getAdapter().getView(5, null, choices);
        TextView other = (TextView) choices.getAdapter().getView(0, null, choices);
        assertEquals(screen.getResources().getColor(R.color.primary), chosen.getCurrentTextColor());
        assertEquals(screen.getResources().getColor(R.color.black), other.getCurrentTextColor());

        // A fresh screen applies the stored sortType 5.
        openRecordings();
        assertEquals(orders.get(5), names());
    }

    @Test
    public void selectAllTicksEveryRecording() throws InterruptedException {
        openRecordings();
        // Every listed recording's checkbox must be ticked.
        shadowOf(screen).clickMenuItem(R.id.action_select_all);
        for (String name : names()) {
            assertTrue(((CheckBox) row(name).findViewById(R.id.recording_box)).isChecked());
        }
    }

    @Test
    public void renameKeepsTheExtensionLowerCasedAndRefusesClashes() throws InterruptedException {
        openRecordings();
        select("B.MP3", "a.mp3");
        shadowOf(screen).clickMenuItem(R.id.action_rename);
        // Rename needs exactly one selected recording; two gives a toast.
        assertEquals(screen.getString(R.string.error_file_selection_rename), ShadowToast.getTextOfLatestToast());

        // A second click unticks a.mp3, leaving only B.MP3 selected, which is the file renamed
        // below.
        select("a.mp3");
        shadowOf(screen).clickMenuItem(R.id.action_rename);
        typeInto("c");
        confirm();
        // The name c is refused with error_rename, and B.MP3 stays in place.
        assertEquals(screen.getString(R.string.error_rename), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "B.MP3").exists());

        // B.MP3 is still selected after the refused rename.
        shadowOf(screen).clickMenuItem(R.id.action_rename);
        typeInto("first");
        confirm();
        assertFalse(new File(folder, "B.MP3").exists());
        // The extension is kept but lower-cased: B.MP3 becomes first.mp3.
        assertTrue(new File(folder, "first.mp3").exists());
        // The renamed file keeps its first place in the date order.
        assertEquals(Arrays.asList("first.mp3", "c.mp4", "a.mp3", "d.jpg"), names());
    }

    @Test
    public void deleteRemovesTheSelectedAfterConfirmation() throws InterruptedException {
        openRecordings();
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        // Delete with nothing selected only shows a toast.
        assertEquals(screen.getString(R.string.error_file_selection), ShadowToast.getTextOfLatestToast());

        select("c.mp4");
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        confirm();
        assertFalse(new File(folder, "c.mp4").exists());
        // The list is reloaded without the deleted file.
        assertEquals(Arrays.asList("B.MP3", "a.mp3", "d.jpg"), names());
    }

    @Test
    public void tapOpensTheFileThroughTheProvider() throws InterruptedException {
        openRecordings();
        // Clicking the row itself, not its checkbox, opens the file.
        row("c.mp4").performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        // The app's file provider authority, as the screen builds it.
        assertEquals("in.tank.corp.smrfree.in.tank.corp.smrfree.provider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/SMR/c.mp4"));
        assertEquals("video/*", view.getType());
        // The viewing app is granted read access to the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void passwordLocksTheListUntilTyped() throws InterruptedException {
        openRecordings();
        View lock = screen.findViewById(R.id.blurlockview);
        assertEquals(View.GONE, lock.getVisibility());
        // The options menu is built into a standalone MenuBuilder so the item's title can be read
        // back afterwards.
        Menu menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        shadowOf(screen).clickMenuItem(R.id.action_set_password);
        EditText field = typeInto("1234");
        // The password field accepts numbers only.
        assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType() & InputType.TYPE_MASK_CLASS);
        confirm();
        assertEquals("1234", prefs.getString("recordingPassword", ""));
        // Once a password is set, the same item's title becomes clear_password.
        assertEquals(screen.getString(R.string.clear_password),
                menu.findItem(R.id.action_set_password).getTitle().toString());

        openRecordings();
        lock = screen.findViewById(R.id.blurlockview);
        // With a stored password, a new screen starts locked.
        assertEquals(View.VISIBLE, lock.getVisibility());
        typeOnLock("1243");
        assertEquals(screen.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        // After a wrong code and two seconds, the lock is still shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, lock.getVisibility());
        typeOnLock("1234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The right code hides the lock within two seconds.
        assertEquals(View.GONE, lock.getVisibility());

        shadowOf(screen).clickMenuItem(R.id.action_set_password);
        // With a password set, confirming the same action clears it, storing an empty string.
        confirm();
        assertEquals("", prefs.getString("recordingPassword", "x"));
        openRecordings();
        // An empty password means no lock.
        assertEquals(View.GONE, screen.findViewById(R.id.blurlockview).getVisibility());
    }

    @Test
    public void leavingTheListFinishesIt() throws InterruptedException {
        openRecordings();
        // Back and the Up button both finish the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        openRecordings();
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }
}
