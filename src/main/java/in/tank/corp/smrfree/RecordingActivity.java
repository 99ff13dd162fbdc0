/*
 * Shows the media files in the configured recordings folder as a checkable list, with sorting,
 * renaming, deleting, opening and an optional numeric lock. onCreate wires the views and the lock,
 * then starts LoadApplications, which scans the folder off the main thread and, back on the UI
 * thread, builds the adapter, applies the saved sort and attaches it. Most state sits in static
 * fields (context, preferences, list, adapter, views), so the static nested adapter reaches the
 * activity's views, preferences and dialogs through them. Menu actions call into the adapter, and
 * the selection lives both in each item's flag and in the adapter's name list.
 */
package in.tank.corp.smrfree;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crash.FirebaseCrash;
import com.nightonke.blurlockview.BlurLockView;
import com.nightonke.blurlockview.Directions.HideType;
import com.nightonke.blurlockview.Eases.EaseType;
import com.nightonke.blurlockview.Password;

import in.tank.corp.smrfree.util.InAppPurchaseConstants;

import java.io.File;
import java.io.FileFilter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class RecordingActivity extends AppCompatActivity implements BlurLockView.OnPasswordInputListener {
	private static ActionBar bar = null;
	private static SharedPreferences sharedPref;
	private static SharedPreferences.Editor editor;
	private static MenuItem password;
	/**
	 * Holds this activity; the static adapter uses it for resources, dialogs, toasts and starting
	 * viewers.
	 */
	private static Context GLBContext;
	/**
	 * Filled by getRecordingsList on the background thread and handed to the adapter in
	 * onPostExecute.
	 */
	private static List<RecordingItem> recordingsListIn = null;
	/**
	 * Null until LoadApplications.onPostExecute runs; menu and sort actions call it directly.
	 */
	private static RecordingAdapter recordingAdapter = null;
	private static RecyclerView recyclerView = null;
	private static FloatingActionButton floatingActionButton = null;
	private static BlurLockView blurLockView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recording_list);

		GLBContext = this;

		sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		editor = sharedPref.edit();

		bar = getSupportActionBar();

		if (bar != null) {
			bar.hide();
		}

		recyclerView = (RecyclerView) findViewById(R.id.list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		recordingsListIn = new ArrayList<>();

		floatingActionButton = (FloatingActionButton) findViewById(R.id.sort_list);
		floatingActionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				// The item's position in this array is the sort type stored under "sortType" and
				// passed to RecordingAdapter.sort, so the order here must match the cases there (0
				// to 5).
				String[] items = {GLBContext.getResources().getString(R.string.sort_1),
						GLBContext.getResources().getString(R.string.sort_2),
						GLBContext.getResources().getString(R.string.sort_3),
						GLBContext.getResources().getString(R.string.sort_4),
						GLBContext.getResources().getString(R.string.sort_5),
						GLBContext.getResources().getString(R.string.sort_6)};

				ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.alert_text_layout, items) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						View view = super.getView(position, convertView, parent);
						TextView text = (TextView) view.findViewById(R.id.tv);

						// Highlights the currently saved sort type in bold primary colour; the
						// rest stay normal and black.
						if (sharedPref.getInt("sortType", 0) == position) {
							text.setTypeface(null, Typeface.BOLD);
							text.setTextColor(getResources().getColor(R.color.primary));
						} else {
							text.setTypeface(null, Typeface.NORMAL);
							text.setTextColor(getResources().getColor(R.color.black));
						}
						return view;
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(RecordingActivity.this);
				builder.setTitle(getResources().getString(R.string.sort_title));
				builder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						// Re-sorts the visible list at once, then persists the choice so the next
						// load applies it too.
						recordingAdapter.sort(item);

						editor.putInt("sortType", item);
						editor.commit();

						dialog.dismiss();
					}
				});
				builder.show();
			}
		});

		blurLockView = (BlurLockView) findViewById(R.id.blurlockview);
		blurLockView.setBlurredView(recyclerView);
		// The lock checks input against the stored password as read now, so a password set or
		// cleared later only takes effect when onCreate runs again.
		blurLockView.setCorrectPassword(sharedPref.getString("recordingPassword", ""));
		blurLockView.setTitle(getResources().getString(R.string.enter_password));
		blurLockView.setLeftButton("");
		blurLockView.setRightButton("");
		blurLockView.setOverlayColor(getResources().getColor(R.color.primary));
		blurLockView.setTextColor(getResources().getColor(R.color.white));
		blurLockView.setType(getPasswordType(), false);
		blurLockView.setOnPasswordInputListener(this);

		// With no stored password the lock is dismissed almost instantly (1 ms) and the action bar
		// is shown straight away; otherwise the bar stays hidden until correct() is called.
		if (sharedPref.getString("recordingPassword", "").isEmpty()) {
			blurLockView.hide(1, HideType.FROM_TOP_TO_BOTTOM, EaseType.EaseInOutCirc);

			if (bar != null) {
				SpannableString s = new SpannableString(getResources().getString(R.string.recordings));
				ActionBarMessage.setActionBarMessage(bar, s, getApplicationContext(), 20, true, true);
				BarColors.setBarColors(this, R.color.black, Color.WHITE);

				bar.show();
			}
		}

		// The folder scan runs on a background thread; the list stays empty until onPostExecute
		// attaches the adapter.
		new LoadApplications().execute();
	}

	private Password getPasswordType() {
		return Password.NUMBER;
	}

	@Override
	public void input(String inputPassword) {

	}

	@Override
	public void correct(String inputPassword) {
		// Same bar setup as the no-password path in onCreate, but the lock slides away over 1000
		// ms.
		blurLockView.hide(1000, HideType.FROM_TOP_TO_BOTTOM, EaseType.EaseInOutCirc);

		if (bar != null) {
			SpannableString s = new SpannableString(getResources().getString(R.string.recordings));
			ActionBarMessage.setActionBarMessage(bar, s, getApplicationContext(), 20, true, true);
			BarColors.setBarColors(this, R.color.black, Color.WHITE);
			bar.show();
		}
	}

	@Override
	public void incorrect(String inputPassword) {

		// Only a toast is shown; the lock stays up so the user can retry.
		Toast.makeText(this, getResources().getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// An interstitial is shown on leaving only when one is loaded and the user is not premium;
		// the shared ad object lives on MainActivity.
		if (MainActivity.mInterstitialAd.isLoaded() && !InAppPurchaseConstants.mIsPremium) {
			MainActivity.mInterstitialAd.show();
		}
		super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				if (MainActivity.mInterstitialAd.isLoaded()&& !InAppPurchaseConstants.mIsPremium) {
					MainActivity.mInterstitialAd.show();
				}
				finish();
				return true;
			case R.id.action_select_all:
				recordingAdapter.selectAll();
				return true;
			case R.id.action_rename:
				recordingAdapter.renameFile();
				return true;
			case R.id.action_delete:
				recordingAdapter.deleteFiles();
				return true;
			case R.id.action_set_password:
				// One menu item toggles: with no stored password it offers to set one, otherwise
				// to clear it.
				if (sharedPref.getString("recordingPassword", "").isEmpty()) {
					setPassword();
				} else {
					clearPassword();
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void setPassword() {
		// Saves the typed digits under "recordingPassword" on confirm and flips the menu item to
		// its clear state; cancel changes nothing.
		AlertDialog.Builder alert = new AlertDialog.Builder(GLBContext);
		final EditText edittext = new EditText(GLBContext);

		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
				.getDisplayMetrics());
		LinearLayout layout = new LinearLayout(GLBContext);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
				.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(px, 0, px, 0);

		layout.addView(edittext, params);

		edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
		// This asks for a number keypad to fit Password.NUMBER in the lock view. The password
		// only takes effect the next time the lock view is set up in onCreate.
		edittext.setRawInputType(InputType.TYPE_CLASS_NUMBER);

		alert.setMessage(getResources().getString(R.string.password_message));
		alert.setTitle(getResources().getString(R.string.enter_password));

		alert.setView(layout);

		alert.setPositiveButton(getResources().getString(R.string.set_password), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String srt = edittext.getText().toString();

				editor.putString("recordingPassword", srt);
				editor.commit();

				// The password menu item was captured in onCreateOptionsMenu, so the menu must
				// already be built before this dialog is confirmed.
				password.setTitle(getResources().getString(R.string.clear_password));
				password.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.folder_lock_open,
						null));
			}
		});

		alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		alert.show();
	}

	private void clearPassword() {
		// Asks for confirmation, then stores an empty password, which every check in this class
		// reads as no lock, and flips the menu item back to its set state.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(GLBContext);

		alertDialog.setTitle(GLBContext.getResources().getString(R.string.clear_password_title));
		alertDialog.setMessage(GLBContext.getResources().getString(R.string.clear_password_message));

		alertDialog.setPositiveButton(GLBContext.getResources().getString(R.string.clear), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				editor.putString("recordingPassword", "");
				editor.commit();

				password.setTitle(getResources().getString(R.string.set_password));
				password.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.folder_lock,
						null));
			}
		});

		alertDialog.setNegativeButton(GLBContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		alertDialog.show();
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.recordings, menu);
		// Takes the fourth entry of the first item's submenu as the password toggle; this index
		// has to match the order in the recordings menu resource.
		password = menu.getItem(0).getSubMenu().getItem(3);
		if (!sharedPref.getString("recordingPassword", "").isEmpty()) {
			password.setTitle(getResources().getString(R.string.clear_password));
			password.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.folder_lock_open, null));
		}

		return true;
	}

	private String getMIMEType(File f) {
		String end = f.getName().substring(f.getName().lastIndexOf(".") + 1, f.getName().length()).toLowerCase(Locale
				.ENGLISH);
		String type = "";

		switch (end) {
			case "mp3":
				type = "audio/*";
				break;
			case "mp4":
				type = "video/*";
				break;
			case "jpg":
			case "gif":
			case "png":
			case "jpeg":
				type = "image/*";
				break;
			case "pdf":
				type = "application/pdf";
				break;
			case "xls":
				type = "application/vnd.ms-excel";
				break;
			case "doc":
				type = "application/msword";
				break;
			case "zip":
				type = "application/zip";
				break;
			default:
				type = "*/*";
				break;
		}

		return type;
	}

	/**
	 * With si false and 1536 bytes: unit 1024, exp = 1, prefix "Ki", 1536 / 1024 = 1.5, giving
	 * "1.5 KiB"; with si true and 1500 bytes the result is "1.5 kB".
	 */
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		String s;
		// Values below one unit skip the logarithm, which also keeps exp from being 0 and
		// charAt(exp - 1) from going out of range; 512 gives "512 B".
		if (bytes < unit) s = bytes + " B";
		else {
			int exp = (int) (Math.log(bytes) / Math.log(unit));
			String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
			// String.format uses the default locale, so the decimal separator may be a comma.
			s = String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
		}
		return s;
	}

	private void getRecordingsList() {
		// The folder comes from the "filePath" preference, defaulting to an SMR folder on external
		// storage; the adapter's file actions read the same preference and default.
		String filePath = sharedPref.getString("filePath", Environment.getExternalStorageDirectory().getPath() + "/SMR");
		File file = new File(filePath);
		// Only regular files are listed; subfolders are skipped.
		File[] list = file.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.isFile();
			}
		});
		// listFiles returns null when the folder is missing or unreadable, leaving the list empty.
		if (list != null) {
			for (File f : list) {

				RecordingItem recordingItem = new RecordingItem();

				recordingItem.setRecordingName(f.getName());
				recordingItem.setRecordingDate(f.lastModified());
				recordingItem.setRecordingSize(humanReadableByteCount(f.length(), false));
				recordingItem.setRecordingSelected(false);

				String mime = getMIMEType(f);
				// Only audio, video and image files are added, each with its own icon; all other
				// types are skipped. The icon also serves as the type tag that
				// RecordingAdapter.getGroup sorts by.
				switch (mime) {
					case "audio/*":
						recordingItem.setRecordingIcon(R.drawable.audio);
						recordingsListIn.add(recordingItem);
						break;
					case "video/*":
						recordingItem.setRecordingIcon(R.drawable.icon);
						recordingsListIn.add(recordingItem);
						break;
					case "image/*":
						recordingItem.setRecordingIcon(R.drawable.image);
						recordingsListIn.add(recordingItem);
						break;
				}
			}
		}
	}

	/**
	 * Backs the RecyclerView: an empty list yields a single placeholder row, otherwise one row per
	 * item with icon, name, size and checkbox. Its list, comparator and selection are static, so
	 * they are shared by every instance and reset by each new constructor call.
	 */
	public static class RecordingAdapter extends RecyclerView.Adapter<RecordingAdapter.ViewHolder> {
		private static List<RecordingItem> recordingsList = null;
		private static RecordingAdapter.RecordingComparator recordingComparator = null;
		/**
		 * Names of the checked items; renameFile and deleteFiles check its size, while the actual
		 * file work uses each item's selected flag.
		 */
		private static List<String> selectedList = null;

		public RecordingAdapter(List<RecordingItem> dataIn) {
			recordingsList = dataIn;
			recordingComparator = new RecordingComparator();

			selectedList = new ArrayList<>();
		}

		public RecordingItem getItemFor(int position) {
			return (!recordingsList.isEmpty()) ? recordingsList.get(position) : null;
		}

		/**
		 * Type 0 selects the placeholder layout when there is nothing to show, type 1 a normal
		 * row.
		 */
		public int getItemViewType(int position) {
			return recordingsList.isEmpty() ? 0 : 1;
		}

		@Override
		public RecordingAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
			RecordingAdapter.ViewHolder viewHolder;
			if (viewType == 0) {
				View v = LayoutInflater.from(viewGroup.getContext())
						.inflate(R.layout.no_list_row, viewGroup, false);
				// Stretches the placeholder to the RecyclerView's full height so it fills the
				// empty screen.
				v.getLayoutParams().height = viewGroup.getHeight();
				v.requestLayout();

				viewHolder = new RecordingAdapter.ViewHolder(v);
			} else {
				View v = LayoutInflater.from(viewGroup.getContext())
						.inflate(R.layout.snippet_list_row, viewGroup, false);

				viewHolder = new RecordingAdapter.ViewHolder(v);
			}

			return viewHolder;
		}

		@Override
		public void onBindViewHolder(final RecordingAdapter.ViewHolder viewHolder, final int position) {
			// Nothing to bind for the placeholder; the ViewHolder also left its fields null in
			// that case.
			if (!recordingsList.isEmpty()) {
				viewHolder.recordingIcon.setImageDrawable(ResourcesCompat.getDrawable(GLBContext.getResources(),
						recordingsList.get(position).getRecordingIcon(), null));
				viewHolder.recordingName.setText(recordingsList.get(position)
						.getRecordingName());
				viewHolder.recordingSize.setText(recordingsList.get(position)
						.getRecordingSize());
				viewHolder.recordingBox.setChecked(recordingsList.get(position)
						.getRecordingSelected());

				viewHolder.recordingBox.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e("SMR_LOG", "position - " + position);
						// Change the selected state of the item the checkbox is bound to
						if (!recordingsList.get(position).getRecordingSelected()) {
							selectedList.add(recordingsList.get(position).getRecordingName());
							recordingsList.get(position).setRecordingSelected(true);
						} else {
							selectedList.remove(recordingsList.get(position).getRecordingName());
							recordingsList.get(position).setRecordingSelected(false);
						}
					}
				});
			}
		}

		@Override
		public int getItemCount() {
			// Reports 1 for an empty list so the placeholder row is drawn.
			return (recordingsList.isEmpty()) ? 1 : recordingsList.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Types 0 and 1 sort by modified date, oldest or newest first; 2 and 3 do the same date
		 * sort and then group videos, images and audio in that order; 4 and 5 sort by name, A to Z
		 * or Z to A. Other values leave the order unchanged but still refresh the view.
		 */
		public void sort(int type) {
			if (type == 0 || type == 1) {
				recordingComparator.setSortType(type);
				Collections.sort(recordingsList, recordingComparator);
			} else if (type == 2) {

				recordingComparator.setSortType(0);
				List<RecordingItem> tempList = new ArrayList<>();
				Collections.sort(recordingsList, recordingComparator);

				// Collections.sort is stable and getGroup walks the list in order, so the date
				// order survives inside each group.
				tempList.addAll(getGroup(0));
				tempList.addAll(getGroup(1));
				tempList.addAll(getGroup(2));

				// recordingsList now refers to a new list, so the activity's recordingsListIn
				// keeps the old order and no longer receives changes made here.
				recordingsList = tempList;
			} else if (type == 3) {
				recordingComparator.setSortType(1);
				List<RecordingItem> tempList = new ArrayList<>();
				Collections.sort(recordingsList, recordingComparator);

				tempList.addAll(getGroup(0));
				tempList.addAll(getGroup(1));
				tempList.addAll(getGroup(2));

				recordingsList = tempList;
			} else if (type == 4 || type == 5) {
				recordingComparator.setSortType(type);
				Collections.sort(recordingsList, recordingComparator);
			}
			notifyDataSetChanged();
		}

		/**
		 * Picks items by their icon id: 0 gives videos, 1 images, 2 audio; any other value gives
		 * an empty list.
		 */
		private List<RecordingItem> getGroup(int i) {
			ArrayList<RecordingItem> out = new ArrayList<>();

			for (RecordingItem ri : recordingsList) {

				switch (i) {
					case 0:
						if (ri.getRecordingIcon() == R.drawable.icon) {
							out.add(ri);
						}
						break;
					case 1:
						if (ri.getRecordingIcon() == R.drawable.image) {
							out.add(ri);
						}
						break;
					case 2:
						if (ri.getRecordingIcon() == R.drawable.audio) {
							out.add(ri);
						}
						break;
				}
			}
			return out;
		}

		public void renameFile() {

			// Renaming needs exactly one checked name; zero or several only show an error toast.
			if (selectedList.size() != 1) {
				Toast.makeText(GLBContext, GLBContext.getResources().getString(R.string
						.error_file_selection_rename), Toast.LENGTH_SHORT).show();
			} else {

				AlertDialog.Builder alert = new AlertDialog.Builder(GLBContext);
				final EditText edittext = new EditText(GLBContext);

				int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
						GLBContext.getResources().getDisplayMetrics());

				LinearLayout layout = new LinearLayout(GLBContext);
				layout.setOrientation(LinearLayout.VERTICAL);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
						.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(px, 0, px, 0);

				layout.addView(edittext, params);

				alert.setMessage(GLBContext.getResources().getString(R.string.rename_file_message));
				alert.setTitle(GLBContext.getResources().getString(R.string.rename_file_title));

				alert.setView(layout);

				alert.setPositiveButton(GLBContext.getResources().getString(R.string.edit), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						String newName = edittext.getText().toString();

						String filePath = sharedPref.getString("filePath", Environment.getExternalStorageDirectory()
								.getPath() + "/SMR");

						for (RecordingItem item : recordingsList) {

							// Base names are compared without extension, so renaming to "x" is
							// refused whenever an unchecked "x.mp3" or "x.jpg" exists, whatever
							// the checked file's type; the early return also keeps the selection.
							String substrOld = item.getRecordingName().substring(0, item.getRecordingName().lastIndexOf("."));
							if (!item.getRecordingSelected() && newName.compareTo(substrOld) == 0) {

								Toast.makeText(GLBContext, GLBContext.getResources().getString(R.string.error_rename), Toast.LENGTH_SHORT).show();

								return;
							}
						}

						// Every checked item is processed, though selectedList held exactly one
						// name when the dialog opened.
						Iterator<RecordingItem> itr = recordingsList.iterator();

						while (itr.hasNext()) {
							RecordingItem item = itr.next();
							if (item.getRecordingSelected()) {
								String path = filePath + "/";
								// The old extension is kept but lower-cased: "a.MP4" renamed to
								// "b" becomes "b.mp4".
								String ext = item.getRecordingName().substring(item.getRecordingName().lastIndexOf(".") + 1, item.getRecordingName().length()).toLowerCase
										(Locale.ENGLISH);
								File from = new File(path, item.getRecordingName());
								File to = new File(path, newName + "." + ext);

								// The item is renamed in the list only when the file on disk was.
								if (from.renameTo(to)) {
									item.setRecordingName(newName + "." + ext);
								}
								// The check is cleared even if renameTo failed, so a failed rename
								// also drops the selection.
								item.setRecordingSelected(false);

								recordingAdapter.notifyDataSetChanged();
							}
						}
						// Keeps selectedList in step with the item flags cleared above.
						selectedList.clear();
					}
				});

				alert.setNegativeButton(GLBContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

				alert.show();
			}
		}

		public void deleteFiles() {

			// With nothing checked only a toast is shown; otherwise deletion waits for the user to
			// confirm.
			if (!selectedList.isEmpty()) {

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(GLBContext);
				alertDialog.setTitle(GLBContext.getResources().getString(R.string.delete_file_title));
				alertDialog.setMessage(GLBContext.getResources().getString(R.string.delete_file_message));

				alertDialog.setPositiveButton(GLBContext.getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String filePath = sharedPref.getString("filePath", Environment.getExternalStorageDirectory()
								.getPath() + "/SMR");
						// Items are gathered first and removed after the loop, since removing
						// while iterating with for-each would throw
						// ConcurrentModificationException.
						ArrayList<RecordingItem> removeList = new ArrayList<>();
						for (RecordingItem item : recordingsList) {
							if (item.getRecordingSelected()) {
								File file = new File(filePath + "/" + item.getRecordingName());
								item.setRecordingSelected(false);
								// The item is dropped from the list only when its file was deleted.
								if (file.delete()) {
									removeList.add(item);
								}
							}
						}
						// Files that could not be deleted stay listed but unchecked.
						recordingsList.removeAll(removeList);

						for (RecordingItem item : recordingsList) {
							Log.e("SMR_LOG", " name = " + item.getRecordingName());
						}

						// Sorting makes no sense with fewer than two items, matching the check
						// that shows the button in onPostExecute.
						if (recordingsList.size() < 2) {
							floatingActionButton.setVisibility(View.INVISIBLE);
						}

						selectedList.clear();
						recordingAdapter.notifyDataSetChanged();
					}
				});

				alertDialog.setNegativeButton(GLBContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});

				alertDialog.show();
			} else {
				Toast.makeText(GLBContext, GLBContext.getResources().getString(R.string.error_file_selection), Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * Clearing first keeps names from being added twice when some items were already checked.
		 */
		public void selectAll() {

			selectedList.clear();

			for (RecordingItem item : recordingsList) {
				item.setRecordingSelected(true);
				selectedList.add(item.getRecordingName());
			}

			recordingAdapter.notifyDataSetChanged();
		}

		private String getMIMEType(File f) {
			String end = f.getName().substring(f.getName().lastIndexOf(".") + 1, f.getName().length())
					.toLowerCase(Locale.ENGLISH);
			String type;

			switch (end) {
				case "mp3":
					type = "audio/*";
					break;
				case "mp4":
					type = "video/*";
					break;
				case "jpg":
				case "gif":
				case "png":
				case "jpeg":
					type = "image/*";
					break;
				case "pdf":
					type = "application/pdf";
					break;
				case "xls":
					type = "application/vnd.ms-excel";
					break;
				case "doc":
					type = "application/msword";
					break;
				case "zip":
					type = "application/zip";
					break;
				default:
					type = "*/*";
					break;
			}

			return type;
		}

		public static class RecordingComparator implements Comparator<RecordingItem> {

			/**
			 * Static, so a setSortType call on any instance changes how every instance compares.
			 */
			private static int sortType;

			public void setSortType(int sortTypeIn) {
				sortType = sortTypeIn;
			}

			@Override
			public int compare(RecordingItem element1, RecordingItem element2) {
				Date d1 = new Date(element1.getRecordingDate());
				Date d2 = new Date(element2.getRecordingDate());

				int val = 0;

				// Only 0, 1, 4 and 5 order anything; other values compare all items as equal, so a
				// stable sort leaves the list unchanged.
				switch (sortType) {
					case 0:
						val = d1.compareTo(d2);
						break;
					case 1:
						val = d2.compareTo(d1);
						break;
					case 4:
						val = element1.getRecordingName().compareTo(element2.getRecordingName());
						break;
					case 5:
						val = element2.getRecordingName().compareTo(element1.getRecordingName());
						break;
				}

				return val;
			}

		}

		class ViewHolder extends RecyclerView.ViewHolder {

			ImageView recordingIcon;
			TextView recordingName, recordingSize;
			CheckBox recordingBox;

			public ViewHolder(View v) {
				super(v);

				// For the placeholder row no views are looked up and no click handler is set, so
				// it does nothing when tapped.
				if (!recordingsList.isEmpty()) {
					recordingIcon = (ImageView) v.findViewById(R.id.recording_icon);
					recordingName = (TextView) v.findViewById(R.id.recording_name);
					recordingSize = (TextView) v.findViewById(R.id.recording_size);
					recordingBox = (CheckBox) v.findViewById(R.id.recording_box);

					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view1) {

							Intent recordingIntent = new Intent();
							recordingIntent.setAction(Intent.ACTION_VIEW);

							String filePath = sharedPref.getString("filePath", Environment.getExternalStorageDirectory()
									.getPath() + "/SMR");
							try {
								// Opens the file at the holder's current adapter position, not the
								// position it was first bound at.
								File recordingFile = new File(filePath + "/" + recordingsList.get(getPosition())
										.getRecordingName());
								String mime = getMIMEType(recordingFile);

								Uri uri;

								if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
									uri = GenericFileProvider.getUriForFile(GLBContext, GLBContext
											.getApplicationContext().getPackageName() + ".in.tank" +
											".corp.smrfree.provider", recordingFile);
								} else {
									uri = Uri.fromFile(recordingFile);
								}

								recordingIntent.setDataAndType(uri, mime);
								// Lets the chosen viewer read the content URI without holding
								// storage permission itself.
								recordingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
								GLBContext.startActivity(recordingIntent);
							} catch (Exception e) {
								Log.e("SMR_LOG", "error = ", e);
								FirebaseCrash.log("Error in URI  = " + e);
								Toast.makeText(GLBContext, "Something went wrong, try again later.", Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Orders items by a timestamp parsed from the start of their names in the HH-mm-ss_dd-MM-yyyy
	 * pattern, newest first.
	 */
	public static class RecordingComparator implements Comparator<RecordingItem> {

		@Override
		public int compare(RecordingItem element1, RecordingItem element2) {

			SimpleDateFormat f = new SimpleDateFormat("HH-mm-ss_dd-MM-yyyy");
			Date d1 = null;
			Date d2 = null;

			try {
				// parse(String) reads from the start and ignores trailing text, so an extension
				// after the timestamp does not cause a ParseException.
				d1 = f.parse(element1.getRecordingName());
				d2 = f.parse(element2.getRecordingName());
			} catch (ParseException e) {
				e.printStackTrace();
			}

			int val = 0;
			// If either name fails to parse, the pair compares as equal.
			if (d1 != null && d2 != null) {
				val = d2.compareTo(d1);
			}
			return val;
		}
	}

	/**
	 * Runs the folder scan in doInBackground and builds the adapter in onPostExecute, which
	 * AsyncTask calls on the UI thread, so views are touched only there.
	 */
	private class LoadApplications extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected Void doInBackground(Void... params) {
			getRecordingsList();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The adapter wraps recordingsListIn itself, so the scanned items are shown without
			// copying.
			recordingAdapter = new RecordingAdapter(recordingsListIn);

			// The saved sort is applied before the adapter is attached, so the first draw is
			// already in order.
			recordingAdapter.sort(sharedPref.getInt("sortType", 0));

			recyclerView.setAdapter(recordingAdapter);
			recordingAdapter.notifyDataSetChanged();

			// The sort button is shown only when there are at least two items to order.
			if (recordingsListIn.size() > 1) {
				floatingActionButton.setVisibility(View.VISIBLE);
			}

			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}
}
