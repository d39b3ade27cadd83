/*
 * Mutable static state shared across the app: characters that separate parts of web-service data,
 * a map from integer keys to web method names, the screen size, lookup tables, the current
 * web-service action and references to activities. SHARED_PREFS_FILE is the only final field, and
 * no field is synchronized, so any class can read or overwrite the others at any time.
 */
package com.garvolia.bloodgroup.config;

import android.app.Activity;
import android.graphics.Bitmap;

import com.garvolia.bloodgroup.Login;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class Vars { 

	public static String previousAppointmentDate;
	
	public static final String SHARED_PREFS_FILE = "dash.db";  

	/*  ENCODED DATA FOR WEBSERVICE */
	public static char parameterSeparater = '€';
	public static char dataSeparaterHash = '#';

	/**
	 * Starts empty. CommonAlert looks up key 7 to name the request it sends and key 13 to
	 * recognise a reply, so those entries must be put first or the lookups return null.
	 */
	public static HashMap<Integer, String> webMethodName = new HashMap<Integer,String>();	
	public static boolean debug = true;
	public static Activity fbConnectActivity = null;

	/* DEVICE SCREEN SIZE */

	public static int screenHeight = 0;
	/**
	 * Both stay 0 until code elsewhere assigns them.
	 */
	public static int screenWidth = 0;

	/**
	 * Starts as RETRIEVEDATA. CommonAlert sets it to INSERTDATA before its call, and it keeps that
	 * value until it is assigned again.
	 */
	public static String wsmServiceProcess = Defs.RETRIEVEDATA;
	public static boolean appUpdate = false;

	public static LinkedHashMap<Integer, String> specialization = new LinkedHashMap<Integer, String>();
	public static LinkedHashMap<Integer,String> country = new LinkedHashMap<Integer,String>();
	public static LinkedHashMap<Integer,String> sysOfMedicin = new LinkedHashMap<Integer,String>();
	public static LinkedHashMap<Integer,String> timeZoneHm = new LinkedHashMap<Integer,String>();
	public static LinkedHashMap<Integer,Bitmap> dashImageMp = new LinkedHashMap<Integer,Bitmap>();
	public static LinkedHashMap<String,String>currncyFormat = new LinkedHashMap<String, String>();
	public static LinkedHashMap<String, String> imgHM =new LinkedHashMap<String,String>();

	public static String profilPhotoPath ="";

	public static ArrayList<String> hospitalNameList = new ArrayList<String>();
	
	public static boolean updateAppActictiv = false;

	/**
	 * Null until assigned.
	 */
	public static Login loginActivity = null;
}
