/*
 * Supplies fixed host page URLs, device-list endpoint URLs built from the static API base, and
 * version lists read from string-array resources. The version methods need the Context given to
 * the constructor, while the static endpoint methods do not. Each endpoint method reads API when
 * it is called, so assigning a new value to API changes every endpoint URL returned after that.
 */
package com.dravedex.roms;

import android.content.Context;

import com.quadetro.main.R;

import java.util.ArrayList;

public class ROM {

	/**
	 * Used only by the version methods to reach the app resources.
	 */
	private Context context;

	public ROM(Context cxt){
		context = cxt;
	}

	public static String API = "http://api.example/system-updater/v2";

	public String CyanogenModHost(){
		String cyanogenMod = "http://download.cyanogenmod.com/";
		return cyanogenMod;
	}

	public String MIUICOMHost(){
		String miuiCom = "http://en.miui.com/";
		return miuiCom;
	}

	public String MIUIUKHost(){
		String miuiInt = "http://xiaomi.eu/community/link-forums/roms.73/";
		return miuiInt;
	}

	public String AOKPHost(){
		String aokp = "http://goo.im/devs/aokp";
		return aokp;
	}

	public static String CyanogenDevices(){
		String json = API+"/index.php/rom/cyanogenmod";
		return json;
	}

	public static String MIUICOMDevices(){
		String json = API+"/index.php/rom/miui-com";
		return json;
	}

	public static String MIUIIntDevices(){
		String json = API+"/index.php/rom/miui-int";
		return json;
	}

	public static String AOKPDevices(){
		String json = API+"/index.php/rom/aokp";
		return json;
	}

	/**
	 * Reads the string array from resources on each call and returns a newly built list, so a
	 * caller may change the list without affecting later calls.
	 */
	public ArrayList<String> CyanogenModVersions(){
		String[] ver = context.getResources().getStringArray(R.array.arrayCM);
		return _arrayToList(ver);
	}

	public ArrayList<String> MIUIVersions(){
		String[] ver = context.getResources().getStringArray(R.array.arrayMIUI);
		return _arrayToList(ver);
	}

	public ArrayList<String> AOKPVersions(){
		String[] ver = context.getResources().getStringArray(R.array.arrayAOKP);
		return _arrayToList(ver);
	}

	/**
	 * Copies the elements in array order and keeps duplicates, so an empty array gives an empty
	 * list.
	 */
	private ArrayList<String> _arrayToList(String[] vArray){
		ArrayList<String> newArray = new ArrayList<String>();
		for(String thisVersion: vArray){
			newArray.add(thisVersion);
		}
		return newArray;
	}

}
