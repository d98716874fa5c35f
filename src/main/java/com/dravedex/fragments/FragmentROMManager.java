package com.dravedex.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.dravedex.app.Version;
import com.dravedex.lists.ElementAdapter;
import com.dravedex.lists.ListItem;
import com.dravedex.system.FileOperation;
import com.dravedex.system.Path;
import com.dravedex.threads.CopyFile;
import com.dravedex.util.Constants;
import com.quadetro.main.Installer;
import com.quadetro.main.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class FragmentROMManager extends SherlockListFragment implements View.OnClickListener {

	TextView textROMPath;
	ElementAdapter adapter;
	ListView lv;
	ArrayList<ListItem> list;
	View buttonDeleteAll, view;
	int mCurCheckPosition = 0;
	/**
	 * Number of files found by the last populateList call.
	 */
	int length;
	boolean mDualPane;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_manager, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		lv = getListView();
		list = new ArrayList<ListItem>();
		adapter = new ElementAdapter(view.getContext(), list);

		textROMPath = (TextView) view.findViewById(R.id.titleROMPath);
		textROMPath.setText(Path.FileDir(getActivity()).toString());
		buttonDeleteAll = view.findViewById(R.id.buttonDeleteAll);
		buttonDeleteAll.setOnClickListener((android.view.View.OnClickListener) this);
		populateList();
	}

	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		// position is later used as the index into list, matching the order populateList added
		// rows.
		toDoDialog(position);
	}

	/**
	 * Appends without clearing, so callers must clear list before calling again; onViewCreated
	 * relies on a newly created list.
	 */
	private void populateList() {
		ArrayList<File> files = FileOperation.allFiles(getActivity());
		length = files.size();

		if (length > 0) {
			ListItem e;
			for (File f : files) {
				// Bytes divided by 1048576 (1024*1024): 1572864 bytes gives "1.5", and 1234567
				// gives 1.177... which "#.##" rounds to "1.18".
				double s = (f.length() / 1048576d);
				DecimalFormat df = new DecimalFormat("#.##");
				e = new ListItem(f.getName(), null, String.valueOf(df.format(s)) + " MB", -1);
				list.add(e);
			}

			// The delete-all button appears only when at least one file was found.
			buttonDeleteAll.setVisibility(View.VISIBLE);
		}

		adapter = new ElementAdapter(getActivity(), list);
		setListAdapter(adapter);
	}

	/**
	 * Confirms deleting fileName; either result shows a toast and the list is then rebuilt from
	 * disk.
	 */
	private void deleteFileDialog(final String fileName, String path) {
		AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(getActivity());
		alertDialog1.setCancelable(true);
		alertDialog1.setTitle(getResources().getString(R.string.delete_rom));
		alertDialog1.setMessage(getResources().getString(R.string.are_you_sure_delete) + " [" + fileName + "] ?");

		alertDialog1.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (FileOperation.delete(getActivity(), fileName)) {
					Toast.makeText(getActivity(), getResources().getString(R.string.delete_rom_success), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), getResources().getString(R.string.delete_rom_fail), Toast.LENGTH_SHORT).show();
				}

				adapter.notifyDataSetChanged();
				list.clear();
				populateList();
				dialog.cancel();
			}
		});
		alertDialog1.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		alertDialog1.show();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buttonDeleteAll:
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
			alertDialog.setCancelable(true);
			alertDialog.setTitle(getResources().getString(R.string.delete_all_roms));
			alertDialog.setMessage(getResources().getString(R.string.confirm_msg));

			alertDialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The result decides between hiding the delete-all button and a failure toast;
					// the list is rebuilt either way, so surviving files stay listed.
					if (FileOperation.cleanDirectory(getActivity())) {
						buttonDeleteAll.setVisibility(View.GONE);
					} else {
						Toast.makeText(getActivity(), getResources().getString(R.string.remove_files_fail), Toast.LENGTH_SHORT).show();
					}

					adapter.notifyDataSetChanged();
					list.clear();
					populateList();
					dialog.cancel();
				}
			});
			alertDialog.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			});
			alertDialog.show();
			break;
			
		default:
			break;
		}
	}

	/**
	 * Action order matters: 0 starts Installer with the file name under Constants.ROM_INSTALL, 1
	 * opens the delete confirmation, 2 runs CopyFile on the file in pro builds and otherwise shows
	 * a go-pro toast.
	 */
	private void toDoDialog(final int itemPosition) {
		final CharSequence[] items = { getResources().getString(R.string.prepare_install),
				getResources().getString(R.string.delete_rom), getResources().getString(R.string.update_zip_file)};
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(null);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int position) {
				// The row is read when an action is picked, using the position captured at tap
				// time.
				ListItem element = list.get(itemPosition);
				if (position == 0) {
					Intent i = new Intent(getActivity(), Installer.class);
					i.putExtra(Constants.ROM_INSTALL, element.getFirstElement());
					startActivity(i);
				}
				if (position == 1) {
					deleteFileDialog(element.getFirstElement(), element.getSecondElement());
				}
				if (position == 2) {
					if (Version.IS_PRO) {
						CopyFile c = new CopyFile(getActivity(), true, false);
						c.execute(element.getFirstElement());
					} else {
						Toast.makeText(getActivity(), getResources().getString(R.string.go_pro_use_feature), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}).show();
	}
}
