/*
 * Shows a list of root tools and runs the chosen one after the user confirms it in a dialog. A
 * battery broadcast receiver is registered when the view is created and unregistered on destroy,
 * and it keeps the latest battery level in a field that the battery calibration action reads.
 * Items are matched by their displayed title string: onListItemClick routes on the title and icon,
 * setToolDialog picks the dialog message, and the OK handler builds a command list from a Recovery
 * object and hands it to ScriptRunner. The list is filled only when root is available.
 */
package com.quadetro.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.stericson.RootShell.exceptions.RootDeniedException;
import com.stericson.RootTools.RootTools;
import com.quadetro.app.Version;
import com.quadetro.commands.Command;
import com.quadetro.lists.ElementAdapter;
import com.quadetro.lists.ListItem;
import com.quadetro.main.Main;
import com.quadetro.main.R;
import com.quadetro.recovery.Recovery;
import com.quadetro.system.ScriptRunner;
import com.quadetro.util.PreferencesManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

/**
 * User interface fragment for tools
 * 
 */
public class FragmentTools extends ListFragment {
	private ListView lv;
	/**
	 * Backs the adapter, and onListItemClick reads it by row position, so rows and entries must
	 * stay in the same order.
	 */
	private ArrayList<ListItem> list;
	private ElementAdapter adapter;
	
	//battery load
	private int batteryLevel;
	
	/**
	 * ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the current level
	 * at once. A missing EXTRA_LEVEL is read as 0, which keeps battery calibration from running.
	 */
	private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
		@Override 
		public void onReceive(Context context, Intent intent) { 
			batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_tools, container,
				false);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		Activity activity = getActivity();
		// Registered here and unregistered in onDestroy. The receiver does nothing but update
		// batteryLevel.
		activity.registerReceiver(this.batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		
		lv = getListView();
		list = new ArrayList<ListItem>();
		adapter = new ElementAdapter(view.getContext(), list);
		
		// Without root no items are added and no list adapter is set, so the list stays empty.
		if(RootTools.isRootAvailable()) {
			populateList();
		}
	}
	
	/**
	 * Generates the tools list
	 */
	private void populateList() {
		// Each title string is also the key that onListItemClick and setToolDialog compare
		// against, so changing a string resource changes both the row and which action it
		// triggers.
		Resources res = getResources();	
		ListItem help = new ListItem(res.getString(R.string.help), res.getString(R.string.help_summary), null, -1);
		list.add(help);
		ListItem reboot = new ListItem(res.getString(R.string.reboot), null, null, -1);
		list.add(reboot);
		ListItem rec_reboot = new ListItem(res.getString(R.string.recovery_reboot), res.getString(R.string.recovery_reboot_summary), null, -1);
		list.add(rec_reboot);
		ListItem flash_file = new ListItem(res.getString(R.string.flash_file), res.getString(R.string.flash_file_summary), null, -1);
		list.add(flash_file);
		
		// An icon other than -1 marks a paid item. In the free version the three wipe rows and the
		// calibration row get the redeem icon, and tapping them only shows a toast. In the pro
		// version they get -1 like the others.
		int icon = R.drawable.ic_redeem_black_24dp;
		
		if(Version.IS_PRO) {
			icon = -1;
		}
		
		ListItem wipe_data = new ListItem(res.getString(R.string.wipe_data), res.getString(R.string.wipe_data_summary), null, icon);
		list.add(wipe_data);
		ListItem wipe_cache = new ListItem(res.getString(R.string.wipe_cache), res.getString(R.string.wipe_cache_summary), null, icon);
		list.add(wipe_cache);
		ListItem wipe_dalvik = new ListItem(res.getString(R.string.wipe_dalvik), res.getString(R.string.wipe_dalvik_cache_summary), null, icon);
		list.add(wipe_dalvik);
		ListItem battery_calibration = new ListItem(res.getString(R.string.battery_calibration), res.getString(R.string.battery_calibration_summary), null, icon);
		list.add(battery_calibration);
		
		// The adapter was built over this same list in onViewCreated, so setting it after the adds
		// shows all eight rows.
		setListAdapter(adapter);
	}
	
	/** 
	 * Defines the action of user tap on some item on list. 
	 */
	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		// Example in the free version: tapping wipe cache reads the redeem icon, so icon != -1 and
		// IS_PRO is false, and only the go-pro toast is shown.
		ListItem element = list.get(position);
		
		int icon = element.getIcon();
		String task = element.getFirstElement();
	
