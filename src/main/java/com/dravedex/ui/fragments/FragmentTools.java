/*
 * Lists root-only device tools and runs the one picked after the user confirms it in a dialog.
 * Rows are added in a fixed order, and each row index is passed on as the dialog mode: 0 help, 1
 * reboot, 2 recovery reboot, 3 to 5 wipes, 6 battery calibration. Confirmed actions run through
 * SystemTools and Recovery. A battery receiver is registered in onViewCreated and unregistered in
 * onDestroyView, and it keeps batteryLevel current for calibration. Calibration runs only at level
 * 100. Rows 3 to 6 need the pro version.
 */
package com.dravedex.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListFragment;
import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.exceptions.RootDeniedException;
import com.dravedex.app.Version;
import com.dravedex.lists.ElementAdapter;
import com.dravedex.lists.ListItem;
import com.dravedex.recovery.Recovery;
import com.dravedex.system.SystemTools;
import com.quadetro.main.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeoutException;

public class FragmentTools extends SherlockListFragment {

	String romPref;
	String typePref;
	ListView lv;
	TextView downloadToDo;
	TextView batteryLevelTxt;
	ArrayList<ListItem> list;
	ElementAdapter adapter;
	/**
	 * Built with the fragment. In contrast, r needs an activity and is only set in onViewCreated.
	 */
	SystemTools st = new SystemTools();
	Recovery r;

