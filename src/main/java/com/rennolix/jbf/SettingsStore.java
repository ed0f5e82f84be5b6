package com.rennolix.jbf;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;

import unnamed.TextUtil;

/**
 * This class is used to maintain the game settings. This class holds the
 * settings in a hashtable <string, string> pairs; and stores them in a
 * record store.
 * 
 */
public final class SettingsStore {

	/** RMS settings store. */
	private RecordStore s;

	/** Settings as key-value pairs. */
	private final Hashtable values = new Hashtable();

	/**
	 * Creates a settings store object.
	 * 
	 * @param name
	 */
	public SettingsStore(String name) {
		try {
			// Creates the store if missing. If opening fails, s stays null, load and save only
			// print the exception, and settings live in memory.
			s = RecordStore.openRecordStore(name, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		load();
	}

	/**
	 * Reads settings from the store and parses them in the Hashtable entries.
	 * User RMS API to read settings from the application repository.
	 * 
	 * @see RecordStore
	 */
	private void load() {
		values.clear();
		try {
			// Record ids start at 1, so a next id above 1 means a record was added. The newest
			// one, next id - 1, holds all settings.
			if (s.getNextRecordID() > 1) {
				String all = new String(s
						.getRecord(s.getNextRecordID() - 1));
				String[] lines = TextUtil.split(all, '@');
				for (int i = 0; i < lines.length; i++) {
					if (lines[i].length() > 1) {
						// keys may hold ':' themselves, the value follows the last one
						int c = lines[i].lastIndexOf(':');
						values.put(lines[i].substring(0, c), lines[i].substring(c + 1));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the settings in the values Hashtable to RMS as a single record.
	 * 
	 * @see RecordStore
	 */
	public final void save() {
		try {
			if (s.getNumRecords() > 0)
				s.deleteRecord(s.getNextRecordID() - 1);
			String ss = "";
			for (Enumeration e = values.keys(); e.hasMoreElements();) {
				Object k = e.nextElement();
				Object v = values.get(k);
				ss = ss + k + ":" + v + "@";
			}
			byte[] record = ss.getBytes();
			s.addRecord(record, 0, record.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a value with a key from values Hashtable.
	 * 
	 * @param key
	 * @return the value for the key
	 */
	public final String get(String key) {
		return (String) values.get(key);
	}

	/**
	 * Sets the value for key and saves the values to the store.
	 * 
	 * @param key
	 * @param val
	 */
	public final void setAndSave(String key, String val) {
		values.put(key, val);
		save();
	}

	/**
	 * Sets the value for key. Does not save the values to the store.
	 * 
	 * @param key
	 * @param val
	 */
	public final void putValue(String key, String val) {
		// Not persisted until save or setAndSave is called.
		values.put(key, val);
	}

}