		if(icon != -1 && !Version.IS_PRO) { //paid option
			Toast.makeText(getActivity(), getResources().getString(R.string.go_pro_use_feature), Toast.LENGTH_SHORT).show();
			
		} else if(task != null && task.equals(getResources().getString(R.string.flash_file))) { //open file browser
			// The cast requires the host activity to be Main. After the switch to tab 2, the toast
			// asks the user to select a file.
			Main m = (Main) getActivity();
		    m.changeTab(2);
		    Toast.makeText(getActivity(), getResources().getString(R.string.select_file), Toast.LENGTH_LONG).show();
			
		} else {
			setToolDialog(task);
		}
	}
	
	/**
	 * Generates dialog used to ask for an action confirmation.
	 * 
	 * @param task Message to be shown on dialog
	 */
	private void setToolDialog(final String task) {
		if(task != null) {
			// Stays "?" when the title matches none of the branches. The flash file title never
			// reaches this method, because onListItemClick handles it first.
			String message = "?";
			final String titleValue = task;
			Resources res = getResources();
			
			if(task.equals(res.getString(R.string.help))) {
				message = res.getString(R.string.help_text);
				
			} else if(task.equals(res.getString(R.string.reboot))) {
				message = res.getString(R.string.confirm_msg);
				
			} else if(task.equals(res.getString(R.string.recovery_reboot))) {
				message = res.getString(R.string.recovery_reboot_summary) + "\n" + res.getString(R.string.confirm_msg);

			} else if(task.equals(res.getString(R.string.wipe_data))) {
				message = res.getString(R.string.wipe_data_summary) + "\n" + res.getString(R.string.confirm_msg);
				
			} else if(task.equals(res.getString(R.string.wipe_cache))) {
				message = res.getString(R.string.wipe_cache_summary) + "\n" + res.getString(R.string.confirm_msg);
				
			} else if(task.equals(res.getString(R.string.wipe_dalvik))) {
				message = res.getString(R.string.wipe_dalvik_cache_summary) + "\n" + res.getString(R.string.confirm_msg);
				
			} else if(task.equals(res.getString(R.string.battery_calibration))) {
				message = res.getString(R.string.battery_calibration_direction);
			}
			
			// Cancelable, so back or a tap outside the dialog closes it without running anything.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
			alertDialog.setCancelable(true);
			alertDialog.setTitle(task);
			alertDialog.setMessage(message);
			
			alertDialog.setPositiveButton(getResources().getString(android.R.string.ok),
					new DialogInterface.OnClickListener() {
				// OK on the help dialog does nothing. Reboot calls restartSystem directly. Every
				// other task builds a command list that starts with su and then appends the
				// Recovery commands for that task.
				public void onClick(DialogInterface dialog,int which) {
					Resources res = getResources();
					PreferencesManager pm = new PreferencesManager(getActivity());
					// A new Recovery is built on each confirmation from the recovery stored in
					// preferences, so a changed preference takes effect on the next tap.
					Recovery r = new Recovery(getActivity(), pm.getRecovery());
					
					if(!titleValue.equals(res.getString(R.string.help))) {
						if(titleValue.equals(res.getString(R.string.reboot))) {
							r.restartSystem();
							
						} else {
							ArrayList<Command> commands = new ArrayList<Command>();
							commands.add(new Command("su", false));
								
							if(titleValue.equals(res.getString(R.string.recovery_reboot))) {
								ArrayList<Command> cmds = r.restartRecovery();
								commands.addAll(cmds);
								
							} else if(titleValue.equals(res.getString(R.string.wipe_data))) {
								// All three wipe tasks follow the same order: extended-command
								// setup, then the task's own commands, then the commands returned
								// by execCommandsInRecovery.
								commands.addAll(r.setupExtendedCommands());
								commands.addAll(r.wipeData());
								commands.addAll(r.execCommandsInRecovery());
								
							} else if(titleValue.equals(res.getString(R.string.wipe_cache))) {
								commands.addAll(r.setupExtendedCommands());
								commands.addAll(r.wipeCache());
								commands.addAll(r.execCommandsInRecovery());
								
							} else if(titleValue.equals(res.getString(R.string.wipe_dalvik))) {
								commands.addAll(r.setupExtendedCommands());
								commands.addAll(r.wipeDalvik());
								commands.addAll(r.execCommandsInRecovery());
								
							} else if(titleValue.equals(res.getString(R.string.battery_calibration))) {
								// Runs only at a level of 100 or more. For example, 99 shows the
								// battery-not-full toast and returns before anything is executed.
								if(!(batteryLevel < 100)) {
									commands.addAll(r.wipeBatteryStats());
								} else {
									Toast.makeText(getActivity(), getResources().getString(R.string.battery_not_full),
											Toast.LENGTH_LONG).show();
									return;
								}
							}
							
							ScriptRunner runner = new ScriptRunner();
							try {
								runner.exec(commands);
								
								// The system restart happens only if exec returned without an
								// exception.
								if(titleValue.equals(res.getString(R.string.battery_calibration))) {
									r.restartSystem();
								}
							
							} catch (IOException e) {
								e.printStackTrace();
							} catch (RootDeniedException e) {
								e.printStackTrace();
							} catch (TimeoutException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
			
			// Help gets only the OK button. Every other task also gets a cancel button.
			if(!task.equals(res.getString(R.string.help))) {
				alertDialog.setNegativeButton(getResources().getString(android.R.string.cancel), 
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
			}
			
			alertDialog.show();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onViewCreated.
		getActivity().unregisterReceiver(this.batteryInfoReceiver);
	}
}
