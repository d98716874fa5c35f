/*
 * Lists the files returned by FileOperation.allFiles with their sizes in megabytes, and lets the
 * user act on one file or on all of them. onViewCreated wires the delete-all button and calls
 * populateList, which fills the shared list and attaches a fresh ElementAdapter. Tapping a row
 * opens an options dialog whose choices start the installer, confirm a single delete, or run
 * CopyFile. Both delete flows clear the list and call populateList again, so the rows match the
 * directory.
 */
package com.quadetro.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadetro.app.Version;
import com.quadetro.lists.ElementAdapter;
import com.quadetro.lists.ListItem;
import com.quadetro.main.R;
import com.quadetro.system.FileOperation;
import com.quadetro.system.Path;
import com.quadetro.threads.CopyFile;
import com.quadetro.ui.activities.Installer;
import com.quadetro.util.Constants;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class FragmentFiles extends ListFragment implements View.OnClickListener {
	
    ArrayList<ListItem> list;
	ElementAdapter adapter;
	boolean mDualPane;
	int mCurCheckPosition = 0;
	TextView textROMPath;
	View buttonDeleteAll;
	ListView lv;
	View view;
	/**
	 * Number of files found by the most recent populateList call.
	 */
	int length;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.fragment_files, container, false);
    	return view;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	lv = getListView();
    	list = new ArrayList<ListItem>();
    	// Replaced by the adapter that populateList attaches at its end.
    	adapter = new ElementAdapter(view.getContext(), list);
        textROMPath = (TextView) view.findViewById(R.id.titleROMPath);
        // Shows the path from Path.FileDir above the list.
        textROMPath.setText(Path.FileDir(getActivity()).toString());
        buttonDeleteAll = view.findViewById(R.id.buttonDeleteAll);
        buttonDeleteAll.setOnClickListener(this);
        // buttonDeleteAll must be assigned first, since populateList may make it visible.
        populateList();
    }

    @Override
    public void onListItemClick(ListView lv, View v, int position, long id) {
    	toDoDialog(position);
    }

	/**
	 * Appends to the existing list rather than replacing it, so callers clear it first to avoid
	 * duplicate rows.
	 */
	private void populateList() {
		ArrayList<File> files = FileOperation.allFiles(getActivity());
		
		length = files.size();
		if (length > 0) {
			for (File f : files) {
				// Converts bytes to megabytes at 1048576 bytes per MB and formats to at most two
				// decimals with trailing zeros dropped. For example, 1500000 bytes gives 1.43 MB
				// and 1048576 bytes gives 1 MB.
				double s = f.length() / 1048576.0;
				DecimalFormat df = new DecimalFormat("#.##");
				ListItem e = new ListItem(f.getName(), null, df.format(s)+" MB", -1);
		    	list.add(e);
			}

		    // The button is only made visible here, when files exist; it is hidden only on the
		    // delete-all success path.
		    buttonDeleteAll.setVisibility(View.VISIBLE);
		}		
		adapter = new ElementAdapter(getActivity(), list);
		setListAdapter(adapter);

	}
	
    /**
     * Confirms and deletes one file by name and reports the outcome in a toast; fileName is the
     * value FileOperation.delete receives.
     */
    private void deleteFileDialog(final String fileName, final String path) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setCancelable(true);
        alertDialog.setTitle(getResources().getString(R.string.delete_file));
        alertDialog.setMessage(getResources().getString(R.string.are_you_sure_delete)+" ["+fileName+"]"+" ?");
        alertDialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (FileOperation.delete(getActivity(), fileName)) {
                	Toast.makeText(getActivity(), getResources().getString(R.string.delete_file_success), Toast.LENGTH_SHORT).show();
                } else {
                	Toast.makeText(getActivity(), getResources().getString(R.string.delete_file_fail), Toast.LENGTH_SHORT).show();
                }
                adapter.notifyDataSetChanged();
                // Reloads the rows from disk whether or not the delete succeeded.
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
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
    	  case R.id.buttonDeleteAll:
  	        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
  	        alertDialog.setCancelable(true);
  	        alertDialog.setTitle(getResources().getString(R.string.delete_all_roms));
  	        alertDialog.setMessage(getResources().getString(R.string.confirm_msg));
  	        alertDialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
  	            public void onClick(DialogInterface dialog, int which) {
  	                // On success the button is hidden; if files remain after the reload,
  	                // populateList makes it visible again.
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
		}
	}
	
    /**
     * Option index follows the items array: 0 is install, 1 is delete, 2 is update zip.
     */
    private void toDoDialog(final int itemPosition) {
    	final CharSequence[] items = { getResources().getString(R.string.prepare_install), getResources().getString(R.string.delete_file), getResources().getString(R.string.update_zip_file)};
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	builder.setTitle(null);
    	
    	builder.setItems(items, new DialogInterface.OnClickListener() {
    	    @Override
    	    public void onClick(DialogInterface dialog, int position) {
    	    	// The row is read when an option is picked, using the position captured from the
    	    	// list click.
    	    	ListItem element = list.get(itemPosition);
    	    	
    	    	if (position == 0) {
    		    	Intent i = new Intent(getActivity(), Installer.class);
    		    	// Installer receives the file name, not a full path, under
    		    	// Constants.ROM_INSTALL.
    		    	i.putExtra(Constants.ROM_INSTALL, element.getFirstElement());
    		    	startActivity(i);
    	    	}
    	    	if (position == 1) {
    	    		deleteFileDialog(element.getFirstElement(), element.getSecondElement()); 	
    	    	}
    	    	if (position == 2) {
    	    		// CopyFile runs only when Version.IS_PRO is set; otherwise a toast is shown
    	    		// and nothing is copied.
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