	/**
	 * Last battery level from the receiver, compared with 100 before calibration.
	 */
	int batteryLevel;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = (View)inflater.inflate(R.layout.fragment_tools, container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final Activity activity = getActivity();

		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
		// at once. This must stay paired with the unregister in onDestroyView, since unregistering
		// a receiver that was never registered throws.
		activity.registerReceiver(this.batteryInfoReceiver,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

		r = new Recovery(activity);

		lv = getListView();
		list = new ArrayList<ListItem>();
		adapter = new ElementAdapter(view.getContext(), list);

		// Without root the list stays empty and no adapter is set, so no rows can be clicked.
		if(RootTools.isRootAvailable()){
			populateList();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(this.batteryInfoReceiver);
	}

	private void populateList(){

		Resources res = getResources();

		// The order of these adds defines positions 0 to 6, which onListItemClick and
		// setToolDialog read as modes. Inserting a row shifts every later mode.
		list.add(new ListItem(res.getString(R.string.help),res.getString(R.string.help_summary),null,-1));
		list.add(new ListItem(res.getString(R.string.reboot),null,null,-1));
		list.add(new ListItem(res.getString(R.string.recovery_reboot),res.getString(R.string.recovery_reboot_summary),null,-1));

		int icon = -1;

		// Non-pro builds mark the four restricted rows (wipes and calibration) with the go-pro
		// icon.
		if(!Version.IS_PRO){
			icon = R.drawable.ic_go_pro;
		}

		list.add(new ListItem(res.getString(R.string.wipe_data),res.getString(R.string.wipe_data_summary), null, icon));
		list.add(new ListItem(res.getString(R.string.wipe_cache),res.getString(R.string.wipe_cache_summary), null, icon));
		list.add(new ListItem(res.getString(R.string.wipe_dalvik),res.getString(R.string.wipe_dalvik_cache_summary), null, icon));
		list.add(new ListItem(res.getString(R.string.battery_calibration),res.getString(R.string.battery_calibration_summary), null, icon));

		setListAdapter(adapter);
	}

	@Override
	public void onListItemClick(ListView lv, View v, final int position, long id){
		if(position == 0){
			setToolDialog(position);
		}

		if(position == 1 || position == 2){
			setToolDialog(position);
		}

		// Restricted rows open their dialog only in pro builds; otherwise the user sees a toast.
		if(position == 3 || position == 4 || position == 5 || position == 6){
			if(Version.IS_PRO){
				setToolDialog(position);
			} else {
				Toast.makeText(getActivity(), getResources().getString(R.string.go_pro_use_feature), Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Picks the title and message for the mode, with "?" for any mode outside 0 to 6. OK runs the
	 * mode's action; mode 0 has no action branch, so OK only closes the help dialog.
	 */
	private void setToolDialog(final int mode){
		String title = "?";
		String message = "?";

		Resources res = getResources();

		if(mode == 0){
			title = res.getString(R.string.help);
			message = res.getString(R.string.help_text);
		} else if (mode == 1){
			title = res.getString(R.string.reboot);
			message = res.getString(R.string.confirm_msg);
		} else if (mode == 2){
			title = res.getString(R.string.recovery_reboot);
			message = res.getString(R.string.recovery_reboot_summary)+"\n"+res.getString(R.string.confirm_msg);
		} else if (mode == 3){
			title = res.getString(R.string.wipe_data);
			message = res.getString(R.string.wipe_data_summary)+"\n"+res.getString(R.string.confirm_msg);
		} else if (mode == 4){
			title = res.getString(R.string.wipe_cache);
			message = res.getString(R.string.wipe_cache_summary)+"\n"+res.getString(R.string.confirm_msg);
		} else if (mode == 5){
			title = res.getString(R.string.wipe_dalvik);
			message = res.getString(R.string.wipe_dalvik_cache_summary)+"\n"+res.getString(R.string.confirm_msg);
		} else if (mode == 6){
			title = res.getString(R.string.battery_calibration);
			message = res.getString(R.string.battery_calibration_direction);
		}

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
		alertDialog.setCancelable(true);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);

		alertDialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The handler is created in the dialog's click callback on the UI thread, so the
				// action is queued rather than run inline. The nested post queues it once more,
				// and dialog.cancel below runs before it.
				Handler mHandler = new Handler(); 
				mHandler.post(new Runnable() {   
					public void run() {
						Handler mHandler = new Handler(); 
						mHandler.post(new Runnable() {   
							public void run() {
								if(mode == 1){
									st.restartSystem();
								} else if (mode == 2){
									try {
										st.restartRecovery();
									} catch (InterruptedException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									} catch (TimeoutException e) {
										e.printStackTrace();
									} catch (RootDeniedException e) {
										e.printStackTrace();
									}
								} else if (mode == 3){
									try {
										// The restart sits in the same try, so it is skipped if
										// the wipe throws.
										r._wipeData();
										st.restartSystem();
									} catch (IOException e) {
										e.printStackTrace();
									}
								} else if (mode == 4){
									try {
										r._wipeCache();
										st.restartSystem();
									} catch (IOException e) {
										e.printStackTrace();
									}
								} else if (mode == 5) {
									try {
										r._wipeDalvik();
										st.restartSystem();
									} catch (IOException e) {
										e.printStackTrace();
									} catch (InterruptedException e) {
										e.printStackTrace();
									} catch (TimeoutException e) {
										e.printStackTrace();
									} catch (RootDeniedException e) {
										e.printStackTrace();
									}
								} else if (mode == 6) {
									// Battery stats are only wiped on a full charge
									if(batteryLevel == 100){
											try {
												// The restart follows only when wiping the stats
												// does not throw.
												st.wipeBatteryStats();
												st.restartSystem();
											} catch (InterruptedException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
											} catch (TimeoutException e) {
												e.printStackTrace();
											} catch (RootDeniedException e) {
												e.printStackTrace();
											}
									} else {
										Toast.makeText(getActivity(), getResources().getString(R.string.battery_not_full), Toast.LENGTH_LONG).show();
									}
								}
							}
						});
					}
				});

				dialog.cancel();
			}});
		
		// The help dialog gets only OK; every other mode can be cancelled.
		if(mode != 0){
			alertDialog.setNegativeButton(getResources().getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}});
		}

		alertDialog.show();
	}

	private BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reads the raw "level" extra, using 0 if it is missing.
			batteryLevel = intent.getIntExtra("level", 0);
		}
	};

}
