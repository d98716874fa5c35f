/*
 * Lists the ROM files found by FileOperation.allFiles, with their size in megabytes. Tapping an
 * entry opens a three-option menu: send it to Installer, delete it after a confirmation, or run
 * CopyFile on it (PRO builds only). A delete-all button, shown only while files exist, empties the
 * directory after a confirmation. After each delete, list is cleared and populateList rescans the
 * directory and installs a new adapter, so the rows always match what is on disk.
 */
package com.dravedex.ui.fragments;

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
import com.dravedex.ui.activities.Installer;
import com.dravedex.util.Constants;
import com.quadetro.main.R;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class FragmentROMManager extends SherlockListFragment implements View.OnClickListener {

	View view;
	ElementAdapter adapter;
	boolean mDualPane;
	int mCurCheckPosition = 0;
	ListView lv;
	TextView textROMPath;
	ArrayList<ListItem> list;
	View buttonDeleteAll;
	/**
	 * File count from the latest scan; zero hides the delete-all button.
	 */
	int length;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_manager, container, false);
		
		return view;
	}
	
	/**
	 * Esto se ejecuta después del método onCreateView()
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lv = getListView();
    	
		list = new ArrayList<ListItem>();
		adapter = new ElementAdapter(view.getContext(), list);
		
		textROMPath = (TextView) view.findViewById(R.id.titleROMPath);
    	// Shows the directory path that is scanned for files.
    	textROMPath.setText(Path.FileDir(getActivity()).toString());
		
		buttonDeleteAll = view.findViewById(R.id.buttonDeleteAll);
		buttonDeleteAll.setOnClickListener(this);
		
		// buttonDeleteAll must be assigned before this call, because populateList changes its
		// visibility.
		populateList();
	}

	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		// The clicked position is passed on so the chosen menu action can look up the matching row
		// later.
		toDoDialog(position);
	}
	
	/**
	 * Appends to list without clearing it, so callers that refresh must clear list first, as both
	 * delete paths do.
	 */
	private void populateList() {
		ArrayList<File> files = FileOperation.allFiles(getActivity());
		length = files.size();
		if(length > 0) {
			ListItem e;
			for (File f : files) {
				// Bytes converted to megabytes; for example 1572864 bytes gives 1.5, shown as "1.5
				// MB", and 3145728 gives "3 MB", since the "#.##" pattern drops trailing zeros.
				double s = (double) f.length() / (1024 * 1024);
				DecimalFormat df = new DecimalFormat("#.##");
				e = new com.dravedex.lists.ListItem(f.getName(), null, String.valueOf(df.format(s)) + " MB", -1);
				list.add(e);
			}

			// Activar botón eliminar archivos
			buttonDeleteAll.setVisibility(View.VISIBLE);
		} else {
			buttonDeleteAll.setVisibility(View.GONE);
		}
		
		// A new adapter is installed on every scan, so the list view shows the rebuilt rows.
		adapter = new ElementAdapter(getActivity(), list);
		setListAdapter(adapter);
	}
	
	/**
	 * Confirms deletion of one file by name. Either way a toast reports success or failure, and
	 * the list is then rebuilt from disk.
	 */
	private void deleteFileDialog(final String fileName, String path) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
         
        // Título
        alertDialog.setCancelable(true);
        alertDialog.setTitle(getResources().getString(R.string.delete_rom));
      
        // Mensaje
        alertDialog.setMessage(getResources().getString(R.string.are_you_sure_delete) + " [" + fileName + "] ?");
 
        alertDialog.setPositiveButton(getResources().getString(android.R.string.ok),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
            	
            	// FileOperation.delete takes only the file name, not a full path.
            	if(FileOperation.delete(getActivity(), fileName)) {
        	       	// Eliminado con éxito.
    				Toast.makeText(getActivity(), getResources().getString(R.string.delete_rom_success), Toast.LENGTH_SHORT).show();
        		} else {
        	       	// Error al eliminar.
    				Toast.makeText(getActivity(), getResources().getString(R.string.delete_rom_fail), Toast.LENGTH_SHORT).show();
        		}
            	
        		adapter.notifyDataSetChanged();
        		list.clear();
        		// Clears and rescans, so the removed file disappears, or stays if deletion failed.
        		populateList();
            	
                dialog.cancel();
            }
        });
        
        alertDialog.setNegativeButton(getResources().getString(android.R.string.cancel),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                dialog.cancel();
            } });
 
        // Mostrar AlertDialog
        alertDialog.show();
        
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.buttonDeleteAll:
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
	         
	        // Título
	        alertDialog.setCancelable(true);
	        alertDialog.setTitle(getResources().getString(R.string.delete_all_roms));
	      
	        // Mensaje
	        alertDialog.setMessage(getResources().getString(R.string.confirm_msg));
	 
	        alertDialog.setPositiveButton(getResources().getString(android.R.string.ok),new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog,int which) {
	            	// On success there are no files left, so the button is hidden; the rescan
	            	// below hides it anyway when no files remain.
	            	if(FileOperation.cleanDirectory(getActivity())) {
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
	            public void onClick(DialogInterface dialog,int which) {
	                dialog.cancel();
	            } });
	 
	        // Mostrar AlertDialog
	        alertDialog.show();
			break;
		}
	}
	
	// Sub menú
		private void toDoDialog(final int itemPosition) {
			// Menu order matters: indexes 0, 1 and 2 in the click handler map to install, delete
			// and copy, in this order.
			CharSequence[] items = { getResources().getString(R.string.prepare_install), getResources().getString(R.string.delete_rom),  getResources().getString(R.string.update_zip_file)};

			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(null);
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int position) {
					// Obtiene el contenido de la lista
					ListItem element = list.get(itemPosition);
					if(position == 0){
						// Cargar la ROM seleccionada para su instalación.
						Intent i = new Intent(getActivity(), Installer.class);
						// Installer receives only the file name, under the Constants.ROM_INSTALL
						// key.
						i.putExtra(Constants.ROM_INSTALL, element.getFirstElement());
						startActivity(i);
					}
					if(position == 1){
						deleteFileDialog(element.getFirstElement(), element.getSecondElement());
					}
					if(position == 2) {
						if(Version.IS_PRO) {
							// Passes the file name to CopyFile with the flags true and false;
							// builds without PRO get only a toast.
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
